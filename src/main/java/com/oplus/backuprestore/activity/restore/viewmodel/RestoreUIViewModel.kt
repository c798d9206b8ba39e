package com.oplus.backuprestore.activity.restore.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.oplus.backuprestore.activity.backup.viewmodel.BRSharedViewModel
import com.oplus.foundation.BackupRestoreApplication
import app.plugin.AbsPluginProcessor
import localbackup.LocalProcessorFactory

class RestoreUIViewModel(state: SavedStateHandle) : BRSharedViewModel(state) {

    /**
     * Created on first call, so the plugin store is not built unless dataStore is used.
     */
    private val lazyStore by lazy {
        LocalProcessorFactory.getProcessor(BackupRestoreApplication.getAppContext(), 1)
    }
    override val dataStore: AbsPluginProcessor
        get() = lazyStore
}
