/*
 * Answers backup, restore and transfer policy questions by forwarding each call to one of several
 * list holders. MelsaRenFeatureConfig covers feature switches, download addresses and package or
 * plugin blacklists. MelsaRenTransferFilterList covers file and folder filtering and app data
 * paths. MelsaRenMediaTypeList, IncompatibleOsAppList, IncompatibleAppListParser and
 * MelsaRenWhiteList handle media types, OS and SDK incompatibility and the app data whitelist.
 * initialize should run before the getters so the filter, feature and media lists are loaded. A
 * few methods add their own logic: the chained restore blacklist check, the APK feature test, and
 * the high speed channel decisions that combine encryption state, device model, debug flags and
 * SDK level.
 */
package com.oplus.melsaren.romupdate

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.Third5G160MUtils
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager
import backup.config2.MelsaRenWhiteList
import backup.config2.IncompatibleAppListParser
import backup.config2.IncompatibleOsAppList
import com.oplus.melsaren.file.scan.ScanConfig
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import java.io.File

/**
 * ROM升级组件管理类
 */
object RomUpdateListManager {
    /**
     * Used as the log tag and also as the loggable tag that DEBUG_TEST_ALL_LIST reads, so enabling
     * debug logging for this tag also turns that flag on.
     */
    private const val TAG = "RomUpdateListManager"

    /**
     * Log.isLoggable is read once, when the object is first initialized, so changing the log
     * property afterwards has no effect until the process restarts.
     */
    @JvmField
    val DEBUG_RUS_TAG = Log.isLoggable("ft_rus", Log.DEBUG)

    @JvmField
    val DEBUG_TEST_ALL_LIST = Log.isLoggable(TAG, Log.DEBUG)

    val TEST_RUS_TAG = Log.isLoggable("test_rus", Log.DEBUG)
    /**
     * Matched as a prefix in isAllVersionBlackPackage, so "com.oplus.autotest.demo" is
     * blacklisted, while "com.oplus.autotest" is not, because it lacks the trailing dot.
     */
    private const val BLACK_APP_FOR_AUTO_TEST = "com.oplus.autotest."
    /**
     * Required feature name that isHMBlackPackage looks for in an APK's declared reqFeatures.
     */
    private const val BLACK_FEATURE_FOR_HM = "zidane.software.ability"

    const val RUS_PROVIDER_URI = "content://com.nearme.romupdate.provider.db/update_list"
    const val MEDIA_TYPE_LIST = "apps_melsaren_media_type_list"
    const val VERSION_TAG = "version"
    const val INCOMPATIBLE_APPLICATION_LIST = "apps_melsaren_incompatible_app_list"
    const val INCOMPATIBLE_OPLUS_OS_APP_LIST = "apps_melsaren_incompatible_oplusos_app_list"

    /**
     * 黑白名单列表
     */
    const val MELSAREN_FEATURE_CONFIG = "apps_melsaren_feature_config" //功能控制开关

    const val TRANSFER_FILE_FILTER_LIST = "apps_melsaren_transfer_file_filter_list" //迁移文件过滤黑名单列表

    const val APP_DATA_WHITE_LIST = "apps_melsaren_app_data_white_list" //应用数据迁移白名单

    @JvmStatic
    fun initialize(context: Context) {
        BackupLogger.debug(TAG, "initialize")
        MelsaRenTransferFilterList.initialize(context)
        MelsaRenFeatureConfig.initialize(context)
        MelsaRenMediaTypeList.initialize(context)
        SettingItemsRestoreManager.getInstance().populateItemConfigs()
    }

    @JvmStatic
    fun getApSelectChanelEnable(context: Context): Boolean {
        return MelsaRenFeatureConfig.getApSelectChanelEnable(context)
    }

    @JvmStatic
    fun supportLoad(packageName: String): Boolean {
        return MelsaRenFeatureConfig.supportLoad(packageName)
    }

    @JvmStatic
    fun supportClone(systemAppPackageName: String): Boolean {
        return MelsaRenFeatureConfig.supportClone(systemAppPackageName)
    }

    @JvmStatic
    fun getForceStopBlacklist(): Array<String>? {
        return MelsaRenFeatureConfig.getForceStopBlacklist()
    }

    @JvmStatic
    fun supportPreload(packageName: String?): Boolean {
        return MelsaRenFeatureConfig.supportPreload(packageName)
    }

