/*
 * Logs scan durations under the given tag with '-TimeCost' added, as 'content, ct =N ms', through
 * BackupLogger's debug or debugObject.
 */
package com.oplus.melsaren.file.scan

import com.oplus.backuprestore.common.utils.BackupLogger

object ScanTimeLogger {

    fun logTimeCost(tag: String, content: String, timeCost: Long) {
        BackupLogger.debug("$tag-TimeCost", "$content, ct =$timeCost ms")
    }

    fun logTimeCostDebug(tag: String, content: String, timeCost: Long) {
        BackupLogger.debugObject("$tag-TimeCost", "$content, ct =$timeCost ms")
    }
}
