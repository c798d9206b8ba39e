/*
 * Draws one white anti-aliased filled circle centred in the size given by its layout params.
 */
package com.oplus.cameras.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class StarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    private var paint: Paint? = null
    private val color = Color.WHITE

    init {
        initPaint()
    }

    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.isAntiAlias = true
        paint?.color = color
        paint?.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The size comes from layoutParams, not from the measured size. The owner must set
        // positive pixel sizes here, because WRAP_CONTENT is a negative constant.
        val width = layoutParams.width
        val height = layoutParams.height
        val cx = (width / 2).toFloat()
        val cy = (height / 2).toFloat()
        // The radius is half the smaller side, so the circle fits a non-square box.
        val radius = min(width, height).toFloat() / 2
        paint?.let {
            canvas.drawCircle(cx, cy, radius, it)
        }
    }

    companion object {
        private const val TAG = "StarView"
    }
}
