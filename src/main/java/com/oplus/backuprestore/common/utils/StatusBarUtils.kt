package com.oplus.backuprestore.common.utils

import android.content.Context

object StatusBarUtils {
    /**
     * Height in pixels of the system status bar, 0 when the platform defines none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier gives 0 when the framework has no such dimen, hence the check.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
