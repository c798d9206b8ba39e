/*
 * Packs scanned media files into tar archives ahead of transfer and tracks how much storage those
 * archives use. A single shared manager from getManager holds the storage budget:
 * reCalculateMemoryStatus derives maxAvailableStatus from free external space and currentUseSize,
 * and also picks the archive size. startTarPrepareMediaData runs MAX_PREPARE_TASKS PrepareTarTask
 * runnables on a private pool. Each task drains the media scan result, writes every record's files
 * into a .tmp archive under the pre-tar directory, records the entries in the database and offers
 * the batch to preparedTasks, where getPreTarMetaData waits for it. Sending, queue and packet work
 * is forwarded to the TarCallback listener, and TarFileTask workers run on the executor given to
 * setTarExecutor.
 */
package app.untar

import android.annotation.SuppressLint
import android.os.SystemClock
import android.util.SparseArray
import app.clone.stats.PathConstants
import app.clone.stats.StorageSizeUtils
import app.transfer.FileWriteDelegate
import app.transfer.db.SentEntityDao
import app.transfer.db.TarFileDao
import app.transfer.db.TarFileEntity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.CloseableUtils
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.db.MelsaRenDatabase
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.file.scan.entity.MediaCacheRecord
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import com.oplus.melsaren.file.transfer.EncodeUtils
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.file.transfer.Packet
import com.oplus.melsaren.msg.FileMessage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Nested PrepareTarTask code reaches the manager through getManager() rather than a held
 * reference, so its size accounting and interrupt checks act on the shared instance.
 */
class TarFileTaskManager {

    /**
     * Target of every forwarding method below. With no listener, sendPacket and
     * notifyTaskQueueChanged do nothing, getTaskCount gives 0, hasReadyToTarData gives true, and
     * fileInfoOutQueue logs an error.
     */
    var listener: TarCallback? = null

    //当前使用的内存大小
    private var currentUseSize: Long = 0
    //通用先的tar文件Task
    private var commonTask: TarFileTask? = null
    /**
     * Set by setTarExecutor. startTarTask only submits a new TarFileTask when this is non-null and
     * not shut down.
     */
    @Volatile
    private var executor: ExecutorService? = null

    //是否因为内存不足导致tar中断
    @Volatile
    var tarInterrupted: Boolean = false
    /**
     * Set by startTarPrepareMediaData: true when isBothSupportBit2000 is false but
     * isBothSupportBit200 is true, false when isBothSupportBit2000 is true, and unchanged
     * otherwise.
     */
    @Volatile
    var justSupportAppTar: Boolean = false

    //准备小文件tar
    @Volatile
    private var preparing: Boolean = false
    /**
     * Snapshot of whether the sent-entity table had any rows when preparation started. It is
     * handed to every PrepareTarTask to decide whether already-sent files go to a separate
     * archive. It keeps its previous value if the count query throws.
     */
    private var hasSentFile: Boolean = false
    /**
     * Stops startTarPrepareMediaData from starting a second preparation. Only
     * startTarPrepareMediaData sets it and only clearPrepareTarFiles clears it, so a new
     * preparation needs clearPrepareTarFiles first.
     */
    @Volatile
    var mPrepareRunning: Boolean = false
        private set
    @Volatile
    var preDisable: Boolean = false

    //最大可用内存
    @Volatile
    var maxAvailableStatus: Long = MAX_AVAILABLE_SIZE
    /**
     * Size chosen per archive. It starts at 100 MB and reCalculateMemoryStatus switches it to 20,
     * 50 or 100 MB. hasSpaceForAnalyze multiplies it by MAX_TAR_TASKS.
     */
    var tarFileLength: Long = 104857600L // 100M
        private set
    //小文件Size 直接读写
    var smallFileConditionSize: Long = DEFAULT_SMALL_FILE_SIZE
        private set

    //tar任务
    private var tarTasks = SparseArray<TarFileTask>()

    //准备好的小文件Task
    var preparedTasks: ConcurrentLinkedDeque<TarFileTask.TarBatch> = ConcurrentLinkedDeque()

    //准备小文件Task数
    private val activePrepareTaskCount = AtomicInteger(0)
    //预备tar计数
    private val mPreTarFileCount = AtomicInteger(0)
    /**
     * Monitor shared by the waits in getPreTarMetaData and deletePreTarFiles.
     * notifyInterruptCondition signals it after each offered batch and when the last prepare task
     * ends.
     */
    private val interruptCondition = Object()

    /**
     * Keys 0 to MAX_PREPARE_TASKS - 1 are refilled on each start. stopPrepareTarAndDeleteFiles
     * walks this map to clear isRunning on each task.
     */
    private val mPrepareTasks = SparseArray<PrepareTarTask>()
    /**
     * Fixed pool of MAX_PREPARE_TASKS threads, so the three prepare tasks started together run at
     * the same time. It is separate from the executor used for TarFileTask.
     */
    private val executorService = Executors.newFixedThreadPool(MAX_PREPARE_TASKS, TarThreadFactory())

