/*
 * Builds the list items for the restore progress screen. For a continued restore it builds items
 * straight from the copied selection IDs and the plugin list. Otherwise it passes the call to the
 * base class. The overridden properties give the base class a filter type, a local plugin
 * processor and the restore item factory. The processor and the factory are each created once, on
 * first access.
 */
package com.oplus.backuprestore.activity.restore.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.activity.backup.viewmodel.BRProgressHandler
import com.oplus.backuprestore.activity.base.bean.RestoreProgressDataItem
import com.oplus.backuprestore.activity.base.bean.RestoreProgressGroupItem
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.utils.ModuleTypeHelper
import localbackup.LocalProcessorFactory
import app.plugin.AbsPluginProcessor
import app.selection.GroupItemFactory

class RestoreDataProgressHandler : BRProgressHandler() {
    companion object {

        const val TAG = "RestoreDataProgressHandler"
    }

    override val filterType: Int
        get() = 2

    override val itemCreator: GroupItemFactory
        get() = this.progressItemFactory

    override val pluginFilter: AbsPluginProcessor
        get() = lazyStore

    /**
     * Built from the application context the first time pluginFilter is read, and the same
     * instance is returned after that.
     */
    private val lazyStore by lazy {
        LocalProcessorFactory.getProcessor(
            BackupRestoreApplication.getAppContext(),
            1
        )
    }

    private val progressItemFactory: GroupItemFactory by lazy { RestoreProgressItemFactory() }

    override fun buildItems(
        context: Context,
        selectedData: SharedSelectedData,
        plugins: List<PluginInfo>,
        vararg args: Any
    ): List<IItem> {

        // A continued restore does not use the base build, so its items come only from
        // selectedTypesCopy, in that order.
        return if (selectedData.isContinueRestoreCopy) {
            return buildSelectedItems(context, selectedData, plugins)
        } else {
            super.buildItems(context, selectedData, plugins, *args)
        }
    }

    /**
     * Gives one checked DataItem for each ID in selectedTypesCopy that matches a plugin's
     * uniqueID. IDs with no match are dropped, and an empty copy gives an empty list. Each matched
     * plugin is also marked as added.
     */
    @SuppressLint("NewApi")
    fun buildSelectedItems(
        context: Context,
        selectedData: SharedSelectedData,
        plugins: List<PluginInfo>,
    ): List<IItem> {

        val result: MutableList<IItem> = ArrayList()

        if (selectedData.selectedTypesCopy.isNotEmpty()) {
            for (uniqueId in selectedData.selectedTypesCopy) {
                // find returns the first plugin with this ID, so later duplicates in plugins are
                // ignored. A repeated ID in selectedTypesCopy gives two items.
                val pluginInfo = plugins.find { plugin -> uniqueId == plugin.uniqueID }
                if (null != pluginInfo) {
                    pluginInfo.setIsAdded(true)
                    val name = ModuleTypeHelper.getAppName(context, pluginInfo)
                    val dataItem = DataItem(
                        uniqueId,
                        title = name,
                        packageName = pluginInfo.packageName,
                        totalCount = pluginInfo.count,
                        size = pluginInfo.size,
                        isChecked = true
                    )
                    // uniqueId must parse as a decimal integer; otherwise parseInt throws
                    // NumberFormatException out of this method.
                    var iconId = Integer.parseInt(uniqueId)
                    iconId = ModuleTypeHelper.getIconResIdByType(iconId)
                    // 类型存在才赋值
                    if (iconId != ModuleTypeHelper.getDefaultIcon() && iconId > 0) {
                        dataItem.setCategory(iconId)
                    }

                    // For a parent plugin, each child whose parentID matches adds its size onto
                    // the item's own size through setEndTime, which stores the sum as the size; for
                    // example a parent of 100 with children of 30 and 20 gives 150.
                    if (pluginInfo.isParent) {
                        for (plugin in plugins) {
                            // Only non-parent plugins count as children, so a parent plugin listed
                            // under another parent adds nothing.
                            if (!plugin.isParent && plugin.parentID == pluginInfo.uniqueID) {
                                dataItem.setEndTime(dataItem.size + plugin.size)
                            }
                        }
                    }
                    result.add(dataItem)
                }
            }
        }
        return result
    }

    /**
     * Returned by itemCreator; each group it makes is a ProgressGroupItem built from the creator's
     * item and wrapped in RestoreProgressGroupItem.
     */
    class RestoreProgressItemFactory : GroupItemFactory {

        override fun newGroupItem(
            id: String,
            expandable: Boolean,
            creator: (String) -> IItem
        ): IProgressGroupItem {
            val groupItem = ProgressGroupItem(creator.invoke(id), supportExpand = expandable)
            return RestoreProgressGroupItem(groupItem)
        }

        override fun newChildItem(
            id: String,
            parentItem: IGroupItem?,
            childFactory: ((String, IGroupItem?) -> IItem)?
        ): IItem {
            // create sub item
            val childCreator = childFactory
            // With no childFactory, the child falls back to a DataItem that carries only the id,
            // wrapped for restore progress.
            if (null != childCreator) {
                val item = childCreator.invoke(id, parentItem)
                if (null != item) {
                    return item
                }
            }
            return RestoreProgressDataItem(DataItem(id))
        }
    }
}
