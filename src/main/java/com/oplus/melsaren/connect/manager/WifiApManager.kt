/*
 * Starts a hotspot and Wi-Fi state broadcast receiver and a network-change monitor, chosen by a
 * bit flag, and passes listeners through to them. The receiver and monitor are null until register
 * creates them, so listeners added before the matching register call are dropped. unregisterAll
 * stops both but keeps the objects, so a later register reuses them and their listeners. One
 * shared instance is built on the application context.
 */
package com.oplus.melsaren.connect.manager

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.connect.listener.NetworkChangeListener
import com.oplus.melsaren.connect.listener.NetworkListenerAdapterK
import com.oplus.melsaren.connect.listener.WifiApStateReceiver
import kotlin.jvm.JvmStatic
import app.connect.network.NetworkListener
import app.connect.network.NetworkMonitorBase
import app.connect.network.WifiStateReceiver

class WifiApManager(private val context: Context) {

    private var wifiApStateReceiver: WifiApStateReceiver? = null

    private var networkListener: NetworkMonitorBase? = null

    /**
     * This does nothing until register with FLAG_NETWORK has created the monitor.
     */
    fun addNetworkListener(listener: NetworkListener) {
        networkListener?.addListener(listener)
    }

    fun addReceiverListener(listener: WifiStateReceiver) {
        wifiApStateReceiver?.addListener(listener)
    }

    fun getContext(): Context {
        return context
    }

    @Synchronized
    fun register(flag: Int) {
        // Each flag bit is tested on its own. Example: 0x05 (FLAG_WIFI_AP_STATE or FLAG_NETWORK)
        // runs the first and third blocks. Both AP flags share one receiver, which is created by
        // whichever block runs first.
        if (flag and FLAG_WIFI_AP_STATE == FLAG_WIFI_AP_STATE) {
            wifiApStateReceiver = wifiApStateReceiver ?: WifiApStateReceiver(context)
            wifiApStateReceiver!!.registerWifiState()
        }
        if (flag and FLAG_HOTSPOT_CLIENTS == FLAG_HOTSPOT_CLIENTS) {
            wifiApStateReceiver = wifiApStateReceiver ?: WifiApStateReceiver(context)
            wifiApStateReceiver!!.registerApState()
        }
        if (flag and FLAG_NETWORK == FLAG_NETWORK) {
            // The monitor type is chosen by SDK level only when it is first created.
            networkListener = networkListener
                    ?: (if (SdkVersionUtils.isAndroid5OrLater()) NetworkChangeListener(context) else NetworkListenerAdapterK(context))
            networkListener!!.start()
        }
    }

    fun removeNetworkListener(listener: NetworkListener) {
        networkListener?.removeListener(listener)
    }

    fun removeReceiverListener(listener: WifiStateReceiver) {
        wifiApStateReceiver?.removeListener(listener)
    }

    /**
     * This shares the register lock, so stopping cannot interleave with creating or starting.
     */
    @Synchronized
    fun unregisterAll() {
        BackupLogger.d(TAG, "unregisterAll")
        networkListener?.stop()
        wifiApStateReceiver?.unregisterAll()
    }

    companion object {
        const val TAG = "WifiApManager"

        const val FLAG_WIFI_AP_STATE = 0x01
        const val FLAG_HOTSPOT_CLIENTS = 0x02
        const val FLAG_NETWORK = 0x04

        @JvmStatic
        val instance: WifiApManager by lazy { WifiApManager(BackupRestoreApplication.getAppContext()) }
    }
}
