// Stand-in for the device OS's Configuration wrapper: a stock phone's Configuration carries none of the vendor fields, so reads give 0 and writes change nothing.
package com.oplus.inner.content.res;

import android.content.res.Configuration;

public final class ConfigurationWrapper {
    private ConfigurationWrapper() {
    }

    public static int getAccessibleChanged(Configuration config) {
        return 0;
    }

    public static int getFlipFont(Configuration config) {
        return 0;
    }

    public static int getThemeChanged(Configuration config) {
        return 0;
    }

    public static long getThemeChangedFlags(Configuration config) {
        return 0L;
    }

    public static long getUxIconConfig(Configuration config) {
        return 0L;
    }

    public static void setAccessibleChanged(Configuration config, int changed) {
    }

    public static void setThemeChanged(Configuration config, int changed) {
    }

    public static void setThemeChangedFlags(Configuration config, long flags) {
    }

    public static void setUxIconConfig(Configuration config, long uxIconConfig) {
    }
}
