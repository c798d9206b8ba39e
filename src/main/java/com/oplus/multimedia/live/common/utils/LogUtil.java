/*
 * Wraps android.util.Log with a process-wide level threshold and a common tag prefix. Each debug,
 * info, verbose and warn call goes through its WithThrowable form, which logs only when logLevel
 * is at or above that method's constant. Error methods log regardless of level. Every message
 * passes through formatMessage, which appends throwable details indented under it, and
 * stackTraceEnabled chooses between a message-only form and a full stack trace.
 */
package com.oplus.multimedia.live.common.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.UnknownHostException;

public class LogUtil {
    /**
     * Larger values let more through: with the default LEVEL_WARN (24), warn calls pass while info
     * (32), debug (40) and verbose (48) are dropped, and a level of 0 or LEVEL_LOW silences
     * everything but error.
     */
    public static final int LEVEL_ASSERT = 8;
    public static final int LEVEL_DEBUG = 40;
    public static final int LEVEL_ERROR = 16;
    public static final int LEVEL_INFO = 32;
    public static final int LEVEL_LOW = -8;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 48;
    public static final int LEVEL_WARN = 24;
    public static final String TAG_PREFIX = "MMOLive:";
    public static int logLevel = LEVEL_WARN;
    public static boolean stackTraceEnabled = false;

    /**
     * Returns msg unchanged when there is no detail; otherwise it indents every detail line by two
     * spaces and ends with a newline, so "load failed" with detail "a\nb" gives "load failed\n
     * a\n  b\n".
     */
    public static String formatMessage(String msg, @Nullable Throwable throwable) {
        String throwableDetails = getThrowableDetails(throwable);
        if (TextUtils.isEmpty(throwableDetails)) {
            return msg;
        }
        return (msg + "\n  " + throwableDetails.replace("\n", "\n  ")) + "\n";
    }

    public static void debug(@NonNull String tag, String msg) {
        debugWithThrowable(tag, msg, null);
    }

    /**
     * The sub-tag is appended with no separator, so tag "Io" and sub-tag "Read" log under
     * "MMOLive:IoRead".
     */
    public static void debugWithSubTag(String tag, @NonNull String subTag, String msg) {
        debug(tag + subTag, msg);
    }

    public static void debugWithThrowable(@NonNull String tag, String msg, Throwable throwable) {
        if (logLevel >= LEVEL_DEBUG) {
            Log.d(TAG_PREFIX + tag, formatMessage(msg, throwable));
        }
    }

    /**
     * String.format runs before the level check inside debugWithThrowable, so the arguments are
     * formatted even when debug output is suppressed.
     */
    public static void debugFormat(@NonNull String tag, String format, Object... args) {
        debugWithThrowable(tag, String.format(format, args), null);
    }

    public static void error(@NonNull String tag, String msg) {
        errorWithThrowable(tag, msg, null);
    }

    public static void errorWithSubTag(String tag, @NonNull String subTag, String msg) {
        error(tag + subTag, msg);
    }

    public static void errorWithThrowable(@NonNull String tag, String msg, Throwable throwable) {
        Log.e(TAG_PREFIX + tag, formatMessage(msg, throwable));
    }

    /**
     * Writes its own debug line directly, bypassing the level threshold.
     */
    public static int getLogLevel() {
        Log.d(TAG_PREFIX, "getLogLevel: " + logLevel);
        return logLevel;
    }

    /**
     * Returns null for a null throwable. An UnknownHostException anywhere in the cause chain gives
     * a fixed no-network note. Otherwise the result is getMessage(), which may be null, or, when
     * stack traces are enabled, the trimmed stack trace with tabs widened to four spaces.
     */
    @Nullable
    public static String getThrowableDetails(@Nullable Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        if (isUnknownHostException(throwable)) {
            return new String("UnknownHostException (no network)");
        } else if (!stackTraceEnabled) {
            return throwable.getMessage();
        } else {
            return Log.getStackTraceString(throwable).trim().replace("\t", "    ");
        }
    }

    public static void info(String tag, String msg) {
        infoWithThrowable(tag, msg, null);
    }

    public static void infoWithSubTag(String tag, @NonNull String subTag, String msg) {
        info(tag + subTag, msg);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable throwable) {
        if (logLevel >= LEVEL_INFO) {
            Log.i(TAG_PREFIX + tag, formatMessage(msg, throwable));
        }
    }

    /**
     * Follows getCause() until it reaches null, so a wrapped UnknownHostException is found at any
     * depth.
     */
    public static boolean isUnknownHostException(@Nullable Throwable throwable) {
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return true;
            }
            throwable = throwable.getCause();
        }
        return false;
    }

    public static void setLogLevel(int level) {
        Log.d(TAG_PREFIX, "setLogLevel: " + level);
        logLevel = level;
    }

    public static void setStackTraceEnabled(boolean enabled) {
        stackTraceEnabled = enabled;
    }

    public static void verbose(@NonNull String tag, String msg) {
        verboseWithThrowable(tag, msg, null);
    }

    public static void verboseWithSubTag(String tag, @NonNull String subTag, String msg) {
        verbose(tag + subTag, msg);
    }

    public static void verboseWithThrowable(@NonNull String tag, String msg, Throwable throwable) {
        if (logLevel >= LEVEL_VERBOSE) {
            Log.v(TAG_PREFIX + tag, formatMessage(msg, throwable));
        }
    }

    public static void warn(String tag, String msg) {
        warnWithThrowable(tag, msg, null);
    }

    public static void warnWithSubTag(String tag, @NonNull String subTag, String msg) {
        warn(tag + subTag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (logLevel >= LEVEL_WARN) {
            Log.w(TAG_PREFIX + tag, formatMessage(msg, throwable));
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {}
}
