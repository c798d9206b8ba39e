// Stand-in for the vendor reflection library's bound constructor: creates objects of a hidden class found by RefClass.load.
package com.oplus.utils.reflect;

import java.lang.reflect.Constructor;

public class RefConstructor<T> {
    private final Constructor<?> mConstructor;

    RefConstructor(Constructor<?> constructor) {
        mConstructor = constructor;
        mConstructor.setAccessible(true);
    }

    /** A new instance, or null when construction fails. */
    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) mConstructor.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }
}
