package com.oplus.backuprestore.compat.bluetooth

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 此类作用:适配不同系统版本的蓝牙广播差异操作
 */
interface IBluetoothAdapterCompat : ReflectClassNameInstance {
    /**
     * 开启蓝牙广播
     * @param settings 配置
     * @param data 广播数据
     * @param scanResponse 扫描响应
     * @param appCallback 蓝牙广播callback
     */
    fun startAdvertising(
        settings: AdvertiseSettings,
        data: AdvertiseData?,
        scanResponse: AdvertiseData?,
        appCallback: AdvertiseCallback
    )
}
