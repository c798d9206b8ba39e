/*
 * Keeps one process-wide set of broadcast receivers for screen, overheat and Bluetooth events, and
 * passes their broadcasts on to registered callbacks. Each receiver is created on its first
 * registration and reused afterwards, because unregistering leaves its field set. All receivers
 * register with the same private dispatcher, which forwards each broadcast to every callback in
 * the shared list. Callers choose receivers with a bit mask of the FLAG_ constants and may attach
 * a callback in the same call.
 */
package com.oplus.foundation.manager

import android.content.Context
import android.content.Intent
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.receiver.BluetoothReceiver
import com.oplus.foundation.receiver.DeviceOverheatReceiver
import com.oplus.foundation.receiver.ScreenReceiver
import java.util.concurrent.CopyOnWriteArrayList

class ReceiverManager private constructor(private val context: Context) {

    private val callbackDispatcher = ReceiverCallbackDispatcher()

    private var screenReceiver: ScreenReceiver? = null

    private var overheatReceiver: DeviceOverheatReceiver? = null

    private var bluetoothReceiver: BluetoothReceiver? = null

    /**
     * The copy-on-write list lets the dispatcher loop over a snapshot, so a callback may add or
     * remove callbacks while it is being notified without a concurrent modification error.
     */
    private val callbacks = CopyOnWriteArrayList<ReceiverCallback>()

    /**
     * The lock makes the contains-then-add check atomic, so one callback is never stored twice
     * even when several threads add it.
     */
    @Synchronized
    fun addCallback(callback: ReceiverCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun getBluetoothReceiver() = bluetoothReceiver

    fun getCallbacks() = callbacks

    fun getContext() = context

    fun getOverheatReceiver() = overheatReceiver

    fun getScreenReceiver() = screenReceiver

    @Synchronized
    fun registerBluetoothReceiver() {
        BackupLogger.d(TAG, "registerBluetoothReceiver")
        if (bluetoothReceiver == null) {
            bluetoothReceiver = BluetoothReceiver(context)
        }
        bluetoothReceiver?.register(callbackDispatcher)
    }

    @Synchronized
    fun registerOverheatReceiver() {
        BackupLogger.d(TAG, "registerOverheatReceiver")
        if (overheatReceiver == null) {
            overheatReceiver = DeviceOverheatReceiver(context)
        }
        overheatReceiver?.register(callbackDispatcher)
    }

    /**
     * Each bit is tested on its own, so a mask of 5 (FLAG_SCREEN or FLAG_BLUETOOTH) registers the
     * screen and Bluetooth receivers and skips overheat. The callback is added after the chosen
     * receivers are registered, and a null callback adds nothing.
     */
    @JvmOverloads
    fun register(flags: Int, callback: ReceiverCallback? = null) {
        if (flags and FLAG_SCREEN == FLAG_SCREEN) {
            registerScreenReceiver()
        }
        if (flags and FLAG_OVERHEAT == FLAG_OVERHEAT) {
            registerOverheatReceiver()
        }
        if (flags and FLAG_BLUETOOTH == FLAG_BLUETOOTH) {
            registerBluetoothReceiver()
        }
        callback?.apply {
            addCallback(this)
        }
    }

    @Synchronized
    fun registerScreenReceiver() {
        BackupLogger.d(TAG, "registerScreenReceiver")
        if (screenReceiver == null) {
            screenReceiver = ScreenReceiver(context)
        }
        screenReceiver?.register(callbackDispatcher)
    }

    @Synchronized
    fun removeCallback(callback: ReceiverCallback) {
        callbacks.remove(callback)
    }

    fun setBluetoothReceiver(receiver: BluetoothReceiver?) {
        bluetoothReceiver = receiver
    }

    fun setOverheatReceiver(receiver: DeviceOverheatReceiver?) {
        overheatReceiver = receiver
    }

    fun setScreenReceiver(receiver: ScreenReceiver?) {
        screenReceiver = receiver
    }

    /**
     * Receivers that were never created are skipped by the null-safe unregister calls.
     */
    @Synchronized
    fun unregisterAll() {
        unregisterScreenReceiver()
        unregisterOverheatReceiver()
        unregisterBluetoothReceiver()
    }

    @Synchronized
    fun unregisterBluetoothReceiver() {
        BackupLogger.d(TAG, "unregisterBluetoothReceiver")
        bluetoothReceiver?.unregister()
    }

    @Synchronized
    fun unregisterOverheatReceiver() {
        BackupLogger.d(TAG, "unregisterOverheatReceiver")
        overheatReceiver?.unregister()
    }

    /**
     * Each set bit unregisters its receiver, as in register. Callbacks stay in the list until
     * removeCallback removes them.
     */
    fun unregister(flags: Int) {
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

    @Synchronized
    fun unregisterScreenReceiver() {
        BackupLogger.d(TAG, "unregisterScreenReceiver")
        screenReceiver?.unregister()
    }

    companion object {
        const val TAG = "ReceiverManager"

        /**
         * The flags are distinct single bits (1, 2 and 4), so they can be combined with or and
         * tested with and.
         */
        const val FLAG_SCREEN = 1 shl 0

        const val FLAG_OVERHEAT = 1 shl 1
        const val FLAG_BLUETOOTH = 1 shl 2

        @JvmStatic
        val instance: ReceiverManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ReceiverManager(BackupRestoreApplication.getAppContext())
        }
    }

    private inner class ReceiverCallbackDispatcher : ReceiverCallback {

        override fun onReceive(action: String?, intent: Intent) {
            // Forwards every received broadcast to all registered callbacks.
            for (callback in getCallbacks()) {
                callback.onReceive(action, intent)
            }
        }
    }
}
