/*
 * Backs a detail screen for one backup category that is read from the BigSizeDataHolder cache. It
 * splits that category's children into sub-groups, tracks which of them are checked, and publishes
 * the results through two flows. loadData sorts the children by a priority list and by size, then
 * builds sub-groups for category ids 8, 9, 10, 11 and 13. It then publishes a flat list of headers
 * and children on itemsFlow and a selection summary on mainUiState. updateChecked and
 * setAllChecked change isChecked on the cached children and republish both flows. All launched
 * work runs on one single-thread dispatcher, which onCleared closes.
 */
package com.oplus.melsaren.activity

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clone.stats.DcsEventUtil
import app.selection.copyParcelable
import app.selection.isSameItem
import app.selection.isSelectable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IDetailGroupItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.InitialUtils
import com.oplus.melsaren.activity.base.bean.DetailGroupItem
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.RiskyAppUtil
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Only startFrom is kept in the SavedStateHandle. Every other field lives in memory and is rebuilt
 * by loadData.
 */
class ItemDetailViewModel(val state: SavedStateHandle) : ViewModel() {

    companion object {
        private const val TAG = "ItemDetailViewModel"
        private const val START_FROM_KEY = "start_from"
        private const val GROUP_MODE_MIXED = 3
        private const val GROUP_MODE_SINGLE = GROUP_MODE_MIXED
        private const val GROUP_MODE_NONE = 4
        private const val GROUP_MODE_ALL = 5
        private const val GROUP_MODE_DEFAULT = GROUP_MODE_MIXED
        /**
         * Orders by size descending only when at least one of the two sizes is zero or negative,
         * and treats two positive sizes as equal. For example, sizes 0 and 5 put the 5 first,
         * while 3 and 7 compare as 0. Because Collections.sort is stable, the second case keeps
         * the order left by the priority sort.
         */
        private val BY_SIZE: Comparator<IItem> = Comparator { item1, item2 ->
            if (item1.size <= 0L || item2.size <= 0L) {
                when {
                    item1.size > item2.size -> -1
                    item1.size < item2.size -> 1
                    else -> 0
                }
            } else {
                0
            }
        }

        /**
         * Every task of this view model runs on a thread named after TAG, which makes its work
         * easy to find in thread dumps and logs.
         */
        private fun createThread(runnable: Runnable): Thread =
            Thread(runnable, TAG)

        /**
         * A single-thread executor runs launched blocks one at a time, so groupItems, headerIndex
         * and the checked flags are never changed from two threads at once.
         */
        private fun createDispatcher(): ExecutorCoroutineDispatcher {
            val dispatcher =
                Executors.newSingleThreadExecutor { createThread(it) }.asCoroutineDispatcher()
            return dispatcher
        }
    }

    /**
     * Stored in the SavedStateHandle, so the value survives process recreation. It reads as false
     * when the key was never set.
     */
    var startFrom: Boolean
        get() = state[START_FROM_KEY] ?: false
        set(value) {
            state[START_FROM_KEY] = value
        }

