/*
 * Buffers scanned media entities in memory and appends their paths, one per line, to temporary
 * text files grouped either by media type and user or by app package and user. Callers queue
 * entities through addAppEntity and addFilePathEntity. When a queue's size reaches a multiple of
 * its flush interval, the queue is drained through writeRecord, which opens one buffered UTF-8
 * writer per record key on first use and caches it. onScanEnd must come last: it drains both
 * queues, closes the writers and resets the shared maps and lists.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.utils.PathConstants
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import app.io.autoforce.AutoForceFileOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.LinkedList

class StorageFileTmpPathWriter {
    companion object {
        const val TAG = "StorageFileTmpPathWriter"
        /**
         * Adding a record is followed by a modulo check, so the queue is written out when it holds
         * exactly 1000, 2000 and so on records.
         */
        const val FILE_FLUSH_INTERVAL = 1000
        const val APP_FLUSH_INTERVAL = 5000
        const val LINE_SEPARATOR = "\n"

        const val PICTURE_TMP = "picture_tmp"
        const val AUDIO_TMP = "audio_tmp"
        const val VIDEO_TMP = "video_tmp"
        const val DOCUMENT_TMP = "document_tmp"

        /**
         * Returns null only when packageName is null; for example, package "com.a" and user 10
         * give the app temporary directory plus "/com.a_10".
         */
        fun getAppFilePath(packageName: String?, userID: Int): String? {
            return packageName?.let {
                PathConstants.melsaRenAppFilePathTmpDirPath + File.separator + "${packageName}_$userID"
            }
        }

        // 32:图片 64:音频 96:视频 128:文档
        fun getTypeFilePath(type: Int?, userID: Int): String? {
            // Null and unlisted types are logged and give null, so records of those types never
            // get a file.
            val fileDir: String? = when (type) {
                32 -> {
                    PICTURE_TMP
                }

                64 -> {
                    AUDIO_TMP
                }

                96 -> {
                    VIDEO_TMP
                }

                128 -> {
                    DOCUMENT_TMP
                }

                else -> {
                    BackupLogger.w(TAG, "write error, unknown path  type = $type")
                    null
                }
            }
            // For example, type 64 and user 10 give the file temporary directory plus
            // "/audio_tmp_10".
            return fileDir?.let {
                PathConstants.melsaRenFilePathTmpDirPath + File.separator + "${fileDir}_$userID"
            }
        }

        @JvmStatic
        @SuppressLint("NewApi")
        fun deleteCacheDirectories() {
            BackupLogger.e(TAG, "clearCacheFile")
            val dir = File(PathConstants.melsaRenFilePathTmpDirPath)
            val appDir = File(PathConstants.melsaRenAppFilePathTmpDirPath)
            // Each directory is deleted and then recreated empty, so later file creation inside it
            // has a parent.
            for (d in listOf(dir, appDir)) {
                FileUtils.deleteFileOrFolder(d)
                if (!d.exists()) {
                    val mkdirs = d.mkdirs()
                    BackupLogger.e(TAG, " StorageFileTmpPathWriter mkdirs $mkdirs")
                }
            }
        }
    }

    /**
     * key selects the cached writer, savedFileName is the file opened when no writer is cached
     * yet, and value is the text appended.
     */
    sealed interface FileRecord {
        val savedFileName: String?
        val isAppFile: Boolean
        val key: String
        val value: String
    }

    class AppFileRecord(val entity: MediaFileEntity, val packageName: String) : FileRecord {
        override val savedFileName by lazy {
            getAppFilePath(packageName, entity.owner)
        }
        override val isAppFile: Boolean
            get() = true
        override val key
            get() = packageName + entity.owner
        override val value
            get() = entity.path + LINE_SEPARATOR
    }

    class FilePathRecord(val entity: MediaFileEntity) : FileRecord {
        override val savedFileName by lazy {
            getTypeFilePath(entity.mediaType, entity.owner)
        }
        override val isAppFile: Boolean
            get() = false
        override val key
            get() = (entity.mediaType).toString() + entity.owner
        override val value
            get() = entity.path + LINE_SEPARATOR
    }

    private val fileRecords = LinkedList<FileRecord>()
    private val appRecords = LinkedList<FileRecord>()
    private val fileWriters = HashMap<String, Writer>()
    private val appWriters = HashMap<String, Writer>()
    /**
     * Holds every stream opened by writeRecord, so reset can close the streams even after the
     * writer maps are cleared.
     */
    private val openStreams: MutableList<FileOutputStream> = ArrayList()


    @SuppressLint("NewApi")
    fun closeAllFileStreams() {
        BackupLogger.e(TAG, "closeAllFileStream ")
        try {
            // The first IOException leaves the loop, so streams after the failing one are not
            // closed.
            openStreams.forEach {
                it.close()
            }
        } catch (e: IOException) {
            BackupLogger.e(TAG, "closeFileWriter IOException : ${e.message}")
        }
    }

    @SuppressLint("NewApi")
    fun closeWriters(isApp: Boolean) {
        BackupLogger.i(TAG, "closeAndFlushFileWriter ")
        val writers = getWriterMap(isApp)
        try {
            // Each writer is flushed before it is closed. An IOException stops the loop for the
            // remaining writers.
            writers.values.forEach {
                it.flush()
                it.close()
            }
        } catch (e: IOException) {
            BackupLogger.e(TAG, "closeAndFlushFileWriter IOException : ${e.message}")
        }
    }

    @SuppressLint("NewApi")
    fun flushWriters(isApp: Boolean) {
        val writers = getWriterMap(isApp)
        try {
            writers.forEach { (_, writer) ->
                writer.flush()
            }
        } catch (e: IOException) {
            BackupLogger.e(TAG, "flushWriter IOException : ${e.message}")
        }
    }

    private fun getRecordList(isApp: Boolean): LinkedList<FileRecord> = if (isApp) appRecords else fileRecords
    private fun getWriterMap(isApp: Boolean): HashMap<String, Writer> = if (isApp) appWriters else fileWriters

    private fun flushRecords(isApp: Boolean) {
        val list = getRecordList(isApp)
        val size = list.size
        // Polls exactly the count seen on entry, which empties the queue once.
        for (i in 0 until (size)) {
            val entity = list.poll()
            entity?.let {
                writeRecord(entity)
            }
        }
        // Pushes the buffered text of this batch to the files without closing the writers.
        flushWriters(isApp)
    }

    private fun shouldFlush(isApp: Boolean): Boolean {
        return if (isApp) {
            appRecords.size % APP_FLUSH_INTERVAL == 0
        } else {
            fileRecords.size % FILE_FLUSH_INTERVAL == 0
        }
    }

    fun reset(needDelete: Boolean = false) {
        BackupLogger.e(TAG, "reset")
        closeAllFileStreams()
        fileRecords.clear()
        // The cleared writers are not closed here. Their streams were closed just above, and the
        // next writeRecord opens fresh ones.
        fileWriters.clear()
        appRecords.clear()
        appWriters.clear()
        if (needDelete){
            deleteCacheDirectories()
        }
    }

    fun onScanEnd() {
        BackupLogger.i(TAG, "scanFileEnd ")
        // Queues are drained before the writers are closed, because otherwise the records still
        // queued would be lost.
        flushRecords(true)
        flushRecords(false)
        closeWriters(true)
        closeWriters(false)
        reset()
    }

    private fun writeRecord(record: FileRecord) {
        val key = record.key
        val writerMap = getWriterMap(record.isAppFile)
        var writer: Writer? = writerMap[key]
        // The file is opened only for a key's first record. Later records reuse the cached writer.
        if (writer == null) {
            val filePath = record.savedFileName
            if (filePath != null) {
                try {
                    val file = File(filePath)
                    // A failed create is only logged. Opening the stream is still tried, and any
                    // exception from it leaves writer null.
                    if (!file.exists() && !file.createNewFile()) {
                        BackupLogger.w(TAG, "innerWrite, file.createNewFile failed!")
                    }
                    val fos = AutoForceFileOutputStream(file, true)
                    openStreams.add(fos)
                    writerMap[key] =
                        BufferedWriter(OutputStreamWriter(fos, "UTF-8"))
                    writer = writerMap[key]
                } catch (e: RuntimeException) {
                    BackupLogger.w(TAG, "write error, RuntimeException = ${e.message}")
                } catch (e: Exception) {
                    BackupLogger.w(TAG, "write error, Exception = ${e.message}")
                }
            }
        }


        try {
            // When no writer could be obtained, for example for an unknown type or a failed open,
            // the record is dropped without being written.
            writer?.write(record.value)
        } catch (e: IOException) {
            BackupLogger.e(TAG, "write IOException : ${e.message}")
        }

    }

    fun addAppEntity(entity: MediaFileEntity) {
        // A null packageName makes requireNotNull throw IllegalArgumentException before anything
        // is queued.
        val record = AppFileRecord(entity, requireNotNull(entity.packageName))
        appRecords.offer(record)
        if (shouldFlush(entity.isAppPath())) {
            flushRecords(record.isAppFile)
        }
    }

    fun addFilePathEntity(entity: MediaFileEntity) {
        val record = FilePathRecord(entity)
        fileRecords.offer(record)
        if (shouldFlush(entity.isAppPath())) {
            flushRecords(record.isAppFile)
        }
    }
}
