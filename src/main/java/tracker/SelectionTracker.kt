package tracker

import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Follows the selection of a prepare page: the total size of the checked groups that are handed
 * over (non-removable groups with children). Groups of apps count their data only where the page
 * supports choosing app data; otherwise just the checked children's own size is counted.
 */
class SelectionTracker(
    private val groupItemMap: Map<String, IPrepareGroupItem>,
    private val isSupportAppData: Boolean
) {
    /**
     * A StateFlow ignores assignments equal to its current value, so collectors only see changes
     * in the total.
     */
    private val size = MutableStateFlow(0L)

    /** Recounted on each read, so it reflects the check state at that moment. */
    val selectedSize: StateFlow<Long>
        get() {
            // Collectors get a new value only when something reads this property. A change of
            // check state alone emits nothing.
            size.value = count()
            return size
        }

    private fun count(): Long = groupItemMap.values.filter {
        // Groups without children, removable groups and unchecked groups add nothing, so an empty
        // map counts 0.
        it.childItems.isNotEmpty() && it.isRemovable.not() && it.isChecked
    }.sumOf { group ->
        if (isSupportAppData) group.prepareSize else group.childItems.filter { it.isChecked }.sumOf { it.size }
    }
}