    /**
     * When either this or startFrom is true, categories 9 and 11 are shown as one undivided group.
     */
    var skipRecommendation: Boolean = false
    var dataReady: Boolean = false
    var size: Long = 0
    var lastItemId: String? = null
    var selectedId: String? = null
    /**
     * Holds the last selectFlag computed by updateMainUi: 0, 1 or 2.
     */
    var checkState: Int = 0
    /**
     * Both indexes stay at -1 until emitItemList finds an item with priority 4 or 6. They are not
     * reset when a later list has no such item.
     */
    var headerIndex: Int = -1
    var footerIndex: Int = -1
    val mainUiState: MutableStateFlow<ItemDetailMainUI> =
        MutableStateFlow(ItemDetailMainUI())
    /**
     * With replay 1, a new collector gets the latest list at once. Because the overflow policy is
     * DROP_OLDEST, emit never suspends, and a slow collector may skip intermediate lists.
     */
    val itemsFlow: MutableSharedFlow<List<IItem>> =
        MutableSharedFlow(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Keyed by group priority, so adding a second group with the same priority replaces the first.
     * The map keeps insertion order, which emitItemList uses as display order.
     */
    val groupItems = mutableMapOf<Int, IGroupItem>()
    /**
     * A snapshot of the category's children that restoreItems writes back.
     */
    private val cachedItems = mutableListOf<IItem>()

    /**
     * Read from the cache on every access. It is null when nothing is stored under the key or the
     * stored object is not an IPrepareGroupItem.
     */
    val detailGroupList: IPrepareGroupItem?
        get() = BigSizeDataHolder.getCachedObject("itemDetailLists") as? IPrepareGroupItem

    private val context: Context by lazy {
        BaseApplication.instance
    }

    /**
     * Splits the sorted children into sub-groups by category id. Each child lands in exactly one
     * group, and addGroup drops groups that end up empty. Any other id adds no groups.
     */
    fun buildDetailGroups(item: IPrepareGroupItem) {
        val items = item.childItems
        when (item.id) {
            "8" -> {
                addGroup(DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_ALL).apply {
                    childItems.addAll(items)
                })
            }

            "9" -> {
                if (startFrom || skipRecommendation) {
                    val onlyItemInfo = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_ALL)
                    onlyItemInfo.childItems.addAll(items)
                    addGroup(onlyItemInfo)
                } else {
                    val onHigh = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_MIXED)
                    val notAdapted = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_NONE)
                    val notSetAsDefault = DetailGroupItem(DataItem(item.id), mode = 6)
                    // The order of the when branches sets precedence: a cancelable item goes to
                    // the mode 6 group even if it is also an incompatible game.
                    items.forEach {
                        when {
                            it.isCancelable -> {
                                notSetAsDefault.childItems.add(it)
                            }

                            RiskyAppUtil.isIncompatibleGame(it.description) -> {
                                notAdapted.childItems.add(it)
                            }

                            else -> {
                                onHigh.childItems.add(it)
                            }
                        }
                    }
                    // Reports how many items were classed as not adapted, together with their
                    // short package hashes joined by "-". Three items give a value shaped like
                    // "h1-h2-h3".
                    val map = HashMap<String, String>()
                    map["detail_not_recommended_app_size"] = notAdapted.childItems.size.toString()
                    val packageHashes = notAdapted.childItems.map {
                        SecureUtils.hashPackageToShortHash(it.description)
                    }
                    map["not_recommended_game_list"] =
                        packageHashes.joinToString(separator = "-")
                    DcsEventUtil.reportCommon(
                        BackupRestoreApplication.getAppContext(),
                        "detail_not_recommended_app",
                        map
                    )

                    // The order of these calls fixes the order of the groups in groupItems and
                    // therefore in the emitted list.
                    addGroup(onHigh)
                    addGroup(notAdapted)
                    addGroup(notSetAsDefault)
                }
            }

            "10" -> {
                val backupTo = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_MIXED)
                val backupToExternal = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_NONE)
                val notBackup = DetailGroupItem(DataItem(item.id), mode = 6)
                items.forEach {
                    when {
                        // Any of these three checks sends the item to the not-backed-up group
                        // before the transfer-support check is even tried.
                        it.isCancelable ||
                                RomUpdateListManager.isNotAllowCloneAppDataPkgList(it.description) ||
                                ApkInstallerCompat.getInstance().encryptedSpKeys.contains(it.description) -> {
                            notBackup.childItems.add(it)
                        }

                        !RomUpdateListManager.isSupportToTransferAppData(
                            context,
                            it.description
                        ) || RiskyAppUtil.isIncompatibleGame(it.description) -> {
                            backupToExternal.childItems.add(it)
                        }

                        else -> {
                            backupTo.childItems.add(it)
                        }
                    }
                }
                addGroup(backupTo)
                addGroup(backupToExternal)
                addGroup(notBackup)
            }

            "11" -> {
                if (startFrom || skipRecommendation) {
                    val onlyItemInfo = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_ALL)
                    onlyItemInfo.childItems.addAll(items)
                    addGroup(onlyItemInfo)
                } else {
                    val onHigh = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_MIXED)
                    val notSetAsDefault = DetailGroupItem(DataItem(item.id), mode = 6)
                    items.forEach {
                        if (it.isCancelable) {
                            notSetAsDefault.childItems.add(it)
                        } else {
                            onHigh.childItems.add(it)
                        }
                    }
                    addGroup(onHigh)
                    addGroup(notSetAsDefault)
                }
            }

            "13" -> {
                // Category 13 never splits: every child goes into one mixed group.
                val onlyItemInfo = DetailGroupItem(DataItem(item.id), mode = GROUP_MODE_MIXED)
                items.forEach {
                    onlyItemInfo.childItems.add(it)
                }
                addGroup(onlyItemInfo)
            }

            else -> {}
        }
    }

    /**
     * Skips empty groups. The header shows the child count and is visible only when every child is
     * removable.
     */
    fun addGroup(item: DetailGroupItem) {
        if (item.childItems.isNotEmpty()) {
            item.setCount(item.childItems.size)
            item.setVisible(item.childItems.all { it.isRemovable })
            groupItems[item.priority] = item
        }
    }

    /**
     * Appends the copyParcelable result of each child and skips null results. Nothing is cleared
     * first, so a second call adds a second set of entries.
     */
    fun collectCheckedItems() {
        detailGroupList?.apply {
            childItems.forEach {
                it.copyParcelable<IItem>()?.let { item -> cachedItems.add(item) }
            }
        }
    }

    /**
     * Replaces the category's children with cachedItems. An empty cache leaves the category with
     * no children.
     */
    fun restoreItems() {
        detailGroupList?.apply {
            this.childItems.clear()
            this.childItems.addAll(this@ItemDetailViewModel.cachedItems)
        }
    }

    /**
     * Matches the group's children against the cached category by isSameItem, because the group's
     * children may be separate objects from the cached ones.
     */
    private suspend fun selectGroup(item: IDetailGroupItem, selected: Boolean) {
        val checkGroup = detailGroupList ?: return
        val checkItems = checkGroup.childItems.filter { groupItem ->
            item.childItems.any { it.isSameItem(groupItem) }
        }
        checkItems.forEach {
            // Removable items always end up unchecked, even when the group is being selected.
            it.isChecked = !it.isRemovable && selected
        }
        emitItemList()
        updateMainUi(checkGroup)
    }

    /**
     * Does nothing to the flags when no cached child matches, but still republishes both flows.
     */
    private suspend fun selectItem(item: IItem, selected: Boolean) {
        val checkGroup = detailGroupList ?: return
        val checkItem = checkGroup.childItems.find { it.isSameItem(item) }
        checkItem?.apply {
            isChecked = selected
            // Selecting item "1541" also selects item "1800" when that one is selectable.
            if (selected && id == "1541") {
                checkGroup.childItems.find { it.id == "1800" }
                    ?.apply {
                        if (isSelectable() && !isChecked) {
                            isChecked = true
                        }
                    }
            }
        }
        emitItemList()
        updateMainUi(checkGroup)
    }

    @SuppressLint("NewApi")
    fun setAllChecked(scope: CoroutineScope = viewModelScope) {
        scope.launch(dispatcher) {
            val checkGroup = detailGroupList ?: return@launch
            val checkState = checkGroup.childItems.any { it.isSelectable() && !it.isChecked }
            checkGroup.childItems.forEach {
                it.isChecked = it.isSelectable() && checkState
            }
            emitItemList()
            updateMainUi(checkGroup)
        }
    }

    /**
     * Returns string resource ids for the current category's titles. The first entry becomes the
     * screen title in updateMainUi.
     */
    fun getGroupTitles(): List<Int> {
        val titles = mutableListOf<Int>()
        // The id is parsed with toInt, so a non-numeric id throws NumberFormatException. A missing
        // category falls to else and returns an empty list.
        when (detailGroupList?.id?.toInt()) {
            9 -> {
                titles.add(R.string.backup_item_app)
                titles.add(R.string.unsupported_application)
                titles.add(R.string.app_select_safety_risk_tip_without_check)
                titles.add(R.string.uncompat_app_not_support_update_title)
                titles.add(R.string.category_app_not_support_for_u_summary)
            }

            10 -> {
                titles.add(R.string.app_data)
                titles.add(R.string.unsupported_application_data)
                titles.add(R.string.store_compatibility_risk_reinstall_tip)
                titles.add(R.string.uncompat_app_data_title)
                titles.add(R.string.uncompat_app_data_subtitle)
            }

            8 -> {
                titles.add(R.string.system_preferences)
            }

            13 -> {
                titles.add(R.string.privacy_apps_category_privacy)
            }

            11 -> {
                titles.add(R.string.category_wx_qq)
                titles.add(R.string.uncompat_app_not_support_update_title)
                titles.add(R.string.category_app_not_support_for_u_summary)
                titles.add(R.string.uncompat_app_not_support_update_title)
                titles.add(R.string.category_app_not_support_for_u_summary)
            }

            else -> {}
        }
        return titles
    }

    /**
     * Flattens the groups in map order. Each detail group contributes its header followed by its
     * children, and each prepare group contributes only its children. The copies are what gets
     * emitted.
     */
    @SuppressLint("NewApi")
    suspend fun emitItemList() {
        val groups = this.groupItems.values
        val items = mutableListOf<IItem>()
        groups.forEach {
            when (it) {
                is IDetailGroupItem -> {
                    it.copyParcelable<IItem>()?.let { group -> items.add(group) }
                    val childItems = it.childItems.mapNotNull { group ->
                        group.copyParcelable<IItem>()
                    }.toMutableList()
                    items.addAll(childItems)
                }

                is IPrepareGroupItem -> {
                    val childItems = it.childItems.mapNotNull { group ->
                        group.copyParcelable<IItem>()
                    }.toMutableList()
                    items.addAll(childItems)
                }
            }
        }
        // Records the last priority 4 item seen before the first priority 6 item, then stops at
        // that priority 6 item.
        for ((index, iItem) in items.withIndex()) {
            if (iItem.priority == 4) {
                headerIndex = index
            } else if (iItem.priority == 6) {
                footerIndex = index
                break
            }
        }
        itemsFlow.emit(items)
    }

    /**
     * Sorts twice: first by the priority list, then by the stable BY_SIZE order. When no priority
     * list exists, the comparator is null, and Collections.sort falls back to the items' natural
     * ordering.
     */
    fun sortGroup(group: IPrepareGroupItem) {
        Collections.sort(group.childItems, getPriorityComparator())
        Collections.sort(group.childItems, BY_SIZE)
    }

    private suspend fun updateMainUi(checkGroup: IPrepareGroupItem) {
        val mainUi = ItemDetailMainUI()
        mainUi.groupType = checkGroup.id
        val items = checkGroup.childItems
        // 0: nothing checked, 1: some selectable items unchecked, 2: all selectable items checked
        mainUi.selectFlag = when {
            items.isEmpty() || items.none { it.isChecked } -> {
                0
            }

            // For example, with three children where one is checked and another selectable one is
            // unchecked, the flag is 1. Unchecked non-selectable children do not block a 2.
            items.any { it.isSelectable() && !it.isChecked } -> {
                1
            }

            else -> {
                2
            }
        }
        checkState = mainUi.selectFlag
        mainUi.selectSize = items.filter { it.isChecked }.sumOf { it.size }
        mainUi.selectCount = items.count { it.isChecked }
        // This lookup needs categoryTitleIds to be non-empty, which holds only for ids 8, 9, 10,
        // 11 and 13.
        mainUi.groupNameId = categoryTitleIds[0]
        mainUi.totalCount = checkGroup.childItems.size
        BackupLogger.d(TAG, "updateMainUI:$mainUi")
        mainUiState.emit(mainUi)
    }

    /**
     * Computed once, on first use. Later changes to the cached category's id do not refresh it.
     */
    val categoryTitleIds by lazy {
        getGroupTitles()
    }

    /**
     * Null when RomUpdateListManager returns no priority list. It is resolved once and reused for
     * every sort.
     */
    private val priorityComparatorLazy: SuperAppComparator? by lazy {
        (RomUpdateListManager.getPriorityAppTransferList(context)
            ?.let { SuperAppComparator(it) })
    }

    fun getPriorityComparator(): SuperAppComparator? = priorityComparatorLazy

    /**
     * The order of these steps matters. Clearing first drops groups from an earlier load, and
     * sorting before building lets each sub-group inherit the sorted order.
     */
    private suspend fun handleGroupItem(checkGroup: IPrepareGroupItem) {
        groupItems.clear()
        sortGroup(checkGroup)
        buildDetailGroups(checkGroup)
        emitItemList()
        updateMainUi(checkGroup)
    }

    /**
     * A group header selects or clears all of its matching children. Any other item changes only
     * itself.
     */
    fun updateChecked(
        item: IItem,
        selected: Boolean,
        scope: CoroutineScope = viewModelScope
    ) {
        scope.launch(dispatcher) {
            if (item is IDetailGroupItem) {
                selectGroup(item, selected)
            } else {
                selectItem(item, selected)
            }
        }
    }

    @delegate:SuppressLint("NewApi")
    private val dispatcher: CoroutineDispatcher by lazy {
        createDispatcher()
    }

    /**
     * Does nothing when no category is cached.
     */
    fun loadData(scope: CoroutineScope = viewModelScope) {
        scope.launch(dispatcher) {
            detailGroupList?.apply {
                handleGroupItem(this)
            }
        }
    }

    /**
     * Closing the executor dispatcher ends its thread. Work launched on it after this point is
     * rejected.
     */
    override fun onCleared() {
        super.onCleared()
        BackupLogger.d(TAG, "onCleared")
        groupItems.clear()
        (dispatcher as? ExecutorCoroutineDispatcher)?.close()
    }

    /**
     * Items whose description appears in mSuperApps sort first, in list order. All other items
     * sort by the lowercase initial of their title.
     */
    class SuperAppComparator(private val mSuperApps: ArrayList<String>) :
        Comparator<IItem> {
        override fun compare(item1: IItem, item2: IItem): Int {
            val size = mSuperApps.size
            var result = 0
            // Both items are in the list, so the result is their index difference. For example,
            // with the list [a, b, c], comparing c to a gives 2 - 0 = 2.
            if (mSuperApps.contains(item1.description) && mSuperApps.contains(item2.description)) {
                result =
                    mSuperApps.indexOf(item1.description) - mSuperApps.indexOf(item2.description)
            } else if (mSuperApps.contains(item1.description)) {
                // The result is always negative, because an index is at most size - 1. For
                // example, with index 1 and size 3, the result is 1 - 3 - 1 = -3.
                result = mSuperApps.indexOf(item1.description) - size - 1
            } else if (mSuperApps.contains(item2.description)) {
                result = mSuperApps.indexOf(item2.description) + size + 1
            } else {
                // Locale.ENGLISH keeps the lowercasing the same on every device locale. Titles
                // that share an initial compare as equal.
                result = "${InitialUtils.getInitial(item1.title)}".lowercase(Locale.ENGLISH)
                    .compareTo("${InitialUtils.getInitial(item2.title)}".lowercase(Locale.ENGLISH))
            }
            return result
        }
    }
}
