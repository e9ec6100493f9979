// Stand-in for the Firebase Realtime Database's DatabaseException (not served here): thrown when
// a value cannot be mapped to or from the database's plain tree.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
