/*
 * Adds packages to a system whitelist with a grace period and removes them again, through an
 * OppoWhiteListManager built from the application context. getManager creates the manager on first
 * use and caches it in a field. Both operations fetch it through getManager and skip the call when
 * it is null. Failures are logged as warnings and never rethrown.
 */
package com.oplus.backuprestore.compat.app

import android.app.OppoWhiteListManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

class WhiteListManagerCompatVL : IWhiteListManagerCompat {

    companion object {
        const val TAG = "WhiteListManagerCompatVL"
    }

    @Volatile
    private var manager: OppoWhiteListManager? = null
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

    fun getManager(): OppoWhiteListManager? {
        // A failed construction leaves the field null, so the next call tries again instead of
        // remembering the failure.
        if (manager == null) {
            try {
                manager = OppoWhiteListManager(context)
            } catch (e: Throwable) {
                BackupLogger.w(TAG, "Throwable e:$e")
            }
        }
        return manager
    }

}
