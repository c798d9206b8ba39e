/*
 * Gives a card press feedback. On touch down it shrinks to 90% around its center over 200 ms, and
 * on release or cancel it grows back to full size. A ValueAnimator runs alongside the press
 * animation only to record the current scale in a field, so the release animation starts from
 * wherever the shrink had reached instead of jumping.
 */
package com.coloros.melsaren.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import color.support.v7.widget.cardview.ColorCardView

class SoftCandyCard : ColorCardView {
    private var valueAnimator: ValueAnimator? = null
    private var scaleAnimation: ScaleAnimation? = null
    private var interpolator: Interpolator? = null
    /**
     * Holds the last scale reported by valueAnimator, between 1.0 and 0.9, and is read as the
     * starting scale on release.
     */
    private var scale = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Below Lollipop no interpolator is created, so the ValueAnimator falls back to linear
        // timing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A cubic Bezier curve with control points (0.4, 0) and (0.2, 1).
            interpolator = PathInterpolator(controlX[0], controlY[0], controlX[1], controlY[1])
        }
        valueAnimator = ValueAnimator.ofFloat(START_VALUE, END_VALUE)
        valueAnimator?.let {
            it.duration = DURATION.toLong()
            it.interpolator = interpolator
            it.addUpdateListener { animation ->
                scale = animation?.animatedValue as Float
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> animatePress()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animateRelease()
        }
        // Events are still passed to the superclass, so its click and touch handling keep working.
        return super.onTouchEvent(event)
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        cancelAnimator()
    }

    private fun animatePress() {
        cancelAnimator()
        scaleAnimation = ScaleAnimation(
            START_VALUE, END_VALUE, START_VALUE, END_VALUE,
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )
        scaleAnimation?.let {
            it.duration = DURATION.toLong()
            it.interpolator = interpolator
            // fillAfter holds the 0.9 scale while the finger stays down.
            it.fillAfter = true
        }
        valueAnimator?.start()
        startAnimation(scaleAnimation)
    }

    private fun animateRelease() {
        // Stopping the tracker freezes scale. For example, a release at 0.95 animates from 0.95
        // back to 1.0, still over the full 200 ms.
        cancelAnimator()
        scaleAnimation = ScaleAnimation(
            scale, START_VALUE, scale, START_VALUE,
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )
        scaleAnimation?.let {
            it.duration = DURATION.toLong()
            it.interpolator = interpolator
        }
        startAnimation(scaleAnimation)
    }

    private fun cancelAnimator() {
        if (valueAnimator?.isRunning!!) {
            valueAnimator!!.cancel()
        }
    }

    companion object {
        private val controlX = floatArrayOf(0.4f, 0.2f)
        private val controlY = floatArrayOf(0f, 1.0f)

        private const val DURATION = 200
        private const val START_VALUE = 1.0f
        private const val END_VALUE = 0.9f
    }
}
