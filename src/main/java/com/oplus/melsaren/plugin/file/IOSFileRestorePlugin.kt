/*
 * Restores received files for two media types, "32" and "96", by counting each arriving file
 * against a per-type maximum and reporting progress to the plugin handler. Type "32" can also
 * carry live-photo parts: video parts go into a channel that four IO coroutines drain, merging
 * each with its picture part through the generator. Picture-only items announced by command 1095
 * are copied out separately. The host calls onCreate, then onPrepare, which sets the selected
 * types, maxima and merge timeout, and then onRestore, which blocks on a lock. Event threads and
 * merge workers call checkUpdateProgress, which wakes onRestore once every type is complete;
 * onCancel also wakes it. onDestroy cancels the workers, returns the result code and uploads a
 * statistics event.
 */
package com.oplus.melsaren.plugin.file

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import app.clone.stats.DcsEventUtil
import app.clone.stats.PathConstants
import app.json2.JsonUtils
import app.remaintime.RemainTimeManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin
import com.oplus.backup.sdk.v2.event.Event
import com.oplus.backup.sdk.v2.event.MessageReceivedEvent
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.multimedia.olive.generator.OLiveGenerator
import com.oplus.multimedia.olive.generator.OLiveGeneratorFactory
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.LivePhotoFeature
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.filter.ProgressData
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import com.oplus.melsaren.romupdate.MelsaRenMediaTypeList
import com.oplus.melsaren.utils.IosGalleryDataHelper
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel

class IOSFileRestorePlugin : RestorePlugin() {

    /**
     * 当前选中要传输的文件的类型
     */
    private var fileSelectTypes: Array<String>? = null

    /**
     * 选中类型数量信息的 jsonStr
     */
    private var countInfoJsonStr: String? = ""

    /**
     * Holds per-type received flags. onPrepare and command 10 set them to false, and
     * onHandleFileSendComplete sets them to true. mergeLivePhotoFile reads the "32" entry to
     * decide whether a video part whose picture is still missing should be queued again or given
     * up.
     */
    internal val typeReceiveCompleteMap = ConcurrentHashMap<String, Boolean>()

    /**
     * Holds per-type done flags, which checkUpdateProgress sets once count reaches max.
     * isAllComplete needs every value true. For example, {"32": true, "96": false} is incomplete.
     * An empty map counts as complete because all() on no values returns true.
     */
    private val typeRestoreCompleteMap = ConcurrentHashMap<String, Boolean>()

    /**
     * Unlimited capacity means send never suspends for room. The merge workers are its consumers,
     * and mergeLivePhotoFile also sends items back into it for a later retry.
     */
    internal val receiveLiveVideoChannel = Channel<FileInfo>(Channel.UNLIMITED)

    /**
     * 合并视频任务的超时时间
     */
    private var mergeLivePhotoTimeOut: Long = 0

    /**
     * The context names no dispatcher, so a plain launch runs on Dispatchers.Default. Cancelling
     * this scope in onDestroy ends the merge workers and the move job with it.
     */
    private val scope = CoroutineScope(CoroutineName(TAG))

    /**
     * Command 1095 messages are added with addIfAbsent, so an equal message is stored once.
     * Copy-on-write lets the move job iterate a snapshot while events keep adding.
     */
    private val picOnlyFileMsgList = CopyOnWriteArrayList<CommandMessage>()

    /**
     * 是否收到了仅有图片部分的实况照片消息
     */
    private var needMovePicOnlyFile = false

    /**
     * A non-null value means the move job has been started, and movePictureOnlyLivePhoto will not
     * launch a second one.
     */
    private var movePicOnlyJob: Job? = null

    /**
     * Created only when the live-photo feature is on. Merge workers start only under that same
     * check in command 13.
     */
    internal var generator: OLiveGenerator? = null

    /**
     * 实况照片合成成功数量
     */
    internal val livePhotoMergeSuccessCount = AtomicInteger()

    /**
     * Counts both failed merges and picture-only items, since movePictureOnlyLivePhoto adds one
     * here for each message.
     */
    private val livePhotoMergeFailCount = AtomicInteger()

    /**
     * Each capped append checks that the length is below MERGE_FAIL_REASON_MAX_LENGTH before
     * writing. The final piece can therefore push the text past 200 characters. uploadDcsMap
     * clears it after reporting.
     */
    internal val mergeFailReasonBuilder = StringBuilder()

    /**
     * 丢失视频部分的实况照片数量
     */
    private val lackVideoLivePhotoCount = AtomicInteger()

