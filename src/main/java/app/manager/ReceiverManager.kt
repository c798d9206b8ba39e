/*
 * A lazily built singleton, tied to the application context, creates screen, overheat and
 * Bluetooth receivers on demand and passes each of their broadcasts to a list of callbacks.
 * registerReceivers picks the receivers by bit flags and registers each one with the same internal
 * receiverCallback, which forwards to every entry in callbacks. Unregistering keeps the receiver
 * objects for reuse and leaves the callback list untouched, so callers must also call
 * removeCallback. The private register and unregister steps are synchronized on the instance.
 */
package app.manager

import android.content.Context
import android.content.Intent
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.receiver.BluetoothReceiver
import com.oplus.foundation.receiver.DeviceOverheatReceiver
import com.oplus.foundation.receiver.ScreenReceiver
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 管理各状态广播接收器广播[ReceiverCallback]回调的注册以及取消注册。
 */
class ReceiverManager private constructor(val context: Context) {
    /**
     * Being copy-on-write, the relay loop walks a snapshot, so adding or removing a callback
     * during a broadcast cannot throw ConcurrentModificationException.
     */
    val callbacks = CopyOnWriteArrayList<ReceiverCallback>()
    var screenReceiver: ScreenReceiver? = null
    var overheatReceiver: DeviceOverheatReceiver? = null
    var bluetoothReceiver: BluetoothReceiver? = null

    /**
     * This one object is handed to every receiver; it relays the action and intent to each
     * registered callback in the order they were added.
     */
    private val receiverCallback: ReceiverCallback = object : ReceiverCallback {
        override fun onReceive(action: String?, intent: Intent) {
            for (callback in callbacks) {
                callback.onReceive(action, intent)
            }
        }
    }

    companion object {
        private const val TAG = "ReceiverManager"

        /**
         * lazy uses synchronized mode by default, so concurrent first calls to getInstance still
         * create only one instance.
         */
        private val instanceLazy = lazy { createInstance() }

        @JvmStatic
        fun getInstance(): ReceiverManager {
            return instanceLazy.value
        }

        private fun createInstance(): ReceiverManager {
            return ReceiverManager(BackupRestoreApplication.getAppContext())
        }

        // 广播类型标志位
        const val FLAG_SCREEN = 0x1
        /**
         * Each flag is a separate bit so they combine with or; for example FLAG_SCREEN or
         * FLAG_BLUETOOTH is 0x5, which registers the screen and Bluetooth receivers but not the
         * overheat one.
         */
        const val FLAG_OVERHEAT = 0x1 shl 1
        const val FLAG_BLUETOOTH = 0x1 shl 2
    }

    /**
     * 批量注册广播
     */
    @JvmOverloads
    fun registerReceivers(flags: Int, callback: ReceiverCallback? = null) {
        // Each bit is tested on its own; flags of 0 register no receiver, but a given callback is
        // still added.
        if (flags and FLAG_SCREEN == FLAG_SCREEN) {
            registerScreenReceiver()
        }
        if (flags and FLAG_OVERHEAT == FLAG_OVERHEAT) {
            registerOverheatReceiver()
        }
        if (flags and FLAG_BLUETOOTH == FLAG_BLUETOOTH) {
            registerBluetoothReceiver()
        }
        // The callback is added after the receivers are registered, so a broadcast arriving in
        // between reaches only callbacks that were already present.
        callback?.let {
             addCallback(it)
         }
    }

    /**
     * 批量取消注册广播
     */
    fun unregisterReceivers(flags: Int) {
        if (flags and FLAG_SCREEN == FLAG_SCREEN) {
            unregisterScreenReceiver()
        }
        if (flags and FLAG_OVERHEAT == FLAG_OVERHEAT) {
            unregisterOverheatReceiver()
        }
        if (flags and FLAG_BLUETOOTH == FLAG_BLUETOOTH) {
            unregisterBluetoothReceiver()
        }
    }

    /**
     * 添加需要接收广播时通知的道[ReceiverCallback]
     * @param callback 需要添加的回调
     */
    @Synchronized
    fun addCallback(callback: ReceiverCallback) {
        // The contains check runs under the lock, so a callback added twice is stored once and is
        // notified once per broadcast.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * 取消注册回调
     */
    @Synchronized
    fun removeCallback(callback: ReceiverCallback) {
        callbacks.remove(callback)
    }

    @Synchronized
    private fun registerScreenReceiver() {
        BackupLogger.d(TAG, "registerScreenReceiver")
        // The receiver object is created once and reused across later register and unregister
        // cycles.
        if (screenReceiver == null) {
            screenReceiver = ScreenReceiver(context)
        }
        screenReceiver?.register(receiverCallback)
    }

    @Synchronized
    private fun unregisterScreenReceiver() {
        BackupLogger.d(TAG, "unregisterScreenReceiver")
        screenReceiver?.unregister()
    }


    @Synchronized
    private fun registerOverheatReceiver() {
        BackupLogger.d(TAG, "registerOverheatReceiver")
        if (overheatReceiver == null) {
            overheatReceiver = DeviceOverheatReceiver(context)
        }
        overheatReceiver?.register(receiverCallback)
    }

    @Synchronized
    private fun unregisterOverheatReceiver() {
        BackupLogger.d(TAG, "unregisterOverheatReceiver")
        overheatReceiver?.unregister()
    }


    @Synchronized
    private fun registerBluetoothReceiver() {
        BackupLogger.d(TAG, "registerBluetoothReceiver")
        if (bluetoothReceiver == null) {
            bluetoothReceiver = BluetoothReceiver(context)
        }
        bluetoothReceiver?.register(receiverCallback)
    }

    @Synchronized
    private fun unregisterBluetoothReceiver() {
        BackupLogger.d(TAG, "unregisterBluetoothReceiver")
        bluetoothReceiver?.unregister()
    }

    /**
     * Only the receivers are unregistered here; every callback stays in the list until
     * removeCallback is called.
     */
    @Synchronized
    fun unregisterAll() {
        unregisterScreenReceiver()
        unregisterOverheatReceiver()
        unregisterBluetoothReceiver()
    }
}
