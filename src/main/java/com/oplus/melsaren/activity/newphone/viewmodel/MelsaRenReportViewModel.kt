/*
 * Turns a stored clone record, or a list of progress groups, into two report lists, one for items
 * that went through and one for items that did not, and publishes them as flows for the screen.
 * loadAndGroupHistoryData reads the record on the IO dispatcher, converts its groups into progress
 * group items and records unsupported app keys. groupReportItemByStatus then rebuilds the mutable
 * group lists on a private single-thread dispatcher, which all list changes and emissions share.
 * Each emission is a copied snapshot, so observers never hold the live group objects that later
 * rebuilds or expand toggles change.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import com.oplus.melsaren.activity.base.bean.ReceiveProgressGroupItem
import com.oplus.melsaren.activity.history.CloneHistoryManager
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportDataItem
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportGroupItem
import com.oplus.melsaren.romupdate.RomUpdateListManager
import app.clone.notice.CloneRecordDetail
import app.clone.notice.CloneRecordGroup
import android.os.Parcelable
import app.selection.copyItemFrom
import app.selection.copyParcelable
import app.selection.isSkippedState
import app.selection.updateCheckedState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class MelsaRenReportViewModel : ViewModel() {
    /**
     * Public views are created lazily over the private flows declared below; success and fail
     * views drop an emission that is equal to the one before it.
     */
    val successItemsFlow: Flow<List<IItem>> by lazy { createSuccessItemsFlow() }
    val failItemsFlow: Flow<List<IItem>> by lazy { createFailItemsFlow() }
    val progressFlow: StateFlow<Pair<Int, Int>> by lazy { createProgressFlow() }
    /**
     * Every coroutine that touches the group lists runs on this one thread, so a rebuild and an
     * expand toggle can never interleave.
     */
    private val singleThreadDispatcher: ExecutorCoroutineDispatcher by lazy { createSingleThreadDispatcher() }

    /**
     * 结果数据流
     */
    private val successItems = MutableSharedFlow<List<IItem>>(1, 1, BufferOverflow.DROP_OLDEST)
    private val failItems = MutableSharedFlow<List<IItem>>(1, 1, BufferOverflow.DROP_OLDEST)
    private val progressState = MutableStateFlow(Pair(0, 0))
    /**
     * These lists are cleared and refilled only inside the single-thread coroutine started by
     * groupReportItemByStatus; updateGroupItemExpandState reads resultGroups on that same thread.
     */
    private val resultGroups = mutableListOf<IGroupItem>()
    private val failedGroups = mutableListOf<IGroupItem>()
    /**
     * Filled by filterUnsupportedApps, which appends and never clears; when it is not empty a
     * header with values 14 and 7 is placed before partialGroups.
     */
    private val unsupportedAppNames = mutableListOf<String>()
    private val partialGroups = mutableListOf<IGroupItem>()
    private val progressGroups = mutableListOf<IGroupItem>()
    private val pendingGroups = mutableListOf<IGroupItem>()

    override fun onCleared() {
        super.onCleared()
        // Reading the lazy property here creates the dispatcher if it was never used, and then
        // closes its executor thread straight away.
        singleThreadDispatcher.close()
    }

    fun getUnsupportedAppNameList(): List<String> {
        // Returns copies so callers cannot change the lists this class rebuilds.
        return unsupportedAppNames.toList()
    }

    fun getResultGroupList(): List<IGroupItem> {
        return resultGroups.toList()
    }

    /**
     * 应用克隆记录详情中的分组列表
     */
    @SuppressLint("NewApi")
    private fun applyReportDataList(detail: CloneRecordDetail, appDataList: List<String>?) {
        // Filtering runs on the calling thread before grouping is launched, so unsupportedAppNames
        // is already filled when the rebuild decides whether to add its header.
        appDataList?.let { filterUnsupportedApps(BaseApplication.instance, ArrayList(appDataList)) }
        groupReportItemByStatus(
            toProgressGroupItems(detail.groupList ?: emptyList())
        )
    }

    /**
     * Each record group becomes a DataItem of type 1 and each of its entries a DataItem of type 2,
     * with progress 14 on success and 10 otherwise. A successful group with count 5 gets retry
     * count 5, while a failed one gets 0; each child gets count 1 and retry count 1 or 0. A group
     * can be expanded only when it has entries.
     */
    private fun toProgressGroupItems(list: List<CloneRecordGroup>): List<IProgressGroupItem> {
        return list.map {
            val hasChildren = !it.itemList.isNullOrEmpty()
            val groupItem = DataItem(it.groupId.toString(), 1).apply {
                setMimeType(it.title ?: "")
                size = it.size
                setCount(it.count)
                setRetryCount(if (it.isSuccess) it.count else 0)
                setProgress(if (it.isSuccess) 14 else 10)
            }
            val childItems = mutableListOf<IItem>()
            it.itemList?.forEach { c ->
                childItems += DataItem(c.pluginId ?: it.groupId.toString(), 2).apply {
                    setMimeType(c.title ?: "")
                    size = c.size
                    name = c.pkg ?: ""
                    setCount(FLAG_ONE)
                    setRetryCount(if (c.isSuccess) FLAG_ONE else FLAG_ZERO)
                    setProgress(if (c.isSuccess) 14 else 10)
                }
            }
            ReceiveProgressGroupItem(ProgressGroupItem(groupItem, childItems = childItems, supportExpand = hasChildren))
        }
    }

    fun updateGroupItemExpandState(groupItem: IGroupItem) {
        if (!groupItem.isExpandable) return
        viewModelScope.launch(singleThreadDispatcher) {
            // The group is matched by both id and state, because copies in the emitted lists are
            // distinct objects from the stored groups.
            val item = resultGroups.firstOrNull { it.id == groupItem.id && it.state == groupItem.state }
            item?.updateCheckedState()
            // Only the success list is sent again, since the fail list is built without children.
            emitResultGroups()
        }
    }

    @SuppressLint("NewApi")
    private suspend fun emitResultGroups() {
        emitGroups(resultGroups, successItems, true)
    }

    @SuppressLint("NewApi")
    private suspend fun emitFailGroups() {
        emitGroups(failedGroups, failItems, false)
    }

    @SuppressLint("NewApi")
    private suspend fun emitGroups(groups: List<IGroupItem>, mutableFlow: MutableSharedFlow<List<IItem>>, includeChildren: Boolean) {
        val items = mutableListOf<IItem>()
        groups.forEach { group ->
            (group as? Parcelable)?.copyParcelable<IReportGroupItem>()?.let { items.add(it) }
            if (includeChildren && group.isGroupVisible) {
                items.addAll(group.childItems.mapNotNull { (it as? Parcelable)?.copyParcelable<IItem>() })
            }
        }
        mutableFlow.emit(items)
    }

    fun loadAndGroupHistoryData(cloneId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // On a null record or any thrown error, both lists are emitted empty and progress
                // is reset to (0, 0), so the screen never waits on a load that failed.
                val detail = CloneHistoryManager.getCloneRecordDetail(cloneId)
                BackupLogger.d(TAG, "loadAndGroupHistoryData cloneId=$cloneId")
                if (detail == null) {
                    BackupLogger.w(TAG, "loadAndGroupHistoryData: detail is null")
                    successItems.emit(emptyList())
                    failItems.emit(emptyList())
                    progressState.emit(Pair(FLAG_ZERO, FLAG_ZERO))
                    return@launch
                }
                applyReportDataList(detail, detail.transferAppList)
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "loadAndGroupHistoryData error: ${e.message}")
                successItems.emit(emptyList())
                failItems.emit(emptyList())
                progressState.emit(Pair(FLAG_ZERO, FLAG_ZERO))
            }
        }
    }

    @SuppressLint("NewApi")
    fun groupReportItemByStatus(reportList: List<IProgressGroupItem>) {
        BackupLogger.d(TAG, "groupReportItemByStatus item size:${reportList.size}")
        viewModelScope.launch(singleThreadDispatcher) {
            resultGroups.clear()
            failedGroups.clear()
            partialGroups.clear()
            progressGroups.clear()
            pendingGroups.clear()
            reportList.forEach {
                // A group that cannot expand and is in the skipped state goes to the failures
                // whole, with its children wrapped and progress 10.
                if (!it.isExpandable && it.isSkippedState()) {
                    val item = DataItem(it.id, 1).run {
                        copyItemFrom(it)
                    }
                    pendingGroups += ReportGroupItem(
                        item,
                        childItems = it.childItems.map { child -> ReportDataItem(child) }.toMutableList(),
                        supportExpand = false
                    ).apply {
                        setProgress(10)
                    }
                } else {
                    // 应用分组需要特殊处理，剩下的项目都要在对应位置加额外相关种类
                    groupProgressItem(it, pendingGroups)?.run {
                        // 加密应用很特殊，单独处理
                        if (id != "16" || childItems.size != 0) {
                            partialGroups += this
                        }
                    }
                    if (it.id == "16") {
                        collectEncryptedApps(it, progressGroups)
                    }
                }
            }

            if (pendingGroups.isNotEmpty()) {
                val encryptedList = mutableListOf<IGroupItem>()
                val unEncryptedList = mutableListOf<IGroupItem>()
                pendingGroups.forEach {
                    if (TextUtils.equals(it.id, "16")) {
                        encryptedList += it
                    } else {
                        unEncryptedList += it
                    }
                }
                if (unEncryptedList.isNotEmpty()) {
                    addReportGroup(failedGroups, 16, 8)
                }
                failedGroups += unEncryptedList
                if (encryptedList.isNotEmpty()) {
                    addReportGroup(failedGroups, 16, 9)
                }
                failedGroups += encryptedList
            }
            if (progressGroups.isNotEmpty()) {
                addReportGroup(resultGroups, 14, 10)
                resultGroups += progressGroups
            }
            if (partialGroups.isNotEmpty()) {
                if (unsupportedAppNames.isNotEmpty()) {
                    addReportGroup(resultGroups, 14, 7)
                }
                resultGroups += partialGroups
            }
            emitResultGroups()
            emitFailGroups()
        }
    }

    fun collectEncryptedApps(groupItem: IProgressGroupItem, encryptedSpItemList: MutableList<IGroupItem>) {
        // Acts only on an expandable group "16" that has children; any other input adds nothing.
        val element = groupItem.takeIf { it.id == "16" && it.isExpandable && it.childItems.isNotEmpty() }
        element?.childItems?.forEach {
            val encryptedApkSet = ApkInstallerCompat.getInstance().encryptedSpKeys
            if (encryptedApkSet.contains(it.description)) {
                // Each encrypted app becomes its own group with a fresh invalid id, so it does not
                // clash with real group ids.
                val childItem = DataItem(getInvalidIntId().toString(), 1).run {
                    copyItemFrom(it)
                }
                ReportGroupItem(
                    childItem,
                    supportExpand = false,
                    isAppShowAsGroup = true,
                    isEncryptedAppAsGroup = true
                ).apply {
                    setProgress(14)
                    setCount(FLAG_ONE)
                    setRetryCount(FLAG_ONE)
                    encryptedSpItemList += this
                }
            }
        }
    }


    /**
     * Builds the success copy of one group and sends skipped children, or a whole skipped group
     * that cannot expand, into failItemList. Returns null when the group went to failures, or when
     * it can expand and every child was skipped. Since badItemCount 0 equals size 0, this includes
     * an expandable group with no children.
     */
    fun groupProgressItem(groupItem: IProgressGroupItem, failItemList: MutableList<IGroupItem>): IGroupItem? {
        val groupDataItem = DataItem(groupItem.id, 1).run {
            copyItemFrom(groupItem)
        }
        var badItemCount = 0
        val reportGroupItem = ReportGroupItem(
            item = groupDataItem, supportExpand = groupItem.isExpandable,
        )
        reportGroupItem.childExpandState = false
        val childItems = groupItem.takeIf { item ->
            item.isExpandable && item.childItems.isNotEmpty()
        }
        childItems?.childItems?.forEach { childItem ->
            if (childItem.isSkippedState()) {
                val copiedItem = DataItem(childItem.id, 1).run {
                    copyItemFrom(childItem)
                }
                // A skipped child whose id is "16" is marked to show as an app row rather than a
                // plain child.
                val isAppShowAsGroup = childItem.id == "16"
                ReportGroupItem(copiedItem, supportExpand = false, isAppShowAsGroup = isAppShowAsGroup).apply {
                    setProgress(10)
                    setCount(FLAG_ONE)
                    setRetryCount(FLAG_ONE)
                    failItemList += this
                }
                badItemCount++
            } else {
                if (groupItem.id == "16") {
                    val encryptedApkSet = ApkInstallerCompat.getInstance().encryptedSpKeys
                    if (encryptedApkSet.contains(childItem.description)) {
                        BackupLogger.d(TAG, "encrypted app item, add to successGroup later as single item ${childItem.description}")
                        // Skips only this child; collectEncryptedApps adds it to the success list
                        // as its own group.
                        return@forEach
                    }
                }
                reportGroupItem.childItems += ReportDataItem(childItem)
            }
        }
        if (!groupItem.isExpandable && groupItem.isSkippedState()) {
            val item = DataItem(groupItem.id, 1).run {
                copyItemFrom(groupItem)
            }
            failItemList += ReportGroupItem(
                item,
                childItems = groupItem.childItems.map { n -> ReportDataItem(n) }.toMutableList(),
                supportExpand = false
            ).apply {
                setProgress(10)
            }
            return null
        } else if (groupItem.isExpandable && badItemCount == groupItem.childItems.size) {
            return null
        } else if (reportGroupItem.childItems.isNotEmpty() && reportGroupItem.isExpandable) {
            // End time is the sum of the kept children's sizes, so children of sizes 100 and 250
            // give 350.
            var endTime = 0L
            reportGroupItem.childItems.forEach { child ->
                endTime += child.size
            }
            reportGroupItem.setEndTime(endTime)
        }
        reportGroupItem.setProgress(14)
        return reportGroupItem
    }

    private fun addReportGroup(list: MutableList<IGroupItem>, cloneResult: Int, exportResult: Int) {
        // Builds a header row that cannot expand: exportResult becomes the item type and
        // cloneResult its progress.
        val item = DataItem(getInvalidIntId().toString(), exportResult)
        ReportGroupItem(item, supportExpand = false).apply {
            setProgress(cloneResult)
            list += this
        }
    }

    /**
     * 过滤不支持的app
     */
    fun filterUnsupportedApps(context: Context, appDataList: ArrayList<String>?) {
        appDataList?.forEach { apkKey ->
            apkKey?.let {
                // A key is recorded as unsupported only when the ROM update list rejects it and it
                // is not an encrypted key, so encrypted apps are kept out of this list.
                if (!RomUpdateListManager.isSupportToTransferAppData(context, it)) {
                    if (!ApkInstallerCompat.getInstance().encryptedSpKeys.contains(it)) {
                        unsupportedAppNames += it
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "MelsaRenReportViewModel"
        const val FLAG_ZERO = 0
        const val FLAG_ONE = 1
    }

    private fun createProgressFlow(): StateFlow<Pair<Int, Int>> {
        return progressState.asStateFlow()
    }

    private fun createSuccessItemsFlow(): Flow<List<IItem>> {
        // distinctUntilChanged compares the copied lists by equality, so a re-emit whose items
        // compare equal to the previous list does not reach collectors.
        return successItems.asSharedFlow().distinctUntilChanged()
    }

    private fun createFailItemsFlow(): Flow<List<IItem>> {
        return failItems.asSharedFlow().distinctUntilChanged()
    }

    private fun createSingleThreadDispatcher(): ExecutorCoroutineDispatcher {
        // The dispatcher owns this executor; onCleared closes it through the dispatcher.
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        return singleThreadExecutor.asCoroutineDispatcher()
    }
}
