// Stand-in for the device OS's performance-tier lookup; a stock phone reports every level as unset (-1).
package com.oplus.util;

import android.content.Context;

public class OplusPlatformLevelUtils {
    private static final int LEVEL_UNSET = -1;
    private static volatile OplusPlatformLevelUtils sInstance;

    private OplusPlatformLevelUtils() {
    }

    public static OplusPlatformLevelUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OplusPlatformLevelUtils.class) {
                if (sInstance == null) sInstance = new OplusPlatformLevelUtils();
            }
        }
        return sInstance;
    }

    public int getPlatformLevel(int type) {
        return LEVEL_UNSET;
    }

    public int getPlatformAnimationLevel() {
        return LEVEL_UNSET;
    }
}
