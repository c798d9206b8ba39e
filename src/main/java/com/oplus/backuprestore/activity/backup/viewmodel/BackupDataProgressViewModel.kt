package com.oplus.backuprestore.activity.backup.viewmodel

import app.chain.RestNotificationHelper
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import filter.BackupUIFilter

class BackupDataProgressViewModel : AbstractProgressViewModel() {

    /**
     * The UI filter is registered once per view model with its own progress handler, which the
     * getters below read back through casts.
     */
    private val backupFilter = RestNotificationHelper.registerFilter(
        1,
        BackupUIFilter(
            BackupRestoreApplication.getAppContext(),
            BackupDataProgressHandler(),
        ),
    ) as BackupUIFilter

    override val isCancelable: Boolean
        get() = true

    override fun getUiFilter() = backupFilter

    override fun getProgressHandler(): BackupDataProgressHandler = getUiFilter().handler as BackupDataProgressHandler
}
