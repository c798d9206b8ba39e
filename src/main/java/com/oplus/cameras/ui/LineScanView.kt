/*
 * Draws a scan-line bitmap that slides down the view, one step per frame, while scanning is on.
 * startScan sets the running flag and asks for a redraw. onDraw then draws the band, moves the
 * offset and asks for the next frame, so the loop keeps itself going. stopScan only clears the
 * flag, and the next onDraw stops asking for frames. The line's colour and step speed come from
 * XML attributes read once in init.
 */
package com.oplus.cameras.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.oplus.cameras.R

class LineScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    private var running = false
    /**
     * Cleared on the first running draw, so the view switches to a hardware layer only once.
     */
    private var layerPending = true
    private val paint = Paint()
    private val rect = Rect()
    private var scanOffset = 0
    private var speed = DEFAULT_SPEED
    private var bitmap: Bitmap? = null
    /**
     * A type of 1 picks the red line, 2 picks blue, and any other value picks green.
     */
    private var type = 0

    init {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.LineScanView, defStyleAttr, defStyleRes)
        speed = typedArray.getInteger(R.styleable.LineScanView_speed, DEFAULT_SPEED)
        type = typedArray.getInteger(R.styleable.LineScanView_type, 0)
        bitmap = when (type) {
            1 -> BitmapFactory.decodeResource(resources, R.drawable.ic_scan_line_red)
            2 -> BitmapFactory.decodeResource(resources, R.drawable.ic_scan_line_blue)
            else -> BitmapFactory.decodeResource(resources, R.drawable.ic_scan_line_green)
        }
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        typedArray.recycle()
    }

    @JvmName("startScan")
    fun startScan() {
        // Calls made while already running do nothing.
        if (!running) {
            running = true
            this.postInvalidate()
        }
    }

    @JvmName("stopScan")
    fun stopScan() {
        // scanOffset is kept, so a later startScan carries on from the same position.
        running = false
    }

    override fun onDraw(canvas: Canvas?) {
        if (running) {
            if (layerPending) {
                layerPending = false
                setLayerType(LAYER_TYPE_HARDWARE, null)
            }
            // Example with height 400 and speed 6: the offset goes 0, 6, …, 318 (318+80=398 fits).
            // At 324 the band would overrun, so that frame draws nothing and the offset goes back
            // to 0.
            if (scanOffset + SCAN_HEIGHT <= this.height) {
                rect.left = 0
                rect.top = scanOffset
                rect.right = this.width
                rect.bottom = scanOffset + SCAN_HEIGHT
                bitmap?.let {
                    canvas?.drawBitmap(it, null, rect, paint)
                }
                scanOffset += speed
            } else {
                scanOffset = 0
            }
            this.postInvalidate()
        }
    }

    companion object {
        private const val TAG = "LineScanView"
        private const val SCAN_HEIGHT = 80
        private const val DEFAULT_SPEED = 6
    }
}
