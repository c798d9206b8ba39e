/*
 * Runs the server side of a Wi-Fi P2P link. start polls on the given handler every RETRY_DELAY_MS
 * until the connection manager reports P2P as ready, and then starts the network service with
 * p2pCallback. On a failed start, the callback retries twice, one second apart, before telling the
 * listener the start failed. On the first client connection where this side is group owner, it
 * notifies the listener, starts the file transfer server in the background and reports a connect
 * event. stop cancels connecting, removes pending polls, drops the listener and destroys the file
 * server only if a client had connected.
 */
package com.oplus.melsaren.connect.p2p

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.connect.ble.BleServerManager
import com.oplus.melsaren.file.transfer.FileTransferServer
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import app.connect.network.NetworkCallback
import app.connect.network.P2pServiceCallback

class P2pServer(
    context: Context,
    private val mHandler: Handler?
) {

    companion object {
        const val TAG = "P2pServer"
        /**
         * Interval between readiness polls, in milliseconds; failure retries wait a fixed 1000 ms
         * instead.
         */
        const val RETRY_DELAY_MS: Long = 50
    }

    private val connectManager = P2pConnectManager(context)

    private var serverListener: NetworkCallback? = null

    private var startTime: Long = 0

    /**
     * Set on the first group-owner client connection and cleared by stop or onClientAllLost; while
     * set, further connection callbacks are ignored, and it gates file server destruction in stop.
     */
    private var isSenderTransferState = false

    /**
     * The same processor is passed to FileTransferServer.getInstance when the file server is
     * started and when it is destroyed.
     */
    private val fileTransferProcessor: AbsMelsaRenPluginProcessor = PluginProcessorCache.getProcessor(context, 1);

    /**
     * Failed service starts retried since the last start or success; it is also uploaded with the
     * init info.
     */
    private var retryCount = 0

    init {
        BackupLogger.d(TAG, "init")
    }

    /**
     * Only removes the P2P group; polling, the listener and the transfer flag are left as they
     * are.
     */
    fun release() {
        connectManager.requestGroupRemoval()
    }

    /**
     * Resetting the retry count and start time makes both the retry limit and the reported connect
     * time count from this call. With a null handler nothing is posted, so a not-ready state never
     * leads to a service start.
     */
    fun start(serverListener: NetworkCallback?) {
        BackupLogger.d(TAG, "start")
        this.serverListener = serverListener
        retryCount = 0
        startTime = SystemClock.elapsedRealtime()
        if (connectManager.isP2pStateReady()) {
            connectManager.startNetworkService(p2pCallback)
        } else {
            mHandler?.postDelayed((pollRunnable), RETRY_DELAY_MS)
        }
    }

    /**
     * Reposts itself until P2P is ready; only stop, by removing it, ends the loop earlier.
     */
    private val pollRunnable: Runnable = object : Runnable {
        override fun run() {
            if (connectManager.isP2pStateReady()) {
                connectManager.startNetworkService(p2pCallback)
            } else {
                mHandler?.postDelayed(this, RETRY_DELAY_MS)
            }
        }
    }

    fun stop(needDestroyFileServer: Boolean) {
        BackupLogger.d(
            TAG,
            "stop needDestroyFileServer: $needDestroyFileServer" +
                    " , isSenderTransferState: $isSenderTransferState"
        )
        retryCount = 0
        // 停掉搜索和连接过程
        connectManager.cancelConnecting()
        // 移除轮询任务
        mHandler?.removeCallbacks(pollRunnable)
        // With the listener cleared, callbacks that arrive after stop notify no one.
        serverListener = null
        //在发送端侧，断开所有连接了
        if (isSenderTransferState) {
            // The file server is destroyed only when a client had connected and the caller asks
            // for it.
            if (needDestroyFileServer) {
                FileTransferServer.getInstance(fileTransferProcessor).destroy()
            }
        }
        isSenderTransferState = false
        BleServerManager.getInstance().setKeepP2pAlive(false)
    }

    private val p2pCallback: P2pServiceCallback = object : P2pServiceCallback {

        override fun onServiceStartFailure(error: Int) {
            BackupLogger.d(TAG, "P2pServiceCallback onServiceStartFailure")
            // The failed service is stopped before any retry. With retryCount 0 or 1, a retry runs
            // pollRunnable after 1000 ms and re-checks readiness, so the third failure in a row
            // reports failure.
            connectManager.stopNetworkService(false)
            if (retryCount < 2) {
                retryCount++
                mHandler?.postDelayed(pollRunnable, 1000)
            } else {
                // On this path retryCount is 2, the highest value it can reach.
                TaskExecutorManager.runInBackground {
                    connectManager.uploadP2pServerInitInfo(
                        false,
                        "5G",
                        error,
                        retryCount
                    )
                }
                serverListener?.onStartFailed()
            }
        }

        override fun onClientAllLost() {
            BackupLogger.d(TAG, "onClientAllLost P2P CONNECT FAIL")
            // Only the flag is cleared, so a later group-owner connection is handled again; the
            // file server is not destroyed here.
            if (isSenderTransferState) {
                //在发送端侧，断开所有连接了
                isSenderTransferState = false
            }
        }

        override fun onServiceStartSuccess(connType: Int) {
            BackupLogger.d(TAG, "P2pServiceCallback onServiceStartSuccess")
            TaskExecutorManager.runInBackground {
                connectManager.uploadP2pServerInitInfo(
                    true,
                    "5G",
                    0,
                    retryCount
                )
                // Reset after the upload, so the uploaded count is the number of retries this
                // start needed.
                retryCount = 0
            }
        }

        override fun onClientConnection(isGo: Boolean, address: String?) {
            BackupLogger.d(
                TAG, "P2pServiceCallback P2P CONNECT SUCCESS onClientConnection: isGo:" +
                        "$isGo, isSenderTransferState:$isSenderTransferState"
            )
            // The flag is set before the background work starts, so repeated connection callbacks
            // are ignored.
            if (isGo && !isSenderTransferState) {
                serverListener?.onClientConnected()
                isSenderTransferState = true
                TaskExecutorManager.runInBackground {
                    FileTransferServer.getInstance(fileTransferProcessor).startFileServer(true)
                    val p2pProcessTime: Long =
                        if (startTime == 0L) 0 else SystemClock.elapsedRealtime() - startTime
                    val bleServer = BleServerManager.getInstance()
                    val doCancel = if (bleServer.isWifiP2pEnabled) "1" else "0"
                    // The event always reports connect_result "1", plus the elapsed time, the
                    // "1"/"0" value of the BLE server's isWifiP2pEnabled and a random id.
                    val map: MutableMap<String?, String?> = HashMap()
                    map["connect_result"] = "1"
                    map["process_time_cost"] = p2pProcessTime.toString()
                    map["user_cancel"] = doCancel
                    map["randomID"] = DcsEventUtil.getRandomId()
                    DcsEventUtil.reportCommon(
                        BackupRestoreApplication.getAppContext(),
                        "new_phone_p2p_connect",
                        map
                    )
                    BackupLogger.d(
                        TAG, "onClientConnection EVENT_NEW_PHONE_P2P_CONNECT, p2pProcessTime "
                                + p2pProcessTime
                    )
                }
            }
        }
    }
}
