// Stand-in for the older device OS's lock-screen helper: a stock phone here has no lock screen credential set.
package com.oppo.widget;

import android.content.Context;

public class OppoLockPatternUtils {
    public OppoLockPatternUtils(Context context) {
    }

    public boolean isLockPasswordEnabled() {
        return false;
    }

    public boolean isLockPatternEnabled() {
        return false;
    }

    /** 0: no password quality (nothing set). */
    public int getKeyguardStoredPasswordQuality() {
        return 0;
    }
}
