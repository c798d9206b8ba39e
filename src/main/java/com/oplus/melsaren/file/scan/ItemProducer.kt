/*
 * Declares the scan part that fetches the items to scan, using a shared coroutine scope.
 */
package com.oplus.melsaren.file.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi

interface ItemProducer<out T> : ScanCloseable {
    /**
     * 获取扫描条目
     */
    @ExperimentalCoroutinesApi
    suspend fun fetchItems(reusedScope: CoroutineScope): T
}
