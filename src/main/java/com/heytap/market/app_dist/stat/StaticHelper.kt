/*
 * Sets up the TrackApi tracker once from the global config, then forwards events to it.
 * ensureInitialized uses double-checked locking on a volatile flag, so concurrent first calls run
 * the setup only once. If no config exists yet, it returns false and trackEvent drops the event; a
 * later call tries again. trackEvent turns null values into empty strings before sending.
 */
package com.heytap.market.app_dist.stat

import com.heytap.market.app_dist.base.AppDistConfig
import com.heytap.market.app_dist.base.AppDistGlobalHelper
import com.heytap.market.app_dist.util.ProductFlavor
import com.oplus.nearx.track.TrackApi
import kotlin.LazyThreadSafetyMode

/**
 * 统计上报帮助类
 */
class StaticHelper private constructor() {

    companion object {

        const val TAG = "StaticHelper"

        private val instanceLazy: Lazy<StaticHelper> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                StaticHelper()
            }

        fun getInstance(): StaticHelper {
            return instanceLazy.value
        }
    }

    private val lock = Any()

    @Volatile
    private var initialized: Boolean = false

    // Flavor code
    private val flavorCode: Long = ProductFlavor.instance.baseAppCode

    /**
     * Returns true once the setup has completed; the volatile read lets later calls skip the lock.
     */
    private fun ensureInitialized(): Boolean {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val config: AppDistConfig =
                        AppDistGlobalHelper.instance.config
                            ?: return false

                    val track = TrackApi.y

                    // 设置是否开启网络请求
                    track.f(config.networkEnable)

                    // TrackApi 配置
                    val trackConfig: TrackApi.c_2 =
                        TrackApi.c_2.a_2(config.region)
                            .c(config.debugLogEnable)
                            .a()

                    // 1. 初始化
                    track.o(
                        config.application,
                        trackConfig,
                    )

                    // 2. 构建产品信息参数
                    val flavor = ProductFlavor.instance
                    val appTrackInfo: TrackApi.b_2 =
                        TrackApi.b_2.a_2(flavor.appId, flavor.signKey)
                            .f(ProductFlavor.instance.channel.toString())
                            .a()

                    // 3. 设置产品信息
                    track.i(flavorCode)
                        .M(appTrackInfo)

                    // The flag is set before the account token step, so if that step throws, later
                    // calls do not run the setup again.
                    initialized = true

                    // 4. 操作账号 Token
                    val accountToken: String? = config.accountToken
                    // A null token leads to the n() call; otherwise the token is passed to W().
                    if (null == accountToken) {
                        track.i(flavorCode).n()
                    } else {
                        track.i(flavorCode)
                            .W(accountToken)
                    }
                }
            }
        }
        return initialized
    }

    /**
     * 上报事件
     */
    fun trackEvent(
        category: String,
        name: String,
        extStatMap: Map<String, String?>,
    ) {
        if (!ensureInitialized()) return

        // Null keys are skipped and null values are sent as "", e.g. {"a": null} becomes {"a":
        // ""}.
        val map = HashMap<String, String>()

        for ((key, value) in extStatMap) {
            if (key == null) continue
            map[key] =
                value ?: ""
        }

        TrackApi.y.i(flavorCode).c0(category, name, map)
    }
}
