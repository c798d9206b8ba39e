package com.oplus.backuprestore.activity.restore.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.oplus.backuprestore.activity.backup.viewmodel.BRSharedViewModel
import com.oplus.foundation.BackupRestoreApplication
import app.plugin.AbsPluginProcessor
import pluginstore.PluginStoreFactory

class RestoreUIViewModel(state: SavedStateHandle) : BRSharedViewModel(state) {

    /**
     * Created on first call, so the plugin store is not built unless getPluginProcessor is used.
     */
    private val lazyStore by lazy {
        PluginStoreFactory.create(BackupRestoreApplication.getAppContext(), 1)
    }
    override fun getPluginProcessor(): AbsPluginProcessor {
        return lazyStore
    }
}
