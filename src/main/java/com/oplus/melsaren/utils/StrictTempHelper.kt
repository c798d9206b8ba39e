/*
 * Throttles transfers on hot devices using two separate temperature checks; each samples again at
 * most every 10 seconds and otherwise returns a cached result. isTemperatureTooHigh applies on
 * Android 10 or later to devices in models or reporting isDeviceOnline, and flags 41 degrees or
 * more. isSendOverHeat applies only after updateTotalTransferSize has seen more than
 * 200,000,000,000 on such a device. It flags above 43 and stores a wait time that
 * getOverHeatWaitTimeMs returns. reset clears all mutable fields but not the lazily cached
 * isStrictTempControl.
 */
package com.oplus.melsaren.utils

import android.os.Build
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

object StrictTempHelper {
    var TAG = "StrictTempHelper"
    private const val OVERHEAT_THRESHOLD_ENTER = 41.0f
    private const val OVERHEAT_THRESHOLD_EXIT = 43.0f
    private const val WAIT_UNIT_MS = 100L
    private const val FOLD_TRANSFER_SIZE_THRESHOLD = 200 * 1000 * 1000 * 1000L //200G
    private const val CHECK_INTERVAL_MS = 10 * 1000L // 10 seconds

    var overHeatTemperature: Float = 0.0f
    var overHeatWaitTime: Long = 0
    var lastCheckTime = 0L
    var temperature = 0f
    var lastTemperatureTime = 0L
    var models = arrayOf("PDNM00",
        "PDNT00",
        "CPH2089",
        "PDPM00",
        "PDPT00",
        "CPH2091",
        "PDYM20",
        "PDYT20",
        "PDYM10",
        "CPH2161",
        "PDRM00",
        "CPH2207",
        "PDSM00",
        "PDST00",
        "CPH2201",
        "PEGM00",
        "PEGT00",
        "CPH2145",
        "CPH2159",
        "PEAM00",
        "PEAT00")
    var largeTransferOnFold = false

    var overHeat = false

    /**
     * The flag is sticky: once it is true it stays true until reset, even if a later total is
     * smaller.
     */
    fun updateTotalTransferSize(totalTransferSize: Long) {
        if (totalTransferSize > FOLD_TRANSFER_SIZE_THRESHOLD && DeviceUtilCompat.getInstance()
                .isDeviceOnline()
        ) {
            largeTransferOnFold = true
        }
        BackupLogger.d(TAG,
            "setTotalTransferSize:$totalTransferSize isFoldDevice:${DeviceUtilCompat.getInstance()
                .isDeviceOnline()} $largeTransferOnFold")
    }

    /**
     * Evaluated once on first access, so later changes to models or device state are not seen.
     */
    @JvmStatic
    val isStrictTempControl: Boolean by lazy {
        (models.contains(Build.MODEL) || DeviceUtilCompat.getInstance()
            .isDeviceOnline()).apply {
            BackupLogger.d(TAG, "getStrictTempControl $this")
        }
    }

    fun reset() {
        overHeatTemperature = 0.0f
        overHeatWaitTime = 0L
        lastCheckTime = 0L
        temperature = 0f
        lastTemperatureTime = 0L
        largeTransferOnFold = false
        overHeat = false
    }

    @JvmStatic
    fun isTemperatureTooHigh(): Boolean {
        //温控策略目前只在A10以上生效
        if (SdkVersionUtils.isAndroid10OrLater() && isStrictTempControl) {
            val current = SystemClock.elapsedRealtime()
            // lastTemperatureTime starts at 0, so an early call samples the temperature. Calls
            // within the next 10 seconds reuse the cached value.
            if (current - lastTemperatureTime > CHECK_INTERVAL_MS) {
                temperature = TemperatureMonitorCompat.getInstance().getTemperature()
                lastTemperatureTime = current
            }
            //获取机身温度
            return temperature >= OVERHEAT_THRESHOLD_ENTER
        } else return false
    }

    @JvmStatic
    fun isSendOverHeat(): Boolean {
        if (largeTransferOnFold.not()) {
            return false
        }
        val current = SystemClock.elapsedRealtime()
        if (current - lastCheckTime < CHECK_INTERVAL_MS) {
            return overHeat
        }
        lastCheckTime = current
        val temperature = TemperatureMonitorCompat.getInstance().getTemperature()
        if (temperature > OVERHEAT_THRESHOLD_EXIT) {
            this.overHeatTemperature = temperature
            // The wait is the whole degrees above 43 times 100 ms, at least 100 ms. For example,
            // 45.5 gives 2.5, which truncates to 2 for 200 ms, and 43.4 gives 100 ms.
            overHeatWaitTime =
                (1.toFloat().coerceAtLeast(
                    temperature - OVERHEAT_THRESHOLD_EXIT
                ).toInt() * WAIT_UNIT_MS)
            BackupLogger.d(TAG, "isSendOverHeat  sendFileOverHeadWaitTime ${overHeatWaitTime}")
            overHeat = true
        } else {
            // overHeatWaitTime keeps its previous value when the device is not overheated.
            overHeat = false
        }
        return overHeat
    }

    @JvmStatic
    fun getOverHeatWaitTimeMs(): Long {
        return overHeatWaitTime
    }
}