    @JvmStatic
    fun getDarkenTime(context: Context): Long {
        return MelsaRenFeatureConfig.getDarkenTime(context)
    }

    @JvmStatic
    fun getRestTime(context: Context): Long {
        return MelsaRenFeatureConfig.getRestTime(context)
    }

    @JvmStatic
    fun getStatisticsFileSizeConfiguration(context: Context): ScanConfig? {
        // Returns the scan configuration from the feature config, or null when it provides none.
        return MelsaRenFeatureConfig.getConfg(context)
    }

    @JvmStatic
    fun getSuperAppFolder(context: Context, packageName: String?): Array<String>? {
        return MelsaRenTransferFilterList.getSuperAppFolder(context, packageName)
    }

    @JvmStatic
    fun getSuperAppFolderMap(context: Context): HashMap<String, String>? {
        return MelsaRenTransferFilterList.getSuperAppFolderMap(context)
    }

    @JvmStatic
    fun getFileScanStrategyFolder(): HashSet<String>? {
        // Uses the application context instead of a caller context, so it can be called without a
        // Context in hand; the same holds for getWxNeedCreateNomediaSet.
        return MelsaRenTransferFilterList.getFileScanStrategyFolder(BackupRestoreApplication.getAppContext())
    }

    @JvmStatic
    fun getWxNeedCreateNomediaSet(): HashSet<String>? {
        return MelsaRenTransferFilterList.getWxNeedCreateNomediaSet(BackupRestoreApplication.getAppContext())
    }

    @JvmStatic
    fun waitTransferListInit(context: Context) {
        // Calls the same initialize as initialize() does, so any waiting behaviour comes from
        // MelsaRenTransferFilterList.initialize itself.
        MelsaRenTransferFilterList.initialize(context)
    }

    @JvmStatic
    fun getBlackFileInFolders(context: Context): List<String>? {
        return MelsaRenTransferFilterList.getBlackFolders(context)
    }

    @JvmStatic
    fun getGarbageFileInFolder(context: Context, folder: File): ArrayList<String> {
        return MelsaRenTransferFilterList.getBlackFileInFolder(context, folder)
    }

    @JvmStatic
    fun deleteBlackFileInAppData(tarPtah: String, packageName: String?) {
        MelsaRenTransferFilterList.deleteBlackFileInAppData(tarPtah, packageName)
    }

    @JvmStatic
    fun getAndroidDataPath(context: Context, packageName: String?): String? {
        // Always passes user id 0; callers that need another user must use the three-argument
        // overload further down.
        return MelsaRenTransferFilterList.getAndroidDataPath(context, 0, packageName)
    }

    @JvmStatic
    fun isAndroidDataCanDirectWrite(packageName: String?): Boolean {
        return MelsaRenTransferFilterList.isAndroidDataCanDirectWrite(packageName)
    }

    @JvmStatic
    fun getReplacePath(srcPath: String, newPhoneOSVersion: Int): String? {
        return MelsaRenTransferFilterList.getReplacePath(srcPath, newPhoneOSVersion)
    }

    @JvmStatic
    fun isBlackFile(file: File?, blackFiles: ArrayList<String>?): Boolean {
        // A null File returns false without consulting the list, whereas the String overloads pass
        // a null path through to the filter list.
        return file != null && MelsaRenTransferFilterList.isBlackFile(file.absolutePath, blackFiles)
    }

    @JvmStatic
    fun isBlackFile(context: Context, file: File?): Boolean {
        // Converts to an absolute path and defers to the (Context, String) overload, which uses
        // the list held by the filter list rather than a caller-supplied one.
        return file != null && isBlackFile(context, file.absolutePath)
    }

    @JvmStatic
    fun isBlackFile(filePath: String?, blackFiles: ArrayList<String>?): Boolean {
        return MelsaRenTransferFilterList.isBlackFile(filePath, blackFiles)
    }

    @JvmStatic
    fun isBlackFile(context: Context, filePath: String?): Boolean {
        return MelsaRenTransferFilterList.isBlackFile(context, filePath)
    }

    @JvmStatic
    fun isSuperApp(pkg: String?): Boolean {
        return MelsaRenTransferFilterList.isSuperApp(pkg)
    }

    @JvmStatic
    fun getPriorityAppTransferList(context: Context): ArrayList<String>? {
        return MelsaRenTransferFilterList.getAppTransferList(context)
    }

