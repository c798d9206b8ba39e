/*
 * Collects the paths of scanned media files in two in-memory queues, one grouped by media type and
 * one by app package, and writes each path as a line into a temporary file per key. Callers
 * enqueue through addAppEntry or addMediaTypeEntry, and whenever the checked queue's size reaches
 * a multiple of its interval, drainQueue polls it empty, writeEntry writes each path through a
 * per-key writer, and the writers are flushed. onScanFinished drains both queues, flushes and
 * closes every writer, then calls reset, which closes the streams and clears the queues and writer
 * maps so the next scan opens fresh writers. clearCacheFiles wipes and recreates both temp
 * directories.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import app.clone.stats.PathConstants
import app.io.autoforce.AutoForceFileOutputStream
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.LinkedList

internal class MediaQueueProcessor {

    companion object {
        private const val TAG = "StorageFileTmpPathWriter"
        private const val MEDIA_TYPE_FLUSH_INTERVAL = 1000
        private const val APP_FLUSH_INTERVAL = 5000
        const val LINE_SEPARATOR = "\n"

        const val PICTURE_TMP_DIR = "picture_tmp"
        const val AUDIO_TMP_DIR = "audio_tmp"
        const val VIDEO_TMP_DIR = "video_tmp"
        const val DOCUMENT_TMP_DIR = "document_tmp"

        /**
         * clear cache files before export
         */
        @JvmStatic
        @SuppressLint("NewApi")
        fun clearCacheFiles() {
            BackupLogger.warn(TAG, "clearCacheFile")
            // Each directory is deleted recursively and then recreated if it is gone, so later
            // writes find an existing, empty folder; a failed mkdirs is only logged.
            val sdcardTmpFileDir = File(PathConstants.tmpFileDir)
            val appTmpFileDir = File(PathConstants.superAppSdcardCacheDir)
            val filePaths = arrayOf(sdcardTmpFileDir, appTmpFileDir)
            filePaths.forEach {
                FileUtils.deleteFolderRecursive(it)
                if (!it.exists()) {
                    val mkdirsResult = it.mkdirs()
                    BackupLogger.warn(TAG, " StorageFileTmpPathWriter mkdirs $mkdirsResult")
                }
            }
        }

        /**
         * For example, package "com.x" with index 2 gives "<superAppSdcardCacheDir>/com.x_2"; a
         * null package gives null, and writeEntry then drops the entry.
         */
        fun buildAppTmpPath(packageName: String?, databaseIndex: Int): String? = if (packageName != null) {
            "${PathConstants.superAppSdcardCacheDir}${File.separator}${packageName}_${databaseIndex}"
        } else null

        fun buildMediaTypeTmpPath(mediaType: Int?, databaseIndex: Int): String? = run {
            // Only the four codes listed map to a directory prefix, so 64 with index 1 becomes
            // "<tmpFileDir>/audio_tmp_1"; any other code, or null, is logged and yields null.
            val tmpTargetDir = when (mediaType) {
                32 -> PICTURE_TMP_DIR
                64 -> AUDIO_TMP_DIR
                96 -> VIDEO_TMP_DIR
                128 -> DOCUMENT_TMP_DIR
                else -> {
                    BackupLogger.error(TAG, "write error, unknown path  type = $mediaType")
                    null
                }
            }
            tmpTargetDir?.run { "${PathConstants.tmpFileDir}${File.separator}${tmpTargetDir}_${databaseIndex}" }
        }
    }

    /**
     * Entries wait here until a drain writes them; the writer maps hold one open writer per entry
     * key, and openStreams keeps every underlying stream so reset can close them.
     */
    private val mediaTypeQueue: LinkedList<TmpWriteEntry> = LinkedList<TmpWriteEntry>()
    private val appQueue: LinkedList<TmpWriteEntry> = LinkedList<TmpWriteEntry>()
    private val mediaTypeWriters = HashMap<String, Writer>()
    private val appWriters = HashMap<String, Writer>()
    private val openStreams: MutableList<FileOutputStream> = ArrayList()

    /**
     * getKey picks the writer, getFilePath is read only when no writer exists yet for that key,
     * getValue is the text written, and isAppScoped picks the queue and writer map.
     */
    interface TmpWriteEntry {
        fun getFilePath(): String?
        fun getKey(): String
        fun getValue(): String
        fun isAppScoped(): Boolean
    }

    // inner class ..........................................
    class MediaTypePathEntry(
        val entity: MediaFileEntity
    ) : TmpWriteEntry {

        /**
         * 将文件的存放路径字段惰性初始化，待数据出列时初始化
         */
        private val filePathLazy: String? by lazy {
            buildMediaTypeTmpPath(entity.mediaType, entity.owner)
        }

        override fun getFilePath(): String? = filePathLazy
        /**
         * The key joins media type and owner with no separator, and the same owner is passed as
         * the index suffix of the file path.
         */
        override fun getKey(): String = "${entity.mediaType}${entity.owner}"
        /**
         * The trailing newline gives one path per line in the output file.
         */
        override fun getValue(): String = "${entity.path}$LINE_SEPARATOR"
        override fun isAppScoped(): Boolean = false // MediaType scenario

    }

    class AppPathEntry(
        val entity: MediaFileEntity,
        val packageName: String
    ) : TmpWriteEntry {

        private val filePathLazy: String? by lazy {
            buildAppTmpPath(packageName, entity.owner)
        }

        /**
         * Entries sharing package and owner share one writer and therefore one file.
         */
        override fun getKey(): String = "${packageName}${entity.owner}"
        override fun getFilePath(): String? = filePathLazy
        override fun getValue(): String = "${entity.path}$LINE_SEPARATOR"
        override fun isAppScoped(): Boolean = true // App scenario

    }
    // inner class end  ..........................................

    /**
     * close all file streams
     */
    @SuppressLint("NewApi")
    fun closeAllFileStreams() {
        BackupLogger.warn(TAG, "closeAllFileStream ")

        // One try wraps the whole loop, so the first IOException ends it and is only logged.
        try {
            for (openStream in openStreams) {
                openStream.close()
            }
        } catch (e: IOException) {
            BackupLogger.warn(TAG, "closeFileWriter IOException : ${e.message}")
        }
    }

    /**
     * close and flush file writer when scan finished, we should flush all data before close
     */
    @SuppressLint("NewApi")
    private fun closeAndFlushWriters(isAppScoped: Boolean) {
        BackupLogger.debug(TAG, "closeAndFlushFileWriter ")
        val writers = getWriters(isAppScoped)
        try {
            // Each BufferedWriter is flushed before it is closed so buffered lines reach the
            // stream.
            for (writer in writers.values) {
                writer.flush()
                writer.close()
            }
        } catch (e: IOException) {
            BackupLogger.warn(TAG, "closeAndFlushFileWriter IOException : ${e.message}")
        }
    }

    /**
     * flush file writer
     */
    @SuppressLint("NewApi")
    private fun flushWriters(isAppScoped: Boolean) {
        val writers = getWriters(isAppScoped)
        try {
            for (stringWriterEntry in writers.entries) {
                stringWriterEntry.value.flush()
            }
        } catch (e: IOException) {
            BackupLogger.warn(TAG, "flushWriter IOException : ${e.message}")
        }
    }

    private fun getQueue(isAppScoped: Boolean) = if (isAppScoped) {
        appQueue
    } else {
        mediaTypeQueue
    }

    private fun getWriters(isAppScoped: Boolean) = if (isAppScoped) {
        appWriters
    } else {
        mediaTypeWriters
    }

    private fun drainQueue(isAppScoped: Boolean) {
        val queue = getQueue(isAppScoped)
        // Exactly the size taken at entry is polled; a null poll is skipped rather than ending the
        // loop.
        val length = queue.size
        for (i in 0 until length) {
            val entry: TmpWriteEntry = queue.poll() ?: continue// write file
            writeEntry(entry)
        }
        // flush all writers
        flushWriters(isAppScoped)
    }

    /**
     * True when the queue's size is a multiple of its interval; because callers test right after
     * offering, the 1000th queued media entry triggers a drain that empties the queue.
     */
    private fun shouldFlush(isAppScoped: Boolean) = if (isAppScoped) {
        appQueue.size % APP_FLUSH_INTERVAL == 0
    } else {
        mediaTypeQueue.size % MEDIA_TYPE_FLUSH_INTERVAL == 0
    }

    /**
     * reset
     */
    fun reset(isClearCacheFiles: Boolean = false) {
        BackupLogger.warn(TAG, "reset")
        // close All File Streams
        closeAllFileStreams()

        mediaTypeQueue.clear()
        mediaTypeWriters.clear()

        appQueue.clear()
        appWriters.clear()

        if (isClearCacheFiles) clearCacheFiles()
    }

    fun onScanFinished() {
        BackupLogger.debug(TAG, "scanFileEnd ")
        // write all queued entries into their files
        drainQueue(true)
        drainQueue(false)

        // clear the resource
        closeAndFlushWriters(true)
        closeAndFlushWriters(false)

        reset()
    }

    private fun writeEntry(entry: TmpWriteEntry) {
        val key: String = entry.getKey()
        val isAppScoped = entry.isAppScoped()
        val writers = getWriters(isAppScoped)
        // A missing writer is created once per key; a null path drops the entry without logging.
        var writer: Writer? = writers[key]
        if (writer == null) {
            val filePath: String? = entry.getFilePath()
            filePath ?: return
            try {
                val file = File(filePath)
                if (!file.exists()) {
                    val createResult = file.createNewFile()
                    if (!createResult) {
                        BackupLogger.error(TAG, "innerWrite, file.createNewFile failed!")
                    }
                }
                // The stream is registered in openStreams so reset can close it even though the
                // map only keeps the wrapping writer.
                val fileOutputStream = AutoForceFileOutputStream(file, true)
                openStreams.add(fileOutputStream)
                val osw = OutputStreamWriter(fileOutputStream, "UTF-8")
                writers[key] = BufferedWriter(osw)
                writer = writers[key]
            } catch (e: RuntimeException) {
                BackupLogger.error(TAG, "write error, RuntimeException = ${e.message}")
            } catch (e: Exception) {
                BackupLogger.error(TAG, "write error, Exception = ${e.message}")
            }
        }
        try {
            writer?.write(entry.getValue())
        } catch (e: IOException) {
            BackupLogger.warn(TAG, "write IOException : ${e.message}")
        }
    }


    fun addAppEntry(entity: MediaFileEntity) {
        // requireNotNull throws IllegalArgumentException for an entity without a package name,
        // before anything is queued.
        val appEntry = AppPathEntry(entity, requireNotNull(entity.packageName))
        appQueue.offer(appEntry)
        if (shouldFlush(entity.isAppPath())) drainQueue(appEntry.isAppScoped())
    }

    fun addMediaTypeEntry(entity: MediaFileEntity) {
        val mediaTypeEntry = MediaTypePathEntry(entity)
        // After enqueueing, the drain check runs the same way as for app entries.
        mediaTypeQueue.offer(mediaTypeEntry)
        if (shouldFlush(entity.isAppPath())) drainQueue(mediaTypeEntry.isAppScoped())
    }


}
