/*
 * Runs BLE advertising. onProgress stores a role and a flag, then advertises a short device id and
 * a composed id string under fixed service UUIDs. A private HandlerThread runs delayed retry and
 * stop messages. A failed start queues a retry after 5 s, and handleMessage re-enters onProgress
 * until the limit is passed, then reports failure. A successful start reports success and clears
 * the counter. onConnected schedules a stop 3 s later, onDisconnected restarts with the last role
 * and flag, and onMessage and onComplete start and stop a second advertisement with its own
 * callback.
 */
package com.oplus.melsaren.connect.ble.impl

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Log
import androidx.annotation.RequiresPermission
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.bluetooth.BluetoothAdapterCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.WeakReferenceHandler
import com.oplus.melsaren.connect.ble.BleLinkCallback
import com.oplus.melsaren.connect.ble.BleServerManager
import com.oplus.melsaren.connect.ble.BleUuids
import java.nio.charset.StandardCharsets
import util.net.BluetoothUtils
import util.net.DeviceUtil

/**
 * 低功耗蓝牙广播
 * 蓝牙广播是在蓝牙打开后才会广播。
 */
@Suppress("TooManyFunctions")
internal class BleAdvertiserImpl(private val context: Context) : BleLinkCallback {
    /**
     * Retries since the last success or give-up. onProgress reads it to keep the start time during
     * retries; it is written on the handler thread and in a background task.
     */
    private var retryCount = 0
    private var bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Last role and flag given to onProgress, kept so that retries and onDisconnected restart with
     * the same values.
     */
    private var role = 0
    private var advertiseFlag = 0
    /**
     * Raw id placed inside the composed string and returned by getAddress. It is empty until the
     * first start and is replaced on each start only for role 16.
     */
    private var advertiserMac = ""
    /**
     * Bound to the looper of the HandlerThread from init, so retry and stop messages run on that
     * thread and not on the caller's thread.
     */
    private var handler: Handler? = null

    /**
     * 广播回调
     */
    private val advertiseCallback: AdvertiseCallback = object : AdvertiseCallback() {
        // Reports success and then resets the counter in a background task, in that order so the
        // report carries the number of retries it took. It then drops any queued retry.
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            val roleStr = when (role) {
                1 -> "c"
                16 -> "s"
                else -> ""
            }
            BackupLogger.d(TAG, "AdvertiseCallback onStartSuccess $roleStr")
            TaskExecutorManager.runInBackground {
                uploadStartAdvertiseInfo(true, 0)
                retryCount = 0
            }
            handler?.removeMessages(MSG_RETRY_ADVERTISE)
        }

