/*
 * Streams prepare-filter progress fractions into ProgressCollector for the info panel, suspending
 * the calling coroutine until collection stops.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel

internal suspend fun collectProgress(viewModel: MelsaRenReceiveUIViewModel, fragment: PrepareRestoreFragment) {
    viewModel.prepareFilter.progressFlow.collect(ProgressCollector(fragment))
}
