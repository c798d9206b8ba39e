/*
 * Holds one band spec entry: code, name, size threshold in GB and its EnableConfig rules. It
 * decides whether the spec and its pre-cache option apply to the current device. Both checks scan
 * the rules for one matching the Android version and OS int. If none matches, they fall back to
 * the rule with the highest Android version. Each check stores its first answer in its own private
 * field.
 */
package backup.config2

import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.file.transfer.TransferDebugFlags

data class BandType(
    var typeCode: Int = 0, // 当前条目标识
    var typeName: String = "", // 规格名称
    var sizeThresholdUnitG: Int = DEFAULT_SIZE_THRESHOLD, // GB
    var enableConfigList: MutableList<EnableConfig>? = arrayListOf()
) {
    /** isAllowedForDevice 的缓存结果 */
    private var cachedAllowResult: Boolean? = null

    // isPreCacheAllowed 的缓存结果
    private var cachedPreCacheResult: Boolean? = null

    /**
     * 当前区域是否允许开启， 需要去判断下国家码
     */
    fun isCurrentRegionAllowed(blackCountry: MutableList<String>?): Boolean {
        // Starts as allowed. The country check below runs only on debuggable builds with
        // test6g160m off, so other builds always pass.
        var countryCodeAllowOpen = true
        // debug版本， 非6G160M测试,需排除区域对
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable() && !TransferDebugFlags.test6g160m) {
            val context = BackupRestoreApplication.getAppContext()
            val countryCode = WifiCompatUtils.getCountryCode(context)
            // Although named a blacklist, a non-empty list works as a whitelist: the device's
            // country code must be non-blank and listed. For example, list [A, B] admits only A
            // and B. An empty or null list admits every country.
            countryCodeAllowOpen = if (!blackCountry.isNullOrEmpty()) {
                // 不以空作为反向白名单条件，以白名单形式命中
                countryCode!!.isNotBlank() && blackCountry.contains(countryCode)
            } else { //  空的黑名单算作白名单
                true
            }
        }
        return countryCodeAllowOpen
    }

    /**
     * 是否允许应用该规格，会综合考虑区域、机型黑名单和国家码
     */
    fun isAllowedForDevice(
        androidVersion: Int, osVersionInt: Int, targetRegion: String, targetModel: String
    ): Boolean {
        // An empty or null list returns false before the cache is read, and that false is not
        // cached.
        if (enableConfigList.isNullOrEmpty()) {
            return false
        }
        // 先检查，判定过，直接返回
        if (cachedAllowResult != null) {
            return cachedAllowResult!!
        }
        var lastReportValue = 0
        var currentVersionConfig: EnableConfig? = null
        var exactMatchConfig: EnableConfig? = null
        // One pass does two things. It records a rule whose androidVersion equals the device's and
        // whose osIntList holds osVersionInt, if region, model and country also pass; a later
        // match overwrites an earlier one. It also tracks the rule with the highest
        // androidVersion, and the last one wins ties because of >=.
        for (config in enableConfigList!!) {
            // 检测版本范围命中规则 - 当前版本
            if (config.androidVersion == androidVersion && config.osIntList?.contains(osVersionInt) == true) {
                if (config.regionList?.contains(targetRegion) == true
                    && config.blackModels?.contains(targetModel) == false
                    && isCurrentRegionAllowed(config.countryList)
                ) {
                    currentVersionConfig = config
                }
            }

            // 记录androidVersion最大的配置
            if (config.androidVersion >= lastReportValue) {
                lastReportValue = config.androidVersion
                exactMatchConfig = config
            }
        }

        // 检测版本范围命中规则 - 当前版本命中
        if (currentVersionConfig != null) {
            cachedAllowResult = true
            return true
        }

        // 严格相同版本 - 未命中区域、机型条件，降版本到os日期更高，但所在区域命中，机型未命中黑名单
        if (androidVersion == lastReportValue) {
            val comparisonOsInt = exactMatchConfig?.osIntList?.maxOrNull() ?: Int.MAX_VALUE
            if (osVersionInt > comparisonOsInt && exactMatchConfig?.regionList?.contains(targetRegion) == true
                && exactMatchConfig.blackModels?.contains(targetModel) == false
                && isCurrentRegionAllowed(exactMatchConfig.countryList)
            ) {
                currentVersionConfig = exactMatchConfig
            }
        }

        // 检测版本范围命中规则 - 严格相同版本命中
        if (currentVersionConfig != null) {
            cachedAllowResult = true
            return true
        }

        // 较高版本，未命中任何条件时，认为策略成立，延续历史的结果
        if (androidVersion > lastReportValue && exactMatchConfig?.regionList?.contains(targetRegion) == true
            && exactMatchConfig?.blackModels?.contains(targetModel) == false
            && isCurrentRegionAllowed(exactMatchConfig?.countryList)
        ) {
            currentVersionConfig = exactMatchConfig
        }
        // A negative result is cached too, so for a non-empty list the scan runs at most once per
        // instance.
        if (currentVersionConfig == null) {
            cachedAllowResult = false
        } else {
            cachedAllowResult = true
        }
        return cachedAllowResult!!
    }

    /***
     * 是否允许应用预缓存机制
     */
    fun isPreCacheAllowed(
        androidVersion: Int,
        osVersionInt: Int,
        targetRegion: String,
        targetModel: String
    ): Boolean {
        if (enableConfigList.isNullOrEmpty()) {
            return false
        }
        // 先检查，判定过，直接返回
        if (cachedPreCacheResult != null) {
            return cachedPreCacheResult!!
        }

        var lastReportValue = 0
        var currentVersionConfig: EnableConfig? = null
        var exactMatchConfig: EnableConfig? = null
        // Same matching as isAllowedForDevice but without the country check. The chosen rule's
        // preCac value, not the match itself, decides the result.
        for (config in enableConfigList!!) {
            // 检测版本范围命中规则 - 当前版本
            if (config.androidVersion == androidVersion && config.osIntList?.contains(osVersionInt) == true) {
                if (config.regionList?.contains(targetRegion) == true && config.blackModels?.contains(
                        targetModel
                    ) == false
                ) {
                    currentVersionConfig = config
                }
            }

            // 记录androidVersion最大的配置
            if (config.androidVersion >= lastReportValue) {
                lastReportValue = config.androidVersion
                exactMatchConfig = config
            }
        }

        // 检测版本范围命中规则 - 当前版本命中
        if (currentVersionConfig != null) {
            // Only preCac equal to 1 enables pre-caching; a matched rule with any other value
            // caches false.
            cachedPreCacheResult = currentVersionConfig.preCac == 1
            return cachedPreCacheResult!!
        }

        // 严格相同版本 - 未命中区域、机型条件，降版本到os日期更高，但所在区域命中，机型未命中黑名单
        if (androidVersion == lastReportValue) {
            val comparisonOsInt = exactMatchConfig?.osIntList?.maxOrNull() ?: Int.MAX_VALUE
            if (osVersionInt > comparisonOsInt && exactMatchConfig?.regionList?.contains(targetRegion) == true
                && exactMatchConfig.blackModels?.contains(targetModel) == false
            ) {
                currentVersionConfig = exactMatchConfig
            }
        }

        // 检测版本范围命中规则 - 严格相同版本命中
        if (currentVersionConfig != null) {
            cachedPreCacheResult = currentVersionConfig.preCac == 1
            return cachedPreCacheResult!!
        }

        // 较高版本，未命中任何条件时，认为策略成立，延续历史的结果
        if (androidVersion > lastReportValue && exactMatchConfig?.regionList?.contains(targetRegion) == true
            && exactMatchConfig?.blackModels?.contains(targetModel) == false
        ) {
            currentVersionConfig = exactMatchConfig
        }
        // When no rule matches, the cache stays null, so false is returned but the scan runs again
        // on the next call.
        currentVersionConfig?.let {
            cachedPreCacheResult = it.preCac == 1
        }
        return cachedPreCacheResult ?: false
    }

    companion object {
        const val TYPE_ONE: Int = 1
        const val TYPE_TWO: Int = 2
        const val TYPE_THREE: Int = 3

        const val VALUE_ONE: String = "1"
        const val VALUE_TWO: String = "2"
        const val NANOS_PER_SECOND = 1000000000L
        /**
         * Default for sizeThresholdUnitG, in GB.
         */
        const val DEFAULT_SIZE_THRESHOLD = 10
    }
}
