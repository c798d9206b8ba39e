/*
 * Keeps process-wide state for the app clone migration strategy between two phones and answers
 * later questions from it. initializeWithAppList first clears the state with reset, then builds a
 * config for the paired phone from its version and app list. It orders that config and the local
 * one as old phone and new phone, and passes them to initialize. initialize builds the shared
 * BrineToAppInfoMap, records a "before" clone summary and works out strategySupported.
 * getStrategyForApp and getCloneAppTransResult read that shared state and return null until
 * initialization has succeeded.
 */
package brineto.strategy

import android.content.Context
import app.clone.stats.DcsEventUtil
import app.placeholder.AppCloneState
import app.placeholder.BrineToAppConfig
import app.placeholder.BrineToAppInfoMap
import app.placeholder.BrineToAppInfoMapBuilder
import app.placeholder.BrineToAppStrategyFactory
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompat
import com.oplus.backuprestore.compat.app.usage.AppStorageStatsCompat
import com.oplus.backuprestore.compat.multiapp.CloneAppInfo
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.BrineToAppFeature
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import java.security.MessageDigest

/**
 * 应用双开策略管理器
 */
object BrineToAppStrategyManager {

    /**
     * Log tag used by every log call in this object.
     */
    private const val TAG = "BrineToAppStrategyManager"
    /** 包名简名长度（MD5 截取） */
    private const val SHORT_NAME_LENGTH = 8

    /** 应用上下文 */
    @Volatile
    private var appContext: Context = BaseApplication.instance

    /** 应用双开信息映射（新旧手机应用状态对比结果） */
    @Volatile
    private var currentInfoMap: BrineToAppInfoMap? = null

    /** 是否已完成初始化 */
    @Volatile
    private var initialized = false

    /** 是否支持应用双开策略（综合多项因素判断） */
    @Volatile
    private var strategySupported = false

    /** 迁移前快照序列化结果（用于埋点记录） */
    private var beforeCloneResult = ""

    /** 是否启用当前策略 */
    private var enabled = false

    /**
     * 是否支持多开策略
     */
    private fun measureSupportBrineToAppStrategy(
        oldPhoneConfig: BrineToAppConfig,
        newPhoneConfig: BrineToAppConfig,
        isOverseaTransfer: Boolean
    ): Boolean {
        // 双方手机的配置是否都支持多开
        val configSupport = oldPhoneConfig.isSupported && newPhoneConfig.isSupported
        // Checked on the local device only, unlike configSupport and osSupport, which need both
        // phones' configs to agree.
        val featureSupport = FeatureConfig.hasFeature(BrineToAppFeature)
        // 双方手机的 OS 版本是否都支持多开
        val osSupport = oldPhoneConfig.isOsSupported && newPhoneConfig.isOsSupported
        // 配对手机与本机的海外版本标记一致时视为同区域迁移
        val isSameRegionTransfer = isOverseaTransfer == DeviceUtilCompat.getInstance().isOverseaVersion()
        // Brand and version checks also query only the local device, through the compat
        // singletons.
        val brandSupport = DeviceUtilCompat.getInstance().isDeviceSupported()
        val multiAppMaxOpenNumberSupport = VersionUtils.isNotSupportsFlag20()
        // The strategy counts as running in the main system only when UserHandleCompat.isSupported
        // is false.
        val isMainSystem = !UserHandleCompat.isSupported
        // All seven checks are ANDed, so any single false one turns the strategy off, e.g. a
        // cross-region transfer with every other flag true still yields false.
        val supported = brandSupport && featureSupport && isMainSystem && multiAppMaxOpenNumberSupport &&
                configSupport && osSupport && isSameRegionTransfer
        // Logs each input alongside the result so the log shows which check failed.
        BackupLogger.d(
            TAG, "measureSupportBrineToAppStrategy: " +
                    "oldPhoneConfig.support=${oldPhoneConfig.isSupported}, newPhoneConfig.support=${newPhoneConfig.isSupported}, " +
                    "featureSupport=$featureSupport, " +
                    "configSupport=$configSupport, " +
                    "osSupport=$osSupport, " +
                    "result=$supported，" +
                    " isSameRegionTransfer=$isSameRegionTransfer" +
                    "brandSupport=$brandSupport, " +
                    "multiAppMaxOpenNumberSupport=$multiAppMaxOpenNumberSupport，" +
                    " isMainSystem=$isMainSystem"
        )
        // initialize stores this value in strategySupported, and isBrineToAppStrategySupported
        // then returns it.
        return supported
    }

