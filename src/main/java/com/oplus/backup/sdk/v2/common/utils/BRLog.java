package com.oplus.backup.sdk.v2.common.utils;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * Log of the backup and restore SDK. Messages below the level set by setLogLevel are dropped; the
 * *Mask variants hide file paths, which may name the user's data.
 */
public class BRLog {
    private static final String TAG_PREFIX = "BRSDK-";
    private static final Pattern PATH_PATTERN = Pattern.compile("/((\\w|\\.|-|\\*|#)+/?)+");
    private static final String MASK = "/*****";

    /**
     * Starts at debug, so verbose messages are dropped until setLogLevel lowers the level.
     */
    private static int sLogLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    private static String mask(String msg) {
        return msg == null ? null : PATH_PATTERN.matcher(msg).replaceAll(MASK);
    }

    /**
     * Priorities compare as the numbers of Log, from VERBOSE lowest to ERROR highest. A null
     * message prints as "null".
     */
    private static void print(int priority, String tag, String msg) {
        if (priority >= sLogLevel) {
            Log.println(priority, TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void dMask(String tag, String msg) {
        print(Log.DEBUG, tag, mask(msg));
    }

    public static void iMask(String tag, String msg) {
        print(Log.INFO, tag, mask(msg));
    }

    public static void wMask(String tag, String msg) {
        print(Log.WARN, tag, mask(msg));
    }

    public static void eMask(String tag, String msg) {
        print(Log.ERROR, tag, mask(msg));
    }
}
