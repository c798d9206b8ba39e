/*
 * Waits half a second, logs, then finishes every activity through the application object, if the
 * app context is a BackupRestoreApplication.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import kotlinx.coroutines.delay

private suspend fun finishAfterHotspotDisconnect() {
    // delay suspends rather than blocks, so cancelling the caller during the wait finishes
    // nothing.
    delay(500)
    BackupLogger.d(
        "QRCodeFragment", " onHotspotClientConnected, finish QRCodeFragment" + " and finish MelsaRenMainActivity"
    )
    (BackupRestoreApplication.getAppContext() as? BackupRestoreApplication)?.finishAllActivities()
}
