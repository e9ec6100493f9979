// Stand-in for the Firebase Realtime Database's ServerValue (not served here): TIMESTAMP is a
// placeholder that the in-memory database replaces with the time in ms when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
