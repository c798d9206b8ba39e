/*
 * Chooses a multi-app clone restore strategy for one package by comparing the old and new device
 * clone states held in a BrineToAppInfoMap. matchStrategy replaces a missing per-package state
 * with an empty one and branches on the two device-wide 0/1 clone flags. It then hands off to one
 * of four match functions that inspect the clone user-ID sets. Outcomes are overwrite, partial
 * clone, partial support limited to user 999, or not supported. When the old device's flag is off,
 * only user 999 is kept from its set before matching.
 */
package app.placeholder

import app.multiapp.strategy.MainAppWithCloneOverwriteStrategy
import app.multiapp.strategy.MainAppWithPartialCloneStrategy
import app.multiapp.strategy.MainAppWithPartialSupportedStrategy
import app.multiapp.strategy.NotSupportedStrategy
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy

class BrineToAppStrategyMatcher(
    private val infoMap: BrineToAppInfoMap
) {
    private companion object {
        private const val TAG = "BrineToAppStrategyMatcher"
        
        private const val FLAG_ON = 1
        private const val FLAG_OFF = 0
    }

    /**
     * 根据两个设备的克隆状态匹配对应的处理策略
     *
     * @param packageName 正在恢复的应用包名
     * @return 匹配的克隆策略实现
     */
    fun matchStrategy(packageName: String): IMultiAppCloneStrategy {
        // A package missing from either state map becomes a state with no clone user IDs, so the
        // match functions never receive null.
        val oldPhoneState = infoMap.getOldAppState(packageName) ?: AppCloneState(packageName, emptySet())
        val newPhoneState = infoMap.getNewAppState(packageName) ?: AppCloneState(packageName, emptySet())
        // These sets come from the configs rather than the state maps and are used only in the log
        // line below.
        val oldMelsaRenUserIds = infoMap.getOldCloneUserIds(packageName)
        val newMelsaRenUserIds = infoMap.getNewCloneUserIds(packageName)
        BackupLogger.d(TAG, "matchStrategy: packageName=$packageName, " +
                "oldPhoneState=$oldPhoneState, " +
                "newPhoneState=$newPhoneState, " +
                "oldMelsaRenUserIds(from config)=$oldMelsaRenUserIds, " +
                "newMelsaRenUserIds(from config)=$newMelsaRenUserIds")
        val oldCloneFlag = infoMap.oldCloneFlag
        val newCloneFlag = infoMap.newCloneFlag

        // The flags are always 0 or 1, so the else branch covers exactly the case where both are
        // 0.
        val strategy = when {
            oldCloneFlag == FLAG_ON && newCloneFlag == FLAG_ON ->
                matchBothEnabled(packageName, oldPhoneState, newPhoneState)
            oldCloneFlag == FLAG_OFF && newCloneFlag == FLAG_ON ->
                matchOldDisabledNewEnabled(packageName, oldPhoneState, newPhoneState)
            oldCloneFlag == FLAG_ON && newCloneFlag == FLAG_OFF ->
                matchOldEnabledNewDisabled(packageName, oldPhoneState, newPhoneState)
            else ->
                matchBothDisabled(packageName, oldPhoneState, newPhoneState)
        }

        return strategy
    }

    /**
     * Both devices have clone on; the decision depends on whether the old set has one ID or
     * several, and on whether the new set shares IDs with it.
     */
    private fun matchBothEnabled(packageName: String, oldState: AppCloneState, newState: AppCloneState): IMultiAppCloneStrategy {

        if (oldState.isAbsent()) {
            return NotSupportedStrategy()
        }

        return when {
            // 机型都有分身支持的情况
            // 旧机单分身
            oldState.isCloneEnabled() && oldState.cloneUserIds.size == 1 -> {
                // With old {999} and a clone-enabled new state: new {999} gives overwrite, {999,
                // 10} gives partial clone, and {10} gives partial clone.
                val oldCloneUserId = oldState.cloneUserIds.first()

                when {
                    // 旧：分身 单分身，新：分身 空
                    newState.isAbsent() -> 
                        MainAppWithCloneOverwriteStrategy()
                    // 旧：分身 单分身，新：分身 单分身 单分身id相同
                    newState.isCloneEnabled() && newState.cloneUserIds.contains(oldCloneUserId) && newState.cloneUserIds.size == 1 -> 
                        MainAppWithCloneOverwriteStrategy()
                    // 旧：分身 单分身，新：分身 多分身 包含旧分身id
                    newState.isCloneEnabled() && newState.cloneUserIds.contains(oldCloneUserId) && newState.cloneUserIds.size > 1 -> 
                        MainAppWithPartialCloneStrategy()
                    // 旧：分身 单分身，新：分身 不包含旧分身id
                    newState.isCloneEnabled() && !newState.cloneUserIds.contains(oldCloneUserId) -> 
                        MainAppWithPartialCloneStrategy()
                    else -> {
                        // Reached when the new state is neither absent nor clone-enabled.
                        NotSupportedStrategy()
                    }
                }
            }
            oldState.isCloneEnabled() && oldState.cloneUserIds.size > 1 -> {
                when {
                    // 旧：分身 多分身，新：分身 空
                    newState.isAbsent() -> MainAppWithCloneOverwriteStrategy()
                    // 旧：分身 多分身，新：分身 多分身
                    newState.isCloneEnabled() -> {
                        // Any shared ID selects partial clone and no overlap selects overwrite;
                        // for example, old {999, 10} with new {10} is partial, and with new {11}
                        // is overwrite.
                        val hasSameCloneId = oldState.cloneUserIds.any { newState.cloneUserIds.contains(it) }
                        val commonCloneIds = oldState.cloneUserIds.filter { newState.cloneUserIds.contains(it) }
                        if (hasSameCloneId) {
                            MainAppWithPartialCloneStrategy()
                        } else {
                            MainAppWithCloneOverwriteStrategy()
                        }
                    }
                    else -> {
                        NotSupportedStrategy()
                    }
                }
            }
            else -> {
                // Old state is present but does not qualify as clone-enabled with at least one
                // user ID.
                NotSupportedStrategy()
            }

        }
    }

    /**
     * Old device has clone on and new has it off; every partial result here is limited to
     * permittedUserList.
     */
    private fun matchOldEnabledNewDisabled(packageName: String, oldState: AppCloneState, newState: AppCloneState): IMultiAppCloneStrategy {
        // 仅允许用户ID 999
        val permittedUserList = setOf(999)
        if (oldState.isAbsent() && newState.isAbsent()) {
            return NotSupportedStrategy()
        }
        // Order matters: the first branch wins only when 999 is the sole user and the new side is
        // absent.
        return when {
            // 旧为适配分身，新为未适配分身
            oldState.isCloneEnabled() && oldState.cloneUserIds.contains(999) && oldState.cloneUserIds.size == 1 && newState.isAbsent() -> MainAppWithCloneOverwriteStrategy()
            // 新设备未适配分身，旧设备多分身，仅允许用户ID 999
            oldState.isCloneEnabled() && oldState.cloneUserIds.size > 1 && newState.isAbsent() ->  MainAppWithPartialSupportedStrategy(permittedUserList)
            // 旧的为分身，并且分身中不包含用户ID 999，同上
            oldState.isCloneEnabled() && !oldState.cloneUserIds.contains(999) && newState.isAbsent() -> MainAppWithPartialSupportedStrategy(permittedUserList)
            // Reached only when the new state is present, because the both-absent case already
            // returned and the branches above all require the new side to be absent.
            oldState.isAbsent() -> NotSupportedStrategy()
            // Old clone-enabled with a present new state gives partial support for 999 regardless
            // of the old set's contents; for example, old {999} gives overwrite when new is absent
            // but partial support when new is present.
            oldState.isCloneEnabled() -> MainAppWithPartialSupportedStrategy(permittedUserList)

            else -> {
                NotSupportedStrategy()
            }
        }
    }

    private fun matchOldDisabledNewEnabled(packageName: String, oldState: AppCloneState, newState: AppCloneState): IMultiAppCloneStrategy {

        // If the old state is clone-enabled, only user 999 is kept, so {0, 999} becomes {999} and
        // {0} becomes empty; otherwise it passes through unchanged.
        val oldStateWithoutMain = filterDefaultUser(oldState)

        if (oldStateWithoutMain.isAbsent()) {
            return NotSupportedStrategy()
        }
        return when {
            // 旧设备存在用户ID 999 的分身
            oldStateWithoutMain.isCloneEnabled() -> {
                // The filtered set is a subset of {999}, so both the first element and the
                // fallback are 999.
                val oldCloneUser = oldStateWithoutMain.cloneUserIds.firstOrNull() ?: 999

                when {
                    newState.isAbsent() -> MainAppWithCloneOverwriteStrategy()
                    newState.isCloneEnabled() -> {
                        when {
                            // ID相同，覆盖
                            newState.cloneUserIds.contains(oldCloneUser) -> {
                                MainAppWithCloneOverwriteStrategy()
                            }
                            // ID不同，部分分身
                            else -> MainAppWithPartialCloneStrategy()
                        }
                    }
                    else -> {
                        NotSupportedStrategy()
                    }
                }
            }

            else -> {
                NotSupportedStrategy()
            }
        }
    }

    /**
     * Neither device has clone on; the result is overwrite only if the old state is still
     * clone-enabled after keeping user 999 alone.
     */
    private fun matchBothDisabled(packageName: String, oldState: AppCloneState, newState: AppCloneState): IMultiAppCloneStrategy {
        val oldStateWithoutMain = filterDefaultUser(oldState)
        return when {
            oldStateWithoutMain.isAbsent() -> return NotSupportedStrategy()
            oldStateWithoutMain.isCloneEnabled() -> MainAppWithCloneOverwriteStrategy()

            else -> {
                NotSupportedStrategy()
            }
        }
    }

    // 只保留用户ID为 999 的分身
    private fun filterDefaultUser(state: AppCloneState): AppCloneState {
        // A state that is not clone-enabled is returned as is, so its IDs are never filtered.
        if (!state.isCloneEnabled()) return state
        // For example, {0, 999, 10} becomes {999}, and {10} becomes an empty set.
        val filteredUserIds = state.cloneUserIds.filter { it == 999 }.toSet()
        return AppCloneState(state.packageName, filteredUserIds)
    }
}
