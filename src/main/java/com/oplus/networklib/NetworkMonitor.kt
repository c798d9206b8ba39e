package com.oplus.networklib

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.ConcurrentHashMap

/**
 * Reports the type of the default network to registered listeners: once on registration and
 * again on every change.
 */
object NetworkMonitor {

    enum class NetworkType {
        NO_NETWORK,
        WIFI,
        MOBILE,
        OTHER
    }

    fun interface NetworkChangeListener {
        fun onNetworkChanged(state: NetworkType)
    }

    private val callbacks = ConcurrentHashMap<NetworkChangeListener, ConnectivityManager.NetworkCallback>()

    @JvmStatic
    fun register(context: Context, listener: NetworkChangeListener) {
        // Without a ConnectivityManager, nothing is registered and the listener is never called.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        // Registering the same listener again does nothing, since listeners are keyed by equality.
        if (callbacks.containsKey(listener)) {
            return
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                listener.onNetworkChanged(typeOf(capabilities))
            }

            override fun onLost(network: Network) {
                // A lost default network reports NO_NETWORK. A new default is reported by its own
                // capability change.
                listener.onNetworkChanged(NetworkType.NO_NETWORK)
            }
        }
        callbacks[listener] = callback
        // This reports the current type before the callback exists, so the first report always
        // comes from here and the callback may repeat it.
        listener.onNetworkChanged(typeOf(manager.getNetworkCapabilities(manager.activeNetwork)))
        manager.registerDefaultNetworkCallback(callback)
    }

    @JvmStatic
    fun unregister(context: Context, listener: NetworkChangeListener) {
        // An unknown listener is ignored.
        val callback = callbacks.remove(listener) ?: return
        context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(callback)
    }

    private fun typeOf(capabilities: NetworkCapabilities?): NetworkType = when {
        capabilities == null -> NetworkType.NO_NETWORK
        // Wi-Fi is checked before cellular, so a network with both transports reports WIFI.
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
        else -> NetworkType.OTHER
    }
}
