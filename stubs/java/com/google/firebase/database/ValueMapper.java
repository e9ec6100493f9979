// Part of the stand-in for the Firebase Realtime Database (not served here): maps the app's values
// to the database's plain tree and back, as the real SDK does. Written: String, Boolean, Long,
// ServerValue.TIMESTAMP as the time in ms, and any other object by its public fields and public
// getters (getX) not marked @Exclude; nulls are left out. Read back: into the asked class by its
// no-argument constructor, then public setters or public fields named like the stored keys (keys
// it lacks skipped); into Object as it is stored.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    private ValueMapper() {
    }

    // Keys in string order, in which push keys come in the order they were made.
    static Map<String, Object> newNode() {
        return new TreeMap<>();
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long) {
            return value;
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            return System.currentTimeMillis();
        }
        Map<String, Object> node = newNode();
        try {
            for (Field field : value.getClass().getFields()) {
                if (isProperty(field)) {
                    put(node, field.getName(), toTree(field.get(value)));
                }
            }
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                        && isProperty(method)) {
                    put(node, propertyName(name), toTree(method.invoke(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + value.getClass().getName(), e);
        }
        return node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    private static boolean isProperty(Field field) {
        return !Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class);
    }

    private static boolean isProperty(Method method) {
        return method.getDeclaringClass() != Object.class && !Modifier.isStatic(method.getModifiers())
                && !method.isAnnotationPresent(Exclude.class);
    }

    // getKeyid -> keyid, setKeyid -> keyid.
    private static String propertyName(String methodName) {
        return Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
    }

    @SuppressWarnings("unchecked")
    static Object fromTree(Object value, Class<?> target) {
        if (value == null || target == Object.class) {
            return value;
        }
        if (value instanceof Map) {
            return treeToBean((Map<String, Object>) value, target);
        }
        if (target.isInstance(value)) {
            return value;
        }
        throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName()
                + " to " + target.getName());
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
                    setter.invoke(bean, fromTree(entry.getValue(), setter.getParameterTypes()[0]));
                } else if (field != null) {
                    field.set(bean, fromTree(entry.getValue(), field.getType()));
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
                    && isProperty(method) && propertyName(method.getName()).equals(property)) {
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
