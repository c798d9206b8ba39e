/*
 * Sets the view's height to the height of its tallest child instead of the height the superclass
 * computed, and keeps the superclass width.
 */
package com.coloros.melsaren.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oplus.widget.e

class CarouselViewPager : e {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var newHeight = 0
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            // The height spec is UNSPECIFIED, so each child reports its natural height rather than
            // one limited by the parent. For example, children of 120 and 200 px give 200.
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val h = view.measuredHeight
            if (h > newHeight) {
                newHeight = h
            }
        }
        // With no children, or only zero-height ones, the superclass height stands.
        if (newHeight > 0) {
            setMeasuredDimension(measuredWidth, newHeight)
        }
    }
}
