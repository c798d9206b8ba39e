// Stand-in for the account SDK's version info.
package com.platform.usercenter.common.util;

import android.content.Context;

import java.util.UUID;

public class SdkInfoUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static int getSdkVersion() {
        return 1;
    }

    public static String getSdkVersionName() {
        return String.valueOf(getSdkVersion());
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }
}
