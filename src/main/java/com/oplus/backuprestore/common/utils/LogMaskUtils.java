package com.oplus.backuprestore.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks the parts of log text that may name the user's files, apps or build: paths keep their
 * first segments, dotted package names their first (and last) segment, OTA versions their model.
 */
public class LogMaskUtils {
    /** Path segments kept as they are, e.g. /storage/emulated/0 or /data/user/0. */
    private static final int PATH_KEEP_SEGMENTS = 3;
    /** OTA version such as PHB110_11.A.15_0150_202301011200: the part after the model is masked. */
    private static final Pattern OTA_VERSION_PATTERN = Pattern.compile("\\b([A-Z0-9]+)(_\\d+\\.[A-Z]\\.\\d+\\w*)");

    public static String maskPath(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        Matcher matcher = BackupLogger.PATH_PATTERN.matcher(message);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps any $ or \ in the masked text literal instead of reading it
            // as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(maskOnePath(matcher.group())));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String maskUriPath(String path) {
        return maskPath(path);
    }

    /**
     * strict masks every segment after the first; otherwise the last segment stays too.
     */
    public static String maskPackageNames(String message, boolean strict) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        Matcher matcher = BackupLogger.CLASS_NAME_PATTERN.matcher(message);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // E.g. "com.example.app" gives "com.*****.*****" when strict and "com.*****.app"
            // otherwise.
            String[] segments = matcher.group().split("\\.");
            StringBuilder masked = new StringBuilder(segments[0]);
            for (int i = 1; i < segments.length; i++) {
                boolean keep = !strict && i == segments.length - 1;
                masked.append(BackupLogger.DOT).append(keep ? segments[i] : BackupLogger.MASK);
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(masked.toString()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String maskOtaVersion(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        // E.g. "PHB110_11.A.15_0150_202301011200" becomes "PHB110_*****"; \w* takes all the
        // trailing digits and underscores.
        return OTA_VERSION_PATTERN.matcher(message).replaceAll("$1_" + Matcher.quoteReplacement(BackupLogger.MASK));
    }

    private static String maskOnePath(String path) {
        // Limit -1 keeps trailing empty segments, so "/a/b/" keeps its final slash.
        String[] segments = path.split(BackupLogger.SLASH, -1);
        StringBuilder masked = new StringBuilder();
        // segments[0] is the empty text before the leading slash.
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                masked.append(BackupLogger.SLASH);
            }
            boolean keep = i <= PATH_KEEP_SEGMENTS || segments[i].isEmpty();
            masked.append(keep ? segments[i] : BackupLogger.MASK);
        }
        return masked.toString();
    }
}
