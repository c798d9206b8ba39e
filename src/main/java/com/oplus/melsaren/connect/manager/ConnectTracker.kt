package com.oplus.melsaren.connect.manager

import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Remembers how far the old phone's connect has got (the step) and since when, for the logs and
 * the connect statistics.
 */
class ConnectTracker private constructor() {
    /**
     * Volatile so a step set on one thread is read current by the logs and statistics on another.
     */
    @Volatile
    var connectStep: Int = STEP_NONE
        private set

    @Volatile
    var stepStartTime: Long = 0L
        private set

    fun setConnectStep(step: Int) {
        BackupLogger.d(TAG, "setConnectStep $connectStep -> $step")
        connectStep = step
        // elapsedRealtime counts from boot, so wall-clock changes do not distort how long a step
        // took.
        stepStartTime = SystemClock.elapsedRealtime()
    }

    /** Milliseconds spent in the current step. */
    fun getStepElapsedMs(): Long = if (stepStartTime == 0L) 0L else SystemClock.elapsedRealtime() - stepStartTime

    /**
     * A start time of 0 makes getStepElapsedMs report 0 until the next step is set.
     */
    fun reset() {
        connectStep = STEP_NONE
        stepStartTime = 0L
    }

    companion object {
        private const val TAG = "ConnectTracker"
        const val STEP_NONE = 0

        private val instance = ConnectTracker()

        @JvmStatic
        fun getInstance(): ConnectTracker = instance
    }
}
