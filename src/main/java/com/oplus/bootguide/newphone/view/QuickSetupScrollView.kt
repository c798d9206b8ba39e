/*
 * A vertical scroll container that leaves sideways gestures to its children. It tracks how far a
 * touch has moved on each axis since ACTION_DOWN. While the horizontal total exceeds the vertical
 * total, it declines to intercept; otherwise NestedScrollView decides as usual.
 */
package com.oplus.bootguide.newphone.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * a nestedScrollView that does not intercept gestures moving more horizontally than vertically
 */
class QuickSetupScrollView : NestedScrollView {
    /**
     * x轴坐标
     */
    private var lastX = 0f

    /**
     * y轴坐标
     */
    private var lastY = 0f

    /**
     * x轴移动的距离
     */
    private var totalDeltaX = 0f

    /**
     * y轴移动的距离
     */
    private var totalDeltaY = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Totals are summed absolute steps, not net displacement. For example, moves of (3,1) then
     * (2,4) give 5 against 5, so super decides; a further (4,1) gives 9 against 6, so the event is
     * not intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                totalDeltaX = 0f
                totalDeltaY = 0f
                lastX = ev.x
                lastY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                totalDeltaX += abs(moveX - lastX)
                totalDeltaY += abs(moveY - lastY)
                lastX = moveX
                lastY = moveY
                if (totalDeltaX > totalDeltaY) {
                    return false
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }
}