    /**
     * 构建指定配置中应用的双开信息，用于埋点记录迁移后的双开情况
     */
    private fun buildCloneAppSummary(newPhoneConfig: BrineToAppConfig): String {
        // Same segment format as snapshotBeforeClone, so the "before_clone" and "after_clone"
        // values can be compared.
        val sb = StringBuilder()

        // Config entries are per package and user, so grouping folds all users of one package into
        // a single segment.
        val groupedByPackage = newPhoneConfig.appList.groupBy { it.packageName }
        for ((pkg, clones) in groupedByPackage) {
            val pkgShort = getPackageShortName(pkg)
            // Sorting makes the segment independent of list order, e.g. user ids [999, 10] become
            // "10_999".
            val clonesUserIds = clones.map { it.userId }.sorted()
            val userIds = clonesUserIds.joinToString("_")
            val cloneAppDataSize = calculateTotalCloneDataSize(pkg, clonesUserIds)
            val cloneAppHidden = isAnyCloneHidden(appContext, pkg, clonesUserIds)
            // Each segment is shortName_userIds_hidden_size followed by '#', including the last
            // one; an empty app list gives "".
            sb.append("${pkgShort}_${userIds}_${if (cloneAppHidden) "1" else "0"}_${cloneAppDataSize}#")
        }

        return sb.toString()
    }

    /**
     * 计算应用的总克隆应用数据大小
     * 使用 AppStorageStatsCompat 获取各用户的应用数据大小之和
     */
    private fun calculateTotalCloneDataSize(packageName: String, userIds: List<Int>): Long {
        // Any exception drops the partial sum and yields 0, so a failed query looks the same as an
        // app with no data.
        return runCatching {
            val reflectionCompat = AppStorageStatsCompat.getInstance()
            var totalDataSize = 0L

            userIds.forEach { userId ->
                val packageStats = reflectionCompat.queryAppStats(packageName, userId)
                // A null stats result for a user adds 0 rather than failing the whole sum.
                val userDataSize = packageStats?.let { it.dataSize } ?: 0L
                totalDataSize += userDataSize
                BackupLogger.d( TAG, "calculateTotalCloneDataSize: $packageName userId=$userId dataSize=$userDataSize" )
            }

            BackupLogger.d(TAG, "calculateTotalCloneDataSize: $packageName total=$totalDataSize")
            totalDataSize
        }.onFailure { error ->
            BackupLogger.e(TAG, "calculateTotalCloneDataSize error for $packageName: ${error.message}")
        }.getOrElse { 0L }
    }

    /**
     * 快照迁移前的应用双开信息，用于后续埋点记录迁移前后应用双开情况的变化
     */
    private fun snapshotBeforeClone(newAppStates: Map<String, AppCloneState>) {
        // Built from the new phone states in the info map, before any cloning happens.
        val sb = StringBuilder()
        newAppStates.forEach { (pkg, state) ->
            if (state.cloneUserIds.isNotEmpty()) {
                // The unsorted list is enough for the size sum and the hidden check, because
                // neither depends on order; only the printed ids are sorted.
                val userIdList = state.cloneUserIds.toList()
                sb.append(
                    "${getPackageShortName(pkg)}_" +
                            "${state.cloneUserIds.sorted().joinToString("_")}_" +
                            "${if (isAnyCloneHidden(appContext, pkg, userIdList)) "1" else "0"}_" +
                            "${calculateTotalCloneDataSize(pkg, userIdList)}#"
                )
            }
        }
        // Kept until reset, which sets it back to "".
        beforeCloneResult = sb.toString()
    }

