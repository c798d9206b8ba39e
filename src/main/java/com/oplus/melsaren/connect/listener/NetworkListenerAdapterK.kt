/*
 * Watches Wi-Fi network state broadcasts and forwards them to the listeners held by
 * NetworkMonitorBase. A connected state hands each listener a NetworkWrapper built from the
 * broadcast's NetworkInfo, and a disconnected state only tells each listener the network changed.
 * start registers the receiver and stop unregisters it, with the inherited isRunning flag making
 * repeated calls to either do nothing.
 */
package com.oplus.melsaren.connect.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.oplus.backuprestore.common.utils.BackupLogger
import app.connect.network.NetworkMonitorBase
import app.connect.network.NetworkWrapper

class NetworkListenerAdapterK(val context: Context) : NetworkMonitorBase() {

    companion object {
        const val TAG = "NetworkListenerAdapterK"
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Skips the sticky broadcast that arrives right at registration, so listeners only
            // hear about changes after start; the state current at start time is never reported.
            if (isInitialStickyBroadcast) {
                return
            }
            intent.apply {
                when (action) {
                    WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                        // The non-null assertion throws if a network-state broadcast arrives
                        // without the NetworkInfo extra.
                        val networkInfo = getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                        val networkState = networkInfo.state
                        BackupLogger.debug(TAG, "onNetworkStateReceiver, networkState = $networkState")
                        // Only CONNECTED and DISCONNECTED reach listeners; intermediate states
                        // such as connecting are just logged.
                        when (networkState) {
                            NetworkInfo.State.CONNECTED -> {
                                // The safe call skips null entries in the listener collection.
                                listeners.forEach {
                                    it?.acceptNetwork(
                                        NetworkWrapper.NetworkWrapperBuilder()
                                            .withNetworkInfo(networkInfo)
                                            .build()
                                    )
                                }
                            }
                            NetworkInfo.State.DISCONNECTED -> {
                                listeners.forEach {
                                    it?.onNetworkChanged()
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    override fun start() {
        // Guarding on isRunning keeps the same receiver from being registered twice.
        if (!isRunning) {
            context.registerReceiver(receiver, IntentFilter().apply {
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            })
            isRunning = true
            BackupLogger.info(TAG, "registerReceiver")
        }
    }

    override fun stop() {
        if (isRunning) {
            // Unregistering only while running matters because Android throws
            // IllegalArgumentException when a receiver that is not registered is unregistered.
            context.unregisterReceiver(receiver)
            isRunning = false
        }
    }
}