    /**
     * Called by finishPrepareTask after preparing is cleared. The notify lets getPreTarMetaData
     * leave its wait loop and return whatever is left in the queue.
     */
    private val onAllTarEndListener: TaskCallback = object : TaskCallback {
        override fun onComplete() {
            notifyInterruptCondition()
            BackupLogger.debug(TAG, "onAllTarEnd")
        }
    }

    /**
     * True only when the budget exceeds current use by more than AVAILABLE_SIZE (512 MB). Example:
     * a 2 GB budget with 1.4 GB used leaves 0.6 GB, which gives true.
     */
    val hasSpaceToStartTar: Boolean
        get() = maxAvailableStatus - currentUseSize > AVAILABLE_SIZE

    val isBelowThreshold: Boolean
        get() = currentUseSize < maxAvailableStatus

    /**
     * Only the exact value DELAY_ON under KEY_UNTAR_DELAY counts. A missing extra-info map or a
     * missing key gives false.
     */
    fun isUntarDelay(fileInfo: FileInfo): Boolean {
        val extraInfo = fileInfo.getExtraInfo()
        if (extraInfo != null) {
            val key = extraInfo[KEY_UNTAR_DELAY]
            if (key != null) {
                return DELAY_ON == key
            }
        }
        return false
    }

    /**
     * check whether should continue to tar
     */
    fun isStorageEnoughWhenTar(): Boolean {
        // Refreshes maxAvailableStatus from free space first. If tarInterrupted is already set,
        // the refresh is skipped and the last budget is used.
        interruptTarIfUnsafe()
        val availableSize = maxAvailableStatus
        // reCalculateMemoryStatus produces either 0 or a positive budget, so this is false only
        // after the under-200 MB branch.
        val isStorageEnough = availableSize > 0
        if (!isStorageEnough) {
            BackupLogger.debug(TAG, "isStorageEnoughWhenTar no enough")
        }
        return isStorageEnough
    }

    /**
     * 是否有空间启动分析
     */
    fun hasSpaceForAnalyze(): Boolean {
        // Example: with 50 MB archives the limit is 150 MB of tracked use.
        return currentUseSize < tarFileLength * MAX_TAR_TASKS
    }

    /**
     * Passes the three values to each registered TarFileTask while holding the tarTasks lock, so
     * the map cannot change during the loop.
     */
    fun updateTarTasksInfo(first: String?, second: String?, third: String?) {
        synchronized(tarTasks) {
            for (i in 0 until tarTasks.size()) {
                val task = tarTasks.valueAt(i)
                task.updateInfo(first, second, third)
            }
        }
    }

    fun notifyInterruptCondition() {
        synchronized(interruptCondition) { interruptCondition.notifyAll() }
    }

    fun sendPacket(packet: Packet, smallFile: Boolean, sent: Boolean, lazyType: Boolean = false) {
        listener?.sendPacket(packet, smallFile, sent, lazyType)
    }

    /**
     * Releases are done by passing a negative size, and the total is not clamped. The method
     * shares the manager lock with reCalculateMemoryStatus, so a recalculation never sees a
     * half-applied update.
     */
    @Synchronized
    fun addSize(size: Long) {
        currentUseSize += size
        BackupLogger.debug(TAG, "addSize currentSize=$currentUseSize")
    }

    /**
     * Resets the counter only. Archive files on disk are left in place.
     */
    @Synchronized
    fun clearCurrentSize() {
        BackupLogger.debug(TAG, "clearCurrentSize")
        currentUseSize = 0
    }

    /**
     * Once tarInterrupted is true, this method no longer recalculates. getPrepareMaxSize clears
     * the flag before calling it so the budget is refreshed.
     */
    @Synchronized
    fun interruptTarIfUnsafe() {
        if (!tarInterrupted) {
            tarInterrupted = reCalculateMemoryStatus(StorageSizeUtils.getExternalAvailableSize())
        }
    }

