// Replacement for the iTunes Search API (not reachable here): /search?term=...&limit=N answers in the API's
// JSON shape from the catalogue file (system property itunes.catalogue, default
// stubs/servers/itunes-catalogue.json), in catalogue order, keeping the entries whose artist, track and album
// names hold every term word (case and accents ignored); /art/<n>/<size>x<size>bb.png is a solid-colour cover.

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Loads the catalogue once through readJson and registers both handlers before start launches the
 * inherited HttpServer. search decodes the query, reduces the term and each entry's three names to
 * lowercase unaccented alphanumeric words, and skips matches beyond limit without ending the loop.
 * result maps each match to the API's field layout and json writes it. Every URL in a result
 * points back at baseUrl, and art answers the artwork links with a PNG of deflated rows in
 * CRC-checked chunks.
 */
public class ITunesServer extends LocalServer {
    private static final int[] COLOURS = {0xC0392B, 0x2E86C1, 0x27AE60, 0xF39C12, 0x8E44AD, 0x16A085};
    private final List<Map<String, Object>> catalogue;

    /** Starts on the port (0 = any free one); baseUrl() is what itunes.search.base takes; close() stops it. */
    public static ITunesServer start(int port) throws IOException {
        ITunesServer server = new ITunesServer(port, System.getProperty("itunes.catalogue", "stubs/servers/itunes-catalogue.json"));
        server.http.start();
        return server;
    }

    @SuppressWarnings("unchecked")
    private ITunesServer(int port, String catalogueFile) throws IOException {
        super(port);
        catalogue = (List<Map<String, Object>>) readJson(catalogueFile);
        http.createContext("/search", this::search);
        http.createContext("/art/", this::art);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<String> words = Arrays.asList(words(query.getOrDefault("term", "")));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        StringJoiner results = new StringJoiner(",\n", "[\n", "]");
        int count = 0;
        for (Map<String, Object> entry : catalogue) {
            String names = entry.get("artistName") + " " + entry.get("trackName") + " " + entry.get("collectionName");
            if (count == limit || !Arrays.asList(words(names)).containsAll(words)) continue;
            count++;
            results.add(json(result(entry)));
        }
        byte[] body = ("\n\n\n{\n \"resultCount\":" + count + ",\n \"results\": " + results + "\n}\n\n\n")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] words(String text) {
        return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replaceAll("[^a-z0-9]+", " ").trim().split(" ");
    }

    // One result with the API's fields in its order; ids, names, date and track data come from the entry
    private Map<String, Object> result(Map<String, Object> entry) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("wrapperType", "track");
        r.put("kind", "song");
        for (String key : new String[]{"artistId", "collectionId", "trackId", "artistName", "collectionName", "trackName"}) {
            r.put(key, entry.get(key));
        }
        r.put("collectionCensoredName", entry.get("collectionName"));
        r.put("trackCensoredName", entry.get("trackName"));
        r.put("artistViewUrl", baseUrl() + "/artist/" + entry.get("artistId"));
        r.put("collectionViewUrl", baseUrl() + "/album/" + entry.get("collectionId") + "?i=" + entry.get("trackId"));
        r.put("trackViewUrl", r.get("collectionViewUrl"));
        r.put("previewUrl", baseUrl() + "/preview/" + entry.get("trackId") + ".m4a");
        for (int size : new int[]{30, 60, 100}) {
            r.put("artworkUrl" + size, baseUrl() + "/art/" + entry.get("art") + "/" + size + "x" + size + "bb.png");
        }
        // Prices are fixed here (0.99 for a one-track collection, otherwise 9.99, and 0.99 per
        // track), whereas the real API reports each item's actual price.
        r.put("collectionPrice", entry.get("trackCount").toString().equals("1") ? 0.99 : 9.99);
        r.put("trackPrice", 0.99);
        r.put("releaseDate", entry.get("releaseDate"));
        // Both explicitness fields are always notExplicit here, whereas the real API reports
        // explicit or cleaned per item.
        r.put("collectionExplicitness", "notExplicit");
        r.put("trackExplicitness", "notExplicit");
        r.put("discCount", 1);
        r.put("discNumber", 1);
        for (String key : new String[]{"trackCount", "trackNumber", "trackTimeMillis"}) r.put(key, entry.get(key));
        r.put("country", "USA");
        r.put("currency", "USD");
        r.put("primaryGenreName", entry.get("primaryGenreName"));
        r.put("isStreamable", true);
        return r;
    }

    private static String json(Map<String, Object> map) {
        StringJoiner out = new StringJoiner(", ", "{", "}");
        map.forEach((key, value) -> out.add("\"" + key + "\":" + (value instanceof String
                ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value)));
        return out.toString();
    }

    // /art/<n>/<size>x<size>bb.png: a PNG of one colour picked by n
    private void art(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int colour = COLOURS[Math.floorMod(Integer.parseInt(parts[2]) - 1, COLOURS.length)];
        int size = parts.length > 3 ? Integer.parseInt(parts[3].replaceAll("x.*", "")) : 100;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream rows = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                rows.write(0); // filter: none
                for (int x = 0; x < size; x++) rows.write(new byte[]{(byte) (colour >> 16), (byte) (colour >> 8), (byte) colour});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(png);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(data, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typed = (type + new String(data, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typed);
        out.writeInt(data.length);
        out.write(typed);
        out.writeInt((int) crc.getValue());
    }
}