    /**
     * 生成应用双开迁移结果的埋点数据
     */
    fun getCloneAppTransResult(): HashMap<String, String>? {
        // The return null below exits getCloneAppTransResult itself, because runCatching is
        // inline, so this case is logged as a warning and not as an error.
        return runCatching {
            if (!initialized || currentInfoMap == null) {
                BackupLogger.w(TAG, "getCloneAppTransResult: not initialized")
                return null
            }
            HashMap<String, String>().apply {
                this["before_clone"] = beforeCloneResult
                // The "after" summary reads the local config again at call time, so it reflects
                // the apps present when the event is built.
                this["after_clone"] =
                    buildCloneAppSummary(MelsaRenFeatureConfig.getBrineToAppConfig(appContext))
                this["randomID"] = DcsEventUtil.getRandomId()
                BackupLogger.i(TAG, "getCloneAppTransResult: $this")
            }
        }.onFailure { error ->
            BackupLogger.e(TAG, "getCloneAppTransResult error", error)
        }.getOrNull()
    }

    /**
     * 获取所有安装了多开应用的包名
     */
    @Suppress("DEPRECATION")
    fun getAllMultiApps(): List<String> {
        // Any exception is logged and yields an empty list.
        return runCatching {
            val reflectionCompat = MultiAppManagerCompat.getInstance()
            // A set removes duplicates when the same package is cloned for several users.
            val multiApps = mutableSetOf<String>()

            val userInfos = reflectionCompat.getUserInfos()
            // When no user infos are returned, the older getAppList call is used instead.
            if (userInfos.isNotEmpty()) {
                userInfos.forEach { userInfo ->
                    multiApps.addAll(reflectionCompat.getClonedPackages(userInfo.id, 0))
                }
            } else {
                BackupLogger.d(TAG, "getAllExistMultiApp: using legacy interface")
                reflectionCompat.getAppList(true, 0)?.let { multiApps.addAll(it) } ?: run {
                    BackupLogger.w(TAG, "getAllExistMultiApp: getMultiAppList returned null")
                }
            }

            // Converting to a list does not sort the packages, so their order follows the set's
            // insertion order.
            multiApps.toList().apply {
                BackupLogger.d(TAG, "getAllExistMultiApp: total $size unique multi-apps: $this")
            }
        }.onFailure { error ->
            BackupLogger.e(TAG, "getAllExistMultiApp failed", error)
        }.getOrDefault(emptyList())
    }

    /**
     * 获取应用名称的简写（MD5 十六进制串的前 8 位）
     */
    private fun getPackageShortName(packageName: String): String {
        // Hashes the name so that event data holds a short fixed-length tag in place of the
        // package name.
        return runCatching {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5.digest(packageName.toByteArray())
            // MD5 gives 16 bytes, which is 32 hex characters; only the first 8 are kept.
            digest.joinToString(separator = "") { "%02x".format(it) }.substring(0, SHORT_NAME_LENGTH)
        }.onFailure { error ->
            BackupLogger.e(TAG, "getPackageShortName error: ${error.message}")
        }.getOrElse {
            // Fallback when hashing throws: the raw name cut to at most 8 characters, e.g. "com.a"
            // stays "com.a".
            packageName.substring(0, minOf(SHORT_NAME_LENGTH, packageName.length))
        }
    }

    /**
     * 应用在任一指定用户空间中被隐藏（加密）时返回 true
     */
    private fun isAnyCloneHidden(context: Context, packageName: String, userIds: List<Int>): Boolean {
        // Any exception counts as not hidden.
        return runCatching {
            val appEncryptCompat = AppEncryptCompat.getInstance()
            // any stops at the first user whose hidden map contains the package, so later users
            // are not queried.
            userIds.any { userId ->
                val userIdStr: String = userId.toString()
                // The compat call takes the user id as a string, so the id is converted first.
                val hiddenApp = appEncryptCompat.getHidePackagesByUserId(context, userIdStr)
                // A null map, or no value containing the package, counts as not hidden for this
                // user.
                val isEncrypted = hiddenApp?.values?.any { packages ->
                    packages.contains(packageName)
                } == true
                if (isEncrypted) {
                    BackupLogger.d(TAG, "isAnyCloneHidden: $packageName userId=$userId is hidden")
                    return@any true
                }
                false
            }
        }.onFailure { error ->
            BackupLogger.e(TAG, "isAnyCloneHidden error for $packageName: ${error.message}")
        }.getOrDefault(false)
    }

