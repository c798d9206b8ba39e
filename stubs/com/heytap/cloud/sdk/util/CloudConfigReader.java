// Stand-in for the cloud SDK's reader of the cloud app's settings: no cloud app on this device, so no key has a value (-1).
package com.heytap.cloud.sdk.util;

import android.content.Context;

public final class CloudConfigReader {
    private CloudConfigReader() {
    }

    public static int queryInt(Context context, String module, String key) {
        return -1;
    }
}
