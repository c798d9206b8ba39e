// Stand-in for the device OS API-adapter SDK's start-up hook; a stock phone has no adapter service, so there is nothing to set up.
package com.oplus.apiadapter.core;

import android.content.Context;

public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Context context) {
    }
}