    /**
     * livePhoto合成视频总耗时[参考意义，实际是多任务执行]
     */
    internal val mergeLivePhotoTotalTimeCost = AtomicLong()

    /**
     * 用来阻塞 onRestore 线程的对象，直至所有类型恢复完毕或取消
     */
    private val lock = Object()

    /**
     * 合并任务的任务列表
     */
    private var mergeTaskList: MutableList<Job>? = null

    /**
     * Volatile because isAllComplete sets it from event and worker threads while the merge loops
     * and onRestore read it.
     */
    @Volatile
    internal var isAllCompleted = false

    /**
     * Set under lock in onCancel. Merge workers read it without the lock, so it must be volatile.
     */
    @Volatile
    internal var isCancel = false

    /**
     * Set only by command 1106 and used only in the uploaded report.
     */
    private var hasMirrorPhoto = false

    /**
     * A value of 0 means onCreate has not run, and uploadDcsMap then omits all_timecost.
     */
    private var startTime = 0L

    override fun onCreate(context: Context?, pluginHandler: IPluginHandler?, config: BREngineConfig?) {
        super.onCreate(context, pluginHandler, config)
        // The same feature check gates merge workers in command 13 and the live-photo fields in
        // the report.
        val isEnableLivePhotoFeature = FeatureConfig.hasFeature(LivePhotoFeature)
        if (isEnableLivePhotoFeature) {
            generator = OLiveGeneratorFactory.createGenerator("jpeg")
        }
        startTime = SystemClock.elapsedRealtime()
        BackupLogger.i(TAG, "onCreate, isEnableLivePhotoFeature:$isEnableLivePhotoFeature")
    }

    /**
     * Dispatches on the event payload. A file message updates counters and queues video parts. A
     * command message updates maxima, completion, picture-only or mirror state, or starts the
     * merge workers. Anything else is only logged.
     */
    override fun onHandleEvent(event: Event?) {
        super.onHandleEvent(event)
        if (event is MessageReceivedEvent) {
            val fileMsg = event.fileMessage
            if (fileMsg != null) {
                val fileInfo = fileMsg.fileInfo ?: return
                val extraMap = fileMsg.extras
                // A file message without file_type throws here.
                val fileType = fileMsg.getExtra("file_type")!!
                val receiveCountAtomic = getFileCompleteAtomicByType(fileType)
                val maxCountAtomic = getFileMaxAtomicByType(fileType)
                // Files of type "32" are recorded with IosGalleryDataHelper whatever their
                // live-photo role. Only those without a live-photo type are counted at once.
                if ("32" == fileType) {
                    IosGalleryDataHelper.addAtlasTypeFileMessage(fileMsg)
                    val type = extraMap?.get(EXTRA_LIVE_PHOTO_TYPE) ?: ""
                    if (type.isEmpty()) {
                        if (receiveCountAtomic != null && maxCountAtomic != null) {
                            // The count is capped at the maximum. With max 10 and count 10,
                            // another file logs a warning instead of reaching 11, but progress is
                            // still reported.
                            if (receiveCountAtomic.get() + 1 <= maxCountAtomic.get()) {
                                receiveCountAtomic.incrementAndGet()
                            } else {
                                BackupLogger.w(
                                    TAG,
                                    "onHandleEvent, some repeat files may be received , check type:$fileType, $receiveCountAtomic/$maxCountAtomic"
                                )
                            }
                            checkUpdateProgress(fileType)
                        }
                    } else {
                        // LivePhoto 的类型
                        if (type == TYPE_LIVE_PHOTO_VIDEO_PART) {
                            // The remaining-time entry keyed by last_modify_time is removed in
                            // mergeLivePhotoFile on every outcome except a requeue.
                            val lastModifyTime = fileInfo.getExtraInfo()?.get("last_modify_time")
                            if (lastModifyTime?.isNotEmpty() == true) {
                                RemainTimeManager.addDefaultRemainTime(lastModifyTime)
                            }
                            // send is a suspending call, so it runs in a coroutine. With unlimited
                            // capacity it does not wait.
                            scope.launch {
                                // 视频数据不计数量，合并完成之后再计数
                                receiveLiveVideoChannel.send(fileInfo)
                            }
                        }
                    }
                } else if ("96" == fileType) {
                    IosGalleryDataHelper.addAtlasTypeFileMessage(fileMsg)
                    if (receiveCountAtomic != null && maxCountAtomic != null) {
                        if (receiveCountAtomic.get() + 1 <= maxCountAtomic.get()) {
                            receiveCountAtomic.incrementAndGet()
                        } else {
                            BackupLogger.w(
                                TAG,
                                "onHandleEvent, some repeat files may be received , check type:$fileType, $receiveCountAtomic/$maxCountAtomic"
                            )
                        }
                        checkUpdateProgress(fileType)
                    }
                }
            } else if (event.commandMessage != null) {
                val commandMsg = event.commandMessage
                BackupLogger.v(TAG, "onHandleEvent, MessageReceivedEvent, commandMsg = $commandMsg")
                val args = commandMsg?.args
                // Command 3 passes its args, a count and a type, to onHandleFileSendComplete.
                if (commandMsg?.command == 3) {
                    onHandleFileSendComplete(args)
                } else if (commandMsg?.command == 10) {
                    if (args!!.isNotEmpty() && !args[0].isNullOrEmpty()) {
                        val map = Gson().fromJson<HashMap<String, Int>>(args[0],
                            object : TypeToken<HashMap<String, Int>>() {}.type)
                        if (map != null) {
                            for ((key, maxCount) in map) {
                                typeRestoreCompleteMap[key] = false
                                typeReceiveCompleteMap[key] = false
                                getFileMaxAtomicByType(key)?.set(maxCount)
                                BackupLogger.d(TAG, "onHandleEvent set type :$key maxCount:$maxCount")
                            }
                        }
                    }
                } else if (commandMsg?.command == 1095) {
                    // The flag lets onHandleFileSendComplete start the picture-only copy when type
                    // "32" finishes sending.
                    needMovePicOnlyFile = true
                    picOnlyFileMsgList.addIfAbsent(commandMsg)
                } else if (commandMsg?.command == 13) {
                    // Merge workers start only when the feature is on and "32" is among the
                    // selected types. Without them, queued video parts stay unmerged.
                    if (FeatureConfig.hasFeature(LivePhotoFeature)) {
                        if (fileSelectTypes?.contains("32") == true) {
                            startMergeTask()
                        }
                    }
                } else if (commandMsg?.command == 1106) {
                    hasMirrorPhoto = true
                }
            } else {
                BackupLogger.w(TAG, "onHandleEvent, event is invalid $event")
            }
        }
    }

