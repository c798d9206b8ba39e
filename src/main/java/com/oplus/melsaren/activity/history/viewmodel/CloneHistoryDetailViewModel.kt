/*
 * Loads one clone history record and its detail off the main thread and publishes them through
 * state flows for a detail screen. loadDetailData, or loadLatestRecord, which picks a record and
 * delegates to it, fetches the record and detail on Dispatchers.IO inside executeWithTimeout. For
 * records that are not received, each CloneRecordGroup and its CloneRecordItems are mapped into a
 * ReportGroupItem tree through the private mapping helpers. Loading state moves from startLoading
 * to onLoadComplete or onLoadFailed, successful loads send an enter_clone_record event, and
 * onCleared drops the history icon cache.
 */
package com.oplus.melsaren.activity.history.viewmodel

import androidx.lifecycle.viewModelScope
import app.clone.notice.CloneRecord
import app.clone.notice.CloneRecordDetail
import app.clone.notice.CloneRecordGroup
import app.clone.notice.CloneRecordItem
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.melsaren.activity.history.CloneHistoryManager
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportDataItem
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportGroupItem
import com.oplus.melsaren.utils.IconBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloneHistoryDetailViewModel : BaseLoadingViewModel(tag = TAG) {
    companion object {
        const val TAG = "CloneHistoryDetailViewModel"
        const val FLAG_ENABLED: Int = 1
        const val FLAG_DISABLED: Int = 0
    }


    /**
     * 当前记录摘要
     */
    val recordState: MutableStateFlow<CloneRecord?> = MutableStateFlow(null)

    /**
     * 当前记录详情
     */
    val detailState: MutableStateFlow<CloneRecordDetail?> = MutableStateFlow(null)

    /**
     * 构建记录分组及其子项的报告组模型列表
     *
     * @param detail 克隆详情
     * @return List<ReportGroupItem> 用于适配器展示的分组-子项结构
     */
    private fun buildReportGroups(detail: CloneRecordDetail): List<ReportGroupItem> {
        // A null groupList yields an empty list, which loadDetailData treats as a failure for
        // records that are not received.
        val groupList = mutableListOf<ReportGroupItem>()
        detail.groupList?.forEach {
            groupList.add(toReportGroupItem(it))
        }
        return groupList
    }

    /**
     * 用于适配器展示的报告组列表
     */
    val reportGroupList: MutableStateFlow<List<ReportGroupItem>> = MutableStateFlow(emptyList())

    /**
     * 将分组详情映射为报告组项（包含其下数据项）
     *
     * @param group 分组详情（成功状态、标题、大小、总数等）
     * @return 用于展示的分组项与其子项列表
     */
    private fun toReportGroupItem(group: CloneRecordGroup): ReportGroupItem {
        val dataItem = toDataItem(group)
        // Children keep the order of group.itemList, and a null itemList gives an empty list, so
        // supportExpand is false for groups without items.
        val reportDataList =
            group.itemList?.map {
                toReportDataItem(
                    item = it,
                    groupTypeFrom = group.groupId
                )
            }?.toMutableList<IItem>() ?: mutableListOf()
        return ReportGroupItem(
            item = dataItem,
            childItems = reportDataList,
            supportExpand = reportDataList.isNotEmpty()
        ).apply {
            // The progress value depends only on isSuccess: 14 for a successful group, 10
            // otherwise.
            setProgress(if (group.isSuccess) 14 else 10)
        }
    }

    /**
     * 将详情项转换为报告子项
     *
     * @param item 详情项（是否成功、名称、大小）
     * @param groupTypeFrom 所属组类型
     * @return 报告子项模型
     */
    private fun toReportDataItem(item: CloneRecordItem, groupTypeFrom: Int): ReportDataItem {
        // Falls back to the group id when the item has no pluginId, so groupId 3 with a null
        // pluginId gives dataType "3".
        val dataType = item.pluginId ?: groupTypeFrom.toString()
        // Child rows pass 2 as the second DataItem argument, while group rows in toDataItem pass
        // 1.
        val dataItem = DataItem(dataType, 2).apply {
            setMimeType(item.title.toString())
            setEndTime(item.size)
            name = item.pkg.toString()
            // Each child has a count of 1, and its retryCount is 1 on success or 0 on failure.
            setCount(1)
            setRetryCount(if (item.isSuccess) 1 else 0)
        }
        return ReportDataItem(dataItem)
    }

    /**
     * 将分组详情转换为通用数据项
     *
     * @param group 分组详情
     * @return 通用数据项模型
     */
    private fun toDataItem(group: CloneRecordGroup): DataItem {
        // The group id string is also the fallback type that the group's children use in
        // toReportDataItem.
        return DataItem(group.groupId.toString(), 1).apply {
            setMimeType(group.title.toString())
            setEndTime(group.size)
            setCount(group.count)
            // retryCount equals count only for a successful group: a group of 5 gets count 5 and
            // retryCount 5 on success, or count 5 and retryCount 0 on failure.
            setRetryCount(if (group.isSuccess) group.count else 0)
        }
    }

    /**
     * 加载指定记录的详情并更新内部状态流
     *
     * @param cloneId 克隆记录ID
     */
    fun loadDetailData(cloneId: Int) {
        // Non-positive ids fail at once, without calling startLoading or touching any state flow.
        if (cloneId <= 0) {
            BackupLogger.w(TAG, "loadDetailData: invalid cloneId=$cloneId")
            onLoadFailed()
            return
        }
        startLoading()
        viewModelScope.launch {
            runCatching {
                // One IO block returns all three values, so the state flows are written only after
                // fetching and mapping have both finished.
                val (record, detail, groupList) = executeWithTimeout {
                    // IO 线程拉取数据并构建结果
                    withContext(Dispatchers.IO) {
                        val record = CloneHistoryManager.getCloneRecordById(cloneId)
                        val detail = CloneHistoryManager.getCloneRecordDetail(cloneId)
                        // Groups are built only for records that are not received and have a
                        // detail, while received records get an empty list, which is not an error
                        // for them.
                        val reportList = if (record != null && !record.isReceived && detail != null) {
                            buildReportGroups(detail)
                        } else {
                            emptyList()
                        }
                        Triple(record, detail, reportList)
                    }
                }
                // If either value is null, the state flows keep whatever an earlier load set.
                if (record != null && detail != null) {
                    recordState.value = record
                    detailState.value = detail
                    BackupLogger.d(TAG, "loadDetailData: cloneId=$cloneId, record=$record")

                    // 普通模式：设置报告数据
                    if (!record.isReceived) {
                        // Here recordState and detailState are already updated, yet an empty group
                        // list still reports failure.
                        if (groupList.isEmpty()) {
                            BackupLogger.w(TAG, "loadDetailData: reportGroupList is empty")
                            onLoadFailed()
                        } else {
                            reportGroupList.value = groupList
                            BackupLogger.d(TAG, "setReportGroupList: groupSize=${groupList.size}")
                            onLoadComplete()
                            // enter_clone_record 事件(普通)
                            trackEnterRecord(isReceive = false)
                        }
                    } else {
                        // Received records complete without writing reportGroupList, so it keeps
                        // its previous value.
                        onLoadComplete()
                        // enter_clone_record 事件(接收)
                        trackEnterRecord(isReceive = true)
                    }
                } else {
                    BackupLogger.w(TAG, "loadDetailData: record or detail is null")
                    onLoadFailed()
                }
            }.onFailure { throwable ->
                BackupLogger.e(TAG, "loadDetailData error: $throwable")
                // Any exception from fetching, mapping or executeWithTimeout ends here, and flows
                // set before the throw stay set.
                onLoadFailed()
            }
        }
    }

    /**
     * 没有指定记录时，加载最近结束的一次克隆记录；没有任何记录时进入错误状态
     */
    fun loadLatestRecord() {
        viewModelScope.launch {
            val latest = withContext(Dispatchers.IO) {
                // maxByOrNull returns null for an empty cache and the first record on a tie in
                // endCloneTime.
                CloneHistoryManager.getCachedRecords().maxByOrNull { it.endCloneTime }
            }
            if (latest == null) {
                BackupLogger.w(TAG, "loadLatestRecord: no record")
                onLoadFailed()
            } else {
                // loadDetailData launches its own coroutine and handles its own loading and
                // failure states.
                loadDetailData(latest.cloneId)
            }
        }
    }

    /**
     * 发送进入克隆记录页面的埋点事件
     *
     * @param isReceive true 表示接收记录进入；false 表示普通记录进入
     */
    private fun trackEnterRecord(isReceive: Boolean) {
        // result is always "1" because this is called only after onLoadComplete, while type is "1"
        // for received records and "2" otherwise.
        DcsEventUtil.reportCommon(BaseApplication.instance, "enter_clone_record", mutableMapOf<String, String>().apply {
            put("result", "1")
            put("type", if (isReceive) "1" else "2")
        })
    }

    override fun onCleared() {
        super.onCleared()
        IconBindingHelper.clearHistoryIconCache()
    }
}
