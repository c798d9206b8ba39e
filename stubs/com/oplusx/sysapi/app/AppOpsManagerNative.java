// Stand-in for the device OS system-API library's privileged AppOps call; unavailable on a stock phone, so it throws.
package com.oplusx.sysapi.app;

import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

public final class AppOpsManagerNative {
    private AppOpsManagerNative() {
    }

    public static void setMode(int code, int uid, String packageName, int mode) throws UnSupportedOsVersionException {
        throw new UnSupportedOsVersionException("setMode");
    }
}
