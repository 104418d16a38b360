// Stand-in for the Firebase Realtime Database's FirebaseDatabase (not served here): references into the JSON
// tree stored in <firebase.server.dir>/database.json.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
