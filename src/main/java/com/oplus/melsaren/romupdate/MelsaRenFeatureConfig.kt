/*
 * Loads a feature configuration XML once per process and serves its values through static getters.
 * initialize asks a content provider for a downloaded XML and its version number, then parses the
 * bundled asset first. parserXml abandons the asset and returns false when the downloaded version
 * is higher than the asset's own version tag, and initialize then parses the downloaded text
 * instead. parserXml walks the start tags and hands each known tag name to a parse helper, which
 * writes into this object's private fields or config objects; the getters read those later. Most
 * getters call initialize first, while others read the fields as they are, so those return
 * defaults until an initialize call has run.
 */
package com.oplus.melsaren.romupdate

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import app.clone.stats.PathConstants
import app.placeholder.BrineToAppConfig
import app.transfer.PluginTimeoutRule
import backup.config2.BandType
import backup.config2.EnableConfig
import backup.config2.ExtremeSpeedConfig
import backup.config2.HighSpeedChannelConfig
import backup.config2.LivePhotoConfig
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.backuprestore.compat.multiapp.CloneAppInfo
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.appexchange.AdapterFlavor
import com.oplus.melsaren.appexchange.ApkExchangeRusConfig
import com.oplus.melsaren.appmanager.FreezeAppConfig
import com.oplus.melsaren.feature.CryptoFeature
import com.oplus.melsaren.msg.AppOptimizePolicy
import com.oplus.melsaren.msg.OptimizeModel
import com.oplus.melsaren.msg.TimeRule
import com.oplus.melsaren.storage.TmpStorageConfig
import com.oplus.melsaren.utils.AodConfigs
import com.oplus.melsaren.utils.CodeBookConfig
import com.oplus.melsaren.file.scan.ScanConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * xml解析PhoneClone相关的：插件黑名单、支持插件
 */
object MelsaRenFeatureConfig {
    private const val TAG = "MelsaRenFeatureConfig"

    /**
     * Element name that parserXml treats specially, but only while parsing the bundled asset: its
     * text is the asset's version, which is compared with the downloaded version. The same string
     * is also used as an attribute name inside ExtremeSpeedFeature and LivePhotoFeature.
     */
    private const val VERSION_TAG = "version"

    // 支持IoS标签
    private const val SUPPORT_IOS = "SupportIOS"

    private const val SUPPORT_IOS_APP = "SupportIOSApp"

    /**
     * The element text of these tags is a comma-separated list. putTypes splits it into an
     * ArrayList field, and the field stays null until the tag has been seen.
     */
    private const val SUPPORT_PLUGIN_PACKAGES = "SupportPlugins"
    private const val SYSTEM_APP_WHITE_PACKAGES = "SystemAppWhitePackages"
    private const val BLACK_PLUGIN_WHEN_WITHOUT_FD_SERVICE = "BlackPluginWithoutFd"
    // 科大讯飞支持完全版的版本号
    private const val IFLY_SUPPORT_VERSION_CODE = "IflySupportVersionCode"
    // 搜狗支持完全版的版本号
    private const val SOGOU_SUPPORT_VERSION_CODE = "SogouSupportVersionCode"
    // 百度输入法支持完全版的版本号
    private const val BAIDU_SUPPORT_VERSION_CODE = "BaiduSupportVersionCode"
    // 数据覆盖恢复列表
    private const val DATA_COVER_PKG_LIST = "DataCoverPkgList"

    // 强制停止黑名单
    private const val FORCESTOP_BLACKLIST = "ForcestopBlackList"

    /**
     * The text is split by putTypes. getInputMethodPluginPkgs hands back an empty list while this
     * tag has not been parsed.
     */
    private const val INPUT_METHOD_PLUGIN_PKGS = "InputMethodPluginPkg"

    // 回退插件策略
    private const val ALL_VERSION_BLACK_PLUGINS = "AllVersionBlackPlugins"
    /**
     * Black-package tags are split by putPackages into arrays, which stay null when the tag is
     * absent or blank. Allow-plugin and black-plugin tags go through putTypes into lists instead.
     */
    private const val ALL_VERSION_BLACK_PACKAGES = "AllVersionBlackPackages"
    private const val DOWNGRADE_VERSION_ALLOW_PLUGINS = "DowngradeVersionAllowPlugins"
    private const val DOWNGRADE_VERSION_BLACK_PACKAGES = "DowngradeVersionBlackPackages"

    /**
     * Parsed by putTypes. isClonerSystemAllowType treats a missing list as "not allowed", which is
     * the opposite of the downgrade and local/oversea allow lists.
     */
    private const val CLONER_SYSTEM_ALLOW_PLUGINS = "ClonerSystemAllowPlugins"

    // 同跨域版本是否支持克隆
    private const val BETWEEN_LOCAL_OVERSEA_VERSION_ALLOW_PLUGINS = "BetweenLocalOverseaVersionAllowPlugins"
    /**
     * Split by putPackages. isBetweenLocalOverseaBlackPackage matches against it one entry at a
     * time by exact string equality.
     */
    private const val BETWEEN_LOCAL_OVERSEA_VERSION_BLACKPACKAGES = "BetweenLocalOverseaVersionBlackPackages"

    // iPhone下载地址
    private const val IPHONE_DOWNLOAD_ADDRESS = "iPhoneDownloadAddress"

    // 安卓下载地址
    private const val ANDROID_DOWNLOAD_ADDRESS = "AndroidDownloadAddress"

    // 克隆安卓手机下载链接
    private const val PHONE_CLONE_DOWNLOAD_ADDRESS = "MelsaRenDownloadAddress"

    // 本地更新地址
    private const val LOCAL_UPDATE_URL = "LocalUpdateUrl"

    // 预置应用列表
    private const val PRELOAD_APPS = "PreloadApps"

    /**
     * A PluginTimeoutRule element carries everything as attributes named by the five constants
     * below. parsePluginTimeRule keeps one rule per pluginId value, and a pluginId of "default"
     * becomes the fallback used by getPluginTimeOutRule.
     */
    private const val PLUGIN_TIMEOUT_RULE = "PluginTimeoutRule" // 插件超时规则
    private const val PLUGIN_PREVIEW_TIMEOUT: String = "previewTimeout" // 插件显示查看的时间
    private const val PLUGIN_BACKUP_TIMEOUT: String = "backupTimeout" // 插件备份超时的时间
    private const val PLUGIN_RESTORE_TIMEOUT: String = "restoreTimeout" // 插件恢复超时的时间
    private const val PLUGIN_CANCEL_TIMEOUT: String = "cancelTimeout" // 插件取消超时的时间
    private const val PLUGIN_ID: String = "pluginId" // 插件ID

    const val ALL_VERSION = 2
    const val BETWEEN_LOCAL_OVERSEA = 1
    const val DOWNGRADE = 0
    const val NOT_SUPPORT_FD = 3
    const val PLUGIN_SUPPORT_SECTION = 4
    const val CLONER_SYSTEM_SUPPORT = 5
    /**
     * Attribute of a TimeRule element that names the model the rule applies to. The model name
     * "default_model" keys the rule that getTimeRule falls back to and that parseTimeRule copies
     * for models seen later.
     */
    private const val MODEL_NAME = "modelName"
    private const val MODEL_NAME_DEFAULT = "default_model" // 默认

    // 临时存储配置
    private const val TMP_STORAGE_CONFIG = "TmpStorageConfigs"

    // 支持MTP
    private const val SUPPORT_MTP = "SupportMtp"

    // 设备暗屏时间
    private const val TAG_DARKEN_TIME = "DarkenTime"

    // 高密插件支持列表
    private const val HIGH_PERFORMANCE_MODEL = "HighPerformanceModel"

    // 支持高密插件
    private const val SUPPORT_HIGH_PERFORMANCE = "SupportHighPerformance"

    // WiFi选择信道开关
    private const val WIFI_SELECT_CHANAEL_ENABLE = "WifiSelectChanelEnable"

    // 临时存储配置属性
    private const val TMP_STORAGE_SUPPORT_PARAM = "supportTmpStorage"
    /**
     * Attributes of TmpStorageConfigs, read by parseTmpStorageConfig. The two size attributes are
     * parsed with toInt and fail on non-numeric text. The black model list is split on commas and
     * appended to the existing list, not used to replace it.
     */
    private const val TMP_STORAGE_REQUEST_MAX_SIZE_PARAM = "requestTmpStorageSize"
    private const val TMP_STORAGE_MOUNT_POINT_PARAM = "tmpMountPoint"
    private const val TMP_STORAGE_MIN_SIZE_PARAM = "tmpAvailableMinSize"
    private const val TMP_STORAGE_BLACK_MODEL_PARAM = "blackModelList"

    // 扫描配置
    private const val TAG_SCAN_CONFIG_ENABLE = "ScanConfigEnable"
    /**
     * Text elements that set fields of sScanConfig. parserXml builds a new ScanConfig before each
     * parse, so scan values never carry over from an earlier parse.
     */
    private const val TAG_SCAN_CONFIG_NORMAL_DEEP = "ScanConfigNormalDeep"
    private const val TAG_SCAN_CONFIG_MAX_SIZE = "ScanConfigMaxSize"
    private const val TAG_SCAN_CONFIG_SCAN_TIME = "ScanConfigScanTime"
    private const val TAG_SCAN_CONFIG_SUPER_FOLDERS_DEEP = "ScanConfigSuperFoldersDeep"
    private const val TAG_SCAN_CONFIG_SUPER_FOLDERS = "ScanConfigSuperFolders"

    // 开启安卓版本5g 160M功能
    private const val TAG_SUPPORT_5G_160M = "Support5G160M"

    // android T开启5g 160M功能
    private const val TAG_SUPPORT_5G_160M_T = "AndroidTSupport5G160M"

    // 支持保持屏幕常亮
    private const val SUPPORT_KEEP_SCREEN_ON = "SupportKeepScreenOn"

    // 禁止备份特定app数据的应用列表
    private const val NOT_ALLOW_CLONE_APPDATA_PKG_LIST = "NotAllowCloneAppDataPkgList"

    // 禁止备份特定app数据的临时应用列表
    private const val NOT_ALLOW_CLONE_APPDATA_PKG_LIST_TEMP = "NotAllowCloneAppDataPkgListTemp"

    // 支持rest
    private const val TAG_SUPPORT_REST = "SupportRest"

    // socket异常时移除任务
    private const val REMOVE_TASK_WHEN_SOCK_ERROR = "RemoveTaskWhenSockError"

    // 机型时间规则
    private const val TIME_RULE = "TimeRule"


    // rest时间
    private const val TAG_REST_TIME = "RestTime"

    // 允许合并vdex的OS版本
    private const val ENABLE_MERGE_VDEX_OS_VERSION = "EnableMergeVdexOSVersion"

    //允许merge Profile
    private const val ENABLE_MERGE_PROFILE_OS_VERSION = "EnableMergeProfileOSVersion"

    // 支持加密的插件
    private const val SUPPORT_CRYPTO_PLUGINS = "SupportCryptoPlugins"

    // 允许近场锁屏检查
    private const val ALLOW_NEAR_FIELD_LOCK_CHECK = "AllowNearFiledLockCheck"

    // 是否删除原神的播放记录
    private const val TAG_DEL_YUAN_SHEN_PLAYER_PREFS = "DelYuanShenPlayerPrefs"

    // 高速通道配置
    private const val HIGH_SPEED_CHANNEL_CONFIG = "HighSpeedChannelConfig"
    /**
     * The high speed channel settings are spread over three element kinds. HighSpeedChannelConfig
     * creates the container, each BandType element appends a band, and each EnableConfig element
     * is attached to the band added most recently. The XML therefore has to keep that order.
     */
    private const val HIGH_SPEED_ENABLE_CONFIG = "EnableConfig"
    private const val HIGH_SPEED_ENABLE_ANDROID_VERSION = "androidVersion"
    private const val HIGH_SPEED_ENABLE_REGION = "region"
    private const val HIGH_SPEED_ENABLE_OS_INT = "osInt"
    private const val HIGH_SPEED_COUNTRY_LIST = "countryList"
    private const val HIGH_SPEED_BAND_TYPE = "BandType"
    private const val HIGH_SPEED_BAND_TYPE_CODE = "typeCode"
    private const val HIGH_SPEED_BAND_TYPE_NAME = "typeName"
    private const val HIGH_SPEED_SIZE_THRESHOLD = "sizeThresholdUnitG"
    private const val HIGH_SPEED_PRE_CAC = "PreCac"

    // 分身应用黑名单
    private const val BLACK_CLONE_APP = "BlackCloneApp"

    // 分身应用配置
    private const val MULTI_CLONE_APP_FEATURE = "BrineToAppFeature"
    /**
     * Attributes of BrineToAppFeature. Blank values leave the earlier setting in brineToAppConfig
     * unchanged.
     */
    private const val SUPPORT_MULTI_CLONE_APP = "supportBrineToApp"
    private const val MULTI_CLONE_APP_VERSION = "brineToAppVersion"

    // AOD配置
    private const val AOD_CONFIGS = "AODConfigs"
    /**
     * Attributes of AODConfigs. As with the clone-app feature, blank values are skipped rather
     * than cleared.
     */
    private const val AOD_CURRENT_VERSION = "aodCurrentVersion"
    private const val SUPPORT_AOD = "supportAOD"

    // iOS图库支持
    private const val SUPPORT_IOS_GALLERY = "SupportIosGallery"

    // 支持钱包SDK
    private const val SUPPORT_WALLET_SDK = "SupportWalletSDK"

