/*
 * Walks an app's data directory tree through AppDataServiceCompat listing callbacks, sends each
 * type 8 entry through the processor, and returns the total bytes those sends report.
 * runIterateTask lists the top folder into the shared rootQueue, then starts three coroutine
 * workers that poll it. Each type 4 entry not matched by the rule's blacklist patterns is listed
 * in turn: its type 8 children are sent at once, and its type 4 children go back on the queue.
 * Per-worker sums are added into sizeTotal, and a CountDownLatch blocks the caller until all three
 * workers end. Volatile running flags, the processor's release flag and reset() let the loops stop
 * early, and service errors are reported to statistics up to a cap.
 */
package com.oplus.melsaren.processor

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.BaseFileWrapper
import com.oplus.melsaren.romupdate.MelsaRenTransferFilterList
import com.oplus.melsaren.statistics.PerformanceStatisticsManager
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataCallback
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 遍历AppData文件的Task，使用多线程进行遍历
 */
class AppDataIterateTask(private var processor: MelsaRenSendProcessor?) {

    companion object {
        const val TAG = "AppDataIterateTask"

        // 最大遍历线程数
        const val THREAD_COUNT = 3

        // AppData遍历错误最大值，超过最大值不进行统计
        const val MAX_ERROR_COUNT = 15

        /**
         * Worker names passed to iterateTask; setThreadRunning maps each to its own flag, and any
         * other name changes no flag.
         */
        const val THREAD_ONE_NAME = "THREAD_ONE"
        const val THREAD_TWO_NAME = "THREAD_TWO"
        const val THREAD_THREE_NAME = "THREAD_THREE"
    }

    /**
     * Both are set inside the coroutine launched by runIterateTask and cleared by reset;
     * generateRootQueue lists dataFolderPath as the root.
     */
    private var dataFolderPath: String? = null
    private var sendFileMetaInfo: FileReplaceRule? = null

    /**
     * One flag per worker, volatile because each worker writes its own flag while all three read
     * every flag in isRunning; reset clears them so running loops stop.
     */
    @Volatile
    private var threadOneRunning: Boolean = false
    @Volatile
    private var threadTwoRunning: Boolean = false
    @Volatile
    private var threadThreeRunning: Boolean = false
    // cancelled in reset()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Counted down once per worker in the finally block of runIterateTask, so runIterateTask
     * returns only after all three workers have ended, whether they finished or threw.
     */
    private val threadLatch = CountDownLatch(THREAD_COUNT)
    /**
     * Read once when the task is built and attached to each reported service error.
     */
    private val appDataServiceVersion = AppDataServiceCompat.getServiceVersion(ConstantCompat.packageName)

    // 生成队列（初始队列），通过异步生成列表
    private val rootQueue = LinkedBlockingQueue<BaseFileWrapper>()
    /**
     * Three workers add to this total at the same time, so it is atomic; only reset sets it back
     * to zero.
     */
    private val sizeTotal = AtomicLong(0)

    /**
     * Lists dataFolderPath and adds each non-null returned entry to rootQueue; errors use the same
     * capped reporting as handleFileWrapper.
     */
    private fun generateRootQueue() {
        AppDataServiceCompat.getInstance().getAppDataFileWithCallback(
            dataFolderPath,
            ConstantCompat.packageName,
            0,
            object : AppDataCallback() {
                override fun onError(errCode: Int, reason: String) {
                    // Reporting happens only while a processor exists and its counter reads at
                    // most MAX_ERROR_COUNT, so a read of 15 is still reported and 16 is not; the
                    // warning is logged in every case.
                    val currentCount = processor?.errorCounter?.get()
                    if (currentCount != null && currentCount <= MAX_ERROR_COUNT) {
                        val attr = hashMapOf<String, String>()
                        attr["appdata_service_err_code"] = "" + errCode
                        attr["appdata_service_err_reason"] = reason
                        attr["old_phone_appdata_service_ver"] = "" + appDataServiceVersion
                        StatisticsUtils.uploadInfoMap("event_appdata_service_error", attr)
                        processor?.increaseErrorCount()
                        PerformanceStatisticsManager.addErrorLog(errCode, reason)
                    }
                    BackupLogger.warn(TAG, "generateRootQueue onError errCode:$errCode , $reason")
                }

                override fun onResult(fileList: List<BaseFileWrapper>) {
                    fileList.forEach { fileWrapper ->
                        fileWrapper?.let { rootQueue.add(it) }
                    }
                }
            }
        )
    }

