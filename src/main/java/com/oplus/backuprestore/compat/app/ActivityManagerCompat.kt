/*
 * Sends every IActivityManagerCompat call, with its arguments unchanged, to a proxy object and
 * returns whatever the proxy returns. The proxy is created once for the whole process, on the
 * first call to getInstance, by building ActivityManagerCompatProxy from its class name. Callers
 * reach the shared object only through getInstance.
 */
package com.oplus.backuprestore.compat.app

import app.pkg.PackageRemoveObserver
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class ActivityManagerCompat(private val proxy: IActivityManagerCompat) : IActivityManagerCompat {

    override fun clearApplicationUserData(
        pkgName: String,
        userId: Int,
        observer: PackageRemoveObserver?
    ) {
        proxy.clearApplicationUserData(pkgName, userId, observer)
    }

    override fun forceStopPackage(pkgName: String, userId: Int, reason: String?) {
        proxy.forceStopPackage(pkgName, userId, reason)
    }

    override fun clearApplicationUserDataSync(pkgName: String, userId: Int): Boolean {
        return proxy.clearApplicationUserDataSync(pkgName, userId)
    }

    override fun removeTask(userId: Int): Boolean {
        return proxy.removeTask(userId)
    }

    override fun setAppOpsMode(pkgName: String, userId: Int, opMode: Int, reason: String?) {
        proxy.setAppOpsMode(pkgName, userId, opMode, reason)
    }

    companion object {
        /**
         * Mode names kept here as shared constants. Nothing in this class reads them.
         */
        const val RESTORE_MODE = "restore"
        const val BACKUP_MODE = "backup"
        const val PC_BACKUP_MODE = "pc_backup"
        const val RELEASE_RESOURCE_MODE = "release_resource"

        @JvmStatic
        fun getInstance(): ActivityManagerCompat = sInstance

        /**
         * If the created object is not an IActivityManagerCompat, the cast throws inside the
         * initializer. The lazy value then stays unset, and the next access tries again.
         */
        private val sInstance: ActivityManagerCompat by lazy {
            // The proxy is instantiated reflectively by its class name
            ActivityManagerCompat(
                ReflectClassNameInstance.createInstance(
                    "com.oplus.backuprestore.compat.app.ActivityManagerCompatProxy"
                ) as IActivityManagerCompat
            )
        }
    }
}
