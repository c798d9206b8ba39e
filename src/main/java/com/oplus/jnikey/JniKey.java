/*
 * Loads the native library "Key" when the class initializes; both methods are implemented
 * natively.
 */
package com.oplus.jnikey;

public class JniKey {

    static {
        System.loadLibrary("Key");
    }

    public static native boolean init();

    public static native String getKey();
}