    /**
     * Returns the bytes reported as sent for this entry. Type 8 entries are sent directly, type 4
     * entries are listed and their children handled in the callback, and other types add nothing.
     */
    private fun handleFileWrapper(
        fileWrapper: BaseFileWrapper,
        queue: BlockingQueue<BaseFileWrapper>,
        sendFileMetaInfo: FileReplaceRule?
    ): Long {
        var sizePerThread = 0L
        when (fileWrapper.type) {
            8 -> {
                fileWrapper.path?.let { filePath ->
                    sendFileMetaInfo?.let {
                        // A null processor or a null rule adds 0.
                        sizePerThread += processor?.sendAppDataDataFile(
                            filePath,
                            fileWrapper.length,
                            sendFileMetaInfo
                        ) ?: 0
                    }
                }
            }

            4 -> {
                sendFileMetaInfo?.let {
                    val patterns = sendFileMetaInfo.patterns
                    // A trailing slash is appended before matching. A match skips the whole
                    // subtree and returns 0.
                    if (patterns != null && MelsaRenTransferFilterList.isBlackDataDataFile(
                            "${fileWrapper.path}/",
                            patterns
                        )
                    ) {
                        BackupLogger.d(TAG, "handleIterationAppData isBlackDataDataFile folder ${fileWrapper.path}")
                        return sizePerThread
                    }
                }
                AppDataServiceCompat.getInstance().getAppDataFileWithCallback(
                    fileWrapper.path,
                    ConstantCompat.packageName,
                    0,
                    object : AppDataCallback() {
                        override fun onError(errCode: Int, reason: String) {
                            val currentCount = processor?.errorCounter?.get()
                            if (currentCount != null && currentCount <= MAX_ERROR_COUNT) {
                                val attr = hashMapOf<String, String>()
                                attr["appdata_service_err_code"] = "" + errCode
                                attr["appdata_service_err_reason"] = reason
                                attr["old_phone_appdata_service_ver"] = "" + appDataServiceVersion
                                StatisticsUtils.uploadInfoMap("event_appdata_service_error", attr)
                                processor?.increaseErrorCount()
                                PerformanceStatisticsManager.addErrorLog(errCode, reason)
                            }

                            BackupLogger.warn(TAG, "sendAppDataDirectoryByFd onError errCode:$errCode , $reason")
                        }

                        // Children are not recursed here. Type 8 children are sent and counted
                        // into this call's sum, and type 4 children are queued for any worker to
                        // pick up.
                        override fun onResult(fileList: List<BaseFileWrapper>) {
                            fileList.forEach { fileWrapper ->
                                // 正在释放标记位，为true的时候不在进行遍历操作
                                if (fileWrapper != null && processor?.isReleasedFlag == false) {
                                    sendFileMetaInfo?.let {
                                        if (fileWrapper.type == 8) {
                                            fileWrapper.path?.let { path ->
                                                sizePerThread += processor?.sendAppDataDataFile(
                                                    path,
                                                    fileWrapper.length,
                                                    sendFileMetaInfo
                                                ) ?: 0
                                            }
                                        } else if (fileWrapper.type == 4) {
                                            try {
                                                // The queue is unbounded, so put never waits for
                                                // space; if it throws, the folder is dropped after
                                                // logging.
                                                queue.put(fileWrapper)
                                            } catch (e: Throwable) {
                                                BackupLogger.e(TAG, "handleIterationAppData, InterruptedException e while put $e")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                )
            }

            else -> {
                // Do Nothing
            }
        }
        return sizePerThread
    }

    /**
     * True while any worker's flag is set, so one worker's loop can keep going while it is itself
     * marked idle, as long as another worker is marked running.
     */
    private fun isRunning(): Boolean {
        return threadOneRunning || threadTwoRunning || threadThreeRunning
    }

    private suspend fun iterateTask(
        queue: LinkedBlockingQueue<BaseFileWrapper>,
        sendFileMetaInfo: FileReplaceRule?,
        sizeTotal: AtomicLong,
        threadName: String
    ): Long {
        BackupLogger.d(
            TAG, "iterateTask, current thread is ${Thread.currentThread().name}, thread name is $threadName"
        )
        // drainQueue blocks without suspending, so cancelling the coroutine does not stop it. It
        // ends when the queue is empty, when every flag is cleared, or when the processor is
        // released.
        return withContext(Dispatchers.IO) {
            drainQueue(
                queue = queue,
                sendFileMetaInfo = sendFileMetaInfo,
                sizeTotal = sizeTotal,
                threadName = threadName
            )
        }
    }

    /**
     * Polls entries until the queue is seen empty, no flag is set or the processor is released,
     * then adds this worker's sum to sizeTotal on exit.
     */
    private fun drainQueue(
        queue: LinkedBlockingQueue<BaseFileWrapper>,
        sendFileMetaInfo: FileReplaceRule?,
        sizeTotal: AtomicLong,
        threadName: String
    ): Long {
        // Set before the loop so that isRunning is true on entry; without it, a first check with
        // all flags false would exit at once.
        setThreadRunning(true, threadName)
        var sizePerThread: Long = 0
        while (!queue.isEmpty() && isRunning()) {
            if (processor?.isReleasedFlag == true) {
                BackupLogger.d(TAG, "onHandleAppIterate, processor is Released")
                break
            }
            try {
                // poll returns null when another worker took the last item after the isEmpty
                // check, and this worker's flag is then cleared.
                val fileWrapper = queue.poll()
                fileWrapper?.let {
                    setThreadRunning(true, threadName)
                    sizePerThread += handleFileWrapper(it, queue, sendFileMetaInfo)
                } ?: setThreadRunning(false, threadName)
            } catch (e: Throwable) {
                setThreadRunning(false, threadName)
                BackupLogger.e(TAG, "onHandleAppIterate InterruptedException e while poll $e")
            }
        }
        // Added once per worker after its loop ends, so sizeTotal holds the full sum only when
        // every worker has ended.
        sizeTotal.addAndGet(sizePerThread)
        return sizePerThread
    }

    /**
     * Dropping the processor makes later sends add 0 and stops error counting. Clearing the flags
     * ends loops at their next check.
     */
    fun reset() {
        scope.cancel()
        processor = null
        sendFileMetaInfo = null
        dataFolderPath = null
        threadOneRunning = false
        threadTwoRunning = false
        threadThreeRunning = false
        rootQueue.clear()
        sizeTotal.getAndSet(0)
    }

    /**
     * 开始对AppData目录进行遍历
     *
     * @param dataFolderPath data目录
     * @param sendFileMetaInfo    遍历规则，匹配黑名单的文件夹不进行遍历
     */
    fun runIterateTask(
        dataFolderPath: String,
        sendFileMetaInfo: FileReplaceRule?
    ): Long {
        BackupLogger.d(TAG, "runIterateTask $dataFolderPath ")

        // The walk runs on the scope's IO threads; the calling thread only waits on threadLatch
        // below.
        scope.launch {
            this@AppDataIterateTask.dataFolderPath = dataFolderPath
            this@AppDataIterateTask.sendFileMetaInfo = sendFileMetaInfo

            generateRootQueue()

            // All three workers share rootQueue and sizeTotal, and they are awaited one after
            // another.
            listOf(THREAD_ONE_NAME, THREAD_TWO_NAME, THREAD_THREE_NAME).map { threadName ->
                async {
                    iterateTask(
                        queue = rootQueue,
                        sendFileMetaInfo = this@AppDataIterateTask.sendFileMetaInfo,
                        sizeTotal = sizeTotal,
                        threadName = threadName
                    )
                }
            }.forEach { task ->
                try {
                    // A worker's exception is logged here, and the finally block counts down in
                    // any case, so the latch still reaches zero.
                    task.await()
                } catch (e: Exception) {
                    BackupLogger.e(TAG, "runIterateTask, iterate error $e")
                } finally {
                    threadLatch.countDown()
                    task.cancel()
                }
                BackupLogger.d(TAG, "runIterateTask, ${Thread.currentThread()} is done")
            }
        }

        // Blocks the calling thread until three countdowns. The returned total also includes
        // earlier runs unless reset was called.
        threadLatch.await()
        BackupLogger.d(TAG, "runIterateTask return")
        return sizeTotal.get()
    }

    private fun setThreadRunning(isRunning: Boolean, threadName: String) {
        when (threadName) {
            THREAD_ONE_NAME -> {
                threadOneRunning = isRunning
            }
            THREAD_TWO_NAME -> {
                threadTwoRunning = isRunning
            }
            THREAD_THREE_NAME -> {
                threadThreeRunning = isRunning
            }
        }
    }
}
