/*
 * Turns two BrineToAppConfig objects into a BrineToAppInfoMap by grouping each config's app
 * entries into one AppCloneState per package. build runs the same buildAppStates pass on the old
 * and new configs and logs both maps. It then wraps those maps with the unchanged configs. The
 * isCurrentDeviceOldPhone argument is only written to the log and does not affect the result.
 */
package app.placeholder

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 构建器类，负责创建结果对象
 */
class BrineToAppInfoMapBuilder(private val context: Context) {

    /**
     * 构建 BrineToAppInfoMap 对象
     * @param oldPhoneConfig 旧设备克隆配置
     * @param newPhoneConfig 新设备克隆配置
     * @return BrineToAppInfoMap 对象
     * 老手机：源手机，表示旧设备（迁移前），新手机：目标手机，表示新设备（迁移后）
     */
    fun build(
        oldPhoneConfig: BrineToAppConfig,
        newPhoneConfig: BrineToAppConfig,
        isCurrentDeviceOldPhone: Boolean = true
    ): BrineToAppInfoMap {
        // The two configs are processed independently, so a package may appear in one map and not
        // the other; the matcher then substitutes an empty state for the missing side.
        val oldDeviceAppStates = buildAppStates(oldPhoneConfig)
        val newDeviceAppStates = buildAppStates(newPhoneConfig)
        BackupLogger.d(TAG, "build: isCurrentDeviceOldPhone=$isCurrentDeviceOldPhone, oldDeviceAppStates =$oldDeviceAppStates, newDeviceAppStates =$newDeviceAppStates, ")
        return BrineToAppInfoMap(
            oldPhoneConfig = oldPhoneConfig,
            newPhoneConfig = newPhoneConfig,
            oldPhoneAppStates = oldDeviceAppStates,
            newPhoneAppStates = newDeviceAppStates
        )
    }

    /**
     * 从 BrineToAppConfig 构建 AppCloneState Map
     */
    private fun buildAppStates(config: BrineToAppConfig): Map<String, AppCloneState> {
        val result = mutableMapOf<String, AppCloneState>()
        // An empty appList yields an empty map, so every package lookup on that side returns null.
        if (config.appList.isEmpty()) {
            BackupLogger.d(TAG, "buildAppStatesFromConfig: appList is empty")
            return result
        }
            
        // 先验证和过滤数据
        val validApps = config.appList
            .filter { !it.packageName.isNullOrEmpty() }
            
        // Entries with a null or empty package name are dropped; if that removes all of them, the
        // map stays empty and the warning records how many entries were discarded.
        if (validApps.isEmpty()) {
            BackupLogger.w(TAG, "buildAppStatesFromConfig: no valid apps after filtering, original size=${config.appList.size}")
            return result
        }
        
        // 按包名分组
        val groupedByPackage = validApps.groupBy { it.packageName }
            
        // 批量创建状态
        groupedByPackage.forEach { (packageName, appInfos) ->
            val cloneUserIds = appInfos.map { it.userId }.toSet()
            // Example: entries (a, 0), (a, 999), (a, 999), (b, 999) give a -> {0, 999} and b ->
            // {999}; repeated user IDs for one package merge in the set.
            val appState = AppCloneState(
                packageName = packageName,
                cloneUserIds = cloneUserIds
            )
            // groupBy yields each package key once, so no state is overwritten here.
            result[packageName] = appState
            BackupLogger.d(TAG, "buildAppStatesFromConfig: $packageName -> $appState")
        }
        
        // Logs the distinct package count, which can be smaller than the number of entries that
        // passed the filter.
        BackupLogger.d(TAG, "buildAppStatesFromConfig: total ${result.size} apps")
        return result
    }
    
    companion object {
        private const val TAG = "BrineToAppInfoMapBuilder"
    }
}
