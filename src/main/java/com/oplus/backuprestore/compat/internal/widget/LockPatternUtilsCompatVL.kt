/*
 * Answers the lock-screen queries through the vendor OppoLockPatternUtils, which is created lazily
 * from the application context and then reused. On encrypted devices the password, pattern and
 * quality queries return false or -1 without touching that helper. Otherwise, any Throwable from
 * the query is logged and turned into the same defaults. The userId argument is ignored, because
 * the helper's calls here take none. getPasswordTypeKey returns a fixed settings key.
 */
package com.oplus.backuprestore.compat.internal.widget

import com.oppo.widget.OppoLockPatternUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

open class LockPatternUtilsCompatVL : ILockPatternUtilsCompat {

    /**
     * This is the cached helper. It stays null after a failed construction, so the next query
     * tries to create it again.
     */
    @Volatile
    var oppoUtils: OppoLockPatternUtils? = null

    override fun getPasswordTypeKey(): String {
        return "lockscreen.password_type"
    }

    override fun isLockPasswordEnabled(userId: Int): Boolean {
        // This check comes first, so encrypted devices return false before the helper is ever
        // created.
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            return false
        }
        return try {
            // A null helper, left by a failed creation, also yields false.
            getOppoLockPatternUtils()?.isLockPasswordEnabled() ?: false
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "isLockPasswordEnabled exception:$e")
            false
        }
    }

    override fun getKeyguardStoredPasswordQuality(userId: Int): Int {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            // -1 is the value every class in this hierarchy returns when the quality cannot be
            // read.
            return -1
        }
        return try {
            getOppoLockPatternUtils()?.getKeyguardStoredPasswordQuality() ?: -1
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "getKeyguardStoredPasswordQuality exception:$e")
            -1
        }
    }

    /**
     * Construction is retried on each call until it succeeds; after that, the same instance is
     * returned. The result is null while construction keeps failing.
     */
    fun getOppoLockPatternUtils(): OppoLockPatternUtils? {
        if (oppoUtils == null) {
            try {
                oppoUtils = OppoLockPatternUtils(SdkCompatColorOSApplication.getAppContext())
            } catch (e: Throwable) {
                BackupLogger.w(TAG, "get lock pattern utils fail. e:$e")
            }
        }
        return oppoUtils
    }

    override fun isLockPatternEnabled(userId: Int): Boolean {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            return false
        }
        return try {
            getOppoLockPatternUtils()?.isLockPatternEnabled() ?: false
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "isLockPatternEnabled exception:$e")
            false
        }
    }

    companion object {
        private const val TAG = "LockPatternUtilsCompatVL"
    }
}
