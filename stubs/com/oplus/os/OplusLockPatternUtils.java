// Stand-in for the device OS's lock-screen helper: a stock phone here has no lock screen credential set.
package com.oplus.os;

public class OplusLockPatternUtils {
    public boolean isLockPasswordEnabled(int userId) {
        return false;
    }

    /** 0: no password quality (nothing set). */
    public int getKeyguardStoredPasswordQuality(int userId) {
        return 0;
    }
}
