/*
 * Collects the state of one media scan: a MediaFileRecord per user, counters per media type, a
 * deque of MediaCacheRecord entries and a map of plugin sizes. Scanning code feeds it through
 * countMediaFile, enqueueEntity, enqueueCacheRecord and addSelectedMediaRecords. Readers ask for
 * totals either for one user or summed over every user in userRecordMap, and an unknown user id
 * falls back to the main user's record. The user map, type map and both queues are created lazily
 * on first access. reset empties them for reuse, while flush and finishQueue hand scan completion
 * and stream closing to the prepare queue.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.melsaren.file.scan.ScanResult
import com.oplus.melsaren.file.scan.entity.MediaCacheRecord
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import com.oplus.melsaren.file.scan.entity.MediaFileRecord
import brineto.strategy.BrineToAppStrategyManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.LazyThreadSafetyMode

class MediaFileScanResult : ScanResult {

    /**
     * Besides user 0, this record is also returned for any user id missing from userRecordMap, so
     * it can take in other users' data.
     */
    private val mainUserRecord: MediaFileRecord = MediaFileRecord()

    private val cloneUserRecord: MediaFileRecord = MediaFileRecord()

    /**
     * The map is built once, on first access, from the user ids MultiAppManagerCompat reports at
     * that moment. Users that appear later get no entry and fall back to the main record.
     */
    private val userRecordMap: ConcurrentHashMap<Int, MediaFileRecord> by lazy {
        createUserRecordMap()
    }

    // 0 is the main user, 999 the clone user; every other multi-app user gets its own record
    private fun createUserRecordMap(): ConcurrentHashMap<Int, MediaFileRecord> {
        return ConcurrentHashMap<Int, MediaFileRecord>().apply {
            put(0, mainUserRecord)
            put(999, cloneUserRecord)
            MultiAppManagerCompat.getInstance().getUserIds().forEach { userId ->
                if (userId != 999) {
                    // 999 is skipped in the loop so that its entry keeps pointing at the
                    // cloneUserRecord field, which reset and clearSelectedMediaRecords clear
                    // directly.
                    put(userId, MediaFileRecord())
                }
            }
        }
    }

    override var totalSize: Long = 0L

    /**
     * This queue receives entities from enqueueEntity; flush, finishQueue and reset all forward to
     * it.
     */
    private val prepareQueue: MediaQueueProcessor by lazy {
        createPrepareQueue()
    }

    private fun createPrepareQueue(): MediaQueueProcessor {
        return MediaQueueProcessor()
    }

    private val mediaCacheQueue by lazy { createMediaCacheQueue() }

    /** The scanned media records waiting to be packed into tar files. */
    val records: ConcurrentLinkedDeque<MediaCacheRecord>
        get() = mediaCacheQueue

    private fun createMediaCacheQueue(): java.util.concurrent.ConcurrentLinkedDeque<MediaCacheRecord> {
        return ConcurrentLinkedDeque<MediaCacheRecord>()
    }

    /**
     * Lazy initialisation is synchronized so that concurrent first callers of countMediaFile share
     * one map. After creation the HashMap only has its values read, and the counters are changed
     * with addAndGet.
     */
    private val typeRecordMap by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createTypeRecordMap() }

    // Keys are the media types: 32 image, 64 audio, 96 video, 128 document
    private fun createTypeRecordMap(): HashMap<Int, MediaTypeCounter> {
        return hashMapOf(32 to MediaTypeCounter(), 64 to MediaTypeCounter(), 96 to MediaTypeCounter(), 128 to MediaTypeCounter())
    }

    /**
     * This is a plain mutable map that callers can replace; reset clears whichever map is current
     * at that time.
     */
    var pluginSizeMap: MutableMap<String, Long> = mutableMapOf()

    fun getMediaFileRecord(userId: Int): MediaFileRecord {
        // Example: userId 10 absent from the map logs a warning and returns mainUserRecord, so
        // reads and writes for that user land in the main user's record.
        return userRecordMap[userId] ?: run {
            BackupLogger.warn(TAG, "getMediaFileRecord: userId=$userId not found in map")
            mainUserRecord
        }
    }

    fun getTotalAppFolderSize(subFolder: String?): Long {
        var totalAppSize = 0L
        // A null folder gives 0; otherwise the size for that folder is summed over every user
        // record in the map.
        if (subFolder != null) {
            userRecordMap.values.forEach { record ->
                totalAppSize += record.getAllMediaSizeInAppFolder(subFolder)
            }
        }
        return totalAppSize
    }

    /**
     * Two counter groups are updated, and they can differ. The realMediaType group gets its
     * per-root-dir counter, plus hideFileCount for hidden files. The mediaType group gets its
     * per-source counter. Types other than the four map keys are skipped silently in either step.
     */
    fun countMediaFile(mediaFileEntity: MediaFileEntity, dataSource: Int, count: Int = 1) {
        typeRecordMap[mediaFileEntity.realMediaType]?.apply {
            getCounter(mediaFileEntity.rootDir, mediaFileEntity.isHideFile).addAndGet(count)
            if (mediaFileEntity.isHideFile) {
                hideFileCount.addAndGet(count)
            }
        }

        typeRecordMap[mediaFileEntity.mediaType]?.apply {
            // Example: mediaType 96 with dataSource 1 and count 1 adds 1 to that counter's
            // prepareTarCacheCount, and also to mediaSrcFileCount if isMediaSrc(). Source 0 feeds
            // memoryCacheCount and source 2 feeds localTempFileCacheCount. Any other source only
            // logs, but the realMediaType counters above have already been incremented.
            when (dataSource) {
                0 -> {
                    if (mediaFileEntity.isMediaSrc()) {
                        mediaSrcFileCount.addAndGet(count)
                    }
                    memoryCacheCount.addAndGet(count)
                }

                1 -> {
                    if (mediaFileEntity.isMediaSrc()) {
                        mediaSrcFileCount.addAndGet(count)
                    }
                    prepareTarCacheCount.addAndGet(count)
                }

                2 -> {
                    if (mediaFileEntity.isMediaSrc()) {
                        mediaSrcFileCount.addAndGet(count)
                    }
                    localTempFileCacheCount.addAndGet(count)
                }

                else -> BackupLogger.warn(TAG, "recordMediaFileCount skip MediaFileEntity: $mediaFileEntity , dest:$dataSource")
            }
        }
    }

    @SuppressLint("NewApi")
    fun reset() {
        // With multi-clone enabled every user record is cleared; otherwise only the main and
        // clone user records are, along with the type counters and queues.
        if (BrineToAppStrategyManager.isBrineToAppConfigEnabled()) {
            // Reading userRecordMap here builds the map if no earlier call did.
            BackupLogger.debug(TAG, "reset: clearing ${userRecordMap.size} users in multi-user map")
            userRecordMap.values.forEach { it.clear() }   // 清除所有用户的记录
        } else {
            mainUserRecord.clear()
            cloneUserRecord.clear()
        }
        // Each queued record has its own clear() called before the deque is emptied, so the
        // records are cleared and not just dropped.
        mediaCacheQueue.forEach {
            it.clear()
        }
        mediaCacheQueue.clear()

        typeRecordMap.values.forEach {
            it.reset()
        }

        prepareQueue.reset(true)
        pluginSizeMap.clear()
    }

    /**
     * This only tells the prepare queue that scanning ended; records, counters and the cache deque
     * are left as they are.
     */
    fun flush() {
        prepareQueue.onScanFinished()
    }

    /**
     * Gives a one-line form of the four type counters; toString gives the multi-line form plus
     * user and queue details.
     */
    fun getMediaTypeSummary(): String {
        val imageFileTotalRecord = typeRecordMap[32]
        val audioFileTotalRecord = typeRecordMap[64]
        val videoFileTotalRecord = typeRecordMap[96]
        val docFileTotalRecord = typeRecordMap[128]
        return "{PicFileTotalRecord :$imageFileTotalRecord|AudioFileTotalRecord :$audioFileTotalRecord|VideoFileTotalRecord :$videoFileTotalRecord|DocFileTotalRecord :$docFileTotalRecord}"
    }

    /**
     * Only the main and clone user records are printed, not other users in userRecordMap. Every
     * queued cache record is appended, so the output grows with the deque.
     */
    override fun toString(): String {
        val imageFileTotalRecord = typeRecordMap[32]
        val audioFileTotalRecord = typeRecordMap[64]
        val videoFileTotalRecord = typeRecordMap[96]
        val docFileTotalRecord = typeRecordMap[128]
        val fileRecordInMainUser = this.mainUserRecord
        val appFileRecordInCloneUser = this.cloneUserRecord
        val stringBuilder = StringBuilder()
        mediaCacheQueue.forEach {
            stringBuilder.appendLine(it.toString())
        }
        return """MediaFileScanResult(
            |MediaFileTotalCount  Distribution ----------------------: 
            |PicFileTotalRecord :$imageFileTotalRecord
            |AudioFileTotalRecord :$audioFileTotalRecord
            |VideoFileTotalRecord :$videoFileTotalRecord
            |DocFileTotalRecord :$docFileTotalRecord
            |MediaFileRecordInMainUser ----------------------:
            |$fileRecordInMainUser, 
            |MediaFileRecordInCloneAppUser ------------------:
            |$appFileRecordInCloneUser,
            |PrepareTarQueue           ----------------------: 
            |$stringBuilder)""".trimMargin()
    }

    /**
     * Entities go to the prepare queue, not to mediaCacheQueue; the two queues are separate.
     */
    fun enqueueEntity(entity: MediaFileEntity) {
        prepareQueue.addMediaTypeEntry(entity)
    }

    /**
     * An unknown plugin id gives 0 instead of null.
     */
    fun getPluginSize(pluginId: String): Long {
        return pluginSizeMap[pluginId] ?: 0
    }

    /**
     * A null or non-numeric mediaType becomes a null type through toIntOrNull before the path is
     * built.
     */
    fun getMediaFilePath(mediaType: String?, userId: Int): String? {
        return MediaQueueProcessor.buildMediaTypeTmpPath(mediaType?.toIntOrNull(), userId)
    }

    /**
     * Unlike getMediaFilePath, a non-numeric dirName throws NumberFormatException from toInt; only
     * a null dirName turns into a null type.
     */
    fun getTotalPath(dirName: String?, userId: Int): String? {
        return MediaQueueProcessor.buildMediaTypeTmpPath(dirName?.toInt(), userId)
    }

    /**
     * A null dirName gives 0; otherwise the per-user counts are summed over all users in the map.
     * getMediaSize and getSelectedMediaCount follow the same pattern.
     */
    fun getMediaCount(dirName: String?): Int {
        var count = 0
        dirName?.let {
            userRecordMap.values.forEach { record ->
                count += record.getMediaCount(dirName)
            }
        }
        return count
    }

    fun getMediaSize(dirName: String?): Long {
        var size = 0L
        dirName?.let {
            userRecordMap.values.forEach { record ->
                size += record.getMediaSize(dirName)
            }
        }
        return size
    }

    /**
     * The user record is looked up first, so an unknown user id logs its fallback warning even if
     * mediaType then fails to parse. A non-numeric mediaType logs and returns without storing
     * anything. A numeric type is passed on without the four-type check that getMediaCacheByType
     * applies.
     */
    fun addSelectedMediaRecords(userId: Int, mediaType: String, mediaPath: String, mediaRecord: MediaCacheRecord?) {
        val record = getMediaFileRecord(userId)
        val type = try {
            mediaType.toInt()
        } catch (e: NumberFormatException) {
            BackupLogger.warn(TAG, "addSelectedMediaRecords NumberFormatException :${e.message}")
            return
        }
        BackupLogger.debugObject(TAG, "addSelectedMediaRecords mediaType = $mediaType; path = $mediaPath")
        record.updateSelectedMediaCache(type, mediaPath, mediaRecord)
    }

    /**
     * offer on an unbounded ConcurrentLinkedDeque appends at the tail and returns true.
     */
    fun enqueueCacheRecord(mediaRecord: MediaCacheRecord): Boolean {
        return mediaCacheQueue.offer(mediaRecord)
    }

    fun clearSelectedMediaRecords() {
        // Like reset, only main and clone selections are cleared when multi-clone is disabled.
        if (BrineToAppStrategyManager.isBrineToAppConfigEnabled()) {
            BackupLogger.debug(TAG, "clearSelectedMediaRecords: clearing ${userRecordMap.size} users")
            userRecordMap.values.forEach { it.clearSelectedMediaRecords() }
        } else {
            mainUserRecord.clearSelectedMediaRecords()
            cloneUserRecord.clearSelectedMediaRecords()
        }
    }


    /**
     * This returns the live deque, the same object as records, so changes a caller makes show up
     * in this result.
     */
    fun getPendingCacheQueue(): java.util.concurrent.ConcurrentLinkedDeque<MediaCacheRecord> {
        return mediaCacheQueue
    }

    /**
     * Closes the prepare queue's file streams; this is separate from flush, which reports the end
     * of the scan.
     */
    fun finishQueue() {
        this.prepareQueue.closeAllFileStreams()
    }

    /**
     * Returns null for a non-numeric type or for any type other than 32, 64, 96 or 128. Example:
     * "48" gives null, while "32" gives that user's cache for type 32, with an unknown user
     * falling back to the main record.
     */
    fun getMediaCacheByType(
        mediaType: String,
        userId: Int
    ): Map<String, MediaCacheRecord>? {
        var sendFileCache: ConcurrentHashMap<String, MediaCacheRecord>? = null
        try {
            val type = mediaType.toInt()
            if (type == 32 || type == 64 || type == 96 || type == 128) {
                sendFileCache = getMediaFileRecord(userId).getMediaCache(type)
            }
        } catch (e: NumberFormatException) {
            BackupLogger.warn(TAG, "getSendFileCacheByType NumberFormatException :${e.message}")
        }
        return sendFileCache
    }

    /**
     * Uses the same parsing, type check and null cases as getMediaCacheByType, but reads the
     * user's selected-media cache instead.
     */
    fun getSelectedMediaCacheByType(
        mediaType: String,
        userId: Int
    ): Map<String, MediaCacheRecord>? {
        var sendFileCache: ConcurrentHashMap<String, MediaCacheRecord>? = null
        try {
            val type = mediaType.toInt()
            if (type == 32 || type == 64 || type == 96 || type == 128) {
                sendFileCache = getMediaFileRecord(userId).getSelectedMediaCache(type)
            }
        } catch (e: NumberFormatException) {
            BackupLogger.warn(TAG, "getSendFileCacheByType NumberFormatException :${e.message}")
        }
        return sendFileCache
    }

    fun getSelectedMediaCount(dirName: String?): Int {
        var count = 0
        dirName?.let {
            userRecordMap.values.forEach { record ->
                count += record.getSelectedMediaCount(dirName)
            }
        }
        return count
    }

    /**
     * Reads one user's folder total, with the main-record fallback, whereas getTotalAppFolderSize
     * sums it over all users.
     */
    fun getMediaSizeInAppFolder(dirName: String?, userId: Int): Long {
        var size = 0L
        dirName?.let {
            size = getMediaFileRecord(userId).getAllMediaSizeInAppFolder(dirName)
        }
        return size
    }

    /**
     * Both names are needed; if either is null the result is 0. Otherwise the per-package folder
     * size is summed over every user in the map.
     */
    fun getMediaSizeInAppFolderAllUsers(dirName: String?, packageName: String?): Long {
        var size = 0L
        if (packageName != null && dirName != null) {
            userRecordMap.values.forEach { record ->
                size += record.getMediaSizeInAppFolder(packageName, dirName)
            }
        }
        return size
    }

    companion object {
        const val TAG = "MediaFileScanResult"
    }
}
