/*
 * Turns the market app list held by BigSizeDataHolder into NecessaryAppItem entries and starts
 * store downloads for chosen packages. applyStoreDownload returns early when the package list is
 * empty or market download is unsupported. Otherwise, in a background task, it opens the app
 * detail for each package, then refreshes download info with the full market app list, clears the
 * progress listener and retries the download.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import androidx.lifecycle.ViewModel
import app.transfer.model.NecessaryAppItem
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.market.MarketAppDistCompat
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.TaskExecutorManager

class NecessaryAppViewModel : ViewModel() {

    /**
     * Built once when the view model is created, from the market apps held at that moment.
     */
    val necessaryApps = BigSizeDataHolder.getMarketApps().map {
        NecessaryAppItem.create(it)
    }


    fun applyStoreDownload(appPkgList: List<String>, reserve: Boolean) {
        BackupLogger.debug(TAG, "download, reserve=" + reserve + ", " + appPkgList)
        if (appPkgList.isEmpty()) {
            BackupLogger.debug(TAG, "no data to download")
            return
        }
        if (!MarketDownloadCompat.getInstance().isDownloadSupported()) {
            BackupLogger.debug(TAG, "not Support MarketDownload")
            return
        }
        TaskExecutorManager.runInBackground {
            for (appPackageName in appPkgList) {
                MarketAppDistCompat.getInstance().jumpToAppDetail(appPackageName)
            }
            MarketDownloadCompat.getInstance()
                .updateAppInfo(BigSizeDataHolder.getMarketApps())
            MarketDownloadCompat.getInstance().setProgressListener(null)
            // The reserve flag is passed through unchanged, along with the same package list.
            MarketDownloadCompat.getInstance().retryDownload(appPkgList, reserve)
        }
    }

    companion object {
        const val TAG = "NecessaryAppViewModel"
    }
}
