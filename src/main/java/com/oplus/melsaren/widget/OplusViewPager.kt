package com.oplus.melsaren.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The app's paged container for guide cards: a [ViewPager] whose page-change callbacks are given
 * as [OnPageChangeListener].
 */
open class OplusViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /** Page selection, scroll offset and scroll state of the pager. */
    interface OnPageChangeListener : ViewPager.OnPageChangeListener
}
