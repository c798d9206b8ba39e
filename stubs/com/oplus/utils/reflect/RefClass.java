// Stand-in for the vendor reflection library's binder: fills the static RefMethod/RefConstructor fields of a mapping class from a target class, by field name.
package com.oplus.utils.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RefClass {
    private RefClass() {
    }

    /** Binds against the named class; returns the class, or null when it does not exist here. */
    public static Class<?> load(Class<?> mappingClass, String className) {
        try {
            return load(mappingClass, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Class<?> load(Class<?> mappingClass, Class<?> target) {
        for (Field field : mappingClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            MethodName annotation = field.getAnnotation(MethodName.class);
            Class<?>[] params = annotation != null && annotation.params().length > 0 ? annotation.params() : null;
            String name = annotation != null && !annotation.name().isEmpty() ? annotation.name() : field.getName();
            try {
                Object value = null;
                if (field.getType() == RefMethod.class) {
                    Method method = findMethod(target, name, params);
                    if (method != null) value = new RefMethod<Object>(method);
                } else if (field.getType() == RefConstructor.class) {
                    Constructor<?> constructor = params != null ? target.getDeclaredConstructor(params)
                            : target.getDeclaredConstructors()[0];
                    value = new RefConstructor<Object>(constructor);
                }
                if (value != null) {
                    field.setAccessible(true);
                    field.set(null, value);
                }
            } catch (Throwable ignored) {
                // A member missing on this device leaves its field null.
            }
        }
        return target;
    }

    private static Method findMethod(Class<?> target, String name, Class<?>[] params) {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            if (params != null) {
                try {
                    return c.getDeclaredMethod(name, params);
                } catch (NoSuchMethodException ignored) {
                    continue;
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) return m;
            }
        }
        return null;
    }
}
