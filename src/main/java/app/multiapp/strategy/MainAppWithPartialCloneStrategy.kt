/*
 * Declares the strategy whose type is MAIN_APP_WITH_PARTIAL_CLONE; whether it applies is answered
 * by CloneStrategyChecker, which is passed this instance.
 */
package app.multiapp.strategy

import app.placeholder.CloneStrategyChecker
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy.StrategyType

class MainAppWithPartialCloneStrategy : IMultiAppCloneStrategy {
    override fun isSupported(): Boolean {
        return CloneStrategyChecker.isSupported(this)
    }

    override fun getStrategyType(): StrategyType {
        return StrategyType.MAIN_APP_WITH_PARTIAL_CLONE
    }
}
