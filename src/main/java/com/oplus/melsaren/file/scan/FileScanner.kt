package com.oplus.melsaren.file.scan

/**
 * Ties together an item source (items of type T), a producer and a consumer; consume() runs the
 * scan for input P and may return null when nothing results.
 */
interface FileScanner<in P, out T, out R : ScanResult> : ScanCloseable {

    suspend fun consume(p: P): R?
}
