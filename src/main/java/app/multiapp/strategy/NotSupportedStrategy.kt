/*
 * Declares the NOT_SUPPORTED strategy; isSupported still asks CloneStrategyChecker instead of
 * returning false, so its answer depends entirely on that checker.
 */
package app.multiapp.strategy

import app.placeholder.CloneStrategyChecker
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy.StrategyType

class NotSupportedStrategy : IMultiAppCloneStrategy {
    override fun isSupported(): Boolean {
        return CloneStrategyChecker.isSupported(this)
    }

    override fun getStrategyType(): StrategyType {
        return StrategyType.NOT_SUPPORTED
    }
}
