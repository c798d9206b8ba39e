/*
 * Runs one scan by pairing an item producer with a FileConsumerImpl. consume sets the consumer's
 * threshold and creates a new thread pool dispatcher. Inside that dispatcher it fetches the
 * producer's channel and lets the consumer drain it into a MediaFileScanResult stamped with the
 * total elapsed time. close releases both sides.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.file.scan.ItemProducer
import com.oplus.melsaren.file.scan.ScanTimeLogger
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.withContext

class FileLoaderImpl(private val mProducer: ItemProducer<ReceiveChannel<MediaFileEntity>>) : MediaFileLoader<Int, MediaFileScanResult> {
    val producer: ItemProducer<ReceiveChannel<MediaFileEntity>>
        get() = mProducer

    val consumer = FileConsumerImpl()

    companion object {
        const val TAG = "FileLoaderImpl"
    }

    private fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "FileLoader Task")
    }


    override fun close() {
        producer.close()
        consumer.close()
    }

    override fun createDispatcher(): ExecutorCoroutineDispatcher {
        // The pool uses half the processor count, with a minimum of one. For example, 8 cores give
        // 4 threads, and 1 core gives 0, raised to 1.
        val threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors().div(2).coerceAtLeast(1)) { r -> newThread(r) }
        return threadPool.asCoroutineDispatcher()
    }

    override suspend fun consume(capacity: Int): MediaFileScanResult {
        // A zero or negative capacity leaves the consumer's threshold at its existing value.
        if (capacity > 0) {
            consumer.prepareThreshold = capacity
        }
        BackupLogger.debug(TAG, "File Loader start , capacity = $capacity")

        // use closes the dispatcher, shutting down its pool, once withContext returns. This means
        // each consume call owns its threads.
        return createDispatcher().use { dispatcher ->
            withContext(dispatcher) {
                val beiginTime = SystemClock.elapsedRealtime()
                val channel = producer.fetchItems(this)

                consumer.produce(this, channel).apply {
                    totalSize = SystemClock.elapsedRealtime() - beiginTime
                    ScanTimeLogger.logTimeCost(TAG, "File Loader all job end", totalSize)
                }
            }
        }
    }

}
