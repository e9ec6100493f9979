// Stand-in for Crashlytics Answers (analytics, not served here): accepts custom events and does
// nothing with them.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
