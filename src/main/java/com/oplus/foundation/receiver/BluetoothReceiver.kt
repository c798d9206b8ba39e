package com.oplus.foundation.receiver

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter

/**
 * Bluetooth adapter state and BLE state broadcasts.
 */
class BluetoothReceiver(context: Context) : CallbackReceiver(context) {
    override fun createFilter() = IntentFilter().apply {
        addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        addAction(ACTION_BLE_STATE_CHANGED)
    }

    companion object {
        /**
         * This must match the platform's broadcast action exactly, or the filter never matches it.
         */
        const val ACTION_BLE_STATE_CHANGED = "android.bluetooth.adapter.action.BLE_STATE_CHANGED"
    }
}
