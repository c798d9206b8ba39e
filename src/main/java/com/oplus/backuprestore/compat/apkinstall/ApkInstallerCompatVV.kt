/*
 * Performs the same blocking uninstall as its parent class, but through
 * OplusPackageManager.deletePackage with a wrapper IPackageDeleteObserver. The observer sets
 * finish and result under deleteLock and wakes the waiting thread. The uninstall succeeds only
 * when the return code is 1. Installing is inherited unchanged.
 */
package com.oplus.backuprestore.compat.apkinstall

import android.content.Context
import android.content.pm.OplusPackageManager
import androidx.annotation.Keep
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.content.pm.IPackageDeleteObserver

class ApkInstallerCompatVV(context: Context) : ApkInstallerCompatVU(context) {

    /**
     * One OplusPackageManager is built per installer from the given context and is reused for
     * every uninstall.
     */
    private val oplusPackageManager = OplusPackageManager(context)

    companion object {
        const val TAG = "ApkInstallerCompatVV"
    }

    /**
     * If the observer never fires, the wait loop does not return. An exception from deletePackage
     * leaves result at -1, and the method returns false.
     */
    override fun uninstallPackage(pkgName: String): Boolean {
        val callback = PackageDeleteObserver()
        try {
            oplusPackageManager.deletePackage(pkgName, callback, 0)
            synchronized(deleteLock) {
                while (!callback.finish) {
                    BackupLogger.info(TAG, "wait for uninstall")
                    (deleteLock as Object).wait()
                }
            }
        } catch (t: Throwable) {
            BackupLogger.warnObject(TAG, "uninstallPackage e:$t")
        }
        return callback.result == 1
    }

    @Keep
    inner class PackageDeleteObserver : IPackageDeleteObserver {
        var result = -1
        var finish = false
        /**
         * The fields are set under the lock before notifyAll, so the thread waiting in
         * uninstallPackage sees the final values.
         */
        override fun packageDeleted(pkgName: String?, retureCode: Int) {
            synchronized(deleteLock) {
                finish = true
                result = retureCode
                (deleteLock as Object).notifyAll()
            }
        }
    }
}
