/*
 * Resets progress when a task item is initialised, by finding where the reported type lives: a
 * group keyed by the type itself, group "816" for SMS/MMS subtypes, group "832" for selectable
 * subtypes, or else a top-level entry in itemList; a refresh always follows.
 */
package com.oplus.foundation.activity.viewmodel

import app.selection.applyItemInfo
import com.oplus.foundation.utils.ModuleTypeHelper

/**
 * 初始化条目
 *
 * @param itemInfo 最新的条目信息
 */
suspend fun AbstractProgressHandler.initItem(itemInfo: ItemUpdateInfo) {
    if (!groupItemMap.containsKey(itemInfo.itemType)) {
        // 子类型只重置所属分组条目的进度
        var isExit = false
        // For a subtype only the owning group's progress goes to 0, and the group does not take
        // the subtype's info.
        for (smsItemType in ModuleTypeHelper.SMS_MMS_GROUP) {
            if (smsItemType.toString() == itemInfo.itemType) {
                groupItemMap["816"]?.apply {
                    this.setProgress(0)
                }
                // The flag is set even when the group is absent, so a matched subtype never falls
                // through to itemList.
                isExit = true
                break
            }
        }

        if (!isExit) {
            for (selectableType in ModuleTypeHelper.getSelectableTypes()) {
                if (selectableType.toString() == itemInfo.itemType) {
                    groupItemMap["832"]?.apply {
                        this.setProgress(0)
                    }
                    isExit = true
                    break
                }
            }

            if (!isExit) {
                itemList.firstOrNull { it.getId() == itemInfo.itemType }?.apply {
                    applyItemInfo(itemInfo)
                    this.setProgress(0)
                }
            }
        }
    } else {
        groupItemMap[itemInfo.itemType]?.apply {
            applyItemInfo(itemInfo)
            this.setProgress(0)
        }
    }

    triggerRefreshData()
}
