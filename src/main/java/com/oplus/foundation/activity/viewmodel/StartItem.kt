/*
 * Applies a task-start update by routing the reported type as initItem does, but writes the item
 * state into the owning group's progress and copies the info onto the matching child; a plain
 * group or a top-level itemList entry only takes the info, and a refresh always follows.
 */
package com.oplus.foundation.activity.viewmodel

import app.selection.applyItemInfo
import com.oplus.foundation.utils.ModuleTypeHelper

/**
 * 任务开始处理
 *
 * @param itemInfo 最新的条目信息
 */
suspend fun AbstractProgressHandler.startItem(itemInfo: ItemUpdateInfo) {

    if (!groupItemMap.containsKey(itemInfo.itemType)) {
        // 子类型更新所属分组条目及其对应子条目
        var isExit = false
        for (smsItemType in ModuleTypeHelper.SMS_MMS_GROUP) {
            if (smsItemType.toString() == itemInfo.itemType) {
                groupItemMap["816"]?.apply {
                    // The state number itself becomes the group's progress, e.g. state 3 sets
                    // progress 3; if no child has a matching id, the group is still updated.
                    this.setProgress(itemInfo.itemState)
                    this.getChildItems().firstOrNull { it.getId() == itemInfo.itemType }
                        ?.applyItemInfo(itemInfo)
                }
                isExit = true
                break
            }
        }

        if (!isExit) {
            for (selectableType in ModuleTypeHelper.getSelectableTypes()) {
                if (selectableType.toString() == itemInfo.itemType) {
                    groupItemMap["832"]?.apply {
                        this.setProgress(itemInfo.itemState)
                        this.getChildItems().firstOrNull { it.getId() == itemInfo.itemType }
                            ?.applyItemInfo(itemInfo)
                    }
                    isExit = true
                    break
                }
            }

            if (!isExit) {
                itemList.firstOrNull { it.getId() == itemInfo.itemType }?.apply {
                    applyItemInfo(itemInfo)
                }
            }
        }
    } else {
        // Progress is left as it was here, unlike initItem, which zeroes it.
        groupItemMap[itemInfo.itemType]?.apply {
            applyItemInfo(itemInfo)
        }
    }

    triggerRefreshData()
}
