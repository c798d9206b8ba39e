// Stand-in for the vendor open-ID SDK: this device has no identifier service, so it is unsupported and hands out empty ids.
package com.heytap.openid;

import android.content.Context;

public final class OpenIdHelper {
    private OpenIdHelper() {
    }

    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    public static DeviceIds getIds(Context context, int flags) {
        return new DeviceIds();
    }
}
