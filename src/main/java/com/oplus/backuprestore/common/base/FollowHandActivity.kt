/*
 * Base activity that switches its toolbar size, app bar padding, window background and home icon
 * between two layouts, chosen by isFollowHandMode from the current configuration and the tablet
 * flag. onContentChanged and onConfigurationChanged reapply the toolbar layout unless
 * skipToolbarAdjust is set. onResume and onConfigurationChanged reapply the background, so both
 * follow a configuration change. Outside touches go through onTouchEvent to handleTouchOutside,
 * which finishes the activity by default, because onCreate turns off the platform's own
 * finish-on-outside-touch.
 */
package com.oplus.backuprestore.common.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.common.R
import com.oplus.backuprestore.common.utils.AppBarUtil
import com.oplus.backuprestore.common.utils.BarStyleProvider
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.FollowHandCompat
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.common.utils.StatusBarUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

abstract class FollowHandActivity : BaseStatusBarActivity() {
    /**
     * When true, neither onContentChanged nor onConfigurationChanged changes the toolbar height or
     * app bar padding. To skip the first pass, it has to be set before the content view is set.
     */
    var skipToolbarAdjust = false
    var followHandFlag: Boolean = false

    /** Whether this page opts in to follow-hand (floating) presentation. */
    open val isFollowHandEnabled: Boolean
        get() = false

    /** An outside touch closes the page unless a subclass says otherwise. */
    open fun handleTouchOutside() {
        finish()
    }

    /**
     * 如果手机是左右手模式是否需要加标题bar
     */
    override fun onContentChanged() {
        super.onContentChanged()
        if (!skipToolbarAdjust) {
            applyFollowHandLayout(this, this, getLayoutMode(), this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops the platform from closing the activity on an outside touch, so onTouchEvent
        // decides instead, behind its fast-click check.
        @Suppress("DEPRECATION")
        setFinishOnTouchOutside(false)
    }

    override fun onResume() {
        super.onResume()
        applyBackgroundColor()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // isFollowHandMode reads resources.configuration, so a new configuration can flip both the
        // toolbar layout and the background color.
        super.onConfigurationChanged(newConfig)
        if (!skipToolbarAdjust) {
            applyFollowHandLayout(this, this, getLayoutMode(), this)
        }
        applyBackgroundColor()
    }

    /**
     * 处理窗口之外的触摸事件。
     * 如果触摸在窗口之外抬起或为外部触摸事件，且不是快速点击，则调用 [handleTouchOutside]。
     *
     * @param event 触发事件的运动事件。
     * @return 如果事件已完全处理则为 true；否则为 false。
     */
    @Suppress("DEPRECATION")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Matches a finger lifted outside the decor view or an ACTION_OUTSIDE event. A null event
        // falls through to the superclass.
        if (((event != null) && (event.action == MotionEvent.ACTION_UP) &&
                    ScreenUtil.isTouchOutsideDecor(this, event, window.decorView)) ||
            (event != null) && (event.action == MotionEvent.ACTION_OUTSIDE)
        ) {
            if (!ClickUtils.isFastClick()) {
                handleTouchOutside()
            }
            // The event is consumed even when a fast repeat skipped handleTouchOutside, so the
            // superclass never receives these outside touches.
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置内容区距离底部的预留高度
     */
    fun resetBottomAndTopMargin(view: View) {
        // Passes 0 in follow-hand mode and the follow_hand_margin_bottom dimension otherwise, with
        // 0 as the last argument in both cases.
        ScreenUtil.setViewTopBottomMargin(
            view,
            if (isFollowHandMode())
                0
            else
                resources.getDimensionPixelOffset(R.dimen.follow_hand_margin_bottom),
            0
        )
    }

    fun applyFollowHandLayout(activity: AppCompatActivity, appBarConfig: BaseStatusBarActivity, displayMode: Int, barStyleProvider: BarStyleProvider?) {
        // Pulls the toolbar and app bar from the activity and hands them to the shared private
        // overload.
        applyFollowHandLayout(activity, appBarConfig.getToolbar(), appBarConfig.getAppBarLayout(), displayMode, barStyleProvider)
    }

    /**
     * Same layout for a settings fragment that owns its own toolbar and app bar.
     */
    fun applyFollowHandLayout(activity: AppCompatActivity, appBarConfig: BasePreferenceFragment, displayMode: Int, barStyleProvider: BarStyleProvider?) {
        applyFollowHandLayout(activity, appBarConfig.getToolbar(), appBarConfig.getAppBarLayout(), displayMode, barStyleProvider)
    }

    private fun applyFollowHandLayout(
        activity: AppCompatActivity,
        toolbar: com.garberex.appcompat.toolbar.COUIToolbar?,
        appBarLayout: com.google.android.material.appbar.AppBarLayout?,
        displayMode: Int,
        barStyleProvider: BarStyleProvider?
    ) {
        val followHandMode = isFollowHandMode()
        var mode = displayMode
        val toolbarHeight: Int
        val toolbarMarginTop: Int

        // Outside follow-hand mode, the toolbar gets a fixed dimension height and top margin, and
        // the display mode passed on is replaced by 7. In follow-hand mode, the top margin is the
        // status bar height, the toolbar wraps its content and displayMode is kept. A null toolbar
        // skips the height update.
        if (!followHandMode) {
            toolbarHeight = activity.resources.getDimensionPixelSize(R.dimen.follow_hand_toolbar_height)
            toolbarMarginTop = activity.resources.getDimensionPixelSize(R.dimen.follow_hand_toolbar_margin_top)
            mode = 7
        } else {
            toolbarMarginTop = StatusBarUtils.getStatusBarHeight(activity)
            toolbarHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // 动态调整 Toolbar 高度
        toolbar?.updateLayoutParams {
            height = toolbarHeight
        }
        AppBarUtil.applyTopPadding(activity, appBarLayout, mode, barStyleProvider, toolbarMarginTop, true)
    }

    fun applyBackgroundColor() {
        // Outside follow-hand mode the page uses the themed surface-with-card color, and in
        // follow-hand mode it uses window_background_color.
        val backgroundColor = if (!isFollowHandMode()) {
            COUIContextUtil.getAttrColor(this, com.support.appcompat.R.attr.couiColorSurfaceWithCard)
        } else {
            getColor(R.color.window_background_color)
        }

        window.decorView.setBackgroundColor(backgroundColor)

        // The app bar gets the same color as the window so they match. A layout without an app bar
        // is skipped.
        getAppBarLayout()?.setBackgroundColor(backgroundColor)
    }

    fun updateHomeIndicator() {
        // Follow-hand mode shows a back arrow, and the other layout shows a cancel icon.
        supportActionBar?.setHomeAsUpIndicator(
            if (isFollowHandMode()) {
                ContextCompat.getDrawable(this, com.support.appcompat.R.drawable.coui_back_arrow)
            } else {
                ContextCompat.getDrawable(this, R.drawable.color_menu_ic_cancel_normal)
            }
        )
    }

    fun isFollowHandMode(): Boolean {
        // True when FollowHandCompat reports that the flexible layout does not suit the
        // configuration, or on any tablet. A tablet is therefore in follow-hand mode whatever the
        // configuration.
        return !FollowHandCompat.getInstance().isFlexibleSuitable(resources.configuration) ||
                DeviceUtilCompat.isTablet
    }
}
