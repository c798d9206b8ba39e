/*
 * Makes the pager as tall as its tallest child rather than the height its parent offers. After the
 * normal measure, each child is measured again with unbounded height, and the largest result
 * replaces the measured height.
 */
package com.oplus.melsaren.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CarouselViewPager : OplusViewPager {

    companion object {
        private const val logTag = "CarouselViewPager"
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var maxHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // An unspecified height spec lets each child report its natural height whatever the
            // pager's own height spec is.
            child.measure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            if (child.measuredHeight > maxHeight) {
                maxHeight = child.measuredHeight
            }
        }
        // Example: children 120 and 300 px tall give 300; with no children, or all of zero height,
        // the size from super.onMeasure stays.
        if (maxHeight > 0) {
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }
}
