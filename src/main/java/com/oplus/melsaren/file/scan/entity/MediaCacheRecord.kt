/*
 * Collects media file entities into one batch in a concurrent deque, keeping a running byte total
 * and entry count in atomic counters so appends may come from several threads. isReady reports
 * when the batch reaches its entry or size threshold, pathList exposes the collected paths, and
 * clear resets the deque, both counters and the root directory so the record can hold a new batch.
 */
package com.oplus.melsaren.file.scan.entity

import app.untar.TarFileTaskManager
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class MediaCacheRecord(
    private var recordType: Int,
    private var mRootChildDir: String? = null
) {

    private val recordSize = AtomicLong(0)
    private val recordCount = AtomicInteger(0)
    internal val mRecords = ConcurrentLinkedDeque<MediaFileEntity>()


    /**
     * Counters are bumped before the offer; the deque is unbounded, so offer returns true.
     */
    fun appendEntity(entity: MediaFileEntity, isCacheTar: Boolean = false): Boolean {
        recordSize.addAndGet(entity.size)
        recordCount.incrementAndGet()

        return mRecords.offer(entity)
    }

    fun clear() {
        mRecords.clear()
        this.recordSize.set(0L)
        this.recordCount.set(0)
        mRootChildDir = null
    }

    val count get() = recordCount.get()

    /**
     * Each read builds a new list of the current paths in insertion order.
     */
    val pathList
        get() = mutableListOf<String>().apply {
            mRecords.map { add(it.path) }
        }

    val size get() = recordSize.get()

    val type get() = recordType

    /** The record is full once it holds 2000 entries or reaches the policy's size limit. */
    fun isReady(): Boolean {
        return recordCount.get() >= 2000 ||
                recordSize.get() >= TarFileTaskManager.getManager().tarFileLength
    }

    override fun toString(): String {
        return "MediaCacheRecord(recordType : $recordType, mRootChildDir : $mRootChildDir," +
                " recordSize : $recordSize, recordCount : $recordCount" +
                " mRecords : ${mRecords.size})"
    }

    companion object {
        private const val TAG = "MediaCacheRecord"
    }
}
