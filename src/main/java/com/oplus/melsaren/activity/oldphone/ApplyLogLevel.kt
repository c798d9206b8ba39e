/*
 * Applies a log level to BRLog and reloads the TransferDebugFlags log flags; initLogConfig hands
 * this to BackupLogger.initLogConfig as its callback.
 */
package com.oplus.melsaren.activity.oldphone

import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.file.transfer.TransferDebugFlags

fun applyLogLevel(level: Int) {
    BRLog.setLogLevel(level)
    TransferDebugFlags.loadLogFlags()
}

fun initLogConfig() {
    BackupLogger.initLogConfig { applyLogLevel(it) }
}
