/*
 * Declares the package operations that PackageManagerCompat exposes by delegation and that
 * PackageManagerCompatProxy forwards to another implementation. Nullable returns mark lookups that
 * can find nothing. The default arguments declared here are flags = 0 for getPackageInfo and
 * userId = 0 for getApplicationInfo. They also apply when a call goes through an overriding
 * implementation, because Kotlin overrides inherit defaults.
 */
package com.oplus.backuprestore.compat.content.pm

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.drawable.Drawable
import android.os.IBinder
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * PackageManager 兼容接口
 */
interface IPackageManagerCompat: ReflectClassNameInstance {

    fun getPackageInfo(pkgName: String, flags: Int = 0): PackageInfo?

    fun setPackageEnabled(pkgName: String?, enabled: Boolean)

    fun getAppIcon(pkgName: String): Drawable?

    fun isPackageInstalled(pkgName: String): Boolean

    fun getApplicationInfo(pkgName: String, userId: Int = 0): ApplicationInfo?

    fun getAppBanner(pkgName: String): Drawable?

    fun getInstalledApplications(userId: Int): MutableList<ApplicationInfo>

    fun getSignatures(pkgName: String): Array<Signature>?

    fun existsInPackage(pkgName: String, relativePath: String, userId: Int): Boolean

    fun getArchivePackageInfo(archiveFilePath: String, flags: Int): PackageInfo?

    fun getPackageLabel(pkgName: String): String?

    fun isSystemApp(appInfo: ApplicationInfo): Boolean

    fun getApkPath(appInfo: ApplicationInfo): String?

    fun hasPermission(added: Boolean, permission: String?, userId: Int, callingPkg: String): Boolean

    fun setAppSuspended(packageName: String, suspend: Boolean, callback: IBinder?): Int

    fun getPackageUid(packageName: String): Int

    fun isAppEnabled(pkgName: String?): Boolean
}
