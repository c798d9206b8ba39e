// Stand-in for the older device OS compat library's OS version lookup; a stock phone reports no vendor OS version (0).
package com.heytap.compat.os;

public final class OsUtils {
    public static final int MIN_VERSION = 0;

    private OsUtils() {
    }

    public static int currentOsVersion() {
        return 0;
    }
}
