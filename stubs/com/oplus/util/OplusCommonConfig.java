// Stand-in for the device OS's shared config channel to system services; a stock phone takes nothing (returns false).
package com.oplus.util;

import android.os.Bundle;

public class OplusCommonConfig {
    private static final OplusCommonConfig INSTANCE = new OplusCommonConfig();

    public static OplusCommonConfig getInstance() {
        return INSTANCE;
    }

    public boolean putConfigInfo(String configName, Bundle bundle, int flag) {
        return false;
    }
}
