/*
 * Stateless helpers for app backup and restore. One group deletes an app's blacklisted files under
 * a given folder. Another finds split and shared-library APKs next to a base APK by numbered file
 * names, or sums an app's APK sizes. A third lists installed user apps after filtering.
 * getSimpleAppInfoList builds on getUserAppInfoList, which calls isHmApp for each candidate app.
 */
package com.oplus.foundation.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.oplus.backup.sdk.v2.utils.TarToolUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.filter.AppFilter
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.melsaren.romupdate.MelsaRenTransferFilterList
import com.oplus.melsaren.romupdate.RomUpdateListManager

import java.io.File

object ApplicationBRUtils {
    private const val TAG = "ApplicationBRUtils"
    private const val HM_APP_FEATURE = "zidane.software.ability"
    private const val WILDCARD = "*"

    /**
     * 删除 Android/data 下该应用在黑名单中的子路径
     *
     * @param packageName application package name
     * @param androidDataFolder android data path
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun deleteBlackAndroidDataFiles(packageName: String, androidDataFolder: String) {
        BackupLogger.dMain(TAG, "deleteBlackAndroidDataFile $packageName $androidDataFolder")
        // Each entry is a regex Pattern that is turned back into a relative path before deletion.
        val pathListForSubfiles = MelsaRenTransferFilterList.getAndroidDataBlackChildPathList(packageName)
        pathListForSubfiles.forEach { folder ->
            folder.pattern()
            // A pattern ending in "/.*" is cut to its folder, so the whole folder is deleted, e.g.
            // "cache/.*" becomes "cache". Otherwise escaped dots are unescaped, e.g. "a\.db"
            // becomes "a.db".
            val path =
                if (folder.pattern().endsWith("/.*")) { // 以“/.*”结尾时去掉该后缀
                    folder.pattern().removeSuffix("/.*")
                } else {
                    folder.pattern().replace("\\.", ".")
                }
            FileUtils.deleteFileOrFolder(File(androidDataFolder, path), null, null)
        }
    }

    /**
     * 删除该应用在 TarToolUtils 黑名单中的文件或目录,末尾的通配符会被去掉
     *
     * @param packageName application package name
     * @param parentFolder app dir path in Android or Android/data
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun deleteBlackFiles(packageName: String, parentFolder: String) {
        BackupLogger.dMain(TAG, "delete blackFiles $packageName")
        // Returns early when the list is null or empty, so nothing is deleted.
        val blackFilters = TarToolUtils.getBlackFile(packageName) ?: return
        if (blackFilters.size == 0) {
            return
        }
        for (path in blackFilters) {
            var blackPath = path
            if (blackPath.endsWith(WILDCARD)) {
                blackPath = blackPath.replace(WILDCARD, "")
            }
            val blackFile = File(parentFolder, blackPath)
            FileUtils.deleteFileOrFolder(blackFile, null, null)
            BackupLogger.dMain(TAG, "deleteBlackFile black file or folder $blackFile")
        }
    }

    /**
     * 应用是否声明了 zidane.software.ability 特性
     *
     */
    @JvmStatic
    fun isHmApp(pkg: String): Boolean {
        // Returns false at once unless the device is reported as encrypted, without looking up the
        // package.
        if (!DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            return false
        }
        var isHmApp = false
        try {
            // An unknown package is logged and treated as not having the feature.
            val packageInfo = PackageManagerCompat.getInstance().getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS)
            val reqFeatures = packageInfo?.reqFeatures
            if (reqFeatures != null) {
                for (feature in reqFeatures) {
                    if (HM_APP_FEATURE == feature.name) {
                        isHmApp = true
                        break
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            BackupLogger.wMain(TAG, "filterHmApp, NameNotFoundException = $pkg")
        }
        if (isHmApp) {
            BackupLogger.d(TAG, "filterHmApp find $pkg")
        }
        return isHmApp
    }

    /**
     * 查找与 base apk 同目录下的共享库 apk
     *
     */
    @JvmStatic
    fun findSharedLibraries(baseApkFile: File, packageName: String): List<String> {
        val libraryFiles = mutableListOf<String>()
        var index = 0
        val parent = baseApkFile.parent
        // A base APK with no parent folder yields an empty list.
        if (parent == null) {
            return libraryFiles
        }
        // Probing stops at the first missing index, e.g. if _0 and _1 exist and _2 does not, two
        // paths are returned and any later files are ignored.
        var library = File(parent + File.separator + packageName + "_share_library_0.apk")
        while (library.exists()) {
            libraryFiles.add(library.absolutePath)
            index++
            library = File(parent + File.separator + packageName + "_share_library_" + index + ".apk")
        }
        BackupLogger.dMain(TAG, "findSharedLibrary, lib size =" + libraryFiles.size + ", pkg =" + packageName)
        return libraryFiles
    }

    @JvmStatic
    fun findSplitApks(baseApkFile: File, packageName: String): List<String> {
        val splitFiles = mutableListOf<String>()
        var index = 0
        val parent = baseApkFile.parent
        if (parent == null) {
            return splitFiles
        }
        // Uses the same numbered-probe scheme as findSharedLibraries, with files named
        // packageName_split_N.apk.
        var split = File(parent + File.separator + packageName + "_split_0.apk")
        while (split.exists()) {
            splitFiles.add(split.absolutePath)
            index++
            split = File(parent + File.separator + packageName + "_split_" + index + ".apk")
        }
        BackupLogger.dMain(TAG, "findSplitApk, split size =" + splitFiles.size + ", pkg =" + packageName)
        return splitFiles
    }

    @JvmStatic
    fun getTotalApkSize(info: ApplicationInfo): Long {
        val splitApks = info.splitPublicSourceDirs
        // File.length() is 0 for a missing file, so absent APKs add nothing to the total.
        var totalSize: Long = File(info.publicSourceDir).length()
        if (splitApks != null) {
            for (path in splitApks) {
                val size = File(path).length()
                totalSize += size
            }
        }
        return totalSize
    }

    /**
     * @param context application context
     *
     * @return 已安装应用列表
     */
    @JvmStatic
    fun getInstalledPackages(context: Context): List<PackageInfo> {
        return context.packageManager.getInstalledPackages(0)
    }

    @JvmStatic
    fun getSimpleAppInfoList(context: Context): List<SimpleAppInfo> {
        val list = mutableListOf<SimpleAppInfo>()
        // An empty source is passed to the app filter for this list.
        for (appInfo in getUserAppInfoList(context, "")) {
            var versionName: String? = null
            var versionCode: Long = 0
            try {
                val compat = PackageManagerCompat.getInstance()
                val packageInfo: PackageInfo? = compat.getPackageInfo(appInfo.packageName)
                if (packageInfo != null) {
                    versionName = packageInfo.versionName
                    // longVersionCode is read from Android 9 onwards; older releases widen the int
                    // versionCode.
                    versionCode = if (SdkVersionUtils.isAndroid9OrLater()) {
                        packageInfo.longVersionCode
                    } else {
                        packageInfo.versionCode.toLong()
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                BackupLogger.wMain(TAG, "getSimpleAppInfoList, NameNotFoundException =" + appInfo.packageName)
            }
            // The entry is added even when lookup fails, with a null versionName and versionCode
            // 0.
            list.add(SimpleAppInfo(appInfo.packageName, versionName, versionCode))
        }
        return list
    }

    /**
     * 需要去掉自己的应用，不能备份恢复自己
     *
     * @param context application context
     * @param source caller source
     *
     * @return 应用信息列表
     */
    @JvmStatic
    fun getUserAppInfoList(context: Context?, source: String): List<ApplicationInfo> {
        val packageInfoList: MutableList<ApplicationInfo> = mutableListOf<ApplicationInfo>()
        // A null context gives an empty list, not an error.
        if (context == null) {
            BackupLogger.w(TAG, "getUserAppInfoList, context is null")
            return packageInfoList
        }
        val installedApps: List<ApplicationInfo> = PackageManagerCompat.getInstance().getInstalledApplications(0)
        for (applicationInfo in installedApps) {
            // A candidate must not be a system app, must not be this app, must not be filtered for
            // the given source and must not be blacklisted for all versions. It must also be
            // enabled or a system app by the compat check, and isHmApp must be false.
            if (((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                && context.packageName != applicationInfo.packageName && !AppFilter.getInstance().shouldFilter(applicationInfo.packageName, source)
                && !RomUpdateListManager.isAllVersionBlackPackage(applicationInfo.packageName)
            ) {
                if (applicationInfo.enabled || PackageManagerCompat.getInstance().isSystemApp(applicationInfo)) {
                    if (!isHmApp(applicationInfo.packageName)) {
                        packageInfoList.add(applicationInfo)
                        // continue stops an app that was already added from being added again by
                        // the updated-system-app check below.
                        continue
                    }
                }
            }
            // 已更新的系统应用在支持克隆时也加入
            if ((applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
                && RomUpdateListManager.supportClone(applicationInfo.packageName)
            ) {
                packageInfoList.add(applicationInfo)
            }
        }
        return packageInfoList
    }
}
