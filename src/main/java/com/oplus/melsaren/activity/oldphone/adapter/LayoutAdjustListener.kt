/*
 * Adjusts an item row once it has been laid out: it adds the estimated line counts of the title
 * and summary and, above two lines, moves the icon to the top by zeroing its vertical bias,
 * dropping its bottom constraint, tying its end to the title's start and adding top padding.
 */
package com.oplus.melsaren.activity.oldphone.adapter

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.estimateLineCount

/**
 * 布局完成后，若标题和概要共超过两行，则图标改为居上显示
 */
internal class LayoutAdjustListener(
    private val vh: UnSupportPanelAdapter.VH,
    private val adapter: UnSupportPanelAdapter
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregisters before any check, so later layout passes do not run the adjustment again,
        // even when the early return is taken.
        vh.backgroundView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        if (vh.panelTitle == null || vh.panelSummary == null) {
            return
        }
        // lineCount is null if either estimate is null; a 1-line title with a 2-line summary gives
        // 3 and moves the icon up, while 1 + 1 = 2 leaves it.
        val lineCount = vh.panelSummary?.estimateLineCount()?.let { summaryLines ->
            vh.panelTitle?.estimateLineCount()?.plus(summaryLines)
        }
        // 如果标题和概要 共显示超过两行则 LayoutParams.verticalBias 居上
        if (lineCount != null && lineCount > 2) {
            val params = vh.panelIcon?.layoutParams as ConstraintLayout.LayoutParams
            params.verticalBias = 0f
            vh.panelIcon?.let { icon ->
                val constraintSet = ConstraintSet().apply {
                    // Clones the current constraints, so only the icon's bottom and end links
                    // change when applied back to the same layout.
                    this.clone(vh.constraintLayout)
                    this.clear(icon.id, ConstraintSet.BOTTOM)
                    vh.panelTitle?.let { text ->
                        this.connect(icon.id, ConstraintSet.END, text.id, ConstraintSet.START)
                    }
                }
                constraintSet.applyTo(vh.constraintLayout)
                icon.setPadding(
                    0, adapter.context.resources
                        .getDimensionPixelSize(R.dimen.unsupport_panel_item_title_padding_start),
                    0, 0
                )
            }
        }
    }
}
