package com.oplus.melsaren.file.scan

/**
 * Ties together an item source, a producer and a consumer; consume() may return null when nothing
 * results.
 */
interface FileScanner<P, T, R : ScanResult> : ScanCloseable {

    suspend fun consume(p: P): R?

    fun getItemSource(): ItemProducer<T>

    fun getProducer(): FileProducer<T, R>
}
