/*
 * Finds which installed package owns a path, using folder lists from RomUpdateListManager.
 * folderPrefixes gives the root directory for each supported user id. superAppFolders maps the
 * folder names of installed packages to their package. findPackageForPath joins the two and
 * returns the first folder that is a prefix of the path. Both maps are built lazily once and then
 * reused.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import app.clone.stats.PathConstants
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.melsaren.romupdate.RomUpdateListManager
import app.AppContextHolder
import java.io.File
import java.util.Locale

internal object SuperAppHelper {
    const val TAG = "SupperAppHelper"
    /**
     * Any user id without an entry here, that is any id other than 0 and 995 to 999, makes
     * findPackageForPath return null.
     */
    private val folderPrefixes: Map<Int, String> by lazy { createFolderPrefixes() }

    /**
     * This map is built on the first lookup, so packages installed or removed afterwards are not
     * reflected.
     */
    private val superAppFolders: HashMap<String, String> by lazy {
        val superAppFolders = createSuperAppFolders()
        superAppFolders
    }

    private fun createSuperAppFolders(): HashMap<String, String> {
        return loadSuperAppFolderMap()
    }

    // Root directory prefix per user id: 0 is the main user, the others use the multi-user root
    private fun createFolderPrefixes(): Map<Int, String> {
        return mapOf(999 to PathConstants.multiUserInternalRootDir + File.separator, 995 to PathConstants.multiUserInternalRootDir + File.separator, 996 to PathConstants.multiUserInternalRootDir + File.separator, 997 to PathConstants.multiUserInternalRootDir + File.separator, 998 to PathConstants.multiUserInternalRootDir + File.separator, 0 to PathConstants.internalRootDir + File.separator)
    }

    @SuppressLint("NewApi")
    private fun loadSuperAppFolderMap(): HashMap<String, String> {
        val superAppInstallFolderMap: HashMap<String, String> = HashMap()
        val allFolderMap = RomUpdateListManager.getSuperAppFolderMap(AppContextHolder.appContext)
        allFolderMap?.let { map ->
            for (key in map.keys) {
                // Only installed packages add folders. If two packages list the same folder, the
                // package iterated later overwrites the earlier entry.
                if (PackageManagerCompat.getInstance().isAnyPackageInstalled(key)) {
                    val folders = RomUpdateListManager.getSuperAppFolder(AppContextHolder.appContext, key)
                    folders?.forEach { subFolder ->
                        superAppInstallFolderMap[subFolder] = key
                        BackupLogger.debugObject(TAG, "initSuperAppInstalledInfo mSuperAppInstallFolderMap put ($subFolder, $key)")
                    }
                }
            }
        }
        return superAppInstallFolderMap
    }

    @SuppressLint("NewApi")
    fun findPackageForPath(path: String, userId: Int): String? {
        // The path is lowercased with a fixed locale, so the comparison does not change with the
        // device language.
        folderPrefixes[userId]?.let { rootPath ->
            val lowerPath = path.lowercase(Locale.ENGLISH)
            // HashMap iteration order decides which folder wins when several match. startsWith is
            // a plain prefix test, so folder "ab" also matches a path under "abc".
            for ((folderName, packageName) in superAppFolders) {
                if (lowerPath.startsWith(rootPath + folderName)) {
                    return packageName
                }
            }
        }
        return null
    }
}
