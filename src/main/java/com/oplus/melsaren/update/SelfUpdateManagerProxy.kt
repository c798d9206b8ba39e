package com.oplus.melsaren.update

import kotlinx.coroutines.CoroutineScope

/**
 * No-op implementation: every call does nothing and getDownloadInfo always returns null, so
 * callers must handle a missing update.
 */
class SelfUpdateManagerProxy : ISelfUpdateManager {

    companion object {
        const val TAG = "SelfUpdateManagerProxy"
    }

    override suspend fun checkUpdate() {
    }

    override fun release() {
    }

    override suspend fun prepareUpdate() {
    }

    override fun getDownloadInfo(): DownloadInfo2? {
        return null
    }

    override fun onDownloadProgress(scope: CoroutineScope, percent: Int, total: Int) {
    }
}
