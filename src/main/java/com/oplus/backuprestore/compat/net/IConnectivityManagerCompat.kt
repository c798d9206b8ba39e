/*
 * Contract shared by the version-specific connectivity classes and the proxy. It covers
 * registering listeners for network type changes, a connectivity check, and tethering start and
 * stop, with start offered both with and without a Handler.
 */
package com.oplus.backuprestore.compat.net

import android.os.Handler
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IConnectivityManagerCompat: ReflectClassNameInstance {
    fun addListener(listener: ConnectivityManagerCompat.NetworkTypeListener)

    fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?,
        handler: Handler?
    )

    fun isNetworkConnected(): Boolean

    fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    )

    fun removeListener(listener: ConnectivityManagerCompat.NetworkTypeListener)

    fun stopTethering(type: Int)
}
