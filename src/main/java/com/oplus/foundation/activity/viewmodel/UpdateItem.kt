/*
 * Applies a progress update by routing the reported type like startItem: a group keyed by the
 * type, a child of group "816" for SMS/MMS subtypes, a child of group "832" for selectable
 * subtypes, or a top-level itemList entry; only the SMS/MMS path also recomputes the group's
 * totals and progress.
 */
package com.oplus.foundation.activity.viewmodel

import app.selection.applyItemInfo
import com.oplus.foundation.utils.ModuleTypeHelper

/**
 * 更新条目信息
 *
 * @param itemInfo 最新的条目信息
 */
suspend fun AbstractProgressHandler.updateItem(itemInfo: ItemUpdateInfo) {
    if (!groupItemMap.containsKey(itemInfo.itemType)) {
        // 子类型更新所属分组条目中对应的子条目
        var isExit = false
        for (smsItemType in ModuleTypeHelper.SMS_MMS_GROUP) {
            if (smsItemType.toString() == itemInfo.itemType) {
                groupItemMap["816"]?.apply {
                    this.getChildItems().firstOrNull { it.getId() == itemInfo.itemType }
                        ?.applyItemInfo(itemInfo)
                    // 设置retry count
                    var retryCount = 0
                    // Totals are rebuilt from all children, not just the updated one; e.g.
                    // children with progress max 3 and 5 give a retry count of 8.
                    this.getChildItems().forEach { child ->
                        retryCount += child.getProgressMax()
                    }
                    this.setRetryCount(retryCount)

                    // 设置count
                    var count = 0
                    this.getChildItems().forEach { child ->
                        count += child.getSortOrder()
                    }
                    this.setCount(count)

                    // The item state becomes the group's progress, as in startItem.
                    this.setProgress(itemInfo.itemState)
                }
                isExit = true
                break
            }
        }

        if (!isExit) {
            for (selectableType in ModuleTypeHelper.getSelectableTypes()) {
                if (selectableType.toString() == itemInfo.itemType) {
                    // On this path the "832" group's own counts and progress stay untouched.
                    groupItemMap["832"]?.apply {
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
        groupItemMap[itemInfo.itemType]?.apply {
            applyItemInfo(itemInfo)
        }
    }
    triggerRefreshData()
}
