/*
 * Queues received tar archives for extraction on a cached thread pool, and tracks per-key task
 * counts, byte totals and already added paths. addUnTarFile checks the extra info, puts an
 * UnTarTask on the shared deque, updates counters and remaining-time estimates, may record a
 * database row, and then calls startWorker. Each worker gets the pending deque, the queue lock and
 * the key-count map, and its finish callback adds to the completed bytes, updates remaining time
 * and notifies the media listener. waitTaskFinish blocks by polling a key's count, and forceStop
 * stops the workers and resets all shared state.
 */
package app.untar

import android.os.SystemClock
import android.text.TextUtils
import app.json2.JsonUtils
import app.remaintime.RemainTimeManager
import app.transfer.db.UnTarFileEntity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.mtp.MtpSendInfo
import com.oplus.melsaren.db.MelsaRenDatabase
import com.oplus.melsaren.file.transfer.FileInfo
import org.apache.mina.util.ConcurrentHashSet
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * un tar 线程池
 *
 */
@Suppress("NestedBlockDepth")
class UnTarFileTaskManager private constructor() {
    // 任务队列
    private val pendingTasks = ConcurrentLinkedDeque<UnTarTask>()
    // key | 次数
    private val keyCounts = ConcurrentHashMap<String, AtomicInteger>()
    //  key = taskId  | 压缩包子文件的总数量
    private val fileCounts = ConcurrentHashMap<String, Int>()

    // 正在执行中的
    private val runningWorkers: MutableList<UnTarFileTask> = ArrayList()

    // 正在运行中的任务数目
    private val runningCount = AtomicInteger(0)

    // 线程池
    private val executor: ExecutorService =
        Executors.newCachedThreadPool(UnTarThreadFactory())

    // 队列的锁
    private val queueLock = Any()

    // 等待锁
    private val waitLock = Any()

    /**
     * Sum of the lengths of every archive accepted since the last forceStop; it is public and also
     * returned by getTotalLength.
     */
    val totalLength = AtomicLong(0)

    /**
     * Running sum of the lengths reported by finished workers; it is passed to RemainTimeManager
     * after each one.
     */
    private val completedBytes = AtomicLong(0)

    /**
     * Only one listener is held, and each addMediaUntarListener call replaces it (null clears it).
     */
    private var mediaUpdateListener: MediaUntarListener? = null

    // 记录已添加的路径名 内部要去重复，防止重复添加
    private var addedFilePaths: ConcurrentHashSet<String> = ConcurrentHashSet()

    companion object {
        private const val TAG = "UnTarFileTaskManager"

        // startWorker compares the running counter with this using <=, so it starts a new worker
        // while the counter reads 0 through 3.
        private const val MAX_RUNNING_TASKS = 3

        // Longest single wait on waitLock before waitTaskFinish checks the key count again.
        private const val WAIT_TIMEOUT_MS: Long = 5 * 1000

        // Created lazily by ensureInstance; it is unsynchronized itself, but getInstance calls it
        // under the companion lock.
        private var instance: UnTarFileTaskManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): UnTarFileTaskManager {
            return requireNotNull(ensureInstance())
        }

        // Not synchronized, so callers that create the singleton here instead of through
        // getInstance get no lock.
        fun ensureInstance(): UnTarFileTaskManager? {
            if (instance == null) {
                instance = UnTarFileTaskManager()
            }
            return instance
        }

        /**
         * 将媒体文件类型转换为解压使用的 mediaType
         */
        @JvmStatic
        fun toUntarMediaType(mediaType: String?): String {
            // Maps one way only, for example "96" gives "1" and "128" gives "3"; null or any other
            // code is logged and gives "-1".
            return when (mediaType) {
                "32" -> "0"
                "96" -> "1"
                "64" -> "2"
                "128" -> "3"
                else -> {
                    BackupLogger.warn(
                        TAG,
                        "convertMediaTypeToUntarMediaFileType , input mediaType $mediaType is invalid! please check. "
                    )
                    "-1"
                }
            }
        }

