package com.oplus.backuprestore.common.extension

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import com.oplus.backuprestore.common.utils.hasPermission

/** Id that stands for "no id", e.g. no destination or no progress type. */
const val invalidIntId: Int = -1

fun Context.isPermissionGranted(permission: String): Boolean = hasPermission(this, permission)

@JvmName("isContextPermissionGranted")
fun isPermissionGranted(context: Context, permission: String): Boolean = context.isPermissionGranted(permission)

fun Context.isPermissionDenied(permission: String): Boolean = !isPermissionGranted(permission)

@JvmName("isContextPermissionDenied")
fun isPermissionDenied(context: Context, permission: String): Boolean = context.isPermissionDenied(permission)

fun Context.showShortToastRes(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

fun Context.showLongToastRes(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
}

fun showShortToast(context: Context, text: CharSequence) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

/**
 * Shows text that may carry HTML markup (bold, links ...) as styled spans.
 */
fun TextView.setSpanText(text: String) {
    // Legacy mode separates block elements such as paragraphs with blank lines.
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
