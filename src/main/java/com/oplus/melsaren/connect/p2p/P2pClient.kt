/*
 * Runs the sending side of a near-field Wi-Fi P2P connection. connectToServer records a start
 * time, registers a PeerCallback on the P2pConnectManager and starts connecting. A discovery
 * failure schedules a fast rediscovery on the handler. A successful connection cancels the network
 * callback, drops any pending retry and stops discovery, and a client that is not group owner then
 * opens a socket to the peer address. Success and failure both report a statistics event. stop
 * tears down the socket, the pending retry and discovery.
 */
package com.oplus.melsaren.connect.p2p

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import app.connect.network.NetworkCallback
import app.connect.network.PeerCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.connect.manager.ConnectManager2
import app.connect.network.ConnectProperties
import app.connect.network.ConnectStatusListener
import app.clone.stats.DcsEventUtil

/**
 * 负责近场p2p连接发送端的逻辑。
 *
 * @param handler 传入是为了在stop的时候调用移除timeoutRunnable，以及在失败时重新发起fastDiscover。
 */
class P2pClient(context: Context?, private val handler: Handler?, p2pConnectManager: P2pConnectManager?) {
    companion object {
        private const val TAG = "P2pClient"
    }

    /**
     * Taken from the constructor, or created in init with the application context when none is
     * passed.
     */
    var connectManager: P2pConnectManager?
    private var networkCallback: NetworkCallback? = null
    /**
     * Set only by the discovery callbacks and read when reporting, so it reflects the latest
     * discovery outcome.
     */
    var discoverySucceeded = false
    private val socketListener: ConnectStatusListener
    /**
     * Created once on the first discovery failure and then reused, so the removeCallbacks calls in
     * onConnectSuccess and stop can cancel the same posted instance; it is set back to null on
     * success or stop.
     */
    private var timeoutRunnable: Runnable? = null
    /**
     * Zero means connectToServer was never called, and the reported time cost is then 0.
     */
    var connectStartTime: Long = 0

    /** The group joined runs on the frequency the server sent over BLE. */
    fun isFrequencyMatch(): Boolean = connectManager?.frequency == ConnectManager2.getInstance().wifiP2pInfo?.frequency

    fun connectToServer(device: FixedWifiPeers, frequency: Int, wifiInfo: Int, callback: NetworkCallback?) {
        BackupLogger.debug(TAG, "connectToServer:" + device.networkName + " frequency = " + frequency)
        connectStartTime = SystemClock.elapsedRealtime()
        networkCallback = callback
        // The callback is registered before connectToDevice so that events raised by that call
        // reach it.
        connectManager?.setPeerConnectInfo(device, frequency, object : PeerCallback {
            override fun onDiscoveryFailed(code: Int) {
                BackupLogger.debug(TAG, "connectToServer onDiscoveryFailed code:$code")
                discoverySucceeded = false
                // 发现失败后延迟重新发起快速发现
                if (timeoutRunnable == null) {
                    timeoutRunnable = Runnable { connectManager?.fastDiscoverPeers(frequency) }
                }
                timeoutRunnable?.let {
                    // Each failure posts the retry again after 4000 ms. When handler is null, no
                    // retry happens.
                    handler?.postDelayed(it, 4000L)
                }
            }

            override fun onDiscoverySuccess() {
                BackupLogger.debug(TAG, "connectToServer onDiscoverySuccess")
                discoverySucceeded = true
            }

            override fun onConnectSuccess(isGo: Boolean, address: String) {
                BackupLogger.debug(TAG,
                    "connectToServer onConnectSuccess P2P CONNECT SUCCESS isGo:" + isGo + ", device:" + device.deviceName)
                this@P2pClient.onConnectSuccess(device, isGo, address)
                // Discovery is stopped only after the connect-success handling above has run.
                connectManager?.stopPeerDiscovery()

                // Reporting runs off the callback thread. The timing is measured when the
                // background task runs.
                TaskExecutorManager.runInBackground {
                    uploadP2pClientConnectInfo(true, frequency)
                }
            }

            override fun onConnectFailed(code: Int) {
                BackupLogger.debug(TAG, "connectToServer onConnectFailed P2P CONNECT FAIL  code:$code")
                TaskExecutorManager.runInBackground {
                    uploadP2pClientConnectInfo(false, frequency, code)
                }
            }

            override fun onDisconnect(reason: Int) {
                BackupLogger.debug(TAG, "connectToServer setHostDevice onDisconnect: reason:$reason")
            }
        })
        connectManager?.connectToDevice(device, frequency, null)
    }

