/*
 * Holds startup steps as a lambda: setting items are initialised, keep-alive is registered and
 * started, and log-level changes are forwarded to BRLog and FileTransferHelper.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.app.keepalive.KeepAliveManager
import com.oplus.melsaren.file.transfer.FileTransferHelper
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsManager

/**
 * Nothing runs at declaration; the steps run each time the lambda is invoked, so invoking it twice
 * registers twice.
 */
private val InitViewAction = {
    SettingItemsManager.getInstance().init()
    KeepAliveManager.let {
        it.register()
        it.startKeepAlive()
    }
    BackupLogger.registerLogLevelListener {
       // it is the new level given to the listener; BRLog is set before FileTransferHelper
       // refreshes.
       it.apply {
           BRLog.setLogLevel(this);
           FileTransferHelper.refreshLogLevel()
       }
    }
}
