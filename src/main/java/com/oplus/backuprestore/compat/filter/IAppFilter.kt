/*
 * Declares the package filter contract that AppFilter forwards and AppFilterProxy implements,
 * along with the source names and shared constant lists.
 */
package com.oplus.backuprestore.compat.filter

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IAppFilter : ReflectClassNameInstance {
    companion object {
        /**
         * Callers pass one of these as the source argument of shouldFilter; of them,
         * AppFilterProxy checks only BACKUP_RESTORE_SOURCE.
         */
        const val PHONE_CLONE_SOURCE = "MelsaRen"
        const val BACKUP_RESTORE_SOURCE = "BackupRestore"
        const val PC_BACKUP_RESTORE_SOURCE = "DorvaVikRestore"
        const val CLOUD_BACKUP_RESTORE_SOURCE = "CloudBackupRestore"
        const val TAG = "AppFilterProxy"
        const val SYSTEM_UID = "android.uid.system"
        /**
         * One immutable empty list, shared by every getEmptyList caller.
         */
        private val EMPTY_LIST = listOf<String>()
        /**
         * Returned as-is by getSystemAppPaths.
         */
        private val SYSTEM_APP_PATHS = listOf(
            "/system/app/",
            "/system/priv-app/",
            "/system/framework/security-device-credential-sdk",
        )

        fun getEmptyList(): List<String> = EMPTY_LIST

        fun getSystemAppPaths(): List<String> = SYSTEM_APP_PATHS
    }

    fun isBlackPrefixPkg(pkgName: String?): Boolean

    fun shouldFilter(pkgName: String?, source: String): Boolean

    @Suppress("unused")
    @SuppressLint("NewApi")
    fun isFilteredPkg(pkgName: String): Boolean {
        // By default only the black-listed package prefixes are filtered. AppFilterProxy overrides
        // this with the full phone clone check.
        return isBlackPrefixPkg(pkgName)
    }
}
