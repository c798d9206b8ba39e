/*
 * Finishes all transfer work: state 8 raises the cancel flag, and while it is set each group item
 * gets error code 8 plus, for group "16", a failure subtitle picked by its state, before a
 * refresh.
 */
package com.oplus.foundation.activity.viewmodel

import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 全部完成
 *
 * @param itemInfo 最新的任务信息
 */
suspend fun AbstractProgressHandler.completeAllItem(itemInfo: ItemUpdateInfo) {
    // The flag is only ever set to true here, so once raised it keeps applying on later calls
    // whatever their state.
    if (itemInfo.itemState == 8) {
        mIsCancelComposer = true
    }
    BackupLogger.d("AbstractProgressHandler", "completeAllItem, mIsCancel:$mIsCancelComposer")
    groupItemMap.values.forEach {
        if (mIsCancelComposer) {
            if (it.getId() == "16") {
                when (it.getState()) {
                    5 -> it.setSubtitle(appContext.getString(R.string.phone_clone_app_transfer_fail))
                    2 -> it.setSubtitle(appContext.getString(R.string.phone_clone_app_restore_fail))
                    else -> {
                        // Nothing to do
                    }
                }
            }
            it.setErrorCode(8)
        }
    }
    triggerRefreshData()
}