    // 应用优化策略
    private const val ENABLE_LOW_FREQUENT_APP_EXTRACT_MODE_OS_VERSION = "EnableLowFrequentAppExtractModeOSVersion"
    /**
     * Element and attribute names for the app optimize policy. The rule, package and model
     * elements all write into the model returned by appOptimizePolicy.getCurModel() at the moment
     * they are reached.
     */
    private const val APP_OPTIMIZE_POLICY = "AppOptimizePolicy"
    private const val APP_OPTIMIZE_TEMPERATURE_THRESHOLD = "temperatureThreshold"
    private const val APP_OPTIMIZE_MAX_OPTIMIZE_FREQUENT_APP_COUNT = "maxOptimizeFrequentAppCount"
    private const val APP_OPTIMIZE_LOW_FREQUENT_APP_RULE = "LowFrequentAppRule"
    private const val APP_OPTIMIZE_USE_MINUTE = "useMinute"
    private const val APP_OPTIMIZE_FREQUENT_APP_PACKAGE = "FrequentApp"
    private const val APP_OPTIMIZE_BLACK_FREQUENT_APP_PACKAGE = "FrequentAppBlackList"
    private const val APP_OPTIMIZE_SUPER_APP = "SuperApp"
    private const val APP_OPTIMIZE_SUPER_APP_SPEED_OPTIMIZE = "superAppSpeedMode"
    private const val APP_OPTIMIZE_FREQUENT_APP_RULE = "FrequentAppRule"
    private const val APP_OPTIMIZE_DAYS = "days"
    private const val APP_OPTIMIZE_APP_PACKAGE = "SuperAppPackage"
    private const val APP_OPTIMIZE_MODEL = "Model"
    private const val APP_OPTIMIZE_MODEL_NAME = "modelName"

    private const val ENABLE_SUPER_APP_SPEED_MODE_OS_VERSION = "EnableSuperAppSpeedModeOSVersion"

    // 新室内检测起始OS版本
    private const val ENABLE_NEW_INDOOR_DETECT_FROM_OS = "enableNewIndoorDetectFromOs"

    // SAP切换起始OS版本
    private const val ENABLE_SAP_SWITCH_FROM_OS = "enableSapSwitchFromOs"

    // 极速功能配置
    private const val EXTREME_SPEED_FEATURE_TAG = "ExtremeSpeedFeature"


    /**
     * Attribute names read by parseApkUpdateFeature and parseApkUpdateAdapterFlavor. Every numeric
     * attribute among them is parsed without a fallback, so a malformed value throws out of
     * parserXml.
     */
    private const val APK_UPDATE_FEATURE = "ApkUpdateFeature"
    private const val APK_UPDATE_FEATURE_VERSION = "featureVesion"
    private const val APK_UPDATE_FEATURE_GAP_ALLOW_RANGE = "gapVersionAllowRange"
    private const val APK_UPDATE_FEATURE_USER_CONFIRM_TIMEOUT = "userConfirmTimeout"
    private const val APK_UPDATE_FEATURE_MIN_SUPPORT_OS = "minSupportOsInt"
    private const val APK_UPDATE_FEATURE_MAX_SUPPORT_OS = "maxSupportOsInt"
    private const val APK_UPDATE_FEATURE_START_PAGE_TIME_LIMIT = "reStartPageTimeout"
    private const val APK_UPDATE_ADAPTER_FLAVOR = "AdapterFlavor"
    private const val APK_UPDATE_MAX_WAIT_TIME = "maxWaitTime"
    private const val APK_UPDATE_FEATURE_BLACK_VERSIONS = "blackApkVersions"
    private const val APK_UPDATE_EXPECTED_TIME = "expectedUpdateTime"

    // SAP信道切换
    private const val SAP_CHANNEL_SWITCH = "SapChannelSwitch"
    /**
     * Attribute name shared by SapChannelSwitch, EnableConfig and AdapterFlavor. In all three the
     * value is a comma-separated model list that is ignored when blank.
     */
    private const val BLACK_MODELS_TAG = "blackModels"

    // 实况照片
    private const val LIVE_PHOTO_FEATURE = "LivePhotoFeature"
    /**
     * Attributes of LivePhotoFeature. Both values are parsed with toInt, and ENABLE_TAG and
     * VERSION_TAG are read from the same element.
     */
    private const val LIVE_PHOTO_FEATURE_SUPPORT_OS_VERSION_START = "supportOSVersionStart"
    private const val LIVE_PHOTO_FEATURE_MERGE_TIME_OUT = "mergeTimeoutSec"


    // 密码本配置
    private const val SUPPORT_CODE_BOOK_AUTO_SET_LOCK = "SupportCodeBookAutoSetLock"

    // 密码本配置
    private const val CODE_BOOK_CONFIGS = "CodeBookConfigs"

    /**
     * Attributes of CodeBookConfigs. A boolean value counts as true only for the text "true",
     * ignoring case; an integer value throws on non-numeric text.
     */
    private const val SUPPORT_PASSWORD_FREE = "supportPasswordFree"
    private const val PASSWORD_FREE_PLUGIN_VERSION = "passwordFreePluginVersion"

    // 冻结应用
    private const val FREEZE_APP_FEATURE_TAG = "FreezeAppFeature"
    /**
     * Attribute of the FreezeAppFeature element. Each FreezeApp element's text adds one package to
     * freezeAppConfig.freezeAppList.
     */
    private const val FREEZE_APP_FEATURE_MIN_SUPPORT_OS_ATTR = "minSupportOsInt"
    private const val FREEZE_APP_TAG = "FreezeApp"

    /**
     * Used both as a regex through toRegex() and as a plain delimiter in split(SPLIT). For a
     * single comma the two give the same pieces.
     */
    private const val SPLIT = ","
    /**
     * parseMelsaRenDownloadAddress accepts an address only when it begins with this prefix.
     */
    private const val HTTPS = "https"

    /**
     * Attribute name shared by several elements, but the values are read in different ways.
     * AppOptimizePolicy and Model treat only the exact text "true" as enabled, while
     * SapChannelSwitch, ExtremeSpeedFeature, ApkUpdateFeature, LivePhotoFeature and
     * FreezeAppFeature treat only "1" as enabled.
     */
    private const val ENABLE_TAG = "enable"

    // ---------------------------------------------------------------------------------

    private var supportIosGallery = false

    // 系统应用白名单列表
    private var sSupportSystemApps: ArrayList<String>? = null

    // 支持的插件包名列表
    private var sSupportPluginPackages: ArrayList<String>? = null

    // 强制停止黑名单
    private var forceStopBlacklist: Array<String>? = null

    // 是否已初始化
    private var sInit = false

    // 科大讯飞是否支持
    private var isSupportIflyInputMethod = false

    // 百度输入法是否支持
    private var isSupportBaiduInputMethod = false

    // 搜狗是否支持
    private var isSupportSogouInputMethod = false

    // 数据覆盖恢复列表
    private var dataCoverPkgList: Array<String>? = null

    // 部分输入法依赖plugins处理备份恢复
    private var sInputMethodPluginPkgs: ArrayList<String>? = null

    // 同跨域版本是否支持的插件
    private var sBetweenLocalOverseaAllowPlugins: ArrayList<String>? = null

    // 同跨域版本黑名单应用
    private var sBetweenLocalOverseaBlackPackages: Array<String>? = null

    // 不支持Fd时的插件黑名单
    private var sBlackPluginWhenNotSupportFd: ArrayList<String>? = null

    // 克隆系统允许的插件列表
    private var clonerSystemAllowPlugins: ArrayList<String>? = null

    // 全版本黑名单插件列表
    private var sAllVersionBlackPlugins: ArrayList<String>? = null

    // 全版本黑名单应用列表
    private var sAllVersionBlackPackages: Array<String>? = null

    // 回退允许的插件列表
    private var sDowngradeAllowPlugins: ArrayList<String>? = null

    // 回退黑名单应用列表
    private var sDowngradeBlackPackages: Array<String>? = null

    // rus版本号
    private var sRusVersion = 0

    // iPhone下载地址
    private var iphoneDownloadAddress: String? = null

    // 安卓下载地址
    private var androidDownloadAddress: String = ""

    // 克隆手机下载地址
    private var melsaRenDownloadAddress: String = ""

    // 本地更新地址
    private var sLocalUpdateUrl: String? = null

    // 预置应用列表
    private var sPreloadApps: ArrayList<String>? = null
    /**
     * Keyed by pluginId, with "default" as the fallback key. A later rule with the same pluginId
     * replaces the earlier entry.
     */
    private var pluginTimeOutRuleMap: MutableMap<String, PluginTimeoutRule> = LinkedHashMap()

    // rest时间
    private var sRestTime: Long = 0

    // 所需临时公共空间配置
    private var tmpStorageConfigs: TmpStorageConfig = TmpStorageConfig()

    // 密码本配置
    private var codeBookConfigs: CodeBookConfig = CodeBookConfig()

    // 高密支持机型
    private var sHighPerformanceModels: ArrayList<String>? = null

    // 支持高密插件
    private var sIsSupportHighPerformance = false

    // 是否支持iOS
    private var isSupportIOS = false

    // 暗屏时间
    private var sDarkenTime: Long = 0

    // WiFi是否选择信道
    private var sWifiSelectChanaelEnable = false

    // 是否支持rest
    private var sSupportRest = false

    // 是否支持克隆MTP
    private var sIsSupportMTP = false

    // 是否支持iOS应用
    private var sIsSupportIOSApp = false

    /**
     * Set only by the SupportKeepScreenOn tag. isSupportKeepScreenOn returns it without calling
     * initialize.
     */
    private var sIsSupportKeepScreenOn = false

    // 5G 160M
    private var isSupport5G160M = false

    // android T 5G 160M
    private var isSupport5G160MT = false

    // not allow clone app's data list
    private var notAllowCloneAppDataPkgList: Array<String>? = null

    // not allow clone app's data list, temp
    private var notAllowCloneAppDataPkgListTemp: Array<String>? = null

    /**
     * Recreated at the start of every parserXml call, so it is non-null after any parse. getConfg
     * uses the null state to decide whether initialize is still needed.
     */
    private var sScanConfig: ScanConfig? = null

    // socket异常时是否移除任务
    private var sRemoveTaskWhenSockError = false

    // 应用优化策略
    private var appOptimizePolicy: AppOptimizePolicy? = AppOptimizePolicy(0)

    // 是否允许近场锁屏检查
    private var allowNearFieldLockCheck = false

    // 是否删除原神的播放记录
    private var isDelYuanShenPlayerPrefs = false

    /**
     * Stays null until a HighSpeedChannelConfig element is parsed. Until then BandType and
     * EnableConfig elements are dropped, and the high speed getters return false or the fixed
     * threshold.
     */
    private var highSpeedChannelConfig: HighSpeedChannelConfig? = null

    private var sSupportWalletSDK = false

    // 机型时间规则
    private var timeRuleMap: HashMap<String, TimeRule>? = null


    /**
     * These config objects are created once, mutated in place by the parse helpers, and returned
     * as the same instances by their getters. getBrineToAppConfig is different: it returns a
     * copy() carrying fresh values.
     */
    private var brineToAppConfig = BrineToAppConfig()

    private var aodConfig = AodConfigs()

    private var livePhotoConfig = LivePhotoConfig()

    private var apkExchangeConfig = ApkExchangeRusConfig()

    private var freezeAppConfig = FreezeAppConfig()

    private var supportCodeBookAutoSetLock = false

    private var extremeSpeedConfig = ExtremeSpeedConfig()

    /**
     * 根据xml文件内容初始化配置项
     *
     * @param context 上下文环境对象
     */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        // The whole method holds the object's lock, so concurrent first callers parse only once.
        // sInit is set even when every parse failed, so a failed load is never retried in this
        // process.
        if (sInit) {
            return
        }
        // Column 0 is the version and column 1 the XML text. The cursor reads below depend on this
        // order.
        val projection = arrayOf(VERSION_TAG, "xml")
        // Passed as the raw selection string, with no selection arguments.
        val filterName = "filtername=\"apps_melsaren_feature_config\""

