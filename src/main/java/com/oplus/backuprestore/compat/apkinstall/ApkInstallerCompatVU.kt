/*
 * Uninstalls a package through PackageDeleteHelper and blocks the calling thread until the delete
 * callback fires. The waiting thread and the callback share deleteLock, and the finish flag tells
 * the thread when to stop waiting. The result is true only when the callback's return code is 1.
 */
package com.oplus.backuprestore.compat.apkinstall

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import packagedelete.PackageDeleteCallback
import packagedelete.PackageDeleteHelper

open class ApkInstallerCompatVU(context: Context) : ApkInstallerCompatVT(context) {
    private val packageManager = context.packageManager

    companion object {
        const val TAG = "ApkInstallerCompatVU"
    }

    /**
     * finish is checked under the lock, so a callback that fires before wait() is not missed. The
     * loop also covers spurious wakeups. If deletePackage throws, result stays -1 and the method
     * returns false.
     */
    override fun uninstallPackage(pkgName: String): Boolean {
        val callback = UninstallCallback()
        try {
            PackageDeleteHelper.deletePackage(pkgName, callback, 0)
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

    /**
     * The callback is an inner class so that it can lock and notify the outer instance's
     * deleteLock.
     */
    inner class UninstallCallback : PackageDeleteCallback {
        var result = -1
        var finish = false
        /**
         * finish and result are set under the lock before notifyAll, so the woken thread sees both
         * values.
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
