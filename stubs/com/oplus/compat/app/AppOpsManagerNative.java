// Stand-in for the device OS compat library's privileged AppOps call; an ordinary app on a stock phone cannot set modes, so it throws.
package com.oplus.compat.app;

import android.content.Context;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class AppOpsManagerNative {
    private AppOpsManagerNative() {
    }

    public static void setMode(Context context, int code, int uid, String packageName, int mode) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("setMode");
    }
}
