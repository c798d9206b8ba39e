package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.DialogUtils2
import kotlinx.coroutines.flow.FlowCollector

class CommandCollector(
    private val fragment: MelsaRenPrepareDataFragment,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        /*
            HANDLE THE RECEIVED COMMAND.
         */
        BackupLogger.d("MelsaRenPrepareDataFragment", "intDataObserve commandMessage:$value")
        // Values other than 1, 2 and 3 are only logged and otherwise ignored.
        when (value) {
            1 -> fragment.handleStartCommand()
            2 -> {
                // A failed lock check counts as no screen lock, so no dialogs show rather than the
                // collector failing.
                val hasScreenLock = try {
                    DeviceInfoUtil.getInstance().hasScreenLock()
                } catch (e: Exception) {
                    BackupLogger.e("MelsaRenPrepareDataFragment", "CHECK_SCREEN_LOCK_DIALOG $e")
                    false
                }
                BackupLogger.w(
                    "MelsaRenPrepareDataFragment",
                    "CHECK_SCREEN_LOCK_DIALOG, hasScreenLock = $hasScreenLock"
                )
                if (hasScreenLock) {
                    // Both dialogs are shown, in this order, only when a screen lock is found.
                    DialogUtils2.showDialog(fragment, 2043)
                    DialogUtils2.showDialog(fragment, 2088)
                }
            }
            3 -> {
                BackupLogger.w("MelsaRenPrepareDataFragment", "CONNECTED_FAILED_GO_RETRY")
                // A connection failure always retries with argument 0.
                fragment.goRetry(0)
            }
        }
    }
}
