/*
 * Tallies scanned media files by type, both overall and per package name, and keeps two caches of
 * MediaCacheRecord objects grouped by media type and then by directory: one filled while scanning
 * and one for selections. For each entity, a scan calls addMediaEntity for the overall totals and
 * addAppRecord for the per-package totals, and the getters read those totals back.
 * getMediaCache(entity, targetDir) finds or creates scan records. updateSelectedMediaCache fills
 * the selection cache, whose counts getSelectedMediaCount adds up. clear resets all of this, while
 * clearSelectedMediaRecords empties only the selection cache. Each SparseArray cache is locked on
 * itself, and each per-package map is locked on itself only while a new key is inserted.
 */
package com.oplus.melsaren.file.scan.entity

import android.util.SparseArray
import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class MediaFileRecord {

    /**
     * Overall totals per bucket, changed only by addMediaEntity and clearSize; the atomics let
     * several threads add at once without a lock.
     */
    private val mPictureSize = AtomicLong()
    private val mAudioSize = AtomicLong()
    private val mVideoSize = AtomicLong()
    private val mDocumentSize = AtomicLong()
    private val mOtherSize = AtomicLong()

    private val mPictureCount = AtomicInteger()
    private val mAudioCount = AtomicInteger()
    private val mVideoCount = AtomicInteger()
    private val mDocumentCount = AtomicInteger()
    private val mOtherCount = AtomicInteger()
    /**
     * Public and also handed out by getMAllCacheTotalCount; inside this class only clear touches
     * it, setting it back to 0.
     */
    val mAllCacheTotalCount = AtomicInteger(0)

    /**
     * Per-package sizes keyed by package name, filled only by addAppRecord through getAtomicLong;
     * an entry appears on first use and is dropped only by clearSize.
     */
    private val mAppPictureSize = HashMap<String, AtomicLong>()
    private val mAppAudioSize = HashMap<String, AtomicLong>()
    private val mAppVideoSize = HashMap<String, AtomicLong>()
    private val mAppDocumentSize = HashMap<String, AtomicLong>()
    private val mAppOtherSize = HashMap<String, AtomicLong>()

    /**
     * Per-package counts with the same life cycle, filled through getAtomicInteger and dropped by
     * clearCount.
     */
    private val mAppPictureCount = HashMap<String, AtomicInteger>()
    private val mAppAudioCount = HashMap<String, AtomicInteger>()
    private val mAppVideoCount = HashMap<String, AtomicInteger>()
    private val mAppDocumentCount = HashMap<String, AtomicInteger>()
    private val mAppOtherCount = HashMap<String, AtomicInteger>()

    /**
     * Outer key is the media type int, inner key the target directory; each SparseArray is guarded
     * by synchronizing on itself.
     */
    private val mMediaCache = SparseArray<ConcurrentHashMap<String, MediaCacheRecord>>()
    private val mSelectedMediaCache = SparseArray<ConcurrentHashMap<String, MediaCacheRecord>>()

    /**
     * After this runs, per-package count lookups return null, so the getters report 0 until
     * addAppRecord creates the entry again.
     */
    private fun clearCount() {
        mPictureCount.set(0)
        mAudioCount.set(0)
        mVideoCount.set(0)
        mDocumentCount.set(0)
        mOtherCount.set(0)
        mAppPictureCount.clear()
        mAppAudioCount.clear()
        mAppVideoCount.clear()
        mAppDocumentCount.clear()
        mAppOtherCount.clear()
    }

    private fun clearSize() {
        mPictureSize.set(0L)
        mAudioSize.set(0L)
        mVideoSize.set(0L)
        mDocumentSize.set(0L)
        mOtherSize.set(0L)
        mAppPictureSize.clear()
        mAppAudioSize.clear()
        mAppVideoSize.clear()
        mAppDocumentSize.clear()
        mAppOtherSize.clear()
    }

    /**
     * Returns the counter for key, creating it at 0 when it is missing. The first lookup skips the
     * lock when the entry already exists. The second lookup inside the lock means two threads that
     * both missed end up sharing one counter, instead of each putting its own and one overwriting
     * the other.
     */
    private fun getAtomicInteger(
        key: String,
        count: HashMap<String, AtomicInteger>
    ): AtomicInteger {
        count[key]?.apply {
            return this
        }
        synchronized(count) {
            count[key]?.apply { return this }
            return AtomicInteger(0).also { atomicCounter ->
                count[key] = atomicCounter
            }
        }
    }

    /**
     * Same two-step get-or-create as getAtomicInteger, for the per-package size maps.
     */
    private fun getAtomicLong(
        key: String,
        count: HashMap<String, AtomicLong>
    ): AtomicLong {
        count[key]?.apply {
            return this
        }
        synchronized(count) {
            count[key]?.apply { return this }
            return AtomicLong(0L).also { atomicCounter ->
                count[key] = atomicCounter
            }
        }
    }

    /**
     * Updates only the overall totals, not the per-package maps; callers that want both kinds of
     * tally call addAppRecord as well. Example: an entity of type 32 with size 2048 adds 1 to the
     * picture count and 2048 to the picture size.
     */
    fun addMediaEntity(entity: MediaFileEntity) {
        // Media types: 32 picture, 64 audio, 96 video, 128 document, anything else counts as other
        when (entity.mediaType) {
            32 -> {
                mPictureCount.getAndIncrement()
                mPictureSize.addAndGet(entity.size)
            }

            64 -> {
                mAudioCount.getAndIncrement()
                mAudioSize.addAndGet(entity.size)
            }

            96 -> {
                mVideoCount.getAndIncrement()
                mVideoSize.addAndGet(entity.size)
            }

            128 -> {
                mDocumentCount.getAndIncrement()
                mDocumentSize.addAndGet(entity.size)
            }

            else -> {
                mOtherCount.getAndIncrement()
                mOtherSize.addAndGet(entity.size)
            }
        }
    }

    /**
     * An entity with a null packageName is skipped entirely. Example: two type-64 entities for
     * package "a" with sizes 100 and 300 leave the audio count for "a" at 2 and its size at 400.
     */
    fun addAppRecord(entity: MediaFileEntity) {
        val packageName = entity.packageName
        if (packageName != null) {
            when (entity.mediaType) {
                32 -> {
                    getAtomicInteger(packageName, mAppPictureCount).incrementAndGet()
                    getAtomicLong(packageName, mAppPictureSize).addAndGet(entity.size)
                }

                64 -> {
                    getAtomicInteger(packageName, mAppAudioCount).incrementAndGet()
                    getAtomicLong(packageName, mAppAudioSize).addAndGet(entity.size)
                }

                96 -> {
                    getAtomicInteger(packageName, mAppVideoCount).incrementAndGet()
                    getAtomicLong(packageName, mAppVideoSize).addAndGet(entity.size)
                }

                128 -> {
                    getAtomicInteger(packageName, mAppDocumentCount).incrementAndGet()
                    getAtomicLong(packageName, mAppDocumentSize).addAndGet(entity.size)
                }

                else -> {
                    getAtomicInteger(packageName, mAppOtherCount).incrementAndGet()
                    getAtomicLong(packageName, mAppOtherSize).addAndGet(entity.size)
                }
            }
        }
    }

    /**
     * The type is the decimal string of the ints used in addMediaEntity. Any other string returns
     * 0, so the other bucket's size cannot be read here.
     */
    fun getMediaSize(type: String): Long {
        return when (type) {
            "32" -> mPictureSize.get()
            "64" -> mAudioSize.get()
            "96" -> mVideoSize.get()
            "128" -> mDocumentSize.get()
            else -> 0L
        }
    }

    /**
     * Same string mapping as getMediaSize; the other bucket's count always comes back as 0.
     */
    fun getMediaCount(type: String): Int {
        return when (type) {
            "32" -> mPictureCount.get()
            "64" -> mAudioCount.get()
            "96" -> mVideoCount.get()
            "128" -> mDocumentCount.get()
            else -> 0
        }
    }

    /**
     * Returns 0 both for an unknown type and for a package that was never recorded under that
     * type.
     */
    fun getMediaSizeInAppFolder(packageName: String, type: String): Long {
        return when (type) {
            "32" -> mAppPictureSize[packageName]?.get()
                ?: 0L

            "64" -> mAppAudioSize[packageName]?.get() ?: 0L
            "96" -> mAppVideoSize[packageName]?.get() ?: 0L
            "128" -> mAppDocumentSize[packageName]?.get()
                ?: 0L

            else -> 0L
        }
    }

    /**
     * Unlike the per-type getter, this one includes the other bucket. Example: picture 10 and
     * other 5 for a package sum to 15.
     */
    fun getAllMediaSizeInAppFolder(packageName: String): Long {
        val size = (mAppPictureSize[packageName]?.get() ?: 0L) +
                (mAppVideoSize[packageName]?.get() ?: 0L) +
                (mAppAudioSize[packageName]?.get() ?: 0L) +
                (mAppDocumentSize[packageName]?.get() ?: 0L) +
                (mAppOtherSize[packageName]?.get() ?: 0L)
        BackupLogger.d(TAG, "getAllMediaSizeInAppFolder, packageName:$packageName size:$size")
        return size
    }

    /**
     * Resets the totals, the per-package maps and both caches. Each cache is cleared under its own
     * lock, the same lock the cache accessors take.
     */
    fun clear() {
        this.mAllCacheTotalCount.set(0)
        this.clearSize()
        this.clearCount()
        synchronized(this.mMediaCache) {
            this.mMediaCache.clear()
        }
        synchronized(this.mSelectedMediaCache) {
            this.mSelectedMediaCache.clear()
        }
    }

    /**
     * Returns the live inner map, so the caller sees later additions. It returns null until a
     * record of that type has been created.
     */
    fun getMediaCache(mediaType: Int): ConcurrentHashMap<String, MediaCacheRecord>? {
        synchronized(this.mMediaCache) {
            return mMediaCache[mediaType]
        }
    }

    /**
     * Gets or creates the record for mediaType and targetDir. The fast path reads without a lock.
     * Creation happens under the mMediaCache lock with a fresh lookup, so callers that race on the
     * same directory get the same record.
     */
    internal fun getMediaCache(
        entity: MediaFileEntity,
        targetDir: String
    ): MediaCacheRecord {
        // Takes the entity's first and third components; filePath is used only in the log lines.
        val (filePath, _, mediaType) = entity
        val concurrentHashMap = mMediaCache[mediaType]
        if (concurrentHashMap != null) {
            val records = concurrentHashMap[targetDir]
            if (records != null) {
                return records
            }
            synchronized(this.mMediaCache) {
                val recordsInCache = concurrentHashMap[targetDir]
                if (recordsInCache != null) {
                    return recordsInCache
                }
                val newRecords = MediaCacheRecord(mediaType, targetDir)
                BackupLogger.i(TAG, "records is null, type:$mediaType, path:$filePath")
                concurrentHashMap[targetDir] = newRecords
                return newRecords
            }
        } else {
            // No map exists yet for this type, so it is created under the lock before the
            // directory lookup.
            synchronized(this.mMediaCache) {
                var concurrentMap = mMediaCache[mediaType]
                if (concurrentMap == null) {
                    concurrentMap = ConcurrentHashMap()
                    BackupLogger.i(TAG, "concurrentHashMap is null, type:$mediaType, path:$filePath")
                    mMediaCache[mediaType] = concurrentMap
                }

                val records = concurrentMap[targetDir]
                if (records != null) {
                    return records
                }
                val newRecords = MediaCacheRecord(mediaType, targetDir)
                BackupLogger.i(TAG, "records is null, type:$mediaType, path:$filePath")
                concurrentMap[targetDir] = newRecords
                return newRecords
            }
        }
    }

    /**
     * Like getMediaCache(Int), but for the selection cache; it also returns the live map or null.
     */
    fun getSelectedMediaCache(mediaType: Int): ConcurrentHashMap<String, MediaCacheRecord>? {
        synchronized(this.mSelectedMediaCache) {
            return mSelectedMediaCache[mediaType]
        }
    }

    /**
     * Empties only the selections; the scan cache and the tallies stay as they are.
     */
    fun clearSelectedMediaRecords(){
        synchronized(this.mSelectedMediaCache) {
            mSelectedMediaCache.clear()
        }
    }

    /**
     * The atomics print their current values, and the maps and sparse arrays print through their
     * own toString.
     */
    override fun toString(): String {
        return "MediaFileRecord{" +
                "mPictureSize=" + mPictureSize +
                ", mAudioSize=" + mAudioSize +
                ", mVideoSize=" + mVideoSize +
                ", mDocumentSize=" + mDocumentSize +
                ", mOtherSize=" + mOtherSize +
                ", mPictureCount=" + mPictureCount +
                ", mAudioCount=" + mAudioCount +
                ", mVideoCount=" + mVideoCount +
                ", mDocumentCount=" + mDocumentCount +
                ", mOtherCount=" + mOtherCount +
                ", mAppPictureSize=" + mAppPictureSize +
                ", mAppAudioSize=" + mAppAudioSize +
                ", mAppVideoSize=" + mAppVideoSize +
                ", mAppDocumentSize=" + mAppDocumentSize +
                ", mAppOtherSize=" + mAppOtherSize +
                ", mAppPictureCount=" + mAppPictureCount +
                ", mAppAudioCount=" + mAppAudioCount +
                ", mAppVideoCount=" + mAppVideoCount +
                ", mAppDocumentCount=" + mAppDocumentCount +
                ", mAppOtherCount=" + mAppOtherCount +
                ", mMediaCache=" + mMediaCache +
                ", mSelectedMediaCache=" + mSelectedMediaCache +
                '}'.toString()
    }

    /**
     * Hands back the same instance as the public property, so a change through either one is seen
     * by both.
     */
    internal fun getMAllCacheTotalCount(): AtomicInteger {
        return this.mAllCacheTotalCount
    }

    /**
     * A type that is not numeric is logged and gives 0. The count fields of all records under that
     * type are added up; for example, two directories with counts 3 and 4 give 7. Holding the lock
     * keeps updateSelectedMediaCache and the clears from running while the sum is taken.
     */
    fun getSelectedMediaCount(type: String): Int {
        var count = 0
        synchronized(this.mSelectedMediaCache) {
            try {
                val concurrentHashMap = mSelectedMediaCache[type.toInt()]
                if (concurrentHashMap != null) {
                    for (records in concurrentHashMap.values) {
                        count += records.count
                    }
                }
            } catch (e: NumberFormatException) {
                BackupLogger.w(TAG, "getSelectedMediaCount NumberFormatException :" + e.message)
            }
        }
        return count
    }

    /**
     * Stores the record only when it is non-null, creating the map for mediaType when none exists
     * yet. When a map is already present, the record is added to it under path.
     */
    internal fun updateSelectedMediaCache(
        mediaType: Int,
        path: String,
        mediaCacheRecord: MediaCacheRecord?
    ) {
        if (mediaCacheRecord != null) {
            synchronized(this.mSelectedMediaCache) {
                // Checked under the lock, so a map put by another thread is reused rather than
                // replaced.
                var recordMap = mSelectedMediaCache[mediaType]
                if (recordMap == null) {
                    recordMap = ConcurrentHashMap()
                    mSelectedMediaCache[mediaType] = recordMap
                }
                // Puts the record under path, replacing any earlier record for that path, so each
                // path is counted once in getSelectedMediaCount.
                recordMap[path] = mediaCacheRecord
            }
        }
    }

    companion object {
        private const val TAG = "MediaFileRecord"
    }
}
