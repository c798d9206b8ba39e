/*
 * Logs the result of stopping Wi-Fi P2P peer discovery, success at debug level and failure with
 * its reason code at error level, and nothing else follows.
 */
package com.oplus.melsaren.connect.p2p

import android.net.wifi.p2p.WifiP2pManager
import com.oplus.backuprestore.common.utils.BackupLogger

class StopDiscoveryListener : WifiP2pManager.ActionListener {

    override fun onSuccess() {
        BackupLogger.d(P2pConnectManager.TAG, "stopPeerDiscovery onSuccess.")
    }

    override fun onFailure(code: Int) {
        BackupLogger.e(
            P2pConnectManager.TAG,
            "stopPeerDiscovery onFailure:$code"
        )
    }
}
