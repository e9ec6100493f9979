// Stand-in for Crashlytics Answers' CustomEvent (analytics, not served here): takes an event name
// and attributes and keeps nothing.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String name) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
