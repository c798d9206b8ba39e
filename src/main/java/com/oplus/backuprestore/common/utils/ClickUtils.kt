/*
 * Rejects repeated taps using one timestamp shared by every caller, and converts sp and dp sizes
 * to whole pixels.
 */
package com.oplus.backuprestore.common.utils

import android.content.Context
import android.os.SystemClock
import android.util.TypedValue

object ClickUtils {

    private var lastClickTime: Long = 0
    private const val CLICK_INTERVAL_MS: Long = 800
    /**
     * 判断快速点击
     *
     * @return 结果
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // lastClickTime moves only when a click is accepted, so taps at 1000, 1500 and 1900 ms
        // give false, true, false: 500 < 800 is rejected and 900 is not.
        if (elapsedRealtime - lastClickTime < CLICK_INTERVAL_MS) {
            return true
        }
        lastClickTime = elapsedRealtime
        return false
    }

    @JvmStatic
    fun resetClickTime() {
        lastClickTime = 0
    }

    @JvmStatic
    fun spToPx(context : Context, sp : Float) : Int{
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,context.resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun dpToPx(context: Context, dpValue: Float): Int {
        // toInt truncates, so 10 dp at density 2.75 gives 27 px, not 28.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
    }
}