    /**
     * 是否支持MTP文件传输
     */
    @JvmStatic
    fun isSupportMTP(): Boolean {
        // The && short-circuits, so the feature config is not queried at all when the closeMtp
        // debug flag is set.
        val result = !TransferDebugFlags.closeMtp && MelsaRenFeatureConfig.isSupportMTP(
            BackupRestoreApplication.getAppContext()
        )
        return result
    }

    @JvmStatic
    fun isTransferAndroidDataWhitePackage(packageName: String?): Boolean {
        return MelsaRenTransferFilterList.isTransferAndroidDataWhitePackage(packageName)
    }

    /**
     * 获取系统当前设置的传输协议对应的下载地址，即 新机下载旧机客户端的地址
     * 安卓安卓
     */
    @JvmStatic
    fun getAndroidDownloadAddress(): String {
        return MelsaRenFeatureConfig.getAndroidDownloadAddress()
    }

    /**
     * 获取系统当前设置的传输协议对应的下载地址，即 新机下载旧机客户端的地址
     * Iphone转安卓
     */
    @JvmStatic
    fun getIphoneDownloadAddress(): String? {
        return MelsaRenFeatureConfig.getIphoneDownloadAddress()
    }

    /**
     * 获取是否需要拷贝到android Data目录
     */
    @JvmStatic
    fun getMelsaRenDataMigration(context: Context, packageName: String?): Boolean {
        return MelsaRenTransferFilterList.getMelsaRenDataMigration(context, packageName)
    }

    /**
     * 获取系统当前设置的传输协议对应的下载地址，即 新机下载旧机客户端的地址
     */
    /**
     * 同步获取
     */
    @JvmStatic
    fun getAndroidDownloadAddressSync(context: Context): String {
        return MelsaRenFeatureConfig.getAndroidDownloadAddressSync(context)
    }

    /**
     *  获取快传旧机客户端下载地址
     */
    @JvmStatic
    fun getMelsaRenDownloadAddress(): String {
        return MelsaRenFeatureConfig.getMelsaRenDownloadAddress()
    }

    /**
     * 同步获取快传旧机客户端下载地址
     */
    @JvmStatic
    fun getMelsaRenDownloadAddressSync(context: Context?): String {
        // A null context yields an empty address instead of reaching the feature config.
        context ?: return ""
        return MelsaRenFeatureConfig.getMelsaRenDownloadAddressSync(context)
    }

    /**
     * 获取备份保存路径
     */
    @JvmStatic
    fun getAndroidDataPath(context: Context, userId: Int, packageName: String?): String? {
        return MelsaRenTransferFilterList.getAndroidDataPath(context, userId, packageName)
    }

    /**
     * 迁移黑名单控制
     */
    @JvmStatic
    fun isBlackPackageForRestore(
        packageName: String?,
        isLocalBR: Boolean,
        betweenLocalOverseas: Boolean,
        apkFilePath: String?
    ): Boolean {
        // A null or empty package name counts as blacklisted, so such an entry is never restored.
        if (TextUtils.isEmpty(packageName)) {
            return true
        }
        // Checks run in this order and the first match returns true: all-version blacklist
        // (including the auto-test prefix), local or overseas mismatch, Note support, the app
        // itself, then the HM feature in the APK.
        if (isAllVersionBlackPackage(packageName)) {
            BackupLogger.debugObject(TAG, "isBlackPackageForRestore, isAllVersionBlackPackage:$packageName")
            return true
        }
        // Applies only to transfers that are not local backups and that cross between local and
        // overseas builds; a local backup skips this list entirely.
        if (!isLocalBR && betweenLocalOverseas && isBetweenLocalOverseaBlackPackage(packageName)) {
            BackupLogger.debugObject(
                TAG,
                "isBlackPackageForRestore, isBetweenLocalOverseaBlackPackage:$packageName"
            )
            return true
        }
        // 非本地备份时，Note应用不满足支持条件则不恢复
        if (!isLocalBR && NoteAppCompat.getInstance().isNoteUninstalled(packageName) && !NoteAppCompat.getInstance().isAnyNoteInstalled()) {
            BackupLogger.debugObject(
                TAG,
                "isBlackPackageForRestore, note not support:$packageName"
            )
            return true
        }
        // Compares against this application's own package name so the app never restores over
        // itself.
        if (BackupRestoreApplication.getAppContext().packageName == packageName) {
            BackupLogger.debugObject(
                TAG,
                "isBlackPackageForRestore , never restore self:$packageName"
            )
            return true
        }
        // Comes last and parses the APK at apkFilePath; a null path passes this check.
        if (isHMBlackPackage(apkFilePath)) {
            BackupLogger.debugObject(
                TAG,
                "isBlackPackageForRestore isHMBlackPackage , skip :$packageName"
            )
            return true
        }
        return false
    }

