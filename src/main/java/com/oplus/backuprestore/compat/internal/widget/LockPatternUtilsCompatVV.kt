/*
 * Answers the password and quality queries through an OplusLockPatternUtils instance created with
 * this object, while the pattern query still uses the static LockPatternUtilsNative call. Every
 * Throwable from a query is logged and mapped to false, or to -1 for quality. getPasswordTypeKey
 * is inherited.
 */
package com.oplus.backuprestore.compat.internal.widget

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.os.OplusLockPatternUtils

class LockPatternUtilsCompatVV : LockPatternUtilsCompatVR() {
    /**
     * This is created eagerly in the constructor, outside any try block, so a failure here
     * surfaces when the class is instantiated rather than being mapped to a default.
     */
    val utils = OplusLockPatternUtils()

    override fun isLockPasswordEnabled(userId: Int): Boolean {
        return try {
            utils.isLockPasswordEnabled(userId)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "isLockPasswordEnabled exception:$e")
            false
        }
    }

    override fun getKeyguardStoredPasswordQuality(userId: Int): Int {
        return try {
            utils.getKeyguardStoredPasswordQuality(userId)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "getKeyguardStoredPasswordQuality exception:$e")
            -1
        }
    }

    override fun isLockPatternEnabled(userId: Int): Boolean {
        return try {
            // Pattern state comes from the static API, not from utils, so this answer and the two
            // password queries come from different sources.
            com.heytap.compat.internal.widget.LockPatternUtilsNative.isLockPatternEnabled(userId)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "isLockPatternEnabled exception:$e")
            false
        }
    }

    companion object {
        private const val TAG = "LockPatternUtilsCompatVV"
    }
}
