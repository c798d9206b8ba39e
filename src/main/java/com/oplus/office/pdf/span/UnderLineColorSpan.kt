/*
 * Underline span that sets its own colour and thickness on Android 10 (Q) and later.
 */
package com.oplus.office.pdf.span

import android.os.Build
import android.text.TextPaint
import android.text.style.UnderlineSpan
import kotlin.math.max

internal class UnderLineColorSpan(
    var color: Int,
    var lineWidth: Float
) : UnderlineSpan() {
    override fun updateDrawState(ds: TextPaint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ds.underlineColor = color
            // The thickness is a tenth of lineWidth, with 1 as the minimum. A lineWidth of 25
            // gives 2.5, and a lineWidth of 5 gives 1.
            ds.underlineThickness = max(lineWidth / 10, 1F)
        } else {
            super.updateDrawState(ds)
        }
    }
}
