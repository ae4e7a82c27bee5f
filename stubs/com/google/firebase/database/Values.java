package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database: converts values to and from tree nodes. A node is
 * null, String, Boolean, Long, Double or a TreeMap of child nodes (lists are stored under the keys
 * "0", "1", ...). POJOs go through their public getters and public fields and come back through
 * setters or fields, like the real client's class mapper.
 */
final class Values {

    /** Integer keys first in numeric order, then the other keys in string order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = index(a), y = index(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private Values() {
    }

    static Integer index(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    static Object at(Object node, List<String> path, int from) {
        for (int i = from; i < path.size() && node != null; i++) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(path.get(i)) : null;
        }
        return node;
    }

    static Object toNode(Object value, int depth) {
        if (depth > 100) throw new DatabaseException("Exceeded maximum depth of 100, which likely indicates there's an object cycle");
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Number) throw new DatabaseException("Numbers of type " + value.getClass().getSimpleName() + " are not supported");
        if (value instanceof Character) return value.toString();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                putChild(map, (String) e.getKey(), e.getValue(), depth);
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) putChild(map, String.valueOf(i++), item, depth);
        } else if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        } else {
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    putChild(map, propertyName(f.getName(), 0), read(f, value), depth);
                }
            }
            for (Method m : value.getClass().getMethods()) {
                String name = getterName(m);
                if (name != null) putChild(map, name, invoke(m, value), depth);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value, int depth) {
        Object child = toNode(value, depth + 1);
        if (child != null) map.put(key, child);
    }

    /** The plain value of a node: a List when its keys are mostly 0..n (like the real client), else a Map in key order. */
    static Object toRaw(Object node) {
        if (!(node instanceof Map)) return node;
        List<Object> items = listItems((Map<?, ?>) node);
        if (items != null) {
            List<Object> list = new ArrayList<>();
            for (Object item : items) list.add(toRaw(item));
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) result.put((String) e.getKey(), toRaw(e.getValue()));
        return result;
    }

    /** The children of a map node at indexes 0..max (null in the gaps), or null when it is no list. */
    private static List<Object> listItems(Map<?, ?> map) {
        int max = -1;
        for (Object key : map.keySet()) {
            Integer i = index((String) key);
            if (i == null || i < 0) return null;
            max = Math.max(max, i);
        }
        if (max >= 2 * map.size()) return null;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i <= max; i++) items.add(map.get(String.valueOf(i)));
        return items;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object node, Type type) {
        Class<?> raw = rawClass(type);
        if (node == null) return null;
        if (raw == Object.class) return toRaw(node);
        if (raw == String.class && node instanceof String) return node;
        if ((raw == Boolean.class || raw == boolean.class) && node instanceof Boolean) return node;
        if (node instanceof Number) {
            Number n = (Number) node;
            if (raw == Integer.class || raw == int.class) {
                if (n.doubleValue() >= Integer.MIN_VALUE && n.doubleValue() <= Integer.MAX_VALUE) return n.intValue();
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
            }
            if (raw == Long.class || raw == long.class) return n.longValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Short.class || raw == short.class) return n.shortValue();
            if (raw == Byte.class || raw == byte.class) return n.byteValue();
            if (raw == Number.class) return n;
        }
        if (raw.isEnum() && node instanceof String) {
            return Enum.valueOf((Class) raw, (String) node);
        }
        if (node instanceof Map && Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                result.put(e.getKey(), convert(e.getValue(), valueType));
            }
            return result;
        }
        if (node instanceof Map && Collection.class.isAssignableFrom(raw)) {
            Type itemType = typeArgument(type, 0);
            Collection<?> items = listItems((Map<?, ?>) node);
            if (items == null) items = ((Map<?, ?>) node).values();
            Collection<Object> result = raw.isAssignableFrom(ArrayList.class) ? new ArrayList<>() : new LinkedHashSet<>();
            for (Object item : items) result.add(convert(item, itemType));
            return result;
        }
        if (node instanceof Map && !raw.isPrimitive() && !raw.isInterface() && !raw.isArray()
                && !Number.class.isAssignableFrom(raw) && raw != String.class && raw != Boolean.class) {
            return toBean((Map<String, Object>) node, raw);
        }
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + raw.getName());
    }

    private static Object toBean(Map<String, Object> node, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor");
        }
        Map<String, Method> setters = new LinkedHashMap<>();
        for (Method m : type.getMethods()) {
            if (m.getName().length() > 3 && m.getName().startsWith("set") && m.getParameterCount() == 1
                    && !Modifier.isStatic(m.getModifiers()) && !m.isBridge()) {
                setters.putIfAbsent(propertyName(m.getName(), 3), m);
            }
        }
        for (Map.Entry<String, Object> e : node.entrySet()) {
            try {
                Method setter = setters.get(e.getKey());
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = field(type, e.getKey());
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                }
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Could not set property " + e.getKey() + " of " + type.getName() + ": " + ex);
            }
        }
        return bean;
    }

    private static Field field(Class<?> type, String property) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !Modifier.isFinal(mod)
                        && propertyName(f.getName(), 0).equals(property)) return f;
            }
        }
        return null;
    }

    private static String getterName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.isBridge()
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) return null;
        String n = m.getName();
        if (n.length() > 3 && n.startsWith("get")) return propertyName(n, 3);
        boolean bool = m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class;
        return bool && n.length() > 2 && n.startsWith("is") ? propertyName(n, 2) : null;
    }

    /** Drops the prefix and lower-cases the leading capitals: getURL -> url, getImageUrl -> imageUrl. */
    private static String propertyName(String name, int prefix) {
        char[] chars = name.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static Object read(Field f, Object target) {
        try {
            f.setAccessible(true);
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read field " + f.getName() + ": " + e);
        }
    }

    private static Object invoke(Method m, Object target) {
        try {
            m.setAccessible(true);
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not call " + m.getName() + ": " + e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        if (type instanceof GenericArrayType) return Object[].class;
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }
}
