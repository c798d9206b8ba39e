package com.oplus.backuprestore.compat.internal.widget

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import lockwrapper.LockPatternUtilsWrapper

@TargetApi(Build.VERSION_CODES.R)
open class LockPatternUtilsCompatV113 : ILockPatternUtilsCompat {

    companion object {
        const val LOG_TAG = "LockPatternUtilsCompatV113"
    }


    /**
     * Any failure reads as "not enabled", which callers cannot tell apart from a user with no
     * pattern set.
     */
    override fun isLockPatternEnabled(userId: Int): Boolean {
        try {
            return LockPatternUtilsWrapper.isLockPatternEnabled(userId)
        } catch (e: Exception){
            BackupLogger.w(LOG_TAG, "isLockPatternEnabled exception:$e")
        }
        return false
    }

    override fun isLockPasswordEnabled(userId: Int): Boolean {
        try {
            return LockPatternUtilsWrapper.isLockPasswordEnabled(userId)
        } catch (e: Exception){
            BackupLogger.w(LOG_TAG, "isLockPasswordEnabled exception:$e")
        }
        return false
    }

    override fun getKeyguardStoredPasswordQuality(userHandler: Int): Int {
        try {
            return LockPatternUtilsWrapper.getKeyguardStoredPasswordQuality(userHandler)
        } catch (e: Exception){
            BackupLogger.w(LOG_TAG, "getKeyguardStoredPasswordQuality exception:$e")
        }
        // -1 is this class's fallback when the wrapper throws.
        return -1
    }
}
