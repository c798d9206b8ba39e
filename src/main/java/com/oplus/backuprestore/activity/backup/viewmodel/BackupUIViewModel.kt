/*
 * Gives BRSharedViewModel its dataStore: a processor from LocalProcessorFactory made with the
 * application context and 0. It is created lazily on the first read of dataStore and reused for
 * the life of this ViewModel.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.oplus.foundation.BackupRestoreApplication
import app.plugin.AbsPluginProcessor
import localbackup.LocalProcessorFactory

/**
 * 备份界面ViewModel
 */
class BackupUIViewModel(state: SavedStateHandle) : BRSharedViewModel(state) {
    /**
     * 数据仓库
     */
    private val repository: AbsPluginProcessor by lazy {
        // 创建备份数据仓库
        createRepository()
    }

    /**
     * 数据仓库
     */
    override val dataStore: AbsPluginProcessor
        get() = repository

    /**
     * 创建数据仓库
     */
    private fun createRepository(): AbsPluginProcessor {
        return LocalProcessorFactory.getProcessor(
            BackupRestoreApplication.getAppContext(),
            0
        )
    }
}
