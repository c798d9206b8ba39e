/*
 * Copies an outline's rectangle into a caller-supplied Rect, using the public getter on Android 7
 * and later and reading the mRect field by reflection before that.
 */
package com.oplus.foundation.utils

import android.graphics.Outline
import android.graphics.Rect
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import kotlin.jvm.JvmStatic

object OutlineRectUtils {

    /**
     * 获取Outline剪裁区域
     * @param outline 输入参数，携带剪裁信息
     * @param outRect 输出区域
     */
    @JvmStatic
    fun getOutlineRect(outline: Outline, outRect: Rect) {
        if (SdkVersionUtils.isAndroid7OrLater()) {
            outline.getRect(outRect)
        } else {
            val rect: Rect? = readOutlineRectField(outline)
            // If reflection yields no Rect, outRect is left unchanged.
            rect?.let { outRect.set(it) }
        }
    }

    private fun readOutlineRectField(outline: Outline): Rect? {
        return ReflectUtils2.getFieldValue(outline, "android.graphics.Outline", "mRect") as? Rect
    }
}
