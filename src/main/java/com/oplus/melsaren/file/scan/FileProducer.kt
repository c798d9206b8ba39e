package com.oplus.melsaren.file.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Produces the scan result R for one target T, reusing the caller's coroutine scope instead of
 * creating its own.
 */
interface FileProducer<T, R : ScanResult> : ScanCloseable {

    /**
     * 生产文件
     * @param reusedScope CoroutineScope 复用作用域
     * @param target T
     * @return R
     */
    @ExperimentalCoroutinesApi
    suspend fun produce(reusedScope: CoroutineScope, target: T): R
}
