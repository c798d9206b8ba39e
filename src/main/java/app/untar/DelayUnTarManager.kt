/*
 * Finds files left in each delayed package's Android data delayInit directory, queues them, and
 * runs them through a pool of DelayUnTarTask workers that share one queue and one wait lock.
 * startImportTask first registers the packages' application info with
 * AppAndroidDataFileRestoreStrategy, then fills the queue, then starts the workers, and the worker
 * that brings the running count to zero reports to the ImportTaskListener. A periodic JobScheduler
 * job for ImportSuperAppFileService is cancelled when there is nothing to import or when a run
 * ends without being stopped. One shared instance is reached through obtain.
 */
package app.untar

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.service.ImportSuperAppFileService
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy
import com.oplus.melsaren.romupdate.MelsaRenTransferFilterList
import com.oplus.melsaren.romupdate.RomUpdateListManager
import app.clone.stats.MultiUserUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * File delay import task manager
 * 文件延后导入任务管理
 */
class DelayUnTarManager {
    /**
     * Task execution callback listener
     */
    var listener: WeakReference<ImportTaskListener>? = null

    /**
     * Whether to stop during execution
     */
    var stopped = false

    /**
     * Files waiting to be imported
     */
    private val pendingFiles = ConcurrentLinkedDeque<UnTarFileTaskManager.UnTarTask>()

    /**
     * Thread lock, blocking idle thread that retrieves task
     */
    private val waitLock: Any = Any()

    /**
     * Thread pool for task execution
     */
    private val executor = Executors.newCachedThreadPool(NamedThreadFactory())

    /**
     * Number of running worker threads
     */
    val runningTasks = AtomicInteger(0)

    /**
     * All worker threads
     */
    val tasks = Collections.synchronizedList(ArrayList<DelayUnTarTask>())

    /**
     * Thread factory for identification
     */
    class NamedThreadFactory : ThreadFactory {
        private var threadCount = 0
        override fun newThread(r: Runnable): Thread {
            // The pre-increment makes thread names start at 1, as in DelayUnTarManager1,
            // DelayUnTarManager2.
            return Thread(r, "DelayUnTarManager${++threadCount}")
        }
    }

    /**
     * Add listener
     */
    fun attachListener(listener: ImportTaskListener) {
        // The old weak reference is cleared before it is replaced, and because the listener is
        // held weakly, a collected listener simply misses onImportFinished.
        this.listener?.clear()
        this.listener = WeakReference(listener)
    }

    /**
     * Starts importing the delayed files
     */
    @Synchronized
    fun startImportTask(): Boolean {
        // A second call while workers are still counted does not start a new batch; it returns
        // true so the caller treats the import as running.
        if (runningTasks.get() > 0) {
            BackupLogger.d(TAG, "startImportTask is running")
            return true
        }
        BackupLogger.d(TAG, "startImportTask")
        stopped = false
        // Each start rebuilds the queue from the directories on disk.
        pendingFiles.clear()

        val androidDataDelayPkg: Set<String> = MelsaRenTransferFilterList.androidDataDelayPkg
        // An empty package set means nothing is delayed, so the job is cancelled and false is
        // returned.
        return if (androidDataDelayPkg.isEmpty()) {
            BackupLogger.d(TAG, "startImportTask androidDataDelayPkg empty")
            cancelJob(BackupRestoreApplication.getAppContext())
            false
        } else {
            for (pkg in androidDataDelayPkg) {
                val appInfo = PackageManagerCompat.getInstance().getApplicationInfo(pkg, 0)
                appInfo?.let { AppAndroidDataFileRestoreStrategy.getInstance().addPriorityInstallAppInfo(pkg, appInfo) }
                // also register the copy installed for user 999
                val appInfoAccompany = PackageManagerCompat.getInstance().getApplicationInfo(pkg, 999)
                appInfoAccompany?.let {
                    // The user-999 copy is registered under the key from
                    // MultiUserUtils.getMultiUserPackageKey rather than the bare package name.
                    val multiPackageName = MultiUserUtils.getMultiUserPackageKey(pkg)
                    AppAndroidDataFileRestoreStrategy.getInstance().addPriorityInstallAppInfo(multiPackageName, appInfoAccompany)
                }
            }
            // If the strategy still has no app info after registration, the files cannot be
            // restored, so the start ends here.
            if (AppAndroidDataFileRestoreStrategy.getInstance().packageInfoMap.isEmpty()) {
                BackupLogger.w(TAG, "startImportTask, delay untar app info is empty!")
                cancelJob(BackupRestoreApplication.getAppContext())
                return false
            }
            for (pkg in androidDataDelayPkg) {
                // Only the user-0 Android data path is checked.
                val checkPath = RomUpdateListManager.getAndroidDataPath(BackupRestoreApplication.getAppContext(), 0, pkg) + "/delayInit/"
                val checkFile = File(checkPath)
                if (checkFile.exists() && checkFile.isDirectory) {
                    val delayFiles = checkFile.listFiles()
                    // Any package whose delayInit directory is missing or empty ends the start
                    // with false before any worker is started.
                    if (!delayFiles.isNullOrEmpty()) {
                        BackupLogger.d(TAG, "startImportTask $pkg delayFiles.length=${delayFiles.size}")
                        for (file in delayFiles) {
                            pendingFiles.offer(UnTarFileTaskManager.UnTarTask("", file, pkg))
                        }
                    } else {
                        BackupLogger.d(TAG, "startImportTask delayInit dir is empty")
                        cancelJob(BackupRestoreApplication.getAppContext())
                        return false
                    }
                } else {
                    BackupLogger.d(TAG, "startImportTask delayInit dir not exist")
                    cancelJob(BackupRestoreApplication.getAppContext())
                    return false
                }
            }
            // The range is inclusive, so five workers (0 through 4) are started.
            for (index in 0..WORKER_COUNT) {
                // Each worker is counted before it is submitted, and the worker whose decrement
                // reaches zero reports the result.
                runningTasks.incrementAndGet()
                val task = DelayUnTarTask(pendingFiles, waitLock, null)
                tasks.add(task)
                executor.execute {
                    task.run()
                    runningTasks.decrementAndGet()
                    if (runningTasks.get() == 0) {
                        listener?.get()?.onImportFinished(stopped)
                        // A stopped run keeps the job scheduled so the remaining files can be
                        // tried on a later run.
                        if (!stopped) {
                            cancelJob(BackupRestoreApplication.getAppContext())
                        }
                    }
                }
            }
            true
        }
    }

