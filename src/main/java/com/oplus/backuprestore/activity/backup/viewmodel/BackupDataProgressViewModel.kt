/*
 * View model for backup mode. On construction it registers, with RestNotificationHelper and
 * argument 1, a BackupUiFilter2 that wraps a new BackupDataProgressHandler. It exposes that filter
 * and its handler with narrowed types.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import app.chain.RestNotificationHelper
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import app.ui.filter.BackupUiFilter2

class BackupDataProgressViewModel : AbstractProgressViewModel() {

    private val backupFilter = RestNotificationHelper.registerFilter(
        1,
        BackupUiFilter2(
            BackupRestoreApplication.getAppContext(),
            BackupDataProgressHandler(),
        ),
    ) as BackupUiFilter2

    override val isRestoreMode: Boolean
        get() = false

    override val uiFilter: BackupUiFilter2
        get() = backupFilter

    /**
     * The cast holds because uiFilter wraps the BackupDataProgressHandler created above.
     */
    override val progressHandler: BackupDataProgressHandler
        get() = uiFilter.handler as BackupDataProgressHandler
}
