/*
 * Declares the strategy whose type is MAIN_APP_ONLY; it does not decide support itself but asks
 * CloneStrategyChecker, which receives this instance.
 */
package app.multiapp.strategy

import app.placeholder.CloneStrategyChecker
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy.StrategyType

class MainAppOnlyStrategy : IMultiAppCloneStrategy {
    override fun isSupported(): Boolean {
        return CloneStrategyChecker.isSupported(this)
    }

    override fun getStrategyType(): StrategyType {
        return StrategyType.MAIN_APP_ONLY
    }
}
