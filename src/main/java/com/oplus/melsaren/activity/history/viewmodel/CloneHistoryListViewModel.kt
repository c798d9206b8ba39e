/*
 * Keeps the received and sent clone history lists, the selection mode and the checked entries for
 * the history list screen. It reads records from CloneHistoryManager on the IO dispatcher and
 * publishes them through LiveData from viewModelScope. loadData runs the visible load with loading
 * states, a 300 ms pause and analytics, while silentReloadData refreshes the lists with no
 * progress state. Both assign loadJob, so starting one cancels the other. deleteRecords blocks new
 * loads while it runs and then reloads silently, and every later data version change from the
 * manager also triggers a silent reload.
 */
package com.oplus.melsaren.activity.history.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.clone.notice.CloneHistoryItem
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.DateUtil
import com.oplus.melsaren.activity.history.CloneHistoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 克隆历史列表ViewModel
 * 负责数据加载、删除等业务逻辑
 */
class CloneHistoryListViewModel(private val savedStateHandle: SavedStateHandle) : BaseLoadingViewModel(tag = TAG) {

    /**
     * The two keys name the checked lists in the SavedStateHandle, so the lists come back when the
     * ViewModel is recreated from saved state.
     */
    companion object {
        const val TAG = "CloneHistoryListViewModel"
        const val LOAD_DELAY_MILLIS = 300L
        const val RECEIVE_CHECKED_KEY = "receive_checked_list"
        const val SEND_CHECKED_KEY = "send_checked_list"
    }

    /**
     * Three states: null means no mode set yet, true means selecting and false means normal. Enter
     * and exit write only when the value differs, and exitSelectionMode leaves null unchanged.
     */
    val selectionMode = MutableLiveData<Boolean?>(null)

    // 接收记录列表
    val receiveRecords = MutableLiveData<List<CloneHistoryItem>>()

    // 发送记录列表
    val sendRecords = MutableLiveData<List<CloneHistoryItem>>()

    /**
     * Set in loadData from saved state, and only when the saved list is non-null; otherwise the
     * previous value stays.
     */
    val receiveChecked = MutableLiveData<List<Int>>()

    val sendChecked = MutableLiveData<List<Int>>()

    // 加载任务引用，用于控制并发
    private var loadJob: Job? = null
    /**
     * Kept so that a second delete and any loadData call are ignored while a delete is still
     * active.
     */
    private var deleteJob: Job? = null

    /**
     * Collection starts at construction, so version changes are followed for the whole life of
     * viewModelScope.
     */
    init {
        observeDataUpdate()
    }

    fun cancelLoadJob() {
        // Only a job that is still running is cancelled and reported through onLoadFailed. A
        // finished or already cancelled job leaves the loading state alone.
        loadJob?.takeIf { it.isActive && !it.isCancelled }?.let {
            it.cancel()
            onLoadFailed()
        }
    }

    /** Stops a running load when the list screen goes away; a running delete is left to finish. */
    fun release() {
        // Unlike cancelLoadJob, no onLoadFailed is reported here.
        loadJob?.cancel()
        loadJob = null
    }

    fun exitSelectionMode() {
        if (selectionMode.value == true) {
            selectionMode.value = false
        }
    }