    /**
     * 初始化应用双开信息映射
     * @param oldPhoneConfig 旧机配置
     * @param newPhoneConfig 新机配置
     * @param isOverseaTransfer 配对手机是否为海外版本，与本机一致时视为同区域迁移
     * @param oldAppList 需要检查的应用列表，为 null 时使用 oldPhoneConfig 的 appsToCheck
     */
    fun initialize(
        oldPhoneConfig: BrineToAppConfig,
        newPhoneConfig: BrineToAppConfig,
        isOverseaTransfer: Boolean,
        oldAppList: List<String>? = null
    ): Boolean {
        // Any exception is logged and the method returns false; see the onFailure block for how
        // the state is left.
        return runCatching {
            val oldAppListToQuery: List<String> = oldAppList ?: oldPhoneConfig.getClonePackageNames()
            val oldAppList1 = oldPhoneConfig.appList
            val newAppList = newPhoneConfig.appList

            BackupLogger.d(TAG, "initialize: oldPhoneConfig.appList=$oldAppList1, newPhoneConfig.appList=$newAppList, appsToCheck=$oldAppListToQuery")
            // Create builder with context, then build with both configs
            val builder = BrineToAppInfoMapBuilder(appContext)

            // 当前手机是否为旧机
            val isOldPhoneOSOld = VersionUtils.isPhoneTypeOld()
            // isCurrentDeviceOldPhone tells the builder which of the two configs describes this
            // device.
            currentInfoMap = builder.build(
                oldPhoneConfig = oldPhoneConfig,
                newPhoneConfig = newPhoneConfig,
                isCurrentDeviceOldPhone = isOldPhoneOSOld
            )
            // Set before the snapshot and the support check, so an exception in either one reaches
            // onFailure, which clears the flag again.
            initialized = true
            // The "before" snapshot comes from the new phone states computed just above.
            currentInfoMap?.newAppStates?.let { snapshotBeforeClone(it) }

            // Worked out after the map is built and stored separately; getStrategyForApp does not
            // check this flag.
            strategySupported = measureSupportBrineToAppStrategy(oldPhoneConfig, newPhoneConfig, isOverseaTransfer)

            BackupLogger.d(
                TAG,
                "initialize success, " +
                        "isBrineToSupported: ${currentInfoMap!!.isSameCloneConfig()}, " +
                        "supportBrineToAppStrategy: $strategySupported, " +
                        "oldPhoneAppStates size: ${currentInfoMap!!.oldAppStates.size}, " +
                        "newPhoneAppStates size: ${currentInfoMap!!.newAppStates.size}"
            )
            true
        }.onFailure { error ->
            BackupLogger.e(TAG, "initialize failed", error)
            // Only the flag is cleared here; currentInfoMap and strategySupported keep whatever
            // was assigned before the failure.
            initialized = false
        }.getOrDefault(false)
    }

    /**
     * 是否已初始化
     */
    fun isInitialized(): Boolean = initialized

    /**
     * 是否启用应用双开策略
     */
    fun isEnabled(): Boolean = enabled

    /**
     * 设置是否启用应用双开策略
     */
    fun setEnabled(value: Boolean) {
        // No other method in this object reads enabled; it is kept for callers, and reset clears
        // it.
        enabled = value
    }

    /**
     * 获取应用信息映射
     */
    fun getCurrentInfoMap(): BrineToAppInfoMap? = currentInfoMap

    /**
     * 是否支持应用双开策略
     */
    fun isBrineToAppStrategySupported(): Boolean = strategySupported

    /**
     * 是否支持应用双开配置
     */
    fun isBrineToAppConfigEnabled(): Boolean = MelsaRenFeatureConfig.getBrineToAppConfig(appContext).isSupported && MelsaRenFeatureConfig.getBrineToAppConfig(appContext).isOsSupported

    /**
     * 重置状态
     */
    fun reset() {
        // Clears every field except appContext, so initialize or initializeWithAppList must run
        // again before strategies are available.
        BackupLogger.d(TAG, "reset")
        currentInfoMap = null
        initialized = false
        strategySupported = false
        beforeCloneResult = ""
        enabled = false
    }

