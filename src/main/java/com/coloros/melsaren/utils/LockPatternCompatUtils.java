/*
 * Answers lock-screen queries (stored password quality, whether a pattern or password lock is on)
 * through whichever helper fits the running Android version. Each query first tries the static
 * LockPatternUtilsNative call when VersionUtils.isR() holds. If that throws
 * UnSupportedApiVersionException, it logs and falls through. Otherwise it uses LockPatternUtils
 * above SDK level 22, and OppoLockPatternUtils at 22 or below.
 */
package com.coloros.melsaren.utils;

import android.content.Context;
import android.os.Build;

import com.android.internal.widget.LockPatternUtils;
import com.coloros.foundation.util.Logger2;
import com.heytap.compat.internal.widget.LockPatternUtilsNative;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;
import com.oppo.widget.OppoLockPatternUtils;

public class LockPatternCompatUtils {
    private static final String TAG = "LockPatternCompatUtils";
    private LockPatternUtils mLockPatternUtils;
    private OppoLockPatternUtils mOppoLockPatternUtils;

    /**
     * Only one helper is built and the other field stays null. Every query repeats the same
     * SDK_INT > 22 test, so it always reaches the helper that exists.
     */
    public LockPatternCompatUtils(Context context) {
        if (Build.VERSION.SDK_INT > 22) {
            this.mLockPatternUtils = new LockPatternUtils(context);
        } else {
            this.mOppoLockPatternUtils = new OppoLockPatternUtils(context);
        }
    }

    public int getKeyguardStoredPasswordQuality(int userId) {
        // Only the unsupported-API exception is caught, so the older helpers can answer instead.
        // Any other exception propagates.
        if (VersionUtils.isR()) {
            try {
                return LockPatternUtilsNative.getKeyguardStoredPasswordQuality(userId);
            } catch (UnSupportedApiVersionException e) {
                Logger2.e(TAG, "getKeyguardStoredPasswordQuality" + e.getMessage());
            }
        }
        if (Build.VERSION.SDK_INT > 22) {
            return this.mLockPatternUtils.getKeyguardStoredPasswordQuality(userId);
        }
        // The older helper takes no user id, so userId is ignored on this path.
        return this.mOppoLockPatternUtils.getKeyguardStoredPasswordQuality();
    }

    public boolean isLockPatternEnabled(int userId) {
        if (VersionUtils.isR()) {
            try {
                return LockPatternUtilsNative.isLockPatternEnabled(userId);
            } catch (UnSupportedApiVersionException e) {
                Logger2.e(TAG, "isLockPatternEnabled" + e.getMessage());
            }
        }
        if (Build.VERSION.SDK_INT > 22) {
            return this.mLockPatternUtils.isLockPatternEnabled(userId);
        }
        return this.mOppoLockPatternUtils.isLockPatternEnabled();
    }

    public boolean isLockPasswordEnabled(int userId) {
        if (VersionUtils.isR()) {
            try {
                return LockPatternUtilsNative.isLockPasswordEnabled(userId);
            } catch (UnSupportedApiVersionException e) {
                Logger2.e(TAG, "isLockPasswordEnabled" + e.getMessage());
            }
        }
        if (Build.VERSION.SDK_INT > 22) {
            return this.mLockPatternUtils.isLockPasswordEnabled(userId);
        }
        return this.mOppoLockPatternUtils.isLockPasswordEnabled();
    }
}
