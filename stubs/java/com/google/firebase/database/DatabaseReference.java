// Stand-in for the Firebase Realtime Database's DatabaseReference (not served here): a path in the
// in-memory database; writes are done, and listeners called, before the call returns.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    // Push keys: 8 characters of the time in ms, then 12 of a counter, in an alphabet whose
    // characters are in ASCII order, so keys are unique and sort in the order they were made.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCount;

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference push() {
        List<String> child = new ArrayList<>(path);
        child.add(pushKey());
        return new DatabaseReference(child);
    }

    public void setValue(Object value) {
        MemoryStore.write(path, ValueMapper.toTree(value));
    }

    // The in-memory write cannot fail, so the error is always null.
    public void setValue(Object value, CompletionListener listener) {
        MemoryStore.write(path, ValueMapper.toTree(value));
        listener.onComplete(null, this);
    }

    public interface CompletionListener {

        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static synchronized String pushKey() {
        StringBuilder key = new StringBuilder();
        append(key, System.currentTimeMillis(), 8);
        append(key, pushCount++, 12);
        return key.toString();
    }

    private static void append(StringBuilder key, long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        key.append(chars);
    }
}
