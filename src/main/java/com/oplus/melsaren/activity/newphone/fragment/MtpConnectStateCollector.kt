package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import kotlinx.coroutines.flow.FlowCollector
import mtp.AntiConnectedPanel

// MTP connection state changed: pass the state and error code on to the panel
internal class MtpConnectStateCollector(private val fragment: PrepareRestoreFragment) : FlowCollector<Pair<Int, Int>> {
    /**
     * Each emission is logged, then shown on the panel with its error code.
     */
    override suspend fun emit(value: Pair<Int, Int>) {
        BackupLogger.d("PrepareRestoreFragment", "intDataObserve mtpConnectState:$value")
        val (connectionState, errorCode) = value
        // A fragment detached from its activity drops the state rather than showing a panel.
        val activity = fragment.activity ?: return
        // The trailing two arguments are passed unchanged on every call.
        AntiConnectedPanel.show(
            activity, connectionState, errorCode,
            2063, 4
        )
    }
}
