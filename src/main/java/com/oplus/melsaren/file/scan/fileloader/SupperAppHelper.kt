/*
 * Finds which installed super app, if any, owns a file path. It lowercases the path and checks
 * whether it starts with the owner's root directory followed by a super app folder. The
 * folder-to-package map is built lazily on first use from RomUpdateListManager. It keeps only
 * packages installed at that moment and is reused for the object's lifetime.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import app.clone.stats.PathConstants
import com.oplus.melsaren.file.FileConstants
import com.oplus.melsaren.romupdate.RomUpdateListManager
import java.io.File
import java.util.HashMap
import java.util.Locale

object SupperAppHelper {
    private const val TAG = "SupperAppHelper"

    /**
     * Maps folder names to package names. Because it is built only once, apps installed or removed
     * after first use never change it.
     */
    private val mSuperAppInstallFolderMap by lazy { initSuperAppInstalledInfo() }

    private val mUserPairedRootPaths by lazy {
        // The main user 0 and the multi-user owner 999 are each paired with their root path
        // Every other owner gets no root path.
        mapOf(
            0 to PathConstants.internalRootDir + File.separator,
            999 to PathConstants.multiUserInternalRootDir + File.separator
        )
    }

    fun getSuperAppInstallFolderMap(): HashMap<String, String> {
        return mSuperAppInstallFolderMap
    }

    fun getUserPairedRootPaths(): Map<Int, String> {
        return mUserPairedRootPaths
    }

    /**
     * 初始化获取所有安装的超级应用
     */
    @SuppressLint("NewApi")
    private fun initSuperAppInstalledInfo(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        val superAppFolderMap = RomUpdateListManager.getSuperAppFolderMap(context = FileConstants.getGlobalContext())
        // A null folder map yields an empty map. If two installed packages list the same folder,
        // the package visited later overwrites the earlier entry.
        superAppFolderMap?.keys?.forEach {
            val packages = arrayOf(it)
            if (PackageManagerCompat.getInstance().isAnyPackageInstalled(packages)) {
                val superAppFolderList = RomUpdateListManager.getSuperAppFolder(context = FileConstants.getGlobalContext(), appPkg = it)
                superAppFolderList?.forEach { folder ->
                    map[folder] = it
                    BackupLogger.info(TAG, "initSuperAppInstalledInfo mSuperAppInstallFolderMap put ($folder, $it)")
                }
            }
        }
        return map
    }

    @SuppressLint("NewApi")
    fun findSuperAppPackage(path: String, owner: Int): String? {
        // Owners other than 0 and 999 get null here, so the method returns null without scanning
        // any folders.
        val rootPath = getUserPairedRootPaths()[owner]
        if (rootPath != null) {
            val fileName = path.lowercase(Locale.ENGLISH)
            // Returns the first entry whose root-plus-folder string prefixes the lowercased path.
            // For example, owner 0, folder "abc" and path "<internal root>/abc/f.txt" return the
            // package paired with "abc". When prefixes overlap, HashMap iteration order decides
            // which entry wins.
            getSuperAppInstallFolderMap().forEach { (superApp, packageName) ->
                if (fileName.startsWith(rootPath + superApp)) {
                    return packageName
                }
            }
        }
        return null
    }
}
