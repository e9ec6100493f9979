// Stand-in for Firebase Authentication's FirebaseUser (not served here): a signed-in user with
// its uid and display name.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private String displayName;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        return Tasks.forResult(null);
    }
}
