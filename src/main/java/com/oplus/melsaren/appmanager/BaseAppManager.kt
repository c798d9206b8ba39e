/*
 * Shared base for both freeze controllers. It sends every freeze event to
 * PerformanceStatisticsManager and provides the restrict and release steps used by the soft path
 * and by the strong fallback. Both steps run for each id in userIds.
 */
package com.oplus.melsaren.appmanager

import androidx.collection.arraySetOf
import com.oplus.backuprestore.compat.app.ActivityManagerCompat
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.melsaren.statistics.FreezeAppEvent
import com.oplus.melsaren.statistics.PerformanceStatisticsManager

abstract class BaseAppManager : FreezeAppController {

    // User ids on which a package is stopped and restricted
    protected val userIds = arraySetOf(0, 999)

    override fun reportFreezeEvent(freezeAppEvent: FreezeAppEvent) {
        PerformanceStatisticsManager.addFreezeAppEvent(freezeAppEvent)
    }

    /**
     * Force-stops the package and calls hasPermission with true for each user. releasePackage
     * makes the same call with false and stops nothing.
     */
    protected fun restrictPackage(pkgName: String) {
        userIds.forEach {
            ActivityManagerCompat.getInstance().forceStopPackage(pkgName, it, "backup")
            PackageManagerCompat.getInstance().hasPermission(
                true,
                pkgName,
                it,
                ConstantCompat.packageName
            )
        }
    }

    protected fun releasePackage(pkgName: String) {
        userIds.forEach {
            PackageManagerCompat.getInstance().hasPermission(
                false,
                pkgName,
                it,
                ConstantCompat.packageName
            )
        }
    }
}
