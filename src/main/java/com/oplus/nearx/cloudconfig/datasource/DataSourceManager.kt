/*
 * Coordinates config data for one product. A ConfigStore built on dirConfig tracks which config
 * ids are known and which are pending. Bundled local configs are verified and installed through
 * per-type tasks and then read back from dirConfig. Remote checks go through a lazily built
 * ConfigsUpdateLogic, which exists only when the controller supplies a ConfigExtension; without
 * it, update requests do nothing or return false. The StatLogic methods forward errors and events
 * to the controller and build TaskStat records.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.net.DefaultHttpClient
import f6.SignatureHelper
import g6.HttpClient
import m5.ConfigExtension
import m5.LocalConfig
import n5.ConfigEntry
import n5.ConfigTrace
import p5.CheckUpdateRequest
import p5.StatLogic
import q5.AssetConfigLoader
import q5.CloudData
import r5.MatchConditions
import u5.ConfigStore
import x5.ConfigCache
import x5.DefaultConfigCache
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private, so instances come only from Factory.create, which passes its
 * arguments through unchanged.
 */
class DataSourceManager private constructor(
    internal val controller: CloudConfigCtrl,
    internal val productId: String,
    val sourceKind: Int,
    val dirConfig: DirConfig,
    val matchConditions: MatchConditions
) : StatLogic {
    companion object Factory {

        fun create(
            controller: CloudConfigCtrl,
            productId: String,
            sourceKind: Int,
            dirConfig: DirConfig,
            matchConditions: MatchConditions
        ): DataSourceManager = DataSourceManager(controller, productId, sourceKind, dirConfig, matchConditions)
    }

    init {
        // Kotlin runs initializers in declaration order, so the condition dimensions are set on
        // dirConfig before configStore below is constructed from it.
        dirConfig.setConditionDimen()
    }

    val configStore = ConfigStore(this, dirConfig, controller.logger)

    //--------------------------config store ---------------------------------//

    /**
     * 将所有正在等待的配置请求置为失败
     */
    fun failPendingRequests() {
        // Locking on this makes one caller fail the whole pending snapshot at a time; each id
        // fails with code -4.
        synchronized(this) {
            configStore.getPendingConfigs().forEach {
                configStore.failRequest(0,
                    it, -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
            }
        }
    }


    //--------------------------- control plane ----------------------------------
    /**
     * 这个方法是向服务器请求，实际的请求，在 [ConfigsUpdateLogic] 中
     */
    fun checkUpdate(context: Context, keyList: List<String>): Boolean {
        // 过滤掉正在请求的 Key
        var pendingConfigs = (keyList - configStore.getPendingConfigs())
        // Subtraction removes keys already pending, for example [a, b] minus pending [b] leaves
        // [a]; when nothing is left, no request is made.
        if (pendingConfigs.isNullOrEmpty()) {
            return false
        }

        val configsUpdateLogic = getConfigsUpdateLogic()
        // Returns false when no update logic exists, that is, when no ConfigExtension was
        // registered.
        return configsUpdateLogic?.requestUpdateConfigs(context, pendingConfigs.toList()) ?: false
    }


    /**
     * 加载本地的配置文件
     */
    fun copyAssetsConfigs(
        localConfigs: List<LocalConfig>,
        callback: (CopyOnWriteArrayList<ConfigEntry>) -> Unit
    ) {
        // The tasks finish asynchronously and append from their completion blocks, so the list
        // must tolerate concurrent adds while callbacks read it.
        val configItems = CopyOnWriteArrayList<ConfigEntry>()
        // Invoked once per loaded CloudData. Each success appends its item after the install task
        // finishes; each failure passes on the list as it stands. So callback can fire several
        // times, with a list that grows over time.
        val observer: ((CloudData) -> Unit) = { result: CloudData ->
            if (result.isSuccess()) {
                // Type 1 goes to the database, type 2 to a file and type 3 to a plugin zip; any
                // other type adds nothing and triggers no callback.
                when (result.item?.type) {
                    2 -> {
                        logMessage("Local unzip ConfigItem[${result.item?.configId}] and copy to file dir: $result",
                            "Asset")
                        FileHandleCloudTask(dirConfig, result, null).runAsync {
                            configItems.add(result.item!!)
                            callback(configItems)
                            logMessage("local unZip File Task down")
                        }
                    }
                    1 -> {
                        logMessage("Local unzip ConfigItem[${result.item?.configId}] and copy to database dir: $result",
                            "Asset")
                        DatabaseHandleCloudTask(dirConfig, result, null).runAsync {
                            configItems.add(result.item!!)
                            callback(configItems)
                            logMessage("local unZip DataBase Task down")
                        }
                    }
                    3 -> {
                        logMessage("Local unzip ConfigItem[${result.item?.configId}] and copy to ZipFile dir: $result",
                            "Asset")
                        PluginFileHandlerCloudTask(dirConfig, result, null).runAsync {
                            configItems.add(result.item!!)
                            callback(configItems)
                            logMessage("local unZip Plugin Task down")
                        }
                    }
                }
            } else {
                // 对应单个CloudData的加载失败
                logMessage("Local ConfigItem[${result.item?.configId}] ," + "$result taskName:LocalSourceCloudTask checkFileFailed",
                    "Asset")
                callback(configItems)
            }
        }

        val assetConfigs = localConfigs
        // With no local configs, callback fires exactly once with an empty list, so callers are
        // never left waiting.
        if (assetConfigs.isEmpty()) {
            // 没有本地配置时直接回调空列表
            callback(configItems)
            return
        }

        // Each bundled config is read from its bytes and checked against the signature key. An
        // exception on one item is logged and reported, and the loop moves on to the next item.
        for (assetConfigItem in assetConfigs) {
            try {
                val byteArrayInputStream = ByteArrayInputStream(assetConfigItem.getBytes())
                val signature = getSignatureKey()
                AssetConfigLoader(dirConfig,
                    byteArrayInputStream,
                    signature,
                    { traceConfig(it) }).load(observer)
            } catch (e: Exception) {
                logMessage("copy default assetConfigs failed: $e", "Asset")
                controller.onError(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
    }

    /**
     * 更新远程配置列表
     */
    fun updateConfigList(remoteConfigIds: List<String>) {
        configStore.addConfigIds(remoteConfigIds)
    }

    /**
     * Clears the loaded id from the pending set using its type and version; does nothing if the
     * update logic is null.
     */
    fun onConfigLoaded(result: ConfigEntry) {
        //更新状态
        getConfigsUpdateLogic()?.removePendingConfigId(result.configId,
            result.type,
            result.version)
    }


    fun onConfigLoadFailure(t: Throwable) {
        logMessage("on config Data loaded failure: $t")
    }

    /**
     * 触发 Config 的加载，实际是触发 下载并安装对应的 配置项
     */
    fun requestConfig(context: Context, configId: String, isForceUpdate: Boolean) {
        // Acts only when dirConfig reports a value of 0 or below for this id. Without force, the
        // request fails with code -4; with force, an update is requested for just this id. A value
        // above 0 leaves the request untouched.
        if (dirConfig.getConfigInt(configId) <= 0) {
            if (!isForceUpdate) {
                configStore.failRequest(0,
                    configId,
                    -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
                return
            }

            getConfigsUpdateLogic()?.requestUpdateConfigs(context, listOf(configId))
        }
    }

    /**
     * Every message goes to controller.logger at debug level, tagged "DataSource" unless another
     * tag is given.
     */
    fun logMessage(message: Any, tag: String = "DataSource") {
        controller.logger.d(tag, message.toString())
    }

    fun getSignatureKey(): String {
        return SignatureHelper.getKey(controller)
    }


    /**
     * Delegates to configStore, which owns the per-id trace state.
     */
    fun traceConfig(configId: String): ConfigTrace = configStore.trace(configId)

    fun loadLocalConfigs(): List<ConfigEntry> {
        logMessage(
            "start checkout local configFiles and do merge when duplicated.",
            "DataSource"
        )
        // A read failure is reported to the controller and turned into an empty list, so callers
        // always receive a list.
        val newConfigList: List<ConfigEntry> = try {
            dirConfig.readLocalConfigs()
        } catch (e: Exception) {
            logMessage("checkUpdateRequest failed, reason is $e", "Request")
            controller.onError(e.message ?: "", e)
            CopyOnWriteArrayList()
        }

        logMessage(
            "refresh local configs and newConfigList is $newConfigList",
            "DataSource"
        )
        return newConfigList
    }

    //------------------------------ private methods  ---------------------------------//

    private fun getConfigsUpdateLogic(): ConfigsUpdateLogic? {
        return logicLazy
    }

    /**
     * Built once, on first access. The HTTP client falls back to DefaultHttpClient and the cache
     * to DefaultConfigCache. A missing ConfigExtension yields null, and lazy caches that null, so
     * an extension registered later is never seen.
     */
    private val logicLazy by lazy {
        val httpClient = controller.getExtension(HttpClient::class.java)
            ?: DefaultHttpClient
        val configExt = controller.getExtension(ConfigExtension::class.java)
        val configCache = controller.getExtension(ConfigCache::class.java)
            ?: DefaultConfigCache()
        if (null != configExt) {
            ConfigsUpdateLogic(dirConfig,
                controller.logger,
                configStore,
                httpClient,
                configExt,
                configCache,
                CheckUpdateRequest(httpClient, controller.logger, productId, matchConditions),
                getSignatureKey(),
                this)
        } else {
            null
        }
    }


    /**
     * Default ids are registered first. Each time copyAssetsConfigs calls back, the installed
     * entries replace the store's configs, local configs are re-read, and both the list and a save
     * action go to callback. saveConfigs runs only if the caller invokes that action.
     */
    fun validateLocalConfigs(
        localConfigs: List<LocalConfig>,
        defaultConfigs: List<String>,
        callback: ((List<ConfigEntry>, () -> Unit) -> Unit)
    ) {
        configStore.addConfigIds(defaultConfigs)
        copyAssetsConfigs(localConfigs) {
            configStore.setConfigs(it)
            val loadLocalConfigs = loadLocalConfigs()
            callback(loadLocalConfigs) {
                configStore.saveConfigs(loadLocalConfigs)
            }
        }
    }

    /**
     * Errors from stat handling go straight to the controller.
     */
    override fun onError(msg: String, throwable: Throwable) {
        controller.onError(msg, throwable)
    }

    override fun trackEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        controller.trackEvent(context, categoryId, eventId, map)
    }

    override fun createTaskStat(configItem: UpdateConfigItem): TaskStat {
        // Missing item fields get fallbacks: configId becomes "", version 0 and type -1. OS
        // version and region come from matchConditions, and the task log goes out under the "TASK"
        // tag.
        return TaskStat.create(sourceKind,
            productId,
            configItem.configId ?: "",
            configItem.version ?: 0,
            configItem.type ?: -1,
            matchConditions.getOsVersion(),
            matchConditions.getRegion(),
            controller,
            configStore) {
            logMessage(it, "TASK")
        }
    }

}
