/*
 * Receives Wi-Fi state, hotspot state and hotspot client-count broadcasts and turns each into an
 * integer state handed to every registered WifiStateReceiver, delivered on TaskExecutorManager
 * coroutines. The same receiver instance is registered under two independent filters through
 * registerWifiState and registerApState, each guarded by its own flag, and unregisterAll removes
 * it with one call and clears both flags. When the hotspot broadcast reports state 13, WifiAp's
 * gateway address is first filled from the hotspot interface's IPv4 address before listeners are
 * notified.
 */
package com.oplus.melsaren.connect.listener

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.connect.WifiAp
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.connect.network.WifiStateReceiver
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.concurrent.CopyOnWriteArrayList

class WifiApStateReceiver(val context: Context) : BroadcastReceiver() {

    companion object {
        private const val TAG = "WifiApStateReceiver"

        private const val TIMEOUT_MS = 5000L

        // Wi-Fi AP Interface name
        private const val EXTRA_WIFI_AP_INTERFACE_NAME = "android.net.wifi.extra.WIFI_AP_INTERFACE_NAME"
    }

    /**
     * A copy-on-write list lets receiveState iterate on a background coroutine while listeners are
     * added or removed from other threads.
     */
    private val listeners: CopyOnWriteArrayList<WifiStateReceiver> = CopyOnWriteArrayList()

    /**
     * Tracked separately per filter so each register call is a no-op when repeated, while
     * unregisterAll can tell whether the shared instance is registered at all.
     */
    private var registeredWifiState = false
    private var registeredApState = false

    /**
     * 添加状态监听器
     *
     * @param listener 状态监听者
     */
    fun addListener(listener: WifiStateReceiver) {
        // Duplicates are ignored so each listener is notified once per state.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    private fun receiveState(state: Int) {
        // Delivery is asynchronous, so listeners run off the broadcast thread, after onReceive has
        // already returned.
        TaskExecutorManager.launch {
            listeners.forEach {
                it.onReceive(state)
            }
        }
    }

    @Synchronized
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerApState() {
        if (!registeredApState) {
            val filter = IntentFilter().apply {
                addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
                addAction("android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED")
                addAction("oplus.intent.action.WIFI_HOTSPOT_CLIENTS_CHANGED")
                // Lets OSCompatBase add platform-specific actions to the same filter; those
                // actions end up in the else branch of onReceive.
                OSCompatBase.getInstance().registerFilter(this)
            }
            if (SdkVersionUtils.isAndroid8OrLater()) {
                context.registerReceiver(
                    this,
                    filter,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                context.registerReceiver(this, filter)
            }
            registeredApState = true
        }
    }

    @Synchronized
    fun registerWifiState() {
        if (!registeredWifiState) {
            context.registerReceiver(
                this,
                IntentFilter().apply {
                    addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                }
            )
            registeredWifiState = true
        }
    }

    /**
     * 移除状态监听器
     *
     * @param listener 状态监听者
     */
    fun removeListener(listener: WifiStateReceiver) {
        listeners.remove(listener)
    }

    @Synchronized
    fun unregisterAll() {
        // Both filters register this same instance, so one unregisterReceiver call removes it; a
        // failure is only logged and the flags are reset regardless, so either register method
        // works again afterwards.
        if (registeredWifiState || registeredApState) {
            try {
                context.unregisterReceiver(this)
            } catch (e: Exception) {
                BackupLogger.error(TAG, "unregister err. ${e.message}")
            }
        }
        registeredWifiState = false
        registeredApState = false
    }

    private fun handleWifiApStateChangedEvent(
        intent: Intent,
    ) {
        // A missing state extra defaults to 14; any state other than 13 goes straight to listeners
        // without touching the gateway address.
        val state = IntentUtils.getIntExtra(intent, "wifi_state", 14)
        if (state != 13) {
            receiveState(state)
            return
        }

        // enabled
        TaskExecutorManager.launch {
            try {
                // The try/catch around withTimeout means a timeout or any lookup error is only
                // logged, and receiveState below still runs for the same state.
                withTimeout(TIMEOUT_MS) {
                    val iface = IntentUtils.getStringExtra(intent, EXTRA_WIFI_AP_INTERFACE_NAME)
                    // Without the interface-name extra the gateway address is left unchanged.
                    if (iface != null) {
                        val addresses = NetworkInterface.getByName(iface)?.inetAddresses?.toList()
                        BackupLogger.info(TAG, "handleWifiApStateChangedEvent")
                        addresses?.apply {
                            if (!isNullOrEmpty()) {
                                // Every IPv4 address is assigned in turn, so with several the last
                                // one listed wins; IPv6 addresses are skipped.
                                for (address in this) {
                                    if (address is Inet4Address) {
                                        WifiAp.instance.gatewayAddress = address
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.debug(TAG, "onReceive WIFI_AP_STATE_CHANGED_ACTION: $state, e:$e")
            }

            receiveState(state)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing action ends handling without notifying anyone.
        val action = intent?.action ?: return
        intent.apply {
            when (action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    val wifiState = IntentUtils.getIntExtra(intent, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    BackupLogger.debug(TAG, "onReceive WIFI_STATE_CHANGED_ACTION: $wifiState")
                    receiveState(wifiState)
                    return
                }
                "android.net.wifi.WIFI_AP_STATE_CHANGED" -> {
                    handleWifiApStateChangedEvent(intent)
                    return
                }
                "android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED",
                "oplus.intent.action.WIFI_HOTSPOT_CLIENTS_CHANGED" -> {
                    // A missing count defaults to -1 and so maps to 100 below; clientNum is null
                    // only when the intent carries no extras at all.
                    val clientNum = getExtras()?.getInt("HotspotClientNum", -1)
                    BackupLogger.debug(TAG, "onReceive WIFI_HOTSPOT_CLIENTS_CHANGED_ACTION: $clientNum")
                    // 100: no hotspot client, 101: one client connected
                    if (clientNum != null) {
                        // Counts above 1 send nothing, so for example HotspotClientNum 3 is logged
                        // but produces no state.
                        when {
                            clientNum <= 0 -> receiveState(100)
                            clientNum == 1 -> receiveState(101)
                        }
                    }
                    return
                }

                else -> {
                    // Any other action, including ones added through OSCompatBase.registerFilter,
                    // becomes 101 when isActionAllowed accepts it and 100 otherwise.
                    if (OSCompatBase.getInstance().isActionAllowed(action)){
                        receiveState(101)
                    } else {
                        receiveState(100)
                    }
                }
            }
        }
    }
}
