/*
 * Runs one Wi-Fi connect attempt and blocks the caller until it resolves. onConnectStart marks
 * ConnectManager2 as connecting, scans if needed, and returns early when already connected or told
 * to stop. Otherwise it applies a configuration built from apConfig or re-enables the last
 * networkId, posts delayed message 1 and waits on lock for up to 5 seconds. acceptNetwork notifies
 * that lock when it accepts a network, which ends the wait early.
 */
package app.wifi2

import android.content.Context
import app.connect.network.NetworkWrapper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager2

class LegacyWifiConnector private constructor(context: Context) : WifiConnector(context) {

    /**
     * Per-instance monitor that pairs the wait in onConnectStart with the notify in acceptNetwork.
     */
    private val lock = Object()

    override fun prepare() {
        super.prepare()
        // Before Android 14 the access point change status is also reset to 0 after the base
        // preparation.
        if (!SdkVersionUtils.isAndroid14OrLater()) {
            StatusManagerCompat.getInstance().setAccessPointChangeStatus(0)
        }
    }

    override fun acceptNetwork(networkWrapper: NetworkWrapper): Boolean {
        val accepted = super.acceptNetwork(networkWrapper)
        if (accepted) {
            synchronized(lock) { lock.notifyAll() }
        }
        return accepted
    }

    override fun onConnectStart() {
        BackupLogger.d(TAG, "connect begin")

        ConnectManager2.getInstance().isAutoConnect = false
        ConnectManager2.getInstance().isWaitingForScan = false
        ConnectManager2.getInstance().isConnecting = true

        if (isAnyBandConnect()) {
            scanWifiSync()
        }

        if (checkConnected()) {
            BackupLogger.d(TAG, "has connected, return ")
            updateStatus(ConnectStatus.WIFI_CONNECTED)
            return
        }

        if (checkShouldStopConnect()) {
            BackupLogger.w(TAG, "stop invalid connect")
            return
        }

        // A fresh configuration needs both a non-empty name and a non-empty password; otherwise
        // the last known networkId is tried instead.
        val config = apConfig
        if (config != null && !config.name.isNullOrEmpty() && !config.password.isNullOrEmpty()) {
            val wifiManager = wifiManager
            val wifiConfiguration = createWifiConfiguration(config)
            // With a null callback a failed apply cannot wake the wait below; only acceptNetwork
            // or the timeout can.
            WifiManagerCompat.getInstance().applyConfiguration(wifiManager, wifiConfiguration, null)
        } else {
            BackupLogger.d(TAG, "connect last networkId: $networkId")
            // Ids of 0 or below are skipped, but the code still goes on to the delayed message and
            // the wait.
            if (networkId > 0) onConnectRetry(networkId)
        }

        sendDelayedMessage(1, (10 * 1000).toLong())
        BackupLogger.i(TAG, "connect wait for result")
        // Wait until a network is accepted or the timeout passes
        synchronized(lock) { lock.wait(5000) }
        BackupLogger.d(TAG, "connect end")
    }

    override fun onConnectRetry(networkId: Int) {
        wifiManager.enableNetwork(networkId, true)
    }

    companion object {
        const val TAG: String = "WifiConnectorL"

        fun getInstance(): WifiConnector {
            // Creates the connector lazily into the shared current field; if current already holds
            // a connector of any type, that one is returned as is.
            if (current == null) {
                val context = BackupRestoreApplication.getAppContext()
                current = LegacyWifiConnector(context)
            }
            return current!!
        }
    }
}
