// Part of the stand-in for the Firebase Realtime Database (not served here): maps values to the
// database's plain tree and back, as the real SDK does. Written: String, Boolean, whole numbers as
// Long, Float / Double as Double, Maps, Lists (as maps keyed "0", "1", ...), ServerValue.TIMESTAMP
// as the time in ms, and any other object by its public fields and public getters (getX / isX)
// not marked @Exclude; nulls are left out. Read back: into the asked class by its no-argument
// constructor, then public setters or public fields named like the stored keys (numbers converted
// to their type, keys it lacks skipped); into Object as Map / List / String / Long / Double /
// Boolean.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    // The real database's key order: keys that are 32-bit integers first, by value, then the
    // others as strings.
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private ValueMapper() {
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            return System.currentTimeMillis();
        }
        Map<String, Object> node = newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, (String) entry.getKey(), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                put(node, String.valueOf(index++), toTree(item));
            }
        } else {
            beanToTree(value, node);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    private static void beanToTree(Object bean, Map<String, Object> node) {
        boolean found = false;
        try {
            for (Field field : bean.getClass().getFields()) {
                if (isProperty(field)) {
                    found = true;
                    put(node, field.getName(), toTree(field.get(bean)));
                }
            }
            for (Method method : bean.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && method.getParameterTypes().length == 0
                        && method.getReturnType() != void.class && isProperty(method)) {
                    found = true;
                    put(node, propertyName(name, prefix), toTree(method.invoke(bean)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + bean.getClass().getName(), e);
        }
        if (!found) {
            throw new DatabaseException("No properties to serialize found on class " + bean.getClass().getName());
        }
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                && !field.isAnnotationPresent(Exclude.class);
    }

    private static boolean isProperty(Method method) {
        return method.getDeclaringClass() != Object.class && !Modifier.isStatic(method.getModifiers())
                && !method.isBridge() && !method.isAnnotationPresent(Exclude.class);
    }

    // getNickName -> nickName, getURL -> url, setKeyid -> keyid: the leading capitals lowered.
    private static String propertyName(String methodName, int prefix) {
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    static Object fromTree(Object value, Type type) {
        Class<?> target = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) {
            return null;
        }
        if (target == Object.class) {
            return plain(value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == int.class || target == Integer.class) {
                return number.intValue();
            } else if (target == long.class || target == Long.class) {
                return number.longValue();
            } else if (target == double.class || target == Double.class) {
                return number.doubleValue();
            } else if (target == float.class || target == Float.class) {
                return number.floatValue();
            } else if (target == short.class || target == Short.class) {
                return number.shortValue();
            } else if (target == byte.class || target == Byte.class) {
                return number.byteValue();
            }
        }
        if (target == boolean.class) {
            target = Boolean.class;
        }
        if (value instanceof Map) {
            Map<String, Object> node = (Map<String, Object>) value;
            if (Map.class.isAssignableFrom(target)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : node.entrySet()) {
                    map.put(entry.getKey(), fromTree(entry.getValue(), typeArgument(type, 1)));
                }
                return map;
            }
            if (Collection.class.isAssignableFrom(target)) {
                List<Object> list = new ArrayList<>();
                for (Object item : node.values()) {
                    list.add(fromTree(item, typeArgument(type, 0)));
                }
                return list;
            }
            return treeToBean(node, target);
        }
        if (target.isInstance(value)) {
            return value;
        }
        throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName()
                + " to " + target.getName());
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    // A map whose keys are 0, 1, ... n-1 comes back as a List, as in the real SDK.
    @SuppressWarnings("unchecked")
    private static Object plain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = (Map<String, Object>) value;
        boolean isList = true;
        int index = 0;
        for (String key : node.keySet()) {
            isList &= key.equals(String.valueOf(index++));
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object item : node.values()) {
                list.add(plain(item));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static Object treeToBean(Map<String, Object> node, Class<?> type) {
        try {
            Constructor<?> constructor;
            try {
                constructor = type.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
            }
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : node.entrySet()) {
                Method setter = setter(type, entry.getKey());
                Field field = field(type, entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, fromTree(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(bean, fromTree(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + type.getName(), e);
        }
    }

    private static Method setter(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                    && isProperty(method) && propertyName(method.getName(), 3).equals(property)) {
                return method;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String property) {
        try {
            Field field = type.getField(property);
            return isProperty(field) ? field : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
