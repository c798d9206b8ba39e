/*
 * Implements ISelfUpdateManager by forwarding each of its four calls to UpdateHelper with the
 * arguments unchanged; the proxy keeps no state of its own beyond the TAG constant.
 */
package com.oplus.backuprestore.domestic.update_self

import com.oplus.backuprestore.domestic.update_self.update.UpdateHelper
import com.oplus.melsaren.update.DownloadInfo2
import com.oplus.melsaren.update.ISelfUpdateManager
import kotlinx.coroutines.CoroutineScope

class SelfUpdateManagerProxy : ISelfUpdateManager {

    companion object {
        const val TAG = "SelfUpdateManagerProxy"
    }

    override fun getDownloadInfo(): DownloadInfo2? {
        return UpdateHelper.getCurrentDownloadInfo()
    }

    override suspend fun checkUpdate() {
        UpdateHelper.checkUpdate()
    }

    /**
     * The caller supplies the CoroutineScope because this call itself does not suspend.
     */
    override fun startDownload(scope: CoroutineScope, index: Int, taskId: Int) {
        UpdateHelper.startDownload(scope, index, taskId)
    }

    override suspend fun cancelDownload() {
        UpdateHelper.cancelDownloadTask()
    }
}
