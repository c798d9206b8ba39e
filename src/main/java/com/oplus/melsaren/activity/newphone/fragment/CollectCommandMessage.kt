/*
 * Routes each prepare-filter command message to CommandMessageCollector, suspending until the flow
 * completes or the coroutine is cancelled.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel

internal suspend fun collectCommandMessage(viewModel: MelsaRenReceiveUIViewModel, fragment: PrepareRestoreFragment) {
    viewModel.prepareFilter.commandMessageFlow.collect(CommandMessageCollector(fragment))
}
