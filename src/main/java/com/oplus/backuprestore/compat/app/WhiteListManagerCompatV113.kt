/*
 * Adds and removes a package's stage protection through a lazily created OplusWhiteListManager,
 * passing the timeout on add. Both public methods go through getWhiteListManager and skip the call
 * silently when no manager could be built. Exceptions and NoSuchMethodError are logged as
 * warnings, so callers never see a failure.
 */
package com.oplus.backuprestore.compat.app

import android.app.OplusWhiteListManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication

class WhiteListManagerCompatV113 : IWhiteListManagerCompat {

    private val mContext = SdkCompatO2OSApplication.getAppContext()

    /**
     * Volatile so that a manager built on one thread is visible to others; two threads may still
     * each build one, and the last write wins.
     */
    @Volatile
    private var mManager: OplusWhiteListManager? = null

    override fun addToWhiteList(pkgName: String, timeout: Long) {
        try {
            getWhiteListManager()?.addStageProtectInfo(pkgName, timeout)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "addStageProtectInfo exception:$e")
        } catch (e: NoSuchMethodError) {
            BackupLogger.warn(TAG, "addStageProtectInfo exception:$e")
        }
    }

    override fun removeFromWhiteList(pkgName: String) {
        try {
            getWhiteListManager()?.removeStageProtectInfo(pkgName)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "removeStageProtectInfo exception:$e")
        } catch (e: NoSuchMethodError) {
            BackupLogger.warn(TAG, "removeStageProtectInfo exception:$e")
        }
    }

    private fun getWhiteListManager(): OplusWhiteListManager? {
        // A failed creation leaves mManager null, so the next call tries again rather than keeping
        // the failure.
        if (mManager == null) {
            try {
                mManager = OplusWhiteListManager(mContext)
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "Throwable e:$e")
            }
        }
        return mManager
    }

    companion object {
        private const val TAG = "WhiteListManagerCompatV113"

    }
}
