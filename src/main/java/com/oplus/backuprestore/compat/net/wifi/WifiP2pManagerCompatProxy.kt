/*
 * Picks one IWifiP2pManagerCompat implementation per Android release and hides it behind a single
 * delegate, so callers hold a WifiP2pManagerCompatProxy and never branch on SDK level themselves.
 * The default constructor argument calls createWifiP2pManagerCompat once per proxy instance, when
 * the proxy is built. Every override then passes its arguments through unchanged and returns
 * whatever the delegate returns.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import app.wifi.PersistentGroupListener
import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 * Forwards every call to the wrapped [IWifiP2pManagerCompat].
 */
class WifiP2pManagerCompatProxy(private val compat: IWifiP2pManagerCompat = createWifiP2pManagerCompat()): IWifiP2pManagerCompat {

    override fun discoverPeers(netId: Int, listener: WifiP2pManager.ActionListener) {
        compat.discoverPeers(netId, listener)
    }

    override fun connectP2p(
        channel: WifiP2pManager.Channel,
        config: WifiP2pConfig,
        timeout: Int,
        listener: WifiP2pManager.ActionListener,
    ) {
        compat.connectP2p(channel, config, timeout, listener)
    }

    override fun deletePersistentGroup(
        channel: WifiP2pManager.Channel,
        mode: Int,
        listener: WifiP2pManager.ActionListener,
    ) {
       compat.deletePersistentGroup(channel, mode, listener)
    }

    override fun addLocalService(
        channel: WifiP2pManager.Channel,
        variables: HashMap<String, String>,
        listener: PersistentGroupListener?,
    ) {
        compat.addLocalService( channel, variables, listener)
    }

    override fun connectGatt(
        isOplus: Boolean,
        device: BluetoothDevice?,
        callback: BluetoothGattCallback
    ): BluetoothGatt? {
        return compat.connectGatt(isOplus, device, callback)
    }
}

/** Android 13 and later get VT, Android 12 VS, older releases VL. */
fun createWifiP2pManagerCompat(): IWifiP2pManagerCompat = when {
    // The checks run newest first. An Android 13 device also passes isAndroid12OrLater, so
    // swapping these two branches would give it VS instead of VT.
    SdkVersionUtils.isAndroid13OrLater() -> WifiP2pManagerCompatVT()
    SdkVersionUtils.isAndroid12OrLater() -> WifiP2pManagerCompatVS()
    else -> WifiP2pManagerCompatVL()
}
