/*
 * Runs one check-update cycle for a product's configuration codes and applies the result to local
 * storage. requestUpdateConfigs works on an IO thread: it builds one request item per non-empty
 * code from the locally stored versions, reserves the codes through ConfigKeysList, then either
 * queries the server in doCheckUpdateV3 or pulls from the kit in syncRemoteKitConfigs. Server
 * replies go item by item through loadAllUpdateSourceV3, and kit replies through loadAllKitSource.
 * Both sort each item by its version (positive, -1, -2, 0) and hand new content to
 * downloadConfigV3 or loadKitConfig, which pick a file, database or plugin task by type.
 * isCheckingModuleList and checkModuleListTimeOut stop concurrent checks of one code, loadingList
 * records in-flight loads under lock, and networkChangeCodes gathers per-batch network marks that
 * set dirConfig.netWorkChangeState. Every path should end by releasing the reserved codes and
 * reporting progress 100.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.tangramconfig.bean.CheckupdateInfo
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.task.ContentHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.NetSourceDownCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.PluginFileHandlerCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.SourceDownRet
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import com.heytap.nearx.tangramconfig.env.InnerEnv
import com.heytap.nearx.tangramconfig.kit.DataCallback
import com.heytap.nearx.tangramconfig.kit.KitSdk
import com.heytap.nearx.tangramconfig.kit.bean.ConfigIpcResponse
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import com.heytap.nearx.tangramconfig.util.printHostDesensitize
import okio.buffer
import okio.sink
import okio.source
import signature.SignatureUtil
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 包装类进行检查更新请求
 */
