/*
 * Builds each prepare-screen group item, reading custom app data support from the shared
 * PrepareSendDataHandler at the moment of creation.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.PrepareGroupItem
import app.selection.PrepareGroupItemFactory

class GroupItemFactory(private val handler: PrepareSendDataHandler) : PrepareGroupItemFactory {
    override fun newGroupItem(id: String, isOtherApp: Boolean, creator: (String) -> IItem): IPrepareGroupItem {
        // The creator callback turns the id into the group's head item, and only other-app groups
        // can expand.
        return PrepareGroupItem(creator(id), supportExpand = isOtherApp, supportCustomAppData = handler.isSupportAppData)
    }
}
