/*
 * Collects pairs of ints from a flow into a RestScreenManager, storing each as the mtp_state value
 * with no title and then pushing the running state with all status items to the listener.
 */
package com.oplus.melsaren.rest

import com.oplus.backuprestore.common.utils.BackupLogger
import kotlinx.coroutines.flow.FlowCollector

class MtpStateCollector(
    private val manager: RestScreenManager
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        handleMtpState(value)
    }

    suspend fun handleMtpState(mtpState: Pair<Int, Int>) {
        BackupLogger.d("RestScreenManager", "registerRestStatusListener, mtpState: $mtpState")
        manager.updateStatus("mtp_state", null, -1, mtpState)
        manager.updateRestState(false)
    }
}
