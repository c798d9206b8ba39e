/*
 * Draws paragraph borders as lines around a TextView's text. On each draw, onDraw checks the four
 * borders of paragraphStyle in the order left, right, top, bottom. For each border that is set, it
 * converts the border style to a line style, builds a paint from that and draws one straight line
 * along that edge. The text is drawn afterwards. With no paragraphStyle, only the text is drawn.
 */
package com.oplus.office.pdf.pdfmanager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView
import com.oplus.office.data.style.ParagraphStyle
import converter.BorderStyleConverter
import paint.PaintFactory

/**
 * 带边框style的textview
 */
@SuppressLint("AppCompatCustomView")
internal class BorderTextView : TextView {
    var paragraphStyle: ParagraphStyle? = null
        set(value) {
            field = value
        }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        0
    )

    override fun onDraw(canvas: Canvas?) {
        paragraphStyle?.let { paragraphStyle ->
            var borderStyle = paragraphStyle.leftBorder()
            if (borderStyle != null) {
                val lineStyle = BorderStyleConverter.convert(borderStyle)
                val paint = PaintFactory.createPaint(lineStyle)
                // The left line runs at x = 0 from the top down to the height minus half the
                // stroke width, which is the y where the bottom line is drawn.
                canvas!!.drawLine(
                    0f, 0f, 0f, height.toFloat() - lineStyle.width() / 2, paint
                )
            }

            borderStyle = paragraphStyle.rightBorder()
            if (borderStyle != null) {
                val lineStyle = BorderStyleConverter.convert(borderStyle)
                val paint = PaintFactory.createPaint(lineStyle)
                // A drawn line's stroke is centred on its path, so moving it in by half the width
                // keeps the whole stroke inside the view. With width 100 and line width 4, x = 98
                // and the stroke covers 96 to 100.
                canvas!!.drawLine(
                    width.toFloat() - lineStyle.width() / 2, 0f,
                    width.toFloat() - lineStyle.width() / 2, height.toFloat() - lineStyle.width() / 2, paint
                )
            }

            borderStyle = paragraphStyle.topBorder()
            if (borderStyle != null) {
                val lineStyle = BorderStyleConverter.convert(borderStyle)
                val paint = PaintFactory.createPaint(lineStyle)
                canvas!!.drawLine(
                    0f, 0f,  width.toFloat() - lineStyle.width()/ 2, 0f, paint
                )
            }

            borderStyle = paragraphStyle.bottomBorder()
            if (borderStyle != null) {
                val lineStyle = BorderStyleConverter.convert(borderStyle)
                val paint = PaintFactory.createPaint(lineStyle)
                canvas!!.drawLine(
                    0f, height.toFloat() - lineStyle.width()/ 2 ,
                    width.toFloat()- lineStyle.width()/ 2, height.toFloat() - lineStyle.width() / 2, paint
                )
            }
        }

        // This runs after the borders, so the text is painted over them.
        super.onDraw(canvas)
    }
}
