// Stand-in for the device OS's background-freeze manager; a stock phone has no such service, so the keep-alive request is refused.
package com.oplus.app;

import android.content.Context;

public class OplusHansFreezeManager {
    private static final OplusHansFreezeManager INSTANCE = new OplusHansFreezeManager();

    public static OplusHansFreezeManager getInstance() {
        return INSTANCE;
    }

    public void keepBackgroundRunning(Context context, String reason, boolean keepAlive, IOplusProtectConnection connection) {
        throw new UnsupportedOperationException("no background-freeze service on this device");
    }
}
