/*
 * Starts Bluetooth LE advertising, using the vendor adapter's
 * startSenselessConnectionLeAdvertising when OSVersionCompat reports the vendor OS and the
 * standard LE advertiser otherwise. Any exception from either path is caught and logged, so
 * startAdvertising never throws to its caller. The result of advertising reaches the caller only
 * through the AdvertiseCallback passed in.
 */
package com.oplus.backuprestore.compat.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.OplusBluetoothAdapter
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * 此类作用:适配不同系统版本的蓝牙广播差异操作
 */
class BluetoothAdapterCompatProxy : IBluetoothAdapterCompat {
    companion object {
        const val TAG = "BluetoothAdapterCompatProxy"
    }

    /**
     * The default adapter is fetched once when the proxy is constructed and is reused for every
     * non-vendor advertising call.
     */
    private var adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * 开启蓝牙广播
     * @param settings 配置
     * @param data 广播数据
     * @param scanResponse 扫描响应
     * @param appCallback 蓝牙广播callback
     */
    @SuppressLint("MissingPermission")
    override fun startAdvertising(
        settings: AdvertiseSettings,
        data: AdvertiseData?,
        scanResponse: AdvertiseData?,
        appCallback: AdvertiseCallback
    ) {
        kotlin.runCatching {
            if (OSVersionCompat.getInstance().isOplusOs()) {
                OplusBluetoothAdapter.getOplusBluetoothAdapter()
                    .startSenselessConnectionLeAdvertising(settings, data, scanResponse, appCallback)
            } else {
                // bluetoothLeAdvertiser is null when Bluetooth is off, and in that case the safe
                // call skips advertising without an error and without calling appCallback.
                adapter.bluetoothLeAdvertiser?.startAdvertising(settings, data, scanResponse, appCallback)
            }
        }.onFailure {
            BackupLogger.error(TAG, "startAdvertising e:$it")
        }
    }
}
