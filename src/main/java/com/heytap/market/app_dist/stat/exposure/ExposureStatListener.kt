/*
 * Reports a card item's exposure once its view has stayed visible for at least one second while
 * the page is resumed. Attach, layout and window focus callbacks call scheduleDetect, which posts
 * a polling Runnable to a looper shared by all listeners. The Runnable checks visibility about
 * every 500 ms and, once the visible streak is long enough, uploads an ExposureReport. The timing
 * fields are written from both threads. After an upload, polling stays stopped until bind or
 * detach resets the state.
 */
package com.heytap.market.app_dist.stat.exposure

import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.view.ViewTreeObserver
import com.heytap.cdo.card.domain.dto.CardDto
import com.heytap.market.app_dist.AppDistLogger
import com.heytap.market.app_dist.ExposureCardInfo
import com.heytap.market.app_dist.ExposureCollector
import com.heytap.market.app_dist.ExposureInfo
import com.heytap.market.app_dist.ExposureReport
import com.heytap.market.app_dist.ExposureResourceFinder
import com.heytap.market.app_dist.ExposureUploader
import com.heytap.market.app_dist.StatPagePresenter
import com.heytap.market.app_dist.ViewRectProvider

class ExposureStatListener(
    private val exposureView: View,
    private val statPagePresenter: StatPagePresenter,
    private var cardDto: CardDto,
    private var cardPosInList: Int,
    private var posInCard: Int
    ) : View.OnAttachStateChangeListener, View.OnLayoutChangeListener, ViewTreeObserver.OnWindowFocusChangeListener {

    private val tag = "ExposureStatListener"

    private val detectDelayMs: Long = 500L
    private val exposureDurationMs: Long = 1000L

    private val uploader: Lazy<ExposureUploader> = lazy { ExposureUploader() }

    /**
     * All listeners share one HandlerThread that lives for the process.
     */
    private val handler: Handler = Handler(sharedLooper)
    private val exposureRunnable = createRunnable()

    /**
     * This holds the start time of the current visible streak, or -1 while no streak is running.
     */
    @Volatile
    private var exposureTimestamp: Long = -1L
    @Volatile
    private var lastDetectTime: Long = 0L
    /**
     * This is nonzero while a check is pending and after an upload, and scheduleDetect(true) does
     * nothing until it returns to 0.
     */
    @Volatile
    private var scheduleTime: Long = 0L
    private var hasFocused: Boolean = false
    @Volatile
    private var hasUploaded: Boolean = false

    init {
        exposureView.addOnAttachStateChangeListener(this)
        exposureView.addOnLayoutChangeListener(this)
        // An attached view gets no attach callback, so the focus listener is added and the first
        // check is posted here. Removing the listener first keeps a single registration.
        if (exposureView.isAttachedToWindow) {
            exposureView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            exposureView.viewTreeObserver.addOnWindowFocusChangeListener(this)
            scheduleDetect(true)
        }
    }

    /**
     * 绑定View
     */
    internal fun bind(cardDto: CardDto, cardPosInList: Int, posInCard: Int) {
        this.cardDto = cardDto
        this.cardPosInList = cardPosInList
        this.posInCard = posInCard
        // Clearing hasUploaded and cancelling the pending check lets the newly bound card start
        // its own streak instead of inheriting the old one.
        this.hasUploaded = false
        scheduleDetect(false)
        // Removing and then adding keeps each listener registered once when the same view is bound
        // again.
        exposureView.removeOnAttachStateChangeListener(this)
        exposureView.addOnAttachStateChangeListener(this)
        exposureView.removeOnLayoutChangeListener(this)
        exposureView.addOnLayoutChangeListener(this)
        if (exposureView.isAttachedToWindow) {
            exposureView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            exposureView.viewTreeObserver.addOnWindowFocusChangeListener(this)
            scheduleDetect(true)
        }
    }

    private fun createExposureInfo(): ExposureInfo {
        return ExposureInfo(
            cardDto.code,
            cardDto.key,
            cardPosInList,
            ExposureCardInfo.from(cardDto)
        ).apply {
            // At most one resource is added, and resources keeps its default when the finder
            // returns null.
            val exposureResource = ExposureResourceFinder.find(cardDto, posInCard)
                ?.let { ExposureInfo.ExposureResource(it, posInCard, exposureView) }
            if (exposureResource != null) {
                resources = ArrayList<ExposureInfo.ExposureResource>().also {
                    it.add(exposureResource)
                }
            }
        }
    }

    internal fun getUploader(): ExposureUploader {
        return uploader.value
    }

    private fun sendExposure() {
        val exposureMap = ExposureCollector.collect(createExposureInfo())
        // When the collector returns an empty map, nothing is uploaded.
        if(exposureMap.isNotEmpty()){
            val exposureReport = ExposureReport(
                statPagePresenter.getPageInfo()
            ).apply {
                this.exposureMap.putAll(exposureMap)
            }
            AppDistLogger.log(tag, "sendExposure")
            getUploader().upload(data = exposureReport)
        }
    }

    override fun onViewAttachedToWindow(v: View?) {
        AppDistLogger.log(tag, "onViewAttachedToWindow")
        exposureView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
        exposureView.viewTreeObserver.addOnWindowFocusChangeListener(this)
    }

    override fun onViewDetachedFromWindow(v: View?) {
        AppDistLogger.log(tag, "onViewDetachedFromWindow")
        // Resetting hasUploaded lets the view be reported again after it is reattached.
        hasUploaded = false
        scheduleDetect(false)
        exposureView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        AppDistLogger.log(tag, "onLayoutChange: hasUploaded = $hasUploaded")
        // While a check is pending, the scheduleTime guard keeps repeated layout passes from
        // pushing it back.
        if (!hasUploaded) {
            scheduleDetect(true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        AppDistLogger.log(tag, "onWindowFocusChanged: hasFocus = $hasFocus")
        hasFocused = true
        exposureView.windowVisibility
        // Losing focus does not cancel a pending check. Gaining focus restarts the check from a
        // clean state unless the exposure was already uploaded.
        if (hasFocus && !hasUploaded) {
            scheduleDetect(false)
            scheduleDetect(true)
        }
    }

    /**
     * The view counts as visible only if the page is resumed, the view is attached, its window and
     * the view are VISIBLE, alpha is above 0, and getLocalVisibleRect finds part of the view
     * unclipped.
     */
    private fun canExpose(view: View?): Boolean {
        if (view == null) {
            return false
        }
        if (!statPagePresenter.isResume()) {
            return false
        }
        if (!exposureView.isAttachedToWindow) {
            return false
        }
        if (view.windowVisibility == View.VISIBLE && view.visibility == View.VISIBLE && view.alpha > 0) {
            return isLocalVisible(view)
        }
        return false
    }

    // Posts the next visibility check, or cancels it and resets the exposure state when schedule is false.
    private fun scheduleDetect(schedule: Boolean) {
        // A cancel always runs. A schedule runs only when no check is pending, that is, when
        // scheduleTime is 0.
        if (!schedule || scheduleTime <= 0) {
            handler.removeCallbacks(exposureRunnable)
            if (!schedule) {
                scheduleTime = 0L
                exposureTimestamp = -1L
            } else {
                scheduleTime = System.currentTimeMillis()
                // The delay is measured from the last check so checks stay about 500 ms apart. A
                // check 200 ms ago gives a 300 ms delay, and one 900 ms ago gives max(0, -400) =
                // 0.
                val pollingMs: Long = Math.abs(scheduleTime - lastDetectTime)
                handler.postDelayed(exposureRunnable, maxOf(0, detectDelayMs - pollingMs))
            }
        }
    }

    private fun createRunnable(): Runnable {
        return Runnable {
            lastDetectTime = System.currentTimeMillis()
            if (canExpose(exposureView)) {
                // The first visible check starts the streak. For example, checks at 0, 500 and
                // 1000 ms give gaps of 0, 500 and 1000, so the third check sends.
                if (exposureTimestamp < 0L) {
                    exposureTimestamp = lastDetectTime
                }
                if (lastDetectTime - exposureTimestamp >= exposureDurationMs) {
                    AppDistLogger.log(tag, "ExposureRunnable run#sendExposure")
                    sendExposure()
                    // No new check is posted and scheduleTime stays set, so polling stops until
                    // bind or detach.
                    hasUploaded = true
                    exposureTimestamp = -1L
                } else {
                    AppDistLogger.log(
                        tag,
                        "ExposureRunnable run#lastDetect - exposureTimestamp = ${lastDetectTime - exposureTimestamp}"
                    )
                    // scheduleTime is cleared so the pending-check guard does not skip the
                    // reschedule below.
                    scheduleTime = 0L
                    scheduleDetect(true)
                }
            } else {
                AppDistLogger.log(
                    tag,
                    "ExposureRunnable run#isResume=${statPagePresenter.isResume()}, " +
                            "isAttached = ${exposureView.isAttachedToWindow}, " +
                            "isVisible = ${exposureView.visibility == View.VISIBLE}, " +
                            "isLocalVisible = ${isLocalVisible(exposureView)}"
                )
                // A failed check ends the streak but keeps polling, so the full second is counted
                // again from the next visible check.
                scheduleTime = 0L
                exposureTimestamp = -1L
                scheduleDetect(true)

            }
        }
    }

    private fun isLocalVisible(view: View): Boolean {
        return view.getLocalVisibleRect(ViewRectProvider.getRect(view.context))
    }

    companion object {
        /**
         * This is created when the first listener is constructed, and nothing here quits the
         * thread.
         */
        private val sharedLooper by lazy {
            HandlerThread("app-dist-sdk-exposure-thread").apply { start() }.looper
        }
    }
}
