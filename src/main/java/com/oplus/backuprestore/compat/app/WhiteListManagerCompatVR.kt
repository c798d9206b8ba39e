/*
 * Adds packages to a system whitelist with a grace period and removes them again, through an
 * OplusWhiteListManager created from the application context. getManager builds the manager lazily
 * and keeps it in a field. Both operations go through getManager and do nothing when it returns
 * null. Any exception or missing method is logged as a warning instead of reaching the caller.
 */
package com.oplus.backuprestore.compat.app

import android.app.OplusWhiteListManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

class WhiteListManagerCompatVR : IWhiteListManagerCompat {

    companion object {
        const val TAG = "WhiteListManagerCompatVR"
    }

    @Volatile
    private var manager: OplusWhiteListManager? = null
    private val context = SdkCompatColorOSApplication.getAppContext()
    /**
     * Add an app to system whitelist.
     *
     * @param pkgName The app package name
     */
    override fun addToWhiteList(pkgName: String, gracePeriod: Long) {
        try {
            getManager()?.addStageProtectInfo(pkgName, gracePeriod)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "addStageProtectInfo exception:$e")
        } catch (e: NoSuchMethodError) {
            // This separate catch is needed because NoSuchMethodError does not extend Exception;
            // it fires when the loaded manager class has no such method.
            BackupLogger.w(TAG, "addStageProtectInfo exception:$e")
        }
    }
    /**
     * Remove an app from system whitelist.
     *
     * @param pkgName The app package name
     */
    override fun removeFromWhiteList(pkgName: String) {
        try {
            getManager()?.removeStageProtectInfo(pkgName)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "removeStageProtectInfo exception:$e")
        } catch (e: NoSuchMethodError) {
            BackupLogger.w(TAG, "removeStageProtectInfo exception:$e")
        }
    }

    fun getManager(): OplusWhiteListManager? {
        // The field stays null after a failed construction, so every later call attempts
        // construction again.
        if (manager == null) {
            try {
                manager = OplusWhiteListManager(context)
            } catch (e: Throwable) {
                BackupLogger.w(TAG, "Throwable e:$e")
            }
        }
        return manager
    }

}