    /**
     * 删除记录
     * @param cloneIds 要删除记录的cloneId列表
     */
    fun deleteRecords(cloneIds: List<Int>) {
        deleteJob?.let {
            if (it.isActive) {
                return
            }
        }
        if (cloneIds.isEmpty()) {
            BackupLogger.d(TAG, "deleteRecords cloneIds is empty, return")
            return
        }
        
        // A running load is cancelled so it cannot publish lists read before the delete. This may
        // mark the state failed, which the check after the delete undoes.
        cancelLoadJob()

        val allDeleteCLoneId = cloneIds.toSet()
        // 统计本次删除的接收/发送数量（在删除前计算）
        val deleteReceiveCount = receiveRecords.value?.count { allDeleteCLoneId.contains(it.cloneId) } ?: 0
        val deleteSendCount = sendRecords.value?.count { allDeleteCLoneId.contains(it.cloneId) } ?: 0
        val totalRecordCount = (receiveRecords.value?.size ?: 0) + (sendRecords.value?.size ?: 0)
        // 判断本次是否删除全部记录
        val isDeleteAll = cloneIds.size >= totalRecordCount && totalRecordCount > 0
        BackupLogger.d(TAG, "deleteRecords, totalRecordCount=$totalRecordCount, receiveDel=$deleteReceiveCount, sendDel=$deleteSendCount")

        deleteJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Each id is deleted separately, and on delete-all the whole history and the
                // record store are also cleared.
                cloneIds.forEach { CloneHistoryManager.deleteRecord(it) }
                if (isDeleteAll) {
                    CloneHistoryManager.clearAllHistory()
                    CloneHistoryManager.resetRecordStore()
                }
            }
            // 统一退出选择模式并重新加载数据
            exitSelectionMode()
            // silentReloadData launches its own job and returns at once, so the refreshed lists
            // arrive after this coroutine has moved on.
            silentReloadData()
            // This returns the state to success after the earlier cancel or an earlier failure.
            if (loadingState.value != LoadingState.SUCCESS) {
                onLoadComplete()
            }
        }

        // 上传删除埋点数据
        val dcsMap = mutableMapOf<String, String>()
        // Reported right after the launch, before the delete has run, as received-sent counts; 2
        // received and 1 sent give "2-1".
        dcsMap["del_count"] = "$deleteReceiveCount-$deleteSendCount"
        dcsMap["del_time"] = DateUtil.getCurrentFileName()
        val context = BaseApplication.instance
        DcsEventUtil.reportCommon(context, "del_clone_record", dcsMap)
    }

    /**
     * 加载克隆历史数据
     */
    fun loadData() {
        // The load is refused while a delete runs, because the delete reloads the lists itself
        // when done.
        deleteJob?.let {
            if (it.isActive) {
                BackupLogger.d(TAG, "loadData, deleteRecord job is running, return")
                return
            }
        }
        // 取消已有的加载任务
        cancelLoadJob()
        
        BackupLogger.d(TAG, "loadData start")
        startLoading()
        
        // 开始新的加载任务
        loadJob = viewModelScope.launch {
            try {
                val records = withContext(Dispatchers.IO) {
                    // Only this path wraps the reads in executeWithTimeout. Both lists are sorted
                    // newest start time first.
                    executeWithTimeout {
                        val receiveRecords = CloneHistoryManager.getReceivedRecords()
                            ?.sortedByDescending { it.startCloneTime }
                            ?.map { CloneHistoryItem.fromRecord(it) }
                        val sendRecords = CloneHistoryManager.getSentRecords()
                            ?.sortedByDescending { it.startCloneTime }
                            ?.map { CloneHistoryItem.fromRecord(it) }
                        BackupLogger.d(TAG, "loadData end, receive=${receiveRecords?.size}, send=${sendRecords?.size}")
                        Pair(receiveRecords, sendRecords)
                    }
                }
                
                // 延迟300毫秒
                delay(LOAD_DELAY_MILLIS)
                // A null result counts as 0, so hasRecords is false when both lists are null or
                // empty.
                val receiveCount = records.first?.size ?: 0
                val sendCount = records.second?.size ?: 0
                val hasRecords = (receiveCount + sendCount) > 0
                // The loading state is completed before the lists are published.
                onLoadComplete()
                receiveRecords.value = records.first ?: emptyList()
                sendRecords.value = records.second ?: emptyList()

                val dcsMap = mutableMapOf<String, String>()
                dcsMap["ingoingCount"] = "$receiveCount"
                dcsMap["outgoingCount"] = "$sendCount"
                dcsMap["result"] = "1"

                val context = BaseApplication.instance
                DcsEventUtil.reportCommon(context, "enter_clone_record_list", dcsMap)

                // 恢复选中状态
                val receiveCheckedList = savedStateHandle.get<List<Int>>(RECEIVE_CHECKED_KEY)
                val sendCheckedList = savedStateHandle.get<List<Int>>(SEND_CHECKED_KEY)
                // Example: a saved receive list of [] and a send list of [4] restore both and
                // enter selection mode. With no records, or with no non-empty saved list,
                // selection mode is exited instead.
                if (hasRecords && (receiveCheckedList?.isNotEmpty() == true || sendCheckedList?.isNotEmpty() == true)) {
                    BackupLogger.d(TAG, "loadData restore checked: receive=$receiveCheckedList, send=$sendCheckedList")
                    if (receiveCheckedList != null) {
                        receiveChecked.value = receiveCheckedList
                    }
                    if (sendCheckedList != null) {
                        sendChecked.value = sendCheckedList
                    }
                    enterSelectionMode()
                } else {
                    exitSelectionMode()
                }
            } catch (e: Throwable) {
                // A TimeoutCancellationException ends the job with no log and no onLoadFailed. Any
                // other throwable, including the CancellationException from cancelLoadJob, is
                // logged and fails the load.
                if (e !is kotlinx.coroutines.TimeoutCancellationException) {
                    BackupLogger.e(TAG, "loadData error: $e")
                    onLoadFailed()
                }
            }
        }
    }

    // 监听记录数据更新
    fun observeDataUpdate() {
        // drop(1) skips the first value the flow emits, so only later versions trigger a reload.
        viewModelScope.launch {
            CloneHistoryManager.getDataVersionFlow()
                .drop(1)
                .collect { version ->
                    BackupLogger.d(TAG, "dataVersion changed: $version, reloading data")
                    // 后台重新加载数据，不显示加载进度条
                    silentReloadData()
                }
        }
    }

    fun enterSelectionMode() {
        if (selectionMode.value != true) {
            selectionMode.value = true
        }
    }

    fun resetSelectionMode() {
        // Back to null, so a later exitSelectionMode does nothing until the mode is entered again.
        selectionMode.value = null
    }

    fun saveReceiveCheckedList(list: List<Int>?) {
        BackupLogger.d(TAG, "saveReceiveCheckedList size=${list?.size}")
        // Read back in loadData once a load finds records.
        savedStateHandle[RECEIVE_CHECKED_KEY] = list
    }

    fun saveSendCheckedList(list: List<Int>?) {
        BackupLogger.d(TAG, "saveSendCheckedList size=${list?.size}")
        savedStateHandle[SEND_CHECKED_KEY] = list
    }

    /**
     * 后台静默重新加载数据，不显示加载进度条
     */
    fun silentReloadData() {
        // 取消已有的加载任务
        val interruptedLoad = loadJob?.let { it.isActive && !it.isCancelled } == true
        // interruptedLoad has to be read before this call, because afterwards the job is cancelled
        // and no longer counts as active.
        cancelLoadJob()

        // 开始新的加载任务
        loadJob = viewModelScope.launch {
            // This shares loadJob with loadData, so the cancel above also stops a running full
            // load. A load state failed by that cancel is completed on success; errors here are
            // only logged and leave the loading state untouched.
            try {
                // No timeout, pause, analytics or selection change happens here, unlike loadData.
                val records = withContext(Dispatchers.IO) {
                    val receiveRecords = CloneHistoryManager.getReceivedRecords()
                        ?.sortedByDescending { it.startCloneTime }
                        ?.map { CloneHistoryItem.fromRecord(it) }
                    val sendRecords = CloneHistoryManager.getSentRecords()
                        ?.sortedByDescending { it.startCloneTime }
                        ?.map { CloneHistoryItem.fromRecord(it) }
                    Pair(receiveRecords, sendRecords)
                }
                // 直接更新数据，不显示进度条
                receiveRecords.value = records.first ?: emptyList()
                sendRecords.value = records.second ?: emptyList()
                if (interruptedLoad) {
                    onLoadComplete()
                }
                BackupLogger.d(TAG, "silentReloadData done, receive=${records.first?.size}, send=${records.second?.size}")
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "silentReloadData error: $e")
            }
        }
    }
}
