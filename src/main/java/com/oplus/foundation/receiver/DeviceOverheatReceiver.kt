package com.oplus.foundation.receiver

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The in-app "device overheating" prompt, sent through LocalBroadcastManager by
 * PerformanceStatisticsManager on the new phone.
 */
class DeviceOverheatReceiver(context: Context) : CallbackReceiver(context) {
    override fun createFilter() = IntentFilter(ACTION_PROMPT_DEVICE_OVERHEATING)

    /**
     * Local broadcasts stay inside the process, so registration goes through LocalBroadcastManager
     * rather than the context.
     */
    override fun registerSelf(filter: IntentFilter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    override fun unregisterSelf() {
        // Must go through the same LocalBroadcastManager that registered it.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    companion object {
        /**
         * Must match the action the sender uses.
         */
        const val ACTION_PROMPT_DEVICE_OVERHEATING = "com.oplus.melsaren.action_prompt_device_overheating"
    }
}
