/*
 * Consumes scanned file entities from a channel with eight parallel coroutines, classifies each
 * one by media type, and routes valid media files into per-type tar batches, a per-owner in-memory
 * cache, or a file-backed queue. produce calls prepare first to reset TarFileTaskManager and the
 * batches, then waits for the consumers and a size lookup, then pushes unfinished batches back
 * through the cache path. All writes to the queue in scanResult run on one dedicated writer
 * thread. Shared state is the usingFileCache flag, the four type batches (each guarded by its own
 * lock), and atomic counters of enqueued batches and their total size.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.file.scan.FileProducer
import com.oplus.melsaren.file.scan.ScanTimeLogger
import com.oplus.melsaren.file.scan.entity.MediaCacheRecord
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import app.untar.TarFileTaskManager
import app.AppContextHolder
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class FileConsumerImpl(
    private val context: Context = AppContextHolder.appContext,
    private val scanResult: MediaFileScanResult = MediaFileScanResult()
) : FileProducer<ReceiveChannel<MediaFileEntity>, MediaFileScanResult> {

    companion object {
        const val LOG_TAG = "FileConsumerImpl"

        const val DEFAULT_LIMIT = 10000 // 默认上限1万

        const val CONSUMER_COUNT = 8 // 消费协程数量
    }

    /**
     * Volatile so that consumer coroutines on other threads see the switch to file caching without
     * taking cacheLock. Once set, it stays true until prepare clears it.
     */
    @Volatile
    private var usingFileCache: Boolean = false

    /**
     * Byte budget for tar batches, read from TarFileTaskManager in prepare. New items join batches
     * only while prepareTarSize is at or below this value.
     */
    private var prepareMaxSize: Long = 0

    private val pictureLock = Any()

    private val audioLock = Any()

    private val videoLock = Any()

    private val docLock = Any()

    private val cacheLock = Any()

    private var pictureRecord = MediaCacheRecord(32)

    private var audioRecord = MediaCacheRecord(64)

    private var videoRecord = MediaCacheRecord(96)

    private var docRecord = MediaCacheRecord(128)

    /**
     * Number of batches handed to scanResult since the last reset. It is capped at 25 by
     * tryAddToPrepareTar.
     */
    private val prepareTarCount = AtomicInteger(0)

    private val prepareTarSize = AtomicLong(0)


    // 多媒体文件缓存上限
    private var cacheCountThreshold = DEFAULT_LIMIT

    /**
     * Exposes cacheCountThreshold, the per-owner item count at which all later media go to the
     * file-backed queue.
     */
    var prepareThreshold: Int
        get() = cacheCountThreshold
        set(value) {
            cacheCountThreshold = value
        }

    /**
     * Resets the tar manager and batches as well as the results, so the instance can be reused by
     * a later produce call.
     */
    override fun close() {
        prepare()
        scanResult.reset()
    }

    private fun addAppFilePath(entity: MediaFileEntity, scope: CoroutineScope, writerDispatcher: CoroutineDispatcher) {
        if (entity.isAppPath()) {
            scope.launch(writerDispatcher) {
                scanResult.enqueueEntity(entity)
            }
        }
    }

    /**
     * An entity the tar path accepts is counted under category 1. Any other valid media falls
     * through to the memory or file cache.
     */
    private fun addValidMediaFile(entity: MediaFileEntity, scope: CoroutineScope, writerDispatcher: CoroutineDispatcher) {
        if (entity.isValidMediaRecord()) {
            if (tryAddToTarCache(entity)) {
                scanResult.countMediaFile(entity, 1)
            } else {
                addMediaFileToMemCacheOrFileCache(entity, scope, writerDispatcher)
            }
        }
    }

    private fun addMediaFileToMemCacheOrFileCache(
        fileEntity: MediaFileEntity,
        scope: CoroutineScope,
        writerDispatcher: CoroutineDispatcher
    ) {
        var useFileCache = false
        val path = fileEntity.path
        val type = fileEntity.mediaType
        val owner = fileEntity.owner
        val record = scanResult.getMediaFileRecord(owner)
        // The count is read per owner, but the flag is shared. For example, with a threshold of
        // 10000, the first owner whose record reaches 10000 cached items switches every owner to
        // the file queue.
        if (usingFileCache) {
            useFileCache = true
        } else {
            // 判断是否达到上限
            val cacheTotalCount = record.getMAllCacheTotalCount().get()
            // The count is read before the lock, so the lock only serializes flipping the flag and
            // makes sure the log line is written once.
            synchronized(cacheLock) {
                if (cacheTotalCount >= cacheCountThreshold) {
                    if (!usingFileCache) {
                        usingFileCache = true
                        BackupLogger.d(LOG_TAG, "addFilePath use cache to file, now size is : $cacheTotalCount")
                    }
                    useFileCache = true
                }
            }
        }
        // This branch counts under category 2 and queues the entity on the single writer thread,
        // skipping the in-memory cache entirely.
        if (useFileCache) {
            scanResult.countMediaFile(fileEntity, 2)
            scope.launch(writerDispatcher) {
                scanResult.enqueueEntity(fileEntity)
            }
            return
        }

        // Entities that are not valid media records are logged and dropped here, so they are
        // neither counted nor cached.
        if (fileEntity.isValidMediaRecord()) {
            scanResult.countMediaFile(fileEntity, 0)
            val userRootPath = MelsaRenMiscUtils.getUserRootPath(context, File(path), owner)
            val cache = record.getMediaCache(fileEntity, userRootPath)
            cache.appendEntity(fileEntity)
            record.mAllCacheTotalCount.incrementAndGet()
        } else {
            BackupLogger.d(LOG_TAG, "type:$type, path:$path  is not the target")
        }
    }

    private fun tryAddToPrepareTar(record: MediaCacheRecord, fileEntity: MediaFileEntity): Boolean {
        // The entity is appended whether or not the batch is then handed off. If the batch is not
        // ready, or 25 batches are already queued, it stays in the current record until
        // flushLeftFiles.
        record.appendEntity(fileEntity, true)
        if (record.isReady() && prepareTarCount.get() < 25) {
            scanResult.enqueueCacheRecord(record)
            prepareTarCount.incrementAndGet()
            prepareTarSize.addAndGet(record.size)
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.d(LOG_TAG, "addToTarList: $record , mIndexPrepareTar = $ mIndexPrepareTar")
            }
            return true
        }
        return false
    }


    private fun recordEntity(fileEntity: MediaFileEntity) {
        val record = scanResult.getMediaFileRecord(fileEntity.owner)
        if (fileEntity.isValidMediaRecord()) {
            record.addMediaEntity(fileEntity)
        }
        if (fileEntity.isAppPath()) {
            record.addAppRecord(fileEntity)
        }
    }

    /**
     * Order matters here. Type resolution may reject the entity outright, and recording must use
     * the updated type before the entity is routed to a cache.
     */
    fun processEntity(entity: MediaFileEntity, parentScope: CoroutineScope, writerDispatcher: CoroutineDispatcher) {
        if (!updateEntityType(entity)) {
            return
        }
        recordEntity(entity)
        addValidMediaFile(entity, parentScope, writerDispatcher)
    }

    private fun clearPrepareTarQueue() {
        BackupLogger.w(LOG_TAG, "clearPrepareTarQueue")
        pictureRecord.clear()
        audioRecord.clear()
        videoRecord.clear()
        docRecord.clear()
        prepareTarCount.set(0)
        prepareTarSize.set(0)
    }

    override suspend fun produce(flowScope: CoroutineScope, channel: ReceiveChannel<MediaFileEntity>): MediaFileScanResult {
        BackupLogger.d(LOG_TAG, "File consume start")
        prepare()
        val startTime = SystemClock.elapsedRealtime()
        // A single-thread pool, so every enqueue and the final flush run one at a time on the same
        // thread.
        val threadPool = Executors.newFixedThreadPool( 1) { runnable -> createThread(runnable) }
        val writerDispatcher = threadPool.asCoroutineDispatcher()
        // use closes the dispatcher after job.join. The writer coroutines are children of job, so
        // they all finish before the pool shuts down.
        writerDispatcher.use {
            try {
                scanResult.reset()
                val job = flowScope.launch {
                    // coroutineScope waits for all consumers to drain the closed channel, and for
                    // the 1040 size lookup, before leftover batches are flushed. This means the
                    // batch contents are final by then.
                    coroutineScope {
                        repeat(CONSUMER_COUNT) {
                            launch {
                                for (item in channel) {
                                    processEntity(item, this, writerDispatcher)
                                }
                            }.invokeOnCompletion { exception ->
                                BackupLogger.d(LOG_TAG, "$this end exception: $exception")
                            }
                        }
                        launch {
                            recordCategory1040Size()
                        }
                    }
                    flushLeftFiles(this, writerDispatcher)
                }
                job.join()
                ScanTimeLogger.logTimeCost(LOG_TAG, "File consume all job end",
                    SystemClock.elapsedRealtime() - startTime)
            } finally {
                BackupLogger.d(LOG_TAG, "finally close resource")
                // Runs even when the job fails or is cancelled, so the result queue is always
                // finished.
                scanResult.finishQueue()
            }
        }
        return scanResult
    }

    /**
     * For media-source entities, the type comes from the path lookup. Type 32 is kept only if the
     * entity already has a nonzero mediaType, while types 64, 96 and 128 are always kept. Any
     * other type returns false and the entity is skipped. For other entities, the type is looked
     * up only when mediaType is -1; otherwise 0 is passed to update. The package from
     * SuperAppHelper is used only for media-source entities.
     */
    fun updateEntityType(fileEntity: MediaFileEntity) : Boolean {
        var type = 0
        val mediaSrc = fileEntity.isMediaSrc()
        val packageName = if (mediaSrc) {
            val path = fileEntity.path
            val appPackage = SuperAppHelper.findPackageForPath(path, fileEntity.owner)
            type = RomUpdateListManager.getMediaType(context, path)
            // 只保留已有媒体类型的图片以及视频、音频、文档路径
            val typeValid = type == 32 && fileEntity.mediaType != 0
            val unNeedFilter = type == 96 || type == 64 || type == 128
            if (!typeValid && !unNeedFilter) {
                return false
            }
            appPackage
        } else {
            if (fileEntity.mediaType == -1) {
                type = RomUpdateListManager.getMediaType(context, fileEntity.path)
            }
            null
        }
        fileEntity.update(type, packageName ?: fileEntity.packageName)
        return true
    }

    @SuppressLint("NewApi")
    private fun prepare() {
        val instance = TarFileTaskManager.getManager()
        prepareMaxSize = instance.getPrepareMaxSize()
        BackupLogger.d(LOG_TAG, "prepare  prepareMaxSize : " + instance.getPrepareMaxSize() + ", tarFileThreshold:" + instance.tarFileLength + " ")
        usingFileCache = false
        // Each prepared task's file lists are cleared before the task list itself is dropped.
        val iterator = instance.preparedTasks.iterator()
        while (iterator.hasNext()) {
            iterator.next().let {
                it.files.clear()
                it.pendingFiles.clear()
            }
        }
        instance.preparedTasks.clear()
        instance.clearPrepareTarFiles()
        instance.clearCurrentSize()
        clearPrepareTarQueue()
    }

    @SuppressLint("NewApi")
    fun flushLeftFiles(parentScope: CoroutineScope, writerDispatcher: ExecutorCoroutineDispatcher) {
        // Leftover entities from unfinished batches are rerouted to the memory or file cache. The
        // countMediaFile call passes -1 under category 1, where the earlier call when the entity
        // entered the batch used the default.
        val tarList = pictureRecord.mRecords + audioRecord.mRecords + videoRecord.mRecords + docRecord.mRecords
        tarList.forEach { item ->
            scanResult.countMediaFile(item, 1, -1)
            addMediaFileToMemCacheOrFileCache(item, parentScope, writerDispatcher)
        }

        BackupLogger.d(LOG_TAG, "refreshLeftFile: picture = " + pictureRecord.count +
                " audio = " + audioRecord.count + " video = " + videoRecord.count +
                " doc = " + docRecord.count + " total size = " + scanResult.records.size)
        pictureRecord.clear()
        audioRecord.clear()
        videoRecord.clear()
        docRecord.clear()

        // Launched after the rerouted entities' writes on the same single-thread dispatcher, so
        // the flush is queued behind them.
        parentScope.launch(writerDispatcher) {
            scanResult.flush()
        }
    }

    /**
     * Runs alongside the consumers and stores the size loaded by SoundRecordSizeLoader under the
     * key "1040".
     */
    fun recordCategory1040Size() {
        val item1040 = SoundRecordSizeLoader().loadSize("1040", context.contentResolver)
        scanResult.pluginSizeMap.put("1040", item1040)
    }

    private fun tryAddToTarCache(item: MediaFileEntity): Boolean {
        // Entities flagged as not needing tar preparation go straight to the memory or file cache
        // path.
        if (item.isNoNeedPrepareTar()) {
            return false
        }
        // The budget is checked before appending, so one ready batch can push the total past it.
        // For example, with a budget of 100 and a current size of 90, a batch of size 50 brings
        // the total to 140, and later items are then refused.
        if (prepareTarSize.get() <= prepareMaxSize) {
            // Returns true for types 32, 64, 96 and 128 even when the batch was not handed off,
            // because the entity is still held in that batch.
            when (item.mediaType) {
                32 -> {
                    synchronized(pictureLock) {
                        if (tryAddToPrepareTar(pictureRecord, item)) {
                            // The handed-off record now sits in the queue of scanResult, so a
                            // fresh record replaces it under the same lock.
                            pictureRecord = MediaCacheRecord(32)
                        }
                    }
                }
                64 -> {
                    synchronized(audioLock) {
                        if (tryAddToPrepareTar(audioRecord, item)) {
                            audioRecord = MediaCacheRecord(64)
                        }
                    }
                }
                96 -> {
                    synchronized(videoLock) {
                        if (tryAddToPrepareTar(videoRecord, item)) {
                            videoRecord = MediaCacheRecord(96)
                        }
                    }
                }
                128 -> {
                    synchronized(docLock) {
                        if (tryAddToPrepareTar(docRecord, item)) {
                            docRecord = MediaCacheRecord(128)
                        }
                    }
                }
                else -> {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Gives the writer thread a fixed name.
     */
    private fun createThread(runnable: Runnable): Thread {
        return Thread(runnable, "FileConsumerImpl Task")
    }

}
