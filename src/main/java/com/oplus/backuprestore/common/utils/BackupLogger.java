package com.oplus.backuprestore.common.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.oplus.backuprestore.common.hlog.NearXHLogCompat;
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;

import java.util.regex.Pattern;

/**
 * Each logging method writes to logcat only when logLevel allows it, but the NearXHLogCompat copy
 * is written regardless, except in infoHidden.
 */
@SuppressLint("LogConditional")
public class BackupLogger {
    public static final boolean DEFAULT_DEV_MODE = false;
    public static final boolean DEFAULT_DEBUG_MODE = false;
    /**
     * 100 MiB, 104857600 bytes; the int product stays below the int limit before it is widened to
     * long.
     */
    public static final long FILE_SIZE_LIMIT = 100 * 1024 * 1024;
    /**
     * 200 MiB, 209715200 bytes; the int product is still below 2147483647, so it does not overflow
     * before widening to long.
     */
    public static final long FILE_SIZE_LIMIT_LARGE = 200 * 1024 * 1024;
    /**
     * Every logcat tag becomes "BR-" plus the caller's tag, e.g. "BR-Transfer". Only the HLog copy
     * keeps the bare tag.
     */
    public static final String TAG_PREFIX = "BR";

    /**
     * Called with the level at registration and after every initLogConfig run; enableDevMode does
     * not notify it.
     */
    public interface LogLevelListener {
        void onLevelChanged(int newLevel);
    }

    /**
     * Hidden messages are tagged "BR-HIDE-" plus the tag, so they can be filtered apart from plain
     * ones.
     */
    public static final String HIDE_TAG_PREFIX = "BR-HIDE";
    public static final String SLASH = "/";
    public static final String DOUBLE_SLASH = "//";
    public static final String STAR = "*";
    /**
     * Five stars, the single replacement used for every masked segment or value.
     */
    public static final String MASK = STAR + STAR + STAR + STAR + STAR;
    public static final String DOT = ".";
    /**
     * These values are compared directly against android.util.Log priorities, where VERBOSE is 2,
     * DEBUG 3 and INFO 4.
     */
    public static final int LEVEL_ALL = 1;
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;

    /**
     * Checked through Log.isLoggable at DEBUG, which reads the log.tag.oem_all_log system
     * property.
     */
    public static final String OEM_LOG_PROPERTY = "oem_all_log";
    /**
     * Matches lowercase dotted names with at least three segments, such as a.b.c, but not a.b.
     */
    public static final Pattern CLASS_NAME_PATTERN = Pattern.compile("([a-z_][a-z0-9_]*(\\.[a-z_][a-z0-9_]*){2,})");
    /**
     * Needs at least one character after the first slash, so a lone "/" never matches. Stars count
     * as path characters, so text already masked still matches.
     */
    public static final Pattern PATH_PATTERN = Pattern.compile("/((\\w|\\.|-|\\*|#)+/?)+");

    /**
     * Set again by initLogConfig and enableDevMode, and read without synchronization by every
     * logging call.
     */
    public static int logLevel = LEVEL_VERBOSE;
    public static int releaseLevel = LEVEL_INFO;
    /**
     * Switched on by initLogConfig or enableDevMode. When true, dForInternal logs text unmasked.
     */
    public static boolean devMode = false;
    public static boolean oemLogEnabled = false;

    public static boolean isDevMode() {
        return devMode;
    }

    public static boolean isOemLogEnabled() {
        return oemLogEnabled;
    }

    public static boolean isPriorityFileEnabled() {
        // The property is read on every call and not cached. Unset reads as false.
        return SystemPropertiesCompat.getInstance().getBoolean("debug.backuprestore.priority.file", false);
    }

