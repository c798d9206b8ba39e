package com.oplus.melsaren.activity.newphone.viewmodel

import android.content.Context
import app.chain.RestNotificationHelper
import app.selection.isSkippedState
import app.transfer.model.CompleteDataItem
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import com.oplus.melsaren.activity.history.CloneHistoryManager
import com.oplus.melsaren.filter.MelsaRenReceiveUIFilter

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

    override val progressHandler: ReceiveDataProgressHandler
        get() = uiFilter.getHandler() as ReceiveDataProgressHandler

    /**
     * Fills the filter's complete data (times, speed, size) and the success and failure counts of
     * the progress groups, counted as on the old phone.
     */
    fun setCompleteData2(context: Context) {
        uiFilter.setCompleteDataItem()
        var successCount = progressGroups.size
        var failedCount = 0
        progressGroups.forEach { group ->
            if (group.isExpandable) {
                val itemFailedCount = group.childItems.count { it.isSkippedState() }
                failedCount += itemFailedCount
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
