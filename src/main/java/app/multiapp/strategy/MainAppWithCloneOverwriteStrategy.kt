/*
 * Declares the strategy whose type is MAIN_APP_WITH_CLONE_OVERWRITE; its support answer comes from
 * CloneStrategyChecker, which is handed this instance rather than a type value.
 */
package app.multiapp.strategy

import app.placeholder.CloneStrategyChecker
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy.StrategyType

class MainAppWithCloneOverwriteStrategy : IMultiAppCloneStrategy {
    override fun isSupported(): Boolean {
        return CloneStrategyChecker.isSupported(this)
    }

    override fun getStrategyType(): StrategyType {
        return StrategyType.MAIN_APP_WITH_CLONE_OVERWRITE
    }
}
