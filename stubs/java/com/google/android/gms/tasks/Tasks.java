// Stand-in for Google Play services' Tasks (not served here): makes the completed tasks that the
// Firebase stand-ins return.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>();
    }
}
