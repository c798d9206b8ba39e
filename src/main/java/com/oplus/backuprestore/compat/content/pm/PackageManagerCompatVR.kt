/*
 * On API 30 moves the freeze calls to OplusPackageManager: hasPermission freezes or unfreezes a
 * package, isSystemApp reads its state, and setAppSuspended and getPackageUid forward to the
 * data-move freeze calls with -100 on failure. setPackageEnabled writes straight through
 * packageManager instead of AppServiceCompat.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.OplusPackageManager
import android.os.IBinder
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

@TargetApi(30)
open class PackageManagerCompatVR(context: Context) : PackageManagerCompatVQ(context) {

    companion object {
        const val tag = "PackageManagerCompatVR"
    }

    val oplusPackageManager: OplusPackageManager by lazy {
        OplusPackageManager(context)
    }

    /**
     * Returns true whenever the freeze or unfreeze call completes without throwing; its result is
     * only logged. A null or blank name or an encrypted device gives false without a call.
     */
    override fun hasPermission(
        needFreeze: Boolean,
        pkgName: String?,
        userId: Int,
        callingPkg: String
    ): Boolean {
        // isNullOrBlank carries a contract, so pkgName is smart-cast to String for the calls
        // below.
        if (pkgName.isNullOrBlank()) {
            return false
        }
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) return false
        return runCatching {
            if (needFreeze) {
                val result = oplusPackageManager
                        .oplusFreezePackage(pkgName, userId, 2, 0, callingPkg)
                BackupLogger.debug(tag,"oplusFreezePackage $pkgName  result:$result")
            } else {
                val result = oplusPackageManager
                        .oplusUnFreezePackage(pkgName, userId, 1, 0, callingPkg)
                BackupLogger.info(tag,"oplusUnFreezePackage $pkgName  result:$result")
            }
        }.onFailure {
            BackupLogger.warn(tag,"setFreezePkg $pkgName-$userId needFreeze:$needFreeze err $it")
        }.isSuccess
    }

    /**
     * 1 and 2 are PackageManager's ENABLED and DISABLED states, so a package in the DEFAULT state
     * is still written when enable is true. A failure in the read or the write is only logged.
     */
    override fun setPackageEnabled(packageName: String?, enable: Boolean) {
        if(packageName == null) return
        try {
            var current = packageManager.getApplicationEnabledSetting(packageName)
            var expect = if (enable) 1 else 2
            if (current == expect) {
                return
            }
            packageManager.setApplicationEnabledSetting(packageName, expect, 0)
        } catch (e: Exception) {
            BackupLogger.warnObject(tag,"setApplicationEnable exception:$e")
        }
    }

    /**
     * Same checks as VQ, with the state now read from OplusPackageManager for user 0.
     */
    override fun isSystemApp(appInfo: ApplicationInfo): Boolean {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) return false
        return try {
            val frozeState = oplusPackageManager.getOplusFreezePackageState(appInfo.packageName, 0)
            BackupLogger.debugObject(tag,"isAppFrozen package: ${appInfo.packageName}, state:$frozeState")
            frozeState == 2
        } catch (e: Exception) {
            BackupLogger.debugObject(tag,"isAppFrozen exception. pkg:${appInfo.packageName}, e:$e")
            false
        }
    }

    /**
     * Hands back whatever setDataMoveFreezePackage returns; any throwable is logged and becomes
     * -100, the same value VL returns.
     */
    override fun setAppSuspended(packageName: String, suspended: Boolean, binder: IBinder?): Int {
        return runCatching {
            oplusPackageManager.setDataMoveFreezePackage(packageName, suspended, binder)
        }.onFailure {
            BackupLogger.info(tag,"setDataMoveFreezePackage error:" + it.message)
        }.getOrElse {
            -100
        }
    }

    /**
     * Same pattern for getDataMoveFreezeState: -100 when the call throws.
     */
    override fun getPackageUid(packageName: String): Int {
        return runCatching {
            oplusPackageManager.getDataMoveFreezeState(packageName)
        }.onFailure {
            BackupLogger.info(tag,"getDataMoveFreezeState error:" + it.message)
        }.getOrElse {
            -100
        }
    }
}
