/*
 * Feeds prepare-filter connection states into ConnectStateCollector, which hands each to the
 * fragment; suspends until collection stops.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel

internal suspend fun collectConnectState(viewModel: MelsaRenReceiveUIViewModel, fragment: PrepareRestoreFragment) {
    viewModel.prepareFilter.connectStateFlow.collect(ConnectStateCollector(fragment))
}
