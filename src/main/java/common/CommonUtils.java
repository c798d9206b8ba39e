/*
 * Decides whether the app's own manifest meta-data declares a COUI appcompat version newer than
 * 14.1.0, caching a completed answer in a static field. Versions are compared part by part as
 * numbers, and a missing part counts as zero.
 */
package common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import app.utils.AppLog;

public class CommonUtils {

    public static final String TAG = "CommonUtils";
    // coui version the installed one has to be newer than
    public static final String COUI_VERSION = "14.1.0";
    /**
     * Stays null until a comparison finishes. A null context, a failed lookup or an empty version
     * returns false without filling it, so the next call tries again.
     */
    public static Boolean cachedAfter141;

    public static boolean isAfterWithCoui141(Context context) {
        if (context == null) {
            AppLog.logWarn(TAG, "method isAfterWithCOUI141 context is null");
            return false;
        }

        // 从缓存读取
        if (cachedAfter141 != null) {
            return cachedAfter141;
        }

        String remoteVersion = "";
        try {
            ApplicationInfo app = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            BaseBundle metaData = null;
            if (app != null) {
                metaData = app.metaData;
            }
            if (metaData != null) {
                // getString gives null when the key is absent, and the empty check below treats
                // that the same as an empty string.
                remoteVersion = metaData.getString("coui.support.appcompat.version");
            }
        } catch (PackageManager.NameNotFoundException error) {
            AppLog.logError(TAG, "get coui version metaData fail! error = " + error.getMessage());
            return false;
        }

        boolean result = false;
        if (TextUtils.isEmpty(remoteVersion)) {
            AppLog.logError(TAG, "coui versionStr is empty");
            return false;
        }
        // Numeric comparison of each dot-separated part, so "14.10.0" sorts after "14.2.0"; an equal
        // "14.1.0" gives false.
        if (compareVersion(COUI_VERSION, remoteVersion) < 0) {
            result = true;
        }

        cachedAfter141 = result;
        return result;
    }

    private static int compareVersion(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            // A part missing from the shorter string reads as 0, so "14.1" equals "14.1.0" and
            // returns 0.
            long a = i < firstParts.length ? leadingNumber(firstParts[i]) : 0;
            long b = i < secondParts.length ? leadingNumber(secondParts[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        long value = 0;
        // Only leading digits count, so "0-beta" reads as 0, "3rc" as 3 and an empty part as 0.
        // Parsing stops once value reaches Integer.MAX_VALUE, so the long cannot overflow.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)) && value < Integer.MAX_VALUE; i++) {
            value = value * 10 + Character.digit(part.charAt(i), 10);
        }
        return value;
    }

}
