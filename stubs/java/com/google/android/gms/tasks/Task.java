// Stand-in for the Task of Google Play services (not served here), as the Firebase stand-ins
// return it: their work is done in process before the call returns, so every task has already
// completed successfully and its listeners are called at once, on the calling thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

    Task() {
    }

    public boolean isSuccessful() {
        return true;
    }

    // Null: a stand-in task never fails.
    public Exception getException() {
        return null;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    // The real task drops the listener when the activity stops; this one has completed already.
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }
}
