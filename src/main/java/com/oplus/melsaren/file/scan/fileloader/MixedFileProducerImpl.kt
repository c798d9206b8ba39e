/*
 * Merges two scans into one channel: a media-store scan, plus a direct path scan of the custom
 * folders when any exist. By default, folder lists come from RomUpdateListManager and user ids
 * from MultiAppManagerCompat, with no user ids inside a supported cloner system. startProducing
 * launches a child coroutine and returns at once.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.melsaren.file.scan.ScanTimeLogger
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import app.AppContextHolder
import com.oplus.melsaren.romupdate.RomUpdateListManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class MixedFileProducerImpl(private val mCustomDir: Array<String> = RomUpdateListManager.getFileScanStrategyFolder()?.toTypedArray() ?: arrayOf(), private val mBlackDir: Array<String> = RomUpdateListManager.getBlackFileInFolders(AppContextHolder.appContext)?.toTypedArray() ?: arrayOf(), private val mMultiUserIds: List<Int> = if (UserHandleCompat.isInSupportedClonerSystem()) {
    BackupLogger.debug(TAG, "MixedFileProducerImpl: isInSupportedClonerSystem, return empty list")
    listOf()
} else {
    MultiAppManagerCompat.getInstance().getUserIds()
}) : AbstractFileProducer() {

    companion object {
        const val TAG = "MixedFileProducerImpl"
    }

    @ExperimentalCoroutinesApi
    override fun startProducing(sendChannel: SendChannel<MediaFileEntity>, scope: CoroutineScope) {
        BackupLogger.debugObject(TAG, " delegateProducer start, dirs:${mCustomDir.size}, mMultiUserIds size:${mMultiUserIds.size}")
        scope.launch {
            // With no custom folders, only the media-store scan runs.
            val filterFlag = mCustomDir.isNotEmpty()
            ////外部传入的黑名单去除白名单内容
            val pureBlackList = mBlackDir.filterNot { blackItem -> mCustomDir.any { customItem -> blackItem.equals(customItem, ignoreCase = true) } }
            // Blacklist entries come first, then custom folders. For example, black [A, B] and
            // custom [b] give [A, b], since the match ignores case.
            val customDirForMedia = (pureBlackList + mCustomDir).toTypedArray()
            val startTime = SystemClock.elapsedRealtime()
            coroutineScope {
                MediaFileProducerImpl(customDirForMedia, customDirForMedia, customDirForMedia.isNotEmpty(), mMultiUserIds).startProducing(sendChannel, this)
                if (filterFlag) {
                    PathFileProducerImpl(mCustomDir, mCustomDir, mMultiUserIds).startProducing(sendChannel, this)
                }
            }
            // This runs only after both producers' launched work has finished, because
            // coroutineScope waits for its children.
            ScanTimeLogger.logTimeCost(TAG, "delegateProducer end", SystemClock.elapsedRealtime() - startTime)
        }
    }
}
