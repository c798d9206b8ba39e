/*
 * Adds View, TextView and ImageView helpers. They estimate wrapped line count, filter visibility
 * codes and block touches. They also set text while keeping its resource id in the tag, so the
 * text can be reapplied later.
 */
package com.oplus.backuprestore.common.extension

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes

/**
 *  手机/手表/平板/Pad 手动备份恢复
 *  描述：自定义View扩展类
 */

/**
 * 获取文本行数，动态使用
 */
fun TextView.estimateLineCount(): Int {
    val output: Int = if (View.VISIBLE == this.visibility) {
        val text = this.text.toString()
        // The usable width excludes horizontal padding. For example, a 300 px view with 20 + 20
        // padding and 650 px of text gives ceil(650 / 260) = 3 lines.
        val width = Math.abs(this.measuredWidth - (this.paddingLeft + this.paddingRight))
        val textLength = this.paint.measureText(text)
        Math.abs(Math.ceil((textLength / width).toDouble()).toInt())
    } else {
        0
    }
    return output
}

/**
 * 设置View可见性
 * gone = 8
 * @see View.setVisibility
 */
fun View.setVisibilityCode(visibility: Int) {
    // Any value other than GONE, INVISIBLE or VISIBLE leaves the current visibility unchanged.
    this.visibility = when (visibility) {
        View.GONE -> View.GONE
        View.INVISIBLE -> View.INVISIBLE
        View.VISIBLE -> View.VISIBLE
        else -> this.visibility
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.setTouchBlocking(block: Boolean) {
    // The listener returns true for every event, so the view consumes all touches; passing null
    // restores normal handling.
    if (block) setOnTouchListener(::consumeTouch) else setOnTouchListener(null)
}

fun consumeTouch(view: View, event: MotionEvent) = true

fun ImageView.setImageVisibilityByPosition(position: Int, count: Int) {
    // The image is hidden for a single item and at the last position. With count 3, it shows only
    // at positions 0 and 1.
    visibility = if (count > 1 && position != (count - 1)) View.VISIBLE else View.GONE
}

fun ImageView.setImageVisibilityByState(state: Int) {
    visibility = if ((state == 3) || (state == 4)) View.GONE else View.VISIBLE
}

/**
 * 根据tag中保存的字符串资源重新设置文本
 */
fun TextView.restoreTextFromTag() {
    (tag as? Int)?.takeIf { it > 0 }?.let { setTextResource(it) }
}

fun TextView.setTextAndVisibility(text: String, visibility: Int = this.visibility) {
    this.text = text
    contentDescription = text
    this.visibility = visibility
}

fun TextView.setTextResource(@StringRes resId: Int) {
    setText(resId)
    tag = resId
    contentDescription = text
}
