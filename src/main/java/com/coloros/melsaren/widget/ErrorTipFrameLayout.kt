package com.coloros.melsaren.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Error tip container that suppresses its own background during measurement
 * so that the background doesn't participate in the layout pass.
 */
class ErrorTipFrameLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context!!, attrs, defStyle) {

    private var savedBackground: Drawable? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        savedBackground = background
        // FrameLayout counts the background's minimum size when measuring. Clearing it first means
        // only the children set the size.
        background = null
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The background is put back after measuring, so it still draws.
        background = savedBackground
    }
}
