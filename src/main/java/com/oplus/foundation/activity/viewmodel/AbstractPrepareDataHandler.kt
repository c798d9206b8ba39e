package com.oplus.foundation.activity.viewmodel

import android.content.Context
import app.dataload.CallbackDefaults
import app.dataload.DataSource2
import app.dataload.LoadCallback
import app.plugin.AbsPluginProcessor
import app.selection.PrepareGroupItemFactory
import app.selection.bindDataItem
import app.selection.bindGroupItem
import app.selection.copyParcelable
import app.selection.deselectItem
import app.selection.isSameItem
import app.selection.isSelectable
import app.selection.recountSelected
import app.selection.selectItem
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.model.GroupItem
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import com.oplus.melsaren.statistics.UploadPluginEvent
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Base of the data selection (prepare) pages. The data source loads the model groups
 * ([GroupItem] with their data items) and reports them through [LoadCallback]; the handler turns
 * them into page groups built by [itemFactory], keeps the user's selection on them and publishes
 * the list ([itemsFlow]) and the page state ([mainUiDataFlow]). Groups and items are changed on
 * [dispatcher] only.
 */
abstract class AbstractPrepareDataHandler(val scope: CoroutineScope) : CoroutineScope by scope, LoadCallback {

    companion object {
        const val TAG = "AbstractPrepareDataHandler"
    }

    val context: Context
        get() = BackupRestoreApplication.getAppContext()

    /**
     * A single thread means coroutines launched on it never change the groups at the same time. It
     * is closed in destroy().
     */
    val dispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /** Page groups by group id, in load order. */
    val groupItemMap: MutableMap<String, IPrepareGroupItem> = linkedMapOf()

    val mainUiDataFlow = MutableStateFlow(PrepareMainUIData())

    /** Each group followed by its children while it is expanded; the latest list is replayed. */
    val itemsFlow = MutableSharedFlow<List<IItem>>(1, 1, BufferOverflow.DROP_OLDEST)

    abstract val dataSource: DataSource2

    abstract val dataRepository: AbsPluginProcessor

    abstract val itemFactory: PrepareGroupItemFactory

    abstract val pageType: Int

    open val isSupportAppData: Boolean
        get() = false

    private var isLoadFinished = false

    /** Fills the page specific fields of [mainUiData] (sizes, start button) before it is published. */
    abstract suspend fun updateUiData(mainUiData: PrepareMainUIData, isPluginProvider: Boolean)

    /** Called on [dispatcher] for each new group, after its children were set. */
    open fun onGroupItemSet(groupItem: IPrepareGroupItem) {
    }

    /** Called on [dispatcher] for each new child before it is counted into its group's selection. */
    open fun onItemSet(item: IItem) {
    }

    /** A new load begins. */
    open fun onLoadStart() {
        isLoadFinished = false
    }

    /** The load ended and every group was set. */
    open fun finish() {
        isLoadFinished = true
    }

    /** Starts loading the page data; nothing is loaded while the data side is not connected. */
    fun initLoadData(isConnected: Boolean) {
        BackupLogger.d(TAG, "initLoadData isConnected:$isConnected")
        if (isConnected) {
            // The listener is set before loading starts, so the callbacks of this load reach this
            // handler.
            dataSource.setLoadDataListener(this)
            dataSource.loadData()
        }
    }

    /** Stops the running load. */
    fun stopLoadData() {
        BackupLogger.d(TAG, "stopLoadData")
        dataSource.destroy()
        isLoadFinished = false
    }

    override fun onLoadStart(groupItems: ArrayList<GroupItem>) {
        onLoadStart()
    }

    override fun onLoadEnd(groupItems: ArrayList<GroupItem>) {
        // Runs on the same single thread as selection changes, so the two never interleave.
        launch(dispatcher) {
            setGroups(groupItems)
            // finish() runs before publishing, so the published state already carries loadFinish =
            // true.
            finish()
            updatePrepareData(true)
        }
    }

    override fun onDataUpdate(groupItems: ArrayList<GroupItem>) {
        launch(dispatcher) {
            setGroups(groupItems)
            updatePrepareData(true)
        }
    }

