// Stand-in for the Firebase Realtime Database's DatabaseError (not served here). The in-memory
// database has no server to refuse a read or a write, so none is ever made; the type is here for
// the listeners that name it.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error");
    }
}
