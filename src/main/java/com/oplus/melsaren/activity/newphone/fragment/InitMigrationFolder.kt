/*
 * Prepares the migration folder on the IO dispatcher, then reports it ready to AppStartupHelper
 * back on the caller's dispatcher.
 */
package com.oplus.melsaren.activity.newphone.fragment

import migration.MigrationFolderUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.app.AppStartupHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("ktlint:standard:function-naming")
private suspend fun initMigrationFolder() {
    // withContext returns only after the folder setup ends, so the ready call below never runs
    // before it, and is skipped if setup throws.
    withContext(Dispatchers.IO) {
        MigrationFolderUtils.initMigrationFolder(BackupRestoreApplication.getAppContext())
    }
    AppStartupHelper.onMigrationFolderReady(BackupRestoreApplication.getAppContext())
}