    /**
     * p2p连接成功之后，取消网络回调并移除重试任务；非GO端通过p2p地址发起socket连接。
     */
    private fun onConnectSuccess(mainDevice: FixedWifiPeers, isGo: Boolean, netWorkAlias: String) {
        // Drops the caller's callback once P2P is up, so it is not told of this connection.
        networkCallback?.cancel()
        timeoutRunnable?.let {
            handler?.removeCallbacks(it)
        }
        timeoutRunnable = null
        BackupLogger.debug(TAG, "onConnectSuccess: isGo:$isGo")

        // Only the non-group-owner side opens the socket, using the address from onConnectSuccess.
        if (!isGo) {
            val properties = ConnectProperties.ConnectPropertiesBuilder().build()
            ConnectManager.getInstance()
                .configure(properties)
                .addListener(socketListener)
                .addConnectFilter()
                .connectSocketByP2p(netWorkAlias)
        }

    }

    fun disconnect() {
        BackupLogger.debug(TAG, "disconnect")
        ConnectManager.getInstance().destroyByP2p()
    }

    fun stop() {
        BackupLogger.debug(TAG, "stop")
        disconnect()
        // The pending retry is removed and connecting is cancelled only when connectManager is
        // non-null.
        connectManager?.let {
            timeoutRunnable?.let {
                handler?.removeCallbacks(it)
            }
            timeoutRunnable = null
            it.cancelConnecting()
        }
        networkCallback = null
        connectManager?.stopPeerDiscovery()
        handler?.sendEmptyMessage(3)
    }

    private fun uploadP2pClientConnectInfo(connectResult: Boolean, frequency: Int, errorCode: Int = 0) {
        // For example, a start at 10000 ms and a report at 12500 ms give a cost of 2500.
        val p2pConnectTime = if (connectStartTime != 0L) (SystemClock.elapsedRealtime() - connectStartTime) else 0L
        val map = hashMapOf<String, String>()
        // The result is "1-0" on success, because errorCode defaults to 0, and "0-<code>" on
        // failure, for example "0-2".
        val result = if (connectResult) {
            "1-$errorCode"
        } else {
            "0-$errorCode"
        }
        val clientDiscoverResult = if (discoverySucceeded) "1" else "0"
        map["connect_result"] = result
        map["client_discover_result"] = clientDiscoverResult
        map["connect_time_cost"] = p2pConnectTime.toString()
        map["connect_service_frequency"] = frequency.toString()
        map["randomID"] = VersionUtils.getLocalVersion().getRandomID()
        DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "old_phone_p2p_connect", map)
        BackupLogger.debug(TAG,
            "uploadP2pClientConnectInfo EVENT_OLD_PHONE_P2P_CONNECT, " + "connectResult " + result + ", p2pConnectTime " + p2pConnectTime +
                    ", frequency " + frequency)
    }

    init {
        BackupLogger.debug(TAG, "init")
        connectManager = if (p2pConnectManager == null) {
            val context = BackupRestoreApplication.getAppContext()
            P2pConnectManager(context, null)
        } else {
            p2pConnectManager
        }
        // Both callbacks only log, and neither reads status.
        socketListener = object : ConnectStatusListener {
            override fun onConnectStatusChanged(status: ConnectStatus) {
                BackupLogger.debug(TAG, "Socket Connect Callback Success!")
            }

            override fun onConnectStatusUpdated(status: ConnectStatus) {
                BackupLogger.debug(TAG, "Socket Connect Callback Failed!")
            }
        }
    }
}
