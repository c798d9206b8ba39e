/*
 * Broadcast receiver that only logs the thermal level and current temperature carried by the
 * received intent and changes no state. A missing extra reads as 0.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.backuprestore.common.utils.BackupLogger

class ThermalReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null intent this value is null rather than 0, and the log shows null.
        val currentTemperature = intent?.getIntExtra("current_temperature", 0)
        BackupLogger.d(
            "AbstractMelsaRenProgressFragment",
            "onCreate ThermalReceiver thermalLevel:${
                intent?.getIntExtra(
                    "thermal_level",
                    0
                )
            }, currentTemperature:$currentTemperature"
        )

    }
}
