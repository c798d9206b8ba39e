// Stand-in for the older device OS IPC library's logger: writes to the Android log.
package com.heytap.tingle.ipc.utils;

import android.content.Context;
import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void init(Context context) {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
