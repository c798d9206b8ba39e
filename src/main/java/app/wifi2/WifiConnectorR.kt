/*
 * Connects to Wi-Fi with a failure callback and blocks the caller until the attempt resolves.
 * onConnectStart resets ConnectManager2 flags, scans, and returns early if already connected or
 * asked to stop. Otherwise it applies apConfig with connectCallback or re-enables the last
 * networkId, posts delayed message 1 and waits on lock for up to 5 seconds. The wait ends early
 * when acceptNetwork accepts a network or connectCallback reports failure. The class is open, so a
 * subclass can replace just onConnectRetry and keep this flow.
 */
package app.wifi2

import android.content.Context
import android.os.SystemClock
import app.connect.network.NetworkWrapper
import app.wifi.WifiOperationCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager2

open class WifiConnectorR(context: Context) : WifiConnector(context) {

    private val lock = Object()

    /**
     * Success is ignored here, so after a successful apply the wait still ends only on
     * acceptNetwork or the timeout.
     */
    private val connectCallback = object : WifiOperationCallback {
        override fun onSuccess() {

        }

        override fun onFailure(errorCode: Int) {
            BackupLogger.d(TAG, "connect onFailure")
            // Wakes onConnectStart at once and schedules message 0 to follow two seconds later.
            synchronized(lock) { lock.notifyAll() }
            sendDelayedMessage(0, (2 * 1000).toLong())
        }
    }

    override fun prepare() {
        super.prepare()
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

        val startTime = SystemClock.elapsedRealtime()
        // A 5G 160M switch gets its own scanWifiSync arguments. The flags are then changed to mark
        // a plain 5G connect, so this branch runs at most once per switch.
        if (is5G160MConnect) {
            BackupLogger.d(TAG, "wait within 80s scan 5G wifi when switch 5G 160M.")
            scanWifiSync(16, 5000)
            is5G160MConnect = false
            is5GConnect = true
        } else if (isAnyBandConnect()) {
            BackupLogger.d(TAG, "wait scan wifi when switch ap.")
            scanWifiSync()
        }
        // Elapsed time is measured with elapsedRealtime, which keeps counting while the device
        // sleeps.
        BackupLogger.i(TAG, "scan new phone ap cost ${SystemClock.elapsedRealtime() - startTime}")

        if (checkConnected()) {
            BackupLogger.d(TAG, "has connected, return ")
            updateStatus(ConnectStatus.WIFI_CONNECTED)
            return
        }

        if (checkShouldStopConnect()) {
            BackupLogger.w(TAG, "stop invalid connect")
            return
        }

        val config = apConfig
        if (config != null && !config.name.isNullOrEmpty() && !config.password.isNullOrEmpty()) {
            val wifiManager = wifiManager
            val wifiConfiguration = createWifiConfiguration(config)
            WifiManagerCompat.getInstance().applyConfiguration(wifiManager, wifiConfiguration, connectCallback)
        } else {
            BackupLogger.d(TAG, "connect last networkId: $networkId")
            if (networkId > 0) {
                try {
                    onConnectRetry(networkId)
                } catch (e: SecurityException) {
                    BackupLogger.w(TAG, "connect SecurityException :" + e.message)
                    OSCompatBase.getInstance().grantAppOps(context)
                }
            }
        }

        sendDelayedMessage(1, (10 * 1000).toLong())

        BackupLogger.i(TAG, "connect wait for result")
        // Wait until a network is accepted, the connect fails or the timeout passes
        synchronized(lock) { lock.wait(5000) }
        BackupLogger.d(TAG, "connect end")
    }

    override fun onConnectRetry(networkId: Int) {
        wifiManager.enableNetwork(networkId, true)
    }

    companion object {
        const val TAG: String = "WifiConnectorR"

        val instance: WifiConnector
            get() {
                // Creates the connector lazily into the shared current field; an existing
                // connector of any type is returned as is.
                if (current == null) {
                    val context = BackupRestoreApplication.getAppContext()
                    current = WifiConnectorR(context)
                }
                return current!!
            }
    }
}
