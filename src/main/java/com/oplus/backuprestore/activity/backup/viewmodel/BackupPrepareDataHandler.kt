/*
 * Supplies the data for the backup prepare page. A processor from LocalProcessorFactory is wrapped
 * by BackupLoadDataEngine and LoadDataEngineDecorator to form the data source, and a nested
 * factory wraps each PrepareGroupItem in a BackupPrepareItem. The processor, data source, factory
 * and selection tracker are all lazy, so each is built on first access, and the data source reads
 * dataRepository, which is that same processor. When a load starts, the current group items are
 * copied into groupItems, and onGroupItemSet and onItemSet restore expansion and check state from
 * that copy. Totals and the start button use only groups that have children, are not removable and
 * are checked.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import com.oplus.backuprestore.activity.adapter.bean.BackupPrepareItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.PrepareGroupItem
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataHandler
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import app.dataload.BackupLoadDataEngine
import app.dataload.DataSource2
import app.dataload.LoadDataEngineDecorator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.plugin.AbsPluginProcessor
import localbackup.LocalProcessorFactory
import app.selection.PrepareGroupItemFactory
import app.selection.isSameItem
import tracker.SelectionTracker

/**
 * 备份预备内容处理
 */
class BackupPrepareDataHandler(scope: CoroutineScope = MainScope()) :
    AbstractPrepareDataHandler(scope) {

    /**
     * 转换控制
     */
    private val transferController by lazy {
        // 创建备份控制
        createTransferController()
    }

    /**
     * 数据提供
     */
    override val dataSource: DataSource2 by lazy {
        // 创建数据提供
        createDataSource()
    }

    /**
     * 组项目构造
     */
    private val itemCreator by lazy {
        // 创建组项目构造
        createItemCreator()
    }

    /**
     * 当前处理器支持的页面类型
     */
    override val pageType: Int
        get() = 2

    /**
     * 操作处理
     */
    val selectionTracker: SelectionTracker by lazy {
        // 创建操作处理
        createSelectionTracker()
    }

    /**
     * 数据仓库
     */
    override val dataRepository: AbsPluginProcessor
        get() = transferController

    /**
     * 是否支持应用数据选择
     */
    override val isSupportAppData: Boolean
        get() = hasSelectAll

    /**
     * 组项目构造
     */
    override val itemFactory: PrepareGroupItemFactory
        get() = itemCreator

    /**
     * 应用数据选择支持标志
     */
    private var hasSelectAll = false

    /**
     * 组项目列表
     */
    private val groupItems = mutableListOf<IPrepareGroupItem>()

    /**
     * 更新界面数据
     * @param mainUiData 正在显示的界面数据
     */
    override suspend fun updateUiData(mainUiData: PrepareMainUIData, isPluginProvider: Boolean) {
        // The total comes from the tracker's current selectedSize value, and the start button
        // needs both a finished load and at least one checked item, so it stays disabled while
        // loading even if items are checked.
        mainUiData.selectTotalSize = selectionTracker.selectedSize.value
        mainUiData.startBtnEnable = mainUiData.loadFinish && hasCheckedItem()
    }

    /**
     * 获取已选择的数据列表
     */
    suspend fun getSelectDataList(): List<IPrepareGroupItem> = withContext(dispatcher) {
        // This uses the same filter as getSelectedTotalSize, so the list and the size always
        // describe the same groups; it runs on dispatcher.
        groupItemMap.values.filter {
            it.childItems.isNotEmpty() && it.isRemovable.not() && it.isChecked
        }.map {
            // 取消高亮状态
            it.setHighlighted(false)
            // 取消子项的高亮状态
            it.childItems.forEach { child ->
                child.setHighlighted(false)
            }
            // The group object itself is returned rather than a copy, so clearing highlights here
            // also changes the groups held in groupItemMap.
            it
        }
    }

    /**
     * 当前已选项目总大小
     */
    fun getSelectedTotalSize(): Long {
        // For example, checked non-removable groups of 10 and 20 with children give 30; an empty
        // or all-unchecked map gives 0.
        return groupItemMap.values.filter {
            it.childItems.isNotEmpty() && it.isRemovable.not() && it.isChecked
        }.sumOf { it.prepareSize }
    }

    /**
     * 数据加载开始
     */
    override fun onLoadStart() {
        super.onLoadStart()
        // This runs after super.onLoadStart() on dispatcher, so the copy holds whatever
        // groupItemMap contains at that moment.
        launch(dispatcher) {
            // The list is cleared first, so only the latest load's groups are used for restoring;
            // duplicates would otherwise build up across loads.
            groupItems.clear()
            groupItems.addAll(groupItemMap.values)
            // 更新界面
            updatePrepareData(false)
        }
    }

    /**
     * 设置组项目时，按已有的同 id 组项目恢复状态
     * @param groupItem 组项目对象
     */
    override fun onGroupItemSet(groupItem: IPrepareGroupItem) {
        // Nothing happens when the copy is empty, as on the first load, and removable or
        // non-expandable groups keep their own state.
        if (groupItems.isNotEmpty() && groupItem.isExpandable && groupItem.isRemovable.not()) {
            // The group is expanded only if an earlier group with the same id had isGroupVisible
            // true; for example, an old "a" with visibility true expands the new "a", and no match
            // collapses it.
            groupItem.setExpanded(groupItems.any {
                it.id == groupItem.id && it.isGroupVisible
            })
        }
    }

    /**
     * 设置子项目时，按已有的相同项恢复选中状态
     * @param item 数据项对象
     */
    override fun onItemSet(item: IItem) {
        // All children of all earlier groups are flattened into one list, so a match is found even
        // if the item moved to another group.
        if (groupItems.isNotEmpty() && item.isRemovable.not()) {
            val items = mutableListOf<IItem>()
            groupItems.forEach {
                items.addAll(it.childItems)
            }
            // An item with no checked match, including a brand-new item, ends up unchecked, which
            // overrides any state the creator gave it.
            item.isChecked = items.any { old ->
                old.isSameItem(item) && old.isChecked
            }
        }
    }

    /**
     * 转换控制终止
     */
    fun stopTransfer() {
        // The processor is stopped first, then its filter chain, if present, gets the context
        // again; with a null chain only the stop happens.
        dataRepository.stop()
        dataRepository.filterChain?.attachContext(context)
    }

    /**
     * 创建备份控制
     */
    private fun createTransferController(): AbsPluginProcessor {
        return LocalProcessorFactory.getProcessor(context, 0)
    }

    /**
     * 创建数据提供
     */
    private fun createDataSource(): DataSource2 {
        return LoadDataEngineDecorator(BackupLoadDataEngine(dataRepository))
    }

    /**
     * 创建组项目构造
     */
    private fun createItemCreator(): PrepareGroupItemFactory {
        return BackupPrepareItemFactory(handler = this)
    }

    /**
     * 创建操作处理
     */
    private fun createSelectionTracker(): SelectionTracker {
        // The tracker receives the value of isSupportAppData, which is hasSelectAll, at the moment
        // of its first access and not a live reference.
        return SelectionTracker(groupItemMap, isSupportAppData)
    }

    /**
     * 数据项构造者
     */
    class BackupPrepareItemFactory(private val handler: BackupPrepareDataHandler) :
        PrepareGroupItemFactory {
        override fun newGroupItem(
            id: String,
            isGroupVisible: Boolean,
            creator: (String) -> IItem
        ): IPrepareGroupItem {
            // supportCustomAppData is read from the handler each time a group is built.
            return BackupPrepareItem(
                PrepareGroupItem(
                    item = creator(id),
                    supportExpand = isGroupVisible,
                    supportCustomAppData = handler.isSupportAppData
                )
            )
        }
    }
}