    /**
     * Launches MERGE_TASK_COUNT workers on IO. Each one loops, taking one video part at a time and
     * merging it. The flag check runs only between items. A worker blocked in receive on an empty
     * channel exits only through scope cancellation, whose exception is caught and logged.
     */
    private fun startMergeTask() {
        mergeTaskList = ArrayList()
        for (i in 0 until MERGE_TASK_COUNT) {
            val job = scope.launch(Dispatchers.IO) {
                BackupLogger.d(TAG, "MergeTask-$i start")
                try {
                    while (!isCancel && !isAllCompleted) {
                        // Throws when the job or scope is cancelled, ending the loop through the
                        // catch.
                        ensureActive()
                        val fileInfo = receiveLiveVideoChannel.receive()
                        mergeLivePhotoFile(fileInfo, i)
                    }
                } catch (e: Throwable) {
                    BackupLogger.w(TAG, "MergeTask-$i $e")
                }
                BackupLogger.d(TAG, "MergeTask-$i end ")
            }
            mergeTaskList?.add(job)
        }
    }

    /**
     * Sends count/max for the type to the handler and marks the type done once count >= max. The
     * gallery data JSON is saved by each call that then finds every type done. The check runs
     * under the lock so onRestore cannot miss the notify. With max 0 and count 0, the type is done
     * on the first call.
     */
    private fun checkUpdateProgress(mediaType: String) {
        val countAtomic = getFileCompleteAtomicByType(mediaType)
        val maxAtomic = getFileMaxAtomicByType(mediaType)
        if (countAtomic != null && maxAtomic != null) {
            val bundle = Bundle()
            ProgressHelper.putFileType(bundle, mediaType)
            ProgressHelper.putCompletedCount(bundle, countAtomic.get())
            ProgressHelper.putMaxCount(bundle, maxAtomic.get())
            BackupLogger.d(TAG, "checkUpdateProgress:[$mediaType] ${countAtomic.get()}/${maxAtomic.get()}, canceled:$isCancel")
            pluginHandler.updateProgress(bundle)
            // This compares with >= rather than ==, so a count that passes max because of merge
            // increments still completes the type.
            if (countAtomic.get() >= maxAtomic.get()) {
                typeRestoreCompleteMap[mediaType] = true
                if (typeRestoreCompleteMap.values.all { it }) {
                    IosGalleryDataHelper.saveToJsonFile()
                }
            }
            synchronized(lock) {
                if (isAllComplete()) {
                    BackupLogger.i(TAG, "checkUpdateProgress,isAllComplete Lock.notify()")
                    lock.notifyAll()
                }
            }
        }
    }

