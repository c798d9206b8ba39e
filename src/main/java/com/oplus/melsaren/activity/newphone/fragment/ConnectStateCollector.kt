package com.oplus.melsaren.activity.newphone.fragment

import kotlinx.coroutines.flow.FlowCollector

// Connection state changed: delegate to fragment handler
internal class ConnectStateCollector(private val fragment: PrepareRestoreFragment) : FlowCollector<Int> {
    /**
     * Runs on the collecting coroutine for every emitted state, with no filtering or deduplication
     * here.
     */
    override suspend fun emit(value: Int) {
        fragment.handleConnectState(value)
    }
}
