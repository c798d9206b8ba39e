/*
 * Manages where one product's config data comes from: hardcoded sources unpacked to disk, cached
 * configs validated from the config directory, and network update requests. It implements
 * Callback<ConfigData> and ILogic, so update tasks send results, stats and exceptions back through
 * it. Most of these are passed on to the controller or to the shared CloudConfigStateListener.
 * Each request's key list is rebuilt from the caller's keys, the listener's checking list and
 * defaultConfigs, which mergeConfigList can grow. Startup calls the four-argument
 * validateLocalConfigs, which loads hardcoded sources and then the cache, and lets the caller
 * decide when the cache-loaded notice fires.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import android.text.TextUtils
import com.heytap.env.TestEnv
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.LocalSourceCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.LogicDispatcher
import com.heytap.nearx.tangramconfig.datasource.task.PluginFileHandlerCloudTask
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.impl.CloudConfigStateListener
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.LogUtils
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

internal class DataSourceManager private constructor(
    private val controller: TangramConfigCtrl,
    private val productId: String,
    private val sampleRatio: Int = 0,
    private val dirConfig: DirConfig,
    private val matchConditions: MatchConditions,
    private var defaultConfigs: List<String>
) : Callback<ConfigData>, ILogic {

    /**
     * Holds the last dimension value; changeConditions reloads it from dirConfig before comparing.
     */
    private var dimen: Int = 0

    /**
     * checkUpdate reassigns this on every call, and configIsNotAllExist reads it. Duplicates are
     * kept because the lists are joined with +, not merged as sets.
     */
    var allKeyList: List<String> = CopyOnWriteArrayList<String>()


    internal val stateListener = CloudConfigStateListener(this, dirConfig, controller.logger)

    /**
     * Built on first use. It is null when no AreaHost component is registered; then checkUpdate
     * and syncKitConfigs return false and the other calls that use it do nothing. The HTTP client
     * and retry policy fall back to defaults.
     */
    private val configsLogic: ConfigsUpdateLogic? by lazy {
        val client = controller.getComponent(ICloudHttpClient::class.java) ?: ICloudHttpClient.DEFAULT
        val areaHost = controller.getComponent(AreaHost::class.java)
        val retryPolicy = controller.getComponent(IRetryPolicy::class.java) ?: DefaultRetryPolicy()
        areaHost?.run {
            ConfigsUpdateLogic(
                CheckUpdateRequestV5(client, controller, productId, matchConditions),
                dirConfig, controller, stateListener, client, areaHost, retryPolicy, signatureKey(), this@DataSourceManager
            )
        }
    }

    fun getStateListener(): CloudConfigStateListener = stateListener

    /**
     * Parses each hardcoded source with LocalSourceCloudTask and writes valid results through the
     * handler for their config type. If one item fails, the exception is logged and reported, and
     * the loop moves on to the next item. The returned list holds only the items that parsed as
     * valid.
     */
    private fun copyAssetsConfigs(context: Context, localConfigs: List<IHardcodeSources>): List<ConfigData> {
        val newItems = CopyOnWriteArrayList<ConfigData>()
        for (resource in localConfigs) {
            try {
                val result = LocalSourceCloudTask(
                    dirConfig, ByteArrayInputStream(resource.sourceBytes()), signatureKey(), ::trace
                ).execute()

                if (result.isDataValid) {
                    // config type: 1 = database, 2 = file, 3 = zip file
                    when (result.updateConfig!!.configType) {
                        1 -> {
                            print("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to database dir: $result", "Asset")
                            DatabaseHandleCloudTask(dirConfig, result, null).execute()
                        }
                        2 -> {
                            print("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to file dir: $result", "Asset")
                            FileHandleCloudTask(dirConfig, result, null).execute()
                        }
                        3 -> {
                            print("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to ZipFile dir: $result", "Asset")
                            PluginFileHandlerCloudTask(dirConfig, result, null).execute()
                        }
                    }
                    // Added even when configType is not 1, 2 or 3; such items are listed but not
                    // copied anywhere.
                    newItems.add(result.updateConfig!!)
                } else {
                    print("Local ConfigItem[${result.updateConfig?.configId}] ," +
                            "$result taskName:LocalSourceCloudTask checkFileFailed", "Asset")
                }
            } catch (e: Exception) {
                print("copy default assetConfigs failed: $e", "Asset")
                controller.onUnexpectedException(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        return newItems
    }

    private fun print(message: Any?, tag: String = "DataSource") {
        controller.logger.d(tag, message.toString())
    }

    /**
     * Debug builds take the key from TestEnv; other builds use the fixed constant. The key is
     * given to LocalSourceCloudTask and ConfigsUpdateLogic.
     */
    private fun signatureKey() = if (controller.debuggable()) TestEnv.cloudConfigSignatureKey() else
        "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"

    private fun trace(configId: String): ConfigTrace {
        return stateListener.trace(configId)
    }

    /**
     * Marks every id still in the checking list as failed with code -4. Synchronized so that
     * concurrent callers do not report the same list twice at once.
     */
    @Synchronized
    internal fun callOnCheckFailed() {
        for (id in stateListener.checkingList()) {
            stateListener.onConfigLoadFailed(
                0, id, -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    internal fun callOnConfigChecked(configId: String, configType: Int, version: Int) {
        controller.onConfigItemChecked(configType, configId, version)
    }

    /**
     * Writes to dirConfig only when the value differs from the stored one, so repeated calls with
     * the same dimen change nothing.
     */
    internal fun changeConditions(dimen: Int) {
        this.dimen = dirConfig.dimen()
        if (this.dimen != dimen) {
            this.dimen = dimen
            dirConfig.updateDimen(dimen)
        }
    }

    /**
     * Example: keyList [a], checking [b] and defaults [a] give [a, b, a], which is sent as a copy.
     * An empty list sets progress to 100 and returns false, so anyone waiting on progress still
     * sees it finish.
     */
    fun checkUpdate(context: Context, keyList: List<String>, sync: Boolean = true): Boolean {
        allKeyList = keyList + stateListener.checkingList() + defaultConfigs
        return if (allKeyList.isNotEmpty()) {
            configsLogic?.requestUpdateConfigs(context, productId, allKeyList.toList(), sync) ?: false
        } else {
            controller.updateProgress(100)
            false
        }
    }

    /**
     * Returns true at the first non-empty id whose max version comes back as the Int.MIN_VALUE
     * default, meaning nothing was ever stored for it. The log notes that this lets an immediate
     * request through. Any Throwable yields false.
     */
    fun configIsNotAllExist(): Boolean {
        return try {
            val checkList = (allKeyList + stateListener.checkingList() + defaultConfigs).toList()
            print("检查的配置列表 : $checkList")
            if (checkList.isNotEmpty()) {
                checkList.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        val maxVersion = dirConfig.configMaxVersion(it, Int.MIN_VALUE)
                        if (maxVersion == Int.MIN_VALUE) {
                            print("说明存在未拉取过的配置,满足立即请求, 120s限制将不会阻塞")
                            return true
                        }
                    }
                }
                return false
            }
            false
        } catch (t: Throwable) {
            return false
        }
    }

    internal fun destroy() {
        configsLogic?.clear()
    }

    internal fun matchConditionsMap() = matchConditions.toMap()

    /**
     * Appends only when some key is missing, and then appends all of keyList. Example: defaults
     * [a] and keys [a, b] give [a, a, b].
     */
    fun mergeConfigList(keyList: List<String>) {
        if (keyList.isEmpty()) return
        if (!defaultConfigs.containsAll(keyList)) {
            //合并 获取到所有需要更新的配置 并维护到默认配置中
            val allValues = defaultConfigs + keyList
            defaultConfigs = allValues
        }
    }

    /**
     * Creates a TaskStat for each update item. The !! on config_code, type and version throws if
     * the item lacks any of them. Stat logs go out under the TASK tag.
     */
    override fun newStat(configItem: UpdateConfigItem): TaskStat {
        return TaskStat.newStat(
            sampleRatio, productId,
            configItem.config_code!!, configItem.type!!,
            configItem.version!!, matchConditions.package_name,
            matchConditions.toMap(), controller, stateListener
        ) { print(it, "TASK") }
    }

    internal fun onConfigBuild(configList: List<String>) {
        stateListener.onConfigBuild(configList)
    }

    override fun onFailure(t: Throwable) {
        print("on config Data loaded failure: $t")
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        controller.onUnexpectedException(msg, throwable)
    }

    /**
     * Acts only when no version is stored and no logic is already running for this id. With the
     * network off it reports failure -4. If the controller is in gateway-update mode and a product
     * version is known, it skips the request. Otherwise it forces an update of this id alone.
     */
    internal fun preloadIfConfigUnExists(context: Context, configId: String, networkEnable: Boolean = true) {
        if (dirConfig.configVersion(configId) <= 0 && !LogicDispatcher.getInstance().existRunningLogic(configId)) {
            if (!networkEnable) {
                stateListener.onConfigLoadFailed(
                    0, configId, -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                )
            } else {
                // gateway updates with a known product version do not request here
                if (controller.isGatewayUpdate && dirConfig.productVersion() != 0) {
                    LogUtils.d("preloadIfConfigUnExists", "不进行请求更新")
                } else {
                    controller.innerForceUpdate(false, listOf(configId))
                }
            }
        }
    }

    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    /**
     * Passes each loaded config's id, type and version to the update logic so it can track
     * completion.
     */
    override fun onResult(result: ConfigData) {
        configsLogic?.callConfigItemLoaded(result.configId, result.configType, result.configVersion)
    }

    /**
     * Works like checkUpdate but only in kit mode. It leaves allKeyList and progress untouched,
     * and it passes an extra false flag to requestUpdateConfigs.
     */
    fun syncKitConfigs(context: Context, keyList: List<String>, sync: Boolean = true): Boolean {
        return if (controller.kitHelper.canUseKitMode()) {
            val checkList =
                (keyList + stateListener.checkingList() + defaultConfigs)
                    .toList()
            if (checkList.isNotEmpty()) {
                configsLogic?.requestUpdateConfigs(context, productId, checkList, sync, false) ?: false
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * If validation throws, the error is reported and an empty list is returned, so startup goes
     * on without cached configs.
     */
    fun validateLocalConfigs(): List<ConfigData> {
        print("start checkout local configFiles and do merge when duplicated.", "DataSource")
        val newConfigList = try {
            dirConfig.validateLocalConfigs()
        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is $e", "Request")
            controller.onUnexpectedException(e.message ?: "", e)
            CopyOnWriteArrayList()
        }
        print("refresh local configs and newConfigList is $newConfigList", "DataSource")
        return newConfigList
    }

    /**
     * Order matters: the build notice uses the defaultConfigs parameter (not the field), then
     * hardcoded items are copied and announced, then the cache is validated. The cache-loaded
     * notice is wrapped in a lambda that the callback decides when to run.
     */
    internal fun validateLocalConfigs(
        context: Context,
        localConfigs: List<IHardcodeSources>,
        defaultConfigs: List<String>,
        callback: (List<ConfigData>, () -> Unit) -> Unit
    ) {
        stateListener.onConfigBuild(defaultConfigs)

        copyAssetsConfigs(context, localConfigs).also { sources ->
            stateListener.onHardCodeLoaded(sources)

            val newConfigList = validateLocalConfigs()

            callback(newConfigList) {
                stateListener.onCacheConfigLoaded(newConfigList)
            }
        }
    }

    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    companion object {
        internal fun create(
            controller: TangramConfigCtrl,
            productId: String,
            sampleRatio: Int = 0,
            dirConfig: DirConfig,
            matchConditions: MatchConditions,
            defaultConfigs: List<String>
        ): DataSourceManager {
            return DataSourceManager(controller, productId, sampleRatio, dirConfig, matchConditions, defaultConfigs)
        }
    }

}