    /**
     * Has a side effect: once every type is done it sets isAllCompleted, which nothing sets back
     * to false. Merge loops and onRestore read that flag.
     */
    private fun isAllComplete(): Boolean {
        val complete = typeRestoreCompleteMap.values.all { it }
        if (complete) {
            isAllCompleted = true
        }
        return complete
    }

    /**
     * 启动一个协程，只拷贝仅有image的 livePhoto 资源
     */
    private fun movePictureOnlyLivePhoto() {
        // Returns early with an empty list or an existing job, so only one copy job ever runs.
        if (picOnlyFileMsgList.isEmpty()) {
            BackupLogger.d(TAG, "movePictureOnlyLivePhoto, no need start")
            return
        }
        if (movePicOnlyJob != null) {
            BackupLogger.d(TAG, "movePictureOnlyLivePhoto, already started")
            return
        }
        BackupLogger.d(TAG, "movePictureOnlyLivePhoto , count:${picOnlyFileMsgList.size}")
        // For each message, arg 0 is a path relative to livePhotoPath. The destination is the same
        // path with the livePhotoPath prefix swapped for internalRootDir, and both ends must stay
        // inside their roots after canonicalisation.
        movePicOnlyJob = scope.launch(Dispatchers.IO) {
            for (commandMessage in picOnlyFileMsgList) {
                commandMessage.args?.let {
                    if (it.isNotEmpty()) {
                        val srcFile = File(PathConstants.livePhotoPath, it[0])
                        val destFile = File(
                            srcFile.absolutePath.replace(PathConstants.livePhotoPath, PathConstants.internalRootDir)
                        )
                        // Checking both paths rejects names with ".." segments that would leave
                        // either root.
                        if (isInsideDir(PathConstants.livePhotoPath, srcFile) &&
                            isInsideDir(PathConstants.internalRootDir, destFile)
                        ) {
                            copyToPublicDir(srcFile, destFile)
                            BackupLogger.d(TAG, "movePictureOnlyLivePhoto $destFile")
                        } else {
                            BackupLogger.w(TAG, "movePictureOnlyLivePhoto, invalid path ${it[0]}")
                        }
                        // Each message counts as failed, as lacking video, and as one completed
                        // "32" file, whether or not its path was accepted.
                        livePhotoMergeFailCount.incrementAndGet()
                        getFileCompleteAtomicByType("32")?.incrementAndGet()
                        lackVideoLivePhotoCount.incrementAndGet()
                    }
                }
            }
            // Progress is reported once, after the whole list is processed, and the list is
            // cleared so later copies skip these items.
            checkUpdateProgress("32")
            picOnlyFileMsgList.clear()
        }
    }

