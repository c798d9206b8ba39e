/*
 * Narrows the inherited plugin list for a cloud load by marking plugins excluded, then rebuilding
 * the list. filterBackupPlugin calls filterBackupPlugins at up to three levels: a region-mismatch
 * check and a downgrade check against the paired version parsed from version, both skipped when
 * skipVersionFilter is set, then the all-version black list in every case. Exclusions add up,
 * because filterBackupPlugins only ever clears isIncluded. The rebuilt list keeps included plugins
 * that are not named in mNeedHidePluginList.
 */
package app.cloud.load

import androidx.annotation.VisibleForTesting
import app.dataload.BackupLoadDataEngine
import app.plugin.AbsPluginProcessor
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.romupdate.RomUpdateListManager

class CloudLoadDataEngine(processor: AbsPluginProcessor?, private val skipVersionFilter: Boolean) :
    BackupLoadDataEngine(processor) {
    
    /**
     * Paired device version string, read in filterBackupPlugin only when skipVersionFilter is
     * false, so it should be assigned before filtering runs.
     */
    var version: String? = null

    override fun filterBackupPlugin() {
        // An empty list is left untouched, and no filter or group data step runs.
        if (mPluginInfoList.isNotEmpty()) {
            if (!skipVersionFilter) {
                val localVersion = VersionUtils.getLocalVersion()
                val pairedCloneVersion = Version()
                pairedCloneVersion.parse(version)
                // The two versions differ in region type, so only plugins that
                // RomUpdateListManager allows across that difference stay included.
                if (pairedCloneVersion.isOverseaVersion != localVersion.isOverseaVersion) {
                    filterBackupPlugins(mPluginInfoList, LEVEL_BETWEEN_LOCAL_OVERSEA)
                }
                if (pairedCloneVersion.isCurrVersionHigherThanPaired(localVersion)) {
                    filterBackupPlugins(mPluginInfoList, LEVEL_DOWNGRADE_ALLOW)
                }
            }
            // Applied even when skipVersionFilter is true.
            filterBackupPlugins(mPluginInfoList, LEVEL_ALL_VERSION_BLACK)
            
            val selectedPluginList = ArrayList<PluginInfo>()
            for (pluginInfo in mPluginInfoList) {
                if (pluginInfo.isIncluded) {
                    // Group item data for this ID is added before the hidden check, so it is added
                    // even when the plugin itself is then hidden.
                    if ("790" == pluginInfo.uniqueID) {
                        addGroupItemDataList(
                            processor.context,
                            arrayOf("790"),
                            groupItem,
                            mPluginInfoList
                        )
                    }
                    if ("930" == pluginInfo.uniqueID) {
                        addGroupItemDataList(
                            processor.context,
                            arrayOf("930"),
                            groupItem,
                            mPluginInfoList
                        )
                    }
                    if (mNeedHidePluginList.isNotEmpty()) {
                        if (mNeedHidePluginList.contains(pluginInfo.uniqueID)) {
                            continue
                        }
                    }
                    selectedPluginList.add(pluginInfo)
                }
            }
            // The list is refilled in place, so any holder of the same list object sees the
            // filtered contents.
            mPluginInfoList.clear()
            mPluginInfoList.addAll(selectedPluginList)
        }
    }
    
    override fun registerGroupItems() {
        groupItems.add(mainGroupItem)
        groupItems.add(secondaryGroupItem)
        groupItems.add(tertiaryGroupItem)
        groupItems.add(groupItem)
    }
    
    override fun isSupportedPlugin(pluginId: String?): Boolean {
        // Rejects exactly these five IDs and supports any other value, null included; for example
        // "1090" gives false and "790" gives true.
        return "1090" != pluginId && "900" != pluginId && "950" != pluginId && "960" != pluginId && "1320" != pluginId
    }

    @VisibleForTesting
    fun filterBackupPlugins(pluginArray: ArrayList<PluginInfo>, type: Int) {
        for (pluginInfo in pluginArray) {
            // Plugins without an ID are skipped and keep their current inclusion state.
            val pluginId = pluginInfo.uniqueID ?: continue
            var isAllow = true
            // An unknown type leaves isAllow true, so nothing is excluded.
            when (type) {
                LEVEL_BETWEEN_LOCAL_OVERSEA -> {
                    isAllow = RomUpdateListManager.isBetweenLocalOverseaAllowType(pluginId)
                    BackupLogger.d(
                        TAG,
                        "filterBackupPlugin betweenLocalOversea type:$pluginId, $isAllow"
                    )
                }

                LEVEL_DOWNGRADE_ALLOW -> {
                    isAllow = RomUpdateListManager.isDowngradeAllowType(pluginId)
                    BackupLogger.d(
                        TAG,
                        "filterBackupPlugin downgradeAllow type pluginId : $pluginId,isAllow= $isAllow"
                    )
                }

                LEVEL_ALL_VERSION_BLACK -> {
                    isAllow = !RomUpdateListManager.isAllVersionBlackPlugin(pluginId)
                    BackupLogger.d(
                        TAG,
                        "filterBackupPlugin allVersionBlack type:$pluginId, $isAllow"
                    )
                }
            }
            // Only clears the flag and never sets it, so exclusions from earlier levels persist.
            if (!isAllow) {
                pluginInfo.isIncluded = false
            }
        }
        BackupLogger.d(TAG, "filterBackupPlugin end")
    }

    companion object {
        const val TAG = "CloudLoadDataEngine"

        /**
         * Selectors passed as type to filterBackupPlugins; they only need to be distinct.
         */
        private const val LEVEL_DOWNGRADE_ALLOW = 0
        private const val LEVEL_BETWEEN_LOCAL_OVERSEA = 1
        private const val LEVEL_ALL_VERSION_BLACK = 2
    }
}
