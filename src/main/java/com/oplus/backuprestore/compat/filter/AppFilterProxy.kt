/*
 * Decides whether a package is filtered for a given source. shouldFilter runs its checks in order
 * and stops at the first hit: a null name is not filtered, then blacklisted prefixes match, then
 * exact signature conflicts for the BackupRestore source, then packages without a launch intent,
 * and last the AppFilterHelper check.
 */
package com.oplus.backuprestore.compat.filter

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatColorApplication
import filtersupport.AppFilterHelper

class AppFilterProxy : IAppFilter {
    companion object {
        const val TAG = "AppFilterProxy"
        val BLACKLIST_PREFIXES = listOf(
            "com.calvofen.uiengine",
            "com.oplus.uiengine",
            "com.cootek.smartinputv5.language.oem"
        )

        val SIGNATURE_CONFLICT_PKGS = listOf(
            "com.coloros.note",
            "com.nearme.note"
        )
    }

    override fun isBlackPrefixPkg(pkgName: String?): Boolean {
        if (pkgName == null) {
            return false
        }
        for (prefix in BLACKLIST_PREFIXES) {
            // This is a prefix match, so "com.oplus.uiengine.demo" is caught as well as
            // "com.oplus.uiengine" itself.
            if (pkgName.startsWith(prefix)) {
                BackupLogger.i(TAG, "is black prefix pkg:$pkgName")
                return true
            }
        }
        return false
    }

    override fun shouldFilter(pkgName: String?, source: String): Boolean {
        if (pkgName == null) {
            return false
        }
        if(isBlackPrefixPkg(pkgName)) { return true }
        if (source == IAppFilter.BACKUP_RESTORE_SOURCE) {
            for (conflictPkg in SIGNATURE_CONFLICT_PKGS) {
                // The match is exact and applies only to BACKUP_RESTORE_SOURCE. For other sources
                // these packages go on to the later checks.
                if (conflictPkg == pkgName) {
                    BackupLogger.i(TAG, "signature conflict pkg:$pkgName")
                    return true
                }
            }
        }

        val context = OSCompatColorApplication.getAppContext()
        // A package with no launcher activity is filtered whatever the source.
        if (context.packageManager.getLaunchIntentForPackage(pkgName) == null) {
            BackupLogger.i(TAG, "no launcher icon:$pkgName")
            return true
        }

        if (isFilteredPkg(pkgName)) { return true }

        return false
    }

    @SuppressLint("NewApi")
    override fun isFilteredPkg(pkgName: String): Boolean {
        return AppFilterHelper.checkFilteredPkg(this, pkgName)
    }
}
