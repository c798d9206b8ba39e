/*
 * Builds the entries of the backup progress list. A group wraps a ProgressGroupItem around
 * whatever the caller's builder returns for the id. A child comes from the caller's factory if one
 * is given, or else is a default backup data item.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import com.oplus.backuprestore.activity.base.bean.BackupProgressDataItem
import com.oplus.backuprestore.activity.base.bean.BackupProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import app.selection.GroupItemFactory

class BackupProgressItemFactory : GroupItemFactory {
    override fun newGroupItem(
        id: String,
        visible: Boolean,
        builder: (String) -> IItem,
    ): IProgressGroupItem {
        // The visible flag only decides whether the group can expand. The inner item is built from
        // the same id that identifies the group.
        return BackupProgressGroupItem(
            ProgressGroupItem(
                builder(id),
                supportExpand = visible,
            ),
        )
    }

    override fun newChildItem(
        id: String,
        parent: IGroupItem?,
        factory: ((String, IGroupItem?) -> IItem)?
    ): IItem {
        // Falls back to a plain data item when there is no creator or it yields nothing
        factory?.invoke(id, parent)?.let {
            // Returning inside let leaves newChildItem at once, so the default below is built only
            // when no factory was passed.
            return it
        }
        // The default child holds only the id, and the parent argument plays no part in building
        // it.
        return BackupProgressDataItem(
            DataItem(
                id = id,
            ),
        )
    }

}
