/*
 * Schedules a persisted background job that runs MelsaRenCleanService no sooner than two minutes
 * later, and pushes that job back with a timer that repeats the check every minute. Each check
 * cancels and reschedules the job, so its latency starts over each time. While the checks keep
 * running, the job never reaches its two-minute latency; it can only run after stopCleanJobCheck
 * ends the timer. cancelCleanJob removes the pending job itself.
 */
package com.oplus.foundation

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.PlatformUtils
import com.oplus.melsaren.MelsaRenCleanService
import id.BackupController
import java.util.Timer
import java.util.TimerTask

@SuppressLint("StaticFieldLeak")
object CleanJobManager {

    private const val TAG = "CleanJobManager"
    private const val JOB_ID = 1
    /**
     * 120000 ms is 2 minutes, twice TIMER_DELAY, so a check always resets the job before its
     * latency can pass.
     */
    private const val DELAY_LATENCY = 120000L
    private const val TIMER_DELAY = 60 * 1000L
    private val context: Context by lazy { BackupRestoreApplication.getAppContext() }
    /**
     * Timer that holds the next pending check; each check cancels it and replaces it, so only one
     * check is pending at a time.
     */
    private var timer: Timer? = null

    fun cancelCleanJob() {
        BackupLogger.d(TAG, "cancelCleanCacheJobScheduler")
        if (PlatformUtils.isJobSchedulerSupported()) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(JOB_ID)
            BackupLogger.d(TAG, "onDestroy jobScheduler cancelAll()")
        }
    }

    private fun scheduleCleanJob() {
        BackupLogger.d(TAG, "createCleanCacheJobScheduler")
        if (PlatformUtils.isJobSchedulerSupported()) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
            jobScheduler?.run {
                // Cancelling first means a job left by an earlier check is replaced, and its
                // two-minute latency starts again.
                cancel(JOB_ID)
                schedule(
                    JobInfo.Builder(
                        JOB_ID,
                        ComponentName(
                            context,
                            MelsaRenCleanService::class.java
                        )
                    )
                        .setMinimumLatency(DELAY_LATENCY)
                        .setPersisted(true)
                        .build()
                )
            }
        }
    }

    fun startCleanJobCheck(handleTar: Boolean = false) {
        BackupLogger.d(TAG, "onCleanJobCheck")
        // Stops any earlier pending check before a new one is set, so repeated calls don't start
        // parallel check chains.
        timer?.cancel()
        scheduleCleanJob()
        // Re-run the check periodically so the job keeps getting rescheduled
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's thread and passes handleTar on, so with true every later
                    // check also handles the tar files.
                    startCleanJobCheck(handleTar)
                }
            }, TIMER_DELAY)
        }
        if (handleTar) {
            BackupController.getInstance().handleTarFiles()
        }
    }

    fun stopCleanJobCheck() {
        BackupLogger.d(TAG, "onStopCleanJobCheck")
        // Leaves the scheduled job in place, so it can run once its two-minute latency passes
        // after the last check.
        timer?.cancel()
    }
}
