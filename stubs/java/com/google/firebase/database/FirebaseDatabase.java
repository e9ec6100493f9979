// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory, in-process
// database, one for the JVM (see MemoryStore). Model objects are mapped to and from plain trees
// (see ValueMapper); listeners are called on the calling thread.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(MemoryStore.split(path));
    }
}
