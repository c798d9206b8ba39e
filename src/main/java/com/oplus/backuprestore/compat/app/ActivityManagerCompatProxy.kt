/*
 * Sends each IActivityManagerCompat call, with the same arguments, to compat and returns its
 * result. By default compat comes from createActivityManagerCompat(), which runs once for each
 * proxy that is built.
 */
package com.oplus.backuprestore.compat.app

import app.pkg.PackageRemoveObserver

/**
 * Every parameter has a default, so Kotlin also gives the JVM a no-argument constructor. The
 * default is evaluated only when no compat is passed in.
 */
class ActivityManagerCompatProxy(
    private val compat: IActivityManagerCompat = createActivityManagerCompat()
) : IActivityManagerCompat {

    override fun clearApplicationUserData(
        pkgName: String,
        userId: Int,
        observer: PackageRemoveObserver?
    ) {
        compat.clearApplicationUserData(pkgName, userId, observer)
    }

    override fun forceStopPackage(pkgName: String, userId: Int, reason: String?) {
        compat.forceStopPackage(pkgName, userId, reason)
    }

    override fun clearApplicationUserDataSync(pkgName: String, userId: Int): Boolean {
        return compat.clearApplicationUserDataSync(pkgName, userId)
    }

    override fun removeTask(userId: Int): Boolean {
        return compat.removeTask(userId)
    }

    override fun setAppOpsMode(pkgName: String, userId: Int, opMode: Int, reason: String?) {
        compat.setAppOpsMode(pkgName, userId, opMode, reason)
    }
}
