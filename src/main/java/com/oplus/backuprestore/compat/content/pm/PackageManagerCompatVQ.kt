/*
 * On API 29 looks up cloned apps through the multi-app list and LauncherApps for user 999, and
 * reads the freeze state through OppoPackageManager rather than by reflection.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.OppoPackageManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat

@TargetApi(29)
open class PackageManagerCompatVQ(context: Context) : PackageManagerCompatVP(context) {

    companion object {
        const val tag = "PackageManagerCompatVQ"
    }

    /**
     * Built on first use; in this class its only caller is isSystemApp.
     */
    val oppoPackageManager: OppoPackageManager by lazy {
        OppoPackageManager(context)
    }

    /**
     * For 999, a package absent from the multi-app list, a null list or any exception gives null.
     * The return inside forEach leaves getApplicationInfo itself, since forEach is inline, so the
     * first match ends the search.
     */
    override fun getApplicationInfo(pkgName: String, flags: Int): ApplicationInfo? {
        var appInfo: ApplicationInfo? = null
        if (flags == 999) {
            try {
                // 采用通过 mutilapp 的 launcherapp 获取信息
                var appList: List<String>? = MultiAppManagerCompat.getInstance().getInstalledApps()
                appList?.forEach {
                    if (pkgName == it) {
                        // Fetched only after a match, so names not in the list never touch the
                        // service.
                        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                        appInfo = launcherApps.getApplicationInfo(it, 0, UserHandleCompat.instance.createUserHandle(999))
                        return appInfo
                    }
                }
            } catch (e: Exception) {
                BackupLogger.warnObject(tag,"getAppInfo exception: $e")
            }
        } else {
            try {
                appInfo = packageManager.getApplicationInfo(pkgName, 0)
            } catch (e: Exception) {
                BackupLogger.warnObject(tag,"getAppInfo exception: $e")
            }
        }
        return appInfo
    }

    /**
     * Asks for the state for user 0; any exception is logged at debug level and gives false.
     */
    override fun isSystemApp(appInfo: ApplicationInfo): Boolean {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) return false
        return try {
            val frozeState = oppoPackageManager.getOppoFreezePackageState(appInfo.packageName, 0)
            BackupLogger.debugObject(tag,"isAppFrozen package: ${appInfo.packageName}, state:$frozeState")
            frozeState == 2
        } catch (e: Exception) {
            BackupLogger.debugObject(tag,"isAppFrozen exception. pkg:${appInfo.packageName}, e:$e")
            false
        }
    }
}
