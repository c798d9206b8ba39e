// Stand-in for the older device OS compat library's PackageManager calls: forwards to the framework (which refuses an ordinary app).
package com.heytap.compat.content.pm;

import android.content.Context;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class PackageManagerNative {
    private PackageManagerNative() {
    }

    public static void setApplicationEnabledSetting(Context context, String packageName, int newState, int flags) throws UnSupportedApiVersionException {
        context.getPackageManager().setApplicationEnabledSetting(packageName, newState, flags);
    }
}