    /**
     * Builds the paired phone's config from the local feature config, replacing only the OS
     * support flag and the app list.
     */
    fun buildBrineToConfig(
        version: Int,
        appList: List<CloneAppInfo> = emptyList()
    ): BrineToAppConfig {
        // OS 版本号不低于 38 时视为 OS 支持多开
        val isOsSupported = version >= 38
        // If the local config lookup returns null, a default BrineToAppConfig is used.
        return MelsaRenFeatureConfig.getBrineToAppConfig(appContext)?.copy(
            isOsSupported = isOsSupported,
            appList = appList
        ) ?: BrineToAppConfig()
    }

    /**
     * A null version skips buildBrineToConfig and returns the default config, which ignores the
     * given app list.
     */
    fun inferConfigFromVersion(version: Version?, appList: List<CloneAppInfo>): BrineToAppConfig {
        if (version == null) {
            BackupLogger.w(TAG, "inferConfigFromVersion: version is null, return default config")
            return BrineToAppConfig()
        }
        BackupLogger.d(TAG, "inferConfigFromVersion: appList size=${appList.size}, apps=$appList")
        // The OS version number is compared against the threshold in buildBrineToConfig.
        return buildBrineToConfig(version.getOsVersionInt(), appList)
    }

    /**
     * 获取应用的双开策略
     */
    fun getStrategyForApp(packageName: String?): IMultiAppCloneStrategy? {
        // Returns null when the manager is not initialized, when no info map exists, or when
        // packageName is null; the choice of strategy is made by BrineToAppStrategyFactory.
        BackupLogger.d(TAG, "getStrategyForApp: packageName: $packageName currentInfoMap $currentInfoMap")

        return if (!initialized || currentInfoMap == null || packageName == null) {
            BackupLogger.w(
                TAG,
                "getStrategyForApp: " +
                        "not initialized, packageName: $packageName"
            )
            null
        } else {
            runCatching {
                // The !! holds because the null check above ran first; a factory exception is
                // logged and turned into null.
                BrineToAppStrategyFactory.getStrategy(currentInfoMap!!, packageName)
            }.onFailure { error ->
                BackupLogger.e(TAG, "getStrategyForApp failed for packageName: $packageName", error)
            }.getOrNull()
        }
    }

    /**
     * 根据配对手机的版本和应用列表初始化
     */
    fun initializeWithAppList(version: Version?, appList: List<CloneAppInfo>?): Boolean {
        // Entry point for a pairing: it takes the paired phone's version and app list and returns
        // whether initialization succeeded.
        BackupLogger.d(TAG, "initializeWithAppList start, pairedAppList size=${appList?.size ?: 0}")
        // Clearing first means that a failure below leaves no state from an earlier pairing.
        reset()
        return runCatching {
            val localConfig = MelsaRenFeatureConfig.getBrineToAppConfig(appContext)

            // A null app list from the paired phone is treated as empty.
            val safeAppList = appList ?: emptyList()
            val pairedConfig = inferConfigFromVersion(version, safeAppList)
            // A null version counts as not overseas, which is then compared with the local
            // device's overseas flag.
            val isOverseaTransfer = version?.isOverseaVersion() ?: false
            val isOldPhone = VersionUtils.isPhoneTypeOld()

            BackupLogger.d(TAG, "initializeWithAppList: isOldPhone=$isOldPhone, localConfig.appList=${localConfig.appList}, pairedConfig.appList=${pairedConfig.appList}")

            // initialize always takes the old phone's config first, so the local config goes first
            // only when this device is the old phone.
            if (isOldPhone) {
                initialize(localConfig, pairedConfig, isOverseaTransfer)
            } else {
                initialize(pairedConfig, localConfig, isOverseaTransfer)
            }

            BackupLogger.d(
                TAG,
                "initializeWithAppList success, isInitialized: $initialized"
            )
            // Returns the flag as initialize left it, which matches initialize's own result.
            initialized
        }.onFailure { error ->
            BackupLogger.e(TAG, "initializeWithAppList exception", error)
        }.getOrDefault(false)
    }
}
