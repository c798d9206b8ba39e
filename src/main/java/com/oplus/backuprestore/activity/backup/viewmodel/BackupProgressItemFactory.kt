package com.oplus.backuprestore.activity.backup.viewmodel

import com.oplus.backuprestore.activity.base.bean.BackupProgressDataItem
import com.oplus.backuprestore.activity.base.bean.BackupProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import factory.ProgressItemFactory
import callback.GroupItemCreator
import callback.WifiApInfo

/**
 * Wraps generic group and data items in backup-specific progress beans.
 */
class BackupProgressItemFactory : ProgressItemFactory {
    override fun createProgressGroup(
        id: String,
        supportExpand: Boolean,
        creator: WifiApInfo<String, out IItem>,
    ): IProgressGroupItem {
        // The group's header item comes from the caller's creator for this id; expandability is
        // passed through unchanged.
        return BackupProgressGroupItem(
            ProgressGroupItem(
                creator(id),
                supportExpand = supportExpand,
            ),
        )
    }

    override fun createItemWithParent(
        id: String,
        parent: IGroupItem?,
        creator: GroupItemCreator<String, IGroupItem?, IItem?>?
    ): IItem {
        // Falls back to a plain data item when there is no creator or it yields nothing
        creator?.invoke(id, parent)?.let {
            return it
        }
        // The fallback item carries only the id, with no title, count or size.
        return BackupProgressDataItem(
            DataItem(
                id = id,
            ),
        )
    }

}
