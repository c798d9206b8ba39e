/*
 * Sets up the backup progress handler with a fixed filter type, a factory that builds backup
 * progress items, and a plugin processor taken from the local processor factory with the
 * application context.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import com.oplus.foundation.BackupRestoreApplication
import localbackup.LocalProcessorFactory
import app.plugin.AbsPluginProcessor
import app.selection.GroupItemFactory

class BackupDataProgressHandler : BRProgressHandler() {
    override val filterType: Int
        get() = 1

    // 0 selects the backup process
    private val lazyPluginProcess by lazy {
        LocalProcessorFactory.getProcessor(BackupRestoreApplication.getAppContext(), 0)
    }

    override val itemCreator: GroupItemFactory by lazy { BackupProgressItemFactory() }

    fun getProgressItemFactory(): GroupItemFactory = itemCreator

    /**
     * The first read creates the processor through the lazy delegate, and every later read returns
     * that same instance.
     */
    override val pluginFilter: AbsPluginProcessor
        get() = lazyPluginProcess
}
