/*
 * Samples the device's charging state, temperature and speed once a minute on the main looper,
 * then reports the collected samples as one statistics event. initPerformanceStatistics sets the
 * registered flag, clears old samples and takes the first sample at once. Each sample reposts
 * itself after UPDATE_TIME for as long as the flag stays set. upLoadPerformanceData clears the
 * flag, removes the pending repost, reports the three dash-joined strings and empties them, so it
 * closes the session that init opened.
 */
package com.coloros.phoneclone.statistics

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.coloros.foundation.BackupRestoreApplication
import com.coloros.foundation.utils.Logger2
import com.coloros.foundation.utils.StatisticsUtils2
import com.coloros.foundation.utils.TemperatureUtils
import com.coloros.phoneclone.manager.RemainTimeManager
import java.util.Locale

class PerformanceStatisticsManager {
    private var mHasRegisterPerformanceStatistics = false
    private var mChargeValue = ""
    private var mTemperatureValue = ""
    private var mSpeedValue = ""
    private var mHandler: Handler? = null

    companion object {
        const val UPDATE_TIME = 1 * 60 * 1000L
        const val TAG = "PerformanceStatistics"
        private var sInstance: PerformanceStatisticsManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PerformanceStatisticsManager {
            // Lazy creation; @Synchronized stops two threads from each building their own
            // instance.
            if (sInstance == null) {
                sInstance = PerformanceStatisticsManager()
            }
            return requireNotNull(sInstance)
        }
    }

    constructor() {
        // The handler is bound to the main looper, so every sample runs on the main thread,
        // whichever thread called init.
        mHandler = Handler(Looper.getMainLooper())
    }

    private var mUpdateRunnable = Runnable {
        upDatePerformanceData()
    }

    @Synchronized
    private fun registerPerformanceStatistics() {
        // A second init while sampling is already running is ignored, so the collected samples
        // survive and no second repost chain starts.
        if (mHasRegisterPerformanceStatistics) {
            Logger2.debug(TAG, "registerPerformanceStatistics is registered!")
            return
        }
        Logger2.debug(TAG, "registerPerformanceStatistics")
        mHasRegisterPerformanceStatistics = true
        clearPerformanceData()
        // post rather than postDelayed, so the first sample is taken right away and later ones are
        // spaced by UPDATE_TIME.
        mHandler!!.post(mUpdateRunnable)
    }

    @Synchronized
    private fun unRegisterPerformanceStatistics() {
        Logger2.debug(TAG, "unRegisterPerformanceStatistics = $mHasRegisterPerformanceStatistics")
        if (mHasRegisterPerformanceStatistics) {
            mHasRegisterPerformanceStatistics = false
            // Removing the queued repost stops the chain, and the cleared flag keeps any later
            // sample from reposting.
            if (mHandler!!.hasCallbacks(mUpdateRunnable)) {
                mHandler!!.removeCallbacks(mUpdateRunnable)
            }
        }
    }

    private fun isDeviceCharging(): Boolean {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
        // anything; a null result falls back to unknown status, which counts as not charging.
        val batteryStatus = BackupRestoreApplication.getAppContext().registerReceiver(null, ifilter)
        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            ?: BatteryManager.BATTERY_STATUS_UNKNOWN
        return (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL)
    }

    fun initPerformanceStatistics() {
        Logger2.debug(TAG, "initPerformanceStatistics")
        registerPerformanceStatistics()
    }

    private fun upDatePerformanceData() {
        try {
            val startTime = System.currentTimeMillis()
            val isCharging = isDeviceCharging()

            val temperature = TemperatureUtils.getTemperature()
            // Locale.US keeps the decimal separator a dot, so 36.456 becomes "36.46" and never
            // "36,46".
            val formattedTemperature = String.format(Locale.US, "%.2f", temperature)

            val speed = getAllFormatSpeed()
            val formattedSpeed = String.format(Locale.US, "%.2f", speed)

            // Each sample appends its value plus '-', so after two samples the charge string reads
            // "true-false-", with a trailing dash.
            mChargeValue += isCharging.toString() + "-"
            mTemperatureValue += "$formattedTemperature-"
            mSpeedValue += "$formattedSpeed-"
            if (mHasRegisterPerformanceStatistics) {
                mHandler?.postDelayed(mUpdateRunnable, UPDATE_TIME)
            }
            Log.d(
                TAG, "upDatePerformanceData"
                        + " isCharging = $isCharging"
                        + " , tempure = $formattedTemperature"
                        + " , speed = $formattedSpeed"
                        + " , time = " + (System.currentTimeMillis() - startTime)
            )
        } catch (e: Exception) {
            // Exceptions are logged and swallowed rather than thrown on the main thread.
            Logger2.error(TAG, "upDatePerformanceData error! $e")
        }
    }

    fun upLoadPerformanceData() {
        Logger2.debug(TAG, "upLoadPerformanceData")
        unRegisterPerformanceStatistics()

        // A report goes out when charge or speed holds any sample; all three strings are filled
        // together in upDatePerformanceData.
        if (!TextUtils.isEmpty(mChargeValue) || !TextUtils.isEmpty(mSpeedValue)) {
            val performanceData = HashMap<String, String>()
            performanceData["charge_status"] = mChargeValue
            performanceData["temperature_status"] = mTemperatureValue
            performanceData["speed_status"] = mSpeedValue
            StatisticsUtils2.reportEvent(BackupRestoreApplication.getAppContext(), "performance_type",
                performanceData)
        }

        // Clearing after the report means a later upload with no new sampling sends nothing.
        clearPerformanceData()
    }

    private fun getAllFormatSpeed(): Float {
        var speed = 0f
        if (!RemainTimeManager.getInstance().isPaused()) {
            // Dividing by 1048576 turns a getSpeed of 5242880 into 5.0; while RemainTimeManager
            // reports paused, the sample stays 0 and formats as "0.00".
            speed = (RemainTimeManager.getInstance().getSpeed() / (1024f * 1024f))
        }
        return speed
    }

    private fun clearPerformanceData() {
        mChargeValue = ""
        mTemperatureValue = ""
        mSpeedValue = ""
    }
}
