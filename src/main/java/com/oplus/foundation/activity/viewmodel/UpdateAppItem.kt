/*
 * Routes an app progress update by package: ordinary packages update the child of group "16" whose
 * description equals the package name and then the group itself, while packages in the pending set
 * update only child "60001" of group "848"; a refresh follows either way.
 */
package com.oplus.foundation.activity.viewmodel

import app.selection.applyItemInfo
import com.oplus.melsaren.utils.PrivacyDataContainer

/**
 * 更新应用条目信息
 *
 * @param itemInfo 最新的条目信息
 */
suspend fun AbstractProgressHandler.updateAppItem(itemInfo: ItemUpdateInfo) {
    if (!PrivacyDataContainer.pendingPackages.contains(itemInfo.packageName)) { // 处理常规应用的进度
        val item = groupItemMap["16"]
        if (item != null) {
            item.childItems.firstOrNull {
                it.description == itemInfo.packageName
            }?.setProgress(itemInfo.itemState)
            item.applyItemInfo(itemInfo, false)
        }
    } else { // 处理待自安装应用进度
        val item = groupItemMap["848"]
        item?.childItems?.firstOrNull {
            "60001" == it.getId()
        }?.also {
            it.applyItemInfo(itemInfo, false)
        }
    }
    // 触发刷新
    triggerRefreshData()
}
