package app.textspan

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * A link inside a text: drawn in the given colour without underline, runs the click listener.
 */
class ClickableLinkSpan(context: Context, @ColorRes colorRes: Int) : ClickableSpan() {
    /**
     * The colour is resolved once, when the span is built, so later theme changes do not reach it.
     */
    private val linkColor: Int = ContextCompat.getColor(context, colorRes)
    private var clickListener: (() -> Unit)? = null

    fun setClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    override fun onClick(widget: View) {
        // With no listener set, a click does nothing.
        clickListener?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the default link colour and underline first, and both are overridden
        // below.
        super.updateDrawState(ds)
        ds.color = linkColor
        ds.isUnderlineText = false
    }
}
