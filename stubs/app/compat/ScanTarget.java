// Stand-in for the device OS compat library's reflective Configuration bridge (the Q path of ConfigurationCompat): a stock phone's Configuration carries none of the vendor fields, so reads give 0 and writes change nothing.
package app.compat;

import android.content.res.Configuration;

public final class ScanTarget {
    private ScanTarget() {
    }

    public static Object getAccessibleChanged(Configuration config) {
        return 0;
    }

    public static Object getFlipFont(Configuration config) {
        return 0;
    }

    public static Object getFlipFontLegacy(Configuration config) {
        return 0;
    }

    public static Object getThemeChanged(Configuration config) {
        return 0;
    }

    public static Object getThemeChangedFlags(Configuration config) {
        return 0L;
    }

    public static Object getUxIconConfig(Configuration config) {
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
