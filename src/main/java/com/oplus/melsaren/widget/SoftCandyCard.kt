/*
 * Gives a card a press-and-release scale effect driven by its own touch events. On press, a view
 * animation shrinks it from 1 to 0.92 around its centre while a separate ValueAnimator records the
 * scale in currentScale. On release or cancel, a second animation grows it from that recorded
 * value back to 1. Both share one path interpolator.
 */
package com.oplus.melsaren.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import com.garberex.appcompat.cardview.COUICardView
import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 * a card has a press down effect
 */
class SoftCandyCard : COUICardView {
    companion object {
        private const val logTag = "SoftCandyCard"

        // press down effect
        private const val pressDurationMs = 200L

        // release effect
        private const val releaseDurationMs = 340L

        private const val normalScale = 1f

        private const val pressedScale = 0.92f

        /**
         * Control points (0.4, 0) and (0.2, 1) of the cubic curve handed to PathInterpolator,
         * paired with bezierY below.
         */
        private val bezierX = floatArrayOf(0.4f, 0.2f)

        private val bezierY = floatArrayOf(0f, 1f)

        private fun updateScale(card: SoftCandyCard, valueAnimator: ValueAnimator) {
            // Runs on each animator frame; currentScale is the only state the release animation
            // reads.
            card.currentScale = valueAnimator.animatedValue as Float
        }
    }

    private var interpolator: Interpolator? = null

    private var scaleAnimation: ScaleAnimation? = null

    private var scaleAnimator: ValueAnimator? = null

    /**
     * Stays 0 until the first press frame, so a release before any press is skipped by the 0.1
     * check.
     */
    private var currentScale = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        // PathInterpolator exists only from API 21, so on older devices interpolator stays null.
        if (SdkVersionUtils.isAndroid5OrLater()) {
            interpolator =
                PathInterpolator(bezierX[0], bezierY[0], bezierX[1], bezierY[1])
        }
        // The tracker runs for 340 ms while the press animation lasts 200 ms, so when the press
        // ends currentScale is still between 1 and 0.92.
        scaleAnimator = ValueAnimator.ofFloat(normalScale, pressedScale).apply {
            duration = releaseDurationMs
            interpolator = this@SoftCandyCard.interpolator
            addUpdateListener { animation ->
                updateScale(this@SoftCandyCard, animation)
            }
        }
    }

    fun startReleaseAnimation() {
        cancelScaleAnimator()
        // Example: a release with currentScale near 0.95 scales from 0.95 to 1 over 340 ms about
        // the centre; at 0, never pressed, nothing runs.
        if (currentScale < 0.1f) {
            return
        }

        scaleAnimation = ScaleAnimation(
            currentScale, 1f, currentScale, 1f, (width / 2).toFloat(),
            (height / 2).toFloat()
        )
        scaleAnimation?.apply {
            duration = releaseDurationMs
            interpolator = this@SoftCandyCard.interpolator
        }
        startAnimation(scaleAnimation)
    }

    fun startPressAnimation() {
        cancelScaleAnimator()
        scaleAnimation = ScaleAnimation(
            normalScale, pressedScale, normalScale, pressedScale,
            (width / 2).toFloat(), (height / 2).toFloat()
        )
        scaleAnimation?.apply {
            duration = pressDurationMs
            interpolator = this@SoftCandyCard.interpolator
            // fillAfter keeps the shrunken size after the 200 ms end, until the release animation
            // replaces it.
            fillAfter = true
        }
        // The tracker restarts from 1 on every press, matching the start scale of the view
        // animation.
        scaleAnimator?.start()
        startAnimation(scaleAnimation)
    }

    fun cancelScaleAnimator() {
        // Cancelling stops updates, so currentScale keeps its last value for the following
        // release.
        if (scaleAnimator?.isRunning!!) {
            scaleAnimator!!.cancel()
        }
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        // When a view animation ends, the tracker is stopped too, freezing currentScale where the
        // press left it.
        cancelScaleAnimator()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> startPressAnimation()
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> startReleaseAnimation()
        }
        // The result comes from the card's normal handling, so clicks still work and the scale
        // effect never consumes the event.
        return super.onTouchEvent(event)
    }
}
