/*
 * Overrides lock-screen queries from LockPatternUtilsCompatVR so that they read through
 * LockPatternUtilsNative, returning a fallback when the native call throws. The two enabled checks
 * report false and the quality lookup reports -1 after a warning log, so a caller cannot tell an
 * error from a disabled lock without the log.
 */
package com.oplus.backuprestore.compat.internal.widget

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.heytap.compat.internal.widget.LockPatternUtilsNative

@TargetApi(Build.VERSION_CODES.R)
open class LockPatternUtilsCompatV113 : LockPatternUtilsCompatVR() {

    companion object {
        const val LOG_TAG = "LockPatternUtilsCompatV113"
    }


    override fun isLockPatternEnabled(userId: Int): Boolean {
        try {
            return LockPatternUtilsNative.isLockPatternEnabled(userId)
        } catch (e: Exception){
            BackupLogger.w(LOG_TAG, "isLockPatternEnabled exception:$e")
        }
        return false
    }

    override fun isLockPasswordEnabled(userId: Int): Boolean {
        try {
            return LockPatternUtilsNative.isLockPasswordEnabled(userId)
        } catch (e: Exception){
            BackupLogger.w(LOG_TAG, "isLockPasswordEnabled exception:$e")
        }
        return false
    }

    /**
     * The value -1 appears only on an exception. Any value the native call returns passes through
     * unchanged.
     */
    override fun getKeyguardStoredPasswordQuality(userHandler: Int): Int {
        try {
            return LockPatternUtilsNative.getKeyguardStoredPasswordQuality(userHandler)
        } catch (e: Exception){
            BackupLogger.w(LOG_TAG, "getKeyguardStoredPasswordQuality exception:$e")
        }
        return -1
    }
}
