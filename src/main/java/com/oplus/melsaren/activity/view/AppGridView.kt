/*
 * Grid view whose onMeasure swaps the incoming height spec for an AT_MOST spec with a huge limit,
 * while width measuring is left unchanged.
 */
package com.oplus.melsaren.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class AppGridView : GridView {

    /** Lets the grid take its full content height, e.g. inside a scroll view. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 536870911 equals Int.MAX_VALUE shr 2, the largest value that fits a MeasureSpec's size
        // bits.
        val h: Int = View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, h)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
