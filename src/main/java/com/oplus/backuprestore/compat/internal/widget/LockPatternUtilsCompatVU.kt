/*
 * Uses the same static LockPatternUtilsNative calls as its parent but catches Throwable, so Errors
 * as well as Exceptions are logged and reported as false or -1. The class is not open, so nothing
 * can override these queries further. getPasswordTypeKey is still inherited.
 */
package com.oplus.backuprestore.compat.internal.widget

import com.heytap.compat.internal.widget.LockPatternUtilsNative

import com.oplus.backuprestore.common.utils.BackupLogger

class LockPatternUtilsCompatVU : LockPatternUtilsCompatVR() {
    override fun isLockPasswordEnabled(userId: Int): Boolean {
        return try {
            LockPatternUtilsNative.isLockPasswordEnabled(userId)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "isLockPasswordEnabled exception:$e")
            false
        }
    }

    override fun getKeyguardStoredPasswordQuality(userId: Int): Int {
        return try {
            // For example, an Error thrown by this call returns -1 here, whereas the same Error
            // would propagate from the parent.
            LockPatternUtilsNative.getKeyguardStoredPasswordQuality(userId)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "getKeyguardStoredPasswordQuality exception:$e")
            -1
        }
    }

    override fun isLockPatternEnabled(userId: Int): Boolean {
        return try {
            LockPatternUtilsNative.isLockPatternEnabled(userId)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "isLockPatternEnabled exception:$e")
            false
        }
    }

    companion object {
        private const val TAG = "LockPatternUtilsCompatVU"
    }
}
