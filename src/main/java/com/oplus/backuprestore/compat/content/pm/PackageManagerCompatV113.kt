/*
 * Applies package-manager operations for this platform level on top of PackageManagerCompatVR,
 * using its packageManager, oplusPackageManager and context. Enabling or disabling an app skips
 * the write when the current setting already matches. isSystemApp answers from the freeze state
 * rather than from application flags. Lookups for user 999 go through the multi-app list and
 * LauncherApps, and any other user id uses the plain packageManager query.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

@TargetApi(Build.VERSION_CODES.R)
open class PackageManagerCompatV113 (context: Context) : PackageManagerCompatVR(context) {
    companion object {
        const val TAG = "PackageManagerCompatV113"
    }

    /**
     * 修改App可用性
     *
     * [pkgName] 需要修改可用性的包名
     * [enable] 是否可用
     */
    override fun setPackageEnabled(pkgName: String?, enable: Boolean) {
        if (pkgName == null){
            return
        }
        try {
            val state = packageManager.getApplicationEnabledSetting(pkgName)
            // These match PackageManager's COMPONENT_ENABLED_STATE_DISABLED and
            // COMPONENT_ENABLED_STATE_ENABLED values.
            val disabledState = 2
            val enableState = 1
            val compatEnableState: Int = if (enable) {
                enableState
            } else {
                disabledState
            }
            // The default state 0 never matches, so an app in the default state is still written:
            // state 0 with enable true gives compatEnableState 1, and the call runs.
            if (state == compatEnableState) {
                return
            }
            packageManager.setApplicationEnabledSetting(pkgName, compatEnableState, 0)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "setApplicationEnable exception:$e")
        }
    }

    override fun isSystemApp(appInfo: ApplicationInfo): Boolean {
        var isFrozen = false
        // On an encrypted device the freeze query is skipped and false is returned; a query that
        // throws also leaves false, so true comes only from a state of 2.
        if (!DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            try {
                val state = oplusPackageManager.getOplusFreezePackageState(appInfo.packageName, 0)
                BackupLogger.d(TAG, "isAppFrozen package: ${appInfo.packageName}, state:$state")
                if (state == 2) {
                    isFrozen = true
                }
            } catch (e: Exception) {
                BackupLogger.d(
                    TAG,
                    "isAppFrozen exception. pkg:${appInfo.packageName}, e:$e"
                )
            }
        }
        return isFrozen
    }

    override fun getApplicationInfo(pkgName: String, userId: Int): ApplicationInfo? {
        // 999 为分身应用所在的用户
        if (userId == 999) {
            try {
                // Only packages in the multi-app list are looked up; a null list, no match or an
                // exception all end in null.
                val packages = MultiAppManagerCompat.getInstance().getInstalledApps()
                packages?.forEach {
                    if (pkgName == it) {
                        val service =
                            context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                        return service.getApplicationInfo(
                            it, 0, UserHandleCompat.instance.createUserHandle(999)
                        )
                    }
                }
            } catch (e: Exception) {
                BackupLogger.error(TAG, "getAppInfo exception: $e")
            }
            return null
        }
        return try {
            // userId is not passed on here, so the lookup runs with flags 0 against the package
            // manager's own user.
            packageManager.getApplicationInfo(pkgName, 0)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "getAppInfo exception: $e")
            null
        }
    }
}
