/*
 * Implements the self-update interface with empty bodies. Checking, starting and cancelling do
 * nothing, and getDownloadInfo always returns null, so callers never receive download info.
 */
package com.oplus.melsaren.update

import kotlinx.coroutines.CoroutineScope

class SelfUpdateManagerProxy : ISelfUpdateManager {

    companion object {
        const val TAG = "SelfUpdateManagerProxy"
    }

    override suspend fun checkUpdate() {
    }

    override suspend fun cancelDownload() {
    }

    override fun getDownloadInfo(): DownloadInfo2? {
        return null
    }

    override fun startDownload(scope: CoroutineScope, requestCode: Int, reason: Int) {
    }
}
