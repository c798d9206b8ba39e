/*
 * Declares Wi-Fi P2P operations, plus a Bluetooth GATT connect, for version-specific
 * implementations. Only peer discovery by Channel has a shared body. It looks up the platform
 * WifiP2pManager from the app context on each call and chooses frequency-limited or full discovery
 * from the SDK level and the frequency argument.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import app.wifi.PersistentGroupListener
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IWifiP2pManagerCompat : ReflectClassNameInstance {

    fun discoverPeers(channelId: Int, listener: WifiP2pManager.ActionListener)

    /**
     * Peer discovery on [channel]; from Android 14 limited to [frequency] (MHz) when it is
     * positive, which makes finding a peer on a known frequency much faster.
     */
    fun discoverPeers(
        channel: WifiP2pManager.Channel,
        frequency: Int,
        listener: WifiP2pManager.ActionListener
    ) {
        // The cast expects the lookup to return a WifiP2pManager; a null result ends in an
        // exception rather than a skipped discovery.
        val manager = com.oplus.backuprestore.compat.SdkCompatColorOSApplication.getAppContext()
            .getSystemService(android.content.Context.WIFI_P2P_SERVICE) as WifiP2pManager
        // discoverPeersOnSpecificFrequency exists only from API 34, so the SDK check must come
        // first. On API 33 a frequency of 2437 is ignored and full discovery runs. On API 34 a
        // frequency of 0 also takes the full path.
        if (android.os.Build.VERSION.SDK_INT >= 34 && frequency > 0) {
            manager.discoverPeersOnSpecificFrequency(channel, frequency, listener)
        } else {
            manager.discoverPeers(channel, listener)
        }
    }

    fun connectP2p(
        channel: WifiP2pManager.Channel,
        config: WifiP2pConfig,
        networkId: Int,
        listener: WifiP2pManager.ActionListener
    )

    fun deletePersistentGroup(channel: WifiP2pManager.Channel, networkId: Int, listener: WifiP2pManager.ActionListener)

    fun addLocalService(
        channel: WifiP2pManager.Channel,
        services: HashMap<String, String>, listener: PersistentGroupListener?
    )

    fun connectGatt(
        autoConnect: Boolean,
        device: BluetoothDevice?,
        callback: BluetoothGattCallback
    ): BluetoothGatt?

}
