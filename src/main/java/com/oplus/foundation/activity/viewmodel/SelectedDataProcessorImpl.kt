/*
 * Turns the checked children of the prepare groups into the shared selection state in mData and
 * returns the items to show. generateItems records ids, counts and sizes for every checked child.
 * Children of groups "9" and "11" are recorded per package in the package maps and are not
 * returned. Other children are summed per type id and returned, and type "16" gets one extra item
 * from the caller's factory. handleSelectedTypes runs last, reading what generateItems wrote: for
 * source "MelsaRen" it adds hidden plugin types, and on break resume it subtracts what was already
 * sent.
 */
package com.oplus.foundation.activity.viewmodel

import android.annotation.SuppressLint
import android.content.Context

import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.PluginTypeUtils
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.feature.BlacklistFeature
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.BreakResumeUtils
import com.oplus.melsaren.utils.PrivacyDataContainer

class SelectedDataProcessorImpl(
    private val mContext: Context,
    private val mData: SharedSelectedData,
    private val mGroupItems: List<IPrepareGroupItem>,
    private val mPlugins: List<PluginInfo>,
    private val mSource: String
) : ItemGenerator {

    companion object {
        private const val TAG = "SelectedDataProcessorImpl"
    }

    @SuppressLint("NewApi")
    override fun generateItems(itemCreateFunc: (Context, SharedSelectedData, Any) -> IItem?): List<IItem> {
        // Only items that are not per-package app children end up here; the list is copied before
        // it is returned.
        val selectedItems = mutableListOf<IItem>()
        mGroupItems.forEach { group ->

            // 遍历勾选的子项并累加
            group.childItems.filter {
                it.isChecked
            }.forEach { itemInfo ->
                mData.selectedTypesCopy.add(itemInfo.id)

                // 统计勾选的模块数量
                mData.selectedCountMapCopy[itemInfo.id] =
                    mData.selectedCountMapCopy[itemInfo.id]?.plus(itemInfo.sortOrder) ?: itemInfo.sortOrder
                // 分组 9 和 11 的子项按包名记录
                if (group.id == "9" || group.id == "11") {
                    // description is the key for this child's package; a repeated package
                    // overwrites the previous size instead of adding to it.
                    mData.selectedSizeMapCopy[itemInfo.description] = itemInfo.size

                    if (itemInfo.id == "16") {
                        // Only type "16" children add to the app total size, so other types in
                        // these groups are kept per package but not totalled.
                        mData.appTotalSizeCopy = mData.appTotalSizeCopy + itemInfo.size
                    }

                    mData.selectedPackagesCopy.add(itemInfo.description)
                    mData.selectedApplicationLabelsCopy.add(itemInfo.summary)
                    mData.selectedFilePathsCopy.add(itemInfo.path)
                    // elapsedTime is stored as the APK size and totalSize as the app data size,
                    // matching the log keys below.
                    mData.selectedApkSizeMap[itemInfo.description] = itemInfo.elapsedTime
                    mData.selectedAppDataMap[itemInfo.description] = itemInfo.totalSize
                    mData.shouldTransferCloneDataMapCopy[itemInfo.description] = itemInfo.isSelectable
                    BackupLogger.dMain(
                        TAG,
                        "convertItem2Data  package:${itemInfo.description} " +
                            ",apkSize:${itemInfo.elapsedTime} " +
                            ",appDataSize:${itemInfo.totalSize}, shouldTransferCloneData:${itemInfo.isSelectable}"
                    )
                } else {
                    // Sizes for ordinary types accumulate per type id, in the same way as the
                    // counts above.
                    mData.selectedSizeMapCopy[itemInfo.id] = mData.selectedSizeMapCopy[itemInfo.id]?.plus(itemInfo.size) ?: itemInfo.size
                    selectedItems.add(itemInfo)
                }
            }
        }

        // 类型 16 另外生成一个汇总项
        mData.selectedCountMapCopy["16"]?.let {
            // The factory gets the summed count for "16" as its Any argument, and a null result
            // adds nothing.
            itemCreateFunc(mContext, mData, it)?.let(selectedItems::add)
        }

        // 已勾选的包从待处理集合中移除
        PrivacyDataContainer.failedPackages.forEach {
            // Only failed packages that the user selected are removed from the pending set;
            // unselected ones stay.
            if (mData.selectedPackagesCopy.contains(it)) {
                BackupLogger.d(TAG, "privacyOnlyCloneAppSet contains $it, remove it")
                PrivacyDataContainer.pendingPackages.remove(it)
            }
        }

        val selectedItemsList = selectedItems.toList()
        // Must run after the loop because it reads selectedTypesCopy, the count and size maps, and
        // the collected items.
        handleSelectedTypes(selectedItemsList)
        return selectedItemsList
    }

    @SuppressLint("NewApi")
    fun handleSelectedTypes(items: List<IItem>) {
        BackupLogger.d(
            TAG,
            "handleSelectedTypes, isBreakResume:${mData.isBreakResumeCopy}  selectedTypes:${mData.selectedTypesCopy}"
        )
        if ("MelsaRen" == mSource) {
            // 普通plugins需要添加的子类关系
            val typePluginMap = mapOf(
                "800" to ModuleTypeHelper.MEDIA_GROUP.map { it.toString() }.toSet(),
                "850" to setOf("32", "96")
            )
            // BlacklistFeature 开启时额外添加的子类关系
            val customTypePluginMap = typePluginMap + mapOf(
                "592" to setOf("1", "2", "4"),
                "970" to setOf("2", "4")
            )
            // The four extra parent-to-subtype links apply only when BlacklistFeature is on.
            val customPluginMap = if (FeatureConfig.hasFeature(BlacklistFeature)) customTypePluginMap else typePluginMap

            customPluginMap.forEach { (pluginId, subTypeIds) ->
                mPlugins.firstOrNull { pluginId == it.uniqueID }?.let { plugin ->
                    val parentKey = if (plugin.isParent) pluginId else plugin.parentID
                    // The plugin starts as selectable only if one of its subtypes is selected and
                    // the paired device lists this plugin id, with a null list counting as
                    // unsupported. For example, with "32" selected and the peer listing "850",
                    // plugin "850" passes this first check.
                    var canSelectPlugin =
                        if (parentKey !in mData.selectedTypesCopy) {
                            // 当前选择的分类中有该插件的子分类,且对端支持该插件
                            subTypeIds.isNotEmpty() && subTypeIds.any { it in mData.selectedTypesCopy } &&
                                VersionUtils.getPairedVersion().supportPluginList?.contains(pluginId) ?: false
                        } else {
                            false
                        }

                    val version: Version = VersionUtils.getLocalVersion()
                    val pairedVersion: Version = VersionUtils.getPairedVersion()
                    if (canSelectPlugin && pairedVersion.isOverseaVersion != version.isOverseaVersion) {
                        // When exactly one of the two devices is an overseas version, the parent
                        // type must be on the overseas allow list.
                        canSelectPlugin = RomUpdateListManager.isBetweenLocalOverseaAllowType(parentKey!!)
                    }
                    // Plugins without OS bounds (0 and Int.MAX_VALUE) get the cross-version or
                    // downgrade-allow check, but only on a downgrade clone.
                    if (canSelectPlugin && !VersionUtils.isNotDowngradeClone() && plugin.minSupportOsVersion == 0 &&
                        plugin.maxSupportOsVersion == Int.MAX_VALUE
                    ) {
                        canSelectPlugin = PluginTypeUtils.isPluginSupportedAcrossVersion(parentKey, version, pairedVersion) ||
                            RomUpdateListManager.isDowngradeAllowType(parentKey!!)
                    }
                    if (canSelectPlugin) {
                        canSelectPlugin = PluginInfo.isPluginSupport(plugin, pairedVersion.osVersionInt)
                    }

                    // A plugin that passes every check is added to both the selected and the
                    // hidden types, so it is transferred without being shown.
                    if (canSelectPlugin) {
                        mData.selectedTypesCopy.add(pluginId)
                        mData.hiddenTypes.add(pluginId)
                    }
                }
            }
            BackupLogger.i(TAG, "handleSelectedTypes, selectedTypes=${mData.selectedTypesCopy}, hiddenTypes=${mData.hiddenTypes}")
        }
        if (mData.isBreakResumeCopy) {
            // 断点恢复,需要初始化已发送的数量
            ModuleTypeHelper.MEDIA_GROUP.filter {
                it.toString() in mData.selectedTypesCopy
            }.forEach {
                val type = it.toString()
                val itemInfo = items.find { item -> item.id == type }
                mData.selectedCountMapCopy[type]?.let { count ->
                    val alreadySentCount = BreakResumeUtils.getAlreadySentCount(it)
                    // Count 100 with 30 already sent leaves 70 to send, and the displayed item
                    // count is reduced by the same 30.
                    mData.selectedCountMapCopy[type] = count - alreadySentCount
                    itemInfo?.apply {
                        // 更新页面展示的count
                        setCount(sortOrder - alreadySentCount)
                    }
                    BackupLogger.d(TAG, "init count $type:${mData.selectedCountMapCopy[type]}")
                }
                mData.selectedSizeMapCopy[type]?.let { size ->
                    val alreadySentSize = BreakResumeUtils.getAlreadySentSize(it)
                    // The item's size is reduced by the bytes already sent and then written back
                    // through setEndTime; the item may be missing, in which case only the map
                    // changes.
                    mData.selectedSizeMapCopy[type] = size - alreadySentSize
                    itemInfo?.apply {
                        // 更新页面展示的size
                        setEndTime(this.size - alreadySentSize)
                    }
                    BackupLogger.d(TAG, "init count $type:${mData.selectedSizeMapCopy[type]}")
                }
            }
        }
    }
}
