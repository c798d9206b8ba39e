/*
 * Watches band info from the quick setup view model and re-applies the current quick setup mode
 * whenever the value is 1.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel

private suspend fun QRCodeFragment.observeBandInfo(quickSetupNewPhoneViewModel: QuickSetupNewPhoneViewModel) {
    // collect does not return while the flow stays open, so the caller needs its own coroutine.
    quickSetupNewPhoneViewModel.getBandInfoFlow().collect {
        BackupLogger.d(
            "QRCodeFragment", "intDataObserve getBandInfo:$it"
        )
        // Other values are only logged; the mode is read fresh at each match.
        if (it == 1) {
            updateQuickSetupMode(getQuickSetupViewModel().getQuickSetupMode())
        }
    }
}
