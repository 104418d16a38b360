// Stand-in for Firebase Storage's FirebaseStorage (not served here): references resolve to files under
// <firebase.server.dir>/storage/ (read by the FirebaseImageLoader stand-in).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
