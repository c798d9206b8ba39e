/*
 * At API 34, clearing user data moves to the oplusx sysapi ActivityManagerNative, while removeTask
 * stays on the compat ActivityManagerNative. forceStopPackage is inherited, so it still uses
 * V113's Athena intent. The synchronous clear lets one caller through at a time, waits on this
 * class's lock until its ClearDataListener reports, and returns the reported success flag.
 * runCatching turns any failure into a log line plus false, or just a log line.
 */
package com.oplus.backuprestore.compat.app

import android.util.Log
import androidx.annotation.RequiresApi
import app.pkg.PackageRemoveObserver
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.app.ActivityManagerNative
import com.oplusx.sysapi.app.ActivityManagerNative as SysApiActivityManagerNative
import com.oplusx.sysapi.app.ActivityManagerNative.ClearDataListener
import kotlin.jvm.Synchronized

@RequiresApi(34)
class ActivityManagerCompatVU : ActivityManagerCompatV113() {

    companion object {
        private const val TAG = "ActivityManagerCompatVU"

        private fun notifyRemoveCompleted(
            observer: PackageRemoveObserver?,
            packageName: String,
            result: Boolean
        ) {
            // A null observer makes the callback do nothing.
            observer?.onRemoveCompleted(packageName, result)
        }
    }

    /**
     * This lock is private to this level because each ancestor's lock is private.
     */
    private val lock = Object()

    @Synchronized
    override fun clearApplicationUserDataSync(pkgName: String, userId: Int): Boolean {
        // runCatching catches any Throwable, so a failed start is logged and the method returns
        // false instead of throwing.
        return kotlin.runCatching {
            val observer = ClearUserDataObserver()
            SysApiActivityManagerNative.clearApplicationUserData(pkgName, false, observer, userId)
            synchronized(lock) {
                while (!observer.completed) {
                    try {
                        // An interrupt is logged and the loop waits again, leaving the thread's
                        // interrupt status cleared.
                        lock.wait()
                    } catch (e: InterruptedException) {
                        Log.w(TAG, "InterruptedException e:$e")
                    }
                }
            }
            // The value of the block, and so the method's result on success, is the callback's
            // success flag.
            observer.succeeded
        }.onFailure {
            BackupLogger.warnObject(
                TAG,
                "clearApplicationUserDataAsync, pkg:${pkgName}, exception:${it}"
            )
        }.getOrDefault(false)

    }

    override fun clearApplicationUserData(
        pkgName: String,
        userId: Int,
        observer: PackageRemoveObserver?
    ) {
        // Only a failure while starting the clear is caught here. The outcome arrives later
        // through observer, or is dropped if observer is null.
        val exception =
            kotlin.runCatching {
                SysApiActivityManagerNative.clearApplicationUserData(pkgName, false, { packageName: String, result: Boolean ->
                    notifyRemoveCompleted(observer, packageName, result)
                }, userId)
            }.exceptionOrNull()
        if (exception != null) {
            BackupLogger.errorObject(
                TAG,
                "clearApplicationUserData, pkg:$pkgName, exception:${exception.message}"
            )
        }
    }

    override fun removeTask(userId: Int): Boolean {
        return kotlin.runCatching {
            // Uses the compat ActivityManagerNative, not the sysapi one imported as
            // SysApiActivityManagerNative.
            ActivityManagerNative.removeTask(userId)
        }.onFailure {
            BackupLogger.error(TAG, "removeTask exception:${it.message}")
        }.getOrDefault(false)
    }

    /**
     * Its fields are written under lock, which the waiting loop uses to recheck completed.
     */
    inner class ClearUserDataObserver : ClearDataListener {
        /**
         * Both flags are set together under lock before notifyAll wakes the waiting loop.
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
