/*
 * Builds the entries of the restore progress list in the same way as the backup factory, but wraps
 * them in restore-specific group and data types. The builder supplies each group's inner item, and
 * the optional factory supplies children.
 */
package com.oplus.backuprestore.activity.restore.viewmodel

import com.oplus.backuprestore.activity.base.bean.RestoreProgressDataItem
import com.oplus.backuprestore.activity.base.bean.RestoreProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import app.selection.GroupItemFactory

class RestoreProgressItemFactory : GroupItemFactory {

    /**
     * The builder is called once with the group id, and the visible flag becomes supportExpand on
     * the wrapped ProgressGroupItem.
     */
    override fun newGroupItem(
        id: String,
        visible: Boolean,
        builder: (String) -> IItem,
    ): IProgressGroupItem = RestoreProgressGroupItem(
        ProgressGroupItem(
            builder(id),
            supportExpand = visible,
        ),
    )

    override fun newChildItem(
        id: String,
        parent: IGroupItem?,
        factory: ((String, IGroupItem?) -> IItem)?
    ): IItem {
        // Falls back to a plain data item when there is no creator or it yields nothing
        factory?.invoke(id, parent)?.let {
            // This is an early return from the function, which skips the default item whenever a
            // factory was passed.
            return it
        }
        // The default holds only the id, and the parent is ignored on this path.
        return RestoreProgressDataItem(
            DataItem(
                id = id,
            ),
        )
    }

}
