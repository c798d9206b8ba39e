package com.oplus.backuprestore.activity.restore.viewmodel

import com.oplus.backuprestore.activity.base.bean.RestoreProgressDataItem
import com.oplus.backuprestore.activity.base.bean.RestoreProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import factory.ProgressItemFactory
import callback.GroupItemCreator
import callback.WifiApInfo

/**
 * Wraps generic group and data items in restore-specific progress beans.
 */
class RestoreProgressItemFactory : ProgressItemFactory {

    /**
     * The group's header item comes from the caller's creator for this id; expandability is passed
     * through unchanged.
     */
    override fun createProgressGroup(
        id: String,
        supportExpand: Boolean,
        creator: WifiApInfo<String, out IItem>,
    ): IProgressGroupItem = RestoreProgressGroupItem(
        ProgressGroupItem(
            creator(id),
            supportExpand = supportExpand,
        ),
    )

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
        return RestoreProgressDataItem(
            DataItem(
                id = id,
            ),
        )
    }

}
