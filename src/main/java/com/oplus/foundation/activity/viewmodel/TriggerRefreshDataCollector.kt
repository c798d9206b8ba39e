/*
 * Each emitted trigger waits the handler's poll interval, then has the handler copy its data items
 * for refresh, spacing emissions by that interval.
 */
package com.oplus.foundation.activity.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 刷新数据的收集器
 */
class TriggerRefreshDataCollector<T>(private val handler: AbstractProgressHandler) : FlowCollector<Boolean> {
    private suspend fun emitAfterDelay(value: Boolean) {
        delay(handler.pollInterval)
        handler.copyDataItemToRefresh()
    }

    override suspend fun emit(value: Boolean) {
        emitAfterDelay(value)
    }
}
