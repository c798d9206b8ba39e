/*
 * Runs one Wi-Fi connect attempt through WifiManager network ids and blocks until it resolves.
 * onConnectStart marks ConnectManager2 as connecting, scans when any band may be used, and stops
 * early when already connected or told to stop. It then enables either the id for apConfig or the
 * last saved networkId, posts delayed message 1 and waits on lock for up to 5 seconds.
 * acceptNetwork wakes that wait once it accepts a network.
 */
package app.wifi2

import android.content.Context
import app.connect.network.NetworkWrapper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager2

class ThirdWifiConnector private constructor(context: Context) : WifiConnector(context) {
    private val lock = Object()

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
        // Unlike the other connectors here, this one leaves isWaitingForScan untouched.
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

        val connectConfig = apConfig
        if (connectConfig != null && !connectConfig.name.isNullOrEmpty() && !connectConfig.password.isNullOrEmpty()) {
            // This local shadows the networkId property, and its value goes to onConnectRetry
            // without the positive check used in the fallback branch.
            val networkId = getOrAddNetworkId(connectConfig)
            onConnectRetry(networkId)
        } else {
            BackupLogger.d(TAG, "connect last networkId: $networkId")
            if (networkId > 0) {
                onConnectRetry(networkId)
            }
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
        const val TAG: String = "ThirdWifiConnectorL"

        val instance: WifiConnector
            get() {
                // Creates the connector lazily into the shared current field; an existing
                // connector of any type is returned as is.
                if (current == null) {
                    val context = BackupRestoreApplication.getAppContext()
                    current = ThirdWifiConnector(context)
                }
                return current!!
            }
    }
}
