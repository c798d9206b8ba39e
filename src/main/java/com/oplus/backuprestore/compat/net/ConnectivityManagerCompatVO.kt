/*
 * Base implementation with three jobs: it starts and stops tethering through
 * ConnectivityManagerNative, answers connectivity checks from the ConnectivityManager's active
 * network, and fans out network type changes from NetworkMonitor to registered listeners. The
 * monitor subscription follows the listener list. The first addListener registers it, and the
 * removeListener that empties the list unregisters it. Each monitor event is converted through
 * ConnectivityManagerCompat.convertNetworkType once per listener. Subclasses replace the tethering
 * methods and inherit the monitoring and the connectivity check.
 */
package com.oplus.backuprestore.compat.net

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.compat.net.ConnectivityManagerNative
import com.oplus.networklib.NetworkMonitor
import java.util.concurrent.CopyOnWriteArrayList

@TargetApi(Build.VERSION_CODES.O)
open class ConnectivityManagerCompatVO: IConnectivityManagerCompat {

    companion object {
        const val TAG = "ConnectivityManagerCompatVO"
    }

    private var connectivityManager: ConnectivityManager
    /**
     * Copy-on-write, so the loop in networkStateCallback iterates over a snapshot and is not
     * disturbed by listeners added or removed during dispatch. Duplicates are allowed: adding the
     * same listener twice notifies it twice and needs two removes.
     */
    private val listeners: CopyOnWriteArrayList<ConnectivityManagerCompat.NetworkTypeListener> =
        CopyOnWriteArrayList()

    init {
        connectivityManager =
            SdkCompatColorOSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Kept in a field because the same instance must be passed to NetworkMonitor.unregister that
     * was passed to register.
     */
    private val networkStateCallback = object : NetworkMonitor.NetworkChangeListener {
        override fun onNetworkChanged(state: NetworkMonitor.NetworkType) {
            for (listener in listeners) {
                listener.onNetworkTypeChanged(
                    ConnectivityManagerCompat.convertNetworkType(state)
                )
            }
        }
    }

    override fun addListener(listener: ConnectivityManagerCompat.NetworkTypeListener) {
        // The monitor is registered once, when the first listener arrives
        if (listeners.isEmpty()) {
            NetworkMonitor.register(SdkCompatColorOSApplication.getAppContext(), networkStateCallback)
        }
        listeners.add(listener)
    }

    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?,
        handler: Handler?
    ) {
        try {
            ConnectivityManagerNative.startTethering(
                connectivityManager,
                type,
                showUi,
                object : ConnectivityManagerNative.OnStartTetheringCallbackNative {
                    override fun onTetheringFailed() {
                        callback?.onTetheringFailed()
                    }

                    override fun onTetheringStarted() {
                        callback?.onTetheringStarted()
                    }
                }, handler
            )
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "startTethering exception:$e")
        }
    }

    override fun isNetworkConnected(): Boolean {
        try {
            val activeNetwork = connectivityManager.activeNetworkInfo
            // All three checks must pass. A null active network gives false, as does any exception
            // from the lookup, which falls through to the return below.
            return activeNetwork != null && activeNetwork.isConnected && activeNetwork.state == NetworkInfo.State.CONNECTED
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "isNetworkConnected exception:$e")
        }
        return false
    }

    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    ) {
        // Passes a null handler. Because the call is virtual, a subclass that overrides the
        // four-argument method changes this path too, unless it also overrides this one.
        startTethering(type, showUi, callback, null)
    }

    override fun removeListener(listener: ConnectivityManagerCompat.NetworkTypeListener) {
        listeners.remove(listener)
        // Stop monitoring once nobody is listening any more
        if (listeners.isEmpty()) {
            NetworkMonitor.unregister(
                SdkCompatColorOSApplication.getAppContext(),
                networkStateCallback
            )
        }
    }

    override fun stopTethering(type: Int) {
        try {
            // Only the type is passed; the stored connectivityManager is not used for stopping.
            ConnectivityManagerNative.stopTethering(type)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "stopTethering exception:$e")
        }
    }
}
