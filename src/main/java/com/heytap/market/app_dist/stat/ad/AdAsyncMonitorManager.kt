/*
 * Forwards ad exposure, click and download tracking URLs to the monitor libraries through a
 * process-wide singleton. init must run first: it stores the application context and starts both
 * monitors, and report calls made before it pass a null context. A visibleTrack of 1 sends the
 * URLs to AdMonitorManager on a shared background thread. Any other value calls AdMonitor directly
 * on the caller's thread.
 */
package com.heytap.market.app_dist.stat.ad

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.view.View
import com.heytap.cdo.common.domain.dto.ad.TransAdClickInfoDto
import com.heytap.cdo.common.domain.dto.ad.TransAdDownloadInfoDto
import com.heytap.cdo.common.domain.dto.ad.TransAdExposeInfoDto
import com.heytap.market.app_dist.AdUrlUtils
import com.ixtavio.monitor.api.AdMonitorManager
import com.ixtavio.monitor.own.api.AdMonitor
import com.ixtavio.monitor.third.api.AdVAMonitor
import logging.Logger

class AdAsyncMonitorManager {

    companion object {

        const val TAG = "AdAsyncMonitorManager"

        val instance: AdAsyncMonitorManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { AdAsyncMonitorManager() })

        private val handler: Handler

        init {
            val thread = HandlerThread("AdAsyncMonitorManager",Process.THREAD_PRIORITY_BACKGROUND)
            thread.start()
            // Posted monitor work runs on one background-priority thread, and dispatchMessage logs
            // any exception from a task so that the task does not end the looper thread.
            handler = object : Handler(thread.looper) {
                override fun dispatchMessage(msg: Message) {
                    try {
                        super.dispatchMessage(msg)
                    } catch (ex: Exception) {
                        Logger.logException(TAG, "dispatchMessage : ", ex)
                    }
                }
            }
        }
    }

    private var context: Context? = null

    private var initialized: Boolean = false

    fun init(context: Context) {
        if (initialized) {
            return
        }
        // Only the application context is kept, so the singleton holds no reference to an
        // activity.
        this.context = context.applicationContext
        try {
            AdMonitor.getInstance().init(this.context)
            // AdVAMonitor starts later on the background thread, and initialized is set without
            // waiting for it. An exception there is only logged by the handler.
            handler.post { AdVAMonitor.getInstance().init(this.context) }
            // This is reached only if AdMonitor init did not throw, so a failed init is tried
            // again on the next call.
            initialized = true
        } catch (ignore: Exception) {
        }
    }

    fun enableDebugLog() {
        AdVAMonitor.getInstance().openDebugLog()
    }

    fun reportExpose(exposeInfoDto: TransAdExposeInfoDto?) {
        if (exposeInfoDto != null && !AdUrlUtils.isEmpty(exposeInfoDto.exposeBeginUrls)) {
            // Plain expose reports use visibleTrack 0 and no view, so the URLs go straight to
            // AdMonitor.
            reportViewabilityExpose(0, exposeInfoDto.exposeBeginUrls, null)
        }
    }

    fun reportViewabilityExpose(visibleTrack: Int, exposeBeginUrls: List<String>?, adView: View?) {
        if (visibleTrack == 1) {
            // The viewability call is posted with the view, so this method returns before that
            // call runs.
            handler.post { AdMonitorManager.getInstance().onViewabilityExpose(context, exposeBeginUrls, adView) }
        } else {
            AdMonitor.getInstance().reportMonitor(context, exposeBeginUrls)
        }
    }

    fun reportClick(clickInfoDto: TransAdClickInfoDto?) {
        if (clickInfoDto != null && !AdUrlUtils.isEmpty(clickInfoDto.clickUrls)) {
            reportClickUrls(0, clickInfoDto.clickUrls)
        }
    }

    fun reportDownload(downloadInfoDto: TransAdDownloadInfoDto?) {
        if (downloadInfoDto != null && !AdUrlUtils.isEmpty(downloadInfoDto.downLoadUrls)) {
            // Download URLs reuse the click path, also with visibleTrack 0.
            reportClickUrls(0, downloadInfoDto.downLoadUrls)
        }
    }

    fun reportClickUrls(visibleTrack: Int, clickUrls: List<String>?) {
        // Exceptions from the direct call are logged here. Exceptions inside a posted task are
        // caught by the handler instead.
        try {
            if (visibleTrack == 1) {
                handler.post { AdMonitorManager.getInstance().onClick(context, clickUrls) }
            } else {
                AdMonitor.getInstance().reportMonitor(context, clickUrls)
            }
        } catch (e: Exception) {
            Logger.logException(TAG, "AdMonitor reportMonitor", e)
        }
    }
}
