/*
 * A FrameLayout that measures itself as if it had no background, then puts the background back so
 * it is still drawn.
 */
package com.oplus.melsaren.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

class ErrorTipFrameLayout @JvmOverloads constructor(
    context: Context?,
    attributeSet:AttributeSet ?= null,
    defStyle: Int = 0
) : FrameLayout(context!!, attributeSet, defStyle) {

    /**
     * Holds the background only for the length of one onMeasure call.
     */
    private var savedBackground: Drawable? = null

    //测量时暂时去掉背景，避免背景尺寸影响测量结果
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        savedBackground = background
        // With no background, its intrinsic size cannot raise the suggested minimum width or
        // height.
        background = null
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Restored before returning, so drawing still uses the same background.
        background = savedBackground
    }

}
