/*
 * Passes each BLE link callback on to a BleAdvertiserImpl built from the given context, logging it
 * first; five of the seven callbacks are synchronized on this manager, so those calls run one at a
 * time. The helpers startReceiving, stopAdvertise and sendOnceAndStop are built from onProgress,
 * onError and onConnected. A single lazily created instance uses the application context.
 */
package com.oplus.melsaren.connect.ble

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.connect.ble.impl.BleAdvertiserImpl
import util.net.BluetoothUtils

/**
 * Ble广播实现接口.
 */
class AdvertiserManager(context: Context) : BleLinkCallback {
    private val advertiserImpl: BleLinkCallback = BleAdvertiserImpl(context)

    @Synchronized
    override fun onConnected() {
        BackupLogger.debug(TAG, "stopCancelAdvertisingDelay")
        advertiserImpl.onConnected()
    }

    @Synchronized
    override fun onDisconnected() {
        BackupLogger.debug(TAG, "restartAdvertise")
        advertiserImpl.onDisconnected()
    }

    @Synchronized
    override fun onProgress(role: Int, progress: Int) {
        BackupLogger.debug(TAG, "startAdvertise role:$role")
        advertiserImpl.onProgress(role, progress)
    }

    @Synchronized
    override fun getAddress(): String {
        // apply logs the address from the implementation and returns it unchanged.
        return advertiserImpl.getAddress().apply {
            BackupLogger.debug(TAG, "getRandomID $this")
        }
    }

    @Synchronized
    override fun onError(role: Int) {
        BackupLogger.debug(TAG, "stopAdvertising role:$role")
        advertiserImpl.onError(role)
    }

    /**
     * Not synchronized. If BLE is off, it asks to open it and then calls the implementation once
     * after CANCEL_DELAY_MS (2000 ms) on a background thread, without checking BLE again.
     */
    override fun onMessage(ssid: String, pwd: String) {
        val bleEnabled = BluetoothUtils.getInstance().isBleEnabled()
        BackupLogger.debug(TAG, "startAdvertisingToiOS , isBleEnabled $bleEnabled")

        if (bleEnabled) {
            advertiserImpl.onMessage(ssid, pwd)
        } else {
            BluetoothUtils.getInstance().openBle()
            // 等待蓝牙开启后再广播
            TaskExecutorManager.runInBackgroundDelay(CANCEL_DELAY_MS) {
                advertiserImpl.onMessage(ssid, pwd)
            }
        }
    }

    override fun onComplete() {
        advertiserImpl.onComplete()
    }

    fun startReceiving(role: Int) {
        onProgress(ROLE_RECEIVER, role)
    }

    /** Stops the BLE advertising, whatever the role. */
    fun stopAdvertise() {
        onError(ROLE_RECEIVER)
    }

    /**
     * Each of the two calls takes the lock on its own, so another synchronized call may run
     * between them.
     */
    fun sendOnceAndStop() {
        onProgress(ROLE_SENDER, 0)
        onConnected()
    }

    companion object {
        const val TAG = "AdvertiserManager"

        /**
         * 作为发送者.
         */
        const val ROLE_SENDER = 0x01

        /**
         * 作为接收者.
         */
        const val ROLE_RECEIVER = 0x10

        const val CHAR_PREFIX = "c"
        const val STATE_PREFIX = "s"

        const val DEBUG_ENABLED = false

        // 蓝牙操作延迟2s计时器
        const val CANCEL_DELAY_MS = 2000L

        @JvmStatic
        val instance: AdvertiserManager by lazy {
            val context = BackupRestoreApplication.getAppContext()
            AdvertiserManager(context)
        }
    }

}
