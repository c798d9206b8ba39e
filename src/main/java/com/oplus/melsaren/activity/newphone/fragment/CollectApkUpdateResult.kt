/*
 * Collects APK update results from the prepare filter into ApkUpdateResultCollector, suspending
 * until the flow ends or is cancelled.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel

internal suspend fun collectApkUpdateResult(viewModel: MelsaRenReceiveUIViewModel, fragment: PrepareRestoreFragment) {
    viewModel.prepareFilter.apkUpdateResultFlow.collect(ApkUpdateResultCollector(fragment))
}
