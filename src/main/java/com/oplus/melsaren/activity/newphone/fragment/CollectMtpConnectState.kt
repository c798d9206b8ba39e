/*
 * Collects MTP connection state pairs into MtpConnectStateCollector, which shows a panel per
 * value; suspends until collection stops.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel

internal suspend fun collectMtpConnectState(viewModel: MelsaRenReceiveUIViewModel, fragment: PrepareRestoreFragment) {
    viewModel.prepareFilter.mtpConnectStateFlow.collect(MtpConnectStateCollector(fragment))
}