    /**
     * 根据可用空间刷新运行参数
     * @param availableSize 可用空间大小
     * @return true表示空间不足, 需中断tar; false表示空间安全
     */
    @Synchronized
    private fun reCalculateMemoryStatus(availableSize: Long): Boolean {
        // Returns true only in the branch that sets the budget to 0.
        var isInterrupt = false
        // Keeps AVAILABLE_SIZE in reserve. The result is negative when free space is below 512 MB.
        val currentAvailableSize = availableSize - AVAILABLE_SIZE
        // Adds back the space already held by produced archives, because that space belongs to the
        // budget. Example: 1.5 GB free gives 1 GB after the reserve, and 200 MB in use makes
        // totalSize 1.2 GB.
        val totalSize = currentUseSize + currentAvailableSize
        //限制压缩包不能大于2G
        val maxSize: Long
        // A total above 4 GB caps the budget at 2 GB.
        if (totalSize > MAX_AVAILABLE_SIZE * 2) {
            maxSize = MAX_AVAILABLE_SIZE
        } else if (totalSize < SMALL_MEMORY_SIZE) {
            // A total under 200 MB gives no budget and asks the caller to interrupt tarring.
            maxSize = 0
            isInterrupt = true
        } else {
            // Continuing the example, 1.2 GB gives a 600 MB budget.
            maxSize = totalSize / 2
        }
        maxAvailableStatus = maxSize
        // A budget of 600 MB or less, as in the example, selects 20 MB archives. Up to 1 GB
        // selects 50 MB, and anything larger selects 100 MB. The small-file size is the same in
        // all three branches.
        if (maxAvailableStatus <= LIMIT_SMALL_FILE_COUNT) {
            tarFileLength = 20971520L // 20M
            smallFileConditionSize = DEFAULT_SMALL_FILE_SIZE
        } else {
            if (maxAvailableStatus < 1073741824L) { // 1G
                tarFileLength = 52428800L // 50M
                smallFileConditionSize = DEFAULT_SMALL_FILE_SIZE
            } else {
                tarFileLength = 104857600L // 100M
                smallFileConditionSize = DEFAULT_SMALL_FILE_SIZE
            }
        }
        BackupLogger.debug(TAG, "reCalculateMemoryStatus =$currentAvailableSize maxAvailableSize=$maxAvailableStatus tarFileLength=" + tarFileLength + " smallFileSize=" + smallFileConditionSize + " currentUseSize=" + currentUseSize)
        return isInterrupt
    }

    /**
     * Must be called before startTarTask for any TarFileTask to run.
     */
    fun setTarExecutor(executor: ExecutorService) {
        this.executor = executor
    }

