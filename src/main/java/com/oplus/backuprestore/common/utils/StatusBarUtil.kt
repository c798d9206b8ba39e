/*
 * Styles an activity window's system bars and handles the navigation bar while the device is
 * unprovisioned. setupStatusBar is the entry point: it calls applyStatusBarFlags, which sets bar
 * colours and builds systemUiVisibility bits from day or night mode, SDK level and a
 * NavigationState. It then hides the navigation bar when shouldAdjustGestureMode holds.
 * adjustGestureMode works separately, padding the decor view and showing or hiding the navigation
 * bar for unprovisioned devices. Every method writes straight to the given Window, so a later call
 * overwrites colours, padding and flags set by an earlier one.
 */
package com.oplus.backuprestore.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.backuprestore.common.R
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

object StatusBarUtil {
const val TAG = "StatusBarUtil"

/**
 * 适配底部手势栏
 *
 * @param window Window
 * @param context Context
 */
fun adjustGestureMode(window: Window, context: Context) {
    // shouldAdjustGestureMode already requires the unprovisioned state, so the padding logic below
    // runs only for unprovisioned devices that are not Oplus OS or are debuggable.
    if (shouldAdjustGestureMode(context)) {
        BackupLogger.d(TAG, "adjustGestureMode return")
        return
    }
    BackupLogger.d(TAG, "adjustGestureMode ${ActivityStateChecker.isDeviceUnprovisioned(context)} , " +
            "isGestureNavigation = ${isGestureNavigation()}")
    if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
        // 当为底部手势模式时，添加边距
        if (isGestureNavigation()) {
            // The bottom padding reserves the gesture-area height once the navigation bar is
            // hidden.
            window.decorView.setPadding(0, 0, 0, context.resources
                .getDimensionPixelOffset(R.dimen.quick_setup_gesture_padding_bottom))
            val windowInsetsController = WindowCompat.getInsetsController(window,
                window.decorView)
            windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        } else {
            // Padding is reset to zero so padding left by an earlier gesture-mode call does not
            // persist once the bar is shown again.
            window.decorView.setPadding(0, 0, 0, 0)
            val windowInsetsController = WindowCompat.getInsetsController(window,
                window.decorView)
            windowInsetsController.show(WindowInsetsCompat.Type.navigationBars())
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        }
    }
}

/**
 * 隐藏底部导航栏
 */
