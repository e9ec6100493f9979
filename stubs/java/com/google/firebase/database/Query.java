// Stand-in for the Firebase Realtime Database's Query (not served here): the data at a path,
// optionally only the children whose value at orderByChild's child equals equalTo's value.
// Children come in key order, which under equalTo (all ordered values equal) is the real order.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class Query {

    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(List<String> path, String orderBy, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    // Called now with the current data, then after every change of it.
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryStore.listen(this, listener, null);
        return listener;
    }

    // Called now with onChildAdded for each child, then for every child added.
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        MemoryStore.listen(this, null, listener);
        return listener;
    }

    // The listener is called no more, wherever it was added.
    public void removeEventListener(ValueEventListener listener) {
        MemoryStore.unlisten(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        MemoryStore.unlisten(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // The part of the tree this query selects, null when there is none.
    @SuppressWarnings("unchecked")
    Object select(Object root) {
        Object node = MemoryStore.at(root, path);
        if (equalTo == null) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<String> childPath = MemoryStore.split(orderBy);
        Map<String, Object> hits = ValueMapper.newNode();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            if (equalTo.equals(MemoryStore.at(child.getValue(), childPath))) {
                hits.put(child.getKey(), child.getValue());
            }
        }
        return hits.isEmpty() ? null : hits;
    }
}
