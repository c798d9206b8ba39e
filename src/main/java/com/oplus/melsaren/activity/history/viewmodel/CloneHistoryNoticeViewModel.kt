/*
 * Loads one clone record's notices for a history screen and reports the outcome through the
 * loading states inherited from BaseLoadingViewModel. loadNoticeData checks the id, starts
 * loading, fetches and sorts the notices by sortIndex on the IO dispatcher, then publishes them
 * and completes, or fails when the list is empty or the load throws.
 */
package com.oplus.melsaren.activity.history.viewmodel

import androidx.lifecycle.viewModelScope
import app.clone.notice.UserNoticeItem
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.activity.history.CloneHistoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class CloneHistoryNoticeViewModel(private val cloneId: Int) : BaseLoadingViewModel(tag = TAG) {

    /**
     * Changes only when a load returns at least one notice, so a failed reload leaves the previous
     * list in place.
     */
    val noticeList = MutableStateFlow<List<UserNoticeItem>>(emptyList())

    fun loadNoticeData() {
        // An id of zero or below fails at once, before startLoading, and no fetch is launched.
        if (cloneId <= 0) {
            BackupLogger.w(TAG, "loadNoticeData: invalid cloneId=$cloneId")
            onLoadFailed()
            return
        }
        startLoading()

        viewModelScope.launch {
            runCatching {
                // Load and sort off the main thread; a timeout keeps the current view
                val list = withContext(Dispatchers.IO) {
                    executeWithTimeout {
                        // A missing record gives an empty list, which counts as a failure below.
                        CloneHistoryManager.getCloneRecordDetail(cloneId)
                            ?.cloneNoticeList ?: emptyList()
                    }.sortedWith { a, b ->
                        compareValues(a.sortIndex, b.sortIndex)
                    }
                }

                BackupLogger.d(TAG, "loadNoticeData: cloneId=${cloneId}, noticeCount=${list.size}")
                if (list.isNotEmpty()) {
                    noticeList.value = list
                    onLoadComplete()
                } else {
                    BackupLogger.w(TAG, "loadNoticeData: noticeList is empty, show failed view")
                    onLoadFailed()
                }
            }.onFailure { th ->
                BackupLogger.e(TAG, "loadNoticeData error: ${th.message}")
                // Any error other than a timeout switches to the failed view.
                if (th !is TimeoutCancellationException) {
                    onLoadFailed()
                }
            }
        }
    }

    companion object {
        const val TAG = "CloneHistoryNoticeViewModel"
    }

}
