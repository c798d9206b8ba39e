package com.oplus.backuprestore.common.utils

import android.view.View
import android.view.ViewGroup

/**
 * Margin helpers for views laid out in a [ViewGroup.MarginLayoutParams] parent; a view without
 * margin layout params is left as it is.
 */
object ViewUtils {

    @JvmStatic
    fun setMarginStart(view: View, marginStart: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = marginStart
            // Assigning the params back makes the view lay out again; changing the fields alone
            // would not show until some other layout pass.
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun setMarginTopAndBottom(view: View, marginTop: Int, marginBottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = marginTop
            it.bottomMargin = marginBottom
            // Assigning the params back makes the view lay out again with both new margins.
            view.layoutParams = it
        }
    }
}
