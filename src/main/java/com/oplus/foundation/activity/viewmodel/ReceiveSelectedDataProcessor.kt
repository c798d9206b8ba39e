/*
 * Turns the receive side's shared selection into display items. generateItems first copies the
 * selection into a TransferData for StatisticsUtils and indexes installed plugins by uniqueID. It
 * then drops types "800" and "850" from selectedTypesCopy when no installed plugin carries them,
 * and walks the selected types. Each visible type gets a PluginInfo, which goes through
 * PluginFilter before itemCreateFunc builds the item.
 */
package com.oplus.foundation.activity.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.PluginFilter
import com.oplus.melsaren.utils.StatisticsUtils
import app.pc.transfer.TransferData

/**
 * 接收端项目处理逻辑实现类
 */
class ReceiveSelectedDataProcessor(
    private val mContext: Context,
    private val mData: SharedSelectedData,
    private val mPlugins: List<PluginInfo>
) : ItemGenerator {
    companion object {
        const val TAG = "ReceiveSelectedDataProcessorImpl"
    }

    @SuppressLint("NewApi")
    override fun generateItems(itemCreateFunc: (Context, SharedSelectedData, Any) -> IItem?): List<IItem> {
        val items = mutableListOf<IItem>()
        // Built and handed to StatisticsUtils before the removals below run; selectPaths is always
        // left null.
        val transferData = TransferData().apply {
            this.folderPath = mData.restorePath
            this.selectTypes = mData.selectedTypesCopy
            this.selectPaths = null
            this.dataItems = mData.selectedApplicationLabelsCopy
            this.appPackages = mData.selectedPackagesCopy
            this.selectedApps = mData.selectedFilePathsCopy
            this.sizeByType = mData.selectedSizeMapCopy
            this.countByType = mData.selectedCountMapCopy
            this.totalSize = mData.selectedTotalSize
            this.selectedDataItems = mData.hiddenTypes
        }
        StatisticsUtils.setTransferData(transferData)
        // Only plugins whose package is installed are kept. associateBy keeps the last plugin when
        // two share a uniqueID, and the key selector logs each plugin it keeps.
        val validPlugins = mPlugins.filter {
            PackageManagerCompat.getInstance().isAnyPackageInstalled(it.packageName)
        }.associateBy {
            val id = it.uniqueID
            BackupLogger.debugObject(TAG, "generatorDataItems, add packageName:${it.packageName} id:$id")
            id
        }
        // These two types stay selected only when their plugin is installed
        if (!validPlugins.containsKey("800")) {
            mData.selectedTypesCopy.remove("800")
        }
        if (!validPlugins.containsKey("850")) {
            mData.selectedTypesCopy.remove("850")
        }
        // Items come out in the iteration order of selectedTypesCopy. Hidden types, "800" and
        // "850" never produce an item in this loop.
        mData.selectedTypesCopy.forEach { id ->
            if (!mData.hiddenTypes.contains(id) &&
                id != "800" &&
                id != "850"
            ) {
                // An installed plugin wins. Otherwise a media type gets a PluginInfo under this
                // app's package, and a privacy-app type gets one with an empty package name. Any
                // other id is logged and skipped by return@forEach, which moves on to the next id.
                val info = validPlugins[id] ?: when {
                    ModuleTypeHelper.isMediaType(id) -> PluginInfo().apply {
                        uniqueID = id
                        packageName = mContext.packageName
                    }
                    ModuleTypeHelper.isPrivacyAppsType(id) -> PluginInfo().apply {
                        uniqueID = id
                        packageName = ""
                    }
                    else -> {
                        BackupLogger.debug(TAG, "info is null: id:$id")
                        null
                    }
                } ?: return@forEach
                PluginFilter.handlePluginInfo(info)
                // The Any argument is the id-to-PluginInfo Pair; a null result adds nothing.
                itemCreateFunc(mContext, mData, id to info)?.let {
                    BackupLogger.debugObject(TAG, "convertSelectedData2GroupItem, item:$it")
                    items.add(it)
                }
            }
        }
        return items
    }
}
