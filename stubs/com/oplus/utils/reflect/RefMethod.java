// Stand-in for the vendor reflection library's bound method: calls a hidden method found by RefClass.load.
package com.oplus.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefMethod<T> {
    private final Method mMethod;

    RefMethod(Method method) {
        mMethod = method;
        mMethod.setAccessible(true);
    }

    /** The method's result, or null when the call fails. */
    public T call(Object receiver, Object... args) {
        try {
            return callWithException(receiver, args);
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public T callWithException(Object receiver, Object... args) throws Throwable {
        try {
            return (T) mMethod.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
