package com.coloros.backup.sdk.utils;

import android.util.Log;

/**
 * Log of the v1 agent SDK, under one tag prefix.
 */
public class MyLogger {
    /**
     * Every tag gets this prefix, so one logcat filter on it catches all of the SDK's lines.
     */
    private static final String PREFIX = "BackupSdk.";

    public static void logV(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
