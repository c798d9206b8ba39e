// Stand-in for the device OS system-API library's privileged ActivityManager calls; unavailable on a stock phone, so each throws.
package com.oplusx.sysapi.app;

import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

public final class ActivityManagerNative {
    private ActivityManagerNative() {
    }

    public interface ClearDataListener {
        void onRemoveCompleted(String packageName, boolean succeeded);
    }

    public static void clearApplicationUserData(String packageName, boolean keepState, ClearDataListener observer, int userId) throws UnSupportedOsVersionException {
        throw new UnSupportedOsVersionException("clearApplicationUserData");
    }
}
