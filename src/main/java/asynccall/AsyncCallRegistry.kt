/*
 * Collapses concurrent async requests that share a methodId into one run. The first executeAsync
 * for an id starts runBlock on a worker pool, and later calls for the same id only queue their
 * callbacks. When the run answers, or a later call finds it past timeoutMillis, every queued
 * callback gets the same response and the id's entries are cleared. Three maps keyed by methodId
 * hold the start time, the queued callbacks and the live run's callback; executeAsync posts to the
 * scheduler thread before touching them.
 */
package asynccall

import app.account.api.AcInnerCallbackWrapper
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils

/**
 * tag labels every log line; baseAppId is only written into log messages.
 */
class AsyncCallRegistry(
    val tag: String,
    private val baseAppId: String
) {
    /**
     * Read on each isExecuting check, so a change applies to the next call for any methodId.
     */
    var timeoutMillis = AcAccountConfig.DEFAULT_REQ_TIMEOUT

    /**
     * The maps are plain HashMaps with no locks. They are only touched from tasks posted through
     * AcThreadPoolUtils.runOnSchedulerThread (the requestFinish path and executeAsync); executeAsyncImpl when
     * called directly and the timeout path in isExecuting also use them.
     */
    private val lastExecutionTimes = HashMap<String, Long>() // 上次执行时间，当前未结束的请求
    /**
     * Callbacks waiting on the current run for each methodId, in arrival order; the whole list is
     * taken out when the run finishes.
     */
    private val pendingCallbacks = HashMap<String, ArrayList<AcInnerCallbackWrapper>>()
    /**
     * The callback given to the live runBlock for each methodId; requestFinish compares against it
     * by identity.
     */
    private val innerCallbacks = HashMap<String, AcCallback<Any>>()

    // 请求未结束前回调都记住
    private fun addPendingCallback(methodId: String, traceId: String, callback: AcCallback<Any>) {
        val wrap = AcInnerCallbackWrapper(traceId, callback)
        // Creates the list on first use. Duplicate traceIds are kept, and each entry is called
        // once.
        val list = pendingCallbacks[methodId]
        if (list == null) {
            val callbacks = ArrayList<AcInnerCallbackWrapper>()
            pendingCallbacks[methodId] = callbacks
            callbacks.add(wrap)
        } else {
            list.add(wrap)
        }
    }

    /**
     * Returns at once; all map work happens later in executeAsyncImpl on the scheduler thread.
     */
    fun <T> executeAsync(
        methodId: String,
        traceId: String,
        callback: AcCallback<AcApiResponse<T>>,
        runBlock: (AcCallback<Any>) -> Unit
    ) {
        AcLogUtil.i(tag, "executeAsync $methodId , appId: $baseAppId, traceId: $traceId")
        AcThreadPoolUtils.runOnSchedulerThread {
            executeAsyncImpl(
                methodId,
                traceId,
                callback,
                runBlock
            )
        }
    }

    /**
     * Order matters: isExecuting runs before the new callback is queued. A timeout it triggers
     * therefore flushes only the older callbacks with the error, and the new caller waits for the
     * fresh run.
     */
    fun <T> executeAsyncImpl(
        methodId: String,
        traceId: String,
        callback: AcCallback<AcApiResponse<T>>,
        runBlock: (AcCallback<Any>) -> Unit
    ) {
        val isExecuting = isExecuting(methodId)
        AcLogUtil.i(tag, "executeAsyncImpl $methodId , isExecuting: $isExecuting, appId: $baseAppId, traceId: $traceId")
        // Unchecked cast; the callback later receives the AcApiResponse that requestFinishImpl
        // hands on as Any.
        addPendingCallback(methodId, traceId, callback as AcCallback<Any>)
        if (!isExecuting) {
            // A new object per run gives requestFinish an identity that tells this run apart from
            // one that has timed out.
            val innerCallback = object : AcCallback<Any> {
                override fun call(response: Any) {
                    requestFinish(traceId, methodId, this, response)
                }
            }
            innerCallbacks[methodId] = innerCallback
            // runBlock runs on the worker pool and reports back through innerCallback. If it never
            // does, the batch ends only through the timeout path.
            AcThreadPoolUtils.execute {
                AcLogUtil.i(tag, "executeAsyncImpl $methodId on ${Thread.currentThread().getId()}, appId: $baseAppId")
                runBlock.invoke(innerCallback)
            }
        }
    }

    /**
     * A new id gets now recorded as its start and returns false; later calls return true while
     * within timeoutMillis. There is no timer, so a stuck run is noticed only when another call
     * for the same id arrives. Example with timeoutMillis 30000 and start 1000: at 20000 it
     * returns true; at 32000, 31000 > 30000, so the old batch fails with ERROR_REQUEST_TIMEOUT and
     * 32000 becomes the new start.
     */
    private fun isExecuting(methodId: String): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val lastExecution: Long
        if (lastExecutionTimes[methodId] == null) {
            lastExecutionTimes[methodId] = currentTimeMillis
            lastExecution = 0L
        } else {
            lastExecution = lastExecutionTimes[methodId] ?: 0L
        }
        AcLogUtil.i(tag, "isExecuting pre = $lastExecution, current = $currentTimeMillis , timeout = $timeoutMillis")
        // A start later than now, as when the clock moves back, is also treated as timed out.
        if (lastExecution > 0 && (currentTimeMillis - lastExecution > timeoutMillis || lastExecution > currentTimeMillis)) {
            onAsyncTimeout(methodId)
            // Must follow onAsyncTimeout, because its requestFinishImpl removes this entry and
            // would erase an earlier write.
            lastExecutionTimes[methodId] = currentTimeMillis
            return false
        }
        return lastExecution > 0
    }

    private fun onAsyncTimeout(methodId: String) {
        val errorLog = "onAsyncTimeout, methodId: $methodId, appId: $baseAppId"
        AcLogUtil.e(tag, errorLog)
        // A late answer from the old runBlock is ignored, because its callback is no longer
        // registered for this methodId.
        innerCallbacks.remove(methodId)
        requestFinishImpl(methodId, AcApiResponse<Any>(ResponseEnum.ERROR_REQUEST_TIMEOUT.code, ResponseEnum.ERROR_REQUEST_TIMEOUT.message))
    }

    /**
     * Called on whichever thread runBlock answers from, and moves the identity check onto the
     * scheduler thread.
     */
    private fun requestFinish(traceId: String, methodId: String, callback: AcCallback<Any>, response: Any) {
        AcLogUtil.i(tag, "requestFinish response traceId:$traceId $methodId on ${Thread.currentThread().getId()},appId: $baseAppId}")
        AcThreadPoolUtils.runOnSchedulerThread {
            // Only the run whose callback is still registered may finish the batch.
            if (innerCallbacks[methodId] === callback) {
                requestFinishImpl(methodId, response)
            }
        }
    }

    private fun requestFinishImpl(methodId: String, response: Any?) {
        // Expects an AcApiResponse; its code is logged and the same object is passed to every
        // callback.
        val response = response as AcApiResponse<*>
        AcLogUtil.i(tag, "requestFinishImpl response $methodId on ${Thread.currentThread().getId()}, code: ${response.code}, appId: $baseAppId, size: ${pendingCallbacks[methodId]?.size}")
        // Taking the list out first means calls that arrive afterwards start a new batch instead
        // of joining this one.
        val pendingCallbackList: ArrayList<AcInnerCallbackWrapper>? = pendingCallbacks.remove(methodId)
        pendingCallbackList?.forEach { value ->
            AcLogUtil.i(tag, "requestFinishImpl callback traceId: ${value.traceId}")
            // Each callback is posted on its own to the callback thread, so the callbacks run off
            // the scheduler thread.
            AcThreadPoolUtils.runOnSchedulerCallBackThread {
                // 切换到调度线程回调
                AcLogUtil.i(tag, "runOnSchedulerCallBackThread callback call traceId: ${value.traceId}")
                value.callback.call(response)
                AcLogUtil.i(tag, "runOnSchedulerCallBackThread callback finish traceId: ${value.traceId}")
            }
        }
        innerCallbacks.remove(methodId)
        // Clearing the start time lets the next executeAsync for this id begin a new run.
        lastExecutionTimes.remove(methodId)
    }
}
