/*
 * Turns connection-state values from a flow into fragment navigation: each value is logged, then 0
 * and 1 choose between success, reconnect and failure.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import app.wifi2.WifiConnector
import kotlinx.coroutines.flow.FlowCollector

class ConnectStateCollector(
    private val fragment: MelsaRenConnectingFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        handleConnectState(value)
    }

    suspend fun handleConnectState(state: Int) {
        BackupLogger.debug("MelsaRenConnectingFragment", "intDataObserve connectState:$state")
        when (state) {
            0 -> {
                // Success is reported only when the connection is not manual; during a manual
                // connect, state 0 is ignored here.
                if (!WifiConnector.getInstance().isManualConnect) {
                    MelsaRenConnectingFragment.connectSuccessStatic(fragment)
                }
            }

            1 -> {
                // A drop triggers a reconnect only if a connection was already made and the view
                // model still allows retrying; otherwise it counts as a failure.
                if (MelsaRenConnectingFragment.sendUIViewModelOf(fragment).hasConnected() && MelsaRenConnectingFragment.sendUIViewModelOf(fragment).canReconnect()) {
                    MelsaRenConnectingFragment.reconnectStatic(fragment)
                } else {
                    MelsaRenConnectingFragment.connectFailStatic(fragment)
                }
            }

            else -> {}
        }
    }
}
