// Stand-in for the Firebase Realtime Database's DatabaseReference (not served here): get() reads the value
// at its path from <firebase.server.dir>/database.json on a background thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DatabaseReference {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "database");
        t.setDaemon(true);
        return t;
    });

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            // Each call re-reads the whole file from the directory named by the
            // firebase.server.dir property, with no server or local cache as in the SDK.
            String dir = System.getProperty("firebase.server.dir", "stubs/firebase-server");
            try (Reader reader = Files.newBufferedReader(Paths.get(dir, "database.json"), StandardCharsets.UTF_8)) {
                JsonElement node = JsonParser.parseReader(reader);
                for (String key : path.split("/")) {
                    if (!key.isEmpty() && node != null) node = node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
                source.setResult(new DataSnapshot(node));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
