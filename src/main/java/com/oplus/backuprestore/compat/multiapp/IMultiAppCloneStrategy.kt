package com.oplus.backuprestore.compat.multiapp

/**
 * How an app's multi-app clones (app copies in clone users) are carried from the old phone to
 * the new one, chosen from the clone state of both phones.
 */
interface IMultiAppCloneStrategy {

    enum class StrategyType {
        /** Clones are not carried. */
        NOT_SUPPORTED,

        /** Only the main app is carried. */
        MAIN_APP_ONLY,

        /** Main app and clones are carried; clones already on the new phone are replaced. */
        MAIN_APP_WITH_CLONE_OVERWRITE,

        /** Main app and clones are carried; clones already on the new phone stay. */
        MAIN_APP_WITH_CLONE_PRESERVED,

        /** Main app and a part of the clones are carried. */
        MAIN_APP_WITH_PARTIAL_CLONE,

        /** Main app and the clones of the supported clone users are carried. */
        MAIN_APP_WITH_PARTIAL_SUPPORTED
    }

    fun isSupported(): Boolean

    /**
     * needUninstallExistingClones depends on this; only MAIN_APP_WITH_CLONE_OVERWRITE leads to
     * uninstalling clones.
     */
    fun getStrategyType(): StrategyType

    /** Clones already on this phone are uninstalled before the old phone's clones come in. */
    fun needUninstallExistingClones(): Boolean = getStrategyType() == StrategyType.MAIN_APP_WITH_CLONE_OVERWRITE
}
