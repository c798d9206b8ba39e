/*
 * Runs batch download requests against a remote AIDL service, off the caller's thread. startBatch
 * queues a task on a lazily created executor. The task looks up the remote manager and forwards
 * the request through a wrapping callback. If the call throws, the callback gets ERROR; if no
 * manager is found, it gets NOT_SUPPORT, and both carry the request's own app list. Each lookup
 * dispatches start to the shared lifecycle manager, and links a death recipient that dispatches
 * stop.
 */
package com.heytap.market.external.download.client.core.local.batchDownload

import android.content.Context
import batchdownload.BatchDownloadApi
import batchdownload.BatchDownloadConfig
import callback.ResponseCallback
import com.heytap.market.external.download.api.batchDownload.AidlBatchDownloadManager
import com.heytap.market.external.download.api.batchDownload.AppInfo
import com.heytap.market.external.download.api.batchDownload.BatchDownloadRequest
import com.heytap.market.external.download.api.batchDownload.BatchDownloadResultCode
import com.heytap.market.external.download.client.core.ipc.aidl.remote.BatchRemoteLifecycleManager
import executor.ExecutorUtils
import logging.LogUtils
import response.Response
import util.ContextUtils
import java.util.concurrent.ThreadPoolExecutor

class BatchDownloadManager(batchDownloadConfig: BatchDownloadConfig) : BatchDownloadApi {

    /**
     * The executor is created only when the first startBatch needs it.
     */
    private val operatorExecutor =
        lazy { ExecutorUtils.newExecutor("client_batch_download_operator", true) }

    private val context: Context = ContextUtils.getAppContext(batchDownloadConfig.context)

    companion object {

        fun handleRemoteDisconnected(
            batchDownloadManager: BatchDownloadManager,
            remoteManager: AidlBatchDownloadManager
        ) {
            batchDownloadManager.logInfo("onRemoteDisconnected: AidlBatchDownloadManager: ${remoteManager.hashCode()}")
            BatchRemoteLifecycleManager.instance.dispatchStop()
        }

        fun startBatchTask(
            callback: ResponseCallback<Response<List<AppInfo>>>,
            batchDownloadManager: BatchDownloadManager,
            batchDownloadrequest: BatchDownloadRequest
        ) {
            val callbackWrapper = BatchDownloadResponseCallback(callback)
            // A lookup runs on every request, so each request also triggers dispatchStart and, on
            // success, links another death recipient.
            batchDownloadManager.getAidlManager(batchDownloadManager.context)?.apply {
                try {
                    startBatch(batchDownloadrequest, callbackWrapper)
                } catch (th: Throwable) {
                    batchDownloadManager.logError(th, "startBatch: $batchDownloadrequest failed")
                    // Even on failure, the callback receives the request's original appInfos, so
                    // the caller learns which apps the result covers.
                    callbackWrapper.onResponse(
                        BatchDownloadResultCode.ERROR, "error: ${th.message}", batchDownloadrequest.appInfos
                    )
                }
            } ?: run {
                // A null manager, whether no connection exists or the lookup threw, is reported as
                // NOT_SUPPORT rather than ERROR.
                callbackWrapper.onResponse(
                    BatchDownloadResultCode.NOT_SUPPORT, "failed: not support", batchDownloadrequest.appInfos
                )
            }
        }
    }

    override fun isAvailable(): Boolean {
        // This check performs a full lookup, with the same start dispatch and death link as a real
        // request.
        return getAidlManager(context) != null
    }

    override fun startBatch(
        batchDownloadrequest: BatchDownloadRequest,
        callback: ResponseCallback<Response<List<AppInfo>>>
    ) {
        // Returns at once; the callback is invoked later, from the executor thread.
        getOperatorExecutor().execute {
            startBatchTask(callback, this, batchDownloadrequest)
        }
    }

    private fun getOperatorExecutor(): ThreadPoolExecutor = operatorExecutor.value

    // Every connection attempt, successful or not, notifies the lifecycle observers.
    @Synchronized
    private fun getAidlManager(context: Context): AidlBatchDownloadManager? {
        return try {
            RemoteBatchDownloadConnector.getAidlManager(context)?.let { aidlManager ->
                logInfo("onRemoteConnected: AidlBatchDownloadManager: ${aidlManager.hashCode()}")
                // When the remote process dies, this recipient logs the event and dispatches stop
                // to every observer.
                aidlManager.asBinder().linkToDeath({
                    handleRemoteDisconnected(this, aidlManager)
                }, 0)
                aidlManager
            }
        } catch (th: Throwable) {
            // Failures from the connector, or from linkToDeath on an already dead binder, become
            // null, so callers treat them as unsupported.
            logError(th, "getAidlBatchDownloadManager: failed: ${th.message}")
            null
        } finally {
            BatchRemoteLifecycleManager.instance.dispatchStart()
        }
    }

    private fun logInfo(message: String) {
        LogUtils.i("remote", message)
    }

    private fun logError(th: Throwable, message: String) {
        LogUtils.e("remote", th, message)
    }
}
