/*
 * Holds what was recorded for an interrupted transfer (start time, imei, chosen type ids, package
 * names and app data packages) and answers whether an item of a group was among the chosen ones.
 */
package com.oplus.melsaren.utils

import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem

data class MelsaRenBreakResumeData(
    val breakResumeStartTime: Long,
    val imei: String?,
    val types: List<String>,
    val packages: List<String>,
    val transferAppDataPackages: List<String>,
    val isThirdAppDataAllow: Boolean,
) {
    fun isItemInGroup(group: IPrepareGroupItem, item: IItem): Boolean {
        // Groups 9 and 11 match by package, group 10 by app data package, all others by module id
        if (group.id.toInt() == 9 || group.id.toInt() == 11) {
            return packages.contains(item.description)
        }
        if (group.id.toInt() == 10) {
            return transferAppDataPackages.contains(item.description)
        }
        // For any other group, for example group 3, only item.id is checked against types, and the
        // description is ignored.
        return types.contains(item.id)
    }
}
