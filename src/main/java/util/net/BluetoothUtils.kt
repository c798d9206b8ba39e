/*
 * Turns BLE scanning on and off through one shared instance, using a Settings.Global switch and
 * hidden BluetoothAdapter methods called by reflection. openBle writes the scan-always setting to
 * on, enables BLE and records this in autoBleEnabled. closeBle undoes both steps only while that
 * flag is set, so it does nothing unless openBle ran first. Each setting read, setting write and
 * reflective call catches and logs its own failure instead of throwing.
 */
package util.net

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.provider.Settings
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.foundation.BackupRestoreApplication

@SuppressLint("MissingPermission")
class BluetoothUtils {
    private val context: Context = BackupRestoreApplication.getAppContext()
    /**
     * True from an openBle call until the next closeBle. It is set even when the enable steps
     * fail.
     */
    private var autoBleEnabled: Boolean = false
    private var bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    companion object {
        // Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
        // build one instance.
        private val instanceLazy: Lazy<BluetoothUtils> = lazy { createInstance() }
        private const val TAG = "BluetoothUtils"
        private const val BLUETOOTH_ADAPTER_CLASS = "android.bluetooth.BluetoothAdapter"
        private const val ACTION_BLE_STATE_CHANGED = "android.bluetooth.adapter.action.BLE_STATE_CHANGED"
        private const val BLE_SCAN_ALWAYS_SETTING = "ble_scan_always_enabled"
        private const val ENABLED_VALUE = 1
        private const val DISABLED_VALUE = 0


        @JvmStatic
        fun getInstance(): BluetoothUtils {
            return instanceLazy.value
        }

        private fun createInstance(): BluetoothUtils {
            return BluetoothUtils()
        }
    }

    /**
     * 是否开启蓝牙
     */
    fun isAdapterEnabled(): Boolean {
        return bluetoothAdapter.isEnabled
    }

    /**
     * 打开ble扫描开关和ble本身
     */
    fun openBle() {
        this.setBleScanAlwaysEnabled(1)
        this.enableBle()
        autoBleEnabled = true
    }

    fun closeBle() {
        BackupLogger.d(TAG, "closeBle isAutoBleEnabled:$autoBleEnabled")
        if (this.autoBleEnabled) {
            this.setBleScanAlwaysEnabled(0)
            this.disableBle()
            this.autoBleEnabled = false
        }
    }

    /**
     * Returns 0 when the setting cannot be read, including when it has never been written, because
     * getInt without a default throws then and the failure is caught.
     */
    private fun getBleScanAlwaysEnabled(): Int {
        var result = 0
        Result.runCatching {
            result = Settings.Global.getInt(context.contentResolver, BLE_SCAN_ALWAYS_SETTING)
        }.onFailure {
            BackupLogger.e(TAG, "getBleScanAlwaysEnabled e:$it")
        }
        BackupLogger.d(TAG, "getBleScanAlwaysEnabled result:$result")
        return result

    }

    /**
     * Reads the setting first and writes only on a change, so passing the current value leaves the
     * setting untouched. A rejected write is logged and ignored.
     */
    private fun setBleScanAlwaysEnabled(enabled: Int) {
        BackupLogger.d(TAG, "setBleScanAlwaysEnabledIfNeed")
        Result.runCatching {
            if (getBleScanAlwaysEnabled() != enabled) {
                Settings.Global.putInt(context.contentResolver, BLE_SCAN_ALWAYS_SETTING, enabled)
            }
        }.onFailure {
            BackupLogger.e(TAG, "setBleScanAlwaysEnabledIfNeed e:$it")
        }
    }

    /**
     * Calls the adapter's enableBLE by name. Any reflection error or non-Boolean result gives
     * false, and the callers here ignore the result.
     */
    private fun enableBle(): Boolean {
        var result = false
        BackupLogger.d(TAG, "enableBLE")
        Result.runCatching {
            result = ReflectUtils2.invokeMethodByName(bluetoothAdapter, BLUETOOTH_ADAPTER_CLASS, "enableBLE") as Boolean
        }.onFailure {
            BackupLogger.e(TAG, "enableBLE e:$it")
        }
        return result
    }

    private fun disableBle(): Boolean {
        var result = false
        BackupLogger.d(TAG, "disableBLE")
        Result.runCatching {
            result = ReflectUtils2.invokeMethodByName(bluetoothAdapter, BLUETOOTH_ADAPTER_CLASS, "disableBLE") as Boolean
        }.onFailure {
            BackupLogger.e(TAG, "disableBLE e:$it")
        }

        return result
    }

    /**
     * Classic Bluetooth being on counts as BLE on and skips the reflective call. Otherwise
     * isLeEnabled is asked, and any failure leaves the answer false.
     */
    fun isBleEnabled(): Boolean {
        var enabled: Boolean = this.isAdapterEnabled() || false

        if (!enabled) {
            Result.runCatching {
                enabled = ReflectUtils2.invokeMethodByName(bluetoothAdapter, BLUETOOTH_ADAPTER_CLASS, "isLeEnabled") as Boolean
            }.onFailure {
                BackupLogger.e(TAG, "isBleEnabled e:$it")
            }
        }

        BackupLogger.d(TAG, "isBleEnabled enabled:$enabled")

        return enabled
    }

}
