package com.oplus.melsaren.file.scan.apploader

import com.oplus.melsaren.file.scan.FileProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Turns the listed apps into an [AppScanResult]: first their data sizes, then which of them keep
 * encrypted shared preferences. One result per consumer, filled by every produce call.
 */
abstract class AbstractAppFileConsumer : FileProducer<List<AppEntity>, AppScanResult> {
    private val scanResult = AppScanResult()

    fun getScanResult(): AppScanResult = scanResult

    abstract suspend fun scanAppData(appList: List<AppEntity>)

    abstract suspend fun scanAppEncryptedSp(appList: List<AppEntity>)

    /**
     * The encrypted-preference scan starts only after the data-size scan has returned. Both fill
     * the same result, and every call returns that one object.
     */
    @ExperimentalCoroutinesApi
    override suspend fun produce(reusedScope: CoroutineScope, target: List<AppEntity>): AppScanResult {
        scanAppData(target)
        scanAppEncryptedSp(target)
        return scanResult
    }
}
