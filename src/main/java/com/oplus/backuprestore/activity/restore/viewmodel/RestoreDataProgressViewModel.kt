/*
 * View model for the restore progress screen, which always reports restore mode. At construction
 * it registers a RestoreUiFilter that wraps a new RestoreDataProgressHandler and reads the handler
 * back from that filter. It also places melsaRenModel in the store's filter chain.
 * setContinueRestore passes its flag to the UI filter.
 */
package com.oplus.backuprestore.activity.restore.viewmodel

import app.chain.RestNotificationHelper
import app.ui.filter.RestoreUiFilter
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.melsaren.activity.newphone.viewmodel.CustomizePluginRestoreFilter

class RestoreDataProgressViewModel : AbstractProgressViewModel() {

    override val isRestoreMode: Boolean
        get() = true

    private val filter =
        RestNotificationHelper.registerFilter(2, RestoreUiFilter(BackupRestoreApplication.getAppContext(), RestoreDataProgressHandler())) as RestoreUiFilter

    override val uiFilter: RestoreUiFilter
        get() = filter
    override val progressHandler: RestoreDataProgressHandler
        get() = uiFilter.getHandler() as RestoreDataProgressHandler

    val melsaRenModel by lazy {
        CustomizePluginRestoreFilter()
    }

    init {
        // 先移除同一标识的旧过滤器，再加入新的
        val filterChain = store.filterChain
        filterChain.remove(melsaRenModel.getFilterName())
        filterChain.addFilter(melsaRenModel.getFilterName(), melsaRenModel)
    }

    override fun prepareKeepAlive(selectedData: SharedSelectedData) {
        super.prepareKeepAlive(selectedData)
        // Runs after the base preparation and only ever sets hasLauncher to true, never back to
        // false.
        if (selectedData.selectedTypesCopy.contains("352")) {
            melsaRenModel.hasLauncher = true
        }
    }

    fun setContinueRestore(isContinueRestore: Boolean) {
        BackupLogger.d(VIEW_MODEL_TAG, "setIsContinueRestore $isContinueRestore")
        uiFilter.setContinueRestore(isContinueRestore)
    }
}
