// Stand-in for the older device OS compat library's privileged ActivityManager call; an ordinary app on a stock phone cannot force-stop others, so it throws.
package com.heytap.compat.app;

import android.content.Context;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class ActivityManagerNative {
    private ActivityManagerNative() {
    }

    public static void forceStopPackage(Context context, String packageName) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("forceStopPackage");
    }
}
