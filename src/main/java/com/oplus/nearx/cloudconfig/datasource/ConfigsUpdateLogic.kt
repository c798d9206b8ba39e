/*
 * Runs a cloud-config update check on a background scheduler. It pairs each requested config code
 * with its locally stored version and sends them through CheckUpdateRequest. It then validates the
 * reply, downloads every item whose server version differs, and hands each download to a file,
 * database or plugin task chosen by the item type. Failures at each stage go to
 * StateListener.onConfigLoadFailed with a negative or task-supplied code, and retry timing is
 * reported to RetryPolicy. checkingConfigCodes stops overlapping requests from checking the same
 * code twice, and networkStates collects network-related download failures that later decide the
 * stored config version flag.
 */
package com.oplus.nearx.cloudconfig.datasource

import netutil.NetworkUtils
import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.oplus.nearx.cloudconfig.device.DeviceInfo
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.stat.TaskStat
import http.HttpClient
import api.AreaHost
import api.StateListener
import logic.CheckUpdateRequest
import logic.StatLogic
import download.ConfigDownloader
import log.Logger
import retry.RetryPolicy
import config.NetConfig
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * All collaborators are injected; the class keeps its own mutable state only in the concurrent
 * collections below.
 */
class ConfigsUpdateLogic(
    private val dirConfig: DirConfig,
    private val logger: Logger,
    private val stateListener: StateListener,
    private val httpClient: HttpClient,
    private val areaHost: AreaHost,
    private val iRetryPolicy: RetryPolicy,
    private val checkUpdateRequest: CheckUpdateRequest,
    private val signatureKey: String,
    private val iLogic: StatLogic,
) {

    private val logTag: String = ConfigsUpdateLogic::class.java.simpleName

    /**
     * Only removePendingConfigId touches this list, and it does so while holding lock.
     */
    private val pendingConfigIds = CopyOnWriteArrayList<String>()
    /**
     * An empty array used purely as a monitor object for synchronized blocks.
     */
    private val lock = ByteArray(0)

    // 锁： 避免多次检查同一个配置项
    private val checkingConfigCodes = CopyOnWriteArraySet<String?>()

    /**
     * A 0 is appended when a download fails while the network type is "UNKNOWN", and a 1 when a
     * Wi‑Fi-only item cannot download or fails on Wi‑Fi; doCheckUpdate's download callback checks
     * for a 1 to pick the value passed to setConfigVersion.
     */
    private val networkStates = CopyOnWriteArrayList<Int>()


    /**
     * Only configId is used; configVersion and state do not affect the result, and an absent id is
     * left alone.
     */
    fun removePendingConfigId(configId: String, configVersion: Int, state: Int) {
        synchronized(lock) {
            if (pendingConfigIds.contains(configId)) {
                pendingConfigIds.remove(configId)
            }
        }
    }

    /**
     * Reported with code -8; a missing type becomes 0 and a missing code becomes an empty string.
     */
    private fun reportDeletedConfig(updateConfig: UpdateConfigItem, localVersion: Int) {
        stateListener.onConfigLoadFailed(
            updateConfig.getType() ?: 0,
            updateConfig.getConfigCode() ?: "",
            -8,
            IllegalArgumentException("后台已删除停用配置，配置项code [${updateConfig.getConfigCode()}]，配置项Version [${localVersion}]，请检查对应配置项是否正确！！")
        )
    }

    /**
     * Code -5 signals that the stored version already equals the server version, so nothing was
     * downloaded.
     */
    private fun reportNoUpdate(configItem: UpdateConfigItem) {
        stateListener.onConfigLoadFailed(
            configItem.getType() ?: 0,
            configItem.getConfigCode() ?: "",
            -5,
            IllegalArgumentException("此配置项无更新!!")
        )
    }

    /**
     * The retry policy is told once about the failure, using the current time in milliseconds as a
     * string; then every requested item gets code -101 with type 0.
     */
    private fun reportCheckUpdateError(updateList: List<CheckUpdateConfigItem>) {
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
        for (item in updateList) {
            stateListener.onConfigLoadFailed(
                0,
                item.getConfigCode() ?: "",
                -101,
                IllegalStateException("配置项 ：${item.getConfigCode()} 请求检查更新出错.....")
            )
        }

    }

    /**
     * The value received as version fills the first argument, the slot the other reports fill with
     * the config type; every caller passes the item's type here.
     */
    private fun reportUnpublishedConfig(paramConfigCode: String, version: Int?) {
        val msg =
            "此配置项 [${paramConfigCode}]，未发布。请检查配置后台对应配置项是否正确!!将使用业务自定义默认配置"
        logger.warn("DataSource", msg)
        stateListener.onConfigLoadFailed(
            version ?: 0,
            paramConfigCode,
            -2,
            IllegalArgumentException(msg)
        )
    }

    /**
     * Same shape as reportCheckUpdateError but with code -4, used when the device has no available
     * network.
     */
    private fun reportNetworkError(updateList: List<CheckUpdateConfigItem>) {
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
        for (item in updateList) {
            stateListener.onConfigLoadFailed(
                0,
                item.getConfigCode() ?: "",
                -4,
                IllegalStateException("网络状态异常,请检查网络!!")
            )
        }
    }


    /**
     * Takes the success flag from the task stat. On failure it reports the stat's own error code
     * and records the network situation in networkStates. The stat is logged as a custom event
     * whether or not the download succeeded.
     */
    private fun handleDownloadResult(
        task: TaskStat, configItem: UpdateConfigItem, context: Context, tag: String,
    ): Boolean {
        val isSuccessful = task.isSuccess()
        if (!isSuccessful) {
            stateListener.onConfigLoadFailed(
                configItem.getType() ?: 0,
                configItem.getConfigCode() ?: "",
                task.getErrorCode(),
                IllegalStateException("下载失败异常配置项：${configItem.getConfigCode()}, 错误信息 ：message-> ${task.getErrorMessage()}")
            )
            val currentNetwork = DeviceInfo.getNetworkType(context)
            logMessage("cloudConfig:[${configItem.getConfigCode()}].... 下载失败了,当前网络状态：${currentNetwork}", tag)
            // Example: a failure while DeviceInfo returns "UNKNOWN" appends 0, which never
            // switches the later setConfigVersion choice to 1.
            if (currentNetwork == "UNKNOWN") {
                networkStates.add(0)
            }
            val configNetwork = configItem.getNetworkType()
            // A 1 is appended only when the device is on "WIFI" and the item is Wi‑Fi-only
            // (network type 1).
            if (currentNetwork == "WIFI") {
                if (configNetwork == 1) {
                    networkStates.add(1)
                }
            }
        }
        val taskMap = task.toStatMap(context)
        if (taskMap != null) {
            // Skipped when toStatMap returns null.
            iLogic.recordCustomEvent(context, "10010", "10011", taskMap)
        }
        return isSuccessful
    }

    /**
     * An empty or null response list passes here so that doCheckUpdate's empty-list branch handles
     * it. Otherwise every requested code must appear among the response codes; extra response
     * codes are not rejected. Example: request [a, b] with response [a] reports b with -11 and
     * returns false.
     */
    private fun verifyResponseConfigs(
        updateList: List<CheckUpdateConfigItem>, response: CheckUpdateConfigResponse,
    ): Boolean {
        val responseList = CopyOnWriteArrayList<String>()
        val configItems = response.getItemList()
        if (!configItems.isNullOrEmpty()) {
            configItems.forEach {
                // A null response code is stored as an empty string.
                responseList.add(it.getConfigCode() ?: "")
            }
        } else {
            return true
        }
        updateList.forEach {
            if (!responseList.contains(it.getConfigCode())) {
                stateListener.onConfigLoadFailed(
                    0,
                    it.getConfigCode() ?: "",
                    -11,
                    IllegalStateException("response config_code:$responseList no match request config_code:${it.getConfigCode()}, response data:${response.getItemList()}")
                )
                return false
            }
        }
        return true
    }

    /**
     * Invokes callback once per item, not once per list, so the caller's completion logic runs for
     * every item. A missing local code compares as -1. Example: local 3 and server 3 reports no
     * update and calls callback(true); local 3 and server 4 starts a download.
     */
    private fun configDownloadAndDelete(
        context: Context, list: List<UpdateConfigItem>,
        callback: ((Boolean) -> Unit),
    ) {
        for (configItem in list) {
            val configVersion =
                configItem.getConfigCode()?.let { getConfigVersion(it) } ?: -1
            // A null server version also forces a download.
            if (configItem.getVersion() == null || configVersion != configItem.getVersion()) {
                downloadConfig(context, configItem) {
                    if (it) {
                        // Old files are cleaned up only after the new version is stored
                        // successfully.
                        dirConfig.cleanupOldVersion(configItem)
                    }
                    callback(it)
                }
            } else {
                reportNoUpdate(configItem)
                callback(true)
            }
        }
    }

    /**
     * Reads the version integer that DirConfig keeps under the config code.
     */
    fun getConfigVersion(configCode: String): Int {
        return dirConfig.getConfigInt(configCode)
    }

    /**
     * Holds the whole check: claim codes, request, release codes, validate, then download or
     * report. Any exception, including one rethrown from the request, ends in the outer catch.
     */
    private fun doCheckUpdate(context: Context, updateList: List<CheckUpdateConfigItem>) {
        try {
            val requestList: List<CheckUpdateConfigItem>
            // The filter and the claim run under one lock so that two concurrent calls cannot both
            // take the same code. If every code is already being checked, the method returns
            // without touching the updating flag.
            synchronized(checkingConfigCodes) {
                val tmpList: MutableList<String?> = ArrayList()
                requestList = updateList.filter { !checkingConfigCodes.contains(it.getConfigCode()) }
                if (requestList.isEmpty()) {
                    return
                }
                requestList.forEach {
                    val configCode = it.getConfigCode()
                    // A null code is announced as the string "null".
                    stateListener.onConfigChecking(configCode.toString())
                    tmpList.add(configCode)
                }
                checkingConfigCodes.addAll(tmpList)
            }

            logMessage("will checking $requestList", "Request")
            val response = try {
                checkUpdateRequest.checkUpdate(
                    areaHost.getHost(),
                    requestList,
                    dirConfig.getProductId()
                )
            } catch (e: Exception) {
                // On a request exception the codes are released and the updating flag is cleared
                // before rethrowing, so later checks are not blocked.
                synchronized(checkingConfigCodes) {
                    checkingConfigCodes.removeAll(requestList.map { it.getConfigCode() })
                }
                CloudConfigCtrl.getUpdatingFlag().set(false)
                throw e
            }
            // Codes are released as soon as a reply arrives, before validation, so any early
            // return below leaves them free.
            synchronized(checkingConfigCodes) {
                checkingConfigCodes.removeAll(requestList.map { it.getConfigCode() })
            }

            if (!verifyResponseConfigs(requestList, response)) {
                return
            }

            // A missing error code counts as failure just like any value other than 200.
            if (response.getErrorCode() == null || response.getErrorCode() != 200) {
                logMessage(
                    "request failed, errorCode is ${response.getErrorCode()}. please check network , " +
                        "request params or server response", "Request"
                )
                CloudConfigCtrl.getUpdatingFlag().set(false)
                // An available network maps to -101 (check error); no network maps to -4.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    reportCheckUpdateError(requestList)
                } else {
                    reportNetworkError(requestList)
                }
            } else {
                val responseList = response.getItemList()
                // response 中的config list 应该是和 updateList中的 configs一一对应
                if (!responseList.isNullOrEmpty()) {
                    // This is true when productMaxVersion is null or below the stored product
                    // version. Example: stored 5 and max 3 rejects the reply; max 5 or higher
                    // proceeds.
                    if (response.getProductMaxVersion()?.let { it < dirConfig.getProductVersion() } != false) {
                        CloudConfigCtrl.getUpdatingFlag().set(false)
                        logMessage("unavailable checkUpdate Request, maxVersion is 0", "Request")
                        response.getItemList().forEach {
                            // Version -2 means unpublished; any other value, including null, is
                            // reported as deleted.
                            if (it.getVersion() == null || it.getVersion() != -2) {
                                reportDeletedConfig(it, it.getVersion() ?: -1)
                            } else {
                                reportUnpublishedConfig(it.getConfigCode() ?: "", it.getType())
                            }
                        }
                        return
                    }

                    // The downloadable items are computed first, because removeDisabledConfigs
                    // needs them to work out which response items to clean up.
                    val filterItems: List<UpdateConfigItem> = filterPublishedItems(response.getItemList())
                    removeDisabledConfigs(response.getItemList(), filterItems) // 去除没有发布的配置,或者停用的配置
                    // On success the product max version is stored, the config version flag is
                    // reset to -1 and the retry policy is told of success. On failure the flag
                    // becomes 1 if networkStates holds any 1, else 0.
                    configDownloadAndDelete(context, filterItems) {
                        CloudConfigCtrl.getUpdatingFlag().set(false)
                        if (it) {
                            response.getProductMaxVersion()?.let {
                                dirConfig.setProductVersion(it)
                            }
                            dirConfig.setConfigVersion(-1)
                            iRetryPolicy.onCheckUpdateSuccess()
                        } else {
                            if (networkStates.contains(1)) {
                                dirConfig.setConfigVersion(1)
                            } else {
                                dirConfig.setConfigVersion(0)
                            }
                            iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
                        }
                    }
                } else {
                    // An empty item list with a 200 code is still reported as a check error for
                    // every requested code, but a positive product max version is still stored.
                    CloudConfigCtrl.getUpdatingFlag().set(false)
                    logMessage("config update list is empty, need not to pull new configs", "Request")
                    reportCheckUpdateError(requestList)
                    // 更新产品版本
                    response.getProductMaxVersion()?.let {
                        if (it > 0) {
                            dirConfig.setProductVersion(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are logged and forwarded to the stat logic instead of propagating to the
            // scheduler.
            logMessage("checkUpdateRequest failed, reason is $e", "Request")
            iLogic.onUnexpectedException(e.message ?: "", e)
        }
    }

    /**
     * Reports its result only through callback, which is called exactly once on each path shown,
     * either right away or from the download or storage task callback.
     */
    private fun downloadConfig(
        context: Context,
        configItem: UpdateConfigItem,
        callback: (Boolean) -> Unit,
    ) {
        // Stays true unless a network mismatch or handleDownloadResult sets it otherwise.
        var done = true
        val currentNetwork = DeviceInfo.getNetworkType(context)
        var stat = iLogic.createTaskStat(configItem)
        val downLoadTag = "Down[${configItem.getConfigCode()}]"
        val downLoadStateMessage =
            "检查网络状态: 当前为「${if (configItem.getNetworkType() == 1) "仅Wifi下载" else "有网络均可下载"}」"
        logMessage(downLoadStateMessage, downLoadTag)
        // Inside this branch the first inner condition is always false, so the check reduces to
        // the device not being on "WIFI". Example: a type-1 item on a mobile network gets -12,
        // appends 1 to networkStates and calls callback(false) without downloading.
        if (configItem.getNetworkType() == 1) {
            if (configItem.getNetworkType() != 1
                || currentNetwork != "WIFI"
            ) {
                done = false
                networkStates.add(1)
                stat.setErrorCode(-12)
                stateListener.onConfigLoadFailed(
                    configItem.getType() ?: 0,
                    configItem.getConfigCode() ?: "",
                    stat.getErrorCode(),
                    IllegalStateException("当前设备网络类型 [${currentNetwork}] 与下载配置项：${configItem.getConfigCode()} 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络...")
                )
                callback(done)
                return
            }
        }
        // Passed to the storage tasks so that the result is read from stat after the task
        // finishes.
        val onDone: () -> Unit = {
            done = handleDownloadResult(stat, configItem, context, downLoadTag)
            callback(done)
        }
        // The retry count comes from the policy's getRetryTime, narrowed to Int.
        val downloadCore = ConfigDownloader(
            dirConfig,
            httpClient,
            stat,
            configItem,
            signatureKey,
            iRetryPolicy.getRetryTime().toInt()
        )
        downloadCore.download { downloadRet ->
            if (downloadRet.isSuccess()) {
                logMessage(
                    "配置项 [${downloadRet.getConfigInfo()?.getConfigId()}]下载校验成功，文件目录为: ${downloadRet.getFilePath()}",
                    downLoadTag
                )
                val configDesc = configItem.getType()
                // Type 2 is stored as files, 1 in the database and 3 in the plugin directory; any
                // other type skips storage.
                when (configDesc) {
                    2 -> {
                        logMessage(
                            "解压配置项[${downloadRet.getConfigInfo()?.getConfigId()}] 并存放至文件目录",
                            downLoadTag
                        )

                        FileHandleCloudTask(dirConfig, downloadRet, stat).runAsync(onDone)

                    }
                    1 -> {
                        logMessage(
                            "解压配置项[${downloadRet.getConfigInfo()?.getConfigId()}] 并存放至 数据库",
                            downLoadTag
                        )
                        DatabaseHandleCloudTask(dirConfig, downloadRet, stat).runAsync(onDone)
                    }
                    3 -> {
                        logMessage(
                            "解压配置项[${downloadRet.getConfigInfo()?.getConfigId()}] 存放至插件包目录",
                            downLoadTag
                        )
                        PluginFileHandlerCloudTask(dirConfig, downloadRet, stat).runAsync(onDone)
                    }
                    else -> {
                        // An unknown type is judged only by the current stat, with no storage
                        // step.
                        done = handleDownloadResult(stat, configItem, context, downLoadTag)
                        callback(done)
                        logMessage(
                            "未知的配置项${downloadRet.getConfigInfo()?.getConfigId()}]，解压失败",
                            downLoadTag
                        )
                    }
                }
            } else {
                // A failed download or verification goes straight to handleDownloadResult, which
                // reports the stat's error code.
                done = handleDownloadResult(stat, configItem, context, downLoadTag)
                callback(done)
                logMessage(
                    "配置项 [${downloadRet.getConfigInfo()?.getConfigId()}] 下载失败...",
                    downLoadTag
                )
            }
        }
    }

    fun getLogTag() = logTag

    /**
     * All messages go to debug level; the tag defaults to "DataSource".
     */
    fun logMessage(message: Any, tag: String = "DataSource") {
        logger.debug(tag, "$message")
    }

    /**
     * 发起更新检查
     */
    fun requestUpdateConfigs(context: Context, keyList: List<String>): Boolean {
        // The work runs on Scheduler, so the true return only means the check was queued, not that
        // it succeeded.
        Scheduler.execute(Callable<Unit> {
            val hostList = areaHost.getHost()
            logMessage("正在请求更新 方法：requestUpdateConfigs  请求Host ： ${hostList}   ", getLogTag())
            // When NetConfig rejects the host list, nothing is requested and no failure is
            // reported.
            if (NetConfig.getInstance().checkHost(hostList)) {
                // Empty keys are dropped and each remaining key is paired with its stored version.
                val mapConfigList = keyList.filter { it.isNotEmpty() }.map {
                    CheckUpdateConfigItem(
                        it,
                        getConfigVersion(it)
                    )
                }
                doCheckUpdate(context, mapConfigList)
            }
        })
        return true
    }

    /**
     * 过滤未发布的配置
     */
    private fun filterPublishedItems(configItems: List<UpdateConfigItem>): List<UpdateConfigItem> {
        // Example: versions null (treated as -1), -2 and 0 are dropped, while 4 is kept.
        return configItems.filter { (it.getVersion() ?: -1) > 0 }
    }

    /**
     * 删除停用配置，或者未发布配置
     * @param responseList 相应的配置
     * @param filterList 正常的配置
     */
    private fun removeDisabledConfigs(
        responseList: List<UpdateConfigItem>,
        filterList: List<UpdateConfigItem>?,
    ) {
        // removeAll relies on UpdateConfigItem equality to strip the published items from this
        // copy.
        val deleteConfigList = responseList.toMutableList()
        if (!filterList.isNullOrEmpty()) {
            // 已发布的 filterList 从响应的Config中显出来, 剩下的就是未发布或者停用的配置
            if (deleteConfigList.removeAll(filterList)) {
                dirConfig.cleanupOtherConditions(deleteConfigList)
            } else {
                // When nothing was removed, cleanup is skipped, but the loop below still reports
                // every item left in the copy.
                logMessage("删除停用配置项数据 : $deleteConfigList 处理异常")
            }
        } else {
            // With no published items at all, every response item is cleaned up.
            dirConfig.cleanupOtherConditions(deleteConfigList)
        }
        deleteConfigList.forEach { updateConfig ->
            if (updateConfig.getVersion() == null || updateConfig.getVersion() != -2) {
                reportDeletedConfig(
                    updateConfig,
                    updateConfig.getVersion() ?: -1
                )
            } else {
                // A missing type is passed as -1 here, unlike the 0 default used by the other
                // reports.
                reportUnpublishedConfig(updateConfig.getConfigCode() ?: "", updateConfig.getType() ?: -1)
            }
        }
    }
}
