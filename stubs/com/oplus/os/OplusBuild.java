// Stand-in for the device OS's build information: the vendor OS version this app is made for (34, OS 15),
// or the Java system property device.os.version (0: a stock phone).
package com.oplus.os;

import android.content.Context;
import android.os.Build;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static final class VERSION {
        public static final int SDK_VERSION = Integer.getInteger("device.os.version", 34);
        public static final int SDK_SUB_VERSION = 0;

        private VERSION() {
        }
    }

    /** The vendor OS version code; as SDK_VERSION. */
    public static int getOplusOSVERSION() {
        return VERSION.SDK_VERSION;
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
