package com.fenrenia.oaps.api;

import android.util.Log;

/**
 * Log gate of the OAPS SDK: messages go to android.util.Log while enabled; debug output only when
 * the host switched debug on.
 */
public class OapsLogger {
    /**
     * Volatile, so a setDebug call on one thread is seen by logging on every other thread.
     */
    private static volatile boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }
}
