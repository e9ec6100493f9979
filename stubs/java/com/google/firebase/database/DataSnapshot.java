// Stand-in for the Firebase Realtime Database's DataSnapshot (not served here): the key and the
// plain tree of one place in the in-memory database at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    // Null when there is no data here.
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromTree(value, valueType);
    }
}
