/*
 * Decides whether a backup or restore plugin should be skipped; a return of true means filter it
 * out. The OS-compat check compares the plugin's ID and version with the new phone's plugin list.
 * The backup-or-restore check reads the installed package version and then falls through to
 * isBlockedPlugin. isBlockedPlugin blocks plugins only on debuggable devices.
 */
package com.oplus.foundation.utils

import android.content.Context
import android.os.Build
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backup.sdk.v2.host.SimplePluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import kotlin.jvm.JvmStatic

object PluginFilter {

    private const val TAG = "PluginFilter"

    @JvmStatic
    fun initFilter(isColorFilterEnabled: Boolean, context: Context) {
    }

    @JvmStatic
    fun shouldSkipPackages(filterAppInfos: List<String?>?): Boolean {
        return false
    }

    @JvmStatic
    fun handlePluginInfo(pluginInfo: PluginInfo?) {
    }

    @JvmStatic
    fun filterBackupPluginForOSCompat(
        pluginInfo: PluginInfo,
        newPhonePluginInfos: List<SimplePluginInfo>
    ): Boolean {
        // Plugin "1720" is rejected unless its package equals ConstantCompat.packageName.
        if (pluginInfo.getUniqueID() == "1720"
            && pluginInfo.getPackageName() != ConstantCompat.packageName
        ) {
            BackupLogger.d(
                TAG,
                "filterBackupPluginForOSCompat not support 1720 with pkg:" + pluginInfo.getPackageName(),
            )
            return true
        }
        // This check runs only on debuggable devices.
        if (pluginInfo.getUniqueID() == "8"
            && DeviceUtilCompat.getInstance().isDeviceDebuggable()
        ) {
            // The local plugin must have a version above 1; a plugin at version 1 or lower is
            // filtered.
            if (pluginInfo.getVersion() <= 1) {
                BackupLogger.d(
                    TAG,
                    "filterBackupPluginForOSCompat not support calendar when plugin version to low:" + pluginInfo,
                )
                return true
            }
            val currentSimpleInfo = newPhonePluginInfos.firstOrNull { p -> p.getUniqueID() == "8" }
            // The entry with the same ID in newPhonePluginInfos must also exceed version 1; e.g.
            // local 2 with new-phone 1 is filtered, and so is a missing entry.
            if (currentSimpleInfo == null || currentSimpleInfo.getVersion() <= 1) {
                BackupLogger.d(
                    TAG,
                    "filterBackupPluginForOSCompat not support calendar when new phone plugin version to low:" + pluginInfo,
                )
                return true
            }
            return false
        }

        return false
    }

    @JvmStatic
    fun filterPluginWhenBackupOrRestore(pluginInfo: PluginInfo): Boolean {
        if (pluginInfo.getUniqueID() == "1390") {
            val packageName = pluginInfo.getPackageName()
            // A package that cannot be found is filtered at once.
            val info = PackageManagerCompat.getInstance().getPackageInfo(packageName!!, 0)
                ?: return true
            // longVersionCode exists from API 28; older releases fall back to the int versionCode.
            val ver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }
            // Versions at or below this value are filtered; higher ones still go through
            // isBlockedPlugin.
            if (ver <= 13001025L) {
                BackupLogger.d(TAG, "filterPluginWhenBackupOrRestore, not support shortcut plugin ,version $ver")
                return true
            } else {
                BackupLogger.d(TAG, "filterPluginWhenBackupOrRestore,support shortcut plugin ,version $ver")
            }
        }
        return isBlockedPlugin(pluginInfo)
    }

    @JvmStatic
    fun isSupportedType(type: Int): Boolean {
        return true
    }

    @JvmStatic
    fun isBlockedPlugin(pluginInfo: PluginInfo): Boolean {
        // On non-debuggable devices nothing is blocked here.
        if (!DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            return false
        }

        if (pluginInfo.getUniqueID().equals("880")) {
            return true
        }
        return false
    }

}
