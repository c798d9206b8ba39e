package vdex;

import com.oplus.backuprestore.common.utils.BackupLogger;

/**
 * Logging for the vdex tools: the tag is the calling class's simple name and each message is
 * prefixed with the method it comes from.
 */
public final class VdexLogger {
    private VdexLogger() {
    }

    private static String format(String method, String message) {
        // For example, format("read", "done") gives "[read] done".
        return "[" + method + "] " + message;
    }

    public static void debug(Class<?> cls, String method, String message) {
        // The tag comes from the class passed in, not from the class that calls this method.
        BackupLogger.d(cls.getSimpleName(), format(method, message));
    }

    public static void info(Class<?> cls, String method, String message) {
        BackupLogger.i(cls.getSimpleName(), format(method, message));
    }

    public static void error(Class<?> cls, String method, String message) {
        BackupLogger.e(cls.getSimpleName(), format(method, message));
    }

    public static void exception(Class<?> cls, String method, String message, Throwable throwable) {
        BackupLogger.e(cls.getSimpleName(), format(method, message), throwable);
    }
}
