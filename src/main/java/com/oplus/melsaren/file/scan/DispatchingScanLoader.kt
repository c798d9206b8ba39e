package com.oplus.melsaren.file.scan

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Scan loader that also exposes the dispatcher its work should run on.
 */
interface DispatchingScanLoader<P, T, R : ScanResult> : FileScanner<P, T, R> {
    val dispatcher: CoroutineDispatcher
}
