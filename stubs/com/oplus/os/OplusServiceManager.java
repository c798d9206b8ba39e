// Stand-in for the device OS's service manager: looks services up in the framework's ServiceManager.
package com.oplus.os;

import android.os.IBinder;

public final class OplusServiceManager {
    private OplusServiceManager() {
    }

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}
