// Stand-in for the device OS's resource-scheduling client; a stock phone has no such service, so requests are refused.
package com.oplus.osense;

import android.content.Context;
import com.oplus.osense.task.BgRunningCallback;

public class OsenseResEventClient {
    private static final OsenseResEventClient INSTANCE = new OsenseResEventClient();

    public static OsenseResEventClient getInstance() {
        return INSTANCE;
    }

    public void startBackgroundRunning(Context context, int type, BgRunningCallback callback) {
        throw new UnsupportedOperationException("no resource-scheduling service on this device");
    }

    public void stopBackgroundRunning(Context context, int requestId) {
        throw new UnsupportedOperationException("no resource-scheduling service on this device");
    }
}
