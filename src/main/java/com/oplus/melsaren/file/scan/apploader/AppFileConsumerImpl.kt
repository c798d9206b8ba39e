/*
 * Fills the app scan result with per-app sizes and checks apps for encrypted shared preferences.
 * scanAppData turns the app list into AppInfo keys and asks AppStorageStatsCompat for their
 * storage stats. For each stats callback it adds a size bean and an ApkInfo in a child coroutine.
 * It also collects stats with unknown data or from a secondary user, and passes them to the result
 * as pending invalid data unless the BrineTo config is enabled. scanAppEncryptedSp resets the
 * installer helper, checks every package in one coroutine, and logs the elapsed time when that
 * coroutine ends.
 */
package com.oplus.melsaren.file.scan.apploader

import android.os.SystemClock
import app.stats.AppInfo
import app.stats.AppStorageStats
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.app.usage.AppStorageStatsCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.file.scan.ScanTimeLogger
import com.oplus.melsaren.file.scan.entity.ApkInfo
import com.oplus.melsaren.file.scan.entity.AppSizeBean
import com.oplus.melsaren.romupdate.RomUpdateListManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import brineto.strategy.BrineToAppStrategyManager
import app.clone.stats.PathConstants

class AppFileConsumerImpl : AbstractAppFileConsumer() {

    companion object {
        const val TAG = "AppFileConsumerImpl"

    }

    override suspend fun scanAppData(appList: List<AppEntity>) {
        // Filled by the stats callback and read only after coroutineScope returns.
        val invalidStatsList: MutableList<AppStorageStats> = mutableListOf()
        coroutineScope {
            // 扫描应用数据
            val appInfoList = appList.map { AppInfo(it.packageName, it.userID) }
            // Each callback gets this coroutineScope, and coroutines it launches there are awaited
            // before coroutineScope returns.
            AppStorageStatsCompat.getInstance().queryAllAppStats(appInfoList) { stats, asyncState ->
                onStatsReceived(invalidStatsList, this, this@AppFileConsumerImpl, stats, asyncState)
            }
        }
        // With the BrineTo config enabled, the collected invalid stats are only logged and never
        // added to the result.
        if (!BrineToAppStrategyManager.isBrineToAppConfigEnabled()) {
            getScanResult().addPendingInvalidData(invalidStatsList)
        }
        BackupLogger.debug(TAG, "scanAppData completed,pending invalid data size: $invalidStatsList")
    }

    override suspend fun scanAppEncryptedSp(appList: List<AppEntity>) {
        // Returns without resetting or checking anything when the installer helper cannot check sp
        // encryption.
        if (!ApkInstallerCompat.getInstance().canCheckSpCrypto()) {
            return
        }
        // 扫描应用加密 sp
        coroutineScope {
            // reset() runs before any isSpCryptoApp call in this pass.
            ApkInstallerCompat.getInstance().reset()
            val appsPkgNameList = appList.map { it.packageName }
            val startTime = SystemClock.elapsedRealtime()
            // Packages are checked one after another in a single child coroutine, which
            // coroutineScope waits for.
            launch {
                for (packageName in appsPkgNameList) {
                    // 判断 app 是否带加密 sp
                    val applicationInfo = PackageManagerCompat.getInstance().getApplicationInfo(packageName, 0)
                    ApkInstallerCompat.getInstance().isSpCryptoApp(
                        applicationInfo?.publicSourceDir,
                        PathConstants.getPackageDataPath("", packageName),
                        packageName,
                        RomUpdateListManager.isSupportToTransferAppData(BackupRestoreApplication.getAppContext(), packageName)
                    )
                }
            }.invokeOnCompletion {
                // on completion
                onEncryptedSpScanEnd(startTime, it)
            }
        }

    }

    private fun onStatsReceived(
        invalidStatsList: MutableList<AppStorageStats>, scope: CoroutineScope,
        scanner: AppFileConsumerImpl, stats: AppStorageStats, asyncState: Long
    ) {
        BackupLogger.debug(TAG, "scanAppData stats, $stats")
        val packageName = stats.packageName
        val userID = stats.userId
        val codeSize = stats.codeSize
        val dataSize = stats.dataSize
        val startTime = SystemClock.elapsedRealtime()
        val title = stats.codeDir
        val versionCode = stats.flags
        // 记录无效的统计结果
        if (stats.isDataUnknown || stats.isSecondaryUser) {
            invalidStatsList.add(stats)
        }
        scope.launch {
            val apkSize = stats.extraSize
            // Unknown data is recorded as 0. For example, dataSize 5000 with isDataUnknown true
            // gives dataDataSize 0.
            val appDataSize = if (stats.isDataUnknown) 0L else dataSize
            // The value from stats.flags is stored as the version code in both the bean and the
            // ApkInfo.
            val appSizeBean = AppSizeBean(packageName, versionCode.toLong(), userID)
            appSizeBean.apkSize = apkSize
            appSizeBean.androidDataSize = 0L
            appSizeBean.dataDataSize = appDataSize
            scanner.getScanResult().addAppSizeBean(appSizeBean)

            // ApkInfo gets codeSize while the bean gets extraSize as apkSize, and both get the
            // adjusted data size.
            val apkInfo = ApkInfo(packageName, codeSize, appDataSize, 0L, title, versionCode.toLong(), stats.dataDir)
            scanner.getScanResult().addApkInfo(apkInfo)
        }.invokeOnCompletion {
            // on completion
            onScanTargetEnd(stats, startTime, asyncState, it)
        }
    }

    /**
     * asyncState is added to the time since the callback began, so 40 ms in the coroutine with
     * asyncState 15 logs ct =55 ms. The throwable is not used.
     */
    private fun onScanTargetEnd(stats: AppStorageStats, startTime: Long, asyncState: Long, it: Throwable?) {
        ScanTimeLogger.logTimeCostDebug(
            TAG,
            "scanAppData target = $stats end", SystemClock.elapsedRealtime() - startTime + asyncState
        )
    }

    private fun onEncryptedSpScanEnd(startTime: Long, it: Throwable?) {
        BackupLogger.debug(TAG, "scanAppEncryptedSp complete," +
                " scan time cost is ${SystemClock.elapsedRealtime() - startTime}")
    }

}