    public static String toStringSafe(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    /**
     * Neither the listeners nor the HLog side hear of this change, and the next initLogConfig
     * resets both fields.
     */
    public static void enableDevMode() {
        logLevel = LEVEL_VERBOSE;
        devMode = true;
    }

    public static void verbose(String tag, String message) {
        // Log.VERBOSE is 2, so this passes only when logLevel is 2 or lower, as in dev mode; the
        // default WARN level from initLogConfig filters it out.
        if (logLevel <= Log.VERBOSE) {
            Log.v(formatTag(tag), message);
        }
        NearXHLogCompat.getInstance().logVerbose(tag, message);
    }

    public static void warn(String tag, String message) {
        // WARN is 5, so this passes at the default level initLogConfig sets.
        if (logLevel <= Log.WARN) {
            Log.w(formatTag(tag), message);
        }
        NearXHLogCompat.getInstance().logWarn(tag, message);
    }

    /**
     * Skips the level check, so it writes to logcat even when logLevel is above WARN.
     */
    public static void warnAlways(String tag, String message) {
        Log.w(formatTag(tag), message);
        NearXHLogCompat.getInstance().logWarn(tag, message);
    }

    public static void warnObject(String tag, Object object) {
        warn(tag, toStringSafe(object));
    }

    public static void debug(String tag, String message) {
        debugThrowable(tag, message, null);
    }

    public static void debugThrowable(String tag, String message, Throwable throwable) {
        if (logLevel <= Log.DEBUG) {
            if (null == throwable) {
                Log.d(formatTag(tag), message);
            } else {
                Log.d(formatTag(tag), message, throwable);
            }
        }
        // The throwable goes to logcat only; the HLog copy gets the message alone.
        NearXHLogCompat.getInstance().logDebug(tag, message);
    }

    public static void debugHidden(String tag, String prefix, String toEncode) {
        if (logLevel <= Log.DEBUG) {
            // The tag gets the BR-HIDE prefix and the payload is Base64, so the raw text never
            // appears in logcat.
            Log.d(formatTagHidden(tag), prefix + ":" + base64Encode(toEncode));
        }
        // The HLog copy is Base64 as well, so neither output holds the raw text.
        NearXHLogCompat.getInstance().logDebug(tag, prefix + ":" + base64Encode(toEncode));
    }

    public static void debugAlways(String tag, String message) {
        debugAlwaysThrowable(tag, message, null);
    }

    public static void debugAlwaysThrowable(String tag, String message, Throwable throwable) {
        if (null == throwable) {
            Log.d(formatTag(tag), message);
        } else {
            Log.d(formatTag(tag), message, throwable);
        }
        NearXHLogCompat.getInstance().logDebug(tag, message);
    }

    public static void debugObject(String tag, Object object) {
        debug(tag, toStringSafe(object));
    }

    public static void debugWithOptionalEncoding(String tag, String msg, boolean nullToString) {
        String processedMsg = nullToString ? toStringSafe(msg) : msg;
        // The message is masked before logging, and only when nullToString is set does a null
        // become "null".
        debugThrowable(tag, LogMaskUtils.maskOtaVersion(processedMsg), null);
    }

    public static void error(String tag, String message) {
        errorThrowable(tag, message, null);
    }

    public static void errorThrowable(String tag, String message, Throwable throwable) {
        // ERROR is 6, above every level initLogConfig or enableDevMode sets, so this passes unless
        // logLevel is raised elsewhere.
        if (logLevel <= Log.ERROR) {
            if (null == throwable) {
                Log.e(formatTag(tag), message);
            } else {
                Log.e(formatTag(tag), message, throwable);
            }
        }
        // As in debugThrowable, the throwable is not passed on to HLog.
        NearXHLogCompat.getInstance().logError(tag, message);
    }

    public static void errorAlways(String tag, String message) {
        errorAlwaysThrowable(tag, message, null);
    }

    public static void errorAlwaysThrowable(String tag, String message, Throwable throwable) {
        if (null == throwable) {
            Log.e(formatTag(tag), message);
        } else {
            Log.e(formatTag(tag), message, throwable);
        }
        NearXHLogCompat.getInstance().logError(tag, message);
    }

    public static void errorObject(String tag, Object object) {
        error(tag, toStringSafe(object));
    }

    /**
     * Returns null or "" unchanged, and returns the input as is if encoding fails. Base64.DEFAULT
     * adds line breaks, so long values span several lines.
     */
    public static String base64Encode(String toEncode) {
        if (TextUtils.isEmpty(toEncode)) {
            return toEncode;
        }
        try {
            return Base64.encodeToString(toEncode.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            // The failure is logged without the text that failed to encode.
            Log.w("BR-", "encodeString error");
        }
        return toEncode;
    }

    /**
     * Writes at most count frames, e.g. count 4 on a 10-frame trace gives the message plus 4
     * lines. A null trace gives "null" with no message at all.
     */
    public static String formatStackTrace(String message, StackTraceElement[] stackTrace, int count) {
        if (stackTrace == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(message);
        builder.append("\n");
        try {
            // A count of 0 or less writes no frames, just the message and two line breaks.
            int length = Math.min(stackTrace.length, count);
            for (int i = 0; i < length; i++) {
                builder.append(stackTrace[i]).append("\n");
            }
        } catch (Exception ignored) {
        }
        // The extra break leaves a blank line after the last frame.
        builder.append("\n");
        return builder.toString();
    }

    public static String formatStackTraceDefault(String message, StackTraceElement[] stackTrace) {
        return formatStackTrace(message, stackTrace, 4);
    }

    private static String formatTag(String tag) {
        return TAG_PREFIX + "-" + tag;
    }

    private static String formatTagHidden(String tag) {
        return HIDE_TAG_PREFIX + "-" + tag;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String sanitizeText(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        return LogMaskUtils.maskPath(message);
    }

    public static String sanitizeTextStrict(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        return LogMaskUtils.maskPackageNames(message, true);
    }

    /**
     * A null uri and a null path both give the same "uri is null" text.
     */
    public static String sanitizeUri(Uri uri) {
        if (uri == null) {
            return "uri is null";
        }
        // getPath is null for an opaque uri such as mailto:x, which then also reads "uri is null".
        String path = uri.getPath();
        return sanitizeUriPath(path);
    }

    public static String sanitizeUriPath(String path) {
        if (path == null) {
            return "uri is null";
        }
        return LogMaskUtils.maskUriPath(path);
    }

    public static void info(String tag, String message) {
        // INFO is 4, so with the default WARN level only the HLog copy is written.
        if (logLevel <= Log.INFO) {
            Log.i(formatTag(tag), message);
        }
        NearXHLogCompat.getInstance().logInfo(tag, message);
    }

    /**
     * Unlike the other methods, this writes to logcat only, with nothing going to NearXHLogCompat,
     * and uses Log.d even though it is gated at INFO.
     */
    public static void infoHidden(String tag, String prefix, String toEncode) {
        if (logLevel <= Log.INFO) {
            Log.d(formatTagHidden(tag), prefix + ":" + base64Encode(toEncode));
        }
    }

    public static void infoAlways(String tag, String message) {
        Log.i(formatTag(tag), message);
        NearXHLogCompat.getInstance().logInfo(tag, message);
    }

    public static void infoObject(String tag, Object object) {
        info(tag, toStringSafe(object));
    }

    /**
     * When forceLog is set the level check is skipped; either way the text is masked first.
     */
    public static void logWithLevel(String tag, String msg, boolean nullToString, boolean forceLog) {
        String processedMsg = nullToString ? toStringSafe(msg) : msg;
        // Masking runs after the null handling, and a null passes through maskOtaVersion
        // unchanged.
        String finalMsg = LogMaskUtils.maskOtaVersion(processedMsg);

        if (forceLog) {
            infoAlways(tag, finalMsg);
        } else {
            info(tag, finalMsg);
        }
    }

    /**
     * Rebuilds devMode and logLevel from scratch, so calls made earlier such as enableDevMode are
     * overwritten.
     */
    public static void initLogConfig(LogLevelListener listener) {
        // Empty defaults mean a failed read never counts as "true".
        String value = "";
        String mtkValue = "";
        String alwaysOn = "";
        // 任一步骤失败时，之前已读到的值保留
        try {
            // initHLog shares this try, so it is skipped when any property read throws.
            value = SystemPropertiesCompat.getInstance().getStringOrEmpty("persist.sys.assert.panic");
            mtkValue = SystemPropertiesCompat.getInstance().getStringOrEmpty("persist.sys.assert.enable");
            alwaysOn = SystemPropertiesCompat.getInstance().getStringOrEmpty("persist.sys.alwayson.enable");
            NearXHLogCompat.getInstance().initHLog();
        } catch (Exception e) {
            error(TAG_PREFIX, "SystemPropertiesCompat get e = " + e.getMessage());
        }
        // Read outside the try, so it is evaluated even if a property read fails.
        oemLogEnabled = Log.isLoggable(OEM_LOG_PROPERTY, Log.DEBUG);
        // Any of the three properties set to "true" in any letter case, or the OEM log tag being
        // loggable, turns on dev mode.
        boolean isQeOff = "true".equalsIgnoreCase(value) || "true".equalsIgnoreCase(mtkValue) || oemLogEnabled || "true".equalsIgnoreCase(alwaysOn);
        // Both fields are reset on every call, so a second call with the properties turned off
        // drops back to WARN.
        devMode = false;
        // The baseline is WARN, so debug, info and verbose messages are dropped unless one of the
        // branches below lowers the level.
        logLevel = Log.WARN;
        // 开发测试debug打开
        if (isQeOff) {
            devMode = true;
            logLevel = LEVEL_VERBOSE;
        }
        // 加密状态时打开verbose日志
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            devMode = true;
            logLevel = LEVEL_VERBOSE;
        }
        // This bypasses the logLevel check, uses the plain "BR" tag and writes nothing to HLog.
        Log.i(TAG_PREFIX, "qeOff: [" + value + "], qeOffMtk: [" + mtkValue + "],alwayson: [" + alwaysOn + "], isDevolopMode: [" + devMode + "]");
        // A null listener is allowed; otherwise it gets the final level after both branches run.
        if (null != listener) {
            listener.onLevelChanged(logLevel);
        }
        // The listener passed in is not stored, so it hears only this call. Registered ones hear
        // every call.
        for (LogLevelListener registered : LEVEL_LISTENERS) {
            registered.onLevelChanged(logLevel);
        }
    }

    /**
     * Copy-on-write, so a registration during the loop in initLogConfig cannot break the
     * iteration. A listener added twice is called twice.
     */
    private static final java.util.List<LogLevelListener> LEVEL_LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * The listener hears the current level at once and every level initLogConfig sets later.
     */
    public static void registerLogLevelListener(LogLevelListener listener) {
        LEVEL_LISTENERS.add(listener);
        // The listener is added before it is notified, so an initLogConfig running in between can
        // reach it twice.
        listener.onLevelChanged(logLevel);
    }

    /**
     * Masks paths and dotted package names in the text, for values that may hold user data.
     */
    public static String mask(String message) {
        return sanitizeTextStrict(sanitizeText(message));
    }

    public static String hidePath(String path) {
        // Masks paths only. Package names are left as they are, unlike mask.
        return sanitizeText(path);
    }

    public static String getStackTraceString(String message, StackTraceElement[] stackTrace) {
        return formatStackTraceDefault(message, stackTrace);
    }

    public static String getStackTraceDefault(String message, StackTraceElement[] stackTrace) {
        return formatStackTraceDefault(message, stackTrace);
    }

    // Short names of the level methods above.
    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        errorThrowable(tag, message, throwable);
    }

    public static void ee(String tag, String message) {
        error(tag, message);
    }

    public static void ef(String tag, String message, Throwable throwable) {
        errorThrowable(tag, message, throwable);
    }

    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static void dO(String tag, Object object) {
        debugObject(tag, object);
    }

    public static void dObject(String tag, Object object) {
        debugObject(tag, object);
    }

    public static void dWithObject(String tag, Object object) {
        debugObject(tag, object);
    }

    /**
     * Logs the object's text unmasked, exactly like debugObject.
     */
    public static void dObjectNotEncrypt(String tag, Object object) {
        debugObject(tag, object);
    }

    public static void iO(String tag, Object object) {
        infoObject(tag, object);
    }

    public static void dTag(String tag, String message) {
        debug(tag, message);
    }

    public static void wTag(String tag, String message) {
        warn(tag, message);
    }

    public static void dMain(String tag, String message) {
        debug(tag, message);
    }

    public static void wMain(String tag, String message) {
        warn(tag, message);
    }

    public static void detail(String tag, String message) {
        verbose(tag, message);
    }

    public static void detailInfo(String tag, String message) {
        info(tag, message);
    }

    public static void errorInfo(String tag, String message) {
        error(tag, message);
    }

    public static void notice(String tag, String message) {
        warn(tag, message);
    }

    /**
     * Assert priority: written to logcat whatever logLevel is.
     */
    public static void a(String tag, String message) {
        // ASSERT priority in logcat, but the HLog copy is written at error level.
        Log.println(Log.ASSERT, formatTag(tag), message);
        NearXHLogCompat.getInstance().logError(tag, message);
    }

    // The "s"/"Star" variants mask paths and package names (see mask) before logging.
    public static void ds(String tag, String message) {
        debug(tag, mask(message));
    }

    public static void sd(String tag, String message) {
        ds(tag, message);
    }

    public static void dStar(String tag, String message) {
        ds(tag, message);
    }

    public static void is(String tag, String message) {
        info(tag, mask(message));
    }

    public static void ws(String tag, String message) {
        warn(tag, mask(message));
    }

    public static void es(String tag, String message) {
        error(tag, mask(message));
    }

    /**
     * Full text in dev mode, masked otherwise.
     */
    public static void dForInternal(String tag, String message) {
        // devMode is read without synchronization, so a concurrent initLogConfig may switch
        // masking mid-stream.
        debug(tag, devMode ? message : mask(message));
    }
}
