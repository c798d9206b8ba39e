/*
 * Unpacks cache files that hold a stream of packed files, writing each entry to its migrated save
 * path on a worker thread. run() polls UnTarTask items from the shared deque and waits on waitLock
 * when none is ready. Each task goes to saveFileFromCache with one reused 1 MiB direct buffer.
 * saveFileFromCache parses in three states (header, name record, content), refilling the buffer
 * with compact/read/flip so partial records carry over between reads. After each task the cache
 * file is deleted if parsing ended cleanly, the per-key counter in untarCountMap is decremented,
 * and the listener receives a TaskResult.
 */
package app.untar

import android.annotation.SuppressLint
import android.os.SystemClock
import app.clone.stats.SDCardUtils
import app.debug.MigrateFile
import app.debug.PathMigrateManager
import app.transfer.db.UpdatePath
import app.untar.UnTarFileTaskManager.UnTarTask
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.CloseableUtils
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.backuprestore.compat.media.MediaFileScanCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.compat.utils.RUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.app.MigrationServiceConnection
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.db.MelsaRenDatabase
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy
import com.oplus.melsaren.file.transfer.DataLostException
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.file.transfer.JsonUtils
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.AndroidDataUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * The task class for untar file.
 * @param taskQueue the queue of task
 * @param waitLock the lock of the task queue
 */
