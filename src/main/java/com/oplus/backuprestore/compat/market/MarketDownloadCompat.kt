package com.oplus.backuprestore.compat.market

import com.oplus.backuprestore.common.utils.BackupLogger
import app.dist.MarketDistAppInfo

/**
 * Downloads apps through the app market's download SDK. No market download SDK is bundled with
 * this build, so downloading is reported as unsupported and every request is a logged no-op;
 * callers already check [isDownloadSupported] / [isCtaSupport2] before relying on it.
 */
class MarketDownloadCompat private constructor() {

    companion object {
        private const val TAG = "MarketDownloadCompat"

        /** No download has been requested. */
        const val DOWNLOAD_STATE_IDLE = 0

        /**
         * getInstance and instance hand out this one object.
         */
        private val INSTANCE by lazy { MarketDownloadCompat() }

        @JvmStatic
        fun getInstance(): MarketDownloadCompat = INSTANCE

        /** Same as [getInstance]. */
        @JvmStatic
        fun instance(): MarketDownloadCompat = INSTANCE
    }

    /**
     * Volatile so a listener set on one thread is seen by others; it is only stored, since no
     * download ever reports progress.
     */
    @Volatile
    private var progressListener: ((String, Int) -> Unit)? = null

    /** Prepares the download SDK (after the privacy statement was accepted). */
    fun initDownloadSdk() {
        BackupLogger.d(TAG, "initDownloadSdk: no market download SDK on this build")
    }

    fun isDownloadSupported(): Boolean = false

    /** Whether the user agreed to the market's CTA statement (needed before downloading). */
    fun isCtaSupport(): Boolean = false

    fun isCtaSupport2(): Boolean = isCtaSupport()

    /**
     * Always IDLE, because no download can start.
     */
    fun getDownloadState(): Int = DOWNLOAD_STATE_IDLE

    /** Listener told (packageName, percent) while downloads progress; null removes it. */
    fun setProgressListener(listener: ((String, Int) -> Unit)?) {
        // Setting a listener replaces the previous one.
        progressListener = listener
    }

    /** Hands the market the app details it shows for the apps to download. */
    fun updateAppInfo(apps: List<MarketDistAppInfo>) {
        // Only the list size is logged, never the app details.
        BackupLogger.d(TAG, "updateAppInfo ignored, size=${apps.size}")
    }

    /** Whether the market can download all of [pkgList]. */
    fun isAppDownloadable(pkgList: List<String>): Boolean = false

    /** (Re)starts the download of [pkgList]; [reserve] defers it until the device is idle. */
    fun retryDownload(pkgList: List<String>, reserve: Boolean) {
        // Only the size and the flag are logged; package names stay out of the log.
        BackupLogger.d(TAG, "retryDownload ignored, size=${pkgList.size}, reserve=$reserve")
    }
}
