package com.oplus.systembarlib

import android.content.res.Configuration
import android.view.Window
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity

/**
 * What an activity can ask of its system bars: colours, immersion (drawing under the bars), the
 * bar sizes and the content padding kept clear of them.
 */
interface SystemBarOperations {
    /**
     * Only has effect before attach; otherwise attach uses the activity's window.
     */
    fun setWindow(window: Window?)
    fun attach(activity: AppCompatActivity, styleGetter: ActivitySystemBarController.StyleGetter)
    fun handleConfigurationChange(newConfig: Configuration)
    @ColorInt
    fun getStatusBarColor(): Int
    @ColorInt
    fun getNavigationBarColor(): Int
    fun setControlTag(tag: String)
    /**
     * Sets immersion for the status and navigation bars together.
     */
    fun setImmersiveEnabled(enabled: Boolean)
    fun setStatusBarColor(@ColorInt color: Int)
    fun applyStatusBar()
    /**
     * withPad adds the extra top padding to the status bar height.
     */
    fun getStatusBarHeight(withPad: Boolean): Int
    fun getNavigationBarHeight(isVertical: Boolean): Int
    fun getTopInset(isVertical: Boolean): Int
    fun setNavigationBarColor(@ColorInt color: Int)
    fun getBottomInset(isVertical: Boolean): Int
    fun getStartInset(flag: Boolean): Int
    fun getEndInset(flag: Boolean): Int
    fun applyNavigationBar()
    fun setSystemBarBehavior(@SystemBarController.Behavior type: Int)
    @SystemBarController.Behavior
    fun getSystemBarBehavior(): Int
    fun isNavigationBarImmersive(): Boolean
    fun resetSystemBars()
    fun setIgnoreSystemBar(ignore: Boolean)
    fun refreshSystemBars()
    fun isSystemBarAttached(): Boolean
    /**
     * Added on top of any padding that keeps content clear of immersive bars.
     */
    fun setExtraPadding(left: Int, top: Int, right: Int, bottom: Int)
    fun updateSystemBars()
    fun isStatusBarImmersive(): Boolean
}
