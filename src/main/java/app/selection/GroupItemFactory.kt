/*
 * Declares how list items are built. A plain item defaults to a DataItem for the id, while group
 * and child creation is left to implementers, with groups visible unless told otherwise.
 */
package app.selection

import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem

interface GroupItemFactory {

    fun newItem(id: String): IItem = DataItem(id)

    fun newGroupItem(id: String, visible: Boolean = true, builder: (String) -> IItem): IProgressGroupItem

    /**
     * Both parent and factory default to null, so the implementer decides what happens when either
     * is left out.
     */
    fun newChildItem(
        id: String,
        parent: IGroupItem? = null,
        factory: ((String, IGroupItem?) -> IItem)? = null
    ): IItem
}
