/*
 * Installs received APKs early during restore. File messages flagged 0x800 go to
 * receivePriorityApkFile, which collects split parts per package and installs them once all have
 * arrived. Other file messages go to installApkIfNecessary, which installs a shared-library APK,
 * or a base APK whose package is in appDataPackages, found under the clone or session directory.
 * Command 1055 or initDefaultAppDataPackages fills appDataPackages, and every finished install
 * removes its package from it. Installs run on one thread, and the filter removes itself from the
 * chain when the list is empty.
 */
package com.oplus.melsaren.filter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.chain.FilterMessage
import app.clone.stats.BackupFileHelper
import app.clone.stats.PathConstants
import app.optimize.legacy.NewPhoneAppOptimizer
import app.plugin.AbsPluginProcessor
import app.remaintime.RemainTimeManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.brplugin.ApplicationBRPluginFilterCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageParserCompat
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.FileMessage
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.AppDisableManager
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.melsaren.utils.StrictTempHelper
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import java.io.File

/**
 * The type Priority install file filter.
 *
 * PriorityInstallApk.
 * 1。Priority install apk when apk files are received.
 * 2。Set the AppData restore package list.
 * 3。When apk has a dm file, do not apply for installation and let the system determine the installation.
 */

class PriorityInstallApkFilter(
    private val pluginProcessor: AbsPluginProcessor
) : DefaultFilter() {

    /**
     * Both flags start from whether the local version is oversea. While either is true,
     * installApkIfNecessary returns at once; the setters can change them later.
     */
    private var isLowVersion: Boolean = VersionUtils.getLocalVersion()?.isOverseaVersion() == true
    private var isHighVersion: Boolean = VersionUtils.getLocalVersion()?.isOverseaVersion() == true
    private var transferAppData: Boolean = false
    /**
     * A single thread runs every installApk coroutine, so installs never overlap.
     */
    private val installDispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("installApkSingleThread")
    /**
     * Paths received so far for each package. For split sets the base APK comes first. Only reset
     * clears this map.
     */
    private val pkgApkPaths = HashMap<String, MutableList<String>>()
    private var appDataPackages: MutableList<String> = ArrayList()
    /**
     * True when the paired device and this one agree on being oversea. Every blacklist check below
     * receives it.
     */
    private var isSameVersion: Boolean = VersionUtils.getPairedVersion().isOverseaVersion() ==
            VersionUtils.getLocalVersion().isOverseaVersion()

    /**
     * Returns the stored list itself, so parts the caller adds stay there for the next file of
     * that package.
     */
    private fun getOrCreatePaths(pkg: String): MutableList<String> {
        var paths = pkgApkPaths[pkg]
        if (paths == null) {
            paths = mutableListOf()
            pkgApkPaths[pkg] = paths
        }
        return paths
    }

    /**
     * An APK is installed only when its target path, or else its saved path, lies under the clone
     * app dir or the session dir. Whichever path matched is the one used. Split parts are only
     * logged, and shared libraries are installed alone at once. A base APK needs its package in
     * appDataPackages and off the blacklist.
     */
    fun installApkIfNecessary(context: Context, fileInfo: FileInfo) {
        if (isLowVersion() || isHighVersion()) return
        val appDir = PathConstants.internalCloneAppDir
        var filePath = fileInfo.targetPath
        var dataFilePath = fileInfo.realFileSavePath
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(appDir)) return
        val backupAppDir = SessionWriteManagerCompat.getInstance().getSessionDir()?.path
        // The .apk suffix is tested on targetPath only, before any switch to realFileSavePath.
        if (filePath.endsWith(".apk")) {
            var isNeedInstallApk = false
            // Example: a targetPath outside appDir with a realFileSavePath under it sets filePath
            // to realFileSavePath.
            if (filePath.startsWith(appDir)) {
                isNeedInstallApk = true
            } else if (dataFilePath.startsWith(appDir)) {
                filePath = dataFilePath
                isNeedInstallApk = true
            } else if((!backupAppDir.isNullOrBlank())) {
                if (filePath.startsWith(backupAppDir)) {
                    isNeedInstallApk = true
                } else if(dataFilePath.startsWith(backupAppDir)) {
                    filePath = dataFilePath
                    isNeedInstallApk = true
                }
            }
            if(isNeedInstallApk) {
                if(filePath.contains("_split_")) {
                    //is split apk
                    BackupLogger.d(LOG_TAG,"installApkFileIfNecessary, is split apk. $filePath")
                } else if(filePath.contains("_share_library_")) {
                    //is share library
                    BackupLogger.d(LOG_TAG,"installApkFileIfNecessary, is shared lib. $filePath")
                    // Shared libraries skip the appDataPackages and blacklist checks here;
                    // installApk still runs its own checks.
                    installApk(context, mutableListOf(filePath))
                } else {
                    var pkg = BackupFileHelper.extractBaseName(filePath)
                    if(TextUtils.isEmpty(pkg)){
                        return
                    }
                    // A package with a profile or vdex is never installed from here.
                    if (NewPhoneAppOptimizer.hasProfileOrVdex(pkg)) {
                        BackupLogger.v(LOG_TAG,"installApkFileIfNecessary haveDmFile pkg = $pkg , return")
                        return
                    }
                    if (appDataPackages.contains(pkg) &&
                        !RomUpdateListManager.isBlackPackageForRestore(pkg, false, isSameVersion, filePath)) {
                        BackupLogger.d(LOG_TAG,"installApkFileIfNecessary. receive apk file:$pkg, install it! path:$filePath")
                        //no split apk
                        //base apk and dm file install
                        val apkList = mutableListOf(filePath)
                        val optimizeInfo = NewPhoneAppOptimizer.getOptimizeInfo(pkg)
                        if(!optimizeInfo.dmPath.isNullOrBlank()) {
                            apkList.add(optimizeInfo.dmPath!!)
                        }
                        installApk(context, apkList ,optimizeInfo.installMode)
                    }
                }
            }
        }
    }

    fun isTransferAppData(): Boolean {
        return transferAppData
    }

    /**
     * Handles APKs sent with flag 0x800, keyed by the packageName extra. A plain APK passes the
     * blacklist check and is installed with every path recorded for its package. Split parts are
     * collected until split_count paths exist.
     */
    fun receivePriorityApkFile(context: Context, fileInfo: FileInfo) {
        val extraInfo = fileInfo.getExtraInfo()
        if (extraInfo != null) {
            val pkg = extraInfo["packageName"]
            if (!pkg.isNullOrEmpty()) {
                if (NewPhoneAppOptimizer.hasProfileOrVdex(pkg)) {
                    BackupLogger.v(LOG_TAG,"receivePriorityApkFileMessage haveDmFile pkg = $pkg")
                    return
                }
                var needInstall: Boolean
                val paths = getOrCreatePaths(pkg)

                BackupLogger.d(LOG_TAG,"receivePriorityApkFileMessage, fileInfo:$fileInfo")
                // Only a value equal to "true", ignoring case, marks a split. A missing key gives
                // false.
                var isSplitApk = try { extraInfo["is_split_apk"]?.toBoolean() ?: false } catch (e: Exception) { false }
                if (isSplitApk) {
                    needInstall = try {
                        val index = extraInfo["split_index"]
                        val splitCount = extraInfo["split_count"]
                        // If either extra is missing or not a number, the part is not recorded and
                        // nothing is installed.
                        if (!splitCount.isNullOrEmpty() && !index.isNullOrEmpty()) {
                            val count = splitCount.toInt()
                            val i = index.toInt()

                            // The part with the last index is the base and goes to the front,
                            // because installApk treats path 0 as the base. Example: with count 3
                            // and parts arriving as 0, 2, 1, the list grows [p0], [p2, p0], [p2,
                            // p0, p1], and only the third arrival installs.
                            if (i == count - 1) {
                                //if base apk, add it to list first.
                                paths.add(0, fileInfo.realFileSavePath)
                            } else {
                                paths.add(fileInfo.realFileSavePath)
                            }
                            // The blacklist is checked only once the number of stored paths
                            // reaches split_count.
                            val allReceived = if (paths.size == count) {
                                !RomUpdateListManager.isBlackPackageForRestore(
                                    pkg,
                                    false,
                                    isSameVersion, fileInfo.realFileSavePath
                                )
                            } else false
                            BackupLogger.d(LOG_TAG,"receivePriorityInstallPackageFile, "
                                    + "index = $i, count = $count, pkg = $pkg, path size:${paths.size}, basePath:${paths[0]}")
                            allReceived
                        } else false
                    } catch (e: Exception){
                        false
                    }
                } else {
                    // The verdict is taken before the path is appended. Then the whole recorded
                    // list for the package is installed.
                    needInstall = !RomUpdateListManager.isBlackPackageForRestore(
                        pkg, false, isSameVersion, fileInfo.realFileSavePath
                    )
                    paths.add(fileInfo.realFileSavePath)
                }
                if (needInstall) {
                    BackupLogger.v(LOG_TAG,"receivePriorityInstallPackageFile $pkg  ${fileInfo.realFileSavePath}")
                    val optimizeInfo = NewPhoneAppOptimizer.getOptimizeInfo(pkg)
                    // The dm path is appended to the stored list, after every APK.
                    if(!optimizeInfo.dmPath.isNullOrBlank()) {
                        paths.add(optimizeInfo.dmPath!!)
                    }
                    installApk(context, paths, optimizeInfo.installMode)
                }
            } else {
                BackupLogger.w(LOG_TAG,"receive priority install pkg file, but pkgName is empty! pkg = $pkg")
            }
        }
    }

    /**
     * Expects args[0] to be a JSON array of package names. The list is rebuilt from the names on
     * the Android data whitelist, or from all names when transferAppData is set. An empty args
     * array leaves the list unchanged. A parse error leaves it empty.
     */
    fun receiveAppDataPackageList(applicationDataPackageList: Array<String>) {
        // get need transfer app packages
        try {
            if (applicationDataPackageList.isNotEmpty()) {
                appDataPackages.clear()
                val type = object : TypeToken<List<String>>() {}.type
                val list = Gson().fromJson<List<String>>(applicationDataPackageList[0], type)
                list.forEach {
                    if (RomUpdateListManager.isTransferAndroidDataWhitePackage(it) || transferAppData) {
                        appDataPackages.add(it)
                    }
                }
            }
        } catch (e: Exception) {
            BackupLogger.e(LOG_TAG,"receiveTransferApplicationDataPackageList exception, e:$e")
            appDataPackages.clear()
        }
        BackupLogger.d(LOG_TAG,"receive priority install AppData package:$appDataPackages")
        removeFilterIfEmpty()
    }

    /**
     * Does nothing while packages remain or there is no chain. Otherwise it removes this filter by
     * the name getFilterName returns.
     */
    private fun removeFilterIfEmpty(){
        if(appDataPackages.isEmpty()) {
            pluginProcessor.getFilterChain()?.apply {
                BackupLogger.e(LOG_TAG,"remove PriorityInstallApkFilter")
                remove(this@PriorityInstallApkFilter.getFilterName())
            }
        }
    }

    /**
     * The version and transferAppData flags are left as they are.
     */
    fun reset() {
        pkgApkPaths.clear()
        appDataPackages.clear()
    }

    fun setLowVersion(lowVersion: Boolean) {
        this.isLowVersion = lowVersion
    }

    fun setHighVersion(highVersion: Boolean) {
        this.isHighVersion = highVersion
    }

    fun isLowVersion(): Boolean {
        return isLowVersion
    }

    fun isHighVersion(): Boolean {
        return isHighVersion
    }

    fun setTransferAppData(transfer: Boolean) {
        this.transferAppData = transfer
    }

    /**
     * super.onMessage runs first. File messages are dropped while the device is too hot, with no
     * retry here.
     */
    override fun onMessage(next: FilterChain.NextFilter?, message: FilterMessage?, context: Context) {
        super.onMessage(next, message, context)
        if (message is FileMessage) {
            if (StrictTempHelper.isTemperatureTooHigh()) return
            with(message.fileInfo) {
                if ((flag and 0x800) == 0x800) {
                    receivePriorityApkFile(context, this)
                } else {
                    installApkIfNecessary(context, this)
                }
            }
        } else if(message is CommandMessage) {
            val arg = message.args
            when (message.command) {
                1055 -> {
                    receiveAppDataPackageList(arg)
                }
            }
        }
    }

    override fun getFilterName(): String {
        return LOG_TAG
    }

    /**
     * Unlike receiveAppDataPackageList, with transferAppData set a package off the whitelist is
     * kept only if isSupportToTransferAppData accepts it. An empty input keeps the current list.
     */
    fun initDefaultAppDataPackages(list: List<String>){
        if(list.isNotEmpty()) {
            appDataPackages.clear()
            list.forEach {
                if ((RomUpdateListManager.isTransferAndroidDataWhitePackage(it))
                            || (transferAppData && RomUpdateListManager.isSupportToTransferAppData(BackupRestoreApplication.getAppContext(), it))) {
                    appDataPackages.add(it)
                }
            }
            BackupLogger.d(LOG_TAG,"initDefaultApplicationDataPackageList , "
                    + "priority install AppData package:$appDataPackages")
        }
        removeFilterIfEmpty()
    }

    /**
     * Returns at once; the work runs on installDispatcher. apkPaths[0] must be the base APK. Its
     * existence is checked, and its parsed package name and version drive the blacklist, high-SDK
     * and plugin checks. Any failed check ends the attempt without touching appDataPackages.
     */
    private fun installApk(context: Context, apkPaths: List<String>, installMode: Int = 0){
        GlobalScope.launch(context = installDispatcher) {
            if(apkPaths.isEmpty()){
                BackupLogger.w(LOG_TAG,"installApk, empty path")
                return@launch
            }
            val baseApkPath = apkPaths[0]
            if (!File(baseApkPath).exists()) {
                BackupLogger.w(LOG_TAG,"installApk file not exist, baseApkPath:$baseApkPath")
                return@launch
            }
            try {
                val packageParser = PackageParserCompat(baseApkPath)
                val pkg = packageParser.packageName ?: return@launch
                val versionCode = packageParser.versionCode
                if (RomUpdateListManager.isBlackPackageForRestore(
                        pkg,
                        false,
                        isSameVersion,
                        baseApkPath
                    )
                ) {
                    BackupLogger.w(LOG_TAG,"installApk,isBlackPackageForRestore , skip:$pkg")
                    return@launch
                }
                if(RomUpdateListManager.isHighAndroidSdkBlackPackage(context, pkg, versionCode.toLong(), Build.VERSION.SDK_INT)) {
                    BackupLogger.w(LOG_TAG,"installApk,isHighAndroidSdkBlackPackage $pkg  $versionCode ")
                    return@launch
                }
                if (ApplicationBRPluginFilterCompat.getInstance()
                        .isSupportedPluginPackage(pkg)) {
                    BackupLogger.w(LOG_TAG,"installApk, ConflictSignaturePackage: $pkg")
                    return@launch
                }
                val apkInstaller = ApkInstallerCompat.getInstance()
                apkInstaller.installApkSync(baseApkPath, apkPaths, pkg, versionCode.toLong(),
                    object : ApkInstallerCompat.InstallCallback {
                        override fun onPackageInstallSuccess(installResult: ApkInstallerCompat.InstallResult) {
                            BackupLogger.v(LOG_TAG, "onPackageInstallSuccess $installResult")
                            // Only resultType 0 counts as success. Any other value is reported as
                            // a failed install.
                            if (installResult.resultType == 0) {
                                val packageManager = PackageManagerCompat.getInstance()
                                val appInfo = packageManager.getApplicationInfo(pkg, 0)
                                if(appInfo != null) {
                                    AppAndroidDataFileRestoreStrategy.getInstance().addPriorityInstallAppInfo(pkg, appInfo)
                                    // An installed app listed in appDataPackages is disabled only
                                    // when addDisablePkgRecord returns true.
                                    if (appDataPackages.contains(appInfo.packageName) && AppDisableManager.addDisablePkgRecord(pkg)) {
                                            packageManager.setPackageEnabled(pkg, false)
                                    }
                                }else{
                                    BackupLogger.w(LOG_TAG,"get app info fail")
                                }
                                RemainTimeManager.setApplicationInstallFinish(installResult.pkgName, installResult.size, installResult.timeCost, true)
                                NewPhoneAppOptimizer.setNewInstallApp(installResult)
                            } else {
                                RemainTimeManager.setApplicationInstallFinish(installResult.pkgName, installResult.size, installResult.timeCost, false)
                            }
                            StatisticsUtils.setAppInstallResult(installResult)
                            // Removing the package on either outcome lets the list empty so the
                            // filter can remove itself.
                            appDataPackages.remove(pkg)
                        }

                        override fun onPackageInstallFail(pkgName: String?, reason: Int, extraMsg: String?) {
                            appDataPackages.remove(pkg)
                            RemainTimeManager.setApplicationInstallFinish(pkgName, 0L, 0L, false)
                            StatisticsUtils.setAppInstallStatus(pkgName, 0, 3)
                            NewPhoneAppOptimizer.setInstallFailApp(pkgName)
                        }
                    }, installMode = installMode
                )
            } catch (e: Exception) {
                BackupLogger.w(LOG_TAG,"install apk exception:$e")
            }
            // Reached after the install call returns or throws. The early returns above skip it.
            removeFilterIfEmpty()
        }
    }

    companion object {
        /**
         * Also serves as the filter's name in the chain, used when it removes itself.
         */
        private const val LOG_TAG = "PriorityInstallApkFilter"
    }
}
