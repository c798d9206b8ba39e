package com.oplus.backuprestore.compat.net

import android.os.Handler
import netcompat.ConnectivityManagerCompatHolder

/**
 * Forwards every call unchanged to the holder's instance unless another compat is passed in, so
 * callers need not know which platform class is active.
 */
class ConnectivityManagerCompatProxy(
    private val compat: IConnectivityManagerCompat = ConnectivityManagerCompatHolder.getInstance()
) : IConnectivityManagerCompat {
    override fun addListener(listener: ConnectivityManagerCompat.ConnectivityStateListener) {
        compat.addListener(listener)
    }

    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.NetworkRequestCallback?,
        handler: Handler?
    ) {
        compat.startTethering(type, showUi, callback, handler)
    }

    override fun isNetworkConnected(): Boolean {
        return compat.isNetworkConnected()
    }

    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.NetworkRequestCallback?
    ) {
        // Kept as a separate forward rather than passing a null handler, because subclasses may
        // override each overload differently.
        compat.startTethering(type, showUi, callback)
    }

    override fun removeListener(listener: ConnectivityManagerCompat.ConnectivityStateListener) {
        compat.removeListener(listener)
    }

    override fun stopTethering(type: Int) {
        compat.stopTethering(type)
    }
}
