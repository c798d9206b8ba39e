/*
 * Implementers must supply navigationState; the other flags default to not loading, not selecting
 * and compact.
 */
package app.ui.navigation

import com.oplus.backuprestore.common.utils.NavigationState

interface BackPressHost {
    val isLoading: Boolean
        get() = false
    val isSelectionMode: Boolean
        get() = false
    val isCompact: Boolean
        get() = true
    val navigationState: NavigationState
}
