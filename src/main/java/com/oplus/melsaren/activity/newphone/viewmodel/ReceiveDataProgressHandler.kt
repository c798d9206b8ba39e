/*
 * Builds the receiving side's list of restore items and keeps its progress up to date as per-item
 * events arrive. buildItems feeds the plugins and selected data through
 * ReceiveSelectedDataProcessor, which calls itemBuilder; itemBuilder creates rows through the
 * ReceiveItemFactory exposed as itemCreator. The start, update and complete handlers call the
 * superclass first, then change groupItemMap or itemList inside coroutines launched on dispatcher.
 * Some type ids do not update a row of their own; they update a child of the shared groups "16",
 * "816", "832" or "848".
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import app.selection.GroupItemFactory
import app.selection.hasDisabledChild
import app.selection.isFailedOrSkippedState
import app.selection.isTerminalState
import app.selection.applyItemInfo
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import com.oplus.foundation.activity.viewmodel.ItemUpdateInfo
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.activity.viewmodel.ReceiveSelectedDataProcessor
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.ModuleTitleUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.activity.base.AbstractMelsaRenProgressHandler
import com.oplus.melsaren.activity.base.bean.MelsaRenReceiveDataItem
import com.oplus.melsaren.activity.base.bean.ReceiveProgressGroupItem
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.PrivacyDataContainer
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The coroutine scope defaults to MainScope() and is handed to the base handler unchanged.
 */
class ReceiveDataProgressHandler(scope: CoroutineScope = MainScope()) : AbstractMelsaRenProgressHandler(scope) {

    //过滤符合可迁移数据类型
    private val dataProcessor: AbsMelsaRenPluginProcessor by lazy {
        // Created from PluginProcessorCache on first access with the application context, then
        // reused; pluginFilter returns this same instance.
        PluginProcessorCache.getProcessor(
            BackupRestoreApplication.getAppContext(), 1
        )
    }

    /**
     * Created lazily once and reused; itemCreator returns it, so groups and children built by the
     * base class use ReceiveItemFactory.
     */
    private val itemFactory4: GroupItemFactory by lazy {
        ReceiveItemFactory()
    }

    override val pluginFilter: AbsMelsaRenPluginProcessor
        get() = dataProcessor

    override val filterType: Int
        get() = 4

    override val itemCreator: GroupItemFactory
        get() = itemFactory4

    /**
     * Builds one row from a Pair of type id and PluginInfo and returns null for any other params;
     * a Pair whose parts are not a String and a PluginInfo makes the casts below throw.
     */
    private val itemBuilder: (Context, SharedSelectedData, Any) -> IItem? = { context: Context, selectedData: SharedSelectedData, params: Any ->
        if (params is Pair<*, *>) {
            val type = params.first as String
            val plugin = params.second as PluginInfo

            val item = itemCreator.newItem(type)

            // Missing size or count entries default to 0 rather than failing.
            item.setEndTime(selectedData.selectedSizeMapCopy[type] ?: 0)
            item.setCount(selectedData.selectedCountMapCopy[type] ?: 0)

            item.setPackageName(plugin.packageName)
            // For the app row, each package in selectedPackagesCopy has its size added to
            // item.size and stored through setEndTime. Example: a base of 100 plus packages of 30
            // and 20 gives 150, and a package with no size entry adds 0.
            if ("16" == type) { //app
                item.setCategory(R.drawable.sym_def_app_icon)
                item.setMimeType(context.getString(titleResId))
                item.setSubtitle(context.getString(subtitleResId))

                //累加已选应用的大小
                selectedData.selectedPackagesCopy.forEach { pkg ->
                    item.setEndTime(item.size + (selectedData.selectedSizeMapCopy[pkg] ?: 0L))
                }
            } else { //other
                // Falls back to the item's own title when ModuleTitleUtils returns null.
                item.setMimeType(ModuleTitleUtils.getTitle(plugin.uniqueID, plugin.packageName, context) ?: item.title)
                // The icon is set only when the resource id is positive and differs from the
                // default icon, otherwise the item keeps its own; type.toInt() throws on a
                // non-numeric type.
                ModuleTypeHelper.getIconResIdByType(type.toInt()).apply {
                    if (this != ModuleTypeHelper.getDefaultIcon() && this > 0) {
                        item.setCategory(this)
                    }
                }
            }
            item
        } else {
            null
        }
    }

    override val itemFactory: (Context, SharedSelectedData, Any) -> IItem?
        get() = itemBuilder

