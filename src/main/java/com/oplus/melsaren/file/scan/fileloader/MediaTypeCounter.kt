/*
 * Keeps thread-safe counts for a media scan: single AtomicInteger totals for source, hidden and
 * cache files, plus per-directory counters in separate maps for normal and hidden files.
 * getCounter creates a directory's counter on first use under a lock on its map, getTotalCount
 * sums the three cache counters, and reset zeroes counters and empties both maps.
 */
package com.oplus.melsaren.file.scan.fileloader

import java.util.concurrent.atomic.AtomicInteger

class MediaTypeCounter(val mediaSrcFileCount: AtomicInteger = AtomicInteger(0),
                       val hideFileCount: AtomicInteger = AtomicInteger(0),
                       val memoryCacheCount: AtomicInteger = AtomicInteger(0),
                       val prepareTarCacheCount: AtomicInteger = AtomicInteger(0),
                       val localTempFileCacheCount: AtomicInteger = AtomicInteger(0),
                       private val normalFileDirRecordMap: MutableMap<String, AtomicInteger> = LinkedHashMap(),
                       private val hideFileDirRecordMap: MutableMap<String, AtomicInteger> = LinkedHashMap()){

    /**
     * Returns the counter of [dir], creating it on first access.
     */
    fun getCounter(dir: String, isHideFile: Boolean = false): AtomicInteger {
        val dirRecordMap = if(isHideFile) hideFileDirRecordMap else normalFileDirRecordMap
        // The unlocked read covers the common hit; on a miss the map is locked and read again, so
        // concurrent first calls for one directory all receive the same AtomicInteger.
        return dirRecordMap[dir] ?: synchronized(dirRecordMap) {
            dirRecordMap[dir] ?: AtomicInteger().apply {
                dirRecordMap[dir] = this
            }
        }
    }

    fun getTotalCount(): Int {
        // Only the three cache counters are summed, so memory 3, prepare-tar 2 and local temp 5
        // give 10 regardless of the source and hidden counts.
        return memoryCacheCount.get() + prepareTarCacheCount.get() + localTempFileCacheCount.get()
    }

    fun reset() {
        mediaSrcFileCount.set(0)

        memoryCacheCount.set(0)
        prepareTarCacheCount.set(0)
        localTempFileCacheCount.set(0)

        // The maps are cleared under the same locks getCounter uses for insertion.
        synchronized(normalFileDirRecordMap){
            normalFileDirRecordMap.clear()
        }
        synchronized(hideFileDirRecordMap){
            hideFileDirRecordMap.clear()
        }
    }

    override fun toString(): String {
        return "MediaFileTotalRecord[Total=${getTotalCount()}(mediaSrcFileCount=${mediaSrcFileCount.get()}, hideFileCount=${hideFileCount.get()})]\n" +
                "              (memoryCacheCount=${memoryCacheCount}, prepareTarCacheCount=$prepareTarCacheCount, localTempFileCacheCount=${localTempFileCacheCount}\n" +
                "              normalFileDirRecordMap=${normalFileDirRecordMap}\n" +
                "              hideFileDirRecordMap=${hideFileDirRecordMap})"
    }

    companion object {
        const val STATUS_IDLE: Int = 0
        const val STATUS_RUNNING: Int = 1
        const val STATUS_DONE: Int = 2
    }
}
