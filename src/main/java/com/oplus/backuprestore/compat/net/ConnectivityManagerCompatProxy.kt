/*
 * Forwards every IConnectivityManagerCompat call unchanged to a wrapped implementation, so callers
 * can hold one fixed type while the version-specific behaviour lives in the delegate. By default
 * the delegate comes from createConnectivityCompat(), and it is the only state kept here.
 */
package com.oplus.backuprestore.compat.net

import android.os.Handler
import connectivity.createConnectivityCompat

/**
 * Passing a compat instance replaces the default delegate, for example to use one specific version
 * class directly.
 */
class ConnectivityManagerCompatProxy(
    private val compat: IConnectivityManagerCompat = createConnectivityCompat()
) : IConnectivityManagerCompat {
    override fun addListener(listener: ConnectivityManagerCompat.NetworkTypeListener) {
        compat.addListener(listener)
    }

    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?,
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
        callback: ConnectivityManagerCompat.TetheringCallback?
    ) {
        compat.startTethering(type, showUi, callback)
    }

    override fun removeListener(listener: ConnectivityManagerCompat.NetworkTypeListener) {
        compat.removeListener(listener)
    }

    override fun stopTethering(type: Int) {
        compat.stopTethering(type)
    }
}