    /**
     * 返回True表示该安装包声明了HM特性，不应该迁移
     */
    @JvmStatic
    fun isHMBlackPackage(filePath: String?): Boolean {
        // With no file path there is nothing to inspect, so the package is not treated as an HM
        // package.
        filePath ?: return false
        // PackageManager.GET_CONFIGURATIONS is the flag that fills reqFeatures in the returned
        // PackageInfo; if the archive cannot be read and null comes back, the result is false.
        val apkPackageInfo =
            PackageManagerCompat.getInstance().getArchivePackageInfo(filePath, PackageManager.GET_CONFIGURATIONS)
        return apkPackageInfo?.reqFeatures?.any {
            BLACK_FEATURE_FOR_HM == it.name
        } ?: false
    }

    /**
     * app的ota 是否是黑名单，不能拷贝。
     */
    @JvmStatic
    fun isOSBlackPackage(context: Context?, packageName: String, versionCode: Long, newPhoneOSVersion: Int): Boolean {
        // In test mode every app passes the OS compatibility check.
        if (TEST_RUS_TAG) {
            BackupLogger.debugObject("RomUpdateListManager", "isOSBlackPackage TEST_RUS_TAG mode, return false, $packageName")
            return false;
        }
        return IncompatibleOsAppList.isIncompatible(context, packageName, versionCode, newPhoneOSVersion);
    }

    /**
     * android 版本是否是黑名单，不能恢复。
     */
    @JvmStatic
    fun isHighAndroidSdkBlackPackage(
        context: Context,
        packageName: String?,
        versionCode: Long,
        androidSdkInt: Int
    ): Boolean {
        if (TEST_RUS_TAG) {
            BackupLogger.debugObject("RomUpdateListManager", "isHighAndroidSdkBlackPackage TEST_RUS_TAG mode, return false, $packageName")
            return false
        }
        // The decision rests entirely on the incompatible app list parser, keyed by package,
        // version code and the target Android SDK level.
        return IncompatibleAppListParser.isAppIncompatible(
            context,
            packageName,
            versionCode,
            androidSdkInt
        )
    }

    @JvmStatic
    fun getMediaType(context: Context?, path: String?): Int {
        return MelsaRenMediaTypeList.getMediaType(context, path)
    }

