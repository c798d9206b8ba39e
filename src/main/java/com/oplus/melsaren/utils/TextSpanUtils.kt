/*
 * Makes the first occurrence of a phrase inside a TextView's text clickable in a link colour.
 * setupClickableSpan creates the span and has decorateStringBuilder attach it to the text. It then
 * registers a listener that runs setSpanClickListener, which re-applies that same text and clears
 * the pressed state before calling onClick.
 */
package com.oplus.melsaren.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import functions.VoidCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import app.textspan.ClickableLinkSpan

object TextSpanUtils {
  private const val TAG = "TextSpanUtils"

  /**
   * decorate String builder with text click
   */
  @JvmStatic
  private fun decorateStringBuilder(
    fullText: String?,
    clickableText: String?,
    clickSpan: ClickableLinkSpan
  ): SpannableStringBuilder {
    return try {
      if (fullText.isNullOrEmpty() || clickableText.isNullOrEmpty()) {
        SpannableStringBuilder(fullText ?: "")
      } else {
        // Only the first match gets the span. For example, "Read terms and terms" with "terms"
        // gives start 5 and end 10.
        val start = fullText.indexOf(clickableText)
        // When the phrase is not found, the plain text is returned with no span, so the click
        // action can never fire.
        if (start == -1) {
          SpannableStringBuilder(fullText)
        } else {
          val end = start + clickableText.length
          SpannableStringBuilder(fullText).apply {
            setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }
      }
    } catch (e: Throwable) {
      BackupLogger.e(TAG, "decorateStringBuilder e:${e}")
      // On any error the text is still shown, just without the span.
      SpannableStringBuilder(fullText ?: "")
    }
  }

  /**
   * reset the pressed state and text of the textview, then run the click action
   */
  private fun setSpanClickListener(
    view: TextView,
    newBuilder: SpannableStringBuilder,
    action: VoidCallback<Unit>
  ) {
    // Clearing the pressed state and setting the text again leaves the view unhighlighted before
    // the caller's action runs.
    view.isPressed = false
    view.text = newBuilder
    BackupLogger.d(TAG, "setSpanClickListener: reset pressed state")
    action.invoke()
  }

  /**
   *APP customize Style text click
   */
  @JvmStatic
  fun setupClickableSpan(
    textView: TextView,
    fullText: String?,
    clickableText: String?,
    linkColor: Int,
    textColor: Int,
    onClick: VoidCallback<Unit>
  ) {
    // An early return leaves the TextView unchanged, including its visibility and text.
    if (fullText.isNullOrEmpty() || clickableText.isNullOrEmpty()) {
      BackupLogger.w(TAG, "setupClickableSpan: fullText or clickableText is empty")
      return
    }
    val context = textView.context
    val clickSpan = ClickableLinkSpan(context, linkColor)
    val newBuilder = decorateStringBuilder(fullText, clickableText, clickSpan)
    // The listener captures this same builder, so a click re-applies exactly the text shown below.
    clickSpan.setClickListener { setSpanClickListener(textView, newBuilder, onClick) }

    textView.apply {
      visibility = View.VISIBLE
      setTextColor(textColor) // set base Textcolor
      isPressed = false
      text = newBuilder
      // A transparent highlight removes the background that would otherwise flash over the link
      // when it is pressed.
      highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
      // A LinkMovementMethod is needed for click spans in the text to receive touch events.
      movementMethod = LinkMovementMethod.getInstance()
    }
  }
}
