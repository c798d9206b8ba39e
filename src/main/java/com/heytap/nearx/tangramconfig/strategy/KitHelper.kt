/*
 * KitHelper connects a config controller to an external kit service reached through KitSdk, so
 * that config pulls, product-version notices and strategy sync can go through that service. Setup
 * depends on an access check, which needs device support, a time outside boot and a supported
 * service version. An atomic flag records whether that check has passed; most public calls first
 * call isInitialized(), which runs init again while the flag is still false. Outgoing requests are
 * JSON payloads built from DirConfig match conditions, device ids and the host taken from
 * AreaHost. Replies from the kit are filtered into RemoteKitItem lists or used to trigger
 * callbacks, and downloaded configs are written through database or file tasks before the versions
 * in DirConfig are updated.
 */
package com.heytap.nearx.tangramconfig.strategy

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.heytap.nearx.tangramconfig.CallbackManager
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.datasource.RemoteKitItem
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.SourceDownRet
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.kit.DataCallback
import com.heytap.nearx.tangramconfig.kit.KitSdk
import com.heytap.nearx.tangramconfig.kit.bean.ConfigIpcResponse
import com.heytap.nearx.tangramconfig.kit.bean.GatewayIpcInfo
import com.heytap.nearx.tangramconfig.kit.bean.IpcConfigData
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.AppInfoUtil
import com.heytap.nearx.tangramconfig.util.KitSPUtils
import okio.Buffer
import okio.ByteString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class KitHelper(val controller: TangramConfigCtrl, val dirConfig: DirConfig) {

    private val TAG = "CloudConfig-KitHelper"

    private val logger = controller.logger
    private val dataSourceManager: DataSourceManager? = controller.dataSourceManager
    private val context: Context = controller.context

    /**
     * Set to true once an access check in init passes; nothing shown ever sets it back to false.
     */
    private val isInitialized = AtomicBoolean(false)

    /**
     * Reads the configUpdateUrl of the AreaHost component and returns "" when there is no
     * component or the pattern finds no match.
     */
    private fun getHost(): String {
        val host = controller?.getComponent(AreaHost::class.java)

        if (host != null) {
            // The character class stops at the first slash or colon after the scheme, so any port
            // and path are dropped from the match.
            val hostPattern = Pattern.compile("https?://([^/:]*)")
            val matcher = hostPattern.matcher(host.configUpdateUrl)
            if (matcher.find()) {
                // group(0) is the whole match, so the scheme is kept along with the host, not just
                // the host name.
                return matcher.group(0)
            }
        }

        return ""
    }

    /**
     * All three conditions must hold; a false from any one of them keeps init from setting the
     * flag.
     */
    private fun isCanAccessKit(): Boolean {
        return KitSdk.isMspSupportCloudCtrl(context)
                && !AppInfoUtil.inBootTime()
                && StrategyHelper.mspVersionCanSupport(context)
    }

    /**
     * The call to isInitialized() may retry init, and this returns false if that retry still does
     * not pass the access check.
     */
    fun canUseKitMode(): Boolean {
        if (isInitialized()) {
            return StrategyHelper.getSupportKitMode(context)
        }
        return false
    }

    fun init() {
        // The SP utility is initialised on every call, even when the access check below fails.
        KitSPUtils.init(controller.context)

        if (isCanAccessKit()) {
            // The strategy init and callback registration below do not depend on the compareAndSet
            // result, so they run again on each init call that passes the access check.
            isInitialized.compareAndSet(false, true)
            StrategyHelper.initKitMode(context, controller.productId, getHost())
            CallbackManager.getInstance().register(context, controller.productId, controller)
        }
    }

    /**
     * 拉取云控配置
     */
    fun checkUpdate() {
        // The early return covers the case where init cannot pass the access check, even after the
        // retry inside isInitialized().
        if (!isInitialized()) {
            return
        }

        val conditionJson: String? = convConditionToJson()
        // An empty condition string skips both the kit request and the strategy sync below.
        if (TextUtils.isEmpty(conditionJson)) {
            return
        }

        // 调起kit网络拉取
        KitSdk.checkUpdateConfig(context, conditionJson, object : DataCallback<Boolean?> {
            override fun callback(result: Boolean?) {
                // The callback result is only logged; nothing here acts on success or failure.
                print("kit侧反馈了checkUpdateConfig result : $result", "checkUpdateConfig")
            }
        })

        // 同步策略配置
        StrategyHelper.syncStrategyConfig(context, controller.productId, getHost())
    }

    /**
     * Builds the request payload from the controller's own product through DirConfig, with config
     * codes from the state listener's checking list. A JSONException is caught and the partly
     * built object is still returned. A null dataSourceManager or null match conditions throws
     * through the !! operators instead, because that exception is not a JSONException.
     */
    fun convConditionToJson(): String? {
        if (dirConfig == null) {
            return ""
        }

        val conditions: MatchConditions? = dirConfig.matchConditions

        val jsonObject = JSONObject()
        try {
            jsonObject.put("ProductId", dirConfig.productId)
            jsonObject.put("ProductMaxVersion", dirConfig.productVersion()) // nearx内维护productid的版本号
            jsonObject.put("spkey", dirConfig.sharePreferenceKey)

            val configCodes = dataSourceManager!!.getStateListener().checkingList()
            // ConfigCode is left out entirely when the checking list is null or empty, rather than
            // being sent as an empty array.
            configCodes?.takeIf { configCodes.isNotEmpty() }?.let {
                val configcodeJson = JSONArray()
                for (key in it) {
                    configcodeJson.put(key)
                }
                jsonObject.put("ConfigCode", configcodeJson)
            }

            val matchConditionsObject = JSONObject()
            matchConditionsObject.put("processName", conditions!!.processName)
            matchConditionsObject.put("regionCode", conditions.regionCode)
            matchConditionsObject.put("package_name", conditions.package_name)
            matchConditionsObject.put("version_code", conditions.version_code)
            matchConditionsObject.put("build_number", conditions.build_number)
            matchConditionsObject.put("channel_id", conditions.channel_id)
            matchConditionsObject.put("platform_brand", conditions.platform_brand)
            matchConditionsObject.put("platform_android_version", conditions.platform_android_version)
            matchConditionsObject.put("platform_os_version", conditions.platform_os_version)
            matchConditionsObject.put("model", conditions.model)
            matchConditionsObject.put("adg", conditions.adg)
            matchConditionsObject.put("preview", conditions.preview)
            matchConditionsObject.put("width", conditions.resolution_width)
            matchConditionsObject.put("height", conditions.resolution_height)
            matchConditionsObject.put("versionName", conditions.versionName)

            val customMap = conditions.map
            // CustomMap is nested under MatchConditions only when the custom map has at least one
            // entry.
            if (customMap != null && customMap.isNotEmpty()) {
                val customMapObject = JSONObject()
                for (key in customMap.keys) {
                    customMapObject.put(key, customMap[key])
                }
                matchConditionsObject.put("CustomMap", customMapObject)
            }
            jsonObject.put("MatchConditions", matchConditionsObject)

            val systemMap = JSONObject()
            // Android's JSONObject.put with a null value removes the key, so any id the provider
            // lacks is simply missing from CommonSystemCondition.
            systemMap.put("imei", controller?.idProvider?.imei)
            systemMap.put("ouid", controller?.idProvider?.ouid)
            systemMap.put("guid", controller?.idProvider?.guid)
            systemMap.put("duid", controller?.idProvider?.duid)
            systemMap.put("android_version", Build.VERSION.RELEASE)
            systemMap.put("platform_brand", conditions.platform_brand)
            systemMap.put("model", conditions.model)
            systemMap.put("os_version", controller.getOSVersion())
            jsonObject.put("CommonSystemCondition", systemMap)

            val extraParamsMap = JSONObject()
            // SdkVersionCode is sent as a long here, but notifyProductUpdated sends the same value
            // as a string.
            extraParamsMap.put("SdkVersionCode", 1216L)
            extraParamsMap.put("hostUrl", getHost())
            jsonObject.put("ExtraParams", extraParamsMap)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Same payload shape, except that the product id and config codes come from the caller instead
     * of the controller and state listener, and dataSourceManager is not used. MatchConditions is
     * attached last, which does not change the meaning of the JSON.
     */
    fun convConditionToJson(configIdList: List<String>?, productId: String): String? {
        if (dirConfig == null) {
            return ""
        }

        val conditions: MatchConditions? = dirConfig.matchConditions

        val jsonObject = JSONObject()
        try {
            jsonObject.put("ProductId", productId)
            jsonObject.put("ProductMaxVersion", dirConfig.productVersion()) // nearx内维护productid的版本号
            jsonObject.put("spkey", dirConfig.sharePreferenceKey)

            // A null or empty list omits ConfigCode, as in the overload above.
            if (configIdList != null && configIdList.isNotEmpty()) {
                val configcodeJson = JSONArray()
                for (key in configIdList) {
                    configcodeJson.put(key)
                }
                jsonObject.put("ConfigCode", configcodeJson)
            }

            val matchConditionsObject = JSONObject()
            matchConditionsObject.put("processName", conditions!!.processName)
            matchConditionsObject.put("regionCode", conditions.regionCode)
            matchConditionsObject.put("package_name", conditions.package_name)
            matchConditionsObject.put("version_code", conditions.version_code)
            matchConditionsObject.put("build_number", conditions.build_number)
            matchConditionsObject.put("channel_id", conditions.channel_id)
            matchConditionsObject.put("platform_brand", conditions.platform_brand)
            matchConditionsObject.put("platform_android_version", conditions.platform_android_version)
            matchConditionsObject.put("platform_os_version", conditions.platform_os_version)
            matchConditionsObject.put("model", conditions.model)
            matchConditionsObject.put("adg", conditions.adg)
            matchConditionsObject.put("preview", conditions.preview)
            matchConditionsObject.put("width", conditions.resolution_width)
            matchConditionsObject.put("height", conditions.resolution_height)
            matchConditionsObject.put("versionName", conditions.versionName)

            val customMap = conditions.map
            if (customMap != null && customMap.isNotEmpty()) {
                val customMapObject = JSONObject()
                for (key in customMap.keys) {
                    customMapObject.put(key, customMap[key])
                }
                matchConditionsObject.put("CustomMap", customMapObject)
            }

            val systemMap = JSONObject()
            systemMap.put("imei", controller?.idProvider?.imei)
            systemMap.put("ouid", controller?.idProvider?.ouid)
            systemMap.put("guid", controller?.idProvider?.guid)
            systemMap.put("duid", controller?.idProvider?.duid)
            systemMap.put("android_version", Build.VERSION.RELEASE)
            systemMap.put("platform_brand", conditions.platform_brand)
            systemMap.put("model", conditions.model)
            systemMap.put("os_version", controller.getOSVersion())
            jsonObject.put("CommonSystemCondition", systemMap)

            val extraParamsMap = JSONObject()
            extraParamsMap.put("SdkVersionCode", 1216L)
            extraParamsMap.put("hostUrl", getHost())
            jsonObject.put("ExtraParams", extraParamsMap)
            jsonObject.put("MatchConditions", matchConditionsObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Returns null for null or empty input; otherwise it returns the UTF-8 bytes of the text as an
     * okio ByteString.
     */
    private fun stringToByteString(content: String?): ByteString? {
        return if (TextUtils.isEmpty(content)) {
            null
        } else Buffer().writeString(content!!, Charsets.UTF_8).readByteString()
    }

    /**
     * Turns a kit reply into items for this product. Each global check that fails returns the
     * empty list at once. A null productMaxVersion throws through the !! operator. For example,
     * with a local version of 5, a reply version of 5 passes, while a reply version of 4 returns
     * an empty list.
     */
    fun convKitItems(configIpcResponse: ConfigIpcResponse, keyList: List<String>): List<RemoteKitItem>? {

        val result = mutableListOf<RemoteKitItem>()

        // 全局限定条件
        if (!dirConfig.productId.equals(configIpcResponse.productId, true)) {
            print("kit侧反馈了不同的productid配置", "convKitItems")
            return result
        }

        // 检查productversion
        val productMaxVersion = configIpcResponse.productMaxVersion!!
        if (productMaxVersion.toInt() == 0) {
            print("kit侧反馈的配置版本为0", "convKitItems")
            return result
        }
        val productVersion = dirConfig.productVersion()

        // kit侧返回的版本比本地版本更低时不做处理
        if (productVersion > configIpcResponse.productMaxVersion!!) {
            print("kit侧反馈的配置版本低于本地的版本", "convKitItems")
            return result
        }

        if (configIpcResponse.configDatas == null) {
            print("kit侧反馈的configDatas配置为null", "convKitItems")
            return result
        }

        for (response: IpcConfigData in configIpcResponse.configDatas!!) {

            val item = RemoteKitItem()

            response.configCode?.let {
                dirConfig.configVersion(it)
            }

            // ConfigData is built only when both configCode and content are non-null; otherwise
            // the SourceDownRet below carries a null config.
            val configData: ConfigData? = response.configCode?.takeIf { response.content != null }?.let {
                ConfigData(
                    configId = it,
                    configType = response.fileType,
                    configVersion = response.versionCode,
                    configMaxVersion = response.configMaxVersion,
                    content = response.content!!
                )
            }

            item.sourceDownRet = SourceDownRet(true, response.configUrl, configData)
            // Fields the reply does not supply are filled with empty strings and zeros, and the
            // content is stored as bytes, or as null when it is empty.
            item.updateConfigItem = UpdateConfigItem(
                response.configCode, response.versionCode, "", "", 0,
                response.fileType, 0, response.configMaxVersion, response.content?.let {
                    stringToByteString(it)
                }
            )

            // An item is kept only when its configCode is in keyList, so an empty keyList always
            // yields an empty result even though every item is still built.
            if (keyList.isNotEmpty() && keyList.contains(response.configCode)) {
                result.add(item)
            }
        }

        return result
    }

    @Throws(JSONException::class)
    fun notifyProductUpdated(version: Int, dataCallback: DataCallback<String>?) {
        if (!isInitialized()) {
            return
        }

        val gatewayIpcInfo = GatewayIpcInfo()
        gatewayIpcInfo.productId = dirConfig.productId
        gatewayIpcInfo.productMaxVersion = version
        // This log line is written before hostUrl and SdkVersionCode are added to the extra map.
        print("gateway notifytation : $gatewayIpcInfo", TAG)
        gatewayIpcInfo.extraParmaMap["hostUrl"] = getHost()
        gatewayIpcInfo.extraParmaMap["SdkVersionCode"] = "1216"
        print("gatewayUpdate gatewayInfo : ${gatewayIpcInfo.extraParmaMap} --- ", TAG)
        KitSdk.gatewayUpdate(
            context, gatewayIpcInfo,
            object : DataCallback<String?> {
                override fun callback(result: String?) {
                    if (result == null || result.isEmpty()) {
                        return
                    }
                    print("gatewayUpdate result : $result", TAG)
                    val jsonObject = JSONObject(result)
                    val productid = jsonObject.optString("productId")
                    // optInt returns 0 when the field is missing or not a number, and 0 fails the
                    // > 0 check below.
                    val productMaxVersionStr = jsonObject.optInt("productMaxVersion")
                    print(
                        "gatewayUpdate productId : $productid --- productMaxVersion : $productMaxVersionStr",
                        TAG
                    )
                    print(
                        "gatewayUpdate productId : $productid --- local productMaxVersion : ${dirConfig.productVersion()}",
                        TAG
                    )
                    if (productid != null && productid.isNotEmpty() && productMaxVersionStr > 0) {
                        // Unlike convKitItems, this comparison is case-sensitive.
                        if (productid != dirConfig.productId) {
                            print("gatewayUpdate 产品ID不符合当前云控实例对应的产品ID", TAG)
                            return
                        }
                        if (productMaxVersionStr > dirConfig.productVersion()) {
                            dataCallback?.callback("$productid:$productMaxVersionStr")
                        }
                    } else {
                        print("gatewayUpdate 产品id为空，或者产品最大版本非法", TAG)
                    }
                }
            }
        )
    }

    /**
     * Returns false without asking StrategyHelper when init cannot pass the access check.
     */
    fun isForceKitMode(): Boolean {
        var forceKitMode = false
        if (isInitialized()) {
            forceKitMode = StrategyHelper.isForceKitMode(context)
            print("固定kit模式 : $forceKitMode", TAG)
        }
        return forceKitMode
    }

    /**
     * Passes the version straight to DirConfig, with no initialisation check.
     */
    fun updateProductVersion(version: Int) {
        dirConfig.updateProductVersion(version)
    }

    fun syncStrategyConfig() {
        if (!isInitialized()) {
            return
        }

        StrategyHelper.syncStrategyConfig(context, controller.productId, getHost())
    }

    @Throws(IOException::class)
    fun loadRemoteConfigs(configData: ConfigData, downloadRet: SourceDownRet?) {
        val configType = configData.configType
        dataSourceManager?.stateListener?.onConfigNewVersion(
            configType, configData.configId!!, configData.configVersion
        )

        when (configType) {
            1 -> DatabaseHandleCloudTask(dirConfig, downloadRet!!, null).execute()
            2 -> FileHandleCloudTask(dirConfig, downloadRet!!, null).execute()
        }

        // updateConfigVersion is called twice for the same id, first with configVersion and then
        // with configMaxVersion, in that order.
        dirConfig.updateConfigVersion(configData.configId, configData.configVersion)
        dirConfig.updateConfigVersion(configData.configId, configData.configMaxVersion)
        // Local configs are validated after the version updates and before other-condition configs
        // are cleared.
        dataSourceManager?.validateLocalConfigs()
        dirConfig.clearOtherConditionsConfig()
    }

    @Throws(IOException::class)
    fun loadRemoteConfigs(configData: ConfigData, downloadRet: SourceDownRet?, stat: TaskStat?) {
        when (configData.configType) {
            1 -> DatabaseHandleCloudTask(dirConfig, downloadRet!!, stat).execute()
            2 -> FileHandleCloudTask(dirConfig, downloadRet!!, stat).execute()
        }

        dirConfig.updateConfigVersion(configData.configId, configData.configVersion)
        dirConfig.updateConfigVersion(configData.configId, configData.configMaxVersion)
        dirConfig.clearOtherConditionsConfig()
    }

    /**
     * While the flag is false, each call logs and runs init again, so the access check is retried
     * on every guarded call until it passes.
     */
    internal fun isInitialized(): Boolean {
        if (isInitialized.get()) {
            return true
        }
        print("kit mode not initialized !!!", TAG)
        init()
        return isInitialized.get()
    }

    /**
     * Logs through the controller's logger under the "DataSource" tag unless another is given; a
     * null value is logged as "null".
     */
    private fun print(`val`: Any?, tag: String = "DataSource") {
        logger.log(tag, `val`.toString())
    }
}
