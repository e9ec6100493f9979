// Stand-in for Firebase Authentication (not served here): anonymous sign-in kept in process. The
// signed-in user lasts for the JVM; tasks complete before the call returns.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // Like the real call, an anonymous user already signed in is kept; otherwise a new user with
    // a fresh 28-character uid is signed in.
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        }
        return Tasks.forResult(null);
    }
}