    /**
     * For type "16", the app group and each of its children receive the incoming state as
     * progress. For "810" and "1290", the restoring-system-UI flag is raised, and completeItem
     * lowers it again.
     */
    override fun startItem(itemInfo: ItemUpdateInfo) {
        super.startItem(itemInfo)
        launch(dispatcher) {
            when (itemInfo.itemType) {
                "16" -> {
                    groupItemMap["16"]?.also {
                        it.setProgress(itemInfo.itemState)
                        it.childItems.forEach { receiveDataItem ->
                            receiveDataItem.setProgress(itemInfo.itemState)
                        }
                    }
                }
                "810", "1290" -> {
                    BackupLogger.d(TAG, "startItem TYPE_SYSTEM_UI")
                    NotificationManager.setRestoringSystemUI(true)
                }
            }
        }
    }

    override fun completeItem(itemInfo: ItemUpdateInfo) {
        // The flag is cleared 1000 ms later on a background task, also for "384", which startItem
        // does not raise.
        if ("810" == itemInfo.itemType
            || "1290" == itemInfo.itemType
            || "384" == itemInfo.itemType
        ) {
            TaskExecutorManager.runInBackgroundDelay(1000) {
                BackupLogger.d(TAG, "completeItem ${itemInfo.itemType} set isRestoringSystemUI to false")
                NotificationManager.setRestoringSystemUI(false)
            }
        }
        launch(dispatcher) {
            // Branches are tried in order, and the first match wins, so a type that has its own
            // key in groupItemMap is never handled as part of a group below.
            when {
                groupItemMap.containsKey(itemInfo.itemType) -> {
                    groupItemMap[itemInfo.itemType]?.also {
                        it.applyItemInfo(itemInfo)
                        // For a media group, state 6 is stored as progress 4.
                        if (ModuleTypeHelper.isMediaType(it.id) && itemInfo.itemState == 6) {
                            it.setProgress(4)
                        }
                    }
                }

                ModuleTypeHelper.SMS_MMS_GROUP.any { it.toString() == itemInfo.itemType } -> {
                    groupItemMap["816"]?.also {
                        it.childItems
                            .find { childItem -> childItem.id == itemInfo.itemType }
                            ?.applyItemInfo(itemInfo)

                        // The children's progressMax values are summed into setRetryCount.
                        // Example: children with 2, 1 and 0 give 3.
                        var progressMax = 0
                        it.childItems.forEach { childItem ->
                            progressMax += childItem.progressMax
                        }
                        it.setRetryCount(progressMax)

                        // While progressMax differs from sortOrder, state 4 becomes 2, and state 8
                        // records errorCode 8 but keeps the group's current state; any other state
                        // passes through. Once the two are equal, progress is 4.
                        it.setProgress(if (it.progressMax != it.sortOrder) {
                            when (itemInfo.itemState) {
                                4 -> {
                                    2
                                }
                                8 -> {
                                    it.errorCode = 8
                                    it.state
                                }
                                else -> {
                                    itemInfo.itemState
                                }
                            }
                        } else {
                            4
                        })
                    }
                }

                ModuleTypeHelper.getSelectableTypes().any { it.toString() == itemInfo.itemType } -> {
                    updateSelectedGroup("832", itemInfo)
                }

                PrivacyDataContainer.isSupportPrivacyData() && ModuleTypeHelper.SPECIAL_GROUP.any { it.toString() == itemInfo.itemType } -> {
                    updateSelectedGroup("848", itemInfo)
                }

                else -> {
                    // Types in no group update the matching item in itemList. statusFlag changes
                    // only while hasStatusFlag() is false, and it becomes true only for "1090"; no
                    // match leaves the list untouched.
                    itemList.find { it.id == itemInfo.itemType }?.also { item ->
                        item.applyItemInfo(itemInfo)
                        if (!hasStatusFlag()) {
                            statusFlag = itemInfo.itemType == "1090"
                        }
                    }
                }
            }
            // Runs after every branch, including when nothing matched.
            triggerRefreshData()
        }
    }

    @SuppressLint("NewApi")
    override suspend fun handleMainData(data: MainUIData) {
        super.handleMainData(data)
        // During restore, every group that is not failed or skipped is set to progress 9; failed
        // and skipped groups keep their state.
        if (data.isInRestore) {
            groupItemMap.values.forEach { groupItem ->
                if (!groupItem.isFailedOrSkippedState()) {
                    groupItem.setProgress(9)
                }
            }
        }
    }

