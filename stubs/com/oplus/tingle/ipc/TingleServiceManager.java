// Stand-in for the device OS's privileged system-service lookup: a stock phone has no relay, so this is the app's own getSystemService.
package com.oplus.tingle.ipc;

import android.content.Context;

public final class TingleServiceManager {
    private TingleServiceManager() {
    }

    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
