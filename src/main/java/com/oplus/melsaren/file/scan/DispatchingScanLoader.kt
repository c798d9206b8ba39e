package com.oplus.melsaren.file.scan

import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Scan loader that also exposes the dispatcher its work should run on.
 */
interface DispatchingScanLoader<in P, out T, out R : ScanResult> : FileScanner<P, T, R> {
    /** A new dispatcher for one scan; the caller closes it. */
    fun createDispatcher(): ExecutorCoroutineDispatcher
}
