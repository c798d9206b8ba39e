/*
 * Implements the P2P and GATT operations with the public WifiP2pManager and BluetoothDevice calls,
 * and is the base that VS and VT extend, so their fallbacks end up here. Each platform call sits
 * in a try that catches Throwable and logs it, so no failure escapes these methods. discoverPeers
 * and addLocalService only log and never invoke their listener.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import app.wifi.PersistentGroupListener
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

/**
 * Implementation on top of the public [WifiP2pManager] and [BluetoothDevice] APIs.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class WifiP2pManagerCompatVL : IWifiP2pManagerCompat {

    companion object {
        private const val TAG = "WifiP2pManagerCompatVL"
    }

    /**
     * The wifiP2pManager initializer reads context during construction, so this lazy value is
     * resolved at once. This declaration must stay above wifiP2pManager, or that initializer would
     * read a field that is not yet set.
     */
    private val contextLazy: Lazy<Context> = lazy { SdkCompatColorOSApplication.getAppContext() }
    val context: Context
        get() = contextLazy.value

    /**
     * If getSystemService returned null, the non-null cast would throw and the object could not be
     * built.
     */
    val wifiP2pManager: WifiP2pManager =
        context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager

    override fun discoverPeers(netId: Int, listener: WifiP2pManager.ActionListener) {
        BackupLogger.error(TAG, "deletePersistentGroup not support")
    }

    /**
     * The timeout argument is not used here because the public connect has no such parameter, so
     * VS's fallback loses it.
     */
    @SuppressLint("MissingPermission")
    override fun connectP2p(
        channel: WifiP2pManager.Channel,
        config: WifiP2pConfig,
        timeout: Int,
        listener: WifiP2pManager.ActionListener,
    ) {
        try {
            wifiP2pManager.connect(channel, config, listener)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "can not connect! e:${e.message}")
        }
    }

    @SuppressLint("MissingPermission")
    override fun deletePersistentGroup(
        channel: WifiP2pManager.Channel,
        mode: Int,
        listener: WifiP2pManager.ActionListener,
    ) {
        try {
            // The public discoverPeers takes only the channel and listener, so mode is dropped.
            wifiP2pManager.discoverPeers(channel, listener)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "can not discover! e:${e.message}")
        }
    }

    override fun addLocalService(
        channel: WifiP2pManager.Channel,
        variables: HashMap<String, String>,
        listener: PersistentGroupListener?,
    ) {
        BackupLogger.error(TAG, "addPersistentGroup not support")
    }

    @SuppressLint("MissingPermission")
    override fun connectGatt(
        isOplus: Boolean,
        device: BluetoothDevice?,
        callback: BluetoothGattCallback
    ): BluetoothGatt? {
        // A null device skips this block and returns null. isOplus is ignored, and the link uses
        // LE transport without auto-connect.
        device?.let {
            return  try {
                BackupLogger.debug(TAG, "connectGatt BluetoothDevice")
                it.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
            } catch (e: Throwable) {
                BackupLogger.error(TAG, "connectGatt e:$e")
                null
            }
        }

        return null
    }
}
