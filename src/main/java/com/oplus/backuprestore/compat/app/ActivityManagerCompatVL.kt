/*
 * Base implementation that reaches hidden ActivityManager methods through reflection. Each method
 * is looked up by name with explicit parameter types. The asynchronous clear passes the caller's
 * observer straight through. The synchronous clear passes an inner observer instead, then blocks
 * on a private lock until that observer's callback sets completed and calls notifyAll. Subclasses
 * override these calls level by level.
 */
package com.oplus.backuprestore.compat.app

import android.app.ActivityManager
import android.content.Context
import android.content.pm.IPackageDataObserver
import app.pkg.PackageRemoveObserver
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

open class ActivityManagerCompatVL : IActivityManagerCompat {
    /**
     * The context and the ActivityManager are fetched once per instance, when it is constructed.
     */
    private val context: Context = SdkCompatColorOSApplication.getAppContext()
    private var activityManager: ActivityManager
    /**
     * Monitor shared by clearApplicationUserDataSync and ClearUserDataObserver. It is private, so
     * each subclass that waits declares its own.
     */
    private val lock = Object()

    init {
        activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    override fun clearApplicationUserData(
        pkgName: String,
        userId: Int,
        observer: PackageRemoveObserver?
    ) {
        // userId is ignored. The lookup targets clearApplicationUserData(String,
        // IPackageDataObserver), and observer is passed as that second argument.
        ReflectUtils2.invokeMethodByNameWithParams(
            activityManager, ActivityManager::class.java.name,
            "clearApplicationUserData",
            arrayOf<Class<*>>(String::class.java, IPackageDataObserver::class.java),
            arrayOf(pkgName, observer)
        )
    }

    override fun forceStopPackage(pkgName: String, userId: Int, reason: String?) {
        // Only the package name is passed. userId and reason are ignored.
        ReflectUtils2.invokeMethodByNameWithParams(
            activityManager, ActivityManager::class.java.name,
            "forceStopPackage",
            arrayOf(String::class.java),
            arrayOf(pkgName)
        )
    }

    override fun clearApplicationUserDataSync(pkgName: String, userId: Int): Boolean {
        val observer = ClearUserDataObserver()
        val started = ReflectUtils2.invokeMethodByNameWithParams(
            activityManager, ActivityManager::class.java.name,
            "clearApplicationUserData",
            arrayOf<Class<*>>(String::class.java, IPackageDataObserver::class.java),
            arrayOf(pkgName, observer)
        )
        // Any result other than Boolean true, including null, counts as not started. In that case
        // the method returns false without waiting.
        if (started != true) {
            BackupLogger.warn(TAG, "clearApplicationUserDataAsync not started for $pkgName")
            return false
        }
        // Block until the observer reports that the data was removed
        synchronized(lock) {
            // completed is checked again under the lock on every pass. A callback that ran before
            // wait() is therefore not missed, and a spurious wakeup simply waits again.
            while (!observer.completed) {
                try {
                    BackupLogger.debug(TAG, "wait lock here  -- clearApplicationUserDataAsync ")
                    lock.wait()
                } catch (e: InterruptedException) {
                    BackupLogger.warn(TAG, "clearApplicationUserDataAsync exception:" + e.message)
                    // Puts the interrupt flag back before giving up with false.
                    Thread.currentThread().interrupt()
                    return false
                }
            }
        }
        BackupLogger.debug(TAG, "clearApplicationUserDataAsync complete")
        // Once the loop exits, completed is true, so this returns true whatever succeeded value
        // the callback received.
        return observer.completed
    }

    override fun removeTask(userId: Int): Boolean {
        val pn = "android.app.ActivityManager"
        val mn = "removeTask"
        // Integer.TYPE selects the primitive int parameter, not java.lang.Integer.
        val pt = arrayOf<Class<*>>(Integer.TYPE)
        val pv = arrayOf<Any?>(userId)
        val result = ReflectUtils2.invokeMethodByNameWithParams(activityManager, pn, mn, pt, pv)
        // A null or non-Boolean result becomes false.
        return (result as? Boolean) ?: false
    }

    override fun setAppOpsMode(pkgName: String, userId: Int, opMode: Int, reason: String?) {
        BackupLogger.debug(TAG, "removeTask not support")
    }

    inner class ClearUserDataObserver : IPackageDataObserver.Stub() {
        /**
         * Written by the callback and read by the waiting loop, both while holding lock.
         */
        var completed: Boolean = false
        override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
            synchronized(lock) {
                completed = true
                lock.notifyAll()
                BackupLogger.infoObject(
                    TAG,
                    "ClearUserDataObserver onRemoveCompleted packageName =$packageName,succeeded =$succeeded"
                )
            }
        }
    }

    companion object {
        private const val TAG = "ActivityManagerCompatVL"
    }
}
