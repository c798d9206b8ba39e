/*
 * Process-wide holder for the single AppDistConfig. init stores the config, passes dependency
 * setup to TransactionHelper.executeAsync and installs a crash handler. Until init, getters return
 * defaults and every setter does nothing. The setters write straight into the shared config, and
 * those for network, standard ID and its switch schedule the dependency setup again with the
 * updated config.
 */
package com.heytap.market.app_dist.base

import android.app.Application
import com.heytap.market.app_dist.AppDistLogger
import com.heytap.market.app_dist.CoreInitializer
import com.heytap.market.app_dist.CrashHandler
import com.heytap.market.app_dist.NetworkInitializer
import com.heytap.market.app_dist.kms.KMSHelper
import com.heytap.market.app_dist.stat.StaticHelper
import com.heytap.market.app_dist.thread.TransactionHelper

class AppDistGlobalHelper private constructor() {

    companion object {
        const val DEFAULT_REGION = "CN"
        const val TAG = "GlobalHelper"
        const val TAG_PREFIX = "AppDistSdk_"

        /**
         * SYNCHRONIZED lazy makes concurrent first calls share one instance.
         */
        val instance: AppDistGlobalHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppDistGlobalHelper()
        }
    }

    fun getConfig(): AppDistConfig? {
        return config
    }

    val appContext: Application?
        get() {
            return config?.application
        }

    /** return [DEFAULT_REGION] if null */
    val region: String
        get() {
            // Before init this yields "CN".
            return config?.region ?: DEFAULT_REGION
        }

    private var config: AppDistConfig? = null

    private fun preloadDependencies(config: AppDistConfig) {
        // The lock covers only handing the block to executeAsync, not running it.
        synchronized(this) {
            TransactionHelper.executeAsync {
                CoreInitializer.initialize()
                // Read when the block runs, so network and KMS setup happen only if the flag is
                // true at that moment.
                if (config.networkEnable) {
                    NetworkInitializer.initialize()
                    KMSHelper.getInstanceLazy().init(config)
                }
                StaticHelper.getInstanceLazy().ensureInitialized()
            }
        }
    }

    fun init(config: AppDistConfig) {
        val startTime = System.currentTimeMillis()
        // Stored before preloading so that getters and setters see it at once; a second init
        // replaces it.
        this.config = config
        preloadDependencies(config)
        // Replaces the process-wide default uncaught-exception handler on each init.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

        AppDistLogger.log(TAG, "init with config: $config.", startTime)
    }

    fun isDebuggable(): Boolean {
        return config?.debugLogEnable ?: false
    }

    fun isNetworkEnable(): Boolean {
        return config?.networkEnable ?: false
    }

    fun setAccountClassifyByAge(accountClassifyByAge: AccountClassify?) {
        config?.accountClassifyByAge = accountClassifyByAge
    }

    fun setAccountToken(accountToken: String?) {
        config?.accountToken = accountToken
    }

    fun setDebugLogEnable(debugLogEnable: Boolean) {
        config?.debugLogEnable = debugLogEnable
    }

    fun setDeviceType(deviceType: DeviceType) {
        config?.deviceType = deviceType
    }

    fun setInstantPlatformVersionCode(instantPlatformVersionCode: String?) {
        config?.instantPlatformVersionCode = instantPlatformVersionCode
    }

    fun setNetworkEnable(networkEnable: Boolean) {
        config?.let { config ->
            config.networkEnable = networkEnable
            // Any call, even with false, schedules the whole setup again: the core and
            // StaticHelper steps rerun, and the network steps follow the new value.
            preloadDependencies(config)
        }
    }

    fun setPersonalizedRecommendationEnable(personalizedRecommendationEnable: Boolean) {
        config?.personalizedRecommendationEnable = personalizedRecommendationEnable
    }

    fun setRegion(region: String) {
        // An empty region is ignored, so setRegion("") keeps the current value, such as "CN".
        if (region.isNotEmpty()) config?.region = region
    }

    @Suppress("LONG_PARAMETER_LIST")
    fun setStdId(guid: String, ouid: String, duid: String, ouidStatus: Boolean?) {
        // Follows the same rule as the builder: at least one ID must be non-empty, otherwise the
        // existing wrapper stays.
        var required = guid.isNotEmpty()
        required = required || ouid.isNotEmpty()
        required = required || duid.isNotEmpty()
        if (required) {
            config?.let { config ->
                config.stdIdWrapper = StdIdWrapper(guid, ouid, duid, ouidStatus)
                preloadDependencies(config)
            }
        }
    }

    fun setStdIdEnable(stdIdEnable: Boolean) {
        config?.let { config ->
            config.stdIdEnable = stdIdEnable
            preloadDependencies(config)
        }
    }
}
