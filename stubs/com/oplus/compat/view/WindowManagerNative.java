// Stand-in for the device OS compat library's privileged WindowManager calls; an ordinary app on a stock phone has none, so each throws and callers fall back.
package com.oplus.compat.view;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class WindowManagerNative {
    private WindowManagerNative() {
    }

    public static int getInitialDisplayDensity(int displayId) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getInitialDisplayDensity");
    }
}
