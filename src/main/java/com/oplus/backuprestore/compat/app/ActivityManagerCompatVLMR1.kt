/*
 * Replaces the reflective clear with ActivityManagerNative.clearApplicationUserData, which also
 * receives the user id. The asynchronous form wraps the caller's PackageRemoveObserver in a lambda
 * listener. The synchronous form waits on its own lock for a ClearUserDataObserver callback and
 * returns the success flag that callback reported.
 */
package com.oplus.backuprestore.compat.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.util.Log
import app.pkg.PackageRemoveObserver
import com.oplus.compat.app.ActivityManagerNative.RemoveCompletedListener
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.app.ActivityManagerNative
import kotlin.jvm.Synchronized

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
open class ActivityManagerCompatVLMR1 : ActivityManagerCompatVL() {

    companion object {
        private const val TAG = "ActivityManagerCompatVLMR1"

        /**
         * A null observer makes the callback do nothing.
         */
        private fun notifyRemoveCompleted(
            observer: PackageRemoveObserver?,
            packageName: String,
            result: Boolean
        ) {
            observer?.onRemoveCompleted(packageName, result)
        }
    }

    /**
     * Separate from the base class's private lock. It pairs the wait below with
     * ClearUserDataObserver.
     */
    private val lock = Object()

    @SuppressLint("LongLogTag")
    @Synchronized
    override fun clearApplicationUserDataSync(pkgName: String, userId: Int): Boolean {
        var result = false
        try {
            val observer = ClearUserDataObserver()
            ActivityManagerNative.clearApplicationUserData(pkgName, false, observer, userId)
            synchronized(lock) {
                while (!observer.completed) {
                    try {
                        // An interrupt is logged and the loop waits again. The call returns only
                        // after the callback, and the thread's interrupt status is left cleared.
                        lock.wait()
                    } catch (e: InterruptedException) {
                        Log.w(TAG, "InterruptedException e:$e")
                    }
                }
            }
            // Unlike the base class, a callback that reports failure gives false here.
            result = observer.succeeded
        } catch (e: Exception) {
            // An exception thrown while starting the clear leaves result at false.
            BackupLogger.warnObject(
                TAG,
                "clearApplicationUserDataAsync, pkg:$pkgName, exception:$e"
            )
        }
        return result
    }

    override fun clearApplicationUserData(
        pkgName: String,
        userId: Int,
        observer: PackageRemoveObserver?
    ) {
        try {
            // The lambda is passed as the RemoveCompletedListener and forwards the system's result
            // to the caller's observer.
            ActivityManagerNative.clearApplicationUserData(pkgName, false, { packageName: String, result: Boolean ->
                notifyRemoveCompleted(observer, packageName, result)
            }, userId)
        } catch (e: Exception) {
            BackupLogger.warnObject(TAG, "clearApplicationUserData, pkg:$pkgName, exception:$e")
        }
    }

    /**
     * completed and succeeded are written under lock and read by the waiting loop.
     */
    inner class ClearUserDataObserver : RemoveCompletedListener {
        /**
         * Both flags are set together under lock, so completed is never seen true with succeeded
         * still stale.
         */
        var completed = false
        var succeeded = false

        override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
            synchronized(lock) {
                completed = true
                this.succeeded = succeeded
                lock.notifyAll()
                BackupLogger.infoObject(
                    TAG,
                    "ClearUserDataObserver onRemoveCompleted packageName:$packageName, result:$succeeded"
                )
            }
        }
    }
}