    override fun onCancel() {
        BackupLogger.d(TAG, "onCancel")
        isLoadFinished = false
    }

    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
    }

    override fun onVersionDowngrade() {
        BackupLogger.d(TAG, "onVersionDowngrade")
    }

    override fun onPluginEvent(uploadPluginEvent: UploadPluginEvent?) {
        CallbackDefaults.onPluginEvent(this, uploadPluginEvent)
    }

    /** Replaces the page groups by the ones built from the loaded model groups. */
    private fun setGroups(groupItems: List<GroupItem>) {
        val groups = linkedMapOf<String, IPrepareGroupItem>()
        // Loops over a copy, so the loop's iterator is never the caller's list.
        for (model in groupItems.toList()) {
            val group = itemFactory.newGroupItem(model.itemId, !model.aloneSeparated) { id ->
                itemFactory.newItem(id).bindGroupItem(model)
            }
            for (data in model.items.toList()) {
                val child = itemFactory.newItem(data.itemId).bindDataItem(data)
                onItemSet(child)
                group.childItems.add(child)
                // the group's own totals, counted as recountSelected counts its selection
                group.setCount(group.sortOrder + if (group.isExpandable) 1 else child.sortOrder)
                group.setEndTime(group.size + child.size)
            }
            // Recounted once, after every child has been added.
            group.recountSelected()
            onGroupItemSet(group)
            groups[group.id] = group
        }
        // The old groups are replaced only after all new ones are built. Groups missing from this
        // load are dropped.
        groupItemMap.clear()
        groupItemMap.putAll(groups)
    }

    /** Publishes the current list and page state; [isPluginProvider] is true for data source updates. */
    suspend fun updatePrepareData(isPluginProvider: Boolean) {
        val items = mutableListOf<IItem>()
        var checkedCount = 0
        var totalCount = 0
        for (group in groupItemMap.values) {
            (group.copyParcelable() as IItem?)?.let { items.add(it) }
            if (group.isGroupVisible) {
                items.addAll(group.childItems.mapNotNull { it.copyParcelable() as IItem? })
            }
            // These counts include children of collapsed groups and unselectable children, unlike
            // getSelectionState.
            checkedCount += group.childItems.count { it.isChecked }
            totalCount += group.childItems.size
        }
        itemsFlow.emit(items)
        // Starts from the last published state, so the fields set by updateUiData carry over
        // between updates.
        val mainUiData = mainUiDataFlow.value.copy(
            loadFinish = isLoadFinished,
            selectState = getSelectionState(),
            selectCount = checkedCount,
            totalCount = totalCount
        )
        updateUiData(mainUiData, isPluginProvider)
        // Assigned only after updateUiData, so collectors receive the complete state in one
        // emission.
        mainUiDataFlow.value = mainUiData
    }

    /** 0 when nothing selectable is checked, 2 when all of it is, else 1. */
    fun getSelectionState(): Int {
        // For example, 3 selectable children with 1 checked gives 1. With no selectable children
        // the result is 0.
        val selectable = groupItemMap.values.flatMap { group -> group.childItems.filter { it.isSelectable() } }
        val checked = selectable.count { it.isChecked }
        return when {
            checked == 0 -> 0
            checked == selectable.size -> 2
            else -> 1
        }
    }

    fun hasCheckedItem(): Boolean {
        // Needs both the group and at least one of its children to be checked.
        return groupItemMap.values.any { group -> group.isChecked && group.childItems.any { it.isChecked } }
    }

    fun selectAllItems(select: Boolean) {
        launch(dispatcher) {
            for (group in groupItemMap.values) {
                group.childItems.filter { it.isSelectable() }.forEach { it.isChecked = select }
                group.recountSelected()
            }
            updatePrepareData(false)
        }
    }

    fun setItemChecked(item: IItem, selected: Boolean) {
        launch(dispatcher) {
            for (group in groupItemMap.values) {
                // Matched with isSameItem rather than identity, because the item passed in may be
                // one of the published copies.
                val child = group.childItems.firstOrNull { it.isSameItem(item) } ?: continue
                if (selected) group.selectItem(child) else group.deselectItem(child)
                break
            }
            updatePrepareData(false)
        }
    }

    /** Takes over a group edited on the item detail page. */
    fun updateGroupItem(groupItem: IPrepareGroupItem) {
        launch(dispatcher) {
            // A group that is not in the current load is ignored, but the list is still
            // republished.
            if (groupItemMap.containsKey(groupItem.id)) {
                groupItem.recountSelected()
                groupItemMap[groupItem.id] = groupItem
            }
            updatePrepareData(false)
        }
    }

    fun updateGroupItemExpandState(groupItem: IGroupItem) {
        launch(dispatcher) {
            groupItemMap[groupItem.id]?.let { it.setExpanded(!it.isGroupVisible) }
            updatePrepareData(false)
        }
    }

    /** Stops loading and releases the handler; nothing may run on it afterwards. */
    open fun destroy() {
        BackupLogger.d(TAG, "destroy")
        // The data source is stopped first so it starts no new work. Cancelling also cancels the
        // caller's scope, because this handler delegates to it.
        dataSource.destroy()
        scope.cancel()
        dispatcher.close()
    }
}