internal class ConfigsUpdateLogic(
    /**检查更新请求*/
    private val requestV3 : CheckUpdateRequestV5,
    /**文件存储目录*/
    private val dirConfig: DirConfig,
    /**配置控制类*/
    private val controller: TangramConfigCtrl,
    /**配置项状态监听类*/
    private val stateListener: IConfigStateListener,
    /**网络客户端*/
    private val httpClient: ICloudHttpClient,
    /** 中心host 区域 */
    private val areaHost: AreaHost,
    /**重试策略*/
    private val iRetryPolicy: IRetryPolicy,
    /**签名密钥*/
    private val signatureKey: String,
    /**逻辑处理*/
    private val iLogic: ILogic
){

    /**日志类*/
    private val logger
            = controller.logger
    /**配置项管理类*/
    private val configKeysMgr = ConfigKeysList(controller)

    /**加载状态列表*/
    private val loadingList = CopyOnWriteArrayList<String>()

    /**主键对象*/
    private val lock = byteArrayOf()

    /**检查更新设置产品id*/
    private val isCheckingModuleList = CopyOnWriteArraySet<String>()

    /**检查更新超时时间*/
    private var checkModuleListTimeOut: Long = 0

    /**网络变化码*/
    private val networkChangeCodes = CopyOnWriteArrayList<Int>()

    /**
     * Reports an item whose local copy must be treated as withdrawn, with code -8. The loaders
     * call it for type 3 items whose local version is above the offered one, for type 3 items
     * offered version -1, and for -1 items with no local file; pLocalVersion only goes into the
     * message.
     */
    private fun callOnItemDeleteAndEmergenceV3(pConfigItem: UpdateConfigItem, pLocalVersion: Int) {
        val errorMessage =  ("后台已删除停用配置或者下发条件发生变更，配置项code " +
                "[" + pConfigItem.config_code + "]，配置项Version [" + pLocalVersion + "]，请检查对应配置项是否正确！！")

        // type is nullable on this path, so a missing type is reported as 0 instead of being
        // converted.
        if (pConfigItem.type == null) {
            stateListener.onConfigLoadFailed(
                0, pConfigItem.config_code,
                -8, IllegalArgumentException(errorMessage)
            )
        } else {
            stateListener.onConfigLoadFailed(
                pConfigItem.type.toInt(), pConfigItem.config_code,
                -8, IllegalArgumentException(errorMessage)
            )
        }
    }

    /**
     * 配置项已存在
     * @param pConfigItem 配置项
     */
    private fun callOnItemExistsV3(pConfigItem: UpdateConfigItem) {
        // Code -5 means no download happens: the local version already equals the offered one with
        // no inline content, or it is higher for a non-plugin item.
        stateListener.onConfigLoadFailed(
            pConfigItem.type.toInt(), pConfigItem.config_code,
            -5, IllegalArgumentException("配置项已存在。")
        )
    }

    /**
     * 配置项 请求检查更新加载失败
     */
    private fun callOnItemLoadingFailed(itemList: List<CheckUpdateConfigItem>) {
        // The retry policy is told once per failed batch, with the current time in milliseconds as
        // a string, before any per-item callbacks.
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())

        // Each request item gets its own failure with code -101 and type 0, since request items
        // carry no type; config_code is forced non-null here.
        for (updateConfigItem in itemList) {
            stateListener.onConfigLoadFailed(
                0, updateConfigItem.config_code!!,
                -101, IllegalStateException("配置项 ：" + updateConfigItem.config_code + " 请求检查更新出错.....")
            )
        }
    }


    /**
     * 非法配置项
     */
    private fun callOnItemUnavailable(moduleId: String?, moduleType: Int?) {

        // moduleId is concatenated as it is, so a null prints as "null" in the warning, but the
        // non-null assertion below then throws.
        val errorStr =  "非法的产品id 或 配置项code [" +
                moduleId + "]，请检查配置后台对应配置项是否正确！！"
        logger.w("DataSource", errorStr)

        // A missing module type falls back to 0; the error code is -2.
        stateListener.onConfigLoadFailed(moduleType ?: 0,
            moduleId!!, -2, IllegalArgumentException(errorStr)
        )
    }


    /**
     * 验签并返回
     * @param path  文件路径
     * @param configCode configCode
     * @return  路径
     */
    private fun checkAndCopyFile(path: String?, configCode: String?): String {
        // The empty string is the only failure signal: loadKitConfig stores it as tempConfigFile,
        // and the later isDataValid check decides what happens next.
        if (path == null){
            return ""
        }
        try {
            // The whole file is read into one okio buffer before parsing, so memory use grows with
            // the file size.
            val buffer = File(path).toSource().toBuffer()
            // Header read in order: two shorts skipped, an int size, a short aL followed by aL
            // skipped bytes, an int vL, one skipped byte, then the signature and the payload.
            buffer.readShort()
            buffer.readShort()
            // size counts the bytes from the aL short up to the end of the signature, which is why
            // it sets the signature length below.
            val size = buffer.readInt()
            val aL = buffer.readShort()
            buffer.readByteArray(aL.toLong())
            // vL is used only as the version in the copy path; it is not compared with any stored
            // version.
            val vL = buffer.readInt()
            buffer.readByte()
            // Signature length is size minus the parts already read after it: 2 for the aL short,
            // aL skipped bytes, 4 for vL and 1 for the skipped byte. Example: size 100 and aL 10
            // give 100-2-10-5 = 83 signature bytes, and all remaining bytes are the payload.
            val sign = buffer.readByteArray((size-2-aL-5).toLong())
            val data = buffer.readByteArray()
            buffer.close()

            // Only the payload is verified, against signatureKey; a failed check returns before
            // anything is written and leaves the source file in place.
            val result = SignatureUtil.Checker.verify(data, sign, signatureKey)
            if (!result){
                return ""
            }

            // Target is built from configCode and the header's vL with type 0 and the name
            // temp_config; a null configCode leaves copyPath null, the assertion below throws, and
            // the catch returns "".
            val copyPath = configCode?.let { dirConfig.filePath(it, vL, 0, "temp_config") }

            val sink = File(copyPath!!).toSink().toBuffer()

            // Only the payload goes into the copy, so the header and signature are removed from
            // what the handler tasks later read.
            sink.write(data)
            sink.flush()
            sink.close()

            // The source file is deleted only after the copy was written and flushed; any earlier
            // failure keeps it.
            File(path).delete()
            return copyPath
        } catch (th : Throwable){
            // Parse errors, a failed verification and IO errors all end as the same empty result,
            // so callers cannot tell them apart.
            return ""
        }
    }

    /**
     * Returns false at the first non-empty code whose stored max version is Int.MIN_VALUE, which
     * here means absent locally; null and empty codes are skipped, so an empty list returns true.
     */
    private fun checkConfigList(keyList : List<String?>) : Boolean{
        for (configCode in keyList){
            if (configCode.isNullOrEmpty()){
                continue
            }
            if (dirConfig.configMaxVersion(configCode) == Int.MIN_VALUE) {
                print("checkConfigList 本地没有的配置configcode : $configCode")
                return false
            }
        }
        return true
    }

    /**
     * 验证 云端返回的配置列表 是否与 请求的配置列表的 configcode 是否一致
     *
     * @param views 请求的配置列表
     * @param responseV3 云端返回的配置
     */
    private fun checkResponseConfigCodeV3(views: List<CheckUpdateConfigItem>, responseV3: CheckUpdateConfigResponse): Boolean {
        // A response with no items passes outright; otherwise every requested code has to appear
        // among the returned codes.
        val confCodes = CopyOnWriteArrayList<String?>()
        if (responseV3.item != null && !responseV3.item.isEmpty()) {
            for (updateConfigItems in responseV3.item) {
                confCodes.add(updateConfigItems.config_code)
            }
            for (module in views) {
                if (confCodes.contains(module.config_code)) {
                    continue
                }
                // Only the first missing code is reported, with type 0 and code -11, because the
                // method returns right after.
                stateListener.onConfigLoadFailed(0,
                    module.config_code!!, -11, IllegalStateException(
                        "response config_code:" + confCodes
                                + " no match request config_code:" + module.config_code
                                + ", response data:" + responseV3.item))
                return false
            }
        }
        return true
    }


    /**
     * 配置最大版本号
     *
     * @param configCode 模块config_code
     * @return config configVersion
     */
    private fun configMaxVersion(configCode: String): Int {
        // This stored max version is sent as config_version in each request item built by
        // requestUpdateConfigs.
        return dirConfig.configMaxVersion(configCode)
    }

    /**
     * 配置当前版本号
     *
     * @param configCode 模块config_code
     * @return config configVersion
     */
    private fun configVersion(configCode: String): Int {
        // This stored current version is sent as version in each request item and is also what the
        // loaders compare offered versions against.
        return dirConfig.configVersion(configCode)
    }


    /**
     * 将kit模式下的配置项 存放在SDKkit模式下需要移动到正确目录
     *
     * @param path kit存储路径
     * @return 转存文件路径
     */
    @Throws(IOException::class)
    private fun copyKitToLocal(path: String, configItem: ConfigData?): String {
        // Destination is a temp_file under the item's configId and configVersion with type 0; a
        // null item or field throws here, and loadKitConfig's catch turns that into a failure.
        val copyPath = dirConfig.filePath(
            configItem?.configId!!,
            configItem?.configVersion!!, 0,
            "temp_file"
        )
        print("copyKitToLocal $path")
        val copyFile = File(copyPath)
        // Streams the kit file into the copy without a signature check and leaves the original in
        // place; use closes both streams even when writeAll throws.
        File(path).source().buffer().use { src ->
            copyFile.sink().buffer().use { down ->
                down.writeAll(src)
            }
        }
        print("copyKitToLocal ${copyFile.name}")
        return copyPath
    }

    /**
     * 将云端返回的配置转化成 处理的模块
     *
     * @param updateList
     * @return
     */
    private fun cvtItemList2List(updateList: List<UpdateConfigItem>?): List<String> {

        // Null and empty input both return a new empty list, so callers can build progress info
        // without null checks.
        if (updateList == null || updateList.isEmpty()) {
            return ArrayList()
        }
        // Codes keep response order and duplicates are kept; the list feeds CheckupdateInfo as the
        // updated codes.
        val list = ArrayList<String>(updateList.size)
        for (item in updateList) {
            list.add(item.config_code)
        }
        return list
    }

    /**
     * 将kit查询返回的配置转化成  配置项code
     *
     * @param updateList RemoteKitItem列表
     * @return code
     */
    private fun cvtReItemList2List(updateList: List<RemoteKitItem>?): List<String> {
        // Null and empty input give an empty list, like cvtItemList2List.
        if (updateList == null || updateList.isEmpty()) {
            return ArrayList()
        }
        try {
            val list = ArrayList<String>()

            // Items with no updateConfigItem or no code are skipped, and any exception yields an
            // empty list.
            for (item in updateList) {
                val updateConfigItem = item.updateConfigItem
                updateConfigItem?.config_code?.let { list.add(it) }
            }
            return list
        } catch (t: Throwable) {
            return ArrayList()
        }

    }


    // 检查更新
    private fun doCheckUpdateV3(context: Context, willCheckList: List<CheckUpdateConfigItem>,
                                productId: String, configKeys: List<String>) {
        // The finally block always sets progress to 100 and releases configKeys, including after
        // the early returns below.
        try {
            print("doCheckUpdateV3 will checking $willCheckList")
            print("doCheckUpdateV3 will checking $configKeys")
            // With the network unavailable, only progress 100 is reported; no per-item failure
            // callbacks are sent.
            if (controller.isNetworkAvailable) {
                print("doCheckUpdateV3 will checking under network is OK !")
                print("will checking $isCheckingModuleList", "RequestV3")
                val willCheckList2 = ArrayList<CheckUpdateConfigItem>()
                // Filtering and claiming share one lock on isCheckingModuleList, so two concurrent
                // calls cannot both request the same code.
                synchronized(isCheckingModuleList) {
                    for (view in willCheckList) {
                        if (isCheckingModuleList.contains(view.config_code)) {
                            continue
                        }
                        willCheckList2.add(view)
                    }
                    // isOvertimeCheck stays true when the previous claiming pass started within
                    // 15000 ms. Example: last pass at t=0, call at t=10000 with every code already
                    // claimed returns; the same call at t=20000 continues with an empty list.
                    var isOvertimeCheck = true
                    if (System.currentTimeMillis() - checkModuleListTimeOut > 15000L) {
                        isOvertimeCheck = false
                    }
                    // A return here skips the request, but the finally block still releases
                    // configKeys.
                    if (willCheckList2.isEmpty() && isOvertimeCheck) {
                        print("doCheckUpdateV3 " + "没有配置需要更新,或者当前配置正在更新")
                        return
                    }
                    // The timestamp is reset on every pass that gets past the check, including
                    // passes with nothing new to claim.
                    checkModuleListTimeOut = System.currentTimeMillis()

                    // Each claimed code is announced to the listener before the request is sent.
                    for (updateConfig in willCheckList2) {
                        stateListener.onConfigVersionChecking(updateConfig.config_code.toString())
                        isCheckingModuleList.add(updateConfig.config_code)
                    }
                }

                print("will checking $willCheckList2", "RequestV3")

                val configUpdateUrl = areaHost.configUpdateUrl
                print("will url $configUpdateUrl", "RequestV3")

                // A URL that already holds the path template is used as it is; otherwise the
                // template is appended. Either way its %s slot is handed productId plus a slash
                // through InnerEnv.getSingleProductConfigUpdateUrls.
                val url = if (configUpdateUrl.contains("/v5/sdk/%scheckUpdate")) {
                    InnerEnv.getSingleProductConfigUpdateUrls(configUpdateUrl, "$productId/")
                } else {
                    val addUrl = "$configUpdateUrl/v5/sdk/%scheckUpdate"
                    print("will add url $addUrl", "RequestV3")
                    InnerEnv.getSingleProductConfigUpdateUrls(addUrl, "$productId/")
                }
                print("++ will url : $url", "RequestV3")
                // The dimension value from dirConfig is sent with the request items.
                val dimen = dirConfig.dimen()
                // Blocking network call on the IO thread started by requestUpdateConfigs.
                val batchResponse = requestV3.requestUpdateConfig(context, url, willCheckList2, dimen)

                // Claims are dropped as soon as the request returns and before the response is
                // handled, so a new check for the same codes can start while this batch is still
                // downloading.
                synchronized(isCheckingModuleList) {
                    isCheckingModuleList.removeAll(willCheckList2.map { it.config_code }.toSet())
                }

                // A null response gets no per-item callbacks; only progress 100 is reported.
                if (null == batchResponse) {
                    print("batchResponse is null , update exception : $willCheckList2", "Request")
                    controller.updateProgress(100)
                    return
                }

                var responseV3: CheckUpdateConfigResponse? = null
                // Only the first product of a 200 reply is used and others are ignored. A 200
                // reply with no product means nothing needs updating; any other error code, or
                // none, leaves responseV3 null.
                if (batchResponse.error_code != null && batchResponse.error_code.toInt() == 200 && (batchResponse.product?.size ?: 0) > 0) {
                    responseV3 = batchResponse.product[0]
                } else if (batchResponse.error_code != null && batchResponse.error_code.toInt() == 200) {
                    print("batchResponse local configs is newest, nothing configs $willCheckList2 need to update !", "Request")
                    // Version -1 in this info and in the later noneedupdate values marks an event
                    // about no particular item.
                    val configVersionInfo = ConfigVersionInfo("noneedupdate", -1,  0, 0, 0)
                    controller.innerConfigUpdateListener.onConfigUpdateAfter(configVersionInfo)
                    updateProgress(CheckupdateInfo(configKeys, 100), configVersionInfo)
                    return
                }


                // Reached when the reply is not a 200, so every claimed item is reported with code
                // -101 and the retry policy is told once.
                if (null == responseV3) {
                    //没有可更新的配置
                    print("responseV3 is null , can not update configs : $willCheckList2", "Request")
                    callOnItemLoadingFailed(willCheckList2)
                    updateProgress(CheckupdateInfo(configKeys, 100), ConfigVersionInfo("noneedupdate", -1, 0, 0, 0))
                    return
                }

                // An empty item list is still reported as a failure for each claimed item, but a
                // positive product version is saved first.
                if (responseV3.item == null || responseV3.item.isEmpty()) {
                    print("config update list is empty, need not to pull new configs", "Request")
                    callOnItemLoadingFailed(willCheckList2)

                    if (responseV3.product_version != null && responseV3.product_version.toInt() > 0) {
                        dirConfig.updateProductVersion(responseV3.product_version.toInt())
                    }
                    updateProgress(CheckupdateInfo(responseV3.product_version.toInt(), productId, configKeys, cvtItemList2List(responseV3.item), 100))
                    return
                }

                // A non-positive product version rejects the batch: items offered a non-positive
                // version are reported as unavailable (code -2), and the method returns without a
                // progress update of its own.
                if (responseV3.product_version == null || responseV3.product_version.toInt() <= 0) {
                    //keyVersion 可能为0 表示无更新项 , 或者对应的版本不存在
                    print("unavailable checkUpdate Request, maxVersion is 0", "Request")
                    val itemList = responseV3.item
                    if (null != itemList) {
                        val checkLastList = ArrayList<UpdateConfigItem>()
                        for (configItem in itemList) {
                            if (configItem.version!!.toInt() <= 0) {
                                checkLastList.add(configItem)
                            }
                        }
                        for (configItem in checkLastList) {
                            callOnItemUnavailable(configItem.config_code, configItem.type)
                        }
                    }
                    return
                }

                // Progress 4 marks the start of downloads; the loader then reports at least 5 per
                // item.
                updateProgress(CheckupdateInfo(responseV3.product_version.toInt(), productId, configKeys, cvtItemList2List(responseV3.item), 4),
                        ConfigVersionInfo("noneedupdate", -1, 0, 0, 0))

                // 同步 版本号 到本地
                networkChangeCodes.clear()
                // networkChangeCodes is cleared just before, so only marks from this batch count.
                val result = loadAllUpdateSourceV3(configKeys, context, responseV3.item, productId, responseV3)

                // The product version is saved only when every download succeeded; after a partial
                // failure the stored product version keeps its earlier value.
                if (result) {
                    //全部配置项更新成功
                    dirConfig.updateProductVersion(responseV3.product_version.toInt())
                    // State -1 marks a fully successful batch.
                    dirConfig.netWorkChangeState = -1
                    updateProgress(CheckupdateInfo(responseV3.product_version.toInt(), productId, configKeys, cvtItemList2List(responseV3.item), 100),
                            ConfigVersionInfo("updatefinish",-1, 0, 0, 0))
                    //单次任务执行成功， 利用策略延长下次任务执行时间
                    iRetryPolicy.onRetrySuccess()
                } else {
                    //存在配置项更新失败
                    if (networkChangeCodes.contains(1)) {
                        // State 1 means some failure was tied to Wi-Fi; any other failure gives 0.
                        dirConfig.netWorkChangeState = 1
                    } else {
                        dirConfig.netWorkChangeState = 0
                    }
                    // The retry policy counts the failure unless state is 1 and
                    // netWorkChangeSettingState is true. Example: a Wi-Fi-only item refused on
                    // mobile data, with that setting on, is not counted.
                    if (dirConfig.netWorkChangeState != 1 || !dirConfig.netWorkChangeSettingState) {
                        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
                    }
                }

                // Runs after both the success and the failure branch, but not after the early
                // returns.
                dirConfig.clearOtherConditionsConfig()
            } else {
                print("business forbid network using !")
                controller.updateProgress(100)
            }
        } catch (t: Throwable) {
            // An exception still sends a noneedupdate progress event, then hands the throwable to
            // iLogic, with an empty message when it has none.
            updateProgress(CheckupdateInfo(configKeys, 100), ConfigVersionInfo("noneedupdate", -1, 0, 0, 0))
            print("checkUpdateRequest failed exist exception !", "Request")
            iLogic.onUnexpectedException(t.message ?: "", t)
        } finally {
            print("checkUpdateRequest end !")
            controller.updateProgress(100)
            // Releases the codes that filterConfigKey reserved for this cycle, whichever branch
            // ran.
            configKeysMgr.clearConfigKey(configKeys)
        }
    }

    /**
     * 调用配置加载/后台更新状态
     *
     * @param configId   配置id
     * @param configType 配置类型
     * @param version    配置版本号
     */
    fun callConfigItemLoaded(configId: String, configType: Int, version: Int) {
        // Removal happens under the same lock the loaders use when adding; remove drops only the
        // first matching entry.
        synchronized(lock) {
            if (loadingList.contains(configId)) {
                loadingList.remove(configId)
            }
        }
    }

    /**
     * 清除 list集合
     */
    fun clear() {
        // Resets only the loading and claim sets; checkModuleListTimeOut and networkChangeCodes
        // keep their values, and no lock is taken.
        loadingList.clear()
        isCheckingModuleList.clear()
    }

    /**
     * 下载配置项 后台逻辑过的
     *
     * @param context          上下文
     * @param configItem       配置项
     * @param checkUpdateReply app。v5检查更新回复体
     * @return
     */
    private fun downloadConfigV3(context: Context, configItem: UpdateConfigItem, checkUpdateReply: CheckUpdateConfigResponse): Boolean {
        // The network type is read once, before the Wi-Fi check, and compared with the string
        // "WIFI".
        val nowNetworkType = DeviceInfo.getNetworkType(context)
        var downloadSuccess = true
        // The stat object collects step, error and success for this item; the finally block reads
        // it, not sourceDownRet, to decide the outcome.
        val stat = iLogic.newStat(configItem)
        val tag = "Down[" + configItem.config_code + "]"

        print("检查网络状态: 当前为「" + (if (configItem.download_under_wifi == null || configItem.download_under_wifi.toInt() != 1)
            "有网络均可下载" else "仅Wifi下载") + '」', tag)
        //只要有网络就可下载：
        // 对所有不配置者可下载字段的模块，默认按有网络均可下载处理，按原来的逻辑共同列表响应
        if (configItem.download_under_wifi == null || configItem.download_under_wifi.toInt() != 1 || nowNetworkType == "WIFI") {
            try {
                // Inline content is processed locally by ContentHandleCloudTask; otherwise
                // NetSourceDownCloudTask fetches the file, with the retry policy's retryTime as
                // its retry count.
                val sourceDownRet: SourceDownRet? = if (configItem.content != null) {
                    // 处理离线包
                    ContentHandleCloudTask(dirConfig, stat, configItem, signatureKey).execute()
                } else {
                    // 处理在线包
                    NetSourceDownCloudTask(
                        dirConfig, httpClient, stat,
                        configItem, signatureKey,
                        iRetryPolicy.retryTime.toInt()
                    ).execute()
                }
                // A null result fails the assertion, and the exception is recorded in stat by the
                // catch below.
                if (sourceDownRet!!.isDataValid) {
                    print("配置项 [" + sourceDownRet.updateConfig?.configId + "]下载校验成功，文件目录为: " + sourceDownRet.tempConfigFile, tag)
                    // Type 2 goes to the file task, 1 to the database task, 3 to the plugin task;
                    // any other type is only logged, and stat alone decides success.
                    if (configItem.type != null && configItem.type.toInt() == 2) {
                        print("解压配置项["+sourceDownRet.updateConfig?.configId+"] 并存放至文件目录", tag)
                        FileHandleCloudTask(dirConfig, sourceDownRet, stat).execute()
                    } else if (configItem.type != null && configItem.type.toInt() == 1) {
                        print("解压配置项[" + sourceDownRet.updateConfig?.configId + "] 并存放至 数据库", tag)
                        DatabaseHandleCloudTask(dirConfig, sourceDownRet, stat).execute()
                    } else if (configItem.type != null && configItem.type.toInt() == 3){
                        print("解压配置项[" + sourceDownRet.updateConfig?.configId + "] 存放至插件包目录", tag)
                        PluginFileHandlerCloudTask(dirConfig, sourceDownRet, stat).execute()
                    } else {
                        print("未知的配置项" + sourceDownRet.updateConfig?.configId + "]，解压失败", tag)
                    }
                } else {
                    print("配置项 [" + sourceDownRet.updateConfig?.configId + "] 下载失败...", tag)
                }
            } catch (t: Throwable) {
                // Exceptions are kept in stat and not rethrown, so one item's failure does not
                // stop the rest of the batch.
                stat.onException(t)
            } finally {
                // The failure is reported to both the state listener and the update listener, with
                // stat.taskStep as the code.
                if (!stat.isSuccess) {
                    stateListener.onConfigLoadFailed(configItem.type.toInt(), configItem.config_code,
                            stat.taskStep, IllegalStateException("下载失败异常配置项：" + configItem.config_code
                            + ", 错误信息 ：message-> " + stat.errorMessage))
                    // The reported config version is config_version when version is positive, else
                    // version itself. Example: version 7 with config_version 12 reports 12;
                    // version -1 reports -1.
                    controller.innerConfigUpdateListener.onConfigUpdateFailed(
                            ConfigVersionInfo(
                                    configItem.config_code,
                                    configItem.type.toInt(),
                                    configItem.version.toInt(),
                                    if (configItem.version.toInt() > 0) configItem.config_version.toInt() else configItem.version.toInt(),
                                    checkUpdateReply.product_version.toInt(), "下载失败异常配置项：" + configItem.config_code
                                    + ", 错误信息 ：message-> " + stat.errorMessage))
                    // This false is what loadAllUpdateSourceV3 combines into the batch result.
                    downloadSuccess = false
                    // The network is read again after the failure: UNKNOWN adds mark 0, and Wi-Fi
                    // with a Wi-Fi-only item adds mark 1.
                    val pingNetworkType = DeviceInfo.getNetworkType(context)
                    print("cloudConfig:[" + configItem.config_code + "].... 下载失败了,当前网络状态：" + pingNetworkType, tag)
                    if (pingNetworkType == "UNKNOWN") {
                        networkChangeCodes.add(0)
                    }
                    if (pingNetworkType == "WIFI" && configItem.download_under_wifi != null && configItem.download_under_wifi.toInt() == 1) {
                        networkChangeCodes.add(1)
                    }
                } else {
                    print("cloudConfig:[" + configItem.config_code + "].... 下载成功了, 更新configcode:" + configItem.config_code + "的config_max_version:" + configItem.version, tag)
                    // On success the stored max version takes the same derived value that is
                    // reported to the update listener.
                    dirConfig.updateConfigMaxVersion(configItem.config_code, if (configItem.version.toInt() > 0) configItem.config_version.toInt() else configItem.version.toInt())
                    controller.innerConfigUpdateListener.onConfigUpdateAfter(
                            ConfigVersionInfo(
                                    configItem.config_code,
                                    configItem.type.toInt(),
                                    configItem.version.toInt(),
                                    if (configItem.version.toInt() > 0) configItem.config_version.toInt() else configItem.version.toInt(),
                                    checkUpdateReply.product_version.toInt()
                            )
                    )
                }
                // The stat map is sent as a custom event after both outcomes, but only when toMap
                // returns non-null.
                val map = stat.toMap(context)
                map?.let {
                    iLogic.recordCustomEvent(context, "10010", "10011", it)
                }
            }
        } else {
            // A refused Wi-Fi-only item adds mark 1 and step -12 and is reported to both
            // listeners; this path records no stat event.
            val forbidDownStr = "当前设备网络类型 [" + nowNetworkType + "] 与下载配置项：" + configItem.config_code +
                    " 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络..."
            networkChangeCodes.add(1)
            stat.taskStep = -12
            stateListener.onConfigLoadFailed(configItem.type.toInt(), configItem.config_code, stat.taskStep, IllegalStateException(forbidDownStr))
            controller.innerConfigUpdateListener.onConfigUpdateFailed(
                ConfigVersionInfo(
                    configItem.config_code,
                    configItem.type.toInt(),
                    configItem.version.toInt(),
                    if (configItem.version.toInt() > 0) configItem.config_version.toInt() else configItem.version.toInt(),
                    checkUpdateReply.product_version.toInt(), forbidDownStr)
            )
            downloadSuccess = false
        }
        return downloadSuccess
    }

    /**
     * 检查更新服务逻辑》
     * check all configs Update Request
     *
     * @param context  可用的 app context
     * @param productId Configs 标示
     * @param keyOrigList 配置Configs 项
     * @param sync 强制 同步
     * @param syncConfig 是否触发kit检查更新
     */
    fun requestUpdateConfigs(context: Context, productId: String, keyOrigList: List<String>, sync : Boolean = true, syncConfig : Boolean = true): Boolean {
        // All work runs on the IO scheduler, so the method returns true at once whatever the
        // outcome.
        Scheduler.executeIO {
            var keyList = keyOrigList

            try {
                // extConfigs is appended when not already fully present; plus concatenates, so
                // codes present in both lists appear twice. Any exception keeps the original list.
                if (controller.extConfigs?.isNotEmpty() == true  && !keyList.containsAll(controller.extConfigs!!)) {
                    print("requestUpdateConfigs will checking keyList  $keyList")
                    val keys = keyList.plus(controller.extConfigs!!)

                    keyList = keys
                    print("requestUpdateConfigs will checking keyList  $keyList")
                }
            }catch (t: Throwable){

            }

            // Empty codes are dropped only from the request items; keyList itself, empties
            // included, still goes to filterConfigKey and checkConfigList.
            val eConfigKeys = ArrayList<String>()
            for (configCode in keyList) {
                if (configCode.isNotEmpty()) {
                    eConfigKeys.add(configCode)
                }
            }

            val configList = ArrayList<CheckUpdateConfigItem>(eConfigKeys.size)
            for (configCode in eConfigKeys) {
                // Each request item carries the stored max version as config_version and the
                // stored current version as version.
                val checkUpdateConfigItem= CheckUpdateConfigItem.Builder().apply {
                    config_code = configCode
                    config_version = configMaxVersion(configCode)
                    version = configVersion(configCode)
                }.build()
                configList.add(checkUpdateConfigItem)
            }

            // Without an update URL every item fails with code -101, progress goes to 100 and the
            // task flag is reset; no codes were reserved yet, so none are released.
            if (areaHost.configUpdateUrl.isNullOrEmpty()) {
                stateListener.onNetStateChanged(DeviceInfo.getNetworkType(context))

                callOnItemLoadingFailed(configList)
                controller.updateProgress(100)
                controller.setTaskRunning(AtomicBoolean(false))
                return@executeIO
            }
            //去重
            val keys = configKeysMgr.filterConfigKey(keyList)
            // Nothing left after filterConfigKey ends the run with progress 100 only.
            if (keys == null || keys.isEmpty()) {
                controller.updateProgress(100)
                return@executeIO
            }

            print("requestUpdateConfigs 去重后最终配置列表 $keys")

            // In kit mode a full server check runs only when kit mode is not forced and some
            // needed code is missing locally; otherwise the codes are synced from the kit.
            if (controller.kitHelper.canUseKitMode()) {
                print("requestUpdateConfigs 优先kit模式获取配置 ... ...")
                print("requestUpdateConfigs will checking configList  $configList")
                print("requestUpdateConfigs will checking productId  $productId")
                print("requestUpdateConfigs will checking keyList  $keys")
                if (sdkCheckUpdate() && !checkConfigList(keyList)) {
                    print("requestUpdateConfigs kit模式中检查业务需要的配置列表中本地无缓存 ... ...")
                    // This branch passes keyList, not the filtered keys, so the finally block in
                    // doCheckUpdateV3 releases keyList.
                    doCheckUpdateV3(context, configList, productId, keyList)
                } else {
                    print("requestUpdateConfigs kit模式本地都存在产品${productId}配置列表${keys},仅kit同步")
                    syncRemoteKitConfigs(context, productId, keys, configList)
                }
                // The kit's own check is triggered after either branch, on request.
                if (syncConfig){
                    controller.kitHelper.checkUpdate()
                }
            } else {
                print("requestUpdateConfigs 优先SDK模式获取配置 $sync... ...")
                // With sync false in SDK mode, nothing is requested. The keys reserved by
                // filterConfigKey are then released here.
                if (sync){
                    doCheckUpdateV3(context, configList, productId, keys)
                } else {
                    configKeysMgr.clearConfigKey(keys)
                }
            }

            // The flag is reset here even though a kit sync may still be waiting for its callback.
            controller.setTaskRunning(AtomicBoolean(false))
        }
        return true
    }

    /**
     * kit 测试模式下转换的支持能力
     */
    private fun sdkCheckUpdate() : Boolean{
        // True whenever kit mode is not forced, which lets a missing local code fall back to a
        // server check.
        val isForceKitMode = controller.kitHelper.isForceKitMode()

        print("isForceKitMode $isForceKitMode")
        return !isForceKitMode

    }

    /**
     * 同步kit的配置至sdk保持条件一致
     */
    fun syncRemoteKitConfigs(context: Context, productId: String, keyList: List<String>,
                             checkUpdateList: List<CheckUpdateConfigItem>){
        try {
            // A null condition releases the codes at once; otherwise they are released inside the
            // callback.
            val conditionToJson = controller.kitHelper.convConditionToJson(keyList, productId)
            if (conditionToJson != null) {
                // The request is asynchronous, so the callback, its progress event and its key
                // release run after this method has returned.
                KitSdk.getConfigData(context, conditionToJson, object : DataCallback<ConfigIpcResponse> {
                    override fun callback(result: ConfigIpcResponse?) {
                        val tag = "syncRemoteKitConfigs will checking keyList : $keyList"
                        print(tag)
                        print("syncRemoteKitConfigs will checking result : $result")
                        // Kit results are converted only for the requested codes.
                        val itemList = result?.let { controller.kitHelper.convKitItems(it, keyList) }
                        print("syncRemoteKitConfigs will checking itemList : $itemList")
                        if (itemList != null && itemList.isNotEmpty()) {
                            print("syncRemoteKitConfigs 开始加载kit模式下的配置 : $itemList")
                            // The product version is saved only when every kit item that needed
                            // loading succeeded.
                            if (loadAllKitSource(keyList, context, itemList, productId, result?.productMaxVersion!!.toInt())) {
                                //加载 配置template成功后
                                result?.productMaxVersion?.let { dirConfig.updateProductVersion(it.toInt()) }
                            }
                        }

                        try {
                            // A final updatefinish progress event at 100 is sent even when nothing
                            // was loaded; its exceptions are swallowed so the key release below
                            // still runs.
                            updateProgress(
                                CheckupdateInfo(
                                    dirConfig.productVersion(),
                                    productId,
                                    keyList,
                                    keyList,
                                    100
                                ),
                                ConfigVersionInfo("updatefinish", -1, 0, 0, 0)
                            )
                        }catch (t : Throwable){

                        }

                        configKeysMgr.clearConfigKey(keyList)
                    }

                })
            } else {
                configKeysMgr.clearConfigKey(keyList)
            }

            // Strategy sync is requested right after the data request is sent, without waiting for
            // the callback.
            controller.kitHelper.syncStrategyConfig()
        }catch (t: Throwable){
            // A failure to start the sync is only logged.
            print("syncRemoteKitConfigs 发起同步失败")
        }

    }

    /**
     * 加载kit 配置项
     *
     * @param context     上下文
     * @param updateList  req 中筛选出来的更新配置项列表
     * @param productId   产品id
     * @return
     */
    private fun loadAllKitSource(keyList: List<String>,  context: Context, updateList: List<RemoteKitItem>, productId: String,   productMaxVersion: Int): Boolean {
        // Only the download branch changes result; existing, removed and disabled items leave it
        // true.
        var result = true
        val size = updateList.size
        var index = 0
        for (configItem in updateList) {
            // A missing version counts as 0 and takes the disabled branch.
            val itemVersion = configItem.updateConfigItem?.version?:0
            val configCode = configItem.updateConfigItem?.config_code
            // The code is asserted non-null before the local version lookup.
            val currentConfigVersion = configVersion(configCode!!)
            print("loadAllKitSource config code : ${configItem.updateConfigItem?.config_code}")
            print("loadAllKitSource local configCacheVersion : $currentConfigVersion")
            print("loadAllKitSource kit : ${configItem.updateConfigItem?.config_version}")
            index++
            if (itemVersion > 0) {
                // Equal versions without content are reported as existing. Example: local 5,
                // offered 5 and no content gives -5; with content it falls through to a load.
                // Local 6 against offered 5 gives -8 for type 3 and -5 otherwise.
                if (currentConfigVersion == itemVersion && configItem.updateConfigItem?.content == null) {
                    //版本相等 内容为空的情况
                    configItem.updateConfigItem?.let { callOnItemExistsV3(it) }
                } else if (currentConfigVersion > itemVersion) {
                    //见检查更新配置项 小于等于 本地读取的配置考虑更新 否则就需要把高于请求的配置项 需要删除并进行配置条件生效情况通知
                    if (configItem.updateConfigItem?.type != null && configItem.updateConfigItem?.type!!.toInt() == 3) {
                        callOnItemDeleteAndEmergenceV3(
                            configItem.updateConfigItem!!,
                            currentConfigVersion
                        )
                    } else {
                        configItem.updateConfigItem?.let { callOnItemExistsV3(it) }
                    }
                } else {
                    // New item: announced with onConfigNewVersion, added to loadingList under
                    // lock, then loaded from the kit.
                    print("start download ConfigItem: $configItem", "Down[${configItem.updateConfigItem!!.config_code}]")
                    stateListener.onConfigNewVersion(configItem.updateConfigItem?.type!!.toInt(),
                        configItem.updateConfigItem?.config_code!!, itemVersion)
                    synchronized(lock) {
                        loadingList.add(configItem.updateConfigItem!!.config_code!!)
                    }
                    // and is not short-circuit, so later items are still loaded after an earlier
                    // failure.
                    result = result and loadKitConfig(context, configItem, productMaxVersion)
                }
            } else if (itemVersion == -1) {
                // Version -1 withdraws the item: type 3 is reported at once, other types have
                // their local file removed.
                if (configItem.updateConfigItem?.type != null && configItem.updateConfigItem?.type!!.toInt() == 3) {
                    callOnItemDeleteAndEmergenceV3(
                        configItem.updateConfigItem!!,
                        currentConfigVersion
                    )
                } else {
                    //filePath 需要根据type读取， 所以根据filepath获取file， 需要遍历几种type，目前应该只有 type 1， 2
                    val moduleCode = configItem.updateConfigItem?.config_code!!
                    // When type is null the type is found by probing the database path (type 1)
                    // first, then the file path (type 2); if neither exists it stays 3.
                    var currentType = 3
                    if (configItem.updateConfigItem?.type == null) {
                        val dbFilePath = dirConfig
                            .filePath(moduleCode, configVersion(moduleCode), 1)
                        val dbFile = File(dbFilePath)
                        if (dbFile.exists()) {
                            currentType = 1
                        } else {
                            val fileFilePath = dirConfig
                                .filePath(moduleCode, configVersion(moduleCode), 2)
                            val fileFile = File(fileFilePath)
                            if (fileFile.exists()) {
                                currentType = 2
                            }
                        }
                    } else {
                        currentType = configItem.updateConfigItem?.type!!
                    }
                    val localPath =
                        dirConfig.filePath(moduleCode, configVersion(moduleCode), currentType)
                    val localConfig = File(localPath)
                    if (localConfig.exists()) {
                        // The local file is cleared and the listener gets the kit's updateConfig
                        // with the removed path.
                        dirConfig.clearConfig(moduleCode, currentType, localConfig)
                        print("start delete local ConfigItem: $localConfig",  "Clean")
                        // sourceDownRet is asserted here, so a -1 kit item without it throws out
                        // of the loop.
                        val updateConfig = configItem.sourceDownRet!!.updateConfig
                        if (updateConfig != null){
                            stateListener.onConfigUpdated(updateConfig, localConfig.path)
                        }

                    } else {
                        // No local file for a withdrawn item is reported as -8 with the offered
                        // version, -1.
                        print("unavailable module was found $moduleCode", "Clean")
                        configItem.updateConfigItem?.let { callOnItemDeleteAndEmergenceV3(it,
                            itemVersion
                        ) }
                    }
                }
            } else if (itemVersion == -2) {
                // Version -2 is reported as unavailable with type 0.
                callOnItemUnavailable(configItem.updateConfigItem!!.config_code!!, 0)
            } else if (itemVersion == 0) {
                // Version 0 is reported with code -3 and type 0.
                val errorStr = "后台已停用配置，配置项code [" + configItem.updateConfigItem!!.config_code!! + "]，请检查对应配置项是否正确！！"
                logger.w("DataSource", errorStr)
                stateListener.onConfigLoadFailed(0, configItem.updateConfigItem?.config_code!!,
                    -3, IllegalArgumentException(errorStr))
            }

            // 进度 float x100
            var percent = index.toFloat() / size * 100
            // Percent is index over list size, clamped to 5..99 so 100 stays for the final event.
            // Example: 4 items give 25, 50, 75, then 99; with 30 items the first gives 3.3, raised
            // to 5.
            if (percent < 5) {
                percent = 5.0f
            }
            if (percent >= 100.0f) {
                percent = 99.0f
            }
            try {
                print("start update progress percent : $percent", "Down[" + configItem.updateConfigItem?.config_code + "]")
                // Errors while building progress info, such as a null type or version, are logged
                // and the loop goes on.
                updateProgress(
                    CheckupdateInfo(
                        productMaxVersion,
                        productId,
                        keyList,
                        cvtReItemList2List(updateList),
                        percent.toInt()
                    ),
                    ConfigVersionInfo(
                        configItem.updateConfigItem?.config_code!!,
                        configItem.updateConfigItem?.type!!.toInt(),
                        configItem.updateConfigItem!!.version!!.toInt(),
                        if (configItem.updateConfigItem!!.version?.toInt()!! > 0) configItem.updateConfigItem!!.config_version!!.toInt() else configItem.updateConfigItem!!.version!!.toInt(),
                        productMaxVersion
                    )
                )
            } catch (t: Throwable) {
                print("start update progress throwable : $t", "Down[" + configItem.updateConfigItem?.config_code + "]")
            }
        }

        // The last check time is saved under productId plus "-lastCheckUpdateTime" only after full
        // success.
        if (result) {
            val currentTimeMillis = System.currentTimeMillis()
            controller.discreteTimeManager.updateLastCheckUpdateTimeWithSP(productId + "-lastCheckUpdateTime", currentTimeMillis)
        }
        return result
    }

    /**
     * 加载升级配置项
     *
     * @param context     上下文
     * @param updateList  req 中筛选出来的更新配置项列表
     * @param productId   产品id
     * @param respV5      Json
     * @return
     */
    private fun loadAllUpdateSourceV3(keyList: List<String>, context: Context, updateList: List<UpdateConfigItem>, productId: String, respV5: CheckUpdateConfigResponse): Boolean {
        var result = true
        val size = updateList.size
        var index = 0

        // Items with a null version are skipped; they do not advance index while size still counts
        // them, so percent can stop short. Example: 4 items with one skipped peak at 75.
        val updateItems = ArrayList<UpdateConfigItem>()
        for (configItem in updateList) {
            try {
                requireNotNull(configItem.version)
            } catch (throwable: Throwable) {
                continue
            }
            updateItems.add(configItem)
        }

        for (updateItem in updateItems) {
            val tempConfigVersion: Int
            val currentConfigVersion: Int
            try {
                // currentConfigVersion is read before a non-positive offered version overwrites
                // both stored versions; the later filePath lookups call configVersion again after
                // that overwrite.
                tempConfigVersion = updateItem.version?:0
                currentConfigVersion = configVersion(updateItem.config_code)
                if (tempConfigVersion <= 0) {
                    dirConfig.updateConfigMaxVersion(updateItem.config_code, updateItem.version.toInt())
                    dirConfig.updateConfigVersion(updateItem.config_code, updateItem.version.toInt())
                }
            } catch (ignored: Throwable) {
                // Any exception skips the item without counting it toward progress.
                continue
            }
            index++
            val configCode = updateItem.config_code

            if (tempConfigVersion > 0) {
                // Same decision as in loadAllKitSource: equal versions without content exist, a
                // higher local version means -8 for type 3 and -5 otherwise, and anything else is
                // downloaded.
                if (currentConfigVersion == tempConfigVersion && updateItem.content == null) {
                    //版本相等 内容为空的情况
                    callOnItemExistsV3(updateItem)
                } else if (currentConfigVersion > tempConfigVersion) {
                    //见检查更新配置项 小于等于 本地读取的配置考虑更新 否则就需要把高于请求的配置项 需要删除并进行配置条件生效情况通知
                    if (updateItem.type != null && updateItem.type.toInt() == 3) {
                        callOnItemDeleteAndEmergenceV3(updateItem, currentConfigVersion)
                    } else {
                        callOnItemExistsV3(updateItem)
                    }
                } else {
                    // The item is logged through printHostDesensitize.
                    print("start download ConfigItem: " + printHostDesensitize(updateItem),
                            "Down[${updateItem.config_code}]")
                    stateListener.onConfigNewVersion(updateItem.type!!.toInt(), updateItem.config_code,
                            tempConfigVersion)
                    synchronized(lock) {
                        loadingList.add(updateItem.config_code)
                    }
                    // and is not short-circuit, so every new item is downloaded even after an
                    // earlier failure.
                    result = result and downloadConfigV3(context, updateItem, respV5)
                }
            } else if (tempConfigVersion == -1) {
                if (updateItem.type != null && updateItem.type.toInt() == 3) {
                    callOnItemDeleteAndEmergenceV3(updateItem, currentConfigVersion)
                } else {
                    //filePath 需要根据type读取， 所以根据filepath获取file， 需要遍历几种type，目前应该只有 type 1， 2
                    var currentType = 3
                    // A null type is probed as database (1), then file (2); if neither file exists
                    // the type stays 3.
                    if (updateItem.type == null) {
                        val dbFilePath = dirConfig
                            .filePath(configCode, configVersion(configCode), 1)
                        val dbFile = File(dbFilePath)
                        if (dbFile.exists()) {
                            currentType = 1
                        } else {
                            val fileFilePath = dirConfig
                                    .filePath(configCode, configVersion(configCode), 2)
                            val fileFile = File(fileFilePath)
                            if (fileFile.exists()) {
                                currentType = 2
                            }
                        }
                    } else {
                        currentType = updateItem.type.toInt()
                    }
                    val localPath = dirConfig
                            .filePath(configCode, configVersion(configCode), currentType)
                    val localConfig = File(localPath)
                    if (localConfig.exists()) {
                        // The local copy is cleared and onConfigUpdated gets the type, code, the
                        // -1 version and the removed path.
                        dirConfig.clearConfig(configCode, currentType, localConfig)
                        print("start delete local ConfigItem: $localConfig", "Clean")
                        stateListener.onConfigUpdated(currentType, updateItem.config_code,
                                tempConfigVersion, localConfig.path)
                    } else {
                        print("unavailable module was found $configCode", "Clean")
                        // With no local file the withdrawal is reported as -8 with the offered -1.
                        callOnItemDeleteAndEmergenceV3(updateItem, tempConfigVersion)
                    }
                }
            } else if (tempConfigVersion == -2) {
                // Version -2 is reported as unavailable with the item's own type.
                callOnItemUnavailable(updateItem.config_code, updateItem.type)
            } else if (tempConfigVersion == 0) {
                val errorStr = "后台已停用配置，配置项code [" + updateItem.config_code + "]，请检查对应配置项是否正确！！"
                logger.w("DataSource", errorStr)

                // Version 0 is reported with code -3, the type falling back to 0.
                stateListener.onConfigLoadFailed(updateItem.type?.toInt() ?: 0, updateItem.config_code,
                    -3, IllegalArgumentException(errorStr))
            }

            // 进度 float x100
            var percent = index.toFloat() / size * 100
            // Same clamp as in the kit loader: percent stays within 5..99 during the loop.
            if (percent < 5) {
                percent = 5.0f
            }
            if (percent >= 100.0f) {
                percent = 99.0f
            }
            try {
                print("start update progress percent : $percent", "Down[" + updateItem.config_code + "]")
                // The updated-code list comes from the whole response, skipped items included.
                updateProgress(CheckupdateInfo(respV5.product_version.toInt(), productId, keyList,
                        cvtItemList2List(respV5.item), percent.toInt()),
                    ConfigVersionInfo(
                        updateItem.config_code,
                    updateItem.type?.toInt() ?: 0,
                    updateItem.version!!.toInt(),
                    if (updateItem.version!!.toInt() > 0)updateItem.config_version!!.toInt() else updateItem.version!!.toInt(),
                    respV5.product_version.toInt())
                )
            } catch (t: Throwable) {
                print("start update progress throwable : $t", "Down[" + updateItem.config_code + "]")
            }
        }

        // The last check time is saved only when no download failed.
        if (result) {
            val currentTimeMillis = System.currentTimeMillis()
            controller.discreteTimeManager.updateLastCheckUpdateTimeWithSP(productId + "-lastCheckUpdateTime", currentTimeMillis)
        }
        return result
    }

    /**
     * kit加载配置
     */
    private fun loadKitConfig(
        context: Context, item: RemoteKitItem,
        version: Int
    ): Boolean {
        var result = true
        // Without an updateConfigItem there is no stat, so no failure is reported and the result
        // stays true unless an exception occurs.
        val stat = item.updateConfigItem?.let { iLogic.newStat(it) }

        val tag = "KitLoad[${item.updateConfigItem?.config_code}]"
        try {
            val sourceDownRet = item.sourceDownRet
            if (sourceDownRet != null) {
                print("解压配置项00[" + sourceDownRet.updateConfig?.configId + "] 并存放至 数据库", tag)
            }
            print("解压配置项tempConfigFile : [" + sourceDownRet?.tempConfigFile + "] 并存放至 数据库", tag)


            print("配置项downloadRet :  [" + sourceDownRet + "]", tag)
            print("配置项downloadRet kit文件路径:  [" + sourceDownRet?.tempConfigFile + "]", tag)

            // Without inline content the kit file must pass the signature check and is replaced by
            // its payload copy; with content it is copied as it is.
            if (sourceDownRet?.updateConfig?.content.isNullOrEmpty()){
                if (sourceDownRet != null) {
                    val checkAndCopyFile = checkAndCopyFile(sourceDownRet.tempConfigFile,
                        sourceDownRet.updateConfig?.configId )
                    sourceDownRet.tempConfigFile = checkAndCopyFile
                }
            }else{
                sourceDownRet?.let {
                    it.tempConfigFile = copyKitToLocal(it.tempConfigFile, it.updateConfig)
                }
            }

            // An empty path is only logged here; isDataValid below decides whether handling goes
            // on.
            if (sourceDownRet?.tempConfigFile.isNullOrEmpty()){
                print("校验配置文件结果 :  [" + sourceDownRet?.tempConfigFile+"] 失败", tag)
            }

            if (sourceDownRet != null && sourceDownRet.isDataValid) {
                print("配置项 [" + sourceDownRet.updateConfig?.configId + "]下载校验成功，文件目录为: " + sourceDownRet.tempConfigFile, tag)
                print("配置项downloadRet :  [" + sourceDownRet + "]", tag)
                // The same type dispatch as downloadConfigV3: 2 file, 1 database, 3 plugin, others
                // only logged.
                if (item.updateConfigItem?.type != null && item.updateConfigItem?.type!!.toInt() == 2) {
                    print("开始解压配置项[" + sourceDownRet.updateConfig?.configId + "] 并存放至文件目录", tag)
                    FileHandleCloudTask(dirConfig, sourceDownRet, stat).execute()
                } else if (item.updateConfigItem?.type != null && item.updateConfigItem?.type!!.toInt() == 1) {
                    print("开始解压配置项[" + sourceDownRet.updateConfig?.configId + "] 并存放至 数据库", tag)
                    print("开始解压配置项tempConfigFile+[" + sourceDownRet.tempConfigFile + "] 并存放至 数据库", tag)
                    DatabaseHandleCloudTask(dirConfig, sourceDownRet, stat).execute()
                } else if (item.updateConfigItem?.type != null && item.updateConfigItem?.type!!.toInt() == 3) {
                    print("开始解压配置项[" + sourceDownRet.updateConfig?.configId + "] 存放至插件包目录", tag)
                    PluginFileHandlerCloudTask(dirConfig, sourceDownRet, stat).execute()
                } else {
                    print("未知的配置项" + sourceDownRet.updateConfig?.configId + "]，解压失败", tag)
                }
            } else if (sourceDownRet != null) {
                print("配置项 [" + sourceDownRet.updateConfig?.configId + "] 下载失败...", tag)
            }
        } catch (t: Throwable) {
            // An exception is recorded in stat when there is one and always makes the result
            // false.
            stat?.onException(t)
            result = false
        } finally {
            if (stat != null) {
                // Unlike downloadConfigV3, a kit failure is reported only to the state listener
                // and not as an update failure.
                if (!stat.isSuccess) {
                    stateListener.onConfigLoadFailed(
                        item.updateConfigItem?.type!!.toInt(),
                        item.updateConfigItem?.config_code!!,
                        stat.taskStep, IllegalStateException(
                            "下载失败异常配置项：" + item.updateConfigItem?.config_code + ", 错误信息 ：message-> " + stat.errorMessage
                        )
                    )
                    result = false
                } else {
                    // The stored max version gets config_version when version is positive, else
                    // version; the reported product version is the kit's productMaxVersion.
                    dirConfig.updateConfigMaxVersion(
                        item.updateConfigItem!!.config_code,
                        if (item.updateConfigItem!!.version.toInt() > 0) item.updateConfigItem!!.config_version.toInt() else item.updateConfigItem!!.version.toInt()
                    )
                    controller.innerConfigUpdateListener.onConfigUpdateAfter(
                        ConfigVersionInfo(
                            item.updateConfigItem!!.config_code,
                            item.updateConfigItem!!.type!!.toInt(),
                            item.updateConfigItem!!.version!!.toInt(),if (item.updateConfigItem!!.version!!.toInt() > 0) item.updateConfigItem!!.config_version!!.toInt() else item.updateConfigItem!!.version!!.toInt(), version
                        )
                    )
                }
            }

            if (stat != null) {
                // The stat event is recorded for both outcomes when a map is produced.
                val map = stat.toMap(context)
                if (map != null) {
                    iLogic.recordCustomEvent(context, "10010", "10011", map)
                }
            }
        }
        return result
    }

    /**
     * This member print is used instead of kotlin.io.print inside the class, so every print call
     * here goes to the controller logger at debug level. The first argument is the message and the
     * second is the log tag.
     */
    private fun print(tag: Any?, tag2: String = "DataSource"){
        logger.d(tag2, tag.toString())
    }

    /**
     * Without an explicit version info a ConfigVersionInfo(false, "") is sent; nothing is sent
     * when the update listener is null.
     */
    private fun updateProgress(checkupdateInfo: CheckupdateInfo,
                               configVersionInfo: ConfigVersionInfo= ConfigVersionInfo(false,"")) {
        controller.let {
            if (it.innerConfigUpdateListener != null) {
                it.innerConfigUpdateListener.onConfigUpdateProgress(checkupdateInfo,configVersionInfo)
            }
        }
    }
}
