package com.oplus.foundation.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.statistics.PerformanceStatisticsManager

/**
 * Receives the OS thermal-level broadcast during a transfer and keeps the current level for the
 * performance statistics, which sample it periodically.
 */
class ThermalLevelReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra gives level 0; a null intent leaves the stored level unchanged.
        val level = intent?.getIntExtra(THERMAL_LEVEL_KEY, 0) ?: return
        BackupLogger.d(TAG, "onReceive thermalLevel = $level")
        // Only the latest level is kept; a periodic sample sees whatever arrived last.
        PerformanceStatisticsManager.thermalLevel = level
    }

    companion object {
        private const val TAG = "ThermalLevelReceiver"
        private const val THERMAL_LEVEL_KEY = "thermal_level"
    }
}
