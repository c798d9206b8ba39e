/*
 * Declares two checks on a nullable package name: whether it is the shortcuts package, and whether
 * shortcuts can be restored at a given version.
 */
package com.oplus.backuprestore.compat.brplugin

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IShortcutsAppCompat : ReflectClassNameInstance {

    fun isShortcutsPackage(pkgName: String?): Boolean
    fun canRestoreShortcuts(pkgName: String?, version: Long): Boolean
}