    @Synchronized
    fun startTarPrepareMediaData() {
        // Full media pre-tar needs isBothSupportBit2000. Without it, only justSupportAppTar may be
        // set and nothing is prepared.
        if (!VersionUtils.isBothSupportBit2000()) {
            if (VersionUtils.isBothSupportBit200()) {
                justSupportAppTar = true
                BackupLogger.debug(TAG, "startTarPrepareMediaData justSupportAppTarFun")
            }
            BackupLogger.debug(TAG, "startTarPrepareMediaData return, new phone not support all files tar")
            return
        } else {
            justSupportAppTar = false
        }
        // Checks storage on the shared instance, which refreshes the budget unless tar is already
        // interrupted.
        val manager = getManager()
        val isEnough = manager.isStorageEnoughWhenTar()
        if (!isEnough) {
            BackupLogger.debug(TAG, "startTarPrepareMediaData return isStorageEnough $isEnough")
            return
        }
        if (mPrepareRunning) {
            BackupLogger.debug(TAG, "startTarPrepareMediaData return")
            return
        }
        // getPrepareMaxSize clears tarInterrupted and recomputes the budget. Only whether the
        // result is positive is used here. When it is not positive, batches are listed but no
        // archives are built.
        val maxSize = getPrepareMaxSize()
        val isSupportPrebuild = maxSize > 0
        BackupLogger.debug(TAG, "startTarPrepareMediaData run $isSupportPrebuild")
        mPrepareRunning = true
        // The queue is emptied and preparing is set before any task starts, so getPreTarMetaData
        // waits for new batches instead of returning old ones.
        preparedTasks.clear()
        preparing = true
        try {
            hasSentFile = MelsaRenDatabase.getDatabase().sentEntityDao().countAll() > 0
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "startTarPrepareMediaData, getSentEntityDaoCount error:$e")
        }
        try {
            // Clears old archive entries so the table only describes archives from this run.
            MelsaRenDatabase.getDatabase().tarFileEntityDao().deleteAll()
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "startTarPrepareMediaData, clearAll error:$e")
        }
        synchronized(mPrepareTasks) {
            mPrepareTasks.clear()
            for (i in 0 until MAX_PREPARE_TASKS) {
                // All tasks share mPreTarFileCount, so archive indices are unique across tasks
                // within one run.
                val prepareTask = PrepareTarTask(mPreTarFileCount, isSupportPrebuild, hasSentFile)
                mPrepareTasks.put(i, prepareTask)
                // The counter is raised before the task is submitted, so a task's own decrement in
                // finishPrepareTask never comes before its increment.
                activePrepareTaskCount.incrementAndGet()
                executorService.execute { finishPrepareTask(prepareTask, this) }
            }
        }
    }

    /**
     * Refuses to start once storage has been judged too low.
     */
    fun startTarTask() {
        if (tarInterrupted) {
            BackupLogger.debug(TAG, "startTarTasks interrupt")
            return
        }
        synchronized(tarTasks) {
            // Allows at most MAX_TAR_TASKS (3) tasks. The key and the constructor argument both
            // equal the current size, giving 0, 1 and 2. Later calls do nothing until
            // releaseTarTasks empties the map.
            if (MAX_TAR_TASKS > tarTasks.size()) {
                val tarFileTask = TarFileTask(tarTasks.size())
                val key = tarTasks.size()
                tarTasks.put(key, tarFileTask)
                if (executor != null) {
                    if (!executor!!.isShutdown) {
                        executor!!.execute(tarFileTask)
                    }
                }
            }
        }
    }

    /**
     * Stopping is cooperative. isRunning is checked between records and between entries in
     * normalTar, so a file already being copied finishes first. Deletion runs on a new thread
     * because deletePreTarFiles can block for up to WAIT_TIME.
     */
    fun stopPrepareTarAndDeleteFiles() {
        BackupLogger.debug(TAG, "stopPrepareTarAndDeleteFiles")
        synchronized(mPrepareTasks) {
            val taskSize = mPrepareTasks.size()
            if (taskSize > 0) {
                for (i in 0 until taskSize) {
                    val task = mPrepareTasks.valueAt(i)
                    task.isRunning = false
                }
            }
        }
        Thread { deletePreTarFiles() }.start()
    }

    /**
     * While preparation is running, it waits up to WAIT_TIME (2 s) or until a notify from a batch
     * offer or the last task ending, then deletes either way. The deleted byte count is subtracted
     * from currentUseSize.
     */
    private fun deletePreTarFiles() {
        synchronized(interruptCondition) {
            if (preparing) {
                try {
                    interruptCondition.wait(WAIT_TIME)
                } catch (e: InterruptedException) {
                    BackupLogger.warn(TAG, "getPreTarMetaData ${e.message}")
                }
            }
            BackupLogger.debug(TAG, "stopPrepareTarAndDeleteFiles run delete")
            val deleteSizeAtomic = AtomicLong(0)
            val preTarDir = File(getPreTarDirPath())
            FileUtils.deleteFileOrFolder(preTarDir, deleteSizeAtomic, null)
            getManager().addSize(-deleteSizeAtomic.get())
        }
    }

    /**
     * Creates one TarFileTask for command files on first use and reuses it until releaseTarTasks
     * clears it. IOException from tarCommandFile reaches the caller.
     */
    @Throws(IOException::class)
    fun getCommonTask(commonFileMessage: FileWriteDelegate): FileInfo? {
        if (commonTask == null) {
            commonTask = TarFileTask(4)
        }
        return commonTask?.tarCommandFile(commonFileMessage)
    }

    fun notifyListenerEnd() {
        listener?.onTarTasksEnd()
    }

    fun getFileInfo(fileMsg: FileMessage): FileInfo? {
        return listener?.buildFileInfo(fileMsg)
    }

    /**
     * Clearing mPrepareRunning lets the next startTarPrepareMediaData run. The directory is
     * deleted on the caller's thread, and the deleted bytes are not counted here.
     */
    fun clearPrepareTarFiles() {
        mPrepareRunning = false
        synchronized(mPrepareTasks) {
            mPrepareTasks.clear()
        }
        BackupLogger.debug(TAG, "clearPrepareTarFiles")
        FileUtils.deleteFileOrFolder(File(getPreTarDirPath()), null, null)
    }

    /**
     * Force-stops each registered task and the command-file task, then empties the map so
     * startTarTask can create tasks from key 0 again.
     */
    fun releaseTarTasks() {
        synchronized(tarTasks) {
            for (i in 0 until tarTasks.size()) {
                val task = tarTasks.valueAt(i)
                task.forceStop()
            }
            commonTask?.forceStop()
            commonTask = null
            tarTasks.clear()
        }
    }

    /**
     * Unlike the other forwarders, this logs the packet when no listener is set.
     */
    fun fileInfoOutQueue(fileInfo: Packet, flag: Boolean) {
        val callback = listener
        if (callback != null) {
            callback.onFileOutOfQueue(fileInfo, flag)
        } else {
            BackupLogger.errorObject(TAG, "fileInfoOutTarQueue callBack null $fileInfo")
        }
    }

    fun notifyTaskQueueChanged() {
        listener?.flushQueue()
    }

    fun getTaskCount(): Int? {
        return listener?.getPendingCount() ?: 0
    }

    fun processPacket(isInterrupt: Boolean): Packet? {
        return listener?.nextPacket(isInterrupt)
    }

    /**
     * Waits while preparation runs and the queue is empty, checking again at least every second.
     * Once preparing is false and the queue is empty, poll returns null. The poll happens outside
     * the lock, so another consumer may take the batch first.
     */
    fun getPreTarMetaData(): TarFileTask.TarBatch? {
        synchronized(interruptCondition) {
            while (preparing && preparedTasks.isEmpty()) {
                try {
                    interruptCondition.wait(1000L)
                } catch (e: InterruptedException) {
                    BackupLogger.warn(TAG, "getPreTarMetaData ${e.message}")
                }
            }
        }
        return preparedTasks.poll()
    }

    /**
     * Side effect: clears tarInterrupted before recomputing. Returns 80% of the budget, for
     * example 600 MB gives 480 MB.
     */
    fun getPrepareMaxSize(): Long {
        tarInterrupted = false
        interruptTarIfUnsafe()
        val size = (maxAvailableStatus * 0.8).toLong()
        BackupLogger.debug(TAG, "getPrepareMaxSize $maxAvailableStatus,$size")
        return size
    }

    /**
     * Defaults to true when no listener is set.
     */
    fun hasReadyToTarData(): Boolean {
        return listener?.readyToTar() ?: true
    }

    /**
     * Runs on a pool thread. The last task to finish clears preparing, wakes waiters and resets
     * the shared archive index for the next run.
     */
    private fun finishPrepareTask(task: PrepareTarTask, manager: TarFileTaskManager) {
        task.run()
        manager.activePrepareTaskCount.decrementAndGet()
        if (manager.activePrepareTaskCount.get() == 0) {
            manager.preparing = false
            manager.onAllTarEndListener.onComplete()
            manager.mPreTarFileCount.set(0)
        }
    }

    /**
     * Each instance owns a direct buffer of TAR_BUFFER_SIZE for encoding entry headers, so no
     * buffer is shared between threads.
     */
    class PrepareTarTask(indexTar: AtomicInteger, isSupportPrebuild: Boolean, hasSentFile: Boolean) : Runnable {

        /**
         * When false, batches are offered with their file lists but no archive is written.
         */
        var supportPrebuild = isSupportPrebuild
        val hasSentFile: Boolean = hasSentFile
        private val buf: ByteBuffer = ByteBuffer.allocateDirect(TAR_BUFFER_SIZE)
        private val indexTar: AtomicInteger = indexTar

        val sentEntityDao: SentEntityDao? = if (hasSentFile) MelsaRenDatabase.getDatabase().sentEntityDao() else null

        val tarFileDao: TarFileDao = MelsaRenDatabase.getDatabase().tarFileEntityDao()
        /**
         * Volatile because stopPrepareTarAndDeleteFiles clears it from another thread.
         */
        @Volatile
        var isRunning = true

        override fun run() {
            isRunning = true
            // Records are taken with poll from a concurrent deque, so when several tasks read the
            // same result, each record goes to only one of them.
            val scanResult = FileScannerManager.instance.awaitMediaScanResult()
            val records: ConcurrentLinkedDeque<MediaCacheRecord> = scanResult.records
            val start = SystemClock.elapsedRealtime()
            while (!records.isEmpty()) {
                if (!isRunning) {
                    BackupLogger.debug(TAG, "run PrepareTarRunnable normalTar exit!")
                    break
                }
                // Another task may take the last record between the isEmpty check and the poll. A
                // null here ends the loop.
                val record = records.poll() ?: break
                //size为分析结果大小,type通过toTypeCode(pluginType)获取类型
                val size = record.size
                // Types other than the four known codes become "UnKnow", which toPluginType turns
                // into 0.
                val type = toTypeCode(record.type.toString())
                val tarSmallFileTask = TarFileTask.TarBatch()
                tarSmallFileTask.size = size
                tarSmallFileTask.type = type
                while (!record.mRecords.isEmpty()) {
                    // A null entity or null path is skipped, and the loop checks emptiness again.
                    val entity: MediaFileEntity = record.mRecords.poll() ?: continue
                    val filePath = entity.path ?: continue
                    val fileInfo = FileInfo(filePath, File(filePath))
                    val packet = Packet(8192, fileInfo)
                    tarSmallFileTask.files.add(packet)
                }
                if (!supportPrebuild || getManager().tarInterrupted) {
                    tarSmallFileTask.flushed = false
                } else {
                    tarSmallDataFiles(tarSmallFileTask, indexTar.incrementAndGet())
                }
                // Offer and notify happen together so that getPreTarMetaData wakes as soon as a
                // batch exists.
                getManager().preparedTasks.offer(tarSmallFileTask)
                getManager().notifyInterruptCondition()
            }
            BackupLogger.debug(TAG, "PrepareTarRunnable run already tar end preTarTimeCost: " + (SystemClock.elapsedRealtime() - start) + " ms")
        }

        @SuppressLint("NewApi")
        private fun tarSmallDataFiles(metaData: TarFileTask.TarBatch, fileIndex: Int) {
            // An empty batch returns before any size is reserved.
            if (metaData.files.size == 0) return
            val start = SystemClock.elapsedRealtime()
            var exception: Exception? = null
            lateinit var file: File
            val code = try {
                val filePath = getTarFilePath(metaData, fileIndex)
                file = File(filePath)
                getManager().addSize(metaData.size)
                metaData.sourceKey = file.absolutePath
                // Files already recorded in the sent-entity table are moved to pendingFiles and
                // packed into the same path plus SENT_SUFFIX.
                if (hasSentFile) {
                    val sentFile = File("$filePath$SENT_SUFFIX")
                    metaData.suffix = sentFile.absolutePath
                    //去重发已发送的文件
                    val iterator = metaData.files.iterator()
                    while (iterator.hasNext()) {
                        val packet = iterator.next()
                        if (sentEntityDao == null) {
                            BackupLogger.warn(TAG, "sentEntityDao is null")
                            continue
                        }
                        try {
                            val fileInfo = (packet.body as FileInfo)
                            val path = fileInfo.file!!.absolutePath
                            if (sentEntityDao.countByFilePath(path) > 0) {
                                metaData.pendingFiles.add(packet)
                                BackupLogger.debugObject(TAG, "tarSmallFile ${path}has sent")
                            }
                        } catch (e: Throwable) {
                            BackupLogger.warn(TAG, "getSentEntityCountByFilePath error:" + e.message)
                        }
                    }
                    if (metaData.pendingFiles.isNotEmpty()) {
                        val allFiles = metaData.files
                        // Removing them from files keeps each file in only one of the two
                        // archives.
                        allFiles.removeAll(metaData.pendingFiles)
                        //已发送文件单独压缩
                        normalTar(metaData.pendingFiles, sentFile)
                        getManager().addSize(sentFile.length())
                        val entities: MutableList<TarFileEntity> = ArrayList()
                        val tarFileName = sentFile.name
                        val magic = toPluginType(metaData.type)
                        for (packet in metaData.pendingFiles) {
                            val fileInfo = packet.body as FileInfo
                            entities.add(
                                TarFileEntity(
                                    fileInfo.file!!.absolutePath,
                                    fileInfo.file!!.length(),
                                    tarFileName,
                                    magic
                                )
                            )
                        }
                        try {
                            // A database failure is only logged, and the archive stays on disk.
                            tarFileDao.insert(entities)
                        } catch (e: Throwable) {
                            BackupLogger.warn(TAG, "tarSmallFile has sentFile, insertTarFileEntities error:$e")
                        }
                        BackupLogger.debug(TAG, "tarSmallFile has sentFile ${metaData.pendingFiles.size}")
                    }
                }
                0
            } catch (e: Exception) {
                exception = e
                1
            }
            var isTarSuccess = false
            if (code == 0) {
                try {
                    //压缩
                    normalTar(metaData.files, file)
                    // If every file was moved to the .sent archive, normalTar returns without
                    // creating the main file. The length is then 0, no entities are inserted, and
                    // the batch is still marked flushed.
                    val fileLength = file.length()
                    getManager().addSize(fileLength)
                    getManager().addSize(-metaData.size) //减去文件本身大小
                    metaData.flushed = true

                    BackupLogger.debug(TAG, "tarSmallFile write tar info to db")
                    val entities: MutableList<TarFileEntity> = ArrayList()
                    val tarFileName = file.name
                    val magic = toPluginType(metaData.type)
                    for (packet in metaData.files) {
                        val fileInfo = packet.body as FileInfo
                        entities.add(
                            TarFileEntity(
                                fileInfo.file!!.absolutePath,
                                fileInfo.file!!.length(),
                                tarFileName,
                                magic
                            )
                        )
                    }
                    try {
                        tarFileDao.insert(entities)
                    } catch (e: Throwable) {
                        BackupLogger.warn(TAG, "tarSmallFile write tar info to db end, insertTarFileEntities error:$e")
                    }
                    BackupLogger.debug(TAG, "tarSmallFile write tar info to db end $tarFileName ${entities.size}")
                    isTarSuccess = true
                } catch (e: Exception) {
                    exception = e
                }
            }
            if (!isTarSuccess) {
                BackupLogger.warn(TAG, "tarSmallFile all_data_tar " + exception?.message)
                metaData.flushed = false
                getManager().addSize(-metaData.size)
                getManager().interruptTarIfUnsafe()
            }
            val end = SystemClock.elapsedRealtime()
            BackupLogger.debug(TAG, "tarSmallFile all_data_tar use Time " + (end - start) + " size=" + metaData.size +
                    " mSmallFileInfoArrayList.size=" + metaData.files.size)
        }

        @Throws(IOException::class)
        private fun normalTar(metaData: ArrayList<Packet>?, desFile: File) {
            if (metaData == null || metaData.isEmpty()) {
                return
            }
            BackupLogger.debugObject(TAG, "normalTar " + metaData.size + " desFile = " + desFile)
            FileUtils.createNewFileFast(desFile.absolutePath)
            var fos: FileOutputStream? = null
            var tarFileChannel: FileChannel? = null
            try {
                fos = FileOutputStream(desFile)
                tarFileChannel = fos.channel
                val tarFileName = desFile.name
                for (packet in metaData) {
                    if (!isRunning) {
                        BackupLogger.debug(TAG, "normalTar exit!")
                        break
                    }
                    val fileInfo = packet.body as FileInfo
                    normalTarSingleFile(fileInfo, tarFileChannel!!, tarFileName)
                }
            } finally {
                CloseableUtils.closeAll(true, fos, tarFileChannel)
            }
        }

        @Throws(IOException::class)
        private fun normalTarSingleFile(fileInfo: FileInfo, channel: FileChannel, tarFileName: String) {
            var srcFile: FileInputStream? = null
            var fileChannel: FileChannel? = null
            val minLength: Long
            try {
                val file = fileInfo.file
                val extraInfo: MutableMap<String, String> = HashMap()
                extraInfo["last_modify_time"] = (file!!.lastModified() / 1000).toString()
                fileInfo.setExtraInfo(extraInfo)
                // Sets bit 0x20 on the existing flag without clearing other bits.
                fileInfo.flag = fileInfo.flag or 0x20

                srcFile = FileInputStream(file)
                fileChannel = srcFile.channel
                // The length is read once. The header declares it and the copy loop stops after
                // exactly this many bytes, even if the file grows meanwhile.
                minLength = file.length()
                val fileHead = EncodeUtils.encodeFileInfo(1012, 8192, fileInfo, minLength, buf)
                // write may take only part of the buffer, so the loop repeats until the header is
                // fully written.
                while (fileHead.hasRemaining()) {
                    channel.write(fileHead)
                }
                var leftSize = minLength
                // transferTo may move fewer bytes than asked, so the loop resumes from the new
                // offset. A file that shrinks while being read ends the entry with an IOException.
                while (leftSize > 0) {
                    val offset = minLength - leftSize
                    val readSize = fileChannel.transferTo(offset, leftSize, channel)
                    // Both conditions are needed: a zero-byte transfer while the file is still
                    // longer than the offset simply tries again.
                    if (readSize <= 0L && offset >= fileChannel.size()) {
                        throw IOException("source file size changed while packing")
                    }
                    leftSize -= readSize
                }
                BackupLogger.infoObject(TAG, "TAR_FILE_PACKED filePath=" + file.absolutePath +
                        " fileSize=" + minLength + " tarFileName=" + tarFileName)
            } finally {
                CloseableUtils.closeAll(true, fileChannel, srcFile)
                if (srcFile != null) {
                    try {
                        srcFile.close()
                    } catch (e: IOException) {
                        BackupLogger.warn(TAG, "normalTarSingleFile close " + e.message)
                    }
                }
            }
        }

        /**
         * For image, video, audio and app types, the path is the pre-tar directory, then "0", then
         * the TarFileTask plugin type, then TAR-FILE-pr0_<index>_<millis>.tmp.
         */
        private fun getTarFilePath(task: TarFileTask.TarBatch, indexTar: Int): String {
            val sb = StringBuilder()
            if (TYPE_CODE_IMAGE == task.type || TYPE_CODE_VIDEO == task.type || TYPE_CODE_AUDIO == task.type || TYPE_CODE_APP == task.type) {
                sb.append(getPreTarDirPath()).append(File.separator).apply {
                    sb.append(0)
                }.append(File.separator).apply {
                    sb.append(TarFileTask.KEYS.toPluginType(task.type))
                }
            }
            val separator = File.separator
            return sb
                .append(separator)
                .append(TAR_FILE_HEAD).append("pr0").append(SEPARATOR_UNDERLINE).append(indexTar)
                .append(getTimestampSuffix())
                .append(TEMP_SUFFIX)
                .toString()
        }
    }

    /**
     * Names threads "TarFileTaskManager 1", "TarFileTaskManager 2" and so on in creation order.
     */
    internal class TarThreadFactory : ThreadFactory {
        private var threadIndex = 0
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "TarFileTaskManager " + ++threadIndex)
        }
    }

    /**
     * Each method is called from one forwarding method of the manager, for example
     * onFileOutOfQueue from fileInfoOutQueue and nextPacket from processPacket.
     */
    interface TarCallback {
        fun onFileOutOfQueue(packet: Packet, isTar: Boolean)
        fun onTarTasksEnd()
        fun sendPacket(packet: Packet?, smallFile: Boolean, sent: Boolean, lazyType: Boolean)
        fun nextPacket(isInterrupt: Boolean): Packet?
        fun getPendingCount(): Int
        fun buildFileInfo(msg: FileMessage?): FileInfo?
        fun readyToTar(): Boolean
        fun flushQueue()
    }

    companion object {
        const val MAX_TAR_TASKS = 3
        const val MAX_PENDING_TAR_COUNT = 25

        /**
         * 最大可以可以使用2G内存
         */
        const val MAX_AVAILABLE_SIZE: Long = 2048L * 1024 * 1024 // 2G
        /**
         * Longest wait in deletePreTarFiles before deleting, in milliseconds.
         */
        const val WAIT_TIME = (2000).toLong()
        const val MIDDLE_FILE_SIZE = (5 * 1024 * 1024).toLong() // 5M

        //小文件大小
        const val DEFAULT_SMALL_FILE_SIZE = (1024 * 1024).toLong() //1M
        const val TAR_FILE_MIN_LENGTH = (10 * 1024 * 1024).toLong() // 10M

        // 最大可用空间不超过600M时,使用最小的压缩包大小
        const val LIMIT_SMALL_FILE_COUNT = (600 * 1024 * 1024).toLong() // 600M
        /**
         * Size of each prepare task's direct header buffer.
         */
        const val TAR_BUFFER_SIZE = 512 * 1024 - 8
        /**
         * A total budget below this sets maxAvailableStatus to 0 and interrupts tarring.
         */
        const val SMALL_MEMORY_SIZE = (200 * 1024 * 1024).toLong() // 200M,最小内存, 随时准备中断
        const val MAX_PREPARE_TASKS = 3 //最大小文件任务数

        /**
         * Only the first four codes are produced by toTypeCode and accepted by isKnownTypeCode.
         */
        const val TYPE_CODE_IMAGE = "0"
        const val TYPE_CODE_VIDEO = "1"
        const val TYPE_CODE_AUDIO = "2"
        const val TYPE_CODE_APP = "3"
        const val TYPE_CODE_DOC = "4"
        const val TYPE_CODE_ANDROID = "5"
        const val TYPE_CODE_PUBLIC = "6"
        const val DELAY_ON = "1"

        const val TYPE_PICTURE = "picture"
        const val TYPE_VIDEO = "video"
        const val TYPE_AUDIO = "audio"
        const val TYPE_DOC = "doc"
        const val TYPE_APP = "app"
        const val TYPE_ANDROID = "android"
        const val TYPE_PUBLIC = "public"

        const val KEY_TAR_USER_ID = "tar_file_user_id"
        const val KEY_TAR_FILE_TYPE = "tar_file_type"
        const val KEY_TAR_PACKAGE_NAME = "tar_file_package_name"
        const val KEY_UNTAR_DELAY = "untar_file_delay"
        const val KEY_UNTAR_FIX_MODIFY_TIME = "untar_file_fix_modify_time"
        const val KEY_UNTAR_FILE_COUNT = "untar_file_count"
        const val KEY_TAR_LOCATION = "tar_location"
        const val DELAY_SUFFIX = "_DELAY"
        const val TAR_FILE_HEAD = "TAR-FILE-"
        const val TEMP_SUFFIX = ".tmp"
        const val DELAY_INIT_DIR_PATH = "/delayInit/"
        const val PREF_TAR_USER_ID = "tar-file-userId"
        const val PREF_TAR_KEY = "tar-file-key"
        const val LAZY_TAR_HEAD = "Lazy-Tar-"
        const val KEY_PRE_TAR_FILE_COUNT = "pre-tar-file-count"
        const val PRE_TAR_DIR = "pre_tar"
        const val SEPARATOR_COLON = ":"
        const val SEPARATOR_UNDERLINE = "_"
        const val SENT_SUFFIX = ".sent"

        const val TAG = "TarFileTaskManager"
        /**
         * Reserve kept free. It is subtracted from free space in reCalculateMemoryStatus and
         * required as headroom by hasSpaceToStartTar.
         */
        const val AVAILABLE_SIZE = 512L * 1024 * 1024 //保留512M空间
        const val ONE_MB = 1048576L
        const val INTERVAL_TIME = 2000

        /**
         * Created lazily on first access. Access goes only through the synchronized getManager, so
         * the instance is created once.
         */
        private var sInstance: TarFileTaskManager? = null

        private val instance: TarFileTaskManager?
            get() {
                if (sInstance == null) {
                    sInstance = TarFileTaskManager()
                }
                return sInstance
            }

        @JvmStatic
        @Synchronized
        fun getManager(): TarFileTaskManager {
            return requireNotNull(instance)
        }

        /**
         * Any string outside the four mapped values gives "UnKnow".
         */
        @JvmStatic
        fun toTypeCode(filePluginType: String): String {
            return when (filePluginType) {
                "32" -> TYPE_CODE_IMAGE
                "96" -> TYPE_CODE_VIDEO
                "64" -> TYPE_CODE_AUDIO
                "128" -> TYPE_CODE_APP
                else -> "UnKnow"
            }
        }

        /**
         * Reverse of toTypeCode, with 0 for null or unknown codes. Example:
         * toPluginType(toTypeCode("96")) is 96.
         */
        @JvmStatic
        fun toPluginType(typeCode: String?): Int {
            return when (typeCode) {
                TYPE_CODE_IMAGE -> 32
                TYPE_CODE_VIDEO -> 96
                TYPE_CODE_AUDIO -> 64
                TYPE_CODE_APP -> 128
                else -> 0
            }
        }

        @JvmStatic
        fun getPreTarDirPath(): String {
            // Both clearPrepareTarFiles and deletePreTarFiles delete this directory, and archive
            // paths for known types are built under it.
            return PathConstants.internalCloneCacheDir + File.separator + PRE_TAR_DIR
        }

        @JvmStatic
        fun getTimestampSuffix(): String {
            // Two archives made in the same millisecond still get different names through their
            // index.
            return SEPARATOR_UNDERLINE + System.currentTimeMillis()
        }

        fun isKnownTypeCode(typeCode: String?): Boolean {
            return TYPE_CODE_IMAGE == typeCode || TYPE_CODE_AUDIO == typeCode ||
                    TYPE_CODE_VIDEO == typeCode || TYPE_CODE_APP == typeCode
        }
    }
}