        // Queues a retry 5 s later and carries the error code in arg1, so a final failure report
        // can include it.
        override fun onStartFailure(errorCode: Int) {
            BackupLogger.d(TAG, "AdvertiseCallback onStartFailure errorCode:$errorCode")
            handler?.let {
                it.sendMessageDelayed(it.obtainMessage(MSG_RETRY_ADVERTISE, errorCode, 0), ADVERTISE_TIMEOUT_MS)
            }
            super.onStartFailure(errorCode)
        }
    }

    /**
     * The thread must be started before its looper is taken, because getLooper returns null for a
     * thread that was never started.
     */
    init {
        BackupLogger.d(TAG, "init")
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        handler = AdvertiserHandler(this, handlerThread.looper)
    }

    override fun onConnected() {
        // 停止超时计时器
        handler?.removeMessages(MSG_STOP_ADVERTISE)
        handler?.sendEmptyMessageDelayed(MSG_STOP_ADVERTISE, 3000L)
    }

    override fun onDisconnected() {
        // Restarts with the role and flag of the last start.
        onProgress(role, advertiseFlag)
    }

    override fun onProgress(role: Int, advertiseFlag: Int) {
        BackupLogger.d(TAG, "startAdvertise role:$role")
        this.role = role
        this.advertiseFlag = advertiseFlag
        // Only a fresh start records the timestamp. Retries arrive here with a non-zero count and
        // leave it unchanged.
        if (retryCount == 0) {
            BleServerManager.getInstance().lastTimestamp = SystemClock.elapsedRealtime()
        }
        // While BLE is off, nothing is started or queued, so no retry follows.
        if (BluetoothUtils.getInstance().isBleEnabled()) {
            // 停止超时计时器
            handler?.removeMessages(MSG_STOP_ADVERTISE)
            // A stop queued by onConnected was cancelled just before this, so it cannot end the
            // new advertisement. Start failures come back through advertiseCallback.
            startBleAdvertise()
        } else {
            BackupLogger.d(TAG, "startAdvertise : BluetoothAdapter is disabled!")
        }
    }

    override fun getAddress(): String {
        return advertiserMac
    }

    /**
     * Stops the main advertisement whatever errorCode is. It does nothing while BLE is off, and
     * any exception from the stack is logged and swallowed.
     */
    @SuppressLint("MissingPermission")
    override fun onError(errorCode: Int) {
        BackupLogger.d(TAG, "stopAdvertising")
        if (BluetoothUtils.getInstance().isBleEnabled()) {
            try {
                val advertiser: BluetoothLeAdvertiser? = bluetoothAdapter.bluetoothLeAdvertiser
                advertiser?.stopAdvertising(advertiseCallback)
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "stopAdvertising e:$e")
            }
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADVERTISE)
    override fun onMessage(ssid: String, pwd: String) {
        val advertiser = bluetoothAdapter.bluetoothLeAdvertiser
        if (advertiser == null) {
            Log.e(TAG, "Bluetooth LE Advertiser not available")
            return
        }
        // Keeps the first 4 SSID characters and the last 2 password characters. For example, ssid
        // "HomeNet" and pwd "secret99" give "Home_99". take and takeLast keep shorter strings
        // whole.
        val advertiseData = "${ssid.take(SSID_TAKE_LENGTH)}_${pwd.takeLast(PASSWORD_TAKE_LENGTH)}"
        BackupLogger.d(TAG, "startAdvertisingToiOS $advertiseData")
        // 构建广播设置
        val settings = AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setConnectable(true)
            .setTimeout(0)
            .build()
        val dataBuilder = AdvertiseData.Builder()
            .setIncludeDeviceName(false)
            .addServiceUuid(ParcelUuid(BleUuids.UUID_5632))
            .addServiceData(ParcelUuid(BleUuids.UUID_5633), advertiseData.toByteArray(StandardCharsets.UTF_8))
            .build()
        // Uses iosAdvertiseCallback, so this advertisement is started and stopped apart from the
        // one driven by advertiseCallback.
        advertiser.startAdvertising(settings, dataBuilder, iosAdvertiseCallback)
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADVERTISE)
    override fun onComplete() {
        // Stops only the advertisement started by onMessage.
        if (BluetoothUtils.getInstance().isBleEnabled()) {
            try {
                val advertiser: BluetoothLeAdvertiser? = bluetoothAdapter.bluetoothLeAdvertiser
                advertiser?.stopAdvertising(iosAdvertiseCallback)
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "stopAdvertisingToiOS e:$e")
            }
        }
    }

    /**
     * 组装SSID的广播信息
     */
    private fun buildSsidAdvertiseData(ssid: String?): AdvertiseData? {
        // A null or empty id yields null instead of an AdvertiseData. One UUID carries both the
        // service data and the service UUID.
        var advertiseData: AdvertiseData? = null
        if (ssid != null && ssid.isNotEmpty()) {
            advertiseData = AdvertiseData.Builder()
                .addServiceData(
                    ParcelUuid(BleUuids.UUID_5534),
                    ssid.toByteArray(StandardCharsets.UTF_8)
                )
                .addServiceUuid(ParcelUuid(BleUuids.UUID_5534))
                .build()
        }
        return advertiseData
    }

    /**
     * Joins the signal prefix, the id, a role letter ("s" for 16, "c" otherwise), the flag, the
     * digits 3 and 1, the device type, then 0 and 1. For example, role 16 on a phone with id
     * "abc", flag 2 and type 1 gives "74abcs231101".
     */
    private fun buildAdvertiserMac(mac: String): String {
        BackupLogger.d(TAG, "getAdvertiserMac")
        val signal = getBleSignal()
        val advertiseMac = StringBuilder()
        advertiseMac.append(signal).append(mac)
        when (role) {
            16 -> {
                advertiseMac.append("s")
            }

            1 -> {
                advertiseMac.append("c")
            }

            else -> {
                advertiseMac.append("c")
            }
        }
        advertiseMac.append(advertiseFlag).append(3).append(1).append(getDeviceType()).append(0).append(1)
        val resultMac = advertiseMac.toString()
        BackupLogger.d(TAG, "getAdvertiserMac advertiseMac:$resultMac")
        return resultMac
    }

    /**
     * 组装设备的广播信息
     */
    private fun buildMacAdvertiseData(mac: String): AdvertiseData? {
        // Returns null only for an empty string. buildAdvertiserMac never returns one, since it
        // always adds at least the prefix.
        var advertiseData: AdvertiseData? = null
        if (mac.isNotEmpty()) {
            advertiseData = AdvertiseData.Builder()
                .addServiceData(
                    ParcelUuid(BleUuids.UUID_6694),
                    mac.toByteArray(StandardCharsets.UTF_8)
                )
                .addServiceUuid(ParcelUuid(BleUuids.UUID_6694))
                .build()
        }
        return advertiseData
    }

    /**
     * Role 16 picks its prefix from the tablet check; every other role gets the same fallback
     * prefix.
     */
    private fun getBleSignal(): String = when (role) {
        16 -> if (DeviceUtilCompat.isTablet) {
            "77"
        } else {
            "74"
        }

        else -> "99"
    }.also {
        BackupLogger.d(TAG, "getBleSignal result:$it")
    }

    private fun getDeviceType(): Int {
        // The checks run in order and the first match wins, so a tablet reports 0 even if it is
        // also rooted.
        return if (DeviceUtilCompat.isTablet) {
            0
        } else if (DeviceUtilCompat.getInstance().isDeviceInitialized()) {
            2
        } else if (DeviceUtilCompat.getInstance().isDeviceRooted()) {
            3
        } else {
            1
        }.also {
            BackupLogger.d(TAG, "getDeviceType result:$it")
        }
    }

    private fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_STOP_ADVERTISE -> onError(1)
            MSG_RETRY_ADVERTISE -> {
                // The postfix increment compares the old count. Retries go out at old values 0 to
                // 3. The fifth failure message (old value 4) reports failure with retry_time 5 and
                // resets the count to 0.
                if (retryCount++ > RETRY_LIMIT) {
                    uploadStartAdvertiseInfo(false, msg.arg1)
                    retryCount = 0
                    BackupLogger.e(TAG, "MSG_RETRY_ADVERTISE retry $RETRY_LIMIT times failed code:${msg.arg1}")
                } else {
                    // The retry goes through onProgress, so it checks BLE state again and cancels
                    // any pending stop.
                    onProgress(role, advertiseFlag)
                }
            }
        }
    }

    /**
     * 开始低功耗蓝牙广播
     */
    @SuppressLint("MissingPermission")
    private fun startBleAdvertise(): Boolean {
        BackupLogger.d(TAG, "startBleAdvertise role:$role")
        // Role 16 advertises at ultra-low power; every other role advertises at high power.
        val txPowerLevel = if (role == 16) {
            AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW
        } else {
            AdvertiseSettings.ADVERTISE_TX_POWER_HIGH
        }

        BackupLogger.d(TAG, "startBleAdvertise advertiserMode:3, txPowerLevel:$txPowerLevel")
        try {
            val advertiser: BluetoothLeAdvertiser? = bluetoothAdapter.bluetoothLeAdvertiser
            // Stopping with the same callback first lets a restart reuse advertiseCallback, which
            // the platform would otherwise reject as already started.
            if (advertiser != null) {
                // 有运行中的先关闭
                advertiser.stopAdvertising(advertiseCallback)
                // 组装广播数据
                val ssidData = buildSsidAdvertiseData(DeviceUtil.getShortDeviceId())
                // Role 16 gets a new random id on every start. Other roles keep the first id
                // across retries and restarts, so getAddress stays stable for them.
                if (role == 16 || advertiserMac.isEmpty()) {
                    advertiserMac = DeviceUtil.randomId
                }
                val macData = buildMacAdvertiseData(buildAdvertiserMac(advertiserMac))
                // 构建广播设置
                val settings = AdvertiseSettings.Builder()
                    .setAdvertiseMode(3)
                    .setTxPowerLevel(txPowerLevel)
                    .setConnectable(true)
                    .setTimeout(0)
                    .build()
                // Both payloads go to the compat helper. ssidData is null when the short device id
                // is null or empty.
                BluetoothAdapterCompat.getInstance().startAdvertising(settings, ssidData, macData, advertiseCallback)
                return true
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "startBleAdvertise e:$e")
        }
        return false
    }

    /**
     * 上报低功耗蓝牙广播启动情况
     */
    private fun uploadStartAdvertiseInfo(result: Boolean, code: Int) {
        // open_result is "1-0" on success and "0-<code>" once the retry limit is passed, for
        // example "0-2" for error code 2.
        val map = HashMap<String?, String?>()
        val resultStr = if (result) {
            "1"
        } else {
            "0"
        }
        map["open_result"] = "$resultStr-$code"
        map["retry_time"] = "$retryCount"
        map["randomID"] = DcsEventUtil.getRandomId()
        DcsEventUtil.reportCommon(
            BackupRestoreApplication.getAppContext(),
            "new_phone_ble_open_broadcast",
            map
        )
        BackupLogger.d(TAG, "uploadStartAdvertiseInfo EVENT_NEW_PHONE_BLE_OPEN_BROADCAST, result is $resultStr-$code")
    }

    companion object {
        private const val TAG = "BleAdvertiserImpl"

        /**
         * 低功耗蓝牙停止广播
         */
        const val MSG_STOP_ADVERTISE = 1

        /**
         * 低功耗蓝牙重新广播
         */
        const val MSG_RETRY_ADVERTISE = 2

        /**
         * 重试次数
         */
        const val RETRY_LIMIT = 3

        private const val ADVERTISE_TIMEOUT_MS = 5000L
        private const val TX_POWER_HIGH = 3
        private const val ADVERTISE_MODE_LOW_POWER = 4

        // 发送到iOS设备取SSID的前4位
        private const val SSID_TAKE_LENGTH = 4

        // 发送到iOS设备取PWD的后2位
        private const val PASSWORD_TAKE_LENGTH = 2
    }

    private class AdvertiserHandler(t: BleAdvertiserImpl, looper: Looper) : WeakReferenceHandler<BleAdvertiserImpl>(t, looper) {
        /**
         * Passes each message to handleMessage on the advertiser thread.
         */
        override fun onMessage(msg: Message, t: BleAdvertiserImpl) {
            t.handleMessage(msg)
        }
    }

    /**
     * Only logs, so a failed start from onMessage is never retried.
     */
    private class IosAdvertiseCallback : AdvertiseCallback() {

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            BackupLogger.d(TAG, "iOSAdvertiseCallback onStartSuccess $settingsInEffect")
        }

        override fun onStartFailure(errorCode: Int) {
            BackupLogger.d(TAG, "iOSAdvertiseCallback onStartFailure errorCode:$errorCode")
        }
    }

    private val iosAdvertiseCallback: AdvertiseCallback = IosAdvertiseCallback()
}
