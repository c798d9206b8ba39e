/*
 * Marked for API level 30, this class routes the three lock-screen queries to static methods of
 * LockPatternUtilsNative with the given userId. It bypasses the cached helpers of its parents. An
 * Exception from any call is logged and becomes false, or -1 for quality; an Error is not caught.
 * getPasswordTypeKey is inherited.
 */
package com.oplus.backuprestore.compat.internal.widget

import com.heytap.compat.internal.widget.LockPatternUtilsNative

import android.annotation.TargetApi
import com.oplus.backuprestore.common.utils.BackupLogger

@TargetApi(30)
open class LockPatternUtilsCompatVR : LockPatternUtilsCompatVM() {
    override fun isLockPasswordEnabled(userId: Int): Boolean {
        var isLockPasswordEnabled: Boolean
        try {
            // No instance or cache is involved; each call goes straight to the static API.
            isLockPasswordEnabled = LockPatternUtilsNative.isLockPasswordEnabled(userId)
        } catch (e: Exception) {
            isLockPasswordEnabled = false
            BackupLogger.w(TAG, "isLockPasswordEnabled exception:$e")
        }
        return isLockPasswordEnabled
    }

    override fun getKeyguardStoredPasswordQuality(userId: Int): Int {
        return try {
            // Quality uses the same try-expression pattern as the boolean queries, with -1 as the
            // failure value.
            LockPatternUtilsNative.getKeyguardStoredPasswordQuality(userId)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getKeyguardStoredPasswordQuality exception:$e")
            -1
        }
    }

    override fun isLockPatternEnabled(userId: Int): Boolean {
        var isLockPatternEnabled: Boolean
        try {
            isLockPatternEnabled = LockPatternUtilsNative.isLockPatternEnabled(userId)
        } catch (e: Exception) {
            isLockPatternEnabled = false
            BackupLogger.w(TAG, "isLockPatternEnabled exception:$e")
        }
        return isLockPatternEnabled
    }

    companion object {
        private const val TAG = "LockPatternUtilsCompatVR"
    }
}
