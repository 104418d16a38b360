// Stand-in for the Firebase Realtime Database's DataSnapshot (not served here): getValue() gives the JSON
// node as the SDK does: HashMap for objects, ArrayList for arrays, String/Long/Double/Boolean, or null.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public Object getValue() {
        return convert(node);
    }

    private static Object convert(JsonElement node) {
        if (node == null || node.isJsonNull()) return null;
        // A JSON object with integer keys stays a HashMap here, whereas the SDK may return such an
        // object as an ArrayList.
        if (node.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) map.put(e.getKey(), convert(e.getValue()));
            return map;
        }
        if (node.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement e : node.getAsJsonArray()) list.add(convert(e));
            return list;
        }
        JsonPrimitive value = node.getAsJsonPrimitive();
        if (value.isBoolean()) return value.getAsBoolean();
        if (value.isString()) return value.getAsString();
        BigDecimal number = value.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException e) {
            return number.doubleValue();
        }
    }
}
