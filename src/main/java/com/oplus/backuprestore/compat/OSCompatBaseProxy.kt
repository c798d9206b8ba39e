/*
 * Acts as the default proxy for the compatibility interface. It registers nothing and reports no
 * action allowed and no support. On older system versions it grants four app ops to the calling
 * app. It gates plugin 8 by debuggability and picks the safe permission name by OS flavor.
 */
package com.oplus.backuprestore.compat

import android.app.AppOpsManager
import android.content.Context
import android.content.IntentFilter
import android.os.Process
import com.oplus.backuprestore.compat.app.AppOpsManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

class OSCompatBaseProxy : IOSCompatBase {

    companion object {
        const val OP_CODE_24 = 24
        const val OP_CODE_23 = 23
        const val OP_CODE_92 = 92
        const val OP_CODE_43 = 43
        const val PERMISSION_OPPO = "oppo.permission.OPPO_COMPONENT_SAFE"
    }

    override fun registerFilter(intentFilter: IntentFilter) {}

    override fun isActionAllowed(action: String): Boolean = false

    override fun isSupported(): Boolean = false

    // 系统版本码不低于 37 时不再设置以下 AppOps
    override fun grantAppOps(context: Context) {
        if (OSVersionCompat.getInstance().getOsVersion() >= 37) {
            return
        }

        val pkg = context.packageName
        val uid = Process.myUid()
        val accessor = AppOpsManagerCompat.getInstance()
        // Each op is set to MODE_ALLOWED for this process's uid and the app's own package name.
        accessor.setUidMode(OP_CODE_24, uid, pkg, AppOpsManager.MODE_ALLOWED)
        AppOpsManagerCompat.getInstance()
            .setUidMode(OP_CODE_23, uid, pkg, AppOpsManager.MODE_ALLOWED)
        AppOpsManagerCompat.getInstance()
            .setUidMode(OP_CODE_92, uid, pkg, AppOpsManager.MODE_ALLOWED)
        AppOpsManagerCompat.getInstance()
            .setUidMode(OP_CODE_43, uid, pkg, AppOpsManager.MODE_ALLOWED)
    }

    override fun isPermitted(plugin: String, mode: Int, isRegister: Boolean): Boolean {
        // The plugin string must parse as an integer, or parseInt throws NumberFormatException.
        // For plugin 8 on a debuggable device, mode 1 yields false and mode 2 yields true.
        return if (Integer.parseInt(plugin) == 8) {
            !DeviceUtilCompat.getInstance().isDeviceDebuggable() || mode > 1
        } else true
    }

    override fun getSafePermission(): String {
        return if (OSVersionCompat.getInstance().isOplusOs()) OSCompatBase.PERMISSION_OPLUS else PERMISSION_OPPO
    }
}