        /**
         * 将解压使用的 mediaType 转换为媒体文件类型
         */
        @JvmStatic
        fun toMediaFileType(mediaType: String?): String {
            // Exact inverse of toUntarMediaType, for example "1" gives "96", so a round trip
            // returns the input for the four known codes.
            return when (mediaType) {
                "0" -> "32"
                "1" -> "96"
                "2" -> "64"
                "3" -> "128"
                else -> {
                    BackupLogger.warn(
                        TAG,
                        "convertUntarMediaTypeToMediaFileType , input mediaType $mediaType is invalid! please check. "
                    )
                    "-1"
                }
            }
        }

        // True only for the four extraction codes that toUntarMediaType can produce, never for
        // "-1".
        @JvmStatic
        fun isUntarMediaType(mediaType: String?): Boolean {
            return when (mediaType) {
                "0",
                "1",
                "2",
                "3" -> true
                else -> false
            }
        }
    }

    /**
     * Queues an archive from an MTP transfer using its extra info, its absolute path and its
     * declared length.
     */
    fun addMtpFile(fileInfo: MtpSendInfo, file: File) {
        addUnTarFile(fileInfo.mExtraInfo, file.absolutePath, fileInfo.mLength)
    }

    fun addFileInfo(fileInfo: FileInfo) {
        addUnTarFile(fileInfo.getExtraInfo(), fileInfo.realFileSavePath, fileInfo.length)
    }

    /**
     * Silently ignores a path that was already added, a blank "tar-file-key" and delayed archives
     * when FUSE is not supported; a missing map or missing key is logged as an error and dropped.
     */
    fun addUnTarFile(extraInfo: Map<String, String>?, path: String, length: Long, isSyncedMediaFile: Boolean = false) {
        if (extraInfo != null && extraInfo.containsKey("tar-file-key")) {
            // 如果已经添加过, 直接返回
            if (containsFile(path)) {
                BackupLogger.debugObject(TAG, "addUnTarFile , the file already contains :$path return")
                return
            }

            var pkg = extraInfo["tar-file-key"]

            if (TextUtils.isEmpty(pkg)) {
                BackupLogger.errorObject(TAG, "addUnTarFile pkg null $path")
                return
            }

            // A delayed archive is extracted now only when FUSE is supported, and "_DELAY" is
            // removed from its key so it counts under the normal key.
            if ("1" == extraInfo["untar_file_delay"]) {
                if (!PeldaLor.getInstance().isFuseSupported()) {
                    BackupLogger.debugObject(TAG, "$path must un-tar in job")
                    return
                } else {
                    pkg = pkg!!.replace("_DELAY", "")
                    BackupLogger.debugObject(TAG, "delay $path un-tar now")
                }
            }

            // 内部文件数目
            var fileCount = 0
            // 增加对内部文件数目的计算
            extraInfo["untar_file_count"]?.let {
                // An absent, empty or non-numeric count becomes 0, so a bad value never stops the
                // archive from being queued.
                fileCount = if (it.isNotEmpty()) {
                    try {
                        it.toInt()
                    } catch (e: Exception) {
                        0
                    }
                } else {
                    0
                }
            }

            // putIfAbsent guards against a race between the check and the insert, so two threads
            // end up sharing one counter.
            if (!keyCounts.containsKey(pkg)) {
                this.keyCounts.putIfAbsent(pkg!!, AtomicInteger(0))
            }

            // The per-key count goes up once per queued archive; the same map is given to every
            // worker, and isKeyIdle and waitTaskFinish read it.
            val keyCount = keyCounts[pkg!!]!!.incrementAndGet()
            val file = File(path)
            // pkgName is always empty here, so the taskId is the key and the absolute path joined
            // by underscores, with a trailing underscore.
            val untarTask = UnTarTask(pkg, file, "", isSyncedMediaFile)

            this.fileCounts[untarTask.taskId] = fileCount

            // The offer happens inside the log string, so logging this message is what actually
            // puts the task on the queue.
            BackupLogger.debugObject(
                    TAG,
                    "addUnTarFile tarFileKey:$pkg keyCount:$keyCount  $path fileCount:$fileCount  offered :${this.pendingTasks.offer(untarTask)}"
            )
            // The path is marked only after the task is queued, so a second add of the same path
            // at the same moment can get past containsFile.
            this.addedFilePaths.add(path)

            this.totalLength.addAndGet(length)

            // 增加剩余时间计算
            RemainTimeManager.addUntarRemainTime(untarTask.taskId, length, fileCount)

            // 同步回传的媒体文件不需要记录
            if (!isSyncedMediaFile && TarFileTaskManager.isKnownTypeCode(extraInfo["tar-file-key"]?.substringBefore("_"))) {
                BackupLogger.debugObject(TAG, "addUnTarFile record $path")
                // A database failure is only logged, and the task is still marked as media and
                // still runs.
                runCatching {
                    MelsaRenDatabase.getDatabase().untarEntityDao().insert(
                            UnTarFileEntity(path, JsonUtils.EXPOSE_GSON.toJson(extraInfo), length)
                    )
                }.onFailure {
                    BackupLogger.warnObject(TAG, "addUnTarFile error.  $path")
                }
                untarTask.media = true
            }

            // 启动 worker
            startWorker()
        } else {
            BackupLogger.error(TAG, "addUnTarFile extraInfo null")
        }
    }

    /**
     * 外部调用强制停止解压
     */
    @Synchronized
    fun forceStop() {
        BackupLogger.debug(TAG, "forceStop")
        // Stops every started worker, then clears all queues, counters and totals, so the next add
        // starts from zero.
        if (runningWorkers.isNotEmpty()) {
            for (task in runningWorkers) {
                task.stop()
            }
        }

        runningWorkers.clear()
        pendingTasks.clear()
        runningCount.set(0)
        keyCounts.clear()
        fileCounts.clear()
        totalLength.set(0L)
        completedBytes.set(0L)
        addedFilePaths.clear()
    }

    val queueSize: Int
        get() = this.pendingTasks.size

    fun getTotalLength(): Long {
        return this.totalLength.get()
    }

    fun containsFile(filePath: String?): Boolean {
        if (filePath == null) {
            return false
        }
        return addedFilePaths.contains(filePath)
    }

    /**
     * A key is idle when it has never been added or its counter has gone back to 0.
     */
    fun isKeyIdle(key: String?): Boolean {
        return kotlin.run {
            val count = keyCounts[key]
            count == null || count.get() == 0
        }
    }

    /**
     * 是否存在该 mediaType 的解压任务
     */
    fun hasPendingMediaTask(mediaType: String?): Boolean {
        // Looks only for the keys "4_", "5_" and "6_" followed by the type, for example "4_2"; a
        // counter that stays at 0 still counts as pending.
        mediaType ?: return false
        val keyVideo = "4_$mediaType"
        val keyAudio = "5_$mediaType"
        val keyDoc = "6_$mediaType"
        return keyCounts.containsKey(keyVideo) || keyCounts.containsKey(keyDoc) || keyCounts.containsKey(keyAudio)
    }

    /**
     * Synchronized so the list of workers and the check-then-start on the counter do not
     * interleave between callers.
     */
    @Synchronized
    private fun startWorker() {
        if (runningCount.get() <= MAX_RUNNING_TASKS) {
            val task = UnTarFileTask(
                this.pendingTasks,
                this.queueLock,
                this.keyCounts,
                this.runningCount.get()
            )
            task.setListener(object : UnTarFileTask.TaskListener {
                override fun onTaskFinished(unTarResult: UnTarFileTask.TaskResult) {
                    BackupLogger.debugObject(
                            TAG,
                            "onUntar end , keyEntryString:${unTarResult.keyEntryString} , size:${unTarResult.length} " +
                                    ",smallfileCount:${unTarResult.writeFileCount}, timeCost:${unTarResult.timeCost} ms" +
                                    " , remain tar file:${pendingTasks.size}"
                    )

                    completedBytes.addAndGet(unTarResult.length)
                    // 更新剩余时间
                    RemainTimeManager.setUntarTypeFinished(
                            unTarResult.keyEntryString,
                            unTarResult.length,
                            unTarResult.timeCost,
                            completedBytes.get(),
                            unTarResult.writeFileCount
                    )

                    // 截取 taskId 的第一段作为 mediaType
                    val mediaType = unTarResult.keyEntryString.split("_")[0]
                    // 回调解压进度
                    if (isUntarMediaType(mediaType)) {
                        mediaUpdateListener?.onMediaFileUntarUpdate(mediaType, unTarResult.writeFileCount)
                    }

                    // 清除子文件数目的统计
                    fileCounts.remove(unTarResult.keyEntryString)
                }
            })
            // The worker is listed before it is executed so that forceStop can reach it, and the
            // counter goes up only after the executor has taken it.
            runningWorkers.add(task)
            executor.execute(task)
            runningCount.incrementAndGet()
        }
    }

    fun addMediaUntarListener(downloadMediaListener: MediaUntarListener?) {
        this.mediaUpdateListener = downloadMediaListener
    }

    /**
     * 等待该 mediaType 任务完成
     */
    fun waitMediaTasksFinish(mediaType: String?) {
        // Waits on the video, audio and document keys one after another, so the total wait is the
        // sum of the three.
        mediaType?.let {
            val keyVideo = "4_$mediaType"
            val keyAudio = "5_$mediaType"
            val keyDoc = "6_$mediaType"

            waitTaskFinish(keyVideo)
            waitTaskFinish(keyAudio)
            waitTaskFinish(keyDoc)
        }
    }

    /**
     * 等待解压完成
     */
    fun waitAllTasksFinish() {
        // Waits in turn on the keys "0" to "3" and returns at once for any key that was never
        // added.
        waitTaskFinish("0")
        waitTaskFinish("1")
        waitTaskFinish("2")
        waitTaskFinish("3")
    }

    /**
     * 等待当前解压任务完成
     */
    fun waitTaskFinish(key: String) {
        val start = SystemClock.elapsedRealtime()
        BackupLogger.debug(TAG, "waitTaskFinish key:$key , count:${keyCounts[key]} ")
        if (keyCounts.containsKey(key)) {
            // Loops until the key's counter is gone or at zero, checking again at least every five
            // seconds even if no notify arrives on waitLock.
            while (keyCounts[key] != null && keyCounts[key]!!.get() > 0) {
                synchronized(waitLock) {
                    (waitLock as java.lang.Object).wait(WAIT_TIMEOUT_MS)
                    val left = keyCounts[key]?.get()
                    val queueSize = queueSize
                    BackupLogger.debug(
                        TAG,
                        "waitTaskFinish key:$key left= $left  queueSize:$queueSize"
                    )
                }
            }
        } else {
            BackupLogger.debug(TAG, "waitTaskFinish $key no need to wait TaskFinish")
        }
        BackupLogger.debug(TAG, "waitTaskFinish = ${SystemClock.elapsedRealtime() - start}")
    }

    /**
     * 监听媒体文件解压
     */
    interface MediaUntarListener {
        fun onMediaFileUntarUpdate(mediaType: String, count: Int?)
    }

    /**
     * Task entry as put on the pending deque, and the worker reads it from there.
     */
    class UnTarTask(val key: String,
                    val file: File, val pkgName: String, @get:JvmName("isMedia") var media: Boolean = false) {

        /**
         * key_path_pkgName
         */
        val taskId: String = key + "_" + file.absolutePath + "_" + pkgName

    }

    /**
     * 线程工厂类
     */
    private class UnTarThreadFactory : ThreadFactory {
        private var threadCount = 0
        override fun newThread(r: Runnable): Thread {
            // Threads are named UnTarFileTask1, UnTarFileTask2 and so on; the counter is not
            // atomic.
            return Thread(r, "UnTarFileTask" + ++threadCount)
        }
    }
}
