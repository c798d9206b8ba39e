/*
 * Receives each touch event that a window dispatches, returning nothing.
 */
package com.oplus.foundation.activity

import android.view.MotionEvent

interface TouchEventListener {
    fun dispatchTouchEvent(ev: MotionEvent?)
}
