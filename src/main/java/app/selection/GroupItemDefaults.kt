/*
 * Returns fixed defaults for any group item (index 0, not selected, visible), and each fallback
 * method just forwards to the matching default without reading the item.
 */
package app.selection

import com.oplus.foundation.activity.adapter.bean.IGroupItem

object GroupItemDefaults {
fun getDefaultIndex(item: IGroupItem): Int = 0

fun isDefaultSelected(item: IGroupItem): Boolean = false

fun isDefaultVisible(item: IGroupItem): Boolean = true

fun getIndexFallback(item: IGroupItem): Int = getDefaultIndex(item)

fun isSelectedFallback(item: IGroupItem): Boolean = isDefaultSelected(item)

fun isVisibleFallback(item: IGroupItem): Boolean = isDefaultVisible(item)
}
