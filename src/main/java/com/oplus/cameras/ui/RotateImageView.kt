/*
 * Image view that rotates its drawable about the view centre and can animate to a new angle.
 * rotateTo normalises the angle to 0–359, picks the shorter direction and records the start and
 * end times. Each onDraw then works out currentDegree from the time that has passed and calls
 * invalidate again until endTime, when it snaps to the target. Key events are never consumed.
 */
package com.oplus.cameras.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

open class RotateImageView : AppCompatImageView {

    private var currentDegree = 0
    private var startDegree = 0
    private var targetDegree = 0

    private var clockwise = false

    private var animate = true

    private var startTime = 0L
    private var endTime = 0L

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The setter only stores the target, without timing or invalidate. onDraw applies it on a
     * later draw, jumping straight to it once the last animation's endTime has passed.
     */
    public var degree: Int
        set(value) {
            this.targetDegree = value
        }
        get() {
            return targetDegree
        }

    public fun rotateTo(degree: Int, animation: Boolean) {
        // Hidden views always rotate at once, whatever the caller asks.
        if (this.visibility != VISIBLE) {
            animate = false
        } else {
            animate = animation
        }
        // Example: -90 % 360 is -90, and adding 360 gives 270.
        val i = if (degree >= 0) {
            degree % 360
        } else {
            degree % 360 + 360
        }
        if (i == targetDegree) {
            return
        }
        this.targetDegree = i
        if (animate) {
            this.startDegree = this.currentDegree
            this.startTime = AnimationUtils.currentAnimationTimeMillis()
            // Example: current 350 and target 10 give -340, then 20, so the rotation is clockwise.
            // It lasts 20*1000/270 = 74 ms in integer maths.
            val min = this.targetDegree - this.currentDegree
            var diff = min
            if (min < 0) {
                diff += 360
            }
            if (diff > 180) {
                diff -= 360
            }
            clockwise = diff >= 0
            endTime = startTime + Math.abs(diff) * MILLIS_PER_SECOND / ROTATE_SPEED
        } else {
            currentDegree = targetDegree
        }
        this.invalidate()
    }

    protected override fun onDraw(canvas: Canvas) {
        val drawable = this.drawable
        if (drawable == null) {
            return
        }
        val bound = drawable.bounds
        val w = (bound.right - bound.left)
        val h = (bound.bottom - bound.top)
        if (w == 0 || h == 0) {
            return
        }
        if (currentDegree != targetDegree) {
            val time = AnimationUtils.currentAnimationTimeMillis()
            if (time < endTime) {
                var diff = (time - startTime).toInt()
                diff = if (clockwise) diff else -diff
                // The angle moves at 270 degrees per second: 100 ms in gives startDegree ± 27.
                var degree = startDegree + diff * ROTATE_SPEED / MILLIS_PER_SECOND
                degree = if (degree >= 0) degree % 360 else degree % 360 + 360
                currentDegree = degree
                this.invalidate()
            } else {
                currentDegree = targetDegree
            }
        }
        var left = this.paddingLeft
        var top = this.paddingTop
        var right = this.paddingRight
        var bottom = this.paddingBottom
        var wRest = this.width - left - right
        var hRest = this.height - top - bottom
        val saveCount = canvas.saveCount
        // Scales down about the padded centre only for FIT_CENTER, and only when the drawable is
        // bigger than the space inside the padding.
        if (this.getScaleType() == ImageView.ScaleType.FIT_CENTER && (wRest < w || hRest < h)) {
            val s = min(wRest.toFloat() / w, hRest.toFloat() / h)
            canvas.scale(s, s, wRest.toFloat() / 2, hRest.toFloat() / 2)
        }
        canvas.translate(left + wRest / 2.0f, top + hRest / 2.0f)
        // The rotation is negated, so a positive degree turns the image counterclockwise on
        // screen.
        canvas.rotate(-currentDegree.toFloat())
        canvas.translate(-w / 2.0f, -h / 2.0f)
        drawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Returning false leaves key handling to others.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = false

    companion object {
        private const val TAG = "RotateImageView"
        private const val MAX_SCALE = 2.0f
        private const val MILLIS_PER_SECOND = 1000
        private const val ROTATE_SPEED = 270
    }
}
