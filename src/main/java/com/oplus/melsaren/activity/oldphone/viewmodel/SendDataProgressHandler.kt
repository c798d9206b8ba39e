/*
 * Tracks progress on the sending side. completeItem launches a coroutine on the handler's
 * dispatcher for each ItemUpdateInfo and routes it to one of four places: a group already stored
 * in groupItemMap under its type, a child of one of three module groups, or a top-level entry in
 * itemList. It then triggers a refresh. SendDataItemFactory provides the group and child wrappers
 * through itemCreator. The subtitle resource, filter type and plugin processor are supplied as
 * overrides.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import com.oplus.foundation.activity.viewmodel.ItemUpdateInfo
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.activity.base.AbstractMelsaRenProgressHandler
import com.oplus.melsaren.activity.base.bean.MelsaRenSendDataItem
import com.oplus.melsaren.activity.base.bean.SendProgressGroupItem
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import com.oplus.melsaren.utils.PrivacyDataContainer
import app.selection.GroupItemFactory
import app.selection.applyItemInfo
import app.selection.isTerminalState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SendDataProgressHandler(
    scope: CoroutineScope = MainScope(),
) : AbstractMelsaRenProgressHandler(scope) {
    companion object {
        const val TAG = "SendDataProgressHandler"
    }


    /**
     * Lazy, so the factory is built the first time itemCreator is read and the same instance is
     * reused after that.
     */
    private val groupItemFactory: GroupItemFactory by lazy {
        SendDataItemFactory()
    }
    /**
     * Fetched from PluginProcessorCache with the application context on first access of
     * pluginFilter, then kept for the handler's lifetime.
     */
    private val processor: AbsMelsaRenPluginProcessor by lazy {
        PluginProcessorCache.getProcessor(
            BackupRestoreApplication.getAppContext(),
            0
        )
    }


    /**
     * Evaluated on every read, so it follows current device state. An encrypted device always gets
     * the android subtitle. Otherwise both versions must be valid and the app checked by
     * isWxInstalled must be present to get the wechat subtitle. For example, valid versions with
     * the app absent yield the oplus subtitle.
     */
    override val subtitleResId: Int
        get() = if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            R.string.select_all_app_sub_android
        } else {
            if (VersionUtils.isBothValidVersions(
                    VersionUtils.localVersion,
                    VersionUtils.pairedVersion
                ) && MelsaRenMiscUtils.isWxInstalled(appContext)
            ) {
                R.string.select_all_app_sub_wechat
            } else {
                R.string.select_all_app_sub_oplus
            }
        }

    override val filterType: Int
        get() = 3

    override val itemCreator: GroupItemFactory
        get() = groupItemFactory

    override val pluginFilter: AbsMelsaRenPluginProcessor
        get() = processor

    /**
     * Builds send-specific items: every group is a SendProgressGroupItem around a
     * ProgressGroupItem, and expansion is enabled only when retry is supported.
     */
    class SendDataItemFactory : GroupItemFactory {

        /**
         * Wraps the group built from [creator] in a [SendProgressGroupItem].
         */
        override fun newGroupItem(
            id: String,
            supportRetry: Boolean,
            creator: (id: String) -> IItem
        ): IProgressGroupItem =
            SendProgressGroupItem(ProgressGroupItem(creator(id), supportExpand = supportRetry))

        override fun newChildItem(
            id: String,
            parent: IGroupItem?,
            childCreator: ((id: String, parent: IGroupItem?) -> IItem)?
        ): IItem {
            // A child with no creator given becomes a plain MelsaRenSendDataItem wrapping a
            // DataItem with the same id.
            return childCreator?.invoke(id, parent) ?: MelsaRenSendDataItem(DataItem(id))
        }
    }


    /**
     * Returns as soon as the coroutine is launched, so callers must not expect the item to be
     * updated when the call returns.
     */
    override fun completeItem(
        itemInfo: ItemUpdateInfo
    ) {
        launch(dispatcher) {
            // An item type that is itself a key in groupItemMap updates that group directly and
            // skips all module-group matching.
            if (groupItemMap.containsKey(itemInfo.itemType)) {
                val childItem = groupItemMap[itemInfo.itemType] as IProgressGroupItem?
                childItem?.applyItemInfo(itemInfo)
            } else {
                // The first matching module group handles the item; otherwise it is a top-level item
                run groups@{
                    // Matches by comparing each group constant's string form with itemType. A
                    // match updates the child with that id inside the group stored under "816".
                    ModuleTypeHelper.SMS_MMS_GROUP.forEach { group ->
                        if (group.toString() == itemInfo.itemType) {
                            val smsMMSGroup =
                                groupItemMap["816"] as IProgressGroupItem?

                            smsMMSGroup?.let {
                                val item: IItem? =
                                    it.childItems.firstOrNull { item ->
                                        item.id == itemInfo.itemType
                                    }
                                item?.applyItemInfo(itemInfo)
                                // The retry count is the sum of progressMax over all children, not
                                // a count of finished ones. Children with progressMax 3 and 2 give
                                // 5.
                                var retryCount = 0
                                it.childItems.forEach {
                                    retryCount += it.progressMax
                                }
                                it.setRetryCount(retryCount)
                                // all() is true for an empty child list, so a group with no
                                // children gets its progress set on any matching update.
                                val allDone = smsMMSGroup.childItems.all {
                                    it.isTerminalState()
                                }
                                if (allDone) {
                                    smsMMSGroup.setProgress(itemInfo.itemState)
                                }
                            }
                            // Ends every remaining check, including the top-level lookup, even
                            // when group "816" is absent and nothing was updated.
                            return@groups
                        }
                    }

                    // Selectable types update children of the group stored under "832".
                    ModuleTypeHelper.getSelectableTypes().forEach { group ->
                        if (group.toString() == itemInfo.itemType) {
                            val appsGroup =
                                groupItemMap["832"] as IProgressGroupItem?
                            appsGroup?.let {
                                val item: IItem? =
                                    it.childItems.firstOrNull { item ->
                                        item.id == itemInfo.itemType
                                    }
                                item?.applyItemInfo(itemInfo)
                                // Here the retry count is the number of children in a terminal
                                // state. Two finished children out of five give 2.
                                it.setRetryCount(it.childItems.filter {
                                    it.isTerminalState()
                                }.size)
                                // The group's progress takes this update's state only when
                                // progressMax equals sortOrder, for example 4 and 4. With 4 and 3
                                // it keeps its previous state.
                                if (it.progressMax == it.sortOrder) {
                                    it.setProgress(itemInfo.itemState)
                                }
                            }
                            return@groups
                        }
                    }
                    // Special types are routed to group "848" only when privacy data is supported.
                    // Otherwise they fall through to the top-level lookup below.
                    if (PrivacyDataContainer.isSupportPrivacyData()) {
                        ModuleTypeHelper.SPECIAL_GROUP.forEach { group ->
                            if (group.toString() == itemInfo.itemType) {
                                val specialGroup =
                                    groupItemMap["848"] as IProgressGroupItem?
                                specialGroup?.let {
                                    val item: IItem? =
                                        it.childItems.firstOrNull { item ->
                                            item.id == itemInfo.itemType
                                        }
                                    item?.applyItemInfo(itemInfo)
                                    it.setRetryCount(it.childItems.filter {
                                        it.isTerminalState()
                                    }.size)

                                    // Logs the type, state, progressMax and sortOrder that decide
                                    // whether the group's progress is set next.
                                    BackupLogger.debugObject(
                                        TAG,
                                        "completeItem5 ${
                                            itemInfo.itemType
                                        } ${
                                            itemInfo.itemState
                                        } ${
                                            it.progressMax
                                        } ${
                                            it.sortOrder
                                        }"
                                    )
                                    if (it.progressMax == it.sortOrder) {
                                        it.setProgress(itemInfo.itemState)
                                    }
                                }
                                return@groups
                            }
                        }
                    }
                    // Fallback for types matching no module group: the first itemList entry with
                    // that id is updated, and an unknown id changes nothing.
                    val dataItem: IItem? =
                        itemList.firstOrNull { item ->
                            item.id == itemInfo.itemType
                        }
                    dataItem?.applyItemInfo(itemInfo)
                }
            }
            // Runs on every path, including when no item matched, so a refresh is requested once
            // per completeItem call.
            triggerRefreshData()
        }
    }


}
