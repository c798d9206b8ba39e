// Stand-in for the cloud SDK's logger: writes to the Android log.
package com.heytap.cloud.sdk.util;

import android.util.Log;

public final class SdkLogger {
    private SdkLogger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