    /**
     * Stops all running import tasks.
     */
    fun cancelAllTasks() {
        // stopped is set before the tasks are told to stop so that the final worker reports true
        // and leaves the job in place.
        stopped = true
        if (tasks.isNotEmpty()) {
            for (task in tasks) {
                task.stop()
            }
        }
    }

    fun scheduleJob(context: Context) {
        BackupLogger.d(TAG, "scheduleJob to check file import result")
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // getPendingJob is only called on Android 7 or later, where an already pending job is
        // kept. On older versions any existing job is cancelled and scheduled again.
        if (SdkVersionUtils.isAndroid7OrLater()) {
            if (jobScheduler.getPendingJob(JOB_ID) != null) {
                BackupLogger.d(TAG, "scheduleJob has job")
                return
            }
        } else {
            jobScheduler.cancel(JOB_ID)
        }

        BackupLogger.d(TAG, "scheduleJob protect-self for 25H")
        // The 25-hour whitelist (90,000,000 ms) outlasts one 12-hour period (43,200,000 ms).
        WhiteListManagerCompat.getInstance().addToWhiteList(context.packageName, PROTECT_DURATION_MS)
        // The job is persisted across reboots and runs only when the device is idle and charging,
        // with no network requirement.
        val jobInfoBuilder = JobInfo.Builder(
            JOB_ID,
            ComponentName(context, ImportSuperAppFileService::class.java)
        ).setPeriodic(JOB_PERIOD_MS)
            .setPersisted(true).setRequiresDeviceIdle(true)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE).setRequiresCharging(true)
        // The battery-not-low and storage-not-low constraints are only added on Android 8 or
        // later.
        if (SdkVersionUtils.isAndroid8OrLater()) {
            jobInfoBuilder.setRequiresBatteryNotLow(true)
            jobInfoBuilder.setRequiresStorageNotLow(true)
        }
        jobScheduler.schedule(jobInfoBuilder.build())
    }

    /**
     * Called from startImportTask whenever there is nothing to import, and after a run that ends
     * without being stopped.
     */
    fun cancelJob(context: Context) {
        BackupLogger.d(TAG, "clearScheduleUnTarDelayFilesJob to check file import result")
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        BackupLogger.d(TAG, "clearScheduleUnTarDelayFilesJob cancel job")
        jobScheduler.cancel(JOB_ID)
    }

    companion object {
        const val TAG = "DelayUnTarManager"

        // job id
        const val JOB_ID = 110

        // highest worker index; workers 0..WORKER_COUNT are started
        const val WORKER_COUNT = 4

          // job period
        const val JOB_PERIOD_MS = 12 * 60 * 60 * 1000L

        // whitelist protect time for delay untar job
        const val PROTECT_DURATION_MS = 25 * 60 * 60 * 1000L

        /**
         * Singleton instance
         */
        private var instance: DelayUnTarManager? = null

        /**
         * obtain runs ensureInstance under the companion's lock, and requireNotNull turns a null
         * result into an exception.
         */
        @JvmStatic
        @Synchronized
        fun obtain(): DelayUnTarManager = requireNotNull(ensureInstance())

        fun ensureInstance(): DelayUnTarManager? {
            if (instance == null) {
                instance = DelayUnTarManager()
            }
            return instance
        }
    }
}
