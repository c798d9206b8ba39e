/*
 * Replaces the vendor helper with the platform LockPatternUtils and passes userId through to its
 * per-user methods. Unlike the parent, it does not check encryption first. A failed helper
 * creation yields null and therefore false or -1, and Exceptions from the queries are logged and
 * mapped to the same defaults. getPasswordTypeKey and the parent's getOppoLockPatternUtils are
 * inherited unchanged.
 */
package com.oplus.backuprestore.compat.internal.widget

import com.android.internal.widget.LockPatternUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

open class LockPatternUtilsCompatVM : LockPatternUtilsCompatVL() {

    @Volatile
    private var utils: LockPatternUtils? = null

    override fun isLockPasswordEnabled(userId: Int): Boolean {
        return try {
            getLockPatternUtils()?.isLockPasswordEnabled(userId) ?: false
        } catch (e: Exception) {
            BackupLogger.w(TAG, "isLockPasswordEnabled exception:$e")
            false
        }
    }

    override fun getKeyguardStoredPasswordQuality(userId: Int): Int {
        return try {
            getLockPatternUtils()?.getKeyguardStoredPasswordQuality(userId) ?: -1
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getKeyguardStoredPasswordQuality exception:$e")
            -1
        }
    }

    /**
     * Creation catches Throwable, unlike the queries, so even an Error during construction is
     * logged and gives null.
     */
    fun getLockPatternUtils(): LockPatternUtils? {
        if (utils == null) {
            try {
                utils = LockPatternUtils(SdkCompatColorOSApplication.getAppContext())
            } catch (e: Throwable) {
                BackupLogger.w(TAG, "get lock pattern utils fail. e:$e")
            }
        }
        return utils
    }

    override fun isLockPatternEnabled(userId: Int): Boolean {
        return try {
            getLockPatternUtils()?.isLockPatternEnabled(userId) ?: false
        } catch (e: Exception) {
            BackupLogger.w(TAG, "isLockPatternEnabled exception:$e")
            false
        }
    }

    companion object {
        private const val TAG = "LockPatternUtilsCompatVM"
    }
}
