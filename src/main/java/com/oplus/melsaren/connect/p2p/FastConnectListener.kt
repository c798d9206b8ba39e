/*
 * Logs the result of a Wi-Fi P2P fast-connect request at debug level, including the failure reason
 * code, and triggers no retry or state change.
 */
package com.oplus.melsaren.connect.p2p

import android.net.wifi.p2p.WifiP2pManager
import com.oplus.backuprestore.common.utils.BackupLogger

class FastConnectListener : WifiP2pManager.ActionListener {

    override fun onSuccess() {
        BackupLogger.d(P2pConnectManager.TAG, "fastConnectPeers onSuccess")
    }

    override fun onFailure(reason: Int) {
        BackupLogger.d(P2pConnectManager.TAG, "fastConnectPeers onFailure:$reason")
    }
}
