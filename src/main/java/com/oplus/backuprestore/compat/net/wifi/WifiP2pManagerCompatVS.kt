/*
 * Routes the operations through WifiP2pManagerNative, whose calls accept a timeout for connect and
 * a mode for discovery. connectP2p and deletePersistentGroup retry through the VL public path when
 * the native call throws. discoverPeers and addLocalService have no retry and only log.
 * connectGatt is inherited from VL unchanged.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import androidx.annotation.RequiresApi
import app.wifi.PersistentGroupListener
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.net.wifi.p2p.WifiP2pManagerNative

/**
 * Uses [WifiP2pManagerNative]; connect and discover fall back to [WifiP2pManagerCompatVL] on failure.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Suppress("ReturnCount")
open class WifiP2pManagerCompatVS : WifiP2pManagerCompatVL() {

    companion object {
        private const val TAG = "WifiP2pManagerCompatVS"
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun discoverPeers(netId: Int, listener: WifiP2pManager.ActionListener) {
        try {
            // netId and listener are passed to the native deletePersistentGroup call.
            WifiP2pManagerNative.deletePersistentGroup(netId, listener)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "deletePersistentGroup exception:${e.message}")
        }
    }

    override fun connectP2p(
        channel: WifiP2pManager.Channel,
        config: WifiP2pConfig,
        timeout: Int,
        listener: WifiP2pManager.ActionListener,
    ) {
        try {
            WifiP2pManagerNative.connect(channel, config, timeout, listener)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "can not connect! e:${e.message}")
            // The retry uses VL's public connect, which ignores timeout, so a failed native call
            // still attempts a connection without it.
            super.connectP2p(channel, config, timeout, listener)
        }

    }

    override fun deletePersistentGroup(
        channel: WifiP2pManager.Channel,
        mode: Int,
        listener: WifiP2pManager.ActionListener,
    ) {
        try {
            WifiP2pManagerNative.discoverPeers(channel, mode, listener)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "can not discover! e:${e.message}")
            // Falls back to VL, which calls the public discoverPeers and drops mode.
            super.deletePersistentGroup(channel, mode, listener)
        }

    }

    override fun addLocalService(
        channel: WifiP2pManager.Channel,
        variables: HashMap<String, String>,
        listener: PersistentGroupListener?,
    ) {
        try {
            // There is no fallback because VL's addLocalService only logs, so a throw here leaves
            // the service unadded.
            WifiP2pManagerNative.addPersistentGroup(channel, variables, listener)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "addPersistentGroup exception:${e.message}")
        }
    }
}
