/*
 * Fades and narrows the margins of a divider under an AppBarLayout as the content below it
 * scrolls. On the first qualifying vertical nested scroll, onStartNestedScroll captures the
 * toolbar height, the scroll target, the divider view and its layout params, and derives pixel
 * thresholds from them. It then hooks a scroll listener onto the target. Each scroll event runs
 * onListScroll, which reads the window Y of the target's first visible child and maps it to the
 * divider's alpha and to start and end margins that shrink from common_margin toward zero.
 * onStartNestedScroll returns false, so the behavior never takes part in the nested scroll and
 * only uses it to attach listeners.
 */
package com.oplus.backuprestore.common.behavior

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat.SCROLL_AXIS_VERTICAL
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oplus.backuprestore.common.R
import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 * @Description 二级页appbarLayout Behavior
 */
class SecondToolbarBehavior @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : CoordinatorLayout.Behavior<AppBarLayout>(
    context, attrs
), AbsListView.OnScrollListener {
    private var resources: Resources
    private var toolbarHeight = 0
    /**
     * Window-Y thresholds set once in onStartNestedScroll: upperBound lies alphaRange above the
     * toolbar's height, lowerThresholdEnd lies divider_width_start_count_offset above it, and
     * lowerBound lies dividerWidthRange above lowerThresholdEnd.
     */
    private var upperBound = 0
    private var lowerBound = 0
    private var lowerThresholdEnd = 0
    private var scrollTarget: View? = null
    private var dividerLine: View? = null
    private var scrollingChild: View? = null
    private var offset = 0
    private var offsetCopy = 0
    private var alphaRange = 0
    private var dividerWidthRange = 0

    private var dividerParams: AppBarLayout.LayoutParams? = null
    private val locationInWindow = IntArray(2)

    private var lastY = 0

    private var baseMargin = 0
    private var marginRatio = 0f
    private var alphaRatio = 0f

    init {
        resources = context.resources
        baseMargin = resources.getDimensionPixelOffset(R.dimen.common_margin)
        alphaRange = resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset)
        dividerWidthRange = resources.getDimensionPixelOffset(R.dimen.divider_width_change_offset)
    }

    private fun onListScroll() {
        // Falls back to the target itself when it is not a ViewGroup or has no visible child.
        scrollingChild = scrollTarget
        if (scrollTarget is ViewGroup) {
            //use the first visible child of the scroll target
            val group = scrollTarget as ViewGroup
            for (index in 0 until group.childCount) {
                if (group.getChildAt(index).visibility == View.VISIBLE) {
                    scrollingChild = group.getChildAt(index)
                    break
                }
            }
        }

        scrollingChild?.getLocationInWindow(locationInWindow)
        lastY = locationInWindow[1]

        // Example with toolbarHeight 200 and alphaRange 50, giving upperBound 150: lastY 170 gives
        // offset 30 and alpha 0.6, lastY 220 gives offset 0 and alpha 0, and lastY 150 or below
        // leaves the divider fully opaque.
        offset = if (lastY < upperBound) {
            alphaRange
        } else {
            if (lastY > toolbarHeight) 0 else toolbarHeight - lastY
        }

        offsetCopy = offset
        if (lastY > upperBound) {
            alphaRatio = Math.abs(offset).toFloat() / alphaRange
            dividerLine?.alpha = alphaRatio
        } else {
            dividerLine?.alpha = 1.0f
        }

        //divider margin follows the scroll offset
        if (lastY < lowerBound) {
            offset = dividerWidthRange
        } else {
            offset = if (lastY > lowerThresholdEnd) 0 else lowerThresholdEnd - lastY
        }

        offsetCopy = offset
        marginRatio = Math.abs(offset).toFloat() / dividerWidthRange

        dividerParams?.let {
            it.marginStart = (baseMargin * (1 - marginRatio)).toInt()
            it.marginEnd = (baseMargin * (1 - marginRatio)).toInt()
        }
        // Reassigning layoutParams requests a layout so that the new margins take effect.
        dividerLine?.layoutParams = dividerParams



    }

    /**
     * Used only for AbsListView targets below Android 6; on later versions the scroll-change
     * listener drives onListScroll instead.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        onListScroll()
    }

    override fun onScrollStateChanged(view: AbsListView, state: Int) {
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {

        // Acts only on vertical scrolls where the height the direct child leaves free in the
        // parent is no larger than the app bar's height.
        if ((nestedScrollAxes and SCROLL_AXIS_VERTICAL) != 0
            && parent.height - directTargetChild.height <= child.height
        ) {
            // A zero toolbarHeight marks the state as uncaptured, so the measurements and scroll
            // target are taken from the first qualifying scroll only.
            if (toolbarHeight <= 0) {
                toolbarHeight = child.measuredHeight
                scrollTarget = target
                dividerLine = child.findViewById<View>(R.id.divider_line)
                dividerParams = dividerLine?.layoutParams as? AppBarLayout.LayoutParams
                upperBound = toolbarHeight - alphaRange
                lowerThresholdEnd =
                    toolbarHeight - resources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset)
                lowerBound = lowerThresholdEnd - dividerWidthRange

            }

            // On Android 6 and later, setOnScrollChangeListener replaces any listener set earlier,
            // so repeated nested scrolls leave only one listener on the target.
            if (SdkVersionUtils.isAndroid6OrLater()) {
                target.setOnScrollChangeListener { _, _, _, _, _ ->
                    onListScroll()
                }
            } else if (target is AbsListView) {
                target.setOnScrollListener(this)
            } else if (target is COUIRecyclerView) {
                target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        onListScroll()
                    }
                })
            }

        }
        // Returning false declines the nested scroll, so the app bar is not moved by this
        // behavior.
        return false
    }
}
