/*
 * Keeps a persisted JobScheduler job for MelsaRenCleanService pushed into the future while checks
 * keep running. startCleanJobCheck cancels and reschedules the job with a two-minute minimum
 * latency, then arms a one-shot Timer that calls startCleanJobCheck again after one minute. So the
 * job can only start once this loop stops, through stopCleanJobCheck or the process ending.
 * cancelCleanCacheJob drops the job itself.
 */
package app.pc.transfer

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import app.untar.TarFileTaskManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.MelsaRenCleanService
import java.util.Timer
import java.util.TimerTask

/**
 *  清除旧cache目录任务管理器
 **/
@SuppressLint("StaticFieldLeak")
object CleanJobManager {
    private const val TAG = "CleanJobManager"

    private val appContextLazy = lazy { BackupRestoreApplication.getAppContext() }
    private val context: Context get() = appContextLazy.value

    private const val JOB_ID = 1

    private const val MIN_LATENCY_MS = 2 * 60 * 1000L
    /**
     * 60000 ms is half of MIN_LATENCY_MS (120000 ms), so each check re-arms the job before its
     * latency can pass.
     */
    private const val CHECK_DELAY_MS = 60 * 1000L

    /**
     * 定时检查的计时器.
     */
    private var timer: Timer? = null

    /**
     * 开始定时检查
     * 需要定时传检查任务给JobScheduler
     */
    fun startCleanJobCheck(refreshMemory : Boolean = false) {
        BackupLogger.debug(TAG, "onCleanJobCheck")
        // Cancelling first keeps one live timer. When called from CleanCheckTask, the running task
        // still finishes.
        timer?.cancel()
        // 调用JobScheduler启动Job
        scheduleCleanCacheJob()
        timer = Timer()
        // This timer fires once; the repeat comes from CleanCheckTask calling back in with the
        // same refreshMemory flag.
        timer?.schedule(CleanCheckTask(refreshMemory), CHECK_DELAY_MS)
        if (refreshMemory) { // 根据条件开启内存状态刷新
            TarFileTaskManager.getManager().interruptTarIfUnsafe()
        }

    }

    fun stopCleanJobCheck() {
        BackupLogger.debug(TAG, "onStopCleanJobCheck")
        // This only ends the loop; the last scheduled job stays and may run about two minutes
        // later.
        timer?.cancel()
    }

    /**
     * 通过JobScheduler创建一个job
     */
    private fun scheduleCleanCacheJob() {
        BackupLogger.debug(TAG, "createCleanCacheJobScheduler")
        if (SdkVersionUtils.isAndroid5OrLater()) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
            if (jobScheduler == null) {
                return
            }
            // 移除上一次的定时任务，确保仅有一个定时任务
            jobScheduler.cancel(JOB_ID)
            // The preceding cancel on the same JOB_ID makes this replace the job rather than add
            // one, and setPersisted keeps it across device reboots.
            val builder = JobInfo.Builder(JOB_ID, ComponentName(context, MelsaRenCleanService::class.java))
                .setMinimumLatency(MIN_LATENCY_MS)
                .setPersisted(true)
            jobScheduler.schedule(builder.build())
        }
    }

    /**
     * 取消一个JOB,当应用退出的时候需要调用这个方法
     */
    fun cancelCleanCacheJob() {
        BackupLogger.debug(TAG, "cancelCleanCacheJobScheduler")
        if (SdkVersionUtils.isAndroid5OrLater()) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(JOB_ID)
            BackupLogger.debug(TAG, "onDestroy jobScheduler cancelAll()")
        }
    }

    /**
     * 检查任务
     *
     */
    private class CleanCheckTask(private val refreshMemory: Boolean) : TimerTask() {
        override fun run() {
            startCleanJobCheck(refreshMemory)
        }
    }
}
