/*
 * Contract for note-app restore checks. It covers package support, activity and data locations,
 * install and data state, version checks, and restoring from file info. Only
 * isSupportedNotePackage has a body here; every other member must be supplied by the implementing
 * class.
 */
package com.oplus.backuprestore.compat.brplugin

import android.content.Context
import android.content.pm.ApplicationInfo
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface INoteAppCompat : ReflectClassNameInstance {

    fun needsNoteRestore(): Boolean
    fun isNotePackageSupported(pkgName: String?): Boolean
    fun getNoteActivity(pkgName: String?): String?
    fun getNoteDataPath(pkgName: String?): String?
    fun getNotePackageName(): String
    fun getNoteDataDirectory(): String?
    fun isNoteAppInstalled(): Boolean
    fun isNoteDataAvailable(): Boolean
    fun getNoteApplicationInfo(): ApplicationInfo?
    fun isVersionMatch(pkgName: String?, appVersion: Int): Boolean
    fun isAppVersionAcceptable(pkgName: String?, backupVersion: Long): Boolean

    fun getFallbackApplicationInfo(): ApplicationInfo?
    fun isNoteDataPresent(): Boolean
    fun isNoteDataReady(): Boolean
    fun isNoteUninstalled(pkgName: String?): Boolean

    fun canRestoreWithFiles(pkgName: String?, files: ArrayList<String>?): Boolean

    fun isRestoreAllowed(
        supportedNotePackageFound: Boolean,
        notePackage: String?,
        versionCode: Long
    ): Boolean

    fun restoreFromFileInfo(
        context: Context,
        applicationInfo: ApplicationFileInfoWrapper,
        restoreFlags: Int
    ): Boolean

    fun checkRestorableFiles(pkg: String?, files: ArrayList<String>?): Boolean
    /**
     * Default body: true only for exactly the two note package names, the same pair
     * ApplicationBRPluginFilterCompatProxy lists; null or any other name gives false.
     */
    fun isSupportedNotePackage(pkg: String?) : Boolean {
        return pkg in setOf("com.coloros.note", "com.nearme.note")
    }
}
