// Stand-in for the account network library's reflection helper: calls a static method of a named class.
package com.platform.account.net.utils;

import java.lang.reflect.Method;

public class ReflectHelper {
    private final Class<?> clazz;
    private final Object result;

    private ReflectHelper(Class<?> clazz, Object result) {
        this.clazz = clazz;
        this.result = result;
    }

    public static ReflectHelper on(String className) throws ClassNotFoundException {
        return new ReflectHelper(Class.forName(className), null);
    }

    public ReflectHelper call(String name, Object... args) throws Exception {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return new ReflectHelper(clazz, method.invoke(null, args));
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    public Object get() {
        return result;
    }
}
