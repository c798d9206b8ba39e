/*
 * Holds the backup list screen's state as LiveData: loading and empty-view flags, edit mode,
 * scanned items and checked positions. loadData cancels any running scan, awaits scanBackupFiles,
 * waits DELAY_MS, then publishes the result and restores multi-select from positions kept in
 * SavedStateHandle. deleteBackupFiles deletes on a background dispatcher, leaves multi-select,
 * asks the media scanner to index the backup folders, and on completion either clears loading or
 * reloads. A running delete blocks a second delete and any load.
 */
package com.oplus.backuprestore.activity.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clone.stats.BackupFileHelper
import app.clone.stats.PathConstants
import app.clone.stats.SDCardUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.media.MediaFileScanCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.BackupFileScanner
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackupRestoreMainViewModel(private val state: SavedStateHandle) : ViewModel() {

    /**
     * Both flags are nullable, so a state can carry just one; cancelling a load sets only
     * loadingState to false and leaves showEmptyView null.
     */
    data class UiState(val loadingState: Boolean? = null, val showEmptyView: Boolean? = null)

    private val uiState = MutableLiveData<UiState>()

    /**
     * 编辑模式：null 为普通，true 为多选，false 为退出多选
     */
    private val editMode = MutableLiveData<Boolean?>(null)
    private val backupFiles = MutableLiveData<List<BackupFileScanner.BackupItem>>()

    /**
     * 保存选中item的位置
     */
    private val checkedPositions = MutableLiveData<List<Int>>()


    private var dataLoadJob: Job? = null

    private var deleteJob: Job? = null

    private val scanner by lazy {
        BackupFileScanner(BackupRestoreApplication.getAppContext())
    }

    /**
     * 取消数据加载
     */
    fun cancelDataLoad() {
        // This only acts while a scan runs, so with nothing loading uiState is left unchanged.
        if (dataLoadJob?.isActive == true) {
            BackupLogger.d(TAG, "cancelDataLoadJob")
            // Both the scanner and the coroutine awaiting its callback are stopped.
            scanner.stopScan()
            dataLoadJob?.cancel()
            uiState.value = UiState(loadingState = false)
        }
    }

    /**
     * 取消编辑模式
     */
    fun exitEditMode() {
        val currentEditMode = editMode.value
        // Only true becomes false; a null (normal) mode stays null, so observers see false only
        // when multi-select is actually left.
        if (currentEditMode == true) {
            editMode.value = false
        }
    }

    /**
     * 删除备份文件
     */
    fun deleteBackupFiles(
        files: List<File>,
        scope: CoroutineScope = viewModelScope,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        if (deleteJob?.isActive == true) {
            BackupLogger.d(TAG, "deleteBackupFile job is running, return")
            return
        }
        if (files.isEmpty()) {
            BackupLogger.d(TAG, "deleteBackupFile files is empty, return")
            return
        }
        uiState.value = UiState(loadingState = true)
        BackupLogger.d(TAG, "deleteBackupFile start")
        deleteJob = scope.launch {
            withContext(dispatcher) {
                try {
                    BackupFileHelper.deleteBackupFiles(files)
                    BackupLogger.d(TAG, "deleteBackupFile end")
                } catch (e: IOException) {
                    BackupLogger.d(TAG, "deleteBackupFile error: ${e.message}")
                }
            }
            exitEditMode()
            scanMediaFiles()
        }
        // This runs whether the job finished or was cancelled; with no backup path left it only
        // clears loading, otherwise it reloads, which loadData allows because deleteJob is no
        // longer active by then.
        deleteJob?.invokeOnCompletion {
            BackupLogger.d(TAG, "mDeleteJob finish")
            if (SDCardUtils.getStorageBackupPath().isNullOrEmpty()) {
                uiState.value = UiState(loadingState = false)
            } else {
                BackupLogger.d(TAG, "deleteBackupFile scan again after delete files")
                loadData()
            }
        }
    }

    fun getCheckedPositions(): MutableLiveData<List<Int>> {
        return checkedPositions
    }

    fun getEditMode(): MutableLiveData<Boolean?> {
        return editMode
    }

    fun getBackupFiles(): MutableLiveData<List<BackupFileScanner.BackupItem>> {
        return backupFiles
    }

    fun getUiState(): MutableLiveData<UiState> {
        return uiState
    }

    fun enterEditMode() {
        val currentEditMode = editMode.value
        if (currentEditMode != true) {
            editMode.value = true
        }
    }

    fun resetEditMode() {
        editMode.value = null
    }

    fun saveCheckedPositions(list: List<Int>?) {
        BackupLogger.d(TAG, "saveCheckedItemList list size: ${list?.size}")
        // Positions go to SavedStateHandle, not to checkedPositions; the next loadData reads them
        // back and publishes them.
        state[KEY_POSITION_LIST] = list
    }

    fun loadData(
        scope: CoroutineScope = viewModelScope
    ) {
        if (deleteJob?.isActive == true) {
            BackupLogger.d(TAG, "loadData, deleteBackupFile job is running, return")
            return
        }
        // Any earlier scan is cancelled first, so only the latest load publishes results.
        cancelDataLoad()
        BackupLogger.d(TAG, "loadData start")
        uiState.value = UiState(loadingState = true)
        dataLoadJob = scope.launch {
            val result = scanBackupFiles(scanner)
            BackupLogger.d(TAG, "loadData end")
            delay(DELAY_MS)
            uiState.value = UiState(false, showEmptyView = result.isEmpty())
            backupFiles.value = result
            (state.get<List<Int>>(KEY_POSITION_LIST))?.also {
                // Saved positions are reapplied only when the new scan found items; for example,
                // saved [0, 2] with an empty result leaves multi-select instead.
                val newList = it.takeIf { _ -> result.isNotEmpty() }
                newList?.also {
                    BackupLogger.d(TAG, "loadData selected list: $it")
                    checkedPositions.value = it
                    enterEditMode()
                } ?: run {
                    exitEditMode()
                }
            } ?: run {
                exitEditMode()
            }
        }
    }

    private fun scanMediaFiles() {
        // Below Android 11 the internal backup directory is scanned as well; the external backup
        // path is scanned on every version.
        val isLowVersion = !SdkVersionUtils.isAndroid11OrLater()
        if (isLowVersion) {
            MediaFileScanCompat.getInstance(
            ).scanPathWithType(
                PathConstants.internalBackupDir, 2
            )
        }
        MediaFileScanCompat.getInstance(
        ).scanPathWithType(PathConstants.externalBackupPath, 3)
    }

    companion object {
        const val TAG = "BackupRestoreMainViewModel"
        private const val KEY_IS_EDIT = "is_edit"
        private const val KEY_POSITION_LIST = "position_list"
        private const val DELAY_MS = 300L
    }

}
