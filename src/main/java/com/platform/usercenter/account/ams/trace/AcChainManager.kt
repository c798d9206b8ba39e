/*
 * Collects trace chains for in-progress operations keyed by traceId and batches finished chains
 * for upload to a log endpoint. Callers create a chain with getOrCreateChain, append spans through
 * addTrace, and close it with finishChain, which passes it to a background thread. There it is
 * merged with chains restored from storage, trimmed to the newest entries, and then either
 * uploaded or persisted. shouldUpload gates uploads by a force flag, batch size, a 12-hour
 * interval and a daily failure cap, and uploadChains updates the timing and failure state that
 * shouldUpload reads. setTraceStorage must be called first; without it, persistence is skipped
 * through null-safe calls and timing state does not survive restarts.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context
import app.account.api.LogUploadApi
import com.platform.usercenter.common.net.AcNetworkBase
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.common.util.ApkInstallerDefaults
import com.platform.usercenter.common.util.HexDigestUtils
import kotlin.random.Random
import storage.ServiceInfo2

object AcChainManager {

    const val TAG = "AcChainManager"

    /***在内存中的maxChainCount条件**/
    const val UPLOAD_THRESHOLD = 10
    /**
     * Upper bound after which trimChainList drops the oldest chains; a list of 32 loses its first
     * 2.
     */
    const val MAX_CHAIN_SIZE = 30           // 缓存[10,30)

    /***上传间隔*/
    const val UPLOAD_INTERVAL_MS = 12 * 60 * 60 * 1000L  // 12 小时，单位 ms
    /**
     * Checked with ">" in shouldUpload, so uploads stop from the sixth recorded failure within a
     * failure window.
     */
    const val MAX_FAIL_COUNT = 5                 // 最大失败次数

    /**缓存到sp中的key*/
    const val KEY_UPLOAD_TIME = "SP_KEY_UPLOAD_TIME"
    const val KEY_UPLOAD_FAIL_TIME = "SP_KEY_UPLOAD_FAIL_TIME"
    const val KEY_UPLOAD_FAIL_COUNT = "SP_KEY_UPLOAD_FAIL_COUNT"


    /**
     * 缓存未上传的链路
     */
    val chainList: MutableList<Chain> by lazy { mutableListOf() }

    /**
     * 当前触发的链路
     */
    val currentChainMap: MutableMap<String, Chain> by lazy { mutableMapOf() }

    /*** 本地上传配置相关变量 **/
    private var lastUploadTime: Long = -1   // 上一次上传时间（SP 中缓存）
    /**
     * Marks the start of the current failure window; -1 also means "not yet read from storage",
     * which makes shouldUpload reload the failure fields.
     */
    private var lastFailTime: Long = -1L    // 上一次上传失败时间，首次失败时取当前时间
    private var failCount: Long = 0L   // 失败次数

    //本地存储
    private var traceStorage: ServiceInfo2? = null

    /**
     * 添加 trace
     */
    @JvmStatic
    fun addTrace(
        traceId: String?,
        context: Context,
        map: MutableMap<String, Any>,
        startMillis: Long,
        endMillis: Long,
        methodId: String,
        eventId: String?,
        requestBody: String?,
        responseBody: String?, result: Boolean? = null
    ) {
        // A null traceId, or one with no open chain, makes this a no-op.
        val chain = getChain(traceId)
        chain?.add(context, map, startMillis, endMillis, methodId, eventId, requestBody, responseBody, result)
    }


    /**
     * Runs on a pool thread via submitChain, so the upload below may block.
     */
    private fun addChainAndUpload(
        chain: Chain,
        forceUpload: Boolean,
        context: Context,
        networkManager: AcNetworkBase
    ) {
        // Restores persisted chains before adding, so the new chain is appended after older ones
        // and trimming removes the oldest.
        loadCachedChains()
        AcLogUtil.s(TAG, "add chain $chain")
        chainList.add(chain)
        trimChainList()

        AcLogUtil.i(TAG, "add chain, size: ${chainList.size}, forceUpload: $forceUpload")
        // On success uploadChains clears memory and storage, so the new chain is not saved
        // separately; on failure it is persisted like a non-uploaded chain.
        if (shouldUpload(context, forceUpload)) {
            //上传成功删除所有的和失败存一个同一个
            uploadChains(networkManager, context) {
                traceStorage?.saveTraceChain(chain)
            }
        } else {
            traceStorage?.saveTraceChain(chain)
        }
    }

    /**
     * chain 上传时机调度 指对存量数据的批量上传工作
     */
    @JvmStatic
    fun scheduleUpload(context: Context, networkManager: AcNetworkBase) {
        // Skips both loading and uploading when tracing is disabled.
        if (!isEnabled()) {
            return
        }
        AcThreadPoolUtils.Companion.execute {
            checkUpload(context, networkManager)
        }
    }

    private fun checkUpload(context: Context, networkManager: AcNetworkBase) {
        loadCachedChains()
        if (shouldUpload(context, false)) {
            AcLogUtil.i(TAG, "checkUpload -> upload")
            // The callback is empty because nothing new was added; cached chains are already in
            // chainList and storage.
            uploadChains(networkManager, context) {
                //nop the chain is in list
            }
        }
    }


    @JvmStatic
    fun finishChain(
        context: Context,
        networkManager: AcNetworkBase,
        traceId: String,
        forceUpload: Boolean
    ) {
        // Removing before submitting means a later addTrace with this traceId finds no chain and
        // is ignored.
        val chain = currentChainMap.remove(traceId)
        chain?.also {
            submitChain(context, networkManager, it, forceUpload)
        }
    }

    @JvmStatic
    fun getOrCreateChain(
        traceId: String,
        businessId: String,
        logParentId: String = TraceNames.DEFAULT_LOG_PARENT_ID
    ): Chain {
        // Returns the existing chain for a repeated traceId, so businessId and logParentId from
        // later calls are ignored.
        var chain = currentChainMap[traceId]
        if (chain == null) {
            chain = Chain(traceId, businessId, logParentId)
            currentChainMap[traceId] = chain
        }
        return chain
    }

    @JvmStatic
    fun getChain(traceId: String?): Chain? {
        return traceId?.let { currentChainMap[traceId] }
    }

    @JvmStatic
    fun removeChain(traceId: String) {
        currentChainMap.remove(traceId)
    }

    fun setTraceStorage(traceStorage: ServiceInfo2) {
        this.traceStorage = traceStorage
    }

    fun submitChain(context: Context, networkManager: AcNetworkBase, chain: Chain, forceUpload: Boolean) {
        // Disabled tracing drops the chain here; finishChain has already removed it from
        // currentChainMap.
        if (!isEnabled()) {
            return
        }
        chain.also {
            AcThreadPoolUtils.Companion.execute(Runnable {
                addChainAndUpload(chain, forceUpload, context, networkManager)
            })
        }
    }

    fun shouldUpload(context: Context, forceUpload: Boolean): Boolean {
        //判断是不要上传到服务器 -> 链路上传的条件
        val now = System.currentTimeMillis()

        //check fail time fail=-1L 首次还未读取
        if (lastFailTime == -1L) {
            traceStorage?.also {
                // Both failure fields are read together, so failCount is restored whenever the
                // window start is unknown.
                lastFailTime = traceStorage?.getTraceConfig(KEY_UPLOAD_FAIL_TIME, -1L) ?: -1L
            }
            traceStorage?.also {
                failCount = traceStorage?.getTraceConfig(KEY_UPLOAD_FAIL_COUNT, 0L) ?: 0L
            }
        }
        // The 24-hour window runs from the first failure, not the latest, because uploadChains
        // sets lastFailTime only when it is -1.
        if (lastFailTime > 0 && now - lastFailTime >= 24 * 60 * 60 * 1000) {
            //一天过后重置
            traceStorage?.removeTraceConfig(KEY_UPLOAD_FAIL_TIME)
            traceStorage?.removeTraceConfig(KEY_UPLOAD_FAIL_COUNT)
            lastFailTime = -1L
            failCount = 0L
        }
        if (failCount > MAX_FAIL_COUNT) {
            AcLogUtil.e(TAG, "failed counts bigger than MAX_FAIL_COUNT_ONE_DAY")
            return false
        }


        // A force flag or more than UPLOAD_THRESHOLD chains (11 or more) skips the interval check.
        if (forceUpload || chainList.size > UPLOAD_THRESHOLD) {
            return true
        }
        //首次lastUploadTime == -1
        if (lastUploadTime == -1L) {
            traceStorage?.also {
                lastUploadTime = traceStorage?.getTraceConfig(KEY_UPLOAD_TIME, -1L) ?: -1L
            }
            // With no stored upload time, the current time is saved, so the first interval-based
            // upload waits 12 hours from this check.
            if (lastUploadTime == -1L) {
                System.currentTimeMillis().also { lastUploadTime = it }
                    .let { traceStorage?.saveTraceConfig(KEY_UPLOAD_TIME, it) }
            }
        }
        return now - lastUploadTime > UPLOAD_INTERVAL_MS
    }


    fun isEnabled(): Boolean {
        return "" == ApkInstallerDefaults.getValue()
    }


    /**
     * Loads only when memory is empty, which avoids duplicating chains that are both cached in
     * storage and held in the list.
     */
    fun loadCachedChains() {
        if (chainList.isEmpty()) {
            traceStorage?.getTraceChainAll()?.also {
                //按时序进行排列
                if (it.size > 1) {
                    // Sorting by creation time puts the oldest chains at index 0, which
                    // trimChainList relies on.
                    it.sortWith(TimestampComparator())
                }
                chainList.addAll(it)
                AcLogUtil.i(TAG, "read all cache in sp, size ${chainList.size}")
            }
        }
    }

    fun trimChainList() {
        if (chainList.size > MAX_CHAIN_SIZE) {
            AcLogUtil.i(TAG, "trimSize from ${chainList.size}")
            val trimSize = chainList.size - MAX_CHAIN_SIZE
            repeat(trimSize) {
                // Also deletes the dropped chain from storage, keeping the two stores in step.
                chainList.removeAt(0).also {
                    traceStorage?.removeTraceChain(it.traceId)
                }
            }
        }
    }

    private class TimestampComparator : Comparator<Chain> {
        override fun compare(o1: Chain, o2: Chain): Int {
            return compareValues(o1.timestamp, o2.timestamp)
        }
    }

    fun uploadChains(networkManager: AcNetworkBase, context: Context, onFail: () -> Unit) {
        if (chainList.isEmpty()) {
            AcLogUtil.e(TAG, "uploadChains failed, chainStrList is empty")
            return
        }
        val startUpload = System.currentTimeMillis()
        // The sequence id is seeded from the upload timestamp, so it is fixed for a given
        // millisecond.
        val seqid = Random(startUpload).nextInt()
        val packageName = context.packageName
        val msg = packageName + ""
        val beforeSign = msg + startUpload
        // The signature covers the package name and timestamp sent with the request.
        val sign = HexDigestUtils.hashString(beforeSign)
        val logUploadApi: LogUploadApi
        try {
            // A null Retrofit instance or a creation error ends the upload without touching
            // failure counters or calling onFail.
            logUploadApi = networkManager.getRetrofit(null)?.create(LogUploadApi::class.java) ?: return
        } catch (e: java.lang.Exception) {
            AcLogUtil.i(TAG, "create logUpLoadApi error")
            return
        }
        // Each chain is sent as its JSON text from Chain.toString.
        val chainStrList = chainList.map { it.toString() }
        // networkManager.isOpen() selects between the two upload endpoints; both take the same
        // arguments.
        val api = if (networkManager.isOpen()) {
            logUploadApi.uploadLog(startUpload, seqid, packageName, sign, chainStrList)
        } else {
            logUploadApi.uploadLogFixedHost(startUpload, seqid, packageName, sign, chainStrList)
        }
        // 同步上传，这个方法已经在子线程了
        AcLogUtil.i(TAG, "uploadChains at $startUpload")
        val resp = networkManager.retrofitCallSync(api, null)
        if (resp.isSuccess()) {
            AcLogUtil.i(TAG, "uploadChains success")
            // A success restarts the 12-hour interval and empties both the in-memory list and
            // stored chains.
            lastUploadTime = System.currentTimeMillis().also {
                traceStorage?.saveTraceConfig(KEY_UPLOAD_TIME, it)
            }
            chainList.clear()
            traceStorage?.clearTraceChain()
        } else {
            // Each failure is counted and persisted, so the daily cap survives restarts.
            failCount++
            traceStorage?.saveTraceConfig(KEY_UPLOAD_FAIL_COUNT, failCount)
            // 上传失败，缓存
            lastFailTime.takeIf {
                -1L == it
            }?.also {
                lastFailTime = System.currentTimeMillis()
                traceStorage?.saveTraceConfig(
                    KEY_UPLOAD_FAIL_TIME,
                    lastFailTime
                )
            }
            AcLogUtil.e(
                TAG,
                "uploadChains error, code ${resp.getCode()}, msg ${resp.getMsg()} , curFailCount ${failCount}, preFailTime ${lastFailTime}"
            )

            // Lets the caller persist whatever was not already stored.
            onFail()
        }
    }

}
