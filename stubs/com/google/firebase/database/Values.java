package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database: converts values to and from tree nodes. A node is
 * null, String, Boolean, Long, Double or a sorted map of child nodes. Objects go through their
 * public getters and come back through their setters, like the real client's class mapper.
 */
final class Values {

    private Values() {
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, (String) e.getKey(), e.getValue());
        } else {
            // A List gets no special case here and keeps none of its items, while the real client
            // stores lists as index-keyed children.
            for (Method m : value.getClass().getMethods()) {
                // Only get-prefixed methods are read; unlike the real class mapper, is-getters,
                // public fields and annotations such as @Exclude or @PropertyName are ignored.
                if (m.getName().startsWith("get") && m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(m.getModifiers())) {
                    putChild(map, property(m.getName()), invoke(m, value));
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        Object child = toNode(value);
        if (child != null) map.put(key, child);
    }

    @SuppressWarnings("unchecked")
    static Object convert(Object node, Class<?> type) {
        if (node == null) return null;
        if (node instanceof Number) {
            Number number = (Number) node;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (type.isInstance(node)) return node;
        if (!(node instanceof Map)) {
            throw new DatabaseException("Failed to convert a value of type " + node.getClass().getName() + " to " + type.getName());
        }
        try {
            Object bean = type.getConstructor().newInstance();
            for (Method m : type.getMethods()) {
                // Values come back only through one-argument setters; the real mapper also fills
                // public fields.
                if (!m.getName().startsWith("set") || m.getParameterCount() != 1) continue;
                Object child = ((Map<String, Object>) node).get(property(m.getName()));
                if (child != null) m.invoke(bean, convert(child, m.getParameterTypes()[0]));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not map the value onto " + type.getName() + ": " + e);
        }
    }

    /** getImageUrl -> imageUrl, setTitle -> title. */
    private static String property(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }

    private static Object invoke(Method m, Object target) {
        try {
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read " + m.getName() + ": " + e);
        }
    }
}
