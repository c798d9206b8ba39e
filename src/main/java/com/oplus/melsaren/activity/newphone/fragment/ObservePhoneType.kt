/*
 * Follows the old phone type from the receive view model, refreshing the content and QR code for
 * each new type.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import kotlinx.coroutines.flow.collectLatest

@Suppress("ktlint:standard:function-naming")
private suspend fun QRCodeFragment.observePhoneType(receiveViewModel: MelsaRenReceiveUIViewModel) {
    // collectLatest cancels a still-suspended earlier update when a newer type arrives, so only
    // the newest one completes.
    receiveViewModel.getOldPhoneTypeFlow().collectLatest {
        BackupLogger.d("QRCodeFragment", "intDataObserve oldPhoneType:$it")
        updateContentAndQrCode(it, true)
    }
}
