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

    public boolean exists() {
        return node != null;
    }

    /** The value as Map, List, String, Long, Double or Boolean; null when there is no data. */
    public Object getValue() {
        return Values.toRaw(node);
    }

    /** The value mapped onto valueClass (a POJO through its no-argument constructor and setters or fields). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueClass) {
        return (T) Values.convert(node, valueClass);
    }

    public DataSnapshot child(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        if (segments.isEmpty()) return this;
        return new DataSnapshot(segments.get(segments.size() - 1), Values.at(node, segments, 0));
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

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
