// Stand-in for Crashlytics Answers (analytics, not served here): accepts custom events and only
// logs them.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "logCustom " + event);
    }
}
