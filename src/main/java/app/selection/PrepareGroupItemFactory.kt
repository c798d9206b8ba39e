/*
 * Builds items for an IPrepareGroupItem group. A plain item defaults to a DataItem, and group
 * creation, visible by default, is left to implementers.
 */
package app.selection

import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem

interface PrepareGroupItemFactory {

    fun newItem(id: String): IItem = DataItem(id)

    fun newGroupItem(id: String, visible: Boolean = true, builder: (String) -> IItem): IPrepareGroupItem
}
