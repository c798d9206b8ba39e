/*
 * Collects the view model's connection-state flow into a ConnectStateCollector; run suspends until
 * that flow completes or the coroutine is cancelled.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenConnectingViewModel

internal class ConnectStateObserveTask(
    private val model: MelsaRenConnectingViewModel,
    private val fragment: MelsaRenConnectingFragment
) {
    suspend fun run() {
        model.getConnectState().collect(ConnectStateCollector(fragment))
    }
}
