/*
 * Base activity that hands all system bar work to one ActivitySystemBarController, implementing
 * each SystemBarOperations call as a direct delegate. In onCreate it attaches the controller with
 * itself as both activity and style getter, then sets the bar icon appearance from the night-mode
 * state. Configuration changes reach the controller before the superclass handles them. Subclasses
 * change the bars by overriding getSystemBarStyle or navigationState.
 */
package com.oplus.systembarlib

import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.backuprestore.common.base.BaseUIConfigObserverActivity
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.ScreenUtil
import app.ui.navigation.BackPressHost

open class BaseSystemBarActivity : BaseUIConfigObserverActivity(), BackPressHost, SystemBarOperations,
    ActivitySystemBarController.StyleGetter {

    /**
     * 管理沉浸式状态栏和导航栏
     */
    val systemBarController = ActivitySystemBarController()

    override fun setWindow(window: Window?) {
        systemBarController.setWindow(window)
    }

    override fun attach(activity: AppCompatActivity, styleGetter: ActivitySystemBarController.StyleGetter) {
        systemBarController.attach(activity, styleGetter)
    }

    /**
     * Style this activity supplies in its role as the controller's style getter; a plain default
     * SystemBarStyle unless a subclass overrides it.
     */
    override fun getSystemBarStyle(): SystemBarStyle{
        return SystemBarStyle()
    }

    override fun handleConfigurationChange(newConfig: Configuration) {
        systemBarController.handleConfigurationChange(newConfig)
    }

    /**
     * From here on, each override forwards its arguments unchanged to systemBarController and
     * returns its result.
     */
    @ColorInt
    override fun getStatusBarColor(): Int = systemBarController.getStatusBarColor()

    @ColorInt
    override fun getNavigationBarColor(): Int = systemBarController.getNavigationBarColor()

    /**
     * Every subclass that does not override this reports both bars as transparent.
     */
    override val navigationState: NavigationState = NavigationState.TRANSPARENT_ALL

    override fun setControlTag(tag: String) = systemBarController.setControlTag(tag)

    override fun setImmersiveEnabled(enabled: Boolean) =
        systemBarController.setImmersiveEnabled(enabled)

    override fun setStatusBarColor(@ColorInt color: Int) =
        systemBarController.setStatusBarColor(color)

    override fun applyStatusBar() = systemBarController.applyStatusBar()

    override fun getStatusBarHeight(withPad: Boolean) = systemBarController.getStatusBarHeight(withPad)

    override fun getNavigationBarHeight(isVertical: Boolean) = systemBarController.getNavigationBarHeight(isVertical)

    override fun getTopInset(isVertical: Boolean) = systemBarController.getTopInset(isVertical)

    override fun setNavigationBarColor(@ColorInt color: Int) = systemBarController.setNavigationBarColor(color)

    override fun getBottomInset(isVertical: Boolean) = systemBarController.getBottomInset(isVertical)

    override fun getStartInset(flag: Boolean): Int = systemBarController.getStartInset(flag)

    override fun getEndInset(flag: Boolean): Int = systemBarController.getEndInset(flag)

    override fun applyNavigationBar() = systemBarController.applyNavigationBar()

    override fun setSystemBarBehavior(@SystemBarController.Behavior type: Int) = systemBarController.setSystemBarBehavior(type)

    @SystemBarController.Behavior
    override fun getSystemBarBehavior(): Int = systemBarController.getSystemBarBehavior()

    override fun isNavigationBarImmersive(): Boolean = systemBarController.isNavigationBarImmersive()

    override fun resetSystemBars() = systemBarController.resetSystemBars()

    override fun setIgnoreSystemBar(ignore: Boolean) = systemBarController.setIgnoreSystemBar(ignore)

    override fun refreshSystemBars() = systemBarController.refreshSystemBars()

    override fun isSystemBarAttached(): Boolean {
        return systemBarController.isSystemBarAttached()
    }

    /**
     * Forwards the change to the controller before calling super, so the bars are updated ahead of
     * the superclass's own handling.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        handleConfigurationChange(newConfig) // 处理系统沉浸
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes this activity twice, as host and as StyleGetter, so the controller takes its
        // style from getSystemBarStyle here.
        attach(this, this)
        // Icon appearance is set once at creation from the current night mode;
        // onConfigurationChanged in this class does not call it again.
        updateSystemBarStyle(COUIDarkModeUtil.isNightMode(this))
    }

    /**
     * Light bar icons on a dark theme and dark icons on a light theme, for both system bars.
     */
    private fun updateSystemBarStyle(isDarkMode: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = !isDarkMode
            isAppearanceLightNavigationBars = !isDarkMode
        }
    }

    override fun setExtraPadding(left: Int, top: Int, right: Int, bottom: Int) =
        systemBarController.setExtraPadding(left, top, right, bottom)

    override fun updateSystemBars() = systemBarController.updateSystemBars()

    override fun isStatusBarImmersive(): Boolean = systemBarController.isStatusBarImmersive()
}