fun hideNavigationBars(window: Window) {
    // ?.apply skips the block if no controller is returned.
    WindowCompat.getInsetsController(window, window.decorView)?.apply {
        hide(WindowInsetsCompat.Type.navigationBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
    }
}

/**
 * 设置活动的状态栏和导航栏外观。
 *
 * @param activity 要设置外观的活动。
 * @param state 导航栏的状态，可能影响要应用的标志。
 * @param isFullScreen 一个布尔值，指示活动是否为全屏。
 */
fun setupStatusBar(activity: Activity?, state: NavigationState, isFullScreen: Boolean) {
    // 当活动实例不为空时，开始设置活动的状态栏和导航栏。
    activity?.let { localActivity ->
        applyStatusBarFlags(localActivity,
            localActivity.window, isFullScreen, state)
        // 如果调整手势模式，则隐藏底部导航栏。
        if (shouldAdjustGestureMode(localActivity)) {
            // Hiding runs after applyStatusBarFlags, so this insets change is applied on top of
            // the flags set there.
            val window = localActivity.window
            hideNavigationBars(window)
        }
    }
}

/**
 * 检查当前设备是否启用了手势导航。
 *
 * @return 如果是启用的手势导航模式，则返回 true；否则返回 false。
 */
fun isGestureNavigation(): Boolean {
    // The result is DeviceUtilCompat's isDeviceMetered value, with no further check.
    val deviceInfo = DeviceUtilCompat.getInstance()
    return deviceInfo.isDeviceMetered()
}

/**
 * This depends only on SDK level, so inside applyStatusBarFlags the nested Android 10 checks are
 * always true once this returns true.
 */
fun isNavBarContrastEnforced(): Boolean {
    // 只在Android10（Q）及更高版本中考虑导航栏对比度的执行。
    return SdkVersionUtils.isAndroid10OrLater()
}

fun applyStatusBarFlags(
    context: Context?,
    window: Window?,
    isFullScreenMode: Boolean,
    state: NavigationState,
) {
    // 当上下文实例不为空且窗口实例不为空时，开始应用状态栏标志
    if (context == null || window == null) {
        // A null context or window makes the call a no-op, with nothing logged.
        return
    }

    val decorView = window.decorView
    // 根据Android版本设置导航栏外观和状态栏透明度。
    if (SdkVersionUtils.isAndroid5OrLater()) {
        // 如果全屏模式标志为真，则设置系统UI可见性为全屏布局。
        if (isFullScreenMode) {
            // Plain assignment replaces every existing visibility bit rather than adding one, and
            // that value is the starting point read further down.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // 设置状态栏的颜色为透明色。
        window.statusBarColor = Color.TRANSPARENT
        // 根据Android版本设置导航栏颜色。
        window.navigationBarColor = if (SdkVersionUtils.isAndroid8OrLater()) {
            // This colour is replaced with transparent later if the navigation state is not
            // NORMAL.
            ContextCompat.getColor(context, R.color.color_navigation_bar_color)
        } else {
            Color.BLACK
        }
    }
    // 读取状态栏是否为白色的配置。
    val isStatusWhite = context.resources.getBoolean(R.bool.is_status_white)
    // 获取当前系统的UI可见性，以便根据版本和需求修改。
    var currentSystemUiVisibility = decorView.systemUiVisibility
    // All flag work happens only when isDeviceLocked returns true; otherwise only the status bar
    // colour changes, to black, overriding the transparent colour set above.
    if (DeviceUtilCompat.getInstance().isDeviceLocked()) {
        // 使能绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 根据夜间模式和Android版本设置状态栏颜色和导航栏亮度。
        if (COUIDarkModeUtil.isNightMode(context)) {
            // 在夜间模式下移除状态栏和导航栏的亮色标志。
            currentSystemUiVisibility = currentSystemUiVisibility and
                    (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
        } else {
            // 根据Android版本设置状态栏和导航栏亮度。
            if (SdkVersionUtils.isAndroid6OrLater()) {
                // Android 6.0及以上版本支持设置状态栏亮色。
                if (isStatusWhite) {
                    // With isStatusWhite true, only LAYOUT_STABLE is added, and without
                    // LIGHT_STATUS_BAR the status bar icons stay light.
                    currentSystemUiVisibility = currentSystemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else {
                    currentSystemUiVisibility = currentSystemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    // Android 8.0及以上版本支持设置导航栏亮色。
                    if (SdkVersionUtils.isAndroid8OrLater()) {
                        // Example: day mode on Android 8 or later with isStatusWhite false ends
                        // with both LIGHT_STATUS_BAR and LIGHT_NAVIGATION_BAR set.
                        currentSystemUiVisibility = currentSystemUiVisibility or
                                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                    }
                }
            } else {
                // Below Android 6, only the light navigation bar bit is added, whatever
                // isStatusWhite says.
                currentSystemUiVisibility = currentSystemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        // Any state other than NORMAL lays content out behind a transparent navigation bar with
        // contrast enforcement off; NORMAL clears the hide-navigation layout bit again, undoing an
        // earlier call.
        if (state != NavigationState.NORMAL && isNavBarContrastEnforced()) {
            currentSystemUiVisibility = currentSystemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

            if (SdkVersionUtils.isAndroid10OrLater()) {
                window.isNavigationBarContrastEnforced = false
            }

            window.navigationBarColor = Color.TRANSPARENT
        } else {
            currentSystemUiVisibility = currentSystemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()

            if (SdkVersionUtils.isAndroid10OrLater()) {
                window.isNavigationBarContrastEnforced = true
            }
        }

        // 应用更新后的系统UI可见性标志。
        decorView.systemUiVisibility = currentSystemUiVisibility
    } else {
        // 否则设置状态栏背景为黑色。
        window.statusBarColor = Color.BLACK
    }
}

fun shouldAdjustGestureMode(context: Context?): Boolean {
    // All three conditions must hold; a null context is passed through to
    // ActivityStateChecker.isDeviceUnprovisioned.
    return OSVersionCompat.getInstance().isOplusOs()
            && ActivityStateChecker.isDeviceUnprovisioned(context) &&
            !DeviceUtilCompat.getInstance().isDeviceDebuggable()
}

/**
 * 为当前 Activity 设置导航栏的颜色。
 *
 * @param localActivity 当前 Activity 实例。
 * @param needwhite 如果值是true，则设置为白色，否则使用color_navigation_bar_color颜色
 */
fun setNavigationBarColor(localActivity: Activity, needwhite: Boolean = false) {
    val window = localActivity.window
    // Below Android 8 the colour is black whatever needwhite is.
    window.navigationBarColor = if (SdkVersionUtils.isAndroid8OrLater()) {
        val color = if (needwhite) {
            com.support.appcompat.R.color.coui_color_white
        } else {
            R.color.color_navigation_bar_color
        }
        ContextCompat.getColor(localActivity, color)
    } else {
        Color.BLACK
    }
}
}
