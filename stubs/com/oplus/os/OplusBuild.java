// Stand-in for the device OS's build information; a stock phone reports no vendor OS version.
package com.oplus.os;

import android.content.Context;
import android.os.Build;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static final class VERSION {
        public static final int SDK_VERSION = 0;
        public static final int SDK_SUB_VERSION = 0;

        private VERSION() {
        }
    }

    /** The vendor OS version code; 0 on a stock phone. */
    public static int getOplusOSVERSION() {
        return 0;
    }

    /** The user-visible device name: the stock device name setting, else the model. */
    public static String getDeviceName(Context context) {
        String name = null;
        if (context != null) {
            name = android.provider.Settings.Global.getString(context.getContentResolver(), android.provider.Settings.Global.DEVICE_NAME);
        }
        return name != null && !name.isEmpty() ? name : Build.MODEL;
    }
}
