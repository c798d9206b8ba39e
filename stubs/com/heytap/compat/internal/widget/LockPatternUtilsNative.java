// Stand-in for the older device OS compat library's lock-screen queries: a stock phone here has no lock screen credential set.
package com.heytap.compat.internal.widget;

import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class LockPatternUtilsNative {
    private LockPatternUtilsNative() {
    }

    public static int getKeyguardStoredPasswordQuality(int userId) throws UnSupportedApiVersionException {
        return 0;
    }

    public static boolean isLockPatternEnabled(int userId) throws UnSupportedApiVersionException {
        return false;
    }

    public static boolean isLockPasswordEnabled(int userId) throws UnSupportedApiVersionException {
        return false;
    }
}
