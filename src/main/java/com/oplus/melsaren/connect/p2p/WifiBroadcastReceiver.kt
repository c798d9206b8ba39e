/*
 * Reacts to Wi-Fi P2P system broadcasts on behalf of a P2pConnectManager. It forwards the P2P
 * enabled state, tracks whether a P2P connection is up, and records this device's name and MAC
 * address once. On the custom P2P failure broadcast, it restarts fast discovery. When the device
 * is not the host, peer changes trigger a peer request, and onPeersAvailable picks an available
 * peer that matches the expected host name and asks the manager to connect. Once connected, it
 * requests connection info with the manager as listener and stops peer discovery.
 */
package com.oplus.melsaren.connect.p2p

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils

/**
 * BroadcastReceiver that notifies of important wifi p2p events.
 */
class WifiBroadcastReceiver(
    private val connectManager: P2pConnectManager,
    private val wifiP2pManager: WifiP2pManager,
    private val channel: WifiP2pManager.Channel
) : BroadcastReceiver() {

    companion object {
        const val TAG = "WifiBroadcastReceiver"
    }

    /**
     * True from a connect request until its ActionListener reports success or failure; while it is
     * true, no other peer is chosen.
     */
    private var isConnecting = false

    /**
     * Set on the first connect request and never cleared in this class; once set, a peer list with
     * no match no longer restarts discovery.
     */
    private var hasInitiatedConnect = false

    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        BackupLogger.d(TAG, "onReceive:$action")
        when (action) {
            WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                // Determine if Wifi P2P mode is enabled or not, alert
                // the Activity.
                val state = IntentUtils.getIntExtra(intent, WifiP2pManager.EXTRA_WIFI_STATE, -1)
                // A missing extra gives -1, which is passed on unchanged; here, states other than
                // enabled are only logged.
                connectManager.updateP2pState(state)
                if (state != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    BackupLogger.v(TAG, " WiFi P2P is no longer enabled.")
                }
            }
            WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                BackupLogger.d(TAG, "onReceive isHost:${connectManager.isRunningAsHost}")
                // The host never requests peers; only the connecting side picks a peer. Exceptions
                // from requestPeers are logged and dropped, so that broadcast leads to no peer
                // scan.
                if (!connectManager.isRunningAsHost) {
                    // Request available peers from the wifi p2p manager. This is an
                    // asynchronous call and the calling activity is notified with a
                    // callback on PeerListListener.onPeersAvailable()
                    runCatching {
                        wifiP2pManager.requestPeers(channel) { onPeersAvailable(it) }
                    }.onFailure {
                        BackupLogger.e(TAG, "WifiBroadcastReceiver WIFI_P2P_PEERS_CHANGED_ACTION e:$it")
                    }
                }
            }
            WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                // 启动了5G连接，需要关注连接变换然后停掉搜索
                val networkInfo =
                    IntentUtils.getParcelableExtra<NetworkInfo>(intent, WifiP2pManager.EXTRA_NETWORK_INFO)
                // A null NetworkInfo leaves connected unchanged. Only a connected network of type
                // WIFI_P2P counts as connected; any other network, even a connected one of another
                // type, sets connected to false.
                networkInfo?.let {
                    if (it.isConnected && it.typeName == "WIFI_P2P") {
                        // The manager itself receives the connection info. Discovery is stopped
                        // once a connection is up, and the result of stopping it is only logged.
                        connectManager.connected = true
                        //stop discover work,conn work to avoid problem
                        wifiP2pManager.requestConnectionInfo(channel, connectManager)
                        wifiP2pManager.stopPeerDiscovery(channel, object : WifiP2pManager.ActionListener {
                            override fun onSuccess() {
                                BackupLogger.d(TAG, "stopPeerDiscovery onSuccess")
                            }

                            override fun onFailure(reason: Int) {
                                BackupLogger.d(TAG, "stopPeerDiscovery onFailure")
                            }
                        })
                    } else {
                        // It's a disconnect
                        connectManager.connected = false
                        BackupLogger.v(TAG, "Not connected to another device.")
                    }
                }
            }
            WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> {
                // Respond to this device's wifi state changing
                val p2pDevice =
                    IntentUtils.getParcelableExtra<WifiP2pDevice>(intent, WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)
                // Name and MAC are taken only from the first broadcast that carries a device;
                // later ones are ignored while deviceName is set.
                if (p2pDevice != null && connectManager.serviceInfo.deviceName == null) {
                    connectManager.serviceInfo.deviceName = p2pDevice.deviceName
                    connectManager.serviceInfo.macAddress = p2pDevice.deviceAddress
                }
            }
            "com.oplus.P2P_FAIL_EVENT" -> {
                // P2P服务失败，再次触发发现行为
                connectManager.fastDiscoverPeers(connectManager.frequency)
            }
        }
    }

    private fun onPeersAvailable(peers: WifiP2pDeviceList) {
        BackupLogger.d(TAG, "onPeersAvailable")
        val peerList: Collection<WifiP2pDevice> = peers.deviceList
        // An empty list does nothing, and discovery is not restarted either.
        if (!peerList.isEmpty()) {
            // Could be multiple peers being discovered. There should be
            // some programatic means of telling them apart.
            val hostDeviceName: String? = connectManager.hostDevice?.deviceName
            val hostDeviceNameFromNetworkName: String? = connectManager.hostDevice?.deviceNameFromNetworkName
            BackupLogger.d(
                TAG, "onPeersAvailable connecting:" +
                        "$isConnecting, hostDeviceName:" +
                        "$hostDeviceName, hostDeviceNameFromNetworkName:$hostDeviceNameFromNetworkName"
            )
            for (it in peerList) {
                BackupLogger.d(TAG, "onPeersAvailable it.status:${it.status}, it.deviceName:${it.deviceName}")
                // A peer qualifies when no connect is pending, its status is AVAILABLE, and either
                // both expected names are null or blank or its name equals one of them. For
                // example, with hostDeviceName null and the network name "X", only a peer named
                // "X" is chosen.
                if (!isConnecting && it.status == WifiP2pDevice.AVAILABLE &&
                    ((hostDeviceName.isNullOrBlank() && hostDeviceNameFromNetworkName.isNullOrBlank()) ||
                            hostDeviceName == it.deviceName ||
                            hostDeviceNameFromNetworkName == it.deviceName)
                ) {
                    isConnecting = true
                    hasInitiatedConnect = true
                    // Both flags are set before the call, so the rest of the loop skips other
                    // peers. Either listener outcome clears isConnecting, so a later peer list can
                    // try again.
                    connectManager.fastConnectPeers(it.deviceAddress,
                        connectManager.frequency,
                        object : WifiP2pManager.ActionListener {
                            override fun onFailure(reason: Int) {
                                BackupLogger.d(TAG, "fastConnectPeers onFailure:$reason")
                                isConnecting = false
                            }

                            override fun onSuccess() {
                                BackupLogger.d(TAG, "fastConnectPeers onSuccess")
                                isConnecting = false
                            }
                        })
                }
            }
            // Discovery restarts on a non-empty list only while this receiver has never started a
            // connect, that is, when no peer has matched so far.
            if (!hasInitiatedConnect) {
                // restart discover
                connectManager.fastDiscoverPeers(connectManager.frequency)
            }
        }
    }
}
