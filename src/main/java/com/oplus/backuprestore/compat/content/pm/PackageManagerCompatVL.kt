/*
 * Adapts Android's PackageManager to IPackageManagerCompat for API 22 and is the base of a
 * subclass chain (VN through VS) in which each level overrides only what it changes. Most lookups
 * catch exceptions and return null, false or true with a log line instead of throwing. getAppIcon,
 * getAppBanner and getPackageLabel resolve the package through getApplicationInfo, so an override
 * of that method changes all three. setAppSuspended, existsInPackage, hasPermission and
 * getPackageUid return fixed values here and are overridden in VR and VS.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.drawable.Drawable
import android.os.IBinder
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.appservice.AppServiceCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * Open so each newer API level can extend it; context is public so VQ and VR can build their
 * managers and reach system services from it.
 */
@TargetApi(22)
open class PackageManagerCompatVL(
    val context: Context,
) : IPackageManagerCompat {

    companion object {
        /**
         * Kotlin resolves tag lexically, so methods defined here log under this tag even when
         * called on a subclass instance, e.g. setPackageEnabled on a VQ object.
         */
        const val tag = "PackageManagerCompatVL"
    }

    val packageManager: PackageManager = context.packageManager

    /**
     * Returns -100 without touching the package; VR replaces it and falls back to the same -100
     * when its call fails.
     */
    override fun setAppSuspended(packageName: String, suspended: Boolean, binder: IBinder?): Int {
        return -100
    }

    override fun existsInPackage(pkgName: String, relativePath: String, flags: Int): Boolean {
        return false
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun getInstalledApplications(flags: Int): MutableList<ApplicationInfo> {
        // Not wrapped in try, so an exception from the system call reaches the caller.
        return packageManager.getInstalledApplications(flags)
    }

    override fun getPackageInfo(pkgName: String, flags: Int): PackageInfo? {
        // Any exception, including a missing package, becomes null, so callers cannot tell the two
        // apart.
        return try {
            packageManager.getPackageInfo(pkgName, flags)
        } catch (e: Exception) {
            null
        }
    }

    override fun getArchivePackageInfo(archiveFilePath: String, flags: Int): PackageInfo? {
        // The flags argument is not passed on; the archive is always read with GET_CONFIGURATIONS,
        // and nothing here catches a failure.
        return packageManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_CONFIGURATIONS)
    }

    /**
     * A null name, or a lookup that throws, counts as enabled. The ENABLED and DEFAULT states
     * return true, so only a disabled state gives false.
     */
    override fun isAppEnabled(pkgName: String?): Boolean {
        pkgName ?: return true
        return try {
            packageManager.getApplicationEnabledSetting(pkgName).let {
                it == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || it == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
            }
        } catch (ignore: Exception) {
            true
        }
    }

    /**
     * Returns false without acting on the package; VR overrides it with a freeze or unfreeze call.
     */
    override fun hasPermission(
        needFreeze: Boolean,
        pkgName: String?,
        userId: Int,
        callingPkg: String
    ): Boolean {
        return false
    }

    /**
     * Reads the current state first and writes only when it differs from the wanted one; the write
     * goes through AppServiceCompat, and its outcome is logged, never returned.
     */
    override fun setPackageEnabled(packageName: String?, enable: Boolean) {
        packageName ?: return
        var current: Int = PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        try {
            current = packageManager.getApplicationEnabledSetting(packageName)
        } catch (e: Exception) {
            BackupLogger.warnObject(tag, "setApplicationEnable get exception, pkg:$packageName, e:$e")
            return
        }
        // Only ENABLED and DISABLED are compared, so a package in the DEFAULT state still gets
        // enableApp called when enable is true.
        val expectStat = if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager
            .COMPONENT_ENABLED_STATE_DISABLED
        // 期望状态跟当前状态一致，不处理
        if (current == expectStat) {
            return
        }
        // A thrown exception logs one warning here and, since ret then becomes false, a second one
        // below.
        val ret = try {
            if (enable) {
                AppServiceCompat.getInstance().enableApp(packageName)
            } else {
                AppServiceCompat.getInstance().disableApp(packageName)
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(tag, "setApplicationEnable exception, pkg:$packageName, e:$e")
            false
        }
        if (!ret) {
            BackupLogger.warnObject(tag, "setApplicationEnable false, pkg:$packageName")
        }
    }

    /**
     * Uses the older GET_SIGNATURES flag; a failed lookup is logged and gives null. VP replaces
     * this with signing-certificate data.
     */
    override fun getSignatures(pkgName: String): Array<Signature>? {
        var signatures: Array<Signature>? = null
        try {
            val packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
            packageInfo?.let {
                signatures = it.signatures
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(tag,"getPackageSignatures exception, pkg:$pkgName, e:$e")
        }
        return signatures
    }

    override fun isPackageInstalled(pkgName: String): Boolean {
        return true
    }

    /**
     * Uses the default-flags overload of getApplicationInfo, so this never reaches the 999
     * branch.
     */
    override fun getAppIcon(pkgName: String): Drawable? {
        return try {
            val info = getApplicationInfo(pkgName)
            info?.let {
                packageManager.getApplicationIcon(it)
            }
        } catch (e: Exception) {
            BackupLogger.warn(tag,"getApplicationIcon exception:$e")
            null
        }
    }

    /**
     * Flags other than 999 are not forwarded: the lookup always passes 0. VN and VQ give the 999
     * case its own path.
     */
    override fun getApplicationInfo(pkgName: String, flags: Int): ApplicationInfo? {
        // 999 is the user id used for cloned (multi) apps
        return if (flags == 999) {
            BackupLogger.warnObject(tag,"can not get multi app in Android L, return null")
            null
        } else {
            try {
                packageManager.getApplicationInfo(pkgName, 0)
            } catch (e: Exception) {
                BackupLogger.warnObject(tag,"getAppInfo exception: $e")
                null
            }
        }
    }

    override fun getApkPath(appInfo: ApplicationInfo): String {
        return appInfo.loadLabel(packageManager).toString()
    }

    /**
     * Unlike getAppIcon, the icon is loaded from the ApplicationInfo itself; a null info gives
     * null without a log line.
     */
    override fun getAppBanner(pkgName: String): Drawable? {
        return try {
            val info = getApplicationInfo(pkgName)
            info?.let {
                it.loadIcon(packageManager)
            }
        } catch (e: Exception) {
            BackupLogger.warn(tag,"loadIcon exception:$e")
            null
        }
    }

    /**
     * Returns false on an encrypted device before any lookup. Otherwise reads the private
     * oppoFreezeState field by reflection and gives true only when it equals 2; a missing field
     * throws, is logged as an error and gives false. VQ and VR read the state through their
     * managers instead.
     */
    override fun isSystemApp(appInfo: ApplicationInfo): Boolean {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) return false
        return try {
            val declaredField = appInfo.javaClass.getDeclaredField("oppoFreezeState")
            declaredField.isAccessible = true
            val freeState = declaredField.getInt(appInfo)
            BackupLogger.debugObject(tag,"isAppFrozen package:${appInfo.packageName}, oppoFreezeState =$freeState")
            freeState == 2
        } catch (e: Exception) {
            BackupLogger.error(tag,"isAppFrozen error:$e")
            false
        }
    }

    /**
     * Returns -100 without a lookup; VR overrides it to read the data-move freeze state.
     */
    override fun getPackageUid(packageName: String): Int {
        return -100
    }

    override fun getPackageLabel(pkgName: String): String? {
        return try {
            val info = getApplicationInfo(pkgName)
            info?.let {
                packageManager.getApplicationLabel(it).toString()
            }
        } catch (e: Exception) {
            BackupLogger.warn(tag,"getApplicationLabel exception:$e")
            null
        }
    }
}
