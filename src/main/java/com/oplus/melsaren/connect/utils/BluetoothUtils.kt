/*
 * Switches BLE on and off through hidden BluetoothAdapter methods called by reflection, and puts
 * the global BLE scan-always setting back afterwards. openBle saves the setting's current value,
 * forces it on, then enables BLE. closeBle does nothing unless openBle ran first; it then disables
 * BLE and writes the saved value back. autoBleEnabled and originalBleScanAlways are the state
 * shared by this pair of calls. Reflection or settings failures are logged and read as false or 0.
 */
package com.oplus.melsaren.connect.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.provider.Settings
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.foundation.BackupRestoreApplication
import kotlin.jvm.JvmStatic

/**
 * 使用到的反射的地方：
 *      BluetoothAdapter类：
 *      -isLeEnabled()
 *      -disableBLE()
 *      -enableBLE()
 */
@SuppressLint("MissingPermission")
class BluetoothUtils {

    companion object {
        @JvmStatic
        val instance: BluetoothUtils by lazy { BluetoothUtils() }
        private const val TAG = "BluetoothUtils"
        private const val BLUETOOTH_ADAPTER_CLASS = "android.bluetooth.BluetoothAdapter"

        private const val ACTION_BLE_STATE_CHANGED = "android.bluetooth.adapter.action.BLE_STATE_CHANGED"
        private const val BLE_SCAN_ALWAYS_ENABLED_KEY = "ble_scan_always_enabled"
        private const val BLE_SCAN_ALWAYS_ON = 1
        private const val BLE_SCAN_ALWAYS_OFF = 0
    }

    private val context: Context = BackupRestoreApplication.getAppContext()
    private var bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * True from openBle until closeBle, so closeBle only undoes BLE that openBle turned on.
     */
    private var autoBleEnabled: Boolean = false
    /**
     * Scan-always value read by openBle before it changes the setting; closeBle writes it back.
     */
    private var originalBleScanAlways: Int = BLE_SCAN_ALWAYS_OFF

    fun isBleEnabled(): Boolean {
        var isSdkLeEnabled = false
        var isReflectLeEnabled: Boolean = false
        //获取SDK返回的Bluetooth启动状态
        isSdkLeEnabled = isAdapterEnabled()

        //仅当SDK返回Bluetooth状态未启动时，获取反射返回的Bluetooth启动状态
        if (!isSdkLeEnabled) {
            try {
                // If the call returns null or a non-Boolean, the cast throws and the catch leaves
                // the value false.
                isReflectLeEnabled = ReflectUtils2.invokeMethodByName(
                    bluetoothAdapter,
                    BLUETOOTH_ADAPTER_CLASS,
                    "isLeEnabled"
                ) as Boolean
            } catch (throwable: Throwable) {
                BackupLogger.w(TAG, "isBleEnabled e:$throwable")
            }
        }
        // Example: adapter off but LE-only mode on gives SDK false and reflection true, so the
        // result is true.
        var isBleEnabled = isSdkLeEnabled || isReflectLeEnabled
        BackupLogger.i(TAG, "isBleEnabled enabled:$isBleEnabled")
        return isBleEnabled
    }

    private fun isAdapterEnabled(): Boolean = bluetoothAdapter.isEnabled

    /**
     * The scan-always setting is restored after BLE is disabled, the reverse of the order used in
     * openBle.
     */
    fun closeBle() {
        BackupLogger.i(TAG, "closeBle isAutoBleEnabled:$autoBleEnabled")
        if (autoBleEnabled) {
            disableBle()
            // The setter writes only if the current value differs, so restoring 0 when the setting
            // is already 0 does nothing.
            setBleScanAlwaysEnabledIfNeed(originalBleScanAlways)
            autoBleEnabled = false
        }
    }

    fun openBle() {
        // Saved only on the first open of a pair; a second open would otherwise record the 1 it
        // wrote itself as the original.
        if (!autoBleEnabled) {
            originalBleScanAlways = getBleScanAlwaysEnabled()
        }
        setBleScanAlwaysEnabledIfNeed(BLE_SCAN_ALWAYS_ON)
        enableBle()
        // Set even if enableBle returned false, so a later closeBle still disables BLE and
        // restores the setting.
        autoBleEnabled = true
    }

    private fun enableBle(): Boolean {
        BackupLogger.i(TAG, "enableBLE")
        var enableSuccess = false
        try {
            enableSuccess = ReflectUtils2.invokeMethodByName(
                bluetoothAdapter,
                BLUETOOTH_ADAPTER_CLASS,
                "enableBLE"
            ) as Boolean
        } catch (throwable: Throwable) {
            BackupLogger.w(TAG, "enableBLE e:$throwable")
        }
        return enableSuccess
    }

    private fun disableBle(): Boolean {
        BackupLogger.i(TAG, "disableBLE")
        var disableSuccess = false
        try {
            disableSuccess = ReflectUtils2.invokeMethodByName(
                bluetoothAdapter,
                BLUETOOTH_ADAPTER_CLASS,
                "disableBLE"
            ) as Boolean
        } catch (throwable: Throwable) {
            BackupLogger.w(TAG, "disableBLE e:$throwable")
        }
        return disableSuccess
    }

    private fun getBleScanAlwaysEnabled(): Int {
        // getInt without a default throws when the key is absent, so a missing setting reads as 0,
        // the same value as BLE_SCAN_ALWAYS_OFF.
        var result = 0
        try {
            result = Settings.Global.getInt(context.contentResolver, BLE_SCAN_ALWAYS_ENABLED_KEY)
        } catch (throwable: Throwable) {
            BackupLogger.w(TAG, "getBleScanAlwaysEnabled e:$throwable")
        }
        BackupLogger.i(TAG, "getBleScanAlwaysEnabled result:$result")
        return result
    }

    /* 仅在当前设置值与目标值不同时写入settings
    * */
    private fun setBleScanAlwaysEnabledIfNeed(state: Int) {
        BackupLogger.i(TAG, "setBleScanAlwaysEnabledIfNeed")
        try {
            // Example: current value 1 and target 1 means no write; if the write is refused, the
            // exception is logged and the setting is left unchanged.
            val isBleScanAlwaysEnabled = getBleScanAlwaysEnabled()
            if (isBleScanAlwaysEnabled != state) {
                Settings.Global.putInt(context.contentResolver, BLE_SCAN_ALWAYS_ENABLED_KEY, state)
            }
        } catch (throwable: Throwable) {
            BackupLogger.w(TAG, "setBleScanAlwaysEnabledIfNeed e:$throwable")
        }
    }
}
