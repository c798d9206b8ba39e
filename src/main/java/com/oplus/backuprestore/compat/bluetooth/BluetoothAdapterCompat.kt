/*
 * Gives callers one shared object for starting Bluetooth LE advertising and passes each call
 * straight to a proxy chosen by class name through reflection. The proxy and the singleton are
 * built together in a holder object the first time getInstance runs, so an invalid class name or a
 * failed cast shows up on that first call.
 */
package com.oplus.backuprestore.compat.bluetooth

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 此类作用:适配不同系统版本的蓝牙广播差异操作
 */
class BluetoothAdapterCompat(private val proxy: IBluetoothAdapterCompat) : IBluetoothAdapterCompat {

    override fun startAdvertising(
        settings: AdvertiseSettings,
        data: AdvertiseData?,
        scanResponse: AdvertiseData?,
        appCallback: AdvertiseCallback
    ) {
        proxy.startAdvertising(settings, data, scanResponse, appCallback)
    }

    /**
     * 单例对象
     */
    private object InstanceHolder {
        /**
         * The cast throws if the object created by reflection is not an IBluetoothAdapterCompat.
         */
        val proxy: IBluetoothAdapterCompat =
            ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.bluetooth.BluetoothAdapterCompatProxy") as IBluetoothAdapterCompat

        val instance = BluetoothAdapterCompat(proxy)
    }

    companion object {
        @JvmStatic
        fun getInstance(): BluetoothAdapterCompat {
            return InstanceHolder.instance
        }
    }
}
