// Stand-in for the device OS's LockPatternUtils wrapper: forwards to the framework's LockPatternUtils.
package com.calvofen.inner.internal.widget;

import android.content.Context;
import android.provider.Settings;
import com.android.internal.widget.LockPatternUtils;

public class LockPatternUtilsWrapper {
    private final Context mContext;
    private final LockPatternUtils mUtils;

    public LockPatternUtilsWrapper(Context context) {
        mContext = context;
        mUtils = new LockPatternUtils(context);
    }

    public LockPatternUtils getLockPatternUtils() {
        return mUtils;
    }

    public int getKeyguardStoredPasswordQuality(int userId) {
        return mUtils.getKeyguardStoredPasswordQuality(userId);
    }

    public boolean isLockPasswordEnabled(int userId) {
        return mUtils.isLockPasswordEnabled(userId);
    }

    public boolean isLockScreenDisabled(int userId) {
        return mUtils.isLockScreenDisabled(userId);
    }

    public boolean isSecure(int userId) {
        return mUtils.isSecure(userId);
    }

    /** Whether touches vibrate, from the system setting. */
    public boolean isTactileFeedbackEnabled() {
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
    }

    public boolean isVisiblePatternEnabled(int userId) {
        return mUtils.isVisiblePatternEnabled(userId);
    }

    public void reportSuccessfulPasswordAttempt(int userId) {
        mUtils.reportSuccessfulPasswordAttempt(userId);
    }

    public long setLockoutAttemptDeadline(int userId, int timeoutMs) {
        return mUtils.setLockoutAttemptDeadline(userId, timeoutMs);
    }
}
