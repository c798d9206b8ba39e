package com.oplus.systembarlib

import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Draws one activity's status and navigation bars: their colours, whether content runs under them
 * (immersive), and the padding that keeps the content clear of them otherwise. The bar insets are
 * read from the decor view each time the system reports them.
 */
class ActivitySystemBarController : SystemBarOperations {

    /**
     * Gives the style an activity wants; called each time the bars are applied.
     */
    interface StyleGetter {
        fun getSystemBarStyle(): SystemBarStyle
    }

    /**
     * Set only by attach. Until then content padding does nothing and isSystemBarAttached is
     * false.
     */
    private var activity: AppCompatActivity? = null
    private var window: Window? = null
    private var styleGetter: StyleGetter? = null
    private var controlTag = TAG

    @ColorInt
    private var statusBarColor = Color.TRANSPARENT

    @ColorInt
    private var navigationBarColor = Color.TRANSPARENT
    private var statusBarImmersive = false
    private var navigationBarImmersive = false
    private var ignoreSystemBar = false
    private var behavior = SystemBarController.BEHAVIOR_DEFAULT
    private var barInsets: Insets = Insets.NONE
    private var extraPadding: Insets = Insets.NONE

    /**
     * To take effect, this must be called before attach, which falls back to the activity's window
     * only when none was set.
     */
    override fun setWindow(window: Window?) {
        this.window = window
    }

    override fun attach(activity: AppCompatActivity, styleGetter: StyleGetter) {
        this.activity = activity
        this.styleGetter = styleGetter
        if (window == null) {
            window = activity.window
        }
        window?.let { w ->
            statusBarColor = w.statusBarColor
            navigationBarColor = w.navigationBarColor
            // Runs each time the system dispatches insets. It keeps the system bar insets, repads
            // the content, then passes the insets on so the decor view still handles them.
            ViewCompat.setOnApplyWindowInsetsListener(w.decorView) { view, insets ->
                barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                applyContentPadding()
                ViewCompat.onApplyWindowInsets(view, insets)
            }
        }
        // Runs after the listener is installed, so the first draw already uses the activity's
        // style.
        updateSystemBars()
    }

    override fun handleConfigurationChange(newConfig: Configuration) {
        BackupLogger.d(controlTag, "handleConfigurationChange ${newConfig.orientation}")
        refreshSystemBars()
    }

    override fun getStatusBarColor(): Int = statusBarColor

    override fun getNavigationBarColor(): Int = navigationBarColor

    override fun setControlTag(tag: String) {
        controlTag = tag
    }

    override fun setImmersiveEnabled(enabled: Boolean) {
        statusBarImmersive = enabled
        navigationBarImmersive = enabled
        // Immersion turns off decor fitting so the content runs under both bars; the padding is
        // then worked out again.
        window?.let { WindowCompat.setDecorFitsSystemWindows(it, !enabled) }
        applyContentPadding()
    }

    override fun setStatusBarColor(color: Int) {
        statusBarColor = color
        applyStatusBar()
    }

    override fun applyStatusBar() {
        val w = window ?: return
        w.statusBarColor = statusBarColor
        // Icon colour follows the bar colour: dark icons on a light bar, light icons on a dark
        // one.
        WindowCompat.getInsetsController(w, w.decorView).isAppearanceLightStatusBars = isLight(statusBarColor)
    }

    override fun getStatusBarHeight(withPad: Boolean): Int =
        barInsets.top + if (withPad) extraPadding.top else 0

    override fun getNavigationBarHeight(isVertical: Boolean): Int =
        if (isVertical) barInsets.bottom else maxOf(barInsets.left, barInsets.right)

    override fun getTopInset(isVertical: Boolean): Int =
        if (isVertical || !statusBarImmersive) barInsets.top else 0

    override fun setNavigationBarColor(color: Int) {
        navigationBarColor = color
        applyNavigationBar()
    }

    override fun getBottomInset(isVertical: Boolean): Int =
        if (isVertical) barInsets.bottom else 0

    /**
     * When flag equals the layout being RTL this is the right inset, e.g. RTL with flag true gives
     * right, LTR with flag true gives left.
     */
    override fun getStartInset(flag: Boolean): Int = if (isRtl() == flag) barInsets.right else barInsets.left

    /**
     * The mirror of getStartInset: the side that getStartInset doesn't return.
     */
    override fun getEndInset(flag: Boolean): Int = if (isRtl() == flag) barInsets.left else barInsets.right

    override fun applyNavigationBar() {
        val w = window ?: return
        w.navigationBarColor = navigationBarColor
        WindowCompat.getInsetsController(w, w.decorView).isAppearanceLightNavigationBars = isLight(navigationBarColor)
    }

    override fun setSystemBarBehavior(type: Int) {
        behavior = type
        window?.let { WindowCompat.getInsetsController(it, it.decorView).systemBarsBehavior = type }
    }

    override fun getSystemBarBehavior(): Int = behavior

    override fun isNavigationBarImmersive(): Boolean = navigationBarImmersive

    override fun resetSystemBars() {
        statusBarColor = Color.TRANSPARENT
        navigationBarColor = Color.TRANSPARENT
        // Extra padding is cleared before setImmersiveEnabled so the repad it makes uses none.
        extraPadding = Insets.NONE
        setImmersiveEnabled(false)
        applyStatusBar()
        applyNavigationBar()
    }

    override fun setIgnoreSystemBar(ignore: Boolean) {
        ignoreSystemBar = ignore
        applyContentPadding()
    }

    override fun refreshSystemBars() {
        // Asks for fresh insets; the listener repads when they arrive, while the padding below
        // uses the current ones.
        window?.decorView?.let { ViewCompat.requestApplyInsets(it) }
        applyStatusBar()
        applyNavigationBar()
        applyContentPadding()
    }

    override fun isSystemBarAttached(): Boolean = activity != null

    override fun setExtraPadding(left: Int, top: Int, right: Int, bottom: Int) {
        extraPadding = Insets.of(left, top, right, bottom)
        applyContentPadding()
    }

    /**
     * Applies the activity's style over the current colours and immersion, then draws the bars.
     */
    override fun updateSystemBars() {
        // The style runs first, so the colours and immersion it sets are in place before the bars
        // are drawn.
        styleGetter?.getSystemBarStyle()?.applySystemBarStyle()
        refreshSystemBars()
    }

    override fun isStatusBarImmersive(): Boolean = statusBarImmersive

    /**
     * Without immersion the decor view already keeps the content clear of the bars, so only the
     * extra padding applies. Immersive bars are drawn over the content, which is then padded clear
     * of them unless the activity ignores the bars and lays out under them itself.
     */
    private fun applyContentPadding() {
        val content = activity?.findViewById<View>(android.R.id.content) ?: return
        // e.g. extra top 10 and an immersive status bar of 80 give 90; when the bars are ignored,
        // just 10.
        val top = extraPadding.top + if (statusBarImmersive && !ignoreSystemBar) barInsets.top else 0
        val bottom = extraPadding.bottom + if (navigationBarImmersive && !ignoreSystemBar) barInsets.bottom else 0
        content.setPadding(extraPadding.left, top, extraPadding.right, bottom)
    }

    private fun isRtl(): Boolean =
        window?.decorView?.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * A transparent bar shows the content behind it, so it is treated as light, with dark icons.
     */
    private fun isLight(@ColorInt color: Int): Boolean =
        Color.alpha(color) == 0 || ColorUtils.calculateLuminance(color) > LIGHT_LUMINANCE

    companion object {
        private const val TAG = "ActivitySystemBarController"
        private const val LIGHT_LUMINANCE = 0.5
    }
}
