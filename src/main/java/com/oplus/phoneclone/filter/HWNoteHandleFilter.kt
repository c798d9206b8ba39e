/*
 * Imports exported HTML notes that arrive during a clone into the note app. Matching files are
 * counted and their paths emitted into a shared flow. A single collector coroutine, started by
 * runStartParseListener, parses each file into a NoteInfo and inserts it through a content
 * provider. waitImportFinish blocks on lock until every counted file is done or finished is set;
 * handleHwNotePath and finishImport wake it. The flow has no replay, so a path emitted while no
 * collector is running is not kept.
 */
package com.oplus.phoneclone.filter

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.SystemClock
import android.text.Html
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.filter.BaseFilter
import app.chain.FilterChain
import app.chain.FilterMessage
import com.oplus.foundation.utils.AppUtils
import com.oplus.phoneclone.file.transfer.tar.TarUnpacker
import com.oplus.phoneclone.filter.hwnote.NoteInfo
import com.oplus.melsaren.msg.FileMessage
import com.oplus.phoneclone.utils.html.HtmlParser
import com.oplus.phoneclone.utils.html.NoteContract
import com.oplus.phoneclone.utils.html.createGuid
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object HWNoteHandleFilter : BaseFilter() {
    private const val LOG_TAG = "HWNoteHandleFilter"

    /**
     * With replacement "$1" a run collapses to one newline, e.g. "a\n\n\nb" becomes "a\nb".
     */
    private const val DUPLICATE_NEWLINE_REGEX = "(\n)\\1+"      // 匹配2个及以上的连续换行符
    /**
     * The wait condition is rechecked at least every 2000 ms, so a waiter never sleeps longer than
     * this between checks.
     */
    private const val WAIT_TIMEOUT_MS = 2000L                   // 等待超时
    /**
     * Up to 5000 paths can queue ahead of a slow collector before emit suspends.
     */
    private const val MAX_BUFFER_SIZE = 5000

    const val NOTE_DIR = "/storage/emulated/0/Documents/NotePad"
    /**
     * find() matches anywhere in the path; group 1 is the file name without ".html" and later
     * becomes the note title.
     */
    val NOTE_PATH_PATTERN: Pattern = Pattern.compile("$NOTE_DIR/([^/]+)\\.html")

    /**
     * No dispatcher is given, so plain launch calls run on Dispatchers.Default.
     */
    private val scope = CoroutineScope(CoroutineName("HWNoteHandle"))

    private var parseJob: Job? = null
    /**
     * When false, incoming files are ignored and waitImportFinish returns at once.
     */
    private var enabled = false
    @Volatile
    private var finished = false
    private var totalTimeCost = 0L

    private val lock = Object()

    private val docChannel = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = MAX_BUFFER_SIZE)
    /**
     * totalDoc counts accepted files, completeDoc counts handled ones whether or not insertion
     * succeeded, and remainDoc is their difference.
     */
    private var remainDoc = AtomicInteger(0)
    private var totalDoc = AtomicInteger(0)
    private var completeDoc = AtomicInteger(0)

    fun isEnabled() = enabled

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun isFinished() = finished

    fun setFinished(isFinish: Boolean) {
        finished = isFinish
    }

    override fun onFilter(resultFilter: FilterChain.NextFilter?, message: FilterMessage?, context: Context) {
        super.onFilter(resultFilter, message, context)
        if (message is FileMessage) {
            val fileInfo = message.fileInfo
            // The "128" check compares against a String, so the Int default 0 never matches.
            val fileType: Any = fileInfo.getExtraInfo()?.get("file_type") ?: 0
            val sourcePath = fileInfo.realFileSavePath
            if ("128" == fileType &&
                NOTE_PATH_PATTERN.matcher(sourcePath).find()
            ) {
                onReceiveHwDocFile(sourcePath)
            }
        }
    }

    /**
     * Runs on the collector coroutine, one path at a time.
     */
    private fun handleHwNotePath(sourcePathName: String) {
        var inserted = false
        val startTime = SystemClock.elapsedRealtime()
        runCatching {
            val matcher = NOTE_PATH_PATTERN.matcher(sourcePathName)
            if (matcher.find()) {
                // Example: ".../NotePad/Trip.html" is parsed from group 0, and its title is then
                // replaced with "Trip" from group 1.
                matcher.group(0)?.let { parseHtmlToNoteInfo(it) }?.apply {
                    matcher.group(1)?.let { title = it }
                }?.let {
                    inserted = insertToColorNote(it)
                }
            }
        }.onFailure {
            BackupLogger.e(LOG_TAG, "handleHwNotePath exception $it $sourcePathName")
        }
        // Counters move after runCatching, so a failed file still counts as complete and
        // completeDoc can reach totalDoc.
        remainDoc.decrementAndGet()
        completeDoc.incrementAndGet()

        val taskId = "hw_note_$completeDoc"
        com.oplus.phoneclone.remaintime.RemainTimeManager.updateTaskProgress(taskId, 1, false)
        val timeCost = SystemClock.elapsedRealtime() - startTime
        totalTimeCost += timeCost

        BackupLogger.d(LOG_TAG, "handleHwNotePath inserted end $sourcePathName, " +
                "result:$inserted timeCost:$timeCost " +
                "totalDoc:$totalDoc remainDoc:$remainDoc complete:$completeDoc")

        // The wait is released only when all counted files are handled and the unpacker reports
        // that type "128" has finished, so no more files are expected.
        if (completeDoc.get() == totalDoc.get() && TarUnpacker.getInstance().isTypeFinished("128")) {
            synchronized(lock) {
                lock.notifyAll()
                BackupLogger.i(LOG_TAG,
                    "handleHwNotePath all end, timeCost:$totalTimeCost ms complete:$completeDoc total:$totalDoc")
            }
        }
    }

    /**
     * Returns true only when the provider returns a Uri whose "result" query parameter is
     * "success"; a null info, a null Uri or an exception gives false.
     */
    private fun insertToColorNote(info: NoteInfo?): Boolean {
        BackupLogger.i(LOG_TAG, "insertToColorNote noteInfo：${info?.title}")
        var inserted = false
        if (info == null) {
            return false
        }
        runCatching {
            val contentResolver: ContentResolver = BackupRestoreApplication.getAppContext().contentResolver
            val currentTime = System.currentTimeMillis()
            val contentValues = ContentValues().apply {
                put("content", info.content)
                put("package_name", AppUtils.getPackageName())
                put("title", info.title)
                put("guid", info.guid)
                // Both timestamps use the same import time, not the time of the source note.
                put("created", currentTime)
                put("updated", currentTime)
                put("state", 0)
                put("version", 1)
                put("thumb_type", 2)
            }
            val cursorUri: Uri? = contentResolver.insert(NoteContract.getInsertUri(), contentValues)
            BackupLogger.i(LOG_TAG, "insertToColorNote useTime:${System.currentTimeMillis() - currentTime} " +
                    ",noteInfo：${info.title} , result$cursorUri")
            val extra = cursorUri?.getQueryParameter("result")
            if (extra != null && extra == "success") {
                inserted = true
            }
        }.onFailure {
            BackupLogger.e(LOG_TAG, "insertToColorNote error e:$it")
        }
        return inserted
    }

    /**
     * Always false while the filter is disabled.
     */
    fun isHwNoteFile(filePath: String): Boolean {
        return if (enabled) {
            NOTE_PATH_PATTERN.matcher(filePath).find()
        } else {
            false
        }
    }

    @SuppressLint("NewApi")
    fun isSupportInsertNote(): Boolean {
        // Needs both OS support and no insert restriction before the provider is asked at all.
        if (VersionUtils.isNoteInsertOsSupported() && !AppUtils.getEnvironment().isInsertRestricted()) {
            BackupLogger.i(LOG_TAG, "isSupportInsertNote check provider info")
            try {
                val componentName =
                    ComponentName.createRelative("com.coloros.note", "com.nearme.note.db.NotesProvider")
                val packageManager = BackupRestoreApplication.getAppContext().packageManager
                val providerInfo: ProviderInfo =
                    if (VersionUtils.isComponentInfoFlagsSupported()) {
                        packageManager.getProviderInfo(
                            componentName,
                            PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                    } else {
                        packageManager.getProviderInfo(
                            componentName,
                            PackageManager.GET_META_DATA)
                    }
                // A provider without this meta-data flag, or with no meta-data at all, counts as
                // unsupported.
                val supportInsert =
                    providerInfo.metaData?.getBoolean("com.oplus.note.db.insert_text_note", false) ?: false
                BackupLogger.i(LOG_TAG, "isSupportInsertNote enable:$supportInsert")
                return supportInsert
            } catch (e: PackageManager.NameNotFoundException) {
                BackupLogger.e(LOG_TAG, "e:${e.message}")
            }
        }
        BackupLogger.i(LOG_TAG, "isSupportInsertNote enable:false")
        return false
    }

    /**
     * fromUntar is only logged.
     */
    fun onReceiveHwDocFile(filePath: String, fromUntar: Boolean = false) {
        if (enabled) {
            // Counters rise before the coroutine is launched, so totalDoc already includes
            // this file when its handler later bumps completeDoc.
            remainDoc.incrementAndGet()
            val docIndex = totalDoc.incrementAndGet()
            // emit runs in its own coroutine so the caller is never suspended by a full buffer.
            scope.launch {
                val taskId = "hw_note_${docIndex}_1"
                com.oplus.phoneclone.remaintime.RemainTimeManager.addTask(taskId,
                    com.oplus.phoneclone.remaintime.RemainTimeTask(1, 100f, 1f))
                BackupLogger.i(LOG_TAG, "onReceiveHwDocFile $filePath fromUntar:$fromUntar " +
                        "totalDoc:$totalDoc remainDoc:$remainDoc complete:$completeDoc")
                docChannel.emit(filePath)
            }
        }
    }

    fun parseHtmlToNoteInfo(file: String): NoteInfo? {
        BackupLogger.i(LOG_TAG, "parseHtmlToNoteInfo file:$file")
        val noteInfo: NoteInfo?
        val guid: String = createGuid()
        // getTitle and getFolderName read state left by this parse call, so they must follow it.
        val html = HtmlParser.parse(file, guid)
        val text =
            if (VersionUtils.isHtmlFlagsSupported()) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString()
            } else {
                Html.fromHtml(html).toString()
            }
        val noteContent = text.replace(Regex(DUPLICATE_NEWLINE_REGEX), "$1")
        var noteTitle = HtmlParser.getTitle()
        val folderName = HtmlParser.getFolderName()
        // Returns null for blank content or when both title and folder name are blank.
        if (noteContent.isBlank() || (noteTitle.isBlank() && folderName.isBlank())) {
            return null
        }
        noteInfo = NoteInfo()
        noteInfo.guid = guid
        // Here at least one of the two is non-blank, so a blank title falls back to the folder
        // name.
        noteTitle = if (noteTitle.isBlank()) {
            if (folderName.isBlank()) "" else folderName
        } else {
            noteTitle
        }
        noteInfo.title = noteTitle
        noteInfo.content = noteContent
        noteInfo.type = 2
        return noteInfo
    }

    /**
     * Resets all counters and replaces any earlier collector; it must run before files are
     * received, or their emits are dropped.
     */
    fun runStartParseListener() {
        totalDoc.set(0)
        remainDoc.set(0)
        completeDoc.set(0)
        totalTimeCost = 0
        finished = false
        parseJob?.cancel()
        parseJob = scope.launch(Dispatchers.Default) {
            BackupLogger.i(LOG_TAG, "runStartParseListener")
            docChannel.collect { item ->
                ensureActive()
                runCatching {
                    handleHwNotePath(item)
                }.onFailure {
                    BackupLogger.e(LOG_TAG, "handleHwNotePath exception $it   $item")
                }
            }
        }
    }

    /**
     * Wakes any waiter and cancels the collector; a waiter that still sees finished false checks
     * again after at most WAIT_TIMEOUT_MS.
     */
    fun finishImport() {
        synchronized(lock) {
            lock.notifyAll()
        }
        finished = true
        parseJob?.cancel()
    }

    /**
     * Blocks the calling thread. With no files accepted the counts are both 0, so it returns at
     * once; with total 3 it returns once complete reaches 3 or finished is set.
     */
    fun waitImportFinish() {
        BackupLogger.i(LOG_TAG, "waitImportFinish ")
        if (enabled) {
            synchronized(lock) {
                while (!finished && completeDoc.toInt() != totalDoc.toInt()) {
                    lock.wait(WAIT_TIMEOUT_MS)
                }
            }
        }
        BackupLogger.i(LOG_TAG, "waitImportFinish end")
    }
}
