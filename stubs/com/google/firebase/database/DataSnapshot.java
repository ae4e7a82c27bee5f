package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase Realtime Database: an immutable copy of the data at one location. */
public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** The value mapped onto valueClass: an object through its no-argument constructor and setters. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueClass) {
        return (T) Values.convert(node, valueClass);
    }

    /** The direct children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        if (!(node instanceof Map)) return Collections.emptyList();
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }
}
