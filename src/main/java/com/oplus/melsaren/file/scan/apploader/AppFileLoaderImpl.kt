/*
 * Runs one app scan per consume call. It points its AppFileProducerImpl at the given source and
 * collects AppEntity items on a fresh thread pool. It then hands those items to the injected
 * producer, which builds the AppScanResult. The time taken by fetch plus produce is written into
 * the result and logged. close shuts down both the item source and the producer.
 */
package com.oplus.melsaren.file.scan.apploader

import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.file.scan.FileProducer
import com.oplus.melsaren.file.scan.ScanResult
import com.oplus.melsaren.file.scan.ScanTimeLogger
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors
import kotlin.math.max

class AppFileLoaderImpl(private val mConsumer: FileProducer<List<AppEntity>, AppScanResult>) :
    AppFileLoader<String, AppScanResult> {

    companion object {
        const val TAG = "AppFileLoaderImpl"
    }

    val producer get() = mConsumer
    val itemSource = AppFileProducerImpl()

    override fun close() {
        itemSource.close()
        producer.close()
    }

    /**
     * Sizes the pool at half the available processors, with a floor of one: 8 cores give 4
     * threads, and 1 core gives 0, which max raises to 1. Each call builds a new pool, so the
     * caller must close it.
     */
    override fun createDispatcher(): ExecutorCoroutineDispatcher {
        return Executors.newFixedThreadPool(max(1, Runtime.getRuntime().availableProcessors() / 2)) {
            Thread(it, "AppFileLoader Task")
        }.asCoroutineDispatcher()
    }

    override suspend fun consume(p: String): AppScanResult {
        BackupLogger.d(TAG, "App File Loader start , source = " + p)
        itemSource.mSource = p
        // the dispatcher is closed once loading has finished
        return createDispatcher().use { dispatcher ->
            withContext(dispatcher) {
                val startTime = SystemClock.elapsedRealtime()
                val items: List<AppEntity> = itemSource.fetchItems(this)
                val result = producer.produce(this, items)
                val endTime = SystemClock.elapsedRealtime()
                result.totalSize = endTime - startTime
                ScanTimeLogger.logTimeCost(
                    TAG,
                    "AppFile Loader all job end", result.totalSize
                )
                result
            }
        }
    }

}
