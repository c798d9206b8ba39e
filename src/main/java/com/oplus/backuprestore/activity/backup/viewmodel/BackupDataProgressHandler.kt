package com.oplus.backuprestore.activity.backup.viewmodel

import com.oplus.foundation.BackupRestoreApplication
import factory.ProgressItemFactory
import process.PluginProcess
import process.PluginProcessFactory

/**
 * Backup side of the progress screen: progress type 1, a backup plugin process and backup progress
 * item factory.
 */
class BackupDataProgressHandler : BRProgressHandler() {
    override val progressType: Int
        get() = 1

    // 0 selects the backup process
    private val lazyPluginProcess by lazy {
        PluginProcessFactory.create(BackupRestoreApplication.getAppContext(), 0)
    }

    override val itemFactory: ProgressItemFactory by lazy { BackupProgressItemFactory() }

    /**
     * Exposes the lazily built factory, so callers share one instance.
     */
    fun getProgressItemFactory(): ProgressItemFactory = itemFactory

    override fun getPluginProcess(): PluginProcess = lazyPluginProcess
}
