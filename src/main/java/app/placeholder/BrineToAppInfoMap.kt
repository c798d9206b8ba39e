/*
 * Holds the old (source) and new (target) device clone configs together with per-package clone
 * states, and answers lookups over both. The state maps come from the constructor and default to
 * empty. The user-ID and has-clone queries read the configs directly instead of those maps.
 * BrineToAppStrategyMatcher reads the 0/1 flags and the state lookups below to choose a restore
 * strategy.
 */
package app.placeholder

/**
 * 新旧设备克隆配置及应用克隆状态的结果类，提供语义化的属性访问
 */
data class BrineToAppInfoMap(
    val oldPhoneConfig: BrineToAppConfig,
    val newPhoneConfig: BrineToAppConfig,
    val oldPhoneAppStates: Map<String, AppCloneState> = emptyMap(),
    val newPhoneAppStates: Map<String, AppCloneState> = emptyMap()
) {
    // 属性别名
    val oldAppStates: Map<String, AppCloneState> get() = oldPhoneAppStates
    /**
     * Plain aliases: each getter returns the same constructor value, so reading through either
     * name gives an identical result.
     */
    val newAppStates: Map<String, AppCloneState> get() = newPhoneAppStates
    val oldConfig: BrineToAppConfig get() = oldPhoneConfig
    val newConfig: BrineToAppConfig get() = newPhoneConfig
    /**
     * 1 when isEnabled() holds, else 0; the matcher compares these against its FLAG_ON and
     * FLAG_OFF.
     */
    val oldCloneFlag: Int get() = if (oldPhoneConfig.isEnabled()) 1 else 0
    /**
     * Same 1/0 mapping for the new config; since only these two values occur, the matcher's final
     * else branch means both flags are 0.
     */
    val newCloneFlag: Int get() = if (newPhoneConfig.isEnabled()) 1 else 0

    /**
     * 获取指定应用的旧设备克隆信息
     */
    fun getOldAppState(packageName: String): AppCloneState? =
        oldPhoneAppStates[packageName]

    /**
     * 获取指定应用的新设备克隆信息
     */
    fun getNewAppState(packageName: String): AppCloneState? =
        newPhoneAppStates[packageName]

    /**
     * 获取应用在旧设备配置中的克隆用户ID
     */
    fun getOldCloneUserIds(packageName: String): Set<Int> {
        // Reads the config's clone entries, not newPhoneAppStates or oldPhoneAppStates; several
        // entries with one userId collapse into one set element.
        return oldPhoneConfig.getCloneAppsByPackage(packageName).map { it.userId }.toSet()
    }

    /**
     * 获取应用在新设备配置中的克隆用户ID
     */
    fun getNewCloneUserIds(packageName: String): Set<Int> {
        return newPhoneConfig.getCloneAppsByPackage(packageName).map { it.userId }.toSet()
    }

    /**
     * 检查旧设备配置中是否存在指定用户ID的克隆应用
     */
    fun hasOldCloneApp(packageName: String, userId: Int): Boolean {
        // True when findCloneApp returns any entry for this package and user pair, without
        // checking the state maps.
        return oldPhoneConfig.findCloneApp(packageName, userId) != null
    }

    /**
     * 检查新设备配置中是否存在指定用户ID的克隆应用
     */
    fun hasNewCloneApp(packageName: String, userId: Int): Boolean {
        return newPhoneConfig.findCloneApp(packageName, userId) != null
    }

    /**
     * 两个配置是否都已启用且版本相同
     */
    fun isSameCloneConfig(): Boolean =
        oldPhoneConfig.isEnabled() && newPhoneConfig.isEnabled() && oldPhoneConfig.brineToAppVersion == newPhoneConfig.brineToAppVersion

    /**
     * 新设备是否启用克隆
     */
    fun isNewCloneEnabled(): Boolean = newPhoneConfig.isEnabled()

    /**
     * 旧设备是否启用克隆
     */
    fun isOldCloneEnabled(): Boolean = oldPhoneConfig.isEnabled()
}
