/*
 * Checks and enriches stat events before passing them on. reportEvent copies the caller's extra
 * fields, adds shared fields taken from the global config, and replaces commas in values with
 * underscores. It then hands the map to StaticHelper for tracking. One instance is created lazily
 * and shared through instance. When no config is set, no shared fields are added, but the event is
 * still passed on.
 */
package com.heytap.market.app_dist.stat

import android.text.TextUtils
import com.heytap.market.app_dist.AppDistLogger
import com.heytap.market.app_dist.NetworkIdProvider
import com.heytap.market.app_dist.NetworkInitializer
import com.heytap.market.app_dist.TimeFormatter
import com.heytap.market.app_dist.base.AccountClassify
import com.heytap.market.app_dist.base.AppDistGlobalHelper
import com.heytap.market.app_dist.kms.KMSHelper
import kotlin.LazyThreadSafetyMode

/**
 * 上报统计数据
 */
class StatEventUtil private constructor() {

    companion object {

        private val instanceLazy: Lazy<StatEventUtil> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                StatEventUtil()
            }

        val instance: StatEventUtil
            get() = instanceLazy.value
    }

    /**
     * For report_src, the three package-name keys and src_app_version_code, a value the caller
     * already set is kept, because these are copied only when the key is absent. Each field set
     * after that loop overwrites any caller value that has the same key.
     */
    private fun addCommonParams(statMap: MutableMap<String, String?>) {
        AppDistGlobalHelper.instance.config?.let { config ->

            val commonParams = mutableMapOf<String, String>().apply {
                putAll(
                    mapOf(
                        "report_src" to "app_dist_sdk",
                    )
                )
                // An empty package name leaves enter_id, l_from and src_app_pkg_name out entirely.
                if (!TextUtils.isEmpty(config.appPkgName)) {
                    putAll(
                        mapOf(
                            "enter_id" to config.appPkgName,
                            "l_from" to config.appPkgName,
                            "src_app_pkg_name" to config.appPkgName,
                        )
                    )
                }
                putAll(
                    mapOf(
                        "src_app_version_code" to config.appVersionCode.toString(),
                    )
                )
            }

            if (commonParams.isNotEmpty()) {
                for (entry in commonParams.entries) {
                    if (null != entry && !statMap.containsKey(entry.key)) {
                        statMap[entry.key] = entry.value
                    }
                }
            }

            // 个性化推荐开关
            statMap["personalized_switch"] = if (config.accountClassifyByAge == AccountClassify.CHILD
            ) "0" else if (config.personalizedRecommendationEnable) "1" else "0"
            // OUID 限制状态
            statMap["ouid-limit-status"] = NetworkInitializer.getOuidLimitStatus(false).toString()
            // 是否儿童账号
            statMap["user_ssoid_type"] = if (config.accountClassifyByAge == AccountClassify.CHILD
            ) "1" else "0"
            // 线程名称
            statMap["th_name"] = Thread.currentThread().name
            // 网络ID
            statMap["networkID"] =
                NetworkIdProvider.getInstance(config.application).networkIdInfo.networkState.statName

            /**
             * App 分发 SDK 版本信息字段
             */
            statMap["app_dist_sdk_version"] = "1.0.7.1"

            /**
             * KMS 版本字段 kms_version_code
             */
            statMap["kms_version_code"] = KMSHelper.buildInitParamSpec()

            /**
             * event_timestamp 时间字段
             */
            statMap["event_timestamp"] = System.currentTimeMillis().toString()
            // event_timestamp and client_time each read the clock on their own, so they can differ
            // by a millisecond or more.
            statMap["client_time"] =
                TimeFormatter.format(System.currentTimeMillis())
        }
    }

    /**
     * 上报事件
     */
    fun reportEvent(
        category: String,
        name: String,
        extStatMap: Map<String, String>?,
    ) {
        // An empty category or name throws IllegalArgumentException in debuggable builds;
        // otherwise it logs the error and drops the event without reporting it.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(name)) {
            val msg = "error stat event: category: $category, name: $name"
            if (AppDistGlobalHelper.instance.isDebuggable()) {
                throw IllegalArgumentException(msg)
            }
            AppDistLogger.logError("StaticHelper", msg)
            return
        }

        // Works on a copy, so the caller's map is never changed; a null or empty extStatMap yields
        // a map holding only the shared fields.
        val realExtStatMap = mutableMapOf<String, String?>().apply {
            if (!extStatMap.isNullOrEmpty()) {
                putAll(extStatMap)
            }
        }

        // Shared fields are added before comma replacement, so their values, such as the thread
        // name, are cleaned too.
        addCommonParams(realExtStatMap)

        // replace commas with underscores
        replaceCommas(realExtStatMap)

        StaticHelper.getInstance().trackEvent(category, name, realExtStatMap)
    }

    /**
     * Turns each comma in a value into an underscore, e.g. "a,b" becomes "a_b"; null values stay
     * as they are. Only existing keys are reassigned, so the key set does not change during the
     * loop.
     */
    private fun replaceCommas(realExtStatMap: MutableMap<String, String?>?) {
        if (!realExtStatMap.isNullOrEmpty()) {
            for ((key, value) in realExtStatMap) {
                if (key != null && value?.contains(",") == true) {
                    realExtStatMap[key] = value.replace(",", "_")
                }
            }
        }
    }
}
