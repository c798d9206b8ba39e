/*
 * Forwards Wi-Fi P2P calls, plus one Bluetooth GATT connect, to an IWifiP2pManagerCompat
 * implementation loaded by class name through ReflectClassNameInstance. Callers use the shared
 * instance from getInstance. The proxy is created once, when SingletonHolder is first accessed,
 * and every method passes its arguments through unchanged and returns the proxy's result.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

import app.wifi.PersistentGroupListener

/**
 * The public constructor accepts any proxy, so an instance can wrap an implementation other than
 * the one held by the singleton.
 */
class WifiP2pManagerCompat(proxy: IWifiP2pManagerCompat) : IWifiP2pManagerCompat {

    @JvmField
    val proxy: IWifiP2pManagerCompat = proxy

    companion object {
        object SingletonHolder {
            /**
             * Resolved by class name when SingletonHolder is first accessed, so the implementation
             * class is chosen at runtime rather than referenced directly here.
             */
            val proxy: IWifiP2pManagerCompat =
                ReflectClassNameInstance.createInstance(
                    "com.oplus.backuprestore.compat.net.wifi.WifiP2pManagerCompatProxy"
                )
                    as IWifiP2pManagerCompat
            val instance = WifiP2pManagerCompat(proxy)
        }

        @JvmStatic
        fun getInstance(): WifiP2pManagerCompat {
            return SingletonHolder.instance
        }
    }

    override fun discoverPeers(
        channel: Int,
        listener: WifiP2pManager.ActionListener
    ) {
        proxy.discoverPeers(channel, listener)
    }

    override fun connectP2p(
        channel: WifiP2pManager.Channel,
        config: WifiP2pConfig,
        flag: Int,
        listener: WifiP2pManager.ActionListener)
    {
        proxy.connectP2p(channel, config, flag, listener)
    }

    override fun deletePersistentGroup(
        channel: WifiP2pManager.Channel,
        networkId: Int,
        listener: WifiP2pManager.ActionListener
    ) {
        proxy.deletePersistentGroup(channel, networkId, listener)
    }

    override fun addLocalService(
        channel: WifiP2pManager.Channel,
        variables: HashMap<String, String>,
        callback: PersistentGroupListener?
    ) {
        proxy.addLocalService(channel, variables, callback)
    }

    override fun connectGatt(
        autoConnect: Boolean,
        device: BluetoothDevice?,
        callback: BluetoothGattCallback
    ): BluetoothGatt? {
        // The returned BluetoothGatt is whatever the proxy returns, and may be null.
        return proxy.connectGatt(autoConnect, device, callback)
    }
}