    @JvmStatic
    fun getDataCoverPkgList(): Array<String>? {
        return MelsaRenFeatureConfig.getDataCoverPkgList()
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun isDataCoverPkgList(pkgName: String?): Boolean {
        // Null or empty names never match.
        if (pkgName.isNullOrEmpty()) {
            return false
        }
        // With no list configured the answer is false; otherwise it does a linear scan with exact
        // string equality, with no prefix matching.
        val dataCoverArray = MelsaRenFeatureConfig.getDataCoverPkgList() ?: return false

        for (cover in dataCoverArray) {
            if (cover == pkgName) {
                return true
            }
        }
        return false
    }

    /**
     * 判断是否是不允许克隆数据列表中的项
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun isNotAllowCloneAppDataPkgList(pkgName: String?): Boolean {

        // Null or empty names are never treated as blocked.
        if (pkgName.isNullOrEmpty()) {
            return false
        }
        // The permanent list is checked first; the variable is reused for the temporary list
        // below.
        var notAllowCloneAppArray = MelsaRenFeatureConfig.getNotAllowCloneAppDataPkgList()
        if (notAllowCloneAppArray != null) {
            for (cover in notAllowCloneAppArray) {
                if (cover == pkgName) {
                    return true
                }
            }
        }
        // The temporary list is consulted only when PeldaLor reports that specific app data
        // cloning is disabled; for example, a package found only in the temporary list is blocked
        // when that flag is true and allowed when it is false.
        if (PeldaLor.getInstance().isSpecificAppDataCloneDisabled()) {
            notAllowCloneAppArray = MelsaRenFeatureConfig.getNotAllowCloneAppDataPkgListTemp()
            if (notAllowCloneAppArray != null) {
                for (cover in notAllowCloneAppArray) {
                    if (cover == pkgName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 判断应用是否允许恢复应用数据
     */
    @JvmStatic
    fun isSupportToTransferAppData(context: Context?, packageName: String): Boolean {
        // In test mode every package is treated as whitelisted for app data transfer.
        if (TEST_RUS_TAG) {
            BackupLogger.debugObject("RomUpdateListManager", "isSupportToTransferAppData TEST_RUS_TAG mode, return true, $packageName")
            return true
        }
        return MelsaRenWhiteList.isInWhiteList(context, packageName)
    }

    @JvmStatic
    fun isSupportIOS(): Boolean {
        return MelsaRenFeatureConfig.isSupportIOS()
    }

    @JvmStatic
    fun isSupportIOSApp(): Boolean {
        return MelsaRenFeatureConfig.isSupportIOSApp()
    }

    /**
     * ios 传递图库文件
     */
    @JvmStatic
    fun isSupportIosGallery(): Boolean {
        return MelsaRenFeatureConfig.isSupportIosGallery()
    }

    /**
     * 判断是否是黑名单中的应用，使用该接口获取黑名单规则
     */
    @JvmStatic
    fun isAllVersionBlackPackage(packageName: String?): Boolean {
        // The prefix test runs before the config, so auto-test packages are blocked even when the
        // configured blacklist is empty; a null name skips the prefix test and is passed on to the
        // config as is.
        packageName?.let {
            if (it.startsWith(BLACK_APP_FOR_AUTO_TEST)) {
                return true
            }
        }
        return MelsaRenFeatureConfig.isAllVersionBlackPackage(packageName)
    }

    /**
     * 根据插件类型控制插件是否支持迁移
     */
    @JvmStatic
    fun isAllVersionBlackPlugin(type: String): Boolean {
        return MelsaRenFeatureConfig.isAllVersionBlackPlugin(type)
    }

    /**
     * 根据插件id控制插件是否支持迁移
     */
    @JvmStatic
    fun isBlackPluginWhenNotSupportFd(id: String): Boolean {
        return MelsaRenFeatureConfig.isBlackPluginWhenNotSupportFd(id)
    }

    /**
     * 判断应用是否在降级迁移黑名单中
     */
    @JvmStatic
    fun isDowngradeBlackPackage(packageName: String?): Boolean {
        return MelsaRenFeatureConfig.isDowngradeBlackPackage(packageName)
    }

    /**
     * 该方法判断插件是否支持在降级的情况下迁移，true：支持降级迁移
     */
    @JvmStatic
    fun isDowngradeAllowType(type: String): Boolean {
        return MelsaRenFeatureConfig.isDowngradeAllowType(type)
    }

    // 快传助手是否停止响应后，需要删除
    @JvmStatic
    fun isRemoveTaskWhenSockError(): Boolean {
        return MelsaRenFeatureConfig.isRemoveTaskWhenSockError()
    }

    @JvmStatic
    fun isBetweenLocalOverseaBlackPackage(packageName: String?): Boolean {
        return MelsaRenFeatureConfig.isBetweenLocalOverseaBlackPackage(packageName)
    }

    @JvmStatic
    fun isBetweenLocalOverseaAllowType(type: String): Boolean {
        return MelsaRenFeatureConfig.isBetweenLocalOverseaAllowType(type)
    }

    /**
     * 判断插件是否在Cloner系统允许列表中
     */
    @JvmStatic
    fun isClonerSystemAllowPlugin(type: String): Boolean {
        return MelsaRenFeatureConfig.isClonerSystemAllowType(type)
    }

    /**
     * 获取本地升级地址
     */
    @JvmStatic
    fun getLocalUpdateUrl(context: Context): String? {
        return MelsaRenFeatureConfig.getLocalUpdateUrl(context)
    }

    @JvmStatic
    fun isSupportKeepScreenOn(): Boolean {
        return MelsaRenFeatureConfig.isSupportKeepScreenOn()
    }

    @JvmStatic
    fun isSupportHighPerformance(): Boolean {
        return MelsaRenFeatureConfig.isSupportHighPerformance()
    }

    @JvmStatic
    fun getInputMethodPluginPkgs(): List<String>? {
        return MelsaRenFeatureConfig.getInputMethodPluginPkgs()
    }

    @JvmStatic
    fun isSupportIflyInputMethod(): Boolean {
        return MelsaRenFeatureConfig.isSupportIflyInputMethod()
    }

    @JvmStatic
    fun isSupportBaiduInputMethod(): Boolean {
        return MelsaRenFeatureConfig.isSupportBaiduInputMethod()
    }

    @JvmStatic
    fun isSupportSogouInputMethod(): Boolean {
        return MelsaRenFeatureConfig.isSupportSogouInputMethod()
    }

    @JvmStatic
    fun isSupportWalletSdk(): Boolean {
        return MelsaRenFeatureConfig.isSupportWalletSdk()
    }

    /**
     * @return true 表示可使用5g160M通道
     */
    @JvmStatic
    fun isRusEnable5G160M(): Boolean {

        // The test flag can force the channel on in every branch, except that on Android T the
        // device must still report 160M support.
        val testFlag = TransferDebugFlags.test5g160m
        // 设备加密状态下使用固化型号样本库
        val isEncryption = DeviceUtilCompat.getInstance().isDeviceEncrypted()
        var canUse: Boolean
        // An encrypted device uses the built-in model sample list instead of the RUS config; for
        // example, encrypted with an unsupported model gives false, or true if test5g160m is set.
        if (isEncryption) {
            val model = VersionUtils.getLocalVersion().getModel()
            canUse = Third5G160MUtils.isSupported5G160M(model)

            BackupLogger.debugObject(
                TAG,
                "isRusEnable5G160M thirdSupport5G160M: $canUse, model: $model"
            )
            canUse = canUse || testFlag
        } else {
            // 通过RUS配置进行管控
            val model = VersionUtils.getLocalVersion().getModel()
            // Band code 1 is the one this method passes for the 5G 160M channel; isRusEnable6G160M
            // passes 2.
            var rusEnableHighSpeedChannel = MelsaRenFeatureConfig.isRusEnableHighSpeedChannel(
                1,
                model = model
            )
            // This is an exact match on API 33, so both earlier and later versions take the else
            // branch and need no 160M support check.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                // Android T 上还需要设备支持160M
                val supportSTA160M = PeldaLor.getInstance().supports160M()
                BackupLogger.debugObject(TAG, "isRusEnable5G160M appFeatureSupportSTA160M: $supportSTA160M")
                // Example: RUS enabled, test flag off and supports160M false gives false, while
                // supports160M true gives true.
                rusEnableHighSpeedChannel =
                    (rusEnableHighSpeedChannel || testFlag) && supportSTA160M
            } else {
                rusEnableHighSpeedChannel = rusEnableHighSpeedChannel || testFlag
            }
            canUse = rusEnableHighSpeedChannel
        }
        BackupLogger.debugObject(TAG, "isRusEnable5G160M result: $canUse")
        return canUse
    }

