package com.oplus.melsaren.activity.newphone.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.chain.RestNotificationHelper
import app.selection.isSkippedState
import app.transfer.model.CompleteDataItem
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.melsaren.file.scan.fileloader.StorageFileTmpPathWriter
import com.oplus.melsaren.activity.history.CloneHistoryManager
import com.oplus.melsaren.filter.MelsaRenReceiveUIFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * New-phone side of the clone progress screen: the receive UI filter (flow type 4) drives a
 * [ReceiveDataProgressHandler] over the restore processor.
 */
class ReceiveDataProgressViewModel : AbstractProgressViewModel() {
    companion object {
        const val TAG = "ReceiveDataProgressViewModel"
    }

    override val isRestoreMode: Boolean
        get() = true

    /**
     * A filter already registered for flow 4 (the transfer still running when the page is
     * recreated) is reused with its handler.
     */
    private val filter = RestNotificationHelper.registerFilter(
        4,
        MelsaRenReceiveUIFilter(ReceiveDataProgressHandler())
    ) as MelsaRenReceiveUIFilter

    override val uiFilter: MelsaRenReceiveUIFilter
        get() = filter

    /**
     * Read from the filter, so a reused filter keeps its earlier handler rather than the one
     * created above.
     */
    override val progressHandler: ReceiveDataProgressHandler
        get() = uiFilter.getHandler() as ReceiveDataProgressHandler

    /**
     * Fills the filter's complete data (times, speed, size) and the success and failure counts of
     * the progress groups, counted as on the old phone.
     */
    fun setCompleteData(context: Context) {
        uiFilter.setCompleteDataItem()
        // Each group starts as a success. For example, three groups, one expandable with 4
        // children of which 1 is skipped and one plain skipped group, give success 2 and failed 2.
        var successCount = progressGroups.size
        var failedCount = 0
        progressGroups.forEach { group ->
            if (group.isExpandable) {
                val itemFailedCount = group.childItems.count { it.isSkippedState() }
                failedCount += itemFailedCount
                // An expandable group loses its success only when every child was skipped.
                if (itemFailedCount == group.childItems.size) {
                    successCount--
                }
            } else if (group.isSkippedState()) {
                successCount--
                failedCount++
            }
        }
        BackupLogger.d(TAG, "setCompleteData2 successCount=$successCount, failedCount=$failedCount")
        getCompleteReport().apply {
            successItemCount = successCount
            failedItemCount = failedCount
        }
    }

    fun getCompleteReport(): CompleteDataItem = uiFilter.getCompleteDataItem()

    /** Set when the app store step ran its updates, or the old phone is not an Android phone of ours. */
    private var cacheDeleted = false

    /** Set when the necessary-apps step ran on the app store page. */
    var extraDataEnabled = false
        private set

    private val cloudEntrySupportState = MutableLiveData<Boolean>()

    fun setCacheDeleted(deleted: Boolean) {
        cacheDeleted = deleted
    }

    fun setExtraDataEnabled(enabled: Boolean) {
        extraDataEnabled = enabled
    }

    /**
     * Once the cache is marked for deletion, the received files' temporary folders are emptied
     * off the main thread.
     */
    fun deleteCacheFiles(context: Context) {
        // Nothing is deleted until setCacheDeleted(true).
        if (!cacheDeleted) {
            return
        }
        BackupLogger.d(TAG, "deleteCacheFiles ${context.packageName}")
        // Runs on IO and is cancelled if the view model is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            StorageFileTmpPathWriter.deleteCacheDirectories()
        }
    }

    fun getCloudEntrySupportState(): LiveData<Boolean> = cloudEntrySupportState

    /** The cloud backup entry is offered when full backup is supported and no cloud account is on. */
    fun loadCloudEntrySupportState() {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue because this runs off the main thread.
            cloudEntrySupportState.postValue(CloudBackupUtil.shouldShowHeyTapView())
        }
    }

    /**
     * The record is written only on the owner's user, as on the old phone.
     */
    fun saveCloneHistory() {
        if (UserHandleCompat.isSupported) {
            return
        }
        CloneHistoryManager.saveReceiveHistory(getCompleteReport(), progressGroups)
    }
}
