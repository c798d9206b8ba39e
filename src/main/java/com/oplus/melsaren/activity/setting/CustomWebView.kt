/*
 * WebView that rejects every drag-and-drop event by returning false from onDragEvent, and
 * otherwise behaves as a plain WebView.
 */
package com.oplus.melsaren.activity.setting

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.webkit.WebView

class CustomWebView : WebView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDragEvent(event: DragEvent?): Boolean {
        return false
    }
}
