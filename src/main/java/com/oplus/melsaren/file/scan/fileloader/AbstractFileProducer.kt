/*
 * Turns a subclass's scan into a bounded channel of media file entities. fetchItems opens a
 * produce coroutine in the caller's scope, arranges for the elapsed time to be logged when that
 * channel closes, and hands the channel and scope to startProducing. Path filtering is delegated
 * to the constructor's filter.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.content.Context
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.file.scan.closeQuietly
import com.oplus.melsaren.file.scan.ItemProducer
import com.oplus.melsaren.file.scan.ScanTimeLogger
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import app.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.produce

abstract class AbstractFileProducer(mFileFilter: PathFilter = IgnoreAllFilter()) : ItemProducer<ReceiveChannel<MediaFileEntity>>, PathFilter by mFileFilter {
    companion object {
        /**
         * Up to 10000 entities are buffered before senders suspend.
         */
        const val CHANNEL_CAPACITY = 10000
        const val TAG = "AbstractFileProducer"
    }

    private val defaultContext: Context
        get() = AppContextHolder.appContext

    val appContext: Context by lazy {
        defaultContext
    }

    @ExperimentalCoroutinesApi
    final override suspend fun fetchItems(scope: CoroutineScope): ReceiveChannel<MediaFileEntity> = scope.produce(capacity = CHANNEL_CAPACITY) {
        BackupLogger.debug(TAG, "produce start")
        val startTime = SystemClock.elapsedRealtime()
        invokeOnClose {
            ScanTimeLogger.logTimeCost(TAG, "produce end", SystemClock.elapsedRealtime() - startTime)
        }
        // The producer coroutine is passed as both channel and scope, so any coroutines
        // startProducing launches keep the channel open until they finish.
        startProducing(this, this)
    }

    override fun close() = closeQuietly()

    @ExperimentalCoroutinesApi
    abstract fun startProducing(sendChannel: SendChannel<MediaFileEntity>, scope: CoroutineScope)
}
