/*
 * Declares the strategy typed MAIN_APP_WITH_PARTIAL_SUPPORTED, built with a set of clone user ids
 * kept private to the instance; the support answer is delegated to CloneStrategyChecker, which
 * receives this instance.
 */
package app.multiapp.strategy

import app.placeholder.CloneStrategyChecker
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy.StrategyType

/**
 * 支持指定 cloneUserId 实例策略
 *
 * @param supportedCloneUserIds 默认支持 999 的副本实例
 */
class MainAppWithPartialSupportedStrategy(
    private val supportedCloneUserIds: Set<Int> = setOf(999)
) : IMultiAppCloneStrategy {
    override fun isSupported(): Boolean {
        return CloneStrategyChecker.isSupported(this)
    }

    override fun getStrategyType(): StrategyType {
        return StrategyType.MAIN_APP_WITH_PARTIAL_SUPPORTED
    }
}
