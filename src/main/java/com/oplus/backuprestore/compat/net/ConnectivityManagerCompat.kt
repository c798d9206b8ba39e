/*
 * Forwards connectivity queries, network-type listeners and tethering control to an
 * IConnectivityManagerCompat created by class name through ReflectClassNameInstance. The shared
 * instance lives in a nested holder object, so the proxy is built on the first getInstance call.
 * If createInstance returns something that is not an IConnectivityManagerCompat, that first call
 * throws. Each interface method passes its arguments to the proxy unchanged, and
 * convertNetworkType maps the networklib enum onto this class's own NetworkType.
 */
package com.oplus.backuprestore.compat.net

import android.os.Handler
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.networklib.NetworkMonitor

class ConnectivityManagerCompat(private val proxy: IConnectivityManagerCompat) :
    IConnectivityManagerCompat {
    companion object {
        object InstanceHolder {
            val proxy: IConnectivityManagerCompat =
                ReflectClassNameInstance.createInstance(
                    "com.oplus.backuprestore.compat.net.ConnectivityManagerCompatProxy"
                ) as IConnectivityManagerCompat

            val INSTANCE = ConnectivityManagerCompat(proxy)
        }

        /**
         * Tether state codes: 0 off, 1 on, 2 error.
         */
        const val TETHER_STATE_OFF = 0
        const val TETHER_STATE_ON = 1
        const val TETHER_STATE_ERROR = 2

        @JvmStatic
        fun convertNetworkType(type: NetworkMonitor.NetworkType): NetworkType {
            // The when covers all four NetworkMonitor values with no else branch, so adding a
            // value there breaks compilation here instead of silently mismatching.
            return when (type) {
                NetworkMonitor.NetworkType.NO_NETWORK -> NetworkType.NO_NETWORK
                NetworkMonitor.NetworkType.WIFI -> NetworkType.WIFI
                NetworkMonitor.NetworkType.MOBILE -> NetworkType.MOBILE
                NetworkMonitor.NetworkType.OTHER -> NetworkType.OTHER
            }
        }

        @JvmStatic
        fun getInstance(): ConnectivityManagerCompat {
            return InstanceHolder.INSTANCE
        }
    }

    override fun isNetworkConnected(): Boolean {
        return proxy.isNetworkConnected()
    }

    override fun startTethering(
        type: Int,
        showHint: Boolean,
        callback: TetheringCallback?
    ) {
        proxy.startTethering(type, showHint, callback)
    }

    /**
     * Same as the overload above plus a nullable Handler, which is handed to the proxy as is.
     */
    override fun startTethering(
        type: Int,
        showHint: Boolean,
        callback: TetheringCallback?,
        handler: Handler?
    ) {
        proxy.startTethering(type, showHint, callback, handler)
    }

    override fun stopTethering(type: Int) {
        proxy.stopTethering(type)
    }

    override fun addListener(networkTypeListener: NetworkTypeListener) {
        proxy.addListener(networkTypeListener)
    }

    override fun removeListener(networkTypeListener: NetworkTypeListener) {
        proxy.removeListener(networkTypeListener)
    }


    interface TetheringCallback {
        fun onTetheringStarted()
        fun onTetheringFailed()
    }

    enum class NetworkType {
        NO_NETWORK,
        WIFI,
        MOBILE,
        OTHER
    }

    interface NetworkTypeListener {
        fun onNetworkTypeChanged(type: NetworkType)
    }

}
