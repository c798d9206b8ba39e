// Stand-in for the older device OS IPC library's engine: a stock phone has no system-side relay to connect to, so launching only keeps the application context.
package com.heytap.tingle.ipc;

import android.content.Context;

public final class Engine {
    private static Context sContext;

    private Engine() {
    }

    public static void launch(Context context) {
        sContext = context.getApplicationContext();
    }
}
