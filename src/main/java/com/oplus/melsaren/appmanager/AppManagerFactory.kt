/*
 * Picks which freeze controller the program uses, once, on the first read of appManager. It picks
 * the strong controller, built with the configured freeze app list, only when the freeze config is
 * enabled for the running OS version and the launcher both declares the freeze metadata and has a
 * usable uid. Otherwise it picks the soft controller. The controller is built with the current
 * value of scope, so reassigning scope later does not reach a controller that is already built.
 */
package com.oplus.melsaren.appmanager

import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.getAppMetaDataInt
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope

object AppManagerFactory {
    private val TAG = "AppManagerFactory"
    private const val LAUNCHER_PACKAGE = "com.android.launcher"
    private const val FREEZE_FEATURE_KEY = "backupRestore.superApp.freeze.feature"

    @JvmStatic
    val appManager: FreezeAppController by lazy {
        createAppManager()
    }

    var scope: CoroutineScope = CoroutineScope(CoroutineName(TAG))

    private fun createAppManager(): FreezeAppController {
        return if (isConfigSupported() && isLauncherSupported()) {
            AppStrongManager(scope, MelsaRenFeatureConfig.getFreezeAppConfig().freezeAppList)
        } else {
            AppSoftManager(scope)
        }
    }

    private fun isConfigSupported(): Boolean {
        val config = MelsaRenFeatureConfig.getFreezeAppConfig()
        // Example: with featureEnable true and minSupportOsInt 30, an OS version of 29 gives
        // false.
        val support = (config.featureEnable && OSVersionCompat.getInstance().getOsVersion() >= config.minSupportOsInt)
        BackupLogger.debug(TAG, "isConfigSupport:$support")
        return support
    }

    private fun isLauncherSupported(): Boolean {
        val backupRestoreApplication = BaseApplication.instance
        val freezeFrameworkSupport = getAppMetaDataInt(
            backupRestoreApplication, LAUNCHER_PACKAGE, FREEZE_FEATURE_KEY, -1)
        // A missing metadata entry falls back to -1, so an absent, zero or negative value all mean
        // no support.
        if(freezeFrameworkSupport <= 0) {
            BackupLogger.debug(TAG, "launcher not support")
            return false
        }

        // A uid of -100 for the launcher package is treated as no support.
        if (-100 == PackageManagerCompat.getInstance().getPackageUid(LAUNCHER_PACKAGE)) {
            BackupLogger.debug(TAG, "pms not support strong freeze feature")
            return false
        }

        return true
    }
}
