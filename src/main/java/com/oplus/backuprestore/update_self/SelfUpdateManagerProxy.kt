/*
 * Implements ISelfUpdateManager by forwarding every call, with its arguments unchanged, to
 * UpdateHelper. The proxy holds no fields, so any number of proxy instances all act on the same
 * UpdateHelper, and the suspend methods suspend only as long as the helper does.
 */
package com.oplus.backuprestore.update_self

import com.oplus.backuprestore.update_self.update.UpdateHelper
import com.oplus.melsaren.update.DownloadInfo
import com.oplus.melsaren.update.ISelfUpdateManager
import kotlinx.coroutines.CoroutineScope

/**
 * 自升级管理代理，委托给 [UpdateHelper]
 */
class SelfUpdateManagerProxy : ISelfUpdateManager {

    companion object {
        const val TAG = "SelfUpdateManagerProxy"
    }

    override suspend fun checkUpdate() {
        UpdateHelper.checkUpdate()
    }

    override fun startDownloadTask(scope: CoroutineScope, newVersionCode: Int, oldVersionCode: Int) {
        UpdateHelper.startDownloadTask(scope, newVersionCode, oldVersionCode)
    }

    override suspend fun cancelDownloadTask() {
        UpdateHelper.cancelDownloadTask()
    }

    override fun getCurrentDownloadInfo(): DownloadInfo? {
        return UpdateHelper.getCurrentDownloadInfo()
    }

    override fun deleteApkFileIfExists() {
        UpdateHelper.deleteApkFileIfExists()
    }
}
