/*
 * Runs one media-file scan and one app scan at the same time on a coroutine, and lets other
 * threads block until each result is ready. startScan sets two volatile busy flags and launches a
 * job. The job builds fresh loaders through ScanLoaderFactory and awaits the media result before
 * the app result. It clears each flag under its own monitor with notifyAll. awaitMediaScanResult
 * and awaitAppScanResult wait on those monitors and then read the stored results.
 * cancelOrResetTask cancels the job and closes the loaders, but the stored results stay.
 */
package com.oplus.melsaren.file.scan

import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.hypnusservice.GalratoServiceCompat
import com.oplus.melsaren.file.scan.apploader.AppFileLoader
import com.oplus.melsaren.file.scan.apploader.AppScanResult
import com.oplus.melsaren.file.scan.fileloader.MediaFileLoader
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult
import com.oplus.melsaren.utils.StrictTempHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class FileScannerManager {

    /**
     * Written by the scan coroutine and read by waiting threads after the matching flag is
     * cleared. Each stays null until a scan stores a result, and is left unchanged if its loader
     * throws.
     */
    private var mediaFileScanResult: MediaFileScanResult? = null
    private var appScanResult: AppScanResult? = null
    private var scanJob: Job? = null

    /**
     * Both flags are true from the moment startScan accepts a request until the matching part
     * finishes. This makes the await methods block even before the coroutine starts running.
     */
    @Volatile
    private var mediaScanning = false

    @Volatile
    private var appScanning = false

    /**
     * Each lock guards its flag and is the monitor its waiters sleep on. startScan's check-and-set
     * of both flags runs under appScanLock only.
     */
    private val appScanLock = Object()
    private val mediaScanLock = Object()

    companion object {
        const val TAG = "FileScannerManager"
        private const val DEBUG = false

        private const val RESET_TIMEOUT_MS = 120000

        // Created once on first access, with initialization synchronized across threads.
        @JvmStatic
        val instance: FileScannerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FileScannerManager()
        }
    }

    /**
     * Replaced with new loaders on every scan inside the coroutine, and set to null by
     * cancelOrResetTask. The safe calls let a null loader yield a null result.
     */
    private var appLoader: AppFileLoader<String, AppScanResult>? = null
    private var mediaLoader: MediaFileLoader<Int, MediaFileScanResult>? = null

    /**
     * 在[scope]中同时启动媒体文件扫描和应用扫描, 正在扫描时不会重复启动
     * @param source 扫描来源, 默认为 MelsaRen
     */
    @JvmOverloads
    fun startScan(
        maxCacheCapacity: Int = 0,
        source: String = "MelsaRen",
        scope: CoroutineScope = GlobalScope
    ) {
        synchronized(appScanLock) {
            if (isScanning()) {
                BackupLogger.warn(TAG, "scanning, do not scan again.")
                return
            }
            appScanning = true
            mediaScanning = true
            BackupLogger.warn(TAG, "not scanning, begin.")
        }

        // The handler in the context receives exceptions that escape the coroutine when it is a
        // root coroutine, as with the default GlobalScope.
        scanJob = scope.launch(context = ScanExceptionHandler()) {
            val allScanLoadStartTimeMillis = SystemClock.elapsedRealtime()
            enableBoost()

            appLoader = ScanLoaderFactory.createAppFileLoader()
            mediaLoader = ScanLoaderFactory.createFileLoader()

            coroutineScope {
                // Both consumers start before either await, so the two scans run concurrently.
                val mediaFileScanJob = async { mediaLoader?.consume(maxCacheCapacity) }
                val appScanJob = async { appLoader?.consume(source) }

                try {
                    // Awaited first because the app result below is adjusted with the media
                    // result.
                    mediaFileScanResult = mediaFileScanJob.await()
                    BackupLogger.debugObject(TAG, "mediaFileScanResult : $mediaFileScanResult")
                } catch (e: Exception) {
                    BackupLogger.debug(TAG, "mediaFileScanJob return an exception :\n${e.stackTraceToString()}")
                } finally {
                    // Cleared in finally so media waiters wake even when the media scan throws,
                    // without waiting for the app scan.
                    releaseMediaScanLock()
                }
                try {
                    appScanResult = appScanJob.await()
                    appScanResult?.updateSdcardExtendDataSize(mediaFileScanResult)
                    BackupLogger.debugObject(TAG, "mAppScanResult : $appScanResult")
                } catch (e: Exception) {
                    BackupLogger.debug(TAG, "appScanJob return an exception :\n${e.stackTraceToString()}")
                } finally {
                    releaseAppScanLock()
                }
            }
            disableBoost()
            val timeCost = SystemClock.elapsedRealtime() - allScanLoadStartTimeMillis
            ScanTimeLogger.logTimeCost(TAG, "all scan Loader end", timeCost)
        }.also { job ->
            job.invokeOnCompletion {
                releaseMediaScanLock()
                releaseAppScanLock()
            }
        }
    }

    fun awaitMediaScanResult(): MediaFileScanResult {
        waitForMediaScan()
        // Falls back to an empty result when no scan stored one. If no scan ever ran, the flag is
        // false and the wait returns at once.
        return mediaFileScanResult ?: MediaFileScanResult()
    }

    fun awaitAppScanResult(): AppScanResult {
        waitForAppScan()
        return appScanResult ?: AppScanResult()
    }

    /**
     * Starts a default scan only while both results are null. Nothing in this class clears the
     * results, so once either is stored this never scans again.
     */
    fun scanIfIdle() {
        if (!isScanning() && appScanResult == null && mediaFileScanResult == null) {
            startScan()
        }
    }

    /**
     * Sends action 12 with RESET_TIMEOUT_MS (120000) here and action 12 with 0 in disableBoost.
     * Both calls are skipped while StrictTempHelper.isStrictTempControl is true.
     */
    private fun enableBoost() {
        if (StrictTempHelper.isStrictTempControl.not()) {
            GalratoServiceCompat.getInstance().setAction(12, RESET_TIMEOUT_MS)
        }
    }

    private fun disableBoost() {
        if (StrictTempHelper.isStrictTempControl.not()) {
            GalratoServiceCompat.getInstance().setAction(12, 0)
        }
    }

    private fun waitForMediaScan() {
        synchronized(mediaScanLock) {
            // Loops because wait can return without a notify. An interrupt is logged, and the loop
            // keeps waiting until the flag is false.
            while (mediaScanning) {
                BackupLogger.debug(TAG, "media file not scanning end.")
                try {
                    mediaScanLock.wait()
                } catch (e: InterruptedException) {
                    BackupLogger.warn(TAG, "media file waitScanning  exception: $e.")
                }
            }
        }
    }

    private fun waitForAppScan() {
        synchronized(appScanLock) {
            while (appScanning) {
                BackupLogger.debug(TAG, "app not scanning end.")
                try {
                    appScanLock.wait()
                } catch (e: InterruptedException) {
                    BackupLogger.warn(TAG, "app waitScanning  exception: $e.")
                }
            }
        }
    }

    private fun releaseMediaScanLock() {
        synchronized(mediaScanLock) {
            if (mediaScanning) {
                BackupLogger.info(TAG, "release mediaScanLock")
                mediaScanning = false
                mediaScanLock.notifyAll()
            }
        }
    }

    private fun releaseAppScanLock() {
        synchronized(appScanLock) {
            if (appScanning) {
                BackupLogger.info(TAG, "release appScanLock")
                appScanning = false
                appScanLock.notifyAll()
            }
        }
    }

    fun cancelOrResetTask() {
        BackupLogger.info(
            TAG, "cancelOrResetTask," +
                    " mMediaFileScanResult:${mediaFileScanResult?.hashCode()}" +
                    "  mAppScanResult : ${appScanResult?.hashCode()}"
        )
        // Cancelling fires the completion handler, which clears both flags and wakes any waiting
        // threads.
        scanJob?.cancel()
        scanJob = null

        // Closes and drops the loaders; the stored results are not reset here.
        appLoader?.close()
        appLoader = null
        mediaLoader?.close()
        mediaLoader = null
    }

    private fun isScanning(): Boolean {
        return appScanning || mediaScanning
    }

    /**
     * Only logs the exception, so an uncaught failure of the scan coroutine ends in the log.
     */
    private class ScanExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            BackupLogger.debugObject(TAG, "FileScannerManager catch an exception :\n${exception.stackTraceToString()}")
        }
    }
}
