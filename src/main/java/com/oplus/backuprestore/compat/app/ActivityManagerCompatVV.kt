/*
 * Routes activity-manager operations for this API level through one OplusActivityManager instance:
 * clearing app user data asynchronously or blocking, and removing a task. The blocking variant
 * hands an inner observer to the manager and then waits on the shared lock until that observer's
 * callback marks it finished, so both sides must synchronize on the same object. Every operation
 * catches exceptions and logs them instead of throwing.
 */
package com.oplus.backuprestore.compat.app

import android.app.OplusActivityManager
import android.os.Build
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import app.pkg.PackageRemoveObserver

@RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
class ActivityManagerCompatVV : ActivityManagerCompatV113() {

    private val oplusActivityManager: OplusActivityManager = OplusActivityManager()
    /**
     * Monitor shared by clearApplicationUserDataSync and ClearUserDataObserverSync; waits and
     * notifications pair up only because both use this object.
     */
    private val lock = Any()

    companion object {
        private const val TAG = "ActivityManagerCompatVV"
    }

    override fun clearApplicationUserData(
        pkgName: String,
        userId: Int,
        observer: PackageRemoveObserver?,
    ) {
        // An exception is only logged, and nothing is reported to the caller's observer from this
        // method.
        kotlin.runCatching {
            oplusActivityManager.clearApplicationUserData(
                pkgName,
                false,
                ClearUserDataObserver(observer),
                userId
            )
        }.onFailure {
            BackupLogger.errorObject(
                TAG,
                "clearApplicationUserData, pkg:$pkgName, exception:${it.message}"
            )
        }
    }

    override fun clearApplicationUserDataSync(pkgName: String, userId: Int): Boolean {
        kotlin.runCatching {
            // A fresh observer per call keeps finished and result from one call out of the next.
            val clearUserDataObserverSync = ClearUserDataObserverSync()
            oplusActivityManager.clearApplicationUserData(
                pkgName,
                false,
                clearUserDataObserverSync,
                userId
            )
            // The loop checks finished while holding the lock, so a callback that fired before
            // this point is not missed: finished is already true and no wait happens. Re-checking
            // after each wakeup also covers spurious wakeups.
            synchronized(lock) {
                while (!clearUserDataObserverSync.finished) {
                    try {
                        (lock as Object).wait()
                    } catch (ex: InterruptedException) {
                        // An interrupt is logged and the loop waits again, so the method returns
                        // only after the callback has set finished.
                        BackupLogger.warn(TAG, "InterruptedException e:$ex")
                    }
                }
            }
            // Returns from the whole method out of the inline runCatching lambda, so the false at
            // the end is reached only when something threw.
            return clearUserDataObserverSync.result
        }.onFailure {
            BackupLogger.warnObject(TAG, "clearApplicationUserDataAsync, pkg:$pkgName, exception:$it")
        }
        return false
    }

    /**
     * Yields the manager's result, or false if the call throws.
     */
    override fun removeTask(taskId: Int): Boolean {
        return kotlin.runCatching {
            oplusActivityManager.removeTask(taskId)
        }.onFailure {
            BackupLogger.error(TAG, "removeTask exception:${it.message}")
        }.getOrDefault(false)
    }

    /**
     * Nested rather than inner, so it holds no outer reference; it logs every completion and
     * forwards it only when an observer was given.
     */
    @Keep
    class ClearUserDataObserver(
        val observer: PackageRemoveObserver?,
    ) : OplusActivityManager.IPackageDataObserver {

        override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
            BackupLogger.infoObject(
                TAG,
                "ClearUserDataObserver onRemoveCompleted packageName:$packageName, result:$succeeded"
            )
            observer?.onRemoveCompleted(packageName, succeeded)
        }
    }

    /**
     * Inner so it can use the outer lock; finished and result are written only while holding it,
     * which makes them visible to the waiting thread.
     */
    @Keep
    inner class ClearUserDataObserverSync : OplusActivityManager.IPackageDataObserver {
        var finished = false
        var result = false

        override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
            synchronized(lock) {
                finished = true
                result = succeeded
                (lock as Object).notifyAll()
                BackupLogger.infoObject(
                    TAG,
                    "ClearUserDataObserverSync onRemoveCompleted packageName:$packageName, result:$succeeded"
                )
            }
        }
    }
}
