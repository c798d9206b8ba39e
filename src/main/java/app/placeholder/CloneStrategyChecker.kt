/*
 * Classifies a multi-app clone strategy by its type: as any supported type, or as one of three
 * types that carry the main app with its clones.
 */
package app.placeholder

import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy

object CloneStrategyChecker {
    fun isMainAppCloneStrategy(strategy: IMultiAppCloneStrategy): Boolean =
        strategy.getStrategyType() in MAIN_APP_CLONE_STRATEGIES

    /** Every strategy type but NOT_SUPPORTED carries something. */
    fun isSupported(strategy: IMultiAppCloneStrategy): Boolean =
        strategy.getStrategyType() != IMultiAppCloneStrategy.StrategyType.NOT_SUPPORTED

    /**
     * Read by isMainAppCloneStrategy; any type outside this set, NOT_SUPPORTED included, gives
     * false there.
     */
    private val MAIN_APP_CLONE_STRATEGIES = setOf(
        IMultiAppCloneStrategy.StrategyType.MAIN_APP_WITH_CLONE_OVERWRITE,
        IMultiAppCloneStrategy.StrategyType.MAIN_APP_WITH_PARTIAL_CLONE,
        IMultiAppCloneStrategy.StrategyType.MAIN_APP_WITH_PARTIAL_SUPPORTED,
    )
}