    // 使用6G160M
    @JvmStatic
    fun isRusEnable6G160M(): Boolean {
        // Unlike the 5G check, neither the encryption state nor any debug flag is considered; the
        // result comes only from the RUS config for band code 2 and this model.
        val model = VersionUtils.getLocalVersion().getModel()
        val canUse = MelsaRenFeatureConfig.isRusEnableHighSpeedChannel(
            2,
            model = model
        )
        BackupLogger.debugObject(TAG, "isRusEnable6G160M: $canUse")
        return canUse
    }

    // 使用预缓存通道, 默认是使用的5g160
    @JvmStatic
    fun isRusEnablePreCac(bandTypeCode: Int = 1): Boolean {
        // The band code defaults to 1, the same code isRusEnable5G160M uses; callers pass another
        // code to query a different channel for the same model.
        val model = VersionUtils.getLocalVersion().getModel()
        val canUse = MelsaRenFeatureConfig.isRusEnablePreCac(
            bandTypeCode,
            model = model
        )
        BackupLogger.debugObject(TAG, "isRusEnablePreCac rusEnable: $canUse")
        return canUse
    }

    /**
     * 获取使用高速通道传输的最小大小阈值，输入参数区分通道类型
     */
    @JvmStatic
    fun getMinSizeForUseHighSpeed(bandTypeCode: Int = 1): Long {
        // Threshold per band code, defaulting to 1 like isRusEnablePreCac; it returns whatever
        // size MelsaRenFeatureConfig holds for that code.
        return MelsaRenFeatureConfig.getMinSizeThresholdUseHighSpeed(bandTypeCode)
    }
}