open class UnTarFileTask(
    private val taskQueue: ConcurrentLinkedDeque<UnTarTask>,
    private val waitLock: Any,
    private val untarCountMap: Map<String, AtomicInteger>?,
    private val taskId: Int = 0
) : Runnable {

    /**
     * taskId only serves to tell workers apart in log output.
     */
    private val tag = "UnTarFileTask-$taskId"

    /**
     * Set by setListener; while null, results are only logged.
     */
    private var listener: TaskListener? = null

    /**
     * Volatile so a stop() from another thread is seen by the run() loop and by the per-read check
     * in saveFileFromCache, which then ends the current file with isWriteFinished false, so that
     * cache file is kept.
     */
    @Volatile
    private var isStopped: Boolean = false

    /**
     * Stop the task.
     */
    fun stop() {
        // The flag is set before notifying so a worker woken from its wait in run() sees it at the
        // loop test and exits instead of polling again.
        isStopped = true
        synchronized(waitLock) {
            (waitLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * Reads a 4-byte int length followed by that many UTF-8 bytes. Accepted lengths are 1 through
     * MAX_STRING_LENGTH - 1, so 0 or 10240 returns "" after consuming only the length field;
     * callers treat an empty path as the end of usable data.
     */
    private fun readString(bf: ByteBuffer): String {
        val strLen = bf.getInt()
        if (strLen !in 1 until MAX_STRING_LENGTH) {
            BackupLogger.warn(tag, "getString, error length =$strLen")
            return ""
        }

        val bytes = ByteArray(strLen)
        // Kotlin index syntax for bf.get(bytes), which fills the whole array and advances the
        // position by strLen.
        bf[bytes]
        return try {
            String(bytes, Charset.forName(CHARSET_NAME))
        } catch (e: UnsupportedEncodingException) {
            BackupLogger.warn(tag, "getString exception :${e.message}")
            ""
        }
    }

    @SuppressLint("NewApi")
    private fun isPkgInstalled(key: String): Boolean {
        // Substring match: true when the key contains any package name from the strategy's app
        // info map; an empty map gives false.
        val strategy = AppAndroidDataFileRestoreStrategy.getInstance()
        val packageInfoMap = strategy.getAppInfoMap()
        if (packageInfoMap.isEmpty()) {
            return false
        }
        for (i in packageInfoMap.entries) {
            if (key.contains(i.key)) {
                return true
            }
        }
        return false
    }

    @SuppressLint("NewApi")
    private fun isPkgInClearing(key: String): Boolean {
        // Same substring match as isPkgInstalled, against packages whose data is being cleared.
        val strategy = AppAndroidDataFileRestoreStrategy.getInstance()
        val clearingDataPkgs = strategy.getClearingDataPkgList()
        if (clearingDataPkgs.isEmpty()) {
            return false
        }
        for (i in clearingDataPkgs) {
            if (key.contains(i)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns false here; subclasses can override it, and the value is passed to migratePathTo for
     * every entry.
     */
    open val isSkipEnabled: Boolean
        get() = false

    /**
     * Applied by run() only to keys starting with "5". When isFuseSupported reports true the key
     * must match an installed package, and in every case it must not match a package being
     * cleared; false sends the task back to the queue tail.
     */
    private fun isTarFileCanUntar(key: String): Boolean {
        if (PeldaLor.getInstance().isFuseSupported() && !(isPkgInstalled(key))) {
            BackupLogger.verbose(tag, "isTarFileCanUntar, pkg not installed. key:$key")
            return false
        }
        if (isPkgInClearing(key)) {
            BackupLogger.verbose(tag, "isTarFileCanUntar, pkg in clearing data. key:$key")
            return false
        }
        return true
    }

    /**
     * Writes the files packed in [file] to their save paths.
     */
    @Throws(DataLostException::class, IOException::class)
    private fun saveFileFromCache(file: File, task: UnTarTask, buffer: ByteBuffer): TaskResult {
        // Becomes true only on the two clean exits: end of stream with an empty buffer, or an
        // empty path string.
        var isSuccess = false
        var writeFileCount = 0
        val fileInputStream = FileInputStream(file)
        val inputChannel = fileInputStream.channel
        var outputChannel: FileChannel? = null
        var fileOutputStream: FileOutputStream?
        var byteLeftCount: Long = 0
        var lastReceivedFile: FileInfo? = null
        var transferState = STATE_HEADER
        var needSetPermission = false
        // Holder shared with fileSaveCallback so the callback sees the MigrateFile of the entry
        // being processed; it is reset to null at the start of each name record.
        val migrateFile = Ref.ObjectRef<MigrateFile>()
        var lastLogTime = SystemClock.elapsedRealtime()
        var currentReceivingFile: FileInfo? = null
        // Start with an empty buffer.
        buffer.limit(0)
        // False for skipped, unmigrated or not-created entries; their content bytes are then
        // consumed and discarded.
        var needCreateFile = true
        var previousHandleFileName = ""

        val fileSaveCallback = FileSaveCallback(migrateFile)
        while (true) {
            if (isStopped) {
                break
            }
            // compact moves unread bytes to the front and switches to write mode, so the read
            // appends after them. Example: 100 unread bytes end at position 100 and the read fills
            // the rest; with the initial limit(0) the first compact just clears.
            buffer.compact()
            val bytesRead = inputChannel.read(buffer)
            val maxReadCount = buffer.remaining()
            // After the read, remaining() is free space, so it equals BUFFER_SIZE only when no
            // unread bytes are left; that plus end of stream ends the file successfully.
            if (bytesRead < 0 && maxReadCount == BUFFER_SIZE) {
                // no data to be put, stop loop.
                BackupLogger.debug(tag, "inputChannel.read <0 break")
                isSuccess = true
                break
            }
            // Back to read mode over everything buffered so far.
            buffer.flip()
            if (transferState == STATE_HEADER) {
                // All 24 header bytes must be buffered; otherwise continue reads more and keeps
                // the partial header.
                if (buffer.remaining() >= HEADER_SIZE) {
                    // The first int and the first long are read only to move past them.
                    buffer.int
                    val headerLen = buffer.int
                    buffer.long
                    byteLeftCount = buffer.long
                    // Any second int other than 8192 aborts the whole cache file with
                    // DataLostException carrying the last created entry; run() logs it and keeps
                    // the cache file.
                    if (headerLen != 8192) {
                        BackupLogger.error(
                            tag,
                            "file head length $byteLeftCount\nError data in saving file header! " +
                                "Prev file: $previousHandleFileName"
                        )
                        BackupLogger.debug(
                            tag,
                            "UnTarFileTask FAILURE size=${file.length()} path=${file.name}"
                        )
                        throw DataLostException("Error data in saving file header!", lastReceivedFile)
                    }
                    transferState = STATE_NAME
                } else {
                    // Header info is not full this time, waiting for others.
                    continue
                }
            }
            if (transferState == STATE_NAME) {
                // Parses only once byteLeftCount minus LONG_FIELD_SIZE bytes are buffered, so the
                // whole name record is read in one pass; otherwise the else branch stays in
                // STATE_NAME and reads more.
                if (buffer.remaining() >= byteLeftCount.toInt() - LONG_FIELD_SIZE) {
                    var fullPath = readString(buffer)
                    // Stops this cache file yet reports success, so run() deletes it.
                    if (fullPath.isEmpty()) {
                        BackupLogger.warnObject(
                            tag,
                            "saveFileFromCache, read data error, previous received file =" +
                                "$lastReceivedFile"
                        )
                        isSuccess = true
                        break
                    }
                    migrateFile.element = null
                    val currentLastModifyTime: Long
                    val fileListIndex: Int
                    val indexInList: Int
                    val fileLength: Long
                    val flag: Int
                    // Fixed order after the path: int source, long length, int flag, int file list
                    // index, int index in list, then the optional extra-info string.
                    val sourceIndex = buffer.int
                    fileLength = buffer.long
                    flag = buffer.int
                    fileListIndex = buffer.int
                    indexInList = buffer.int
                    if (FileInfo.isRelativeFlagForInternalPath(flag)) {
                        // If stripping returns null, the path is kept as read.
                        fullPath = SDCardUtils.stripStorageRoot(fullPath) ?: fullPath
                    }

                    val currentLogTime = SystemClock.elapsedRealtime()
                    // Logs at most one path per LOG_INTERVAL (12 s).
                    if (currentLogTime - lastLogTime > LOG_INTERVAL) {
                        lastLogTime = currentLogTime
                        BackupLogger.verbose(tag, "saveFileFromCache path=$fullPath")
                    }

                    var fileExtraInfo: Map<String, String>? = null
                    // The extra-info JSON string is present only when flag has bit 0x20 set. Its
                    // last_modify_time becomes the file time; absent or non-numeric values such as
                    // "abc" give 0, which later skips the media time step.
                    currentLastModifyTime = if (flag and 0x20 != 0) {
                        fileExtraInfo = JsonUtils.fromJsonToMap(readString(buffer))
                        try {
                            val lastModifyTime = fileExtraInfo?.get("last_modify_time")
                            lastModifyTime?.toLong() ?: 0
                        } catch (e: NumberFormatException) {
                            BackupLogger.warnObject(tag, "number format exception:$e")
                            0
                        }
                    } else {
                        0
                    }
                    migrateFile.element = PathMigrateManager.getInstance().migratePathTo(
                        MigrationServiceConnection.redirectPath(
                            BackupRestoreApplication.appContext,
                            fullPath
                        ),
                        isSkipEnabled
                    )
                    // With no migration target the content is still consumed (byteLeftCount =
                    // fileLength) but nothing is written, no FileInfo is kept and no permission is
                    // set, so the stream stays aligned for the next header.
                    if (migrateFile.element == null) {
                        outputChannel = null
                        currentReceivingFile = null
                        needSetPermission = false
                        needCreateFile = false
                        byteLeftCount = fileLength
                        transferState = STATE_CONTENT
                        continue
                    }

                    previousHandleFileName = migrateFile.element?.filePath.toString()
                    // realFileSavePath of this FileInfo is the target of every write for the
                    // entry.
                    currentReceivingFile = FileInfo(previousHandleFileName)
                    currentReceivingFile.length = fileLength
                    currentReceivingFile.source = sourceIndex
                    currentReceivingFile.flag = flag
                    currentReceivingFile.setExtraInfo(fileExtraInfo?.toMutableMap())
                    currentReceivingFile.sendSocketIndex = fileListIndex
                    currentReceivingFile.indexInSocket = indexInList
                    currentReceivingFile.lastModifiedTime = currentLastModifyTime

                    val fileToReceive = File(currentReceivingFile.realFileSavePath)
                    migrateFile.element?.let {
                        // Permission handling runs only when the migrated file reports a valid
                        // uid. Parent directories are then created with the fixed values and owner
                        // uid (DEFAULT_OWNER_UID -1 if none), and failures go to fileSaveCallback.
                        needSetPermission = it.isUidValid()
                    }

                    if (needSetPermission) {
                        FileUtils.mkdirsWithPermissionCallback(
                            fileToReceive.parentFile,
                            true,
                            1528,
                            migrateFile.element?.uid ?: DEFAULT_OWNER_UID,
                            1078,
                            fileSaveCallback
                        )
                    }
                    // Writes when the entry isn't marked skip and either the declared length is <=
                    // 0 or the existing length differs; File.length() is 0 for a missing file.
                    // Example: existing 4096 bytes, declared 4096, skipped; declared 0, recreated;
                    // missing file, declared 4096, written.
                    if (migrateFile.element?.isSkipSaveFile == false && (fileLength <= 0 || fileToReceive.length() != fileLength)) {
                        // writeFileCount counts both written and skipped entries.
                        writeFileCount++
                        try {
                            // The result decides whether content is written; an exception means
                            // the content is discarded.
                            needCreateFile =
                                FileUtils.createNewFileIgnoreExist(File(currentReceivingFile.realFileSavePath))
                        } catch (e: Exception) {
                            BackupLogger.error(
                                tag,
                                "saveFileFromCache createNewFile exception " + "$e  ${currentReceivingFile.realFileSavePath}"
                            )
                            needCreateFile = false
                        }
                        // Only created entries are tracked here; it feeds DataLostException and
                        // the logs.
                        lastReceivedFile = currentReceivingFile
                    } else {
                        BackupLogger.infoObject(
                            tag, "saveFileFromCache, file is need skip or already exist. skip:" +
                                "$fileToReceive, len:$fileLength"
                        )
                        writeFileCount++
                        currentReceivingFile.isSkipSaveFile = true
                        needCreateFile = false
                    }
                    outputChannel = null
                    byteLeftCount = fileLength
                    transferState = STATE_CONTENT
                } else {
                    // The name record is not fully buffered yet.
                    outputChannel = null
                    transferState = STATE_NAME
                    continue
                }
            }
            if (transferState == STATE_CONTENT) {
                // Zero-length entries open no channel; the permission is applied and parsing
                // returns to the header state.
                if (byteLeftCount == 0L) {
                    if (needSetPermission) {
                        AndroidDataUtils.setPermission(
                            migrateFile.element?.filePath,
                            migrateFile.element?.uid
                        )
                    }
                    if (TransferDebugFlags.detailsLogEnabled) {
                        BackupLogger.verbose(
                            tag,
                            "saveFileFromCache, file length is 0: ${migrateFile.element?.filePath} " +
                                "extra:${currentReceivingFile?.getExtraInfo()} " +
                                "needSetPermission${needSetPermission}"
                        )
                    }
                    transferState = STATE_HEADER
                    continue
                }
                // The output is opened lazily on the first content chunk of a created entry.
                if (outputChannel == null && needCreateFile) {
                    currentReceivingFile?.let { receivingFile ->
                        fileOutputStream = FileOutputStream(receivingFile.realFileSavePath)
                        outputChannel = fileOutputStream?.channel
                    }
                }
                // Takes whatever of this entry is buffered. Example: 1000 remaining and 300 left
                // gives 300, leaving 700 bytes for the next header; 1000 remaining and 5000 left
                // gives 1000, and the rest comes after the next read.
                val currentGotCount = min(buffer.remaining().toLong(), byteLeftCount).toInt()
                val position = buffer.position()
                try {
                    if (outputChannel != null) {
                        val oldLimit = buffer.limit()
                        // Narrowing the limit keeps the channel from consuming bytes of the next
                        // record; the loop covers partial writes, and finally restores the limit.
                        buffer.limit(position + currentGotCount)
                        try {
                            var fileWrote = currentGotCount
                            while (fileWrote > 0) {
                                val singleWrote = outputChannel.write(buffer)
                                fileWrote -= singleWrote
                            }
                        } finally {
                            buffer.limit(oldLimit)
                        }
                    }
                } catch (e: IOException) {
                    BackupLogger.errorObject(
                        tag, "write file [" + "${currentReceivingFile?.realFileSavePath}" +
                            "]  failed. ${e.message}"
                    )
                }
                // The position is advanced explicitly so the chunk counts as consumed whether it
                // was written, discarded or failed.
                buffer.position(position + currentGotCount)
                byteLeftCount -= currentGotCount

                if (byteLeftCount == 0L) {
                    try {
                        // The finished entry is truncated to its declared length and closed.
                        currentReceivingFile?.let { receivingFile ->
                            outputChannel?.truncate(receivingFile.length)
                        }
                        outputChannel?.close()
                        outputChannel = null
                        var needAddUtime = false
                        currentReceivingFile?.let { receivingFile ->
                            if (receivingFile.lastModifiedTime > 0) {
                                val mediaType = RomUpdateListManager.getMediaType(
                                    BackupRestoreApplication.appContext,
                                    receivingFile.realFileSavePath
                                )
                                val isMediaFile = ModuleTypeHelper.isMediaGroupType(mediaType)
                                if (isMediaFile) {
                                    // For media-group files with a positive lastModifiedTime, the
                                    // save path and that time go to runCommandWithTimeout in
                                    // seconds.
                                    RUtilCompat.getInstance().runCommandWithTimeout(
                                        receivingFile.realFileSavePath,
                                        receivingFile.lastModifiedTime,
                                        TimeUnit.SECONDS
                                    )
                                    needAddUtime = true
                                }
                            }
                        }
                        if (TransferDebugFlags.detailsLogEnabled && (needAddUtime || needSetPermission)) {
                            BackupLogger.verbose(
                                tag,
                                "saveFileFromCache ${currentReceivingFile?.realFileSavePath}, " +
                                    "createSuccess: $needCreateFile len:${lastReceivedFile?.length}" +
                                    " extra:${lastReceivedFile?.getExtraInfo()}"
                            )
                        }
                    } catch (e: IOException) {
                        // Closing the file or setting its time failed; go on with the next file.
                    }
                    // Permission is applied with the migrated path and uid once the entry's
                    // content is complete.
                    if (needSetPermission) {
                        AndroidDataUtils.setPermission(
                            migrateFile.element?.filePath,
                            migrateFile.element?.uid
                        )
                    }
                    currentReceivingFile?.let { receivingFile ->
                        val destPath = receivingFile.realFileSavePath
                        // Scanning happens only when the device isn't idle, isO2osOrH2os is true
                        // and the manager reports this task's key idle.
                        if (!DeviceUtilCompat.getInstance().isDeviceIdle() && DeviceUtilCompat.isO2osOrH2os && UnTarFileTaskManager.getInstance().isKeyIdle(
                                task.key
                            )
                        ) {
                            MediaFileScanCompat.getInstance().scanFile(destPath)
                        }
                    }
                    transferState = STATE_HEADER
                }
            }
        }

        // Reached after a clean end or a stop; the returned result marks the file finished only in
        // the first case.
        CloseableUtils.closeAll(true, inputChannel)
        BackupLogger.debug(
            tag,
            "saveFileFromCache ${file.name} write $writeFileCount files. " +
                "write finish $isSuccess "
        )
        // run() fills keyEntryString, length and timeCost afterwards.
        return TaskResult(isSuccess, writeFileCount, "", 0, 0)
    }

    /**
     * Sets the listener told about each finished tar file.
     */
    open fun setListener(listener: TaskListener) {
        this.listener = listener
    }

    override fun run() {
        // One direct buffer per worker, reused for every task; saveFileFromCache resets it with
        // limit(0), so bytes from a previous file never carry over.
        val bufferBig = ByteBuffer.allocateDirect(BUFFER_SIZE)
        BackupLogger.info(tag, "UnTarFileTask run start task@$taskId")
        // Sums cache file lengths only for tasks that finished without an exception; logged when
        // the loop ends.
        var totalFileLength: Long = 0
        while (!isStopped) {
            var task = taskQueue.poll()

            if (task != null) {
                // A rejected task goes back to the tail and this round counts as no task, so the
                // worker waits up to WAIT_TIMEOUT_MS before polling again.
                if (task.key.startsWith("5") && !isTarFileCanUntar(task.key)) {
                    if (!taskQueue.offer(task)) {
                        BackupLogger.warn(tag, "UnTarFileTask run , offer ${task.taskId} failed")
                    }
                    task = null
                }
            }

            if (task != null) {
                // Read before parsing because the cache file may be deleted afterwards.
                val length = task.file.length()
                var result = TaskResult()
                var throwable: Throwable? = null
                try {
                    val startTime = SystemClock.elapsedRealtime()
                    result = saveFileFromCache(task.file, task, bufferBig)
                    totalFileLength += length
                    result.length = length
                    result.keyEntryString = task.taskId
                    val endTime = SystemClock.elapsedRealtime()
                    result.timeCost = endTime - startTime
                    BackupLogger.info(
                        tag, "UnTarFileTask run --- task@" + "$taskId file_len = $length, " +
                                "take time ${result.timeCost}"
                    )
                    BackupLogger.verbose(
                        tag, "UnTarFileTask end save ${task.file.absolutePath}, " +
                            "writeFileCount:${result.writeFileCount} " +
                            "useTime:${result.timeCost} " +
                            "isWriteFinish:${result.isWriteFinished}"
                    )
                } catch (e: IOException) {
                    // IOException and DataLostException leave the default result (not finished),
                    // so the file is kept; any other Throwable is held and rethrown after
                    // bookkeeping.
                    BackupLogger.debug(tag, "UnTarFileTask  saveFileFromCache ${e.message}")
                } catch (e: DataLostException) {
                    BackupLogger.debug(tag, "UnTarFileTask  saveFileFromCache ${e.message}")
                } catch (e: Throwable) {
                    throwable = e
                }

                // Deletes only after a clean parse; media tasks also remove the database row keyed
                // by the cache file's absolute path. Failures are only logged.
                if (result.isWriteFinished) {
                    kotlin.runCatching {
                        val deleteResult = task.file.delete()
                        if (task.media) {
                            MelsaRenDatabase.getDatabase().untarEntityDao()
                                .deleteByRealFileSavePath(task.file.absolutePath)
                        }
                        BackupLogger
                            .debug(tag, "UnTarFileTask delete ${task.file.name} $deleteResult")
                    }.onFailure {
                        BackupLogger.warn(tag, "UnTarFileTask error ${task.file.name}")
                    }
                }

                // Decremented once per processed task, successful or not; a key missing from the
                // map logs a null count.
                untarCountMap?.let { map ->
                    val atomicInteger = map[task.key]
                    var currentCount: Int? = null
                    if (atomicInteger != null) {
                        currentCount = atomicInteger.decrementAndGet()
                    }
                    BackupLogger.debug(
                        tag, " UnTarFileTask.run key:" + task.key + "  " +
                            "currentCount:$currentCount"
                    )
                }

                // The listener gets the result even after a failure; the held throwable is then
                // rethrown, which ends run() for this worker.
                listener?.onTaskFinished(result)
                throwable?.let { throw it }
            } else {
                // With no runnable task the worker waits up to 2 s on waitLock; stop() wakes it
                // early, and an interrupt is logged before isStopped is checked again.
                try {
                    synchronized(waitLock) {
                        (waitLock as java.lang.Object).wait(WAIT_TIMEOUT_MS)
                    }
                } catch (e: InterruptedException) {
                    BackupLogger.debug(tag, "UnTarFileTask  saveFileFromCache ${e.message}")
                }
            }
        }
        BackupLogger.info(
            tag, "UnTarFileTask run end task@" + "$taskId, totalFileLen $totalFileLength"
        )
    }

    /**
     * Reads the shared holder at callback time, so it sees the entry being processed. On a failed
     * permission change it stores an UpdatePath with path, package name, user id, uid and gid, but
     * only when userId is non-null.
     */
    private class FileSaveCallback(private val file: Ref.ObjectRef<MigrateFile>) :
        FileUtils.PermissionCallback {
        override fun onPermissionFailed(path: String, uid: Int, gid: Int) {
            file.element?.userId?.let {
                MelsaRenDatabase.insertUpdatePath(
                    UpdatePath(
                        path,
                        file.element?.packageName,
                        it, uid, gid
                    )
                )
            }
        }

        /**
         * No action is taken on this event.
         */
        override fun onFilesProcessed(fileCount: Int) {
        }
    }

    /**
     * isWriteFinished decides whether run() deletes the cache file; keyEntryString holds
     * task.taskId.
     */
    class TaskResult(
        var isWriteFinished: Boolean = false,
        var writeFileCount: Int = 0,
        var keyEntryString: String = "",
        var length: Long = 0,
        var timeCost: Long = 0
    )

    /**
     * Called on the worker thread once per processed task.
     */
    interface TaskListener {
        fun onTaskFinished(result: TaskResult)
    }

    companion object {
        /**
         * wait timeout when no data for untar.
         */
        private const val WAIT_TIMEOUT_MS = 2000L

        /**
         * Also the end-of-data test: free space equal to this size means no unread bytes remain.
         */
        private const val BUFFER_SIZE = 1024 * 1024

        // int, int, long, long
        private const val HEADER_SIZE = 4 + 4 + 8 + 8
        /**
         * 3 * 4000 = 12000 ms.
         */
        private const val LOG_INTERVAL = 3 * 4000L // ms
        /**
         * Exclusive bound, so the longest accepted string is 10239 bytes.
         */
        private const val MAX_STRING_LENGTH = 10240

        private const val CHARSET_NAME = "UTF-8"
        private const val DEFAULT_OWNER_UID = -1
        /**
         * Subtracted from the header's last long when checking that the name record is buffered.
         */
        private const val LONG_FIELD_SIZE = 8L

        /**
         * transferState only takes these three values.
         */
        private const val STATE_HEADER = 0
        private const val STATE_NAME = 2
        private const val STATE_CONTENT = 3
    }
}