        // Debug branch: parses a file from the internal root directory, or the bundled asset when
        // that file is missing, and never queries the provider.
        if (RomUpdateListManager.DEBUG_RUS_TAG) {
            var iStream: InputStream? = null
            // With -1 as the downloaded version, the "downloaded is newer" check in parserXml can
            // only trigger if the local version is below -1, so the local file is always kept.
            val rusVersion = -1
            try {
                try {
                    iStream =
                        FileInputStream(PathConstants.internalRootDir + File.separator + "apps_melsaren_feature_config.xml")
                } catch (e1: FileNotFoundException) {
                    BackupLogger.info(TAG, "initialize debug mode but not file, use local xml")
                    iStream = context.assets.open("apps_melsaren_feature_config.xml")
                }
                iStream?.apply {
                    parserXml(context, null, this, rusVersion)
                }
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "initialize, parse test list error : " + e.message)
            } finally {
                try {
                    iStream?.close()
                } catch (e: Exception) {
                    // 关闭失败时忽略
                }
            }
            // Marked initialized even if parsing threw, just as in the normal path.
            sInit = true
            return
        }

        val contentResolver = context.contentResolver
        var cursor: Cursor? = null
        var xml: String? = null
        var rusVersion = -1
        try {
            // A null cursor, an empty cursor or a thrown exception all leave xml null and
            // rusVersion -1.
            cursor = contentResolver.query(
                Uri.parse(
                    ConstantCompat.getInstance().getRomUpdateListUri()
                ),
                projection, filterName, null, null
            )
            // Only the first row is used, so if several rows match the selection, the rest are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                xml = cursor.getString(1)
                rusVersion = cursor.getInt(0)
            }
        } catch (e1: Exception) {
            // Query failures are swallowed, and initialization goes on with the bundled asset
            // alone.
            BackupLogger.debug(TAG, "Cursor err")
        } finally {
            cursor?.close()
        }
        BackupLogger.debug(TAG, "initialize xml !=null " + (xml != null) + ",rusVersion = " + rusVersion)
        // Without downloaded text, its version is forced to -1 so it cannot beat the asset's
        // version in parserXml.
        if (TextUtils.isEmpty(xml)) {
            rusVersion = -1
        }
        var parseLocalSuccess = false
        var iStream2: InputStream? = null
        try {
            iStream2 = context.assets.open("apps_melsaren_feature_config.xml")
            // The asset is parsed first. It returns false when the downloaded version is higher,
            // and also when parsing throws, because parseLocalSuccess then stays false.
            parseLocalSuccess = parserXml(context, null, iStream2, rusVersion)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "initialize, parse local list error : " + e.message)
        } finally {
            try {
                iStream2?.close()
            } catch (e: Exception) {
                // 关闭失败时忽略
            }
        }
        // Reached when the asset was older than the download or failed to parse. Values the asset
        // parse had already stored before stopping remain in place. List-style values such as
        // black clone apps and freeze apps get the downloaded entries appended to them.
        if (!parseLocalSuccess) {
            try {
                // If xml is null or empty here and no stream is given, parserXml returns false
                // without reading anything, and the asset values (or defaults) stand.
                parserXml(context, xml, null, rusVersion)
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "initialize, parse rus list error : " + e.message)
            }
        }
        // Every getter that calls initialize returns immediately after this point.
        sInit = true
    }

    /**
     * 解析xml文件
     *
     * @param context     上下文环境
     * @param xml         rus下发的xml内容
     * @param inputStream 本地xml的读取流
     * @param rusVersion  rus版本号
     * @param parser      xml解析器
     * @return            解析返回true，否则false
     */
    @VisibleForTesting
    fun parserXml(context: Context, xml: String?, inputStream: InputStream?, rusVersion: Int, parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()): Boolean {
        // Fresh scan settings for every parse. Scan tags in this input start from ScanConfig
        // defaults, not from an earlier parse.
        sScanConfig = ScanConfig()
        // Downloaded text takes priority whenever it is non-empty; the stream is read only when
        // xml is null or empty.
        if (!TextUtils.isEmpty(xml)) {
            parser.setInput(StringReader(xml))
        } else if (inputStream != null) {
            parser.setInput(inputStream, "UTF-8")
        } else {
            return false
        }
        // Moves to the root start tag. The loop then visits every event, acting only on START_TAG.
        parser.nextTag()
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (XmlPullParser.START_TAG == eventType) {
                val name = parser.name
                // The version check runs only for the asset, where xml is empty. Example: the
                // asset's version text is 5 and the downloaded version is 7, so sRusVersion
                // becomes 7 and false is returned, letting initialize parse the download. With a
                // downloaded version of 3 (or -1), sRusVersion stays 5 and parsing goes on.
                if (VERSION_TAG == name && TextUtils.isEmpty(xml)) {
                    // Non-numeric version text throws NumberFormatException out of parserXml;
                    // initialize catches it and falls back to the downloaded XML.
                    val localVersion = parser.nextText().toInt()
                    sRusVersion = localVersion
                    BackupLogger.info(TAG, "parserXml, localVersion = $localVersion")
                    if (rusVersion > localVersion) {
                        sRusVersion = rusVersion
                        return false
                    }
                }
                // Element names not listed here are ignored, and their text is skipped by the
                // parser.next() call at the bottom of the loop. Dispatch is on the local name
                // alone, so nesting depth does not matter.
                when (name) {
                    SUPPORT_IOS -> this.parseSupportIos(parser)
                    BAIDU_SUPPORT_VERSION_CODE -> this.parseBaiduSupportVersionCode(parser, context)
                    IFLY_SUPPORT_VERSION_CODE -> this.parseIFlySupportVersionCode(parser, context)
                    SOGOU_SUPPORT_VERSION_CODE -> this.parseSogouSupportVersionCode(parser, context)
                    BLACK_PLUGIN_WHEN_WITHOUT_FD_SERVICE -> this.parseBlackPluginWithoutFdService(parser)
                    SUPPORT_PLUGIN_PACKAGES -> this.parseSupportPluginPackages(parser)
                    SYSTEM_APP_WHITE_PACKAGES -> this.parseSystemAppWhitePackages(parser)
                    IPHONE_DOWNLOAD_ADDRESS -> this.parseIphoneDownloadAddress(parser)
                    ANDROID_DOWNLOAD_ADDRESS -> this.parseAndroidDownloadAddress(parser)
                    PHONE_CLONE_DOWNLOAD_ADDRESS -> this.parseMelsaRenDownloadAddress(parser)
                    INPUT_METHOD_PLUGIN_PKGS -> this.parseInputMethodPluginPackages(parser)
                    DATA_COVER_PKG_LIST -> this.parseDataCoverPackageList(parser)
                    FORCESTOP_BLACKLIST -> this.parseForceStopBlackList(parser)
                    LOCAL_UPDATE_URL -> this.parseLocalUpdateUrl(parser)
                    ALL_VERSION_BLACK_PLUGINS -> this.parseAllVersionBlackPlugins(parser)
                    ALL_VERSION_BLACK_PACKAGES -> this.parseAllVersionBlackPackages(parser)
                    DOWNGRADE_VERSION_ALLOW_PLUGINS -> this.parseDowngradeVersionAllowPlugins(parser)
                    DOWNGRADE_VERSION_BLACK_PACKAGES -> this.parseDowngradeVersionBlackPackages(parser)
                    BETWEEN_LOCAL_OVERSEA_VERSION_ALLOW_PLUGINS -> this.parseBetweenLocalOverseaVersionAllowPlugins(parser)
                    BETWEEN_LOCAL_OVERSEA_VERSION_BLACKPACKAGES -> this.parseBetweenLocalOverseaVersionBlackPackages(parser)
                    PLUGIN_TIMEOUT_RULE -> this.parsePluginTimeRule(parser)
                    PRELOAD_APPS -> this.parsePreloadApps(parser)
                    TAG_SUPPORT_REST -> parseSupportRestTag(parser)
                    TAG_REST_TIME -> parseRestTimeTag(parser)
                    SUPPORT_HIGH_PERFORMANCE -> parseSupportHighPerformance(parser)
                    HIGH_PERFORMANCE_MODEL -> parseHighPerformanceModel(parser)
                    WIFI_SELECT_CHANAEL_ENABLE -> parseWifiSelectChannelEnable(parser)
                    TAG_DARKEN_TIME -> parseDarkenTime(parser)
                    SUPPORT_MTP -> parseSupportMtp(parser)
                    TAG_SUPPORT_5G_160M -> parseSupport5G160M(parser)
                    TAG_SUPPORT_5G_160M_T -> parseSupport5G160MAndroidT(parser)
                    TMP_STORAGE_CONFIG -> parseTmpStorageConfig(parser)
                    TAG_SCAN_CONFIG_ENABLE -> parseScanConfigEnable(parser)
                    TAG_SCAN_CONFIG_NORMAL_DEEP -> parseScanConfigNormalDeep(parser)
                    TAG_SCAN_CONFIG_SUPER_FOLDERS_DEEP -> parseScanConfigSuperFoldersDeep(parser)
                    TAG_SCAN_CONFIG_SUPER_FOLDERS -> parseScanConfigSuperFolders(parser)
                    TAG_SCAN_CONFIG_MAX_SIZE -> parseScanConfigMaxSize(parser)
                    TAG_SCAN_CONFIG_SCAN_TIME -> parseScanConfigScanTime(parser)
                    SUPPORT_KEEP_SCREEN_ON -> parseSupportKeepScreenOn(parser)
                    NOT_ALLOW_CLONE_APPDATA_PKG_LIST -> parseNotAllowCloneAppDataPackageList(parser)
                    NOT_ALLOW_CLONE_APPDATA_PKG_LIST_TEMP -> parseNotAllowCloneAppDataPackageListTemp(parser)
                    SUPPORT_IOS_APP -> parseSupportIosApp(parser)
                    REMOVE_TASK_WHEN_SOCK_ERROR -> parseRemoveTaskWhenSockError(parser)
                    APP_OPTIMIZE_POLICY -> parseOptimizePolicy(parser)
                    APP_OPTIMIZE_LOW_FREQUENT_APP_RULE -> parseOptimizeLowFrequentAppRule(parser)
                    APP_OPTIMIZE_FREQUENT_APP_PACKAGE -> parseOptimizeFrequentAppPackage(parser)
                    APP_OPTIMIZE_FREQUENT_APP_RULE -> parseOptimizeFrequentAppRule(parser)
                    APP_OPTIMIZE_SUPER_APP -> parseOptimizeSuperApp(parser)
                    APP_OPTIMIZE_APP_PACKAGE -> parseOptimizeAppPackage(parser)
                    APP_OPTIMIZE_MODEL -> parseOptimizeModel(parser)
                    BLACK_CLONE_APP -> parseBlackCloneApp(parser)
                    MULTI_CLONE_APP_FEATURE -> parseBrineToAppConfigs(parser)
                    TIME_RULE -> parseTimeRule(parser)
                    ALLOW_NEAR_FIELD_LOCK_CHECK -> parseAllowNearFieldLockCheck(parser)
                    ENABLE_MERGE_VDEX_OS_VERSION -> parseEnableMergeVdexOsVersion(parser)
                    ENABLE_MERGE_PROFILE_OS_VERSION -> parseEnableMergeProFileOsVersion(parser)
                    TAG_DEL_YUAN_SHEN_PLAYER_PREFS -> parseDelYuanShenPlayerPrefsTag(parser)
                    SUPPORT_CRYPTO_PLUGINS -> parseSupportCryptoPlugins(parser)
                    CLONER_SYSTEM_ALLOW_PLUGINS -> parseClonerSystemAllowPlugins(parser)
                    HIGH_SPEED_CHANNEL_CONFIG -> parseHighSpeedChannelConfig(parser)
                    HIGH_SPEED_ENABLE_CONFIG -> parseHighSpeedEnableConfig(parser)
                    HIGH_SPEED_BAND_TYPE -> parseHighSpeedBandType(parser)
                    SUPPORT_WALLET_SDK -> parseSupportWalletSdk(parser)
                    AOD_CONFIGS -> parseAodConfigs(parser)
                    SUPPORT_IOS_GALLERY -> parseSupportIosGallery(parser)
                    APK_UPDATE_FEATURE -> parseApkUpdateFeature(parser)
                    APK_UPDATE_ADAPTER_FLAVOR -> parseApkUpdateAdapterFlavor(parser)
                    SAP_CHANNEL_SWITCH -> parseSapChannelSwitchTag(parser)
                    SUPPORT_CODE_BOOK_AUTO_SET_LOCK -> parseSupportCodeBookAutoSetLock(parser)
                    CODE_BOOK_CONFIGS -> parseCodeBookConfigs(parser)
                    FREEZE_APP_FEATURE_TAG -> parseFreezeAppFeatureTag(parser)
                    FREEZE_APP_TAG -> parseFreezeAppTag(parser)
                    LIVE_PHOTO_FEATURE -> parseLivePhotoFeature(parser)
                    APP_OPTIMIZE_BLACK_FREQUENT_APP_PACKAGE -> parseOptimizeBlackFrequentAppPackage(parser)
                    EXTREME_SPEED_FEATURE_TAG -> parseExtremeSpeedFeatureTag(parser)
                    ENABLE_LOW_FREQUENT_APP_EXTRACT_MODE_OS_VERSION -> parseEnableLowFrequentAppExtractModeOsVersion(parser)
                    ENABLE_SUPER_APP_SPEED_MODE_OS_VERSION -> parseEnableSuperAppSpeedModeOsVersion(parser)
                }
            }
            // Helpers that call nextText leave the parser on the element's END_TAG, so this call
            // moves to the event after it. Helpers that read only attributes leave it on the
            // START_TAG, and the loop then steps into the element's content.
            eventType = parser.next()
        }

        BackupLogger.debug(TAG, "parserXml end , appOptimizePolicy :$appOptimizePolicy  $pluginTimeOutRuleMap")
        BackupLogger.debug(TAG, "parserXml end , highSpeedChannelConfig :$highSpeedChannelConfig")
        // Returning true means the whole input was walked without a newer-version stop or an
        // exception.
        return true
    }


    /**
     * Empty text keeps the earlier address, which is null unless something set it before. The log
     * call takes the value separately from its label.
     */
    private fun parseIphoneDownloadAddress(parser: XmlPullParser) {
        val iphoneAddress = parser.nextText()
        if (!TextUtils.isEmpty(iphoneAddress)) {
            iphoneDownloadAddress = iphoneAddress
        }
        BackupLogger.debugHidden(TAG, "sIphoneAddress", iphoneDownloadAddress)
    }

    private fun parseLocalUpdateUrl(parser: XmlPullParser) {
        val url = parser.nextText()
        if (!TextUtils.isEmpty(url)) {
            sLocalUpdateUrl = url
        }
        BackupLogger.debugHidden(TAG, "parserXml, sLocalUpdateUrl", sLocalUpdateUrl)
    }

    /**
     * Empty text keeps the earlier address, starting from the empty string default.
     */
    private fun parseAndroidDownloadAddress(parser: XmlPullParser) {
        val androidAddress = parser.nextText()
        if (!TextUtils.isEmpty(androidAddress)) {
            androidDownloadAddress = androidAddress
        }
        BackupLogger.debugHidden(TAG, "sAndroidAddress", androidDownloadAddress)
    }

    /**
     * A non-empty value that does not start with "https" is dropped and the earlier address (empty
     * by default) is kept. Because startsWith is case-sensitive, a prefix in upper case is also
     * rejected.
     */
    private fun parseMelsaRenDownloadAddress(parser: XmlPullParser) {
        val androidAddress = parser.nextText()
        if (!TextUtils.isEmpty(androidAddress)) {
            if (androidAddress.startsWith(HTTPS)) {
                melsaRenDownloadAddress = androidAddress
            }
        }
        BackupLogger.debugHidden(TAG, "sMelsaRenAddress", melsaRenDownloadAddress)
    }

    /**
     * Any non-empty text other than "true" (ignoring case) turns the flag off. isSupportMTP reads
     * this value only on R and later.
     */
    private fun parseSupportMtp(parser: XmlPullParser) {
        val isSupportMTP = parser.nextText()
        if (!TextUtils.isEmpty(isSupportMTP)) {
            sIsSupportMTP = isSupportMTP.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "sIsSupportMTP = $isSupportMTP")
    }

    /**
     * The check runs at parse time against the installed package, so the result is a snapshot
     * taken during initialize. Non-numeric text leaves the required code at 0, which any installed
     * version meets.
     */
    private fun parseIFlySupportVersionCode(parser: XmlPullParser, context: Context) {
        val iFlyVersionCodeStr = parser.nextText()
        var iFlyVersionCode = 0
        if (!TextUtils.isEmpty(iFlyVersionCodeStr)) {
            try {
                iFlyVersionCode = iFlyVersionCodeStr.toInt()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }
            // Evaluated only when the tag has text; an empty tag leaves the earlier flag value.
            isSupportIflyInputMethod = isInputMethodSupport(
                context,
                InputMethodBRCompat.getInstance().getIflytekPackage(), iFlyVersionCode
            )
        }
        BackupLogger.debug(
            TAG, "parserXml, sIflySupportVersionCode=" + iFlyVersionCode
                    + ", sIsIflySupport:" + isSupportIflyInputMethod
        )
    }

    /**
     * Follows the same steps as the other version-code tags: parse the minimum code, with 0 on
     * failure, then compare it with the installed version of that input method package.
     */
    private fun parseSogouSupportVersionCode(parser: XmlPullParser, context: Context) {
        val sogouVersionCodeStr = parser.nextText()
        var sSogouVersionCode = 0
        if (!TextUtils.isEmpty(sogouVersionCodeStr)) {
            try {
                sSogouVersionCode = sogouVersionCodeStr.toInt()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }
            isSupportSogouInputMethod = isInputMethodSupport(
                context,
                InputMethodBRCompat.getInstance().getSogouPackage(), sSogouVersionCode
            )
        }
        BackupLogger.debug(
            TAG, "parserXml, sSogouSupportVersionCode=" + sSogouVersionCode
                    + ", sIsSogouSupport:" + isSupportSogouInputMethod
        )
    }

    /**
     * Follows the same steps as the other version-code tags. Example: text "120" with the package
     * installed at version code 118 gives false, and at 120 gives true.
     */
    private fun parseBaiduSupportVersionCode(parser: XmlPullParser, context: Context) {
        val baiduVersionCodeStr: String = parser.nextText()
        var baiduSupportVersionCode = 0
        if (!TextUtils.isEmpty(baiduVersionCodeStr)) {
            try {
                baiduSupportVersionCode = baiduVersionCodeStr.toInt()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }
            isSupportBaiduInputMethod = isInputMethodSupport(
                context,
                InputMethodBRCompat.getInstance().getBaiduPackage(),
                baiduSupportVersionCode
            )
        }
        BackupLogger.debug(
            TAG, "parserXml, sBaiduSupportVersionCode=" + baiduSupportVersionCode
                    + ", sIsBaiduSupport:" + isSupportBaiduInputMethod
        )
    }

    /**
     * 已安装的输入法版本是否不低于支持的版本号
     *
     * @param context            上下文
     * @param packageName        输入法包名
     * @param supportVersionCode 支持的最低版本号
     * @return true 支持，false 不支持
     */
    private fun isInputMethodSupport(context: Context, packageName: String?, supportVersionCode: Int): Boolean {
        // Returns false for a null or blank package name and for a package that is not installed.
        // Only the integer versionCode field is compared with the minimum.
        var isSupport = false
        if (!packageName.isNullOrBlank()) {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo? = try {
                packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                BackupLogger.w(TAG, "isInputMethodSupport NameNotFoundException:$packageName")
                null
            }
            if (packageInfo != null && packageInfo.versionCode >= supportVersionCode) {
                isSupport = true
            }
        }
        return isSupport
    }

    /**
     * java.lang.Boolean.valueOf gives true only for "true" ignoring case; any other non-empty text
     * clears the flag.
     */
    private fun parseSupportIos(parser: XmlPullParser) {
        val supportIos = parser.nextText()
        if (!TextUtils.isEmpty(supportIos)) {
            isSupportIOS = java.lang.Boolean.valueOf(supportIos)
        }
        BackupLogger.debug(TAG, "sIsSupportIOS=$supportIos")
    }

    // iOS图库支持，配置值不小于2时支持
    private fun parseSupportIosGallery(parser: XmlPullParser) {
        val supportIos = parser.nextText()
        if (!TextUtils.isEmpty(supportIos)) {
            // Example: "true" maps to 1 and "false" to 0, so both leave the feature off. "2" or
            // "3" turns it on, and text that is not a number maps to 0.
            val tempSupport = if (supportIos.equals("false", true)) {
                0
            } else if (supportIos.equals("true", true)) {
                1
            } else {
                runCatching {
                    supportIos.toInt()
                }.getOrElse {
                    0
                }
            }
            supportIosGallery = tempSupport >= 2
        }
        BackupLogger.debug(TAG, "supportIosGallery = $supportIos")
    }

    /**
     * Split by putTypes, so blanks around commas are kept as part of the entries.
     */
    private fun parseBlackPluginWithoutFdService(parser: XmlPullParser) {
        val blackPluginWithoutFdService = parser.nextText()
        if (!TextUtils.isEmpty(blackPluginWithoutFdService)) {
            sBlackPluginWhenNotSupportFd = putTypes(blackPluginWithoutFdService)
        }
        BackupLogger.debugObject(TAG, "sBlackPluginWhenNotSupportFd =$blackPluginWithoutFdService")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseForceStopBlackList(parser: XmlPullParser) {
        // Split by putPackages into an array that the getter returns as is.
        val blacklist = parser.nextText()
        if (!TextUtils.isEmpty(blacklist)) {
            forceStopBlacklist = putPackages(blacklist)
        }
        BackupLogger.debugObject(TAG, "forceStopBlacklist=$blacklist")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseInputMethodPluginPackages(parser: XmlPullParser) {
        val inputPackages = parser.nextText()
        if (!TextUtils.isEmpty(inputPackages)) {
            sInputMethodPluginPkgs = putTypes(inputPackages)
        }
        BackupLogger.debugObject(TAG, "sInputMethodPluginPkgs =$inputPackages")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseClonerSystemAllowPlugins(parser: XmlPullParser) {
        val clonerSystemAllowPluginTypes = parser.nextText()
        if (!TextUtils.isEmpty(clonerSystemAllowPluginTypes)) {
            clonerSystemAllowPlugins = putTypes(clonerSystemAllowPluginTypes)
        }
        BackupLogger.debugObject(
            TAG,
            "clonerSystemAllowPlugins=$clonerSystemAllowPluginTypes"
        )
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseAllVersionBlackPlugins(parser: XmlPullParser) {
        val allVersionBlackPluginTypes = parser.nextText()
        if (!TextUtils.isEmpty(allVersionBlackPluginTypes)) {
            sAllVersionBlackPlugins = putTypes(allVersionBlackPluginTypes)
        }
        BackupLogger.debugObject(
            TAG,
            "sAllVersionBlackPlugins=$allVersionBlackPluginTypes"
        )
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseAllVersionBlackPackages(parser: XmlPullParser) {
        // Split by putPackages. Empty text leaves the array null, and isAllVersionBlackPackage
        // then returns false for every package.
        val downgradeAllowPackages = parser.nextText()
        if (!TextUtils.isEmpty(downgradeAllowPackages)) {
            sAllVersionBlackPackages = putPackages(downgradeAllowPackages)
        }
        BackupLogger.debugObject(
            TAG,
            "sAllVersionBlackPackages=$downgradeAllowPackages"
        )
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseDowngradeVersionAllowPlugins(parser: XmlPullParser) {
        // Once this list is set, only the listed types are allowed on downgrade. While it is null,
        // isDowngradeAllowType allows every type.
        val downgradeVersionAllowPluginsTypes = parser.nextText()
        if (!TextUtils.isEmpty(downgradeVersionAllowPluginsTypes)) {
            sDowngradeAllowPlugins = putTypes(downgradeVersionAllowPluginsTypes)
        }
        BackupLogger.debugObject(
            TAG,
            "sDowngradeAllowPlugins=$downgradeVersionAllowPluginsTypes"
        )
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseDowngradeVersionBlackPackages(parser: XmlPullParser) {
        val downgradeVersionBlackPackages = parser.nextText()
        if (!TextUtils.isEmpty(downgradeVersionBlackPackages)) {
            sDowngradeBlackPackages = putPackages(downgradeVersionBlackPackages)
        }
        BackupLogger.debugObject(
            TAG,
            "sDowngradeBlackPackages=$downgradeVersionBlackPackages"
        )
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseBetweenLocalOverseaVersionAllowPlugins(parser: XmlPullParser) {
        // Like the downgrade list, a missing list allows every type, and a present list allows
        // only its entries.
        val betweenLocalOverseaAllowPlugins = parser.nextText()
        if (!TextUtils.isEmpty(betweenLocalOverseaAllowPlugins)) {
            sBetweenLocalOverseaAllowPlugins = putTypes(betweenLocalOverseaAllowPlugins)
        }
        BackupLogger.debugObject(
            TAG,
            "sBetweenLocalOverseaAllowPlugins=$betweenLocalOverseaAllowPlugins"
        )
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseBetweenLocalOverseaVersionBlackPackages(parser: XmlPullParser) {
        val betweenLocalOverseaBlackPackages = parser.nextText()
        if (!TextUtils.isEmpty(betweenLocalOverseaBlackPackages)) {
            sBetweenLocalOverseaBlackPackages = putPackages(betweenLocalOverseaBlackPackages)
        }
        BackupLogger.debugObject(
            TAG,
            "sBetweenLocalOverseaBlackPackages=$betweenLocalOverseaBlackPackages"
        )
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseSupportPluginPackages(parser: XmlPullParser) {
        // supportLoad matches against this list with exact string comparison.
        val supportPluginList = parser.nextText()
        if (!TextUtils.isEmpty(supportPluginList)) {
            sSupportPluginPackages = putTypes(supportPluginList)
        }
        BackupLogger.debugObject(TAG, "sSupportPluginPackages=$supportPluginList")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseSystemAppWhitePackages(parser: XmlPullParser) {
        // supportClone matches against this list, so only exact package names are whitelisted.
        val supportApps = parser.nextText()
        if (!TextUtils.isEmpty(supportApps)) {
            sSupportSystemApps = putTypes(supportApps)
        }
        BackupLogger.debugObject(TAG, "sSupportSystemApps =$supportApps")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseDataCoverPackageList(parser: XmlPullParser) {
        // No logging here. The array is null until the tag has non-empty text.
        val coverdataArray = parser.nextText()
        if (!TextUtils.isEmpty(coverdataArray)) {
            dataCoverPkgList = putPackages(coverdataArray)
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseNotAllowCloneAppDataPackageList(parser: XmlPullParser) {
        // Split by putPackages. The getter returns the array itself, or null while the tag is
        // absent.
        val notAllowPackages = parser.nextText()
        if (!TextUtils.isEmpty(notAllowPackages)) {
            notAllowCloneAppDataPkgList = putPackages(notAllowPackages)
        }
    }

    /**
     * 解析xml，仅在功能开启时读取
     *
     * @param parser  xml解析器
     */
    private fun parseNotAllowCloneAppDataPackageListTemp(parser: XmlPullParser) {
        // When the feature check is false, nextText is not called. The main loop then steps over
        // the element's text without storing it, and the list stays null.
        if (PeldaLor.getInstance().isNotAllowCloneAppDataTempSupported()) {
            val notAllowPackages = parser.nextText()
            if (!TextUtils.isEmpty(notAllowPackages)) {
                notAllowCloneAppDataPkgListTemp = putPackages(notAllowPackages)
            }
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseAllowNearFieldLockCheck(parser: XmlPullParser) {
        // Empty text keeps the earlier value; any other text except "true" (ignoring case) sets it
        // to false.
        val lockCheck = parser.nextText()
        if (!TextUtils.isEmpty(lockCheck)) {
            allowNearFieldLockCheck = lockCheck.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "allowNearFieldLockCheck = $lockCheck")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseEnableMergeVdexOsVersion(parser: XmlPullParser) {
        // The list is stored on the model getCurModel returns when this tag is reached. If the
        // policy or that model is null, nothing is stored.
        val allowVdexOsVersion = parser.nextText()
        if (!TextUtils.isEmpty(allowVdexOsVersion)) {
            appOptimizePolicy?.getCurModel()
                ?.supportMergeVdexOsList = putTypes(allowVdexOsVersion)
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseEnableMergeProFileOsVersion(parser: XmlPullParser) {
        // Same as the vdex list: stored on the current model, and dropped if there is none.
        val profileOsVersion = parser.nextText()
        if (!TextUtils.isEmpty(profileOsVersion)) {
            appOptimizePolicy?.getCurModel()
                ?.supportMergeProfileOsList = putTypes(profileOsVersion)
        }
    }

    /**
     * sScanConfig was created at the start of parserXml, so the non-null assertion holds during
     * any parse.
     */
    private fun parseScanConfigEnable(parser: XmlPullParser) {
        val enable = parser.nextText()
        if (!TextUtils.isEmpty(enable)) {
            sScanConfig!!.enable = enable.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "sScanConfig.enable =$enable")
    }

    /**
     * Non-numeric text is ignored and the ScanConfig default stays. The same applies to the other
     * numeric scan tags below.
     */
    private fun parseScanConfigNormalDeep(parser: XmlPullParser) {
        val normalDeep = parser.nextText()
        if (!TextUtils.isEmpty(normalDeep)) {
            try {
                sScanConfig!!.normalDeep = normalDeep.toInt()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }

        }
        BackupLogger.debug(TAG, "sScanConfig.normalScanDeep =$normalDeep")
    }

    /**
     * Parsed as a Long, so values beyond the Int range are accepted.
     */
    private fun parseScanConfigMaxSize(parser: XmlPullParser) {
        val maxSize = parser.nextText()
        if (!TextUtils.isEmpty(maxSize)) {
            try {
                sScanConfig!!.maxFileSize = maxSize.toLong()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }

        }
        BackupLogger.debug(TAG, "sScanConfig.scanMaxFileSize =$maxSize")
    }

    private fun parseScanConfigScanTime(parser: XmlPullParser) {
        val scanTime = parser.nextText()
        if (!TextUtils.isEmpty(scanTime)) {
            try {
                sScanConfig!!.scanTime = scanTime.toLong()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }

        }
        BackupLogger.debug(TAG, "sScanConfig.limitScanTime =$scanTime")

    }

    private fun parseScanConfigSuperFoldersDeep(parser: XmlPullParser) {
        val foldersDeep = parser.nextText()
        if (!TextUtils.isEmpty(foldersDeep)) {
            try {
                sScanConfig!!.superFoldersDeep = foldersDeep.toInt()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }

        }
        BackupLogger.debug(TAG, "sScanConfig.superFoldersScanDeep =$foldersDeep")
    }

    /**
     * getScanSuperApp does not parse numbers; it only splits the text on commas.
     */
    private fun parseScanConfigSuperFolders(parser: XmlPullParser) {
        val superFolders = parser.nextText()
        if (!TextUtils.isEmpty(superFolders)) {
            try {
                sScanConfig!!.superFolders = getScanSuperApp(superFolders)
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }

        }
        BackupLogger.debugObject(TAG, "sScanConfig.superFolders =$superFolders")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizePolicy(parser: XmlPullParser) {
        // Stamps the policy with the version known at this point: the asset's version tag, or the
        // downloaded version after a newer-version stop.
        appOptimizePolicy?.setRusTime(sRusVersion.toLong())
        // Only the first attribute is examined, so enable counts only when it is listed first, and
        // its value must be exactly "true".
        val attr = parser.getAttributeName(0)
        val attrValue = parser.getAttributeValue(0)
        if (ENABLE_TAG == attr) {
            appOptimizePolicy?.setEnable(attrValue == "true")
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizeLowFrequentAppRule(parser: XmlPullParser) {
        // Days and minutes are parsed with toInt, and non-numeric values throw out of parserXml.
        // Unknown attributes are ignored.
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attr = parser.getAttributeName(i)
            val attrValue = parser.getAttributeValue(i)
            if (APP_OPTIMIZE_DAYS == attr) {
                appOptimizePolicy?.getCurModel()?.lowFrequentAppUseDay = attrValue.toInt()
            } else if (APP_OPTIMIZE_USE_MINUTE == attr) {
                appOptimizePolicy?.getCurModel()?.lowFrequentAppMaxUseMinute = attrValue.toInt()
            } else if (APP_OPTIMIZE_MAX_OPTIMIZE_FREQUENT_APP_COUNT == attr) {
                appOptimizePolicy?.getCurModel()?.lowFrequentEnableExtract = attrValue == "true"
            }
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizeFrequentAppPackage(parser: XmlPullParser) {
        // Each FrequentApp element adds its text as one entry. The list is created on first use
        // and grows across elements and across parses.
        val freAppPackage = parser.nextText()
        if (appOptimizePolicy?.getCurModel()?.frequentAppList == null) {
            appOptimizePolicy?.getCurModel()?.frequentAppList = ArrayList()
        }
        appOptimizePolicy?.getCurModel()?.frequentAppList?.add(freAppPackage)
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizeBlackFrequentAppPackage(parser: XmlPullParser) {
        // Unlike FrequentApp, this element replaces the whole black list with the comma-split text
        // instead of appending to it.
        val freAppPackage = parser.nextText()
        if (!TextUtils.isEmpty(freAppPackage)) {
            appOptimizePolicy?.getCurModel()?.frequentAppBlackList = putPackages(freAppPackage)?.toMutableList()
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizeFrequentAppRule(parser: XmlPullParser) {
        // All four values are integers parsed with toInt. The attributes may appear in any order.
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attr = parser.getAttributeName(i)
            val attrValue = parser.getAttributeValue(i)
            if (APP_OPTIMIZE_DAYS == attr) {
                appOptimizePolicy?.getCurModel()?.frequentAppUseDay = attrValue.toInt()
            } else if (APP_OPTIMIZE_USE_MINUTE == attr) {
                appOptimizePolicy?.getCurModel()?.frequentAppMinUseMinute = attrValue.toInt()
            } else if (APP_OPTIMIZE_MAX_OPTIMIZE_FREQUENT_APP_COUNT == attr) {
                appOptimizePolicy?.getCurModel()?.maxOptimizeFrequentAppCount = attrValue.toInt()
            } else if (APP_OPTIMIZE_TEMPERATURE_THRESHOLD == attr) {
                appOptimizePolicy?.getCurModel()?.tempThreshold = attrValue.toInt()
            }
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizeSuperApp(parser: XmlPullParser) {
        // Reads only the first attribute. superAppSpeedMode is true only for the value "1".
        val attr = parser.getAttributeName(0)
        val attrValue = parser.getAttributeValue(0)
        if (APP_OPTIMIZE_SUPER_APP_SPEED_OPTIMIZE == attr) {
            appOptimizePolicy?.getCurModel()?.superAppSpeedMode = attrValue == "1"
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizeAppPackage(parser: XmlPullParser) {
        // Appends one package per SuperAppPackage element to the current model's list, creating
        // the list on first use.
        val superAppPackage = parser.nextText()
        if (appOptimizePolicy?.getCurModel()?.superAppList == null) {
            appOptimizePolicy?.getCurModel()?.superAppList = ArrayList()
        }
        appOptimizePolicy?.getCurModel()?.superAppList?.add(superAppPackage)
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseOptimizeModel(parser: XmlPullParser) {
        // Attributes are handled in the order they appear. A modelName attribute calls addModel,
        // and enable is then set on whatever getCurModel returns, so the result depends on
        // attribute order.
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attr = parser.getAttributeName(i)
            val attrValue = parser.getAttributeValue(i)
            if (APP_OPTIMIZE_MODEL_NAME == attr) {
                appOptimizePolicy?.addModel(OptimizeModel(attrValue))
            } else if (ENABLE_TAG == attr) {
                appOptimizePolicy?.getCurModel()?.enable = attrValue == "true"
            }
        }
    }


    /**
     * 拆分逗号分隔的超级目录列表
     */
    private fun getScanSuperApp(values: String?): ArrayList<String> {
        // Blank or null input gives an empty list. Otherwise the pieces are added untrimmed: "a,b"
        // gives "a" and "b", and "a, b" gives "a" and " b".
        val superAppList: ArrayList<String> = ArrayList()
        if (values.isNullOrBlank()) {
            return superAppList
        }
        val array = values.split(SPLIT.toRegex()).toTypedArray()
        if (array.isNotEmpty()) {
            superAppList.addAll(array)
        }
        return superAppList
    }

    /**
     * Returns an empty list, never null, for blank input. Otherwise it splits on commas without
     * trimming.
     */
    private fun putConfigs(readConfigs: String?): ArrayList<String> {
        val modeList: ArrayList<String> = ArrayList()
        if (!readConfigs.isNullOrBlank()) {
            val array = readConfigs.split(SPLIT.toRegex()).toTypedArray()
            modeList.addAll(array)
        }
        return modeList
    }

    /**
     * The flag alone is not enough: isSupportHighPerformance also requires Build.MODEL in
     * sHighPerformanceModels.
     */
    private fun parseSupportHighPerformance(parser: XmlPullParser) {
        val isSupport = parser.nextText()
        if (!TextUtils.isEmpty(isSupport)) {
            sIsSupportHighPerformance = isSupport.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "sIsSupportHighPerformance = $isSupport")
    }

    private fun parseSupportRestTag(parser: XmlPullParser) {
        val isSupport = parser.nextText()
        if (!TextUtils.isEmpty(isSupport)) {
            sSupportRest = java.lang.Boolean.valueOf(isSupport)
        }
        BackupLogger.debug(TAG, "sSupportRest =$isSupport")
    }

    private fun parseWifiSelectChannelEnable(parser: XmlPullParser) {
        val isSelect = parser.nextText()
        if (!TextUtils.isEmpty(isSelect)) {
            sWifiSelectChanaelEnable = isSelect.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "sWifiSelectChannelEnable=$isSelect")
    }

    /**
     * toLong has no fallback here. Non-numeric text throws out of parserXml, which for the asset
     * makes initialize fall back to the downloaded XML.
     */
    private fun parseRestTimeTag(parser: XmlPullParser) {
        val restTime = parser.nextText()
        if (!TextUtils.isEmpty(restTime)) {
            sRestTime = restTime.toLong()
        }
        BackupLogger.debug(TAG, "sRestTime =$restTime")
    }

    /**
     * WiFi是否选择信道
     *
     * @return 开启为true，否则false
     */
    @JvmStatic
    fun getApSelectChanelEnable(context: Context): Boolean {
        // Triggers the one-time load if needed, so the value reflects the parsed XML.
        initialize(context)
        BackupLogger.debug(TAG, "getWifiSelectChanelEnable =$sWifiSelectChanaelEnable")
        return sWifiSelectChanaelEnable
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseSupportCryptoPlugins(parser: XmlPullParser) {
        // Hands the raw text to CryptoFeature.value; no splitting is done here.
        val cryptoPlugins = parser.nextText()
        if (!TextUtils.isEmpty(cryptoPlugins)) {
            CryptoFeature.value = cryptoPlugins
        }
        BackupLogger.debugObject(TAG, "supportCryptoPlugins =$cryptoPlugins")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseSupportKeepScreenOn(parser: XmlPullParser) {
        val isKeepScreenOn = parser.nextText()
        if (!TextUtils.isEmpty(isKeepScreenOn)) {
            sIsSupportKeepScreenOn = isKeepScreenOn.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "sIsSupportKeepScreenOn = $isKeepScreenOn")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseHighPerformanceModel(parser: XmlPullParser) {
        // Split into a list. It is only meaningful together with the SupportHighPerformance flag.
        val models = parser.nextText()
        if (!TextUtils.isEmpty(models)) {
            sHighPerformanceModels = putTypes(models)
        }
        BackupLogger.debug(TAG, "high performance models = $models")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseSupport5G160M(parser: XmlPullParser) {
        // Boolean.valueOf semantics: only "true" ignoring case enables. isSupport5G160M returns
        // the value without calling initialize.
        val supportSpeed5G = parser.nextText()
        if (!TextUtils.isEmpty(supportSpeed5G)) {
            isSupport5G160M = java.lang.Boolean.valueOf(supportSpeed5G)
        }
        BackupLogger.debug(TAG, "sIsSupport5G160M=$supportSpeed5G")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseSupport5G160MAndroidT(parser: XmlPullParser) {
        val supportSpeed5G = parser.nextText()
        if (!TextUtils.isEmpty(supportSpeed5G)) {
            isSupport5G160MT = java.lang.Boolean.valueOf(supportSpeed5G)
        }
        BackupLogger.debug(TAG, "isSupport5G160MT=$supportSpeed5G")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseTmpStorageConfig(parser: XmlPullParser) {
        // Each attribute updates the shared tmpStorageConfigs in place. A second TmpStorageConfigs
        // element overwrites the scalar values but adds more black models.
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attrName = parser.getAttributeName(i)
            val attrValue = parser.getAttributeValue(i)
            if (TMP_STORAGE_SUPPORT_PARAM == attrName) {
                tmpStorageConfigs.supportTmpStorage =
                    attrValue.toBoolean()
            } else if (TMP_STORAGE_REQUEST_MAX_SIZE_PARAM == attrName) {
                tmpStorageConfigs.tmpStorageRequestMaxSize =
                    attrValue.toInt()
            } else if (TMP_STORAGE_MOUNT_POINT_PARAM == attrName) {
                tmpStorageConfigs.tmpStorageMountPoint = attrValue.toString()
            } else if (TMP_STORAGE_MIN_SIZE_PARAM == attrName) {
                tmpStorageConfigs.tmpAvailableMinSize =
                    attrValue.toInt()
            } else if (TMP_STORAGE_BLACK_MODEL_PARAM == attrName) {
                // Plain string split without trimming, appended to the entries already present.
                tmpStorageConfigs.blackModelList
                    .addAll(
                        attrValue.split(SPLIT)
                    )
            }
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parsePreloadApps(parser: XmlPullParser) {
        // supportPreload matches a package name against this list exactly.
        val preloadApps = parser.nextText()
        if (!TextUtils.isEmpty(preloadApps)) {
            sPreloadApps = putTypes(preloadApps)
        }
        BackupLogger.debugObject(TAG, "sPreloadApps=$preloadApps")
    }

    /**
     * 是否支持rest
     *
     * @return true 支持，false 不支持
     */
    @JvmStatic
    fun getSupportRest(context: Context): Boolean {
        initialize(context)
        return sSupportRest
    }

    /**
     * 获取rest时间
     *
     * @param context 上下文
     * @return rest时间
     */
    @JvmStatic
    fun getRestTime(context: Context): Long {
        initialize(context)
        return sRestTime
    }

    /**
     * 是否支持MTP模式，R版本后才支持
     *
     * @param context  上下文环境对象
     * @return true 支持MTP，false时不支持MTP
     */
    @JvmStatic
    fun isSupportMTP(context: Context): Boolean {
        // Below R the answer is false without loading the config at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            BackupLogger.debug(TAG, "isSupportMTP return false , only >=R now")
            return false
        }
        initialize(context)
        return sIsSupportMTP
    }

    /**
     * 获取扫描配置
     *
     * @param context  上下文环境
     * @return         扫描配置信息
     */
    @JvmStatic
    fun getConfg(context: Context): ScanConfig? {
        // Initializes only while no parse has happened yet. After any parse, even a failed one,
        // the stored ScanConfig is returned.
        if (sScanConfig == null) {
            initialize(context)
        }
        return sScanConfig
    }

    /**
     * 是否支持iOS同版本图库展示
     *
     * @return true 支持，false 不支持
     */
    @JvmStatic
    fun isSupportIosGallery():Boolean{
        // Uses the application context, so callers need no context of their own.
        initialize(BackupRestoreApplication.getAppContext())
        return supportIosGallery
    }
    /**
     * 是否删除原神的播放记录
     *
     * @return true 删除，false 不删除
     */
    @JvmStatic
    fun isDelYuanShenPlayerPrefs(): Boolean {
        // Returns the field without calling initialize, so it is false until some other call has
        // loaded the config.
        return isDelYuanShenPlayerPrefs
    }

    /**
     * 暗屏时间
     *
     * @return 暗屏时间
     */
    @JvmStatic
    fun getDarkenTime(context: Context): Long {
        initialize(context)
        return sDarkenTime
    }

    /**
     * 是否在系统应用白名单中
     *
     * @param systemAppPackageName 系统应用包名
     * @return true 在白名单中，false 不在
     */
    @JvmStatic
    fun supportClone(systemAppPackageName: String): Boolean {
        // False while the whitelist tag has not been parsed, and false for any name not listed
        // exactly.
        return sSupportSystemApps?.contains(systemAppPackageName) ?: false
    }

    /**
     * 获取禁止备份app数据的临时应用列表
     *
     * @return 应用列表
     */
    @JvmStatic
    fun getNotAllowCloneAppDataPkgListTemp(): Array<String>? {
        // Reads the field without initializing. It stays null unless the temp-list feature check
        // passed during parsing.
        return notAllowCloneAppDataPkgListTemp
    }

    /**
     * 获取数据覆盖恢复列表
     *
     * @return 应用列表
     */
    @JvmStatic
    fun getDataCoverPkgList(): Array<String>? {
        return dataCoverPkgList
    }

    /**
     * 获取强制停止黑名单
     *
     * @return 应用列表
     */
    @JvmStatic
    fun getForceStopBlacklist(): Array<String>? {
        return forceStopBlacklist
    }

    /**
     * 获取依赖插件处理备份恢复的输入法包名列表
     *
     * @return 包名列表，未配置时为空列表
     */
    @JvmStatic
    fun getInputMethodPluginPkgs(): List<String>? {
        // Never returns null: a new empty list stands in while the tag is unset.
        return sInputMethodPluginPkgs ?: ArrayList()
    }

    /**
     * 获取iPhone下载地址
     *
     * @return 下载地址
     */
    @JvmStatic
    fun getIphoneDownloadAddress(): String? {
        return iphoneDownloadAddress
    }

    /**
     * 获取本地更新地址
     *
     * @param context 上下文
     * @return 更新地址
     */
    @JvmStatic
    fun getLocalUpdateUrl(context: Context): String? {
        // The value stays null when neither source had a non-empty LocalUpdateUrl.
        initialize(context)
        return sLocalUpdateUrl
    }

    /**
     * 获取安卓下载地址
     *
     * @return 下载地址
     */
    @JvmStatic
    fun getAndroidDownloadAddress(): String {
        // Returns without initializing. The Sync variant below loads the config first.
        return androidDownloadAddress
    }

    /**
     * 获取手机克隆下载地址
     *
     * @return 下载地址
     */
    @JvmStatic
    fun getMelsaRenDownloadAddress(): String {
        return melsaRenDownloadAddress
    }

    /**
     * 获取安卓下载地址
     *
     * @return 下载地址
     */
    @JvmStatic
    fun getAndroidDownloadAddressSync(context: Context): String {
        // Same field as getAndroidDownloadAddress, but guaranteed to run initialize first.
        initialize(context)
        return androidDownloadAddress
    }

    /**
     * 获取手机克隆下载地址
     *
     * @return 下载地址
     */
    @JvmStatic
    fun getMelsaRenDownloadAddressSync(context: Context): String {
        // Initializes first; the result is empty when no accepted address was parsed.
        initialize(context)
        return melsaRenDownloadAddress
    }

    /**
     * 解析是否删除原神播放记录的标签
     */
    private fun parseDelYuanShenPlayerPrefsTag(parser: XmlPullParser) {
        val isDeleteYuanShenPlayerPrefs = parser.nextText()
        if (!TextUtils.isEmpty(isDeleteYuanShenPlayerPrefs)) {
            // Only "true" ignoring case enables. Empty text keeps the earlier value.
            isDelYuanShenPlayerPrefs = java.lang.Boolean.valueOf(isDeleteYuanShenPlayerPrefs)
        }
        BackupLogger.debug(TAG, "isDelYuanShenPlayerPrefs=$isDeleteYuanShenPlayerPrefs")
    }

    /**
     * 解析暗屏时间
     */
    private fun parseDarkenTime(parser: XmlPullParser) {
        // Non-numeric text is ignored and the earlier value stays; the default is 0.
        val darkenTime = parser.nextText()
        if (!TextUtils.isEmpty(darkenTime)) {
            try {
                sDarkenTime = darkenTime.toLong()
            } catch (e: NumberFormatException) {
                // 格式错误时忽略
            }

        }
        BackupLogger.debug(TAG, "parserXml sDarkenTime = $sDarkenTime")
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseSupportIosApp(parser: XmlPullParser) {
        val supportIos = parser.nextText()
        if (!TextUtils.isEmpty(supportIos)) {
            sIsSupportIOSApp = supportIos.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "sIsSupportIOSApp = $supportIos")
    }

    /**
     * 解析机型时间规则，未配置的机型以默认规则为基础
     *
     * @param parser  xml解析器
     */
    private fun parseTimeRule(parser: XmlPullParser) {
        // Attributes before modelName are dropped, because rule is still null when they are read.
        // A model that appears again reuses its stored rule, so later attributes are merged into
        // it.
        val count = parser.attributeCount
        if (timeRuleMap == null) {
            timeRuleMap = HashMap()
        }
        var rule: TimeRule? = null
        for (i in 0 until count) {
            val attrName = parser.getAttributeName(i)
            val attrValue = parser.getAttributeValue(i)
            if (MODEL_NAME == attrName) {
                rule = timeRuleMap!![attrValue]
                if (rule == null) {
                    // Inheritance from the default rule works only if the default_model element
                    // came earlier in the XML. Example: default_model is parsed and then model A,
                    // so A starts as a copy of the default. If A comes first, it starts as a new
                    // TimeRule carrying sRusVersion.
                    val defaultRule = timeRuleMap!![MODEL_NAME_DEFAULT]
                    if (defaultRule == null) {
                        rule = TimeRule(attrValue, sRusVersion)
                    } else {
                        rule = defaultRule.copy()
                        rule.modelName = attrValue
                    }
                    timeRuleMap!![attrValue] = rule
                }
            } else if (rule != null) {
                // Every attribute other than modelName goes into the rule's extra info under its
                // own name.
                rule.putExtraInfo(attrName, attrValue)
            }
        }
    }

    /**
     * 获取机型时间规则，找不到时返回默认规则
     *
     * @param model 机型
     * @return 时间规则
     */
    @JvmStatic
    fun getTimeRule(model: String?): TimeRule? {
        // Returns null when no TimeRule was parsed or model is empty. An unknown model gets the
        // default_model rule, or null if there is none.
        var rule: TimeRule? = null
        if (timeRuleMap != null && !TextUtils.isEmpty(model)) {
            rule = timeRuleMap!![model]
            if (rule == null) {
                rule = timeRuleMap!![MODEL_NAME_DEFAULT]
            }
        }
        return rule
    }

    /**
     * 解析socket异常时是否移除任务
     */
    private fun parseRemoveTaskWhenSockError(parser: XmlPullParser) {
        val removeWhenSockError = parser.nextText()
        if (!TextUtils.isEmpty(removeWhenSockError)) {
            sRemoveTaskWhenSockError = removeWhenSockError.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "sRemoveTaskWhenSockError = $removeWhenSockError")
    }

    /**
     * socket异常时是否移除任务
     */
    @JvmStatic
    fun isRemoveTaskWhenSockError(): Boolean {
        // Loads the config through the application context before reading the flag.
        val applicationContext: Context = BackupRestoreApplication.getAppContext()
        initialize(applicationContext)
        return sRemoveTaskWhenSockError
    }

    /**
     * 获取app优化策略规则
     *
     * @return 优化策略
     */
    @JvmStatic
    fun getAppOptimizePolicy(): AppOptimizePolicy? {
        // Returns the result of copy() rather than the stored policy instance, or null when the
        // policy is null.
        return appOptimizePolicy?.copy()
    }

    /**
     * 是否支持SAP切换
     *
     * @return true 支持，false不支持
     */
    @JvmStatic
    fun isSupportSapSwitch(localModel: String?, pairedModel: String?): Boolean {
        val osHelper = OSVersionCompat.getInstance()
        // All four device conditions must hold before the config is even consulted: OS version 15,
        // not debuggable, not a multi-system user, and provisioned.
        if (osHelper.isOsVersion15()
            && !DeviceUtilCompat.getInstance().isDeviceDebuggable()
            && !UserHandleCompat.instance.isMultiSystemUser(UserHandleCompat.instance.getMyUserId())
            && !ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())
        ) {
            // The config values here are read from extremeSpeedConfig as they stand, with no
            // initialize call. The SAP switch must be enabled, the OS version must be at least
            // enableSapSwitchFromOs, and the config must allow the model pair.
            val isPureCloneMode =
                extremeSpeedConfig.enableSapChannelSwitch && osHelper.getOsVersion() >= extremeSpeedConfig.enableSapSwitchFromOs && extremeSpeedConfig.isModelAllowToSapSwitch(
                    localModel,
                    pairedModel
                )
            BackupLogger.debug(TAG, "isSupportSapSwitch $isPureCloneMode")
            return isPureCloneMode
        }
        return false
    }

    /**
     * 是否启用新机室内检测
     *
     * @return true 启用，false 不启用
     */
    @JvmStatic
    fun shouldEnableNewPhoneIndoorDetect(): Boolean {
        // Reads enableNewIndoorDetectFromOs without calling initialize, so before a load it
        // compares against the ExtremeSpeedConfig default.
        return !DeviceUtilCompat.getInstance().isDeviceDebuggable()
                && !ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())
                && OSVersionCompat.getInstance().getOsVersion() >= extremeSpeedConfig.enableNewIndoorDetectFromOs
    }

    /**
     * 是否在支持的插件包名列表中
     *
     * @param packageName 插件包名
     * @return true 支持，false 不支持
     */
    @JvmStatic
    fun supportLoad(packageName: String): Boolean {
        // False when the supported-plugin list is unset.
        return sSupportPluginPackages?.contains(packageName) ?: false
    }

    /**
     * 是否在回退黑名单应用列表中
     *
     * @param packageName 应用包名
     * @return true 在黑名单，false 不在黑名单
     */
    @JvmStatic
    fun isDowngradeBlackPackage(packageName: String?): Boolean {
        // False for a null or blank name and while the downgrade black list is unset.
        return isBlackPackage(sDowngradeBlackPackages, packageName)
    }

    /**
     * 回退时是否允许该插件类型，未配置时允许
     *
     * @param type 插件类型
     * @return true 允许，false 不允许
     */
    @JvmStatic
    fun isDowngradeAllowType(type: String): Boolean {
        // A null list means "no restriction", so every type is allowed until the tag is parsed.
        return sDowngradeAllowPlugins?.contains(type) ?: true
    }

    /**
     * 是否在同跨域版本黑名单应用列表中
     *
     * @param packageName 应用包名
     * @return true 在黑名单，false 不在黑名单
     */
    @JvmStatic
    fun isBetweenLocalOverseaBlackPackage(packageName: String?): Boolean {
        return isBlackPackage(sBetweenLocalOverseaBlackPackages, packageName)
    }

    /**
     * 同跨域版本是否允许该插件类型，未配置时允许
     *
     * @param type 插件类型
     * @return true 允许，false 不允许
     */
    @JvmStatic
    fun isBetweenLocalOverseaAllowType(type: String): Boolean {
        // Same rule as isDowngradeAllowType: no list allows all types.
        return sBetweenLocalOverseaAllowPlugins?.contains(type) ?: true
    }


    /**
     * 是否在给定的黑名单中
     *
     * @param packages    黑名单
     * @param packageName 应用包名
     * @return true 在黑名单，false 不在黑名单
     */
    private fun isBlackPackage(
        packages: Array<String>?, packageName: String?
    ): Boolean {
        // A linear scan with exact, case-sensitive comparison. Blank names never match, even if
        // the array holds a blank entry.
        if (packages != null
            && !packageName.isNullOrBlank()
        ) {
            for (pkg in packages) {
                if (pkg == packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否是全版本黑名单插件
     *
     * @param pluginID      插件ID
     * @return true,是黑名单；其他false，不是黑名单
     */
    @JvmStatic
    fun isAllVersionBlackPlugin(pluginID: String): Boolean {
        // False until the all-version black plugin tag has been parsed.
        return sAllVersionBlackPlugins?.contains(pluginID) ?: false
    }

    /**
     * 是否是全版本黑名单应用
     *
     * @param packageName   应用包名
     * @return true,是黑名单；其他false，不是黑名单
     */
    @JvmStatic
    fun isAllVersionBlackPackage(packageName: String?): Boolean {
        return isBlackPackage(sAllVersionBlackPackages, packageName)
    }

    /**
     * 是否允许近场锁屏检查
     *
     * @param context 上下文
     * @return true 允许，false 不允许
     */
    @JvmStatic
    fun isAllowNearFieldCheck(context: Context): Boolean {
        initialize(context)
        return allowNearFieldLockCheck
    }

    /**
     * 是否在黑名单列表
     *
     * @param id 插件ID
     * @return true 在黑名单列表，false不在黑名单列表
     */
    @JvmStatic
    fun isBlackPluginWhenNotSupportFd(id: String): Boolean {
        // Unset lists yield false, so no plugin is blocked until the tag is parsed.
        return sBlackPluginWhenNotSupportFd?.contains(id) ?: false
    }

    /**
     * 克隆系统是否允许该插件
     *
     * @param pluginId 插件ID
     * @return true 允许，false 不允许
     */
    @JvmStatic
    fun isClonerSystemAllowType(pluginId: String): Boolean {
        // Unset lists yield false, so nothing is allowed until the tag is parsed.
        return clonerSystemAllowPlugins?.contains(pluginId) ?: false
    }

    /**
     * 是否是预制应用
     *
     * @return true，预制,false，非预制
     */
    @JvmStatic
    fun supportPreload(packageName: String?): Boolean {
        // Accepts a null package name; it matches only if the list itself holds null, which
        // putTypes never adds.
        return sPreloadApps?.contains(packageName) ?: false
    }

    /**
     * 是否支持钱包SDK
     */
    @JvmStatic
    fun isSupportWalletSdk(): Boolean {
        val context: Context = BackupRestoreApplication.getAppContext()
        initialize(context)
        // Loads the config first, then returns the parsed flag.
        return sSupportWalletSDK
    }

    @JvmStatic
    fun isSupport5G160M(): Boolean {
        return isSupport5G160M
    }

    @JvmStatic
    fun isSupport5G160MT(): Boolean {
        return isSupport5G160MT
    }

    @JvmStatic
    fun isSupportBaiduInputMethod(): Boolean {
        return isSupportBaiduInputMethod
    }

    @JvmStatic
    fun isSupportIflyInputMethod(): Boolean {
        return isSupportIflyInputMethod
    }

    @JvmStatic
    fun isSupportSogouInputMethod(): Boolean {
        return isSupportSogouInputMethod
    }

    @JvmStatic
    fun isSupportIOS(): Boolean {
        return isSupportIOS
    }

    @JvmStatic
    fun isSupportIOSApp(): Boolean {
        // Logs on every call; it does not initialize.
        BackupLogger.debug(TAG, "isIsSupportIOSApp: $sIsSupportIOSApp")
        return sIsSupportIOSApp
    }

    @JvmStatic
    fun isSupportKeepScreenOn(): Boolean {
        return sIsSupportKeepScreenOn
    }

    /**
     * 解析高速通道频段类型
     *
     * @param parser xml解析器
     */
    private fun parseHighSpeedBandType(parser: XmlPullParser) {
        // typeCode and sizeThresholdUnitG go through toInt without a catch, so a malformed value
        // throws out of parserXml.
        val count = parser.attributeCount
        val bandType = BandType()
        for (i in 0 until count) {
            when (parser.getAttributeName(i)) {
                HIGH_SPEED_BAND_TYPE_CODE -> bandType.typeCode = parser.getAttributeValue(i).toInt()
                HIGH_SPEED_BAND_TYPE_NAME -> bandType.typeName = parser.getAttributeValue(i)
                HIGH_SPEED_SIZE_THRESHOLD -> bandType.sizeThresholdUnitG =
                    parser.getAttributeValue(i).toInt()

            }
        }
        // Dropped silently when no HighSpeedChannelConfig element came before it.
        highSpeedChannelConfig?.bandTypeList?.add(bandType)
    }

    /**
     * 高速通道
     */
    private fun parseHighSpeedChannelConfig(parser: XmlPullParser) {
        // Each such element starts a new container and discards band types from an earlier one.
        // The element's own attributes are not read.
        highSpeedChannelConfig = HighSpeedChannelConfig()
    }

    /**
     * 高速通道EnableConfig
     */
    private fun parseHighSpeedEnableConfig(parser: XmlPullParser) {
        val count = parser.attributeCount
        val enableConfig = EnableConfig()
        // Any failure drops this whole EnableConfig. Example: osInt="12,abc" throws on "abc", so
        // the config is never attached, even though its earlier attributes were already set.
        try {
            for (i in 0 until count) {
                val attName = parser.getAttributeName(i)
                val attValue = parser.getAttributeValue(i)
                when (attName) {
                    HIGH_SPEED_ENABLE_ANDROID_VERSION -> {
                        enableConfig.androidVersion = attValue.toInt()
                    }
                    HIGH_SPEED_ENABLE_REGION -> {
                        if (attValue.isNotBlank()) {
                            enableConfig.regionList?.addAll(attValue.split(SPLIT))
                        }
                    }
                    HIGH_SPEED_ENABLE_OS_INT -> {
                        if (attValue.isNotBlank()) {
                            enableConfig.osIntList?.addAll(attValue.split(SPLIT).map { it.toInt() })
                        }
                    }
                    BLACK_MODELS_TAG -> {
                        if (attValue.isNotBlank()) {
                            enableConfig.blackModels?.addAll(attValue.split(SPLIT))
                        }
                    }
                    HIGH_SPEED_PRE_CAC -> {
                        enableConfig.preCac = attValue.toInt()
                    }
                    HIGH_SPEED_COUNTRY_LIST -> {
                        if (attValue.isNotBlank()) {
                            enableConfig.countryList?.addAll(attValue.split(SPLIT))
                        }
                    }
                }
            }
            // Attached to the last band type parsed. It is dropped when there is no container or
            // no band yet.
            highSpeedChannelConfig?.bandTypeList?.lastOrNull()?.enableConfigList?.add(enableConfig)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "parserXml parse $HIGH_SPEED_ENABLE_CONFIG err $e")
        }
    }

    /**
     * 是否是高密机型
     */
    @JvmStatic
    fun isSupportHighPerformance(): Boolean {
        // Elvis binds tighter than &&, so the result is true only when the flag is set and
        // Build.MODEL is in the list. A missing list gives false.
        return sIsSupportHighPerformance && sHighPerformanceModels?.contains(Build.MODEL) ?: false
    }

    /**
     * The region code passed on is "2" when isOverseaRegion is true and "1" otherwise. The default
     * for isOverseaRegion is taken from the device's region mark. False when no channel config was
     * parsed or the band code is missing.
     */
    @JvmStatic
    fun isRusEnablePreCac(
        bandTypeCode: Int = 1,
        androidVersionInt: Int = Build.VERSION.SDK_INT,
        osInt: Int = OSVersionCompat.getInstance().getOsVersion(),
        isOverseaRegion: Boolean = DeviceUtilCompat.getInstance().isOverseaVersion(),
        model: String = Build.MODEL
    ): Boolean {
        // The band type is chosen by code, 1 by default. A missing code yields false, as does a
        // missing container.
        val config = highSpeedChannelConfig ?: return false
        return config.findBandType(bandTypeCode)?.isPreCacheAllowed(
            androidVersionInt,
            osInt,
            if (isOverseaRegion) "2" else "1",
            model
        ) ?: false
    }

    /**
     * 是否允许高速通道
     *
     * @param androidVersionInt 系统版本
     */
    @JvmStatic
    fun isRusEnableHighSpeedChannel(
        bandTypeCode: Int = 1,
        androidVersionInt: Int = Build.VERSION.SDK_INT,
        osInt: Int = OSVersionCompat.getInstance().getOsVersion(),
        isOverseaRegion: Boolean = DeviceUtilCompat.getInstance().isOverseaVersion(),
        model: String = Build.MODEL
    ): Boolean {
        // Follows the same lookup as isRusEnablePreCac, but asks the band type whether the device
        // is allowed at all.
        val config = highSpeedChannelConfig ?: return false
        return config.findBandType(bandTypeCode)?.isAllowedForDevice(
            androidVersionInt,
            osInt,
            if (isOverseaRegion) "2" else "1",
            model
        ) ?: false
    }


    /**
     * 获取高速通道的阈值
     */
    @JvmStatic
    fun getMinSizeThresholdUseHighSpeed(
        bandTypeCode: Int = 1
    ): Long {
        // Without a channel config or matching band type the threshold is 10000000000 bytes.
        return highSpeedChannelConfig?.getTimeoutNanos(bandTypeCode) ?: 10000000000L
    }


    // -------------------------------分身应用-------------------------

    /**
     * 获取允许备份的分身应用列表（支持16.0-和16.0+）
     *
     * @return 克隆应用信息列表
     */
    private fun getLocalCloneAppList(): List<CloneAppInfo> {
        val multiAppManager = MultiAppManagerCompat.getInstance()
        val cloneAppInfoList = mutableListOf<CloneAppInfo>()
        // Any exception returns the entries collected so far, so a failure on a later user still
        // returns the apps of the earlier users.
        return try {
            if (OSVersionCompat.getInstance().isOsVersion16()) {
                // OS16.0+: 遍历所有用户获取分身应用
                val userInfos = multiAppManager.getUserInfos()
                userInfos.forEach { userInfo ->
                    val userId = userInfo.id
                    // Each package found under a user becomes its own entry; the same package
                    // under two users gives two entries.
                    val appList = multiAppManager.getClonedPackages(userId, 0)
                    appList.forEach { packageName ->
                        cloneAppInfoList.add(CloneAppInfo(packageName = packageName, userId = userId))
                    }
                    BackupLogger.debug(TAG, "getLocalCloneAppList: userId=$userId, appList size=${appList.size}")
                }
            } else {
                // OS16.0-: 直接获取分身应用包名列表，userId固定为999
                multiAppManager.getAppList(true)?.let { cloneList ->
                    cloneList.forEach { packageName ->
                        cloneAppInfoList.add(
                            CloneAppInfo(
                                packageName = packageName,
                                userId = 999
                            )
                        )
                    }
                    BackupLogger.debug(
                        TAG,
                        "getLocalCloneAppList: OS16.0-, cloneList size=${cloneList.size}"
                    )
                }
            }
            // Both branches fill the same list, and the also block logs the final size once.
            cloneAppInfoList
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "getLocalCloneAppList: failed to get multi clone app list", e)
            cloneAppInfoList
        }.also { finalList ->
            BackupLogger.debug(TAG, "getLocalCloneAppList: final result size=${finalList.size}, apps=$finalList")
        }
    }

    /**
     * 获取分身配置
     *
     * @param context 上下文
     * @return 分身配置
     */
    @JvmStatic
    fun getBrineToAppConfig(context: Context): BrineToAppConfig {
        // Calls initialize and then queries the clone apps on every call. The stored config keeps
        // its parsed fields, while the copy gets the current OS check and app list.
        MelsaRenFeatureConfig.initialize(context)
        val localCloneAppList = getLocalCloneAppList()
        return brineToAppConfig.copy(
            isOsSupported = OSVersionCompat.getInstance().isOsVersion16(),
            appList = localCloneAppList
        )
    }

    /**
     * 分身应用黑名单包名是否在黑名单中
     */
    @JvmStatic
    fun isPackageInBlackList(packageName: String?): Boolean {
        // This runs getBrineToAppConfig, which queries every clone user each time. Any failure
        // is treated as not black listed.
        if (packageName.isNullOrBlank()) return false
        // The black list comes from BlackCloneApp elements, and matching is exact.
        return try {
            val appContext: Context = BackupRestoreApplication.getAppContext()
            val brineToAppConfig = getBrineToAppConfig(appContext)
            val isInBlackList =
                brineToAppConfig.blackCloneAppList.contains(packageName)
            if (isInBlackList) {
                BackupLogger.debug(
                    TAG,
                    "isPackageInBlackList: package $packageName is in black list, filtered"
                )
            }
            isInBlackList
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "isPackageInBlackList: failed to check black list", e)
            false
        }
    }
    // -------------------------------分身应用-------------------------

    // ---------------------------------------------------------------------------------

    /**
     * 不能备份App数据的应用列表
     *
     * @return notAllowCloneAppDataPkgList
     */
    @JvmStatic
    fun getNotAllowCloneAppDataPkgList(): Array<String>? {
        return notAllowCloneAppDataPkgList
    }

    /**
     * 将逗号分隔的字符串拆分为数组
     *
     * @param readPackages    逗号分隔的字符串，例如 "node1,node2";
     */
    private fun putPackages(
        readPackages: String?
    ): Array<String>? {
        // Returns null, not an empty array, for blank input. A trailing comma keeps an empty last
        // entry: "a,b," gives "a", "b" and "".
        var value: Array<String>? = null
        if (readPackages.isNullOrBlank()) {
            return value
        }
        value = readPackages.split(SPLIT.toRegex()).toTypedArray()
        BackupLogger.debugObject(TAG, "sBlackPackages:$readPackages")
        return value
    }

    /**
     * 将逗号分隔的字符串拆分为列表
     *
     * @param readTypesStr    逗号分隔的字符串，例如 "node1,node2";
     */
    private fun putTypes(
        readTypesStr: String?
    ): ArrayList<String> {
        // Unlike putPackages, blank input gives an empty list rather than null. The split is
        // identical, so empty and space-padded pieces are kept.
        val value: ArrayList<String> = arrayListOf()
        if (readTypesStr.isNullOrBlank()) {
            return value
        }
        value.addAll(readTypesStr.split(SPLIT.toRegex()).toTypedArray())
        return value
    }

    // ---------------------------------------------------------------------------------

    /**
     * 解析分身应用黑名单
     *
     * @param parser xml解析器
     */
    private fun parseBlackCloneApp(parser: XmlPullParser) {
        // Appends one package per element. Duplicates are kept, and entries from every parse
        // accumulate because the list is never cleared.
        val pkg = parser.nextText()
        if (!TextUtils.isEmpty(pkg)) {
            brineToAppConfig.blackCloneAppList.add(pkg)
            BackupLogger.debugObject(TAG, "parseBlackCloneApp: $pkg")
        }
    }

    /**
     * 解析分身配置
     *
     * @param parser xml解析器
     */
    private fun parseBrineToAppConfigs(parser: XmlPullParser) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attrName = parser.getAttributeName(i)
            val attrVaule = parser.getAttributeValue(i)
            BackupLogger.debug(TAG, "parseBrineToAppConfigs name $attrName value $attrVaule")
            if (SUPPORT_MULTI_CLONE_APP == attrName) {
                if (attrVaule.isNotBlank()) {
                    // toBoolean gives true only for "true" ignoring case. Other non-blank text
                    // sets false.
                    brineToAppConfig.isSupported = attrVaule.toBoolean()
                }
            } else if (MULTI_CLONE_APP_VERSION == attrName) {
                if (attrVaule.isNotBlank()) {
                    brineToAppConfig.brineToAppVersion = attrVaule
                }
            }
        }
    }

    /**
     * 获取AOD配置
     *
     * @return AOD配置
     */
    @JvmStatic
    fun getAODConfig(context: Context): AodConfigs {
        // Returns the stored instance, so callers see, and can change, the shared values.
        MelsaRenFeatureConfig.initialize(context)
        return aodConfig
    }

    /**
     * 解析AOD配置
     *
     * @param parser xml解析器
     */
    private fun parseAodConfigs(parser: XmlPullParser) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attrName = parser.getAttributeName(i)
            val attrVaule = parser.getAttributeValue(i)
            BackupLogger.debug(TAG, "supportAOD name ${attrName}value $attrVaule")
            if (SUPPORT_AOD == attrName) {
                if (attrVaule.isNotBlank()) {
                    aodConfig.supportAod = attrVaule.toBoolean()
                }
            } else if (AOD_CURRENT_VERSION == attrName) {
                if (attrVaule.isNotBlank()) {
                    aodConfig.aodCurrentVersion = attrVaule
                }
            }
        }
    }

    /**
     * 获取实况照片配置
     *
     * @return 实况照片配置
     */
    @JvmStatic
    fun getLivePhotoConfig(): LivePhotoConfig {
        // Loads the config through the application context, then returns the shared instance.
        MelsaRenFeatureConfig.initialize(BackupRestoreApplication.getAppContext())
        return livePhotoConfig
    }

    /**
     * 获取应用更新交换配置
     *
     * @return 应用更新交换配置
     */
    @JvmStatic
    fun getApkExchangeConfig(): ApkExchangeRusConfig {
        MelsaRenFeatureConfig.initialize(BackupRestoreApplication.getAppContext())
        return apkExchangeConfig
    }

    /**
     * 获取冻结应用配置
     *
     * @return 冻结应用配置
     */
    @JvmStatic
    fun getFreezeAppConfig(): FreezeAppConfig {
        // Returns the shared instance without calling initialize, so it holds defaults until a
        // load has run.
        return freezeAppConfig
    }

    /**
     * 获取极速功能配置
     *
     * @return 极速功能配置
     */
    @JvmStatic
    fun getExtremeSpeedFeatureConfig(): ExtremeSpeedConfig {
        // Loads the config first. The SAP and indoor-detect checks above read the same instance
        // without doing this.
        MelsaRenFeatureConfig.initialize(BackupRestoreApplication.getAppContext())
        return extremeSpeedConfig
    }

    /**
     * 解析<EnableLowFrequentAppExtractModeOSVersion>
     *
     * @param parser XmlPullParser
     */
    private fun parseEnableLowFrequentAppExtractModeOsVersion(parser: XmlPullParser) {
        val lowFrequentAppExtractModeOsVersion = parser.nextText()
        if (!TextUtils.isEmpty(lowFrequentAppExtractModeOsVersion)) {
            // Stored on the current optimize model, and dropped when getCurModel returns null.
            appOptimizePolicy?.getCurModel()
                ?.lowFrequentAppExtractModeOsList = putTypes(lowFrequentAppExtractModeOsVersion)
        }
    }

    /**
     * 解析<EnableSuperAppSpeedModeOSVersion>
     *
     * @param parser XmlPullParser
     */
    private fun parseEnableSuperAppSpeedModeOsVersion(parser: XmlPullParser) {
        val superAppSpeedModeOsVersion = parser.nextText()
        if (!TextUtils.isEmpty(superAppSpeedModeOsVersion)) {
            appOptimizePolicy?.getCurModel()
                ?.superAppSpeedSupportOsList = putTypes(superAppSpeedModeOsVersion)
        }
    }

    /**
     * 解析<SapChannelSwitch>
     *
     * @param parser XmlPullParser
     */
    private fun parseSapChannelSwitchTag(parser: XmlPullParser) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attName = parser.getAttributeName(i)
            val attValue = parser.getAttributeValue(i)
            when (attName) {
                // Only "1" enables; any other value, including "true", disables. The OS threshold
                // uses toInt and throws on bad text.
                ENABLE_TAG -> extremeSpeedConfig.enableSapChannelSwitch = if (attValue == "1") true else false
                ENABLE_SAP_SWITCH_FROM_OS -> extremeSpeedConfig.enableSapSwitchFromOs = attValue.toInt()
                BLACK_MODELS_TAG -> if (attValue.isNotBlank()) {
                    extremeSpeedConfig.sapChannelSwitchBlackModels = attValue.split(SPLIT).toMutableList()
                }
            }
        }
    }

    /**
     * 解析<ExtremeSpeedFeature>
     *
     * @param parser XmlPullParser
     */
    private fun parseExtremeSpeedFeatureTag(parser: XmlPullParser) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attName = parser.getAttributeName(i)
            val attValue = parser.getAttributeValue(i)
            when (attName) {
                // The version and the indoor-detect OS threshold are toInt values. Unlisted
                // attributes are ignored.
                ENABLE_TAG -> extremeSpeedConfig.enable = if (attValue == "1") true else false
                VERSION_TAG -> extremeSpeedConfig.version = attValue.toInt()
                ENABLE_NEW_INDOOR_DETECT_FROM_OS -> extremeSpeedConfig.enableNewIndoorDetectFromOs =
                    attValue.toInt()
            }
        }
    }

    /**
     * 解析是否支持钱包SDK
     *
     * @param parser xml解析器
     */

    private fun parseSupportWalletSdk(parser: XmlPullParser) {
        val isSupport = parser.nextText()
        if (!TextUtils.isEmpty(isSupport)) {
            // Only "true" ignoring case enables. Empty text keeps the earlier value.
            sSupportWalletSDK = isSupport.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "parseSupportWalletSdk = $isSupport")
    }

    /**
     * 解析<ApkUpdateFeature>
     *
     * @param parser XmlPullParser
     */

    private fun parseApkUpdateFeature(parser: XmlPullParser) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attName = parser.getAttributeName(i)
            val attValue = parser.getAttributeValue(i)
            when (attName) {
                // Only "1" enables the feature. The black version list is kept as the raw string
                // and only replaces the old one when non-blank.
                ENABLE_TAG -> apkExchangeConfig.featureEnable = if (attValue == "1") true else false
                APK_UPDATE_FEATURE_VERSION -> apkExchangeConfig.featureVersion = attValue.toInt()
                APK_UPDATE_FEATURE_GAP_ALLOW_RANGE -> apkExchangeConfig.gapVersionAllowRange = attValue.toInt()
                APK_UPDATE_FEATURE_USER_CONFIRM_TIMEOUT -> apkExchangeConfig.userConfirmTimeout = attValue.toInt()
                APK_UPDATE_FEATURE_START_PAGE_TIME_LIMIT -> apkExchangeConfig.receiverStartPageTimeout =
                    attValue.toInt()
                APK_UPDATE_FEATURE_BLACK_VERSIONS -> if (attValue.isNotBlank()) {
                    apkExchangeConfig.blackVersionListString = attValue
                }
                APK_UPDATE_EXPECTED_TIME -> apkExchangeConfig.expectedUpdateTime = attValue.toInt()
                // Parsed as a Long, so the wait time may exceed the Int range.
                APK_UPDATE_MAX_WAIT_TIME -> apkExchangeConfig.maxWaitTime = attValue.toLong()
            }
        }
    }

    /**
     * 解析xml
     *
     * @param parser  xml解析器
     */
    private fun parseApkUpdateAdapterFlavor(parser: XmlPullParser) {
        // Attributes must be read before nextText, because nextText moves the parser to the end
        // tag, where attributes are no longer available.
        val count = parser.attributeCount
        val adapterFlavor = AdapterFlavor()
        for (i in 0 until count) {
            val attName = parser.getAttributeName(i)
            val attValue = parser.getAttributeValue(i)
            when (attName) {
                APK_UPDATE_FEATURE_MIN_SUPPORT_OS -> adapterFlavor.minSupportOsInt = attValue.toInt()
                // A blank maximum means "no upper bound" and becomes Int.MAX_VALUE; a blank
                // minimum would throw instead.
                APK_UPDATE_FEATURE_MAX_SUPPORT_OS -> adapterFlavor.maxSupportOsInt = if (attValue.isBlank()) {
                    Int.MAX_VALUE
                } else {
                    attValue.toInt()
                }
                BLACK_MODELS_TAG -> if (attValue.isNotBlank()) {
                    adapterFlavor.blackModels = attValue.split(SPLIT)
                }
            }
        }
        // The element's text is the comma-separated flavor list.
        val flavors = parser.nextText()
        val flavorList = flavors.split(SPLIT)
        // 仅当当前包的flavor在配置列表中时生效
        if (flavorList.contains("oppoColorosPallExportAall")) {
            // The flavor is stored only when the list contains that fixed flavor name. Otherwise
            // the parsed limits are discarded and the earlier adapterFlavor stays.
            adapterFlavor.flavorList = flavorList
            apkExchangeConfig.adapterFlavor = adapterFlavor
        }
    }


    /**
     * 解析是否支持密码本自动设置锁屏
     *
     * @param parser XmlPullParser
     */
    private fun parseSupportCodeBookAutoSetLock(parser: XmlPullParser) {
        // Only "true" ignoring case enables. Empty text keeps the earlier value.
        val enable: String = parser.nextText()
        if (!TextUtils.isEmpty(enable)) {
            supportCodeBookAutoSetLock = enable.equals("true", ignoreCase = true)
        }
        BackupLogger.debug(TAG, "allowNearFieldLockCheck = $enable")
    }

    /**
     * 是否支持密码本自动设置锁屏
     *
     * @param context 上下文
     */
    @JvmStatic
    fun isSupportCodeBookAutoSetLock(context: Context): Boolean {
        // Initializes, then returns the parsed value.
        initialize(context)
        return supportCodeBookAutoSetLock
    }

    /**
     * 解析密码本配置
     *
     * @param parser XmlPullParser
     */
    private fun parseCodeBookConfigs(parser: XmlPullParser) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attName = parser.getAttributeName(i)
            val attValue = parser.getAttributeValue(i)
            when (attName) {
                // Attributes are written into the shared codeBookConfigs, which getCodeBookConfig
                // returns as is.
                SUPPORT_PASSWORD_FREE -> codeBookConfigs.supportPasswordFreePlugin = attValue.toBoolean()
                PASSWORD_FREE_PLUGIN_VERSION -> codeBookConfigs.passwordFreeVersion = attValue.toInt()
            }
        }
    }

    /**
     * 获取密码本配置
     *
     * @param context 上下文
     */
    @JvmStatic
    fun getCodeBookConfig(context: Context): CodeBookConfig {
        initialize(context)
        return codeBookConfigs
    }

    /**
     * Mutates the shared livePhotoConfig. "1" is the only enabled value, and the numeric
     * attributes throw on bad text.
     */
    private fun parseLivePhotoFeature(parser: XmlPullParser) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attName = parser.getAttributeName(i)
            val attValue = parser.getAttributeValue(i)
            when (attName) {
                ENABLE_TAG -> livePhotoConfig.enabled = if (attValue == "1") true else false
                VERSION_TAG -> livePhotoConfig.version = attValue.toInt()
                LIVE_PHOTO_FEATURE_SUPPORT_OS_VERSION_START -> livePhotoConfig.supportOsVersionStart =
                    attValue.toInt()
                LIVE_PHOTO_FEATURE_MERGE_TIME_OUT -> livePhotoConfig.mergeTimeoutSec = attValue.toInt()

            }
        }
    }

    /**
     * 解析<FreezeAppFeature>
     *
     * @param parser XmlPullParser
     */
    private fun parseFreezeAppFeatureTag(parser: XmlPullParser) {
        // Only "1" enables. minSupportOsInt uses toInt without a fallback.
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attName = parser.getAttributeName(i)
            val attValue = parser.getAttributeValue(i)
            when (attName) {
                ENABLE_TAG -> freezeAppConfig.featureEnable = if (attValue == "1") true else false
                FREEZE_APP_FEATURE_MIN_SUPPORT_OS_ATTR -> freezeAppConfig.minSupportOsInt = attValue.toInt()
            }
        }
    }

    /**
     * 解析<FreezeApp>
     *
     * @param parser XmlPullParser
     */
    private fun parseFreezeAppTag(parser: XmlPullParser) {
        // Appends the element's text as one package. There is no empty check, and entries
        // accumulate across parses.
        val pkg = parser.nextText()
        val freezeAppPackages = freezeAppConfig.freezeAppList
        freezeAppPackages.add(pkg)
    }

    @JvmStatic
    fun getTmpStorageConfig(context: Context): TmpStorageConfig {
        // Initializes, then returns the shared instance that parseTmpStorageConfig filled in.
        initialize(context)
        return tmpStorageConfigs
    }

    /**
     * 获取插件的规则，找不到时使用默认规则
     *
     * @return 插件规则配置
     */
    @JvmStatic
    fun getPluginTimeOutRule(pluginID: String): PluginTimeoutRule {
        // Falls back in three steps: the exact pluginId, then the rule stored under "default",
        // then a new PluginTimeoutRule with its own defaults. The fallback object is not stored in
        // the map.
        var rule: PluginTimeoutRule? = pluginTimeOutRuleMap[pluginID]
        if (rule == null) {
            rule = pluginTimeOutRuleMap["default"]
            if (rule == null) {
                rule = PluginTimeoutRule()
            }
        }
        return rule
    }

    /**
     * 解析插件超时规则
     *
     * @param parser  xml解析器
     */
    private fun parsePluginTimeRule(parser: XmlPullParser) {
        val count = parser.attributeCount
        // The rule enters the map when the pluginId attribute is seen. Timeout attributes before
        // or after it still land on the same object, so order does not matter. Without a pluginId
        // the rule is discarded.
        var rule: PluginTimeoutRule = PluginTimeoutRule()
        for (i in 0 until count) {
            val name = parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)
            when (name) {
                PLUGIN_ID -> {
                    rule.pluginId = value
                    pluginTimeOutRuleMap[value] = rule
                }
                // The timeouts use toInt, and a non-numeric value throws out of parserXml partway
                // through the element.
                PLUGIN_PREVIEW_TIMEOUT -> rule.previewTimeout = value.toInt()
                PLUGIN_BACKUP_TIMEOUT -> rule.backupTimeout = value.toInt()
                PLUGIN_RESTORE_TIMEOUT -> rule.restoreTimeout = value.toInt()
                PLUGIN_CANCEL_TIMEOUT -> rule.cancelTimeout = value.toInt()
            }
        }
    }
}
