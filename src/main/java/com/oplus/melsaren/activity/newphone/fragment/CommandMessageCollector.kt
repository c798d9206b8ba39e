/*
 * Logs each incoming command message, then forwards it to the fragment's dispatchCommandMessage.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import kotlinx.coroutines.flow.FlowCollector

// Command message: dispatch to the fragment's handler
internal class CommandMessageCollector(private val fragment: PrepareRestoreFragment) : FlowCollector<Pair<Int, Any>> {
    override suspend fun emit(value: Pair<Int, Any>) {
        BackupLogger.d("PrepareRestoreFragment", "intDataObserve commandMessage")
        // The pair's first element becomes commandMessage and the second the untyped param passed
        // along with it.
        val (commandMessage, param) = value
        fragment.dispatchCommandMessage(commandMessage, param)
    }
}
