/*
 * Implements IPackageManagerCompat by forwarding each call unchanged to another
 * IPackageManagerCompat. By default that implementation comes from createPackageManager when the
 * proxy is constructed. The class adds no checks, caching or error handling, so results, nulls and
 * exceptions are those of the underlying implementation. PackageManagerCompat.getInstance reaches
 * this class through the class name in its Holder.
 */
package com.oplus.backuprestore.compat.content.pm

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.drawable.Drawable
import android.os.IBinder
import app.pkg.createPackageManager

/**
 * The default argument lets the class be built with no arguments, which is how it is instantiated
 * from its name; a different implementation can still be passed in.
 */
internal class PackageManagerCompatProxy(private val compat: IPackageManagerCompat = createPackageManager()) :
    IPackageManagerCompat {

    override fun hasPermission(
        added: Boolean,
        permission: String?,
        userId: Int,
        callingPkg: String,
    ): Boolean {
        return compat.hasPermission(added, permission, userId, callingPkg)
    }

    override fun getApkPath(appInfo: ApplicationInfo): String? {
        return compat.getApkPath(appInfo)
    }

    override fun isSystemApp(appInfo: ApplicationInfo): Boolean {
        return compat.isSystemApp(appInfo)
    }

    override fun getPackageLabel(pkgName: String): String? {
        return compat.getPackageLabel(pkgName)
    }

    override fun getArchivePackageInfo(
        archiveFilePath: String,
        flags: Int,
    ): PackageInfo? {
        return compat.getArchivePackageInfo(archiveFilePath, flags)
    }

    override fun existsInPackage(
        pkgName: String,
        relativePath: String,
        userId: Int,
    ): Boolean {
        return compat.existsInPackage(pkgName, relativePath, userId)
    }

    override fun getSignatures(pkgName: String): Array<Signature>? {
        return compat.getSignatures(pkgName)
    }

    /**
     * Overrides keep the interface defaults, so getPackageInfo(name) on this proxy forwards flags
     * = 0 and getApplicationInfo(name) forwards userId = 0.
     */
    override fun getPackageInfo(
        pkgName: String,
        flags: Int,
    ): PackageInfo? {
        return compat.getPackageInfo(pkgName, flags)
    }

    override fun setPackageEnabled(pkgName: String?, enabled: Boolean) {
        compat.setPackageEnabled(pkgName, enabled)
    }

    override fun getAppIcon(pkgName: String): Drawable? {
        return compat.getAppIcon(pkgName)
    }

    override fun isPackageInstalled(pkgName: String): Boolean {
        return compat.isPackageInstalled(pkgName)
    }

    override fun getApplicationInfo(
        pkgName: String,
        userId: Int,
    ): ApplicationInfo? {
        return compat.getApplicationInfo(pkgName, userId)
    }

    override fun getAppBanner(pkgName: String): Drawable? {
        return compat.getAppBanner(pkgName)
    }

    override fun getInstalledApplications(userId: Int): MutableList<ApplicationInfo> {
        return compat.getInstalledApplications(userId)
    }

    override fun setAppSuspended(packageName: String, suspend: Boolean, callback: IBinder?): Int {
        return compat.setAppSuspended(packageName, suspend, callback)
    }

    override fun getPackageUid(packageName: String): Int {
        return compat.getPackageUid(packageName)
    }

    override fun isAppEnabled(pkgName: String?): Boolean {
        return compat.isAppEnabled(pkgName)
    }
}