    /**
     * Applies the event to the matching child of the named group and passes the number of children
     * in a terminal state to setRetryCount. Example: 2 of 3 children terminal gives 2. When
     * progressMax equals sortOrder, the group becomes 10 if any child is disabled, else 4. If the
     * group is missing, only statusFlag may change.
     */
    private fun updateSelectedGroup(type: String, itemInfo: ItemUpdateInfo) {
        if (!hasStatusFlag()) {
            statusFlag = itemInfo.itemType == "1090"
        }

        groupItemMap[type]?.also {
            it.childItems
                .find { expandableItem -> expandableItem.id == itemInfo.itemType }
                ?.also { subItem ->
                    subItem.applyItemInfo(itemInfo)
                }
            it.setRetryCount(it.childItems.filter { childItem -> childItem.isTerminalState() }.size)

            if (it.progressMax == it.sortOrder) {
                it.setProgress(if (it.hasDisabledChild()) 10 else 4)
            }
        }
    }

    override fun buildItems(
        context: Context,
        selectedData: SharedSelectedData,
        plugins: List<PluginInfo>,
        vararg args: Any
    ): List<IItem> {
        BackupLogger.d(TAG, "generatorDataProcessor")
        // Sorted by getTypeCategory ascending; sortedWith is stable, so items in the same category
        // keep the order the processor generated. The vararg args are not read.
        return ReceiveSelectedDataProcessor(context, selectedData, plugins)
            .generateItems(itemFactory).sortedWith { item1: IItem, item2: IItem ->
                compareValues(getTypeCategory(item1.id), getTypeCategory(item2.id))
            }
    }

    override fun updateAppItem(itemInfo: ItemUpdateInfo) {
        super.updateAppItem(itemInfo)
        launch(dispatcher) {
            // Packages listed in pendingPackages update child "60001" of group "848"; all others
            // update group "16". In both cases state 2 is copied, and progress 4 is set once
            // progressMax equals sortOrder.
            if (!PrivacyDataContainer.pendingPackages.contains(itemInfo.packageName)) {
                groupItemMap["16"]?.also {
                    if (itemInfo.itemState == 2) {
                        it.setProgress(itemInfo.itemState)
                    }
                    if (it.progressMax != it.sortOrder) {
                        // Leaves only the also block, so progress 4 is skipped until progressMax
                        // equals sortOrder.
                        return@also
                    }
                    it.setProgress(4)
                }
            } else {
                groupItemMap["848"]?.childItems?.find {
                    "60001" == it.id
                }?.also {
                    if (itemInfo.itemState == 2) {
                        it.setProgress(itemInfo.itemState)
                    }
                    if (it.progressMax == it.sortOrder) {
                        it.setProgress(4)
                    }
                }
            }
        }
    }

    override fun updateItem(itemInfo: ItemUpdateInfo) {
        super.updateItem(itemInfo)
        launch(dispatcher) {
            // For selectable types, group "832" moves from state 0 to 9 only when no child is in
            // state 0, 5 or 10. Finding such a child returns from the whole coroutine.
            if (ModuleTypeHelper.getSelectableTypes().any { it.toString() == itemInfo.itemType }) {
                groupItemMap["832"]?.also {
                    if (0 == it.state) {
                        it.childItems.find { childItem ->
                            (childItem.state == 0)
                                || (childItem.state == 5)
                                || (childItem.state == 10)
                        }?.also {
                            return@launch
                        }
                        it.setProgress(9)
                    }
                }
            }
        }
    }

    override val subtitleResId: Int
        get() {
        // The encrypted-device check wins first. Otherwise the subtitle depends on whether both
        // the local and the paired version pass isBothValidVersions.
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            return R.string.select_all_app_sub_android
        }
        return if (VersionUtils.isBothValidVersions(VersionUtils.getLocalVersion(), VersionUtils.getPairedVersion())) {
            R.string.select_all_app_sub_wechat
        } else {
            R.string.select_all_app_sub_oplus
        }
    }

    private class ReceiveItemFactory : GroupItemFactory {

        /**
         * Wraps a ProgressGroupItem built from creator(id) in a ReceiveProgressGroupItem, with
         * isChecked deciding supportExpand.
         */
        override fun newGroupItem(
            id: String,
            isChecked: Boolean,
            creator: (String) -> IItem
        ): IProgressGroupItem = ReceiveProgressGroupItem(ProgressGroupItem(creator.invoke(id), supportExpand = isChecked))

        /**
         * Uses the supplied creator when given; without one it falls back to a
         * MelsaRenReceiveDataItem around a plain DataItem with that id.
         */
        override fun newChildItem(id: String, parentItem: IGroupItem?, creator: ((String, IGroupItem?) -> IItem)?): IItem {
            return creator?.invoke(id, parentItem) ?: MelsaRenReceiveDataItem(DataItem(id))
        }
    }

    companion object {
        const val TAG = "ReceiveDataProgressHandler"
    }
}
