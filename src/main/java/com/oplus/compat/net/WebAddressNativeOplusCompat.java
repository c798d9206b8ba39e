/*
 * Static adapters that cast an untyped object to WebAddressWrapper and forward the getters,
 * setPath and toString to it, or build a new wrapper from a string; a non-wrapper argument makes
 * the cast throw ClassCastException.
 */
package com.oplus.compat.net;

import com.calvofen.inner.net.WebAddressWrapper;

/**
 * @hide
 */
public class WebAddressNativeOplusCompat {

    public static Object getHostCompat(Object object) {
        return ((WebAddressWrapper)object).getHost();
    }

    public static Object getPathCompat(Object object) {
        return ((WebAddressWrapper)object).getPath();
    }

    public static void setPathCompat(Object object, String params0) {
        ((WebAddressWrapper)object).setPath(params0);
    }

    public static Object toStringCompat(Object object) {
        return ((WebAddressWrapper)object).toString();
    }

    public static Object WebAddressNativeCompat(String params0) {
        return new WebAddressWrapper(params0);
    }


    /**
     * The overload taking an object rather than a string returns the wrapper's scheme instead of
     * constructing a new wrapper.
     */
    public static Object WebAddressNativeCompat(Object object) {
        return ((WebAddressWrapper)object).getScheme();
    }
}
