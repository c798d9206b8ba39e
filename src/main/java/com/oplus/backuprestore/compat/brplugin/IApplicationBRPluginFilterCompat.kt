/*
 * Contract for per-package restore filtering and display info of backup plugin apps, reached
 * through the reflection-loaded ApplicationBRPluginFilterCompat facade.
 */
package com.oplus.backuprestore.compat.brplugin

import android.graphics.drawable.Drawable
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IApplicationBRPluginFilterCompat : ReflectClassNameInstance {
    fun getNoteActivityName(pkgName: String) : String?
    fun getAppIcon(pkg: String?) : Drawable?
    fun getAppLabel(pkg: String?) : String
    fun shouldRestoreApk(pkg: String?, apkVersion: Int) : Boolean
    fun shouldRestoreData(pkg: String?,isSucceed: Boolean, isHaveData: Boolean): Boolean
    fun isSupportedPluginPackage(pkg: String?) : Boolean
    /**
     * In ApplicationBRPluginFilterCompatProxy, storedVersion is compared with the installed
     * version code and apkVersion with the device SDK level.
     */
    fun isRestorableVersion(pkg: String?, storedVersion: Long, apkVersion: Int): Boolean
}
