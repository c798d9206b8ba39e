/*
 * Exposes a prepare-data handler's state to the UI and forwards user actions to it. Each subclass
 * supplies dataHandler. The handler's main UI flow and item-list flow are turned into LiveData
 * that emits only when the value changes. Selection, expansion, reload and sync-mode calls go
 * straight to the handler, which is destroyed when the ViewModel is cleared.
 */
package com.oplus.foundation.activity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData

abstract class AbstractPrepareDataViewModel : ViewModel() {

    companion object {
        const val TAG = "AbstractPrepareDataViewModel"
    }

    /**
     * 数据状态
     *
     * @see PrepareMainUIData
     */
    val mainUiLiveData: LiveData<PrepareMainUIData> by lazy {
        // Lazy, so the subclass's dataHandler override is read on first access rather than during
        // base-class construction, when that override is not yet initialized.
        dataHandler.mainUiDataFlow.asLiveData().distinctUntilChanged()
    }

    /**
     * 列表数据状态
     *
     * @see IItem
     */
    val itemsLiveData: LiveData<List<IItem>> by lazy {
        dataHandler.itemsFlow.asLiveData().distinctUntilChanged()
    }

    /**
     * 是否已经加载完成
     */
    var isDataLoaded = false

    abstract val dataHandler: AbstractPrepareDataHandler

    /**
     * 已勾选数量
     */
    fun getSelectedCount(): Int {
        return dataHandler.getSelectionState()
    }

    /**
     * 初始化加载数据
     * @param isConnected 默认为 true
     */
    fun initLoadData(isConnected: Boolean = true) {
        dataHandler.initLoadData(isConnected)
    }

    fun isMainUiUnready(): Boolean {
        // True while no value has arrived (null) or loadFinish is false; only a delivered value
        // with loadFinish true gives false.
        return mainUiLiveData.value?.loadFinish?.not() ?: true
    }

    /**
     * 同步方式切换：0 取消全选，2 全选，其余不处理
     *
     * @param syncMode
     */
    fun applySyncMode(syncMode: Int) {
        when (syncMode) {
            0 -> dataHandler.selectAllItems(false)
            2 -> dataHandler.selectAllItems(true)
        }
    }

    /**
     * 重试
     */
    fun reloadData() {
        // Unlike initLoadData, this always loads as connected.
        dataHandler.initLoadData(true)
    }

    fun updateGroupItem(item: Any?) {
        // Null or any other type is ignored without logging.
        val prepareGroup = item as? IPrepareGroupItem
        prepareGroup ?: return
        BackupLogger.debug(TAG, "updateGroupItem:${prepareGroup}")
        dataHandler.updateGroupItem(prepareGroup)
    }

    fun setGroupItem(item: IGroupItem) {
        dataHandler.updateGroupItemExpandState(item)
    }

    fun setItemSelected(item: IItem, selected: Boolean) {
        dataHandler.setItemChecked(item, selected)
    }

    override fun onCleared() {
        super.onCleared()
        BackupLogger.debug(TAG, "onCleared")
        // Releases the handler together with the ViewModel, so no calls should reach it
        // afterwards.
        dataHandler.destroy()
    }

    fun isSelectAll(): Boolean {
        return dataHandler.hasCheckedItem()
    }

}
