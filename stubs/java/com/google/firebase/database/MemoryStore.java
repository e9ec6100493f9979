// Part of the stand-in for the Firebase Realtime Database (not served here): the one in-memory
// database of the JVM and its listeners. The tree is made of maps (key order, see ValueMapper),
// String, Long and Boolean; a write copies the maps on its path instead of changing them, so a
// snapshot keeps the data it was made with. The app only adds children with push(), so a write
// never removes data. After each write every listener whose data changed is called, at once and
// on the writing thread: value listeners with the data, child listeners with the children added.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class MemoryStore {

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    private MemoryStore() {
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    @SuppressWarnings("unchecked")
    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    static synchronized void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        Registration registration = new Registration(query, valueListener, childListener);
        registration.last = query.select(root);
        registrations.add(registration);
        dispatch(registration, null, registration.last);
    }

    static synchronized void unlisten(Object listener) {
        registrations.removeIf(r -> r.valueListener == listener || r.childListener == listener);
    }

    static synchronized void write(List<String> path, Object value) {
        root = with(root, path, 0, value);
        for (Registration registration : new ArrayList<>(registrations)) {
            Object now = registration.query.select(root);
            if (!Objects.equals(now, registration.last)) {
                Object before = registration.last;
                registration.last = now;
                dispatch(registration, before, now);
            }
        }
    }

    // A copy of node with value at path.
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = ValueMapper.newNode();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(index);
        copy.put(key, with(copy.get(key), path, index + 1, value));
        return copy;
    }

    private static void dispatch(Registration registration, Object before, Object now) {
        if (registration.valueListener != null) {
            registration.valueListener.onDataChange(new DataSnapshot(registration.query.key(), now));
            return;
        }
        Map<String, Object> old = children(before);
        String previous = null;
        for (Map.Entry<String, Object> child : children(now).entrySet()) {
            if (!old.containsKey(child.getKey())) {
                registration.childListener.onChildAdded(new DataSnapshot(child.getKey(), child.getValue()), previous);
            }
            previous = child.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }
}