    /**
     * The canonical path must start with the base plus a separator. The base itself or a sibling
     * such as base + "2" is rejected, and /a/b/../c against base /a/b resolves to /a/c, which also
     * fails. IOException yields false.
     */
    private fun isInsideDir(baseDir: String, file: File): Boolean {
        return try {
            val basePath = File(baseDir).canonicalPath
            file.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private val picMaxCount = AtomicInteger()
    private val picCompletedCount = AtomicInteger()
    private val vidMaxCount = AtomicInteger()
    private val vidCompletedCount = AtomicInteger()
    /**
     * Only "32" and "96" map to counters. Any other type gets null, so callers skip counting and
     * progress for it.
     */
    fun getFileCompleteAtomicByType(type: String): AtomicInteger? {
        return when {
            "32" == type -> picCompletedCount
            "96" == type -> vidCompletedCount
            else -> null
        }
    }

    fun getFileMaxAtomicByType(type: String): AtomicInteger? {
        return when {
            "32" == type -> picMaxCount
            "96" == type -> vidMaxCount
            else -> null
        }
    }

    /**
     * Replaces the maximum with the sent count in args[0] for the type in args[1], marks that type
     * received, and starts the picture-only copy for "32" if command 1095 arrived. The completion
     * check here reads only the done flags, which checkUpdateProgress sets.
     */
    private fun onHandleFileSendComplete(args: Array<String>?) {
        BackupLogger.d(TAG, "onHandleFileComplete ${args.contentToString()}")
        // Fewer than two args means nothing to apply, so the message is ignored.
        if (args == null || args.size < 2) {
            return
        }
        val fileCount = args[0].toInt()
        val fileType = args[1]
        try {
            getFileMaxAtomicByType(fileType)?.set(fileCount)
            typeReceiveCompleteMap[fileType] = true
            if (needMovePicOnlyFile && "32" == fileType) {
                movePictureOnlyLivePhoto()
            }
        } catch (e: NumberFormatException) {
            BackupLogger.w(TAG, "onHandleFileComplete NumberFormatException :${e.message}")
        }
        synchronized(lock) {
            if (isAllComplete()) {
                BackupLogger.i(TAG, "onHandleFileComplete Lock.notify()")
                lock.notifyAll()
            }
        }
    }

    override fun onContinue(bundle: Bundle?) {
        // do nothing
    }

    override fun onPause(bundle: Bundle?) {
        // do nothing
    }

    /**
     * The flag is set under the same lock onRestore waits on, so its loop sees the flag once
     * notifyAll wakes it.
     */
    override fun onCancel(bundle: Bundle?) {
        synchronized(lock) {
            isCancel = true
            lock.notifyAll()
        }
    }

    override fun onPreview(bundle: Bundle?): Bundle {
        return Bundle()
    }

    override fun onPrepare(bundle: Bundle?): Bundle {
        // The timeout is configured in seconds, so 30 becomes 30000 ms. Until this runs it stays
        // 0, and withTimeout(0) fails at once.
        val timeoutSeconds = MelsaRenFeatureConfig.getLivePhotoConfig().mergeTimeoutSec
        mergeLivePhotoTimeOut = timeoutSeconds * 1000L

        val params = bundle?.getBundle("params")
        if (params != null) {
            // Each selected type starts with both flags false, so isAllComplete stays false until
            // every one is reported done.
            fileSelectTypes = params.getStringArray("select_file_types")
            countInfoJsonStr = params.getString("select_file_count")
            fileSelectTypes?.forEach {
                typeRestoreCompleteMap[it] = false
                typeReceiveCompleteMap[it] = false
            }
            BackupLogger.d(
                TAG,
                "onPrepare mCountInfoJsonStr$countInfoJsonStr " + ", mergeTimeout param:$mergeLivePhotoTimeOut"
            )
        }

        val jsonToMsg = countInfoJsonStr
        if (!jsonToMsg.isNullOrEmpty()) {
            // The count JSON maps each type to ProgressData, and each selected type found there
            // takes its maxCount as the starting maximum.
            val map: HashMap<String, ProgressData?> = JsonUtils.fromJsonWithType(
                jsonToMsg,
                object : TypeToken<HashMap<String, ProgressData?>>() {}.type
            )
            fileSelectTypes?.forEach {
                val data = map[it]
                if (data != null) {
                    getFileMaxAtomicByType(it)?.set(data.maxCount)
                }
            }
        }
        return Bundle()
    }

    /**
     * Blocks the calling thread until every type is done or the restore is cancelled, then logs
     * the time spent.
     */
    override fun onRestore(bundle: Bundle?) {
        val jsonToMsg = countInfoJsonStr
        val selectTypes = fileSelectTypes
        BackupLogger.i(TAG, "onRestore,  json:$jsonToMsg  selectTypes:${selectTypes?.joinToString()}")
        val restoreStartTime = SystemClock.elapsedRealtime()

        // Reporting each selected type up front lets types with maximum 0 complete immediately.
        selectTypes?.forEach { reportEmptyType ->
            checkUpdateProgress(reportEmptyType)
        }

        synchronized(lock) {
            // The while loop rechecks both flags after every wakeup. Because the flags and
            // notifyAll are both handled under lock, a notify before wait is not lost.
            while (!isAllCompleted && !isCancel) {
                try {
                    lock.wait()
                } catch (ignored: InterruptedException) {
                }
            }
        }
        val allRestoreCost = SystemClock.elapsedRealtime() - restoreStartTime
        BackupLogger.i(TAG, "onRestore end, all timeCost:$allRestoreCost ms")
    }

    /**
     * Cancels the merge jobs and the scope, then returns 1 when every type is done and 2
     * otherwise. Statistics are uploaded on a background thread if any types were selected.
     */
    override fun onDestroy(bundle: Bundle?): Bundle {
        movePicOnlyJob = null
        mergeTaskList?.forEach {
            it.cancel()
        }
        mergeTaskList?.clear()
        scope.cancel()
        val responseBundle = Bundle()
        ProgressHelper.putBRResult(responseBundle, if (isAllComplete()) 1 else 2)
        val types = this.fileSelectTypes
        if (!types.isNullOrEmpty()) {
            TaskExecutorManager.runInBackground {
                uploadDcsMap()
            }
        }
        val cancel = this.isCancel
        BackupLogger.i(TAG, "onDestroy:$responseBundle isCancel:$cancel ")
        return responseBundle
    }

    /**
     * Merges one video part with its picture part and returns a result code. Every outcome except
     * a requeue counts one completed "32" file and drops its remaining-time entry. Unmerged
     * pictures are copied to the public directory, and progress is reported at the end.
     */
    suspend fun mergeLivePhotoFile(fileInfo: FileInfo, taskIndex: Int): Int {
        var result = RESULT_MERGE_SUCCESS
        var needCopyToPublicDir = false
        var livePhotoDst: File? = null
        var newPicPath = ""
        val lastModifyTime = fileInfo.getExtraInfo()?.get("last_modify_time")

        try {
            withTimeout(mergeLivePhotoTimeOut) {
                val videoByteFile = File(fileInfo.realFileSavePath)
                // The picture name is kept only if the picture lies under livePhotoPath and its
                // jpg-renamed target lies under internalRootDir. Otherwise it becomes "" and takes
                // the extra-null branch.
                val picFileName = fileInfo.getExtraInfo()?.get(EXTRA_LIVE_PICTURE_PART)?.takeIf {
                    isInsideDir(PathConstants.livePhotoPath, File(PathConstants.livePhotoPath, it)) &&
                        isInsideDir(PathConstants.internalRootDir, File(PathConstants.internalRootDir, it.replaceAfterLast(".", "jpg")))
                } ?: ""
                if (picFileName.isNotEmpty()) {
                    val picPartFile = File(PathConstants.livePhotoPath, picFileName)
                    if (picPartFile.exists()) {
                        newPicPath = picPartFile.absolutePath
                        if (MelsaRenMediaTypeList.isValidPictureType(picFileName)) {
                            // replaceAfterLast swaps the extension, so "DCIM/IMG_1.HEIC" becomes
                            // "DCIM/IMG_1.jpg". A name with no dot stays unchanged.
                            val filePath = picFileName.replaceAfterLast(".", "jpg")
                            livePhotoDst = File(PathConstants.internalRootDir, filePath)
                            val extTime = fileInfo.getExtraInfo()?.get("last_modify_time")
                            // last_modify_time is taken as seconds and is converted to
                            // milliseconds when applied below.
                            val fileCreateTime: Long? = extTime?.toLong()
                            FileUtils.createNewFileFast(livePhotoDst!!.absolutePath)
                            val mergeStartTime = SystemClock.elapsedRealtime()
                            // Success is the generator returning RESULT_MERGE_SUCCESS, which is 1.
                            // Any other value is recorded as the failure code.
                            result = generator!!.generate(
                                BackupRestoreApplication.getAppContext(),
                                picPartFile.absolutePath,
                                videoByteFile.absolutePath, livePhotoDst!!.absolutePath
                            )
                            if (result == RESULT_MERGE_SUCCESS) {
                                fileCreateTime?.let {
                                    livePhotoDst!!.setLastModified(TimeUnit.SECONDS.toMillis(it))
                                }
                                livePhotoMergeSuccessCount.incrementAndGet()
                                // 合并成功之后删除原始合成数据
                                picPartFile.delete()
                            } else {
                                // On failure the picture part is kept and copied out below.
                                needCopyToPublicDir = true
                            }
                            // 不管如何原始视频数据都直接删除
                            videoByteFile.delete()
                            getFileCompleteAtomicByType("32")?.incrementAndGet()
                            val mergeTimeConsumed = SystemClock.elapsedRealtime() - mergeStartTime
                            this@IOSFileRestorePlugin.mergeLivePhotoTotalTimeCost.addAndGet(mergeTimeConsumed)
                            BackupLogger.d(
                                TAG,
                                "mergeLivePhotoFile result:$result timeCost:$mergeTimeConsumed ms, picPart:$picPartFile videoPart:$videoByteFile outFile:$livePhotoDst"
                            )
                        } else {
                            // 此时 picFile 文件不可使用，后缀不对
                            BackupLogger.w(TAG, "mergeLivePhotoFile picRelativePath suffix is unrecognized :$picFileName")
                            needCopyToPublicDir = true
                            getFileCompleteAtomicByType("32")?.incrementAndGet()
                            result = RESULT_MERGE_PIC_SUFFIX_INVALID
                            mergeFailReasonBuilder.append("(unrecognized suffix:$picFileName)")
                        }
                        if (!lastModifyTime.isNullOrEmpty()) {
                            RemainTimeManager.removeRemainTimeByKey(lastModifyTime)
                        }
                    } else {
                        // A missing picture is queued again while "32" is still being received.
                        // That path leaves result at success, so it is neither counted nor failed,
                        // though progress is still reported.
                        if (typeReceiveCompleteMap["32"] != true) {
                            // 此时 image和 video 还可能没有收到完毕，可以放入到队列等待一下
                            this@IOSFileRestorePlugin.receiveLiveVideoChannel.send(fileInfo)
                            BackupLogger.w(TAG, "mergeLivePhotoFile，picPartFile not exist $picPartFile, add to queue")
                        } else {
                            // 此时图片已接收完毕，picFile不存在，删除视频资源
                            BackupLogger.e(TAG, "mergeLivePhotoFile, picFile not exist, del $videoByteFile")
                            // Once "32" has been fully received the picture will not arrive, so
                            // the video is deleted and the item counted as failed.
                            videoByteFile.delete()
                            getFileCompleteAtomicByType("32")?.incrementAndGet()
                            if (!lastModifyTime.isNullOrEmpty()) {
                                RemainTimeManager.removeRemainTimeByKey(lastModifyTime)
                            }
                            result = RESULT_MERGE_PIC_PART_NOT_EXIST
                        }
                    }
                } else {
                    // 此时实况照片消息的图片部分不存在，为图像消息
                    needCopyToPublicDir = true
                    getFileCompleteAtomicByType("32")?.incrementAndGet()
                    result = RESULT_MERGE_PIC_PART_EXTRA_NULL
                    if (!lastModifyTime.isNullOrEmpty()) {
                        RemainTimeManager.removeRemainTimeByKey(lastModifyTime)
                    }
                }
            }
        } catch (e: Throwable) {
            // The catch takes every Throwable, so a cancellation from the scope is recorded as
            // RESULT_MERGE_OTHER_EXCEPTION. Only the timeout gets its own code.
            if (e is TimeoutCancellationException) {
                result = RESULT_MERGE_TIMEOUT
            } else {
                result = RESULT_MERGE_OTHER_EXCEPTION
                if (mergeFailReasonBuilder.length < MERGE_FAIL_REASON_MAX_LENGTH) {
                    mergeFailReasonBuilder.append("($e)")
                }
            }
            needCopyToPublicDir = true
            getFileCompleteAtomicByType("32")?.incrementAndGet()
            if (!lastModifyTime.isNullOrEmpty()) {
                RemainTimeManager.removeRemainTimeByKey(lastModifyTime)
            }
            val printResPath = fileInfo.realFileSavePath
            BackupLogger.d(TAG, "mergeLivePhotoFile err:$e video:$printResPath, targetOut:$livePhotoDst")
        }
        // A failure appends its code and "#", for example "-103#". The picture is copied only when
        // the restore is not cancelled, the copy flag is set and the picture path is known. It
        // keeps its original extension and moves from under livePhotoPath to under
        // internalRootDir.
        if (result != RESULT_MERGE_SUCCESS) {
            livePhotoMergeFailCount.incrementAndGet()
            if (mergeFailReasonBuilder.length < MERGE_FAIL_REASON_MAX_LENGTH) {
                mergeFailReasonBuilder.append("$result#")
            }
            // 仍然需要移动走
            if (!isCancel && needCopyToPublicDir && newPicPath.isNotEmpty()) {
                val destFile = File(newPicPath.replace(PathConstants.livePhotoPath, PathConstants.internalRootDir))
                val srcFile = File(newPicPath)
                copyToPublicDir(srcFile, destFile)
            }
            BackupLogger.w(
                TAG,
                "mergeLivePhotoFile fail code:$result video:${fileInfo.realFileSavePath} targetOut:$livePhotoDst " +
                        "needCopyToPublicDir:$needCopyToPublicDir isCancel:$isCancel task:$taskIndex"
            )
        }
        checkUpdateProgress("32")
        return result
    }

    /**
     * An existing target of equal length is left as it is, while one of a different length is
     * rewritten. The source's modification time is copied onto a new target. The source is deleted
     * by default, even when the copy was skipped.
     */
    fun copyToPublicDir(srcPicPartFile: File, targetFile: File, deleteAfterCopy: Boolean = true) {
        if (targetFile.exists()) {
            if (targetFile.length() != srcPicPartFile.length()) {
                targetFile.delete()
                FileUtils.createNewFileFast(targetFile.absolutePath)
                FileUtils.copyFileWithNio(srcPicPartFile.absolutePath, targetFile.absolutePath)
                targetFile.setLastModified(srcPicPartFile.lastModified())
                BackupLogger.d(
                    TAG,
                    "copyToPublicDir srcLen:${srcPicPartFile.length()} targetLen:${targetFile.length()} overWrite: $targetFile"
                )
            }
        } else {
            FileUtils.createNewFileFast(targetFile.absolutePath)
            FileUtils.copyFileWithNio(srcPicPartFile.absolutePath, targetFile.absolutePath)
            targetFile.setLastModified(srcPicPartFile.lastModified())
            BackupLogger.d(TAG, "copyToPublicDir createNew $targetFile  ${srcPicPartFile.lastModified()}")
        }
        if (deleteAfterCopy) {
            srcPicPartFile.delete()
        }
    }

    /**
     * Builds the summary event. type_count_map lists each selected type with its maximum, for
     * example "32-10,96-5,". A type with no counter prints "null".
     */
    fun uploadDcsMap() {
        val map = HashMap<String, String>()
        val wholeTypeList = StringBuilder()
        fileSelectTypes?.forEach {
            wholeTypeList.append(it).append("-").append(getFileMaxAtomicByType(it)).append(",")
        }
        map["type_count_map"] = wholeTypeList.toString()
        map["paired_ios_app_version"] = VersionUtils.getPairedVersion()?.appVersionName ?: ""
        val isEnableLivePhotoFeature = FeatureConfig.hasFeature(LivePhotoFeature)
        map["enable_live_photo_feature"] = if (isEnableLivePhotoFeature) "1" else "0"
        // isAllComplete can set isAllCompleted here as a side effect.
        map["is_all_complete"] = if (isAllComplete()) "1" else "0"
        map["user_cancel"] = if (isCancel) "1" else "0"
        if (isEnableLivePhotoFeature) {
            map["live_photo_merge_success_count"] = livePhotoMergeSuccessCount.toString()
            map["live_photo_merge_fail_count"] = livePhotoMergeFailCount.toString()
            map["live_photo_lack_video_count"] = lackVideoLivePhotoCount.toString()
            map["live_photo_merge_total_time"] = mergeLivePhotoTotalTimeCost.toString()
            map["live_photo_merge_fail_reasons"] = mergeFailReasonBuilder.toString()
            if (hasMirrorPhoto) {
                map["hasMirrorPhoto"] = "1"
            } else {
                map["hasMirrorPhoto"] = "0"
            }
            // The reasons are cleared after reporting so a later upload does not repeat them.
            mergeFailReasonBuilder.clear()
        }
        if (startTime != 0L) {
            map["all_timecost"] = (SystemClock.elapsedRealtime() - startTime).toString()
        }
        DcsEventUtil.reportCommon(
            BackupRestoreApplication.getAppContext(),
            "event_ios_file_summary",
            map
        )
        BackupLogger.i(TAG, "uploadDcsMap $map")
    }

    companion object {
        const val TAG = "IOSFileRestorePlugin"
        const val DEBUG = false

        /**
         * The length limit for the failure-reason text, checked before each capped append.
         */
        const val MERGE_FAIL_REASON_MAX_LENGTH = 200

        /**
         * 合并 livephoto 的任务数
         */
        const val MERGE_TASK_COUNT = 4

        /** 合并成功 */
        const val RESULT_MERGE_SUCCESS = 1

        /** 实况图片部分资源不存在 */
        const val RESULT_MERGE_PIC_PART_NOT_EXIST = -103

        /** 实况图片部分文件后缀无法解析 */
        const val RESULT_MERGE_PIC_SUFFIX_INVALID = -102

        /** 实况照片对应的图片部分的消息额外数据为空 */
        const val RESULT_MERGE_PIC_PART_EXTRA_NULL = -101

        /** 超时，合并 livephoto 的超时时间 */
        const val RESULT_MERGE_TIMEOUT = -104

        /** 其他异常 */
        const val RESULT_MERGE_OTHER_EXCEPTION = -105

        const val EXTRA_LIVE_PICTURE_PART = "live_pic_part"

        /**
         * This is the extras key for the live-photo role. An absent or empty value marks a type
         * "32" file that is counted directly.
         */
        const val EXTRA_LIVE_PHOTO_TYPE = "live_p_type"

        const val TYPE_LIVE_PHOTO_PIC_PART = "97"

        /**
         * This is the live-photo role value for video parts, which are queued for merging instead
         * of counted.
         */
        const val TYPE_LIVE_PHOTO_VIDEO_PART = "98"
    }
}
