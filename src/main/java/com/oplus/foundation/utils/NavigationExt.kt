package com.oplus.foundation.utils

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Swallows IllegalArgumentException, thrown for example when the destination is unknown from the
 * current graph location, so a repeated tap does not crash.
 */
fun NavController.navigateSafely(
    @IdRes resId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
) {
    // The call below resolves to the member navigate, so it does not recurse.
    try {
        navigate(resId, args, navOptions)
    } catch (e: IllegalArgumentException) {
        val stackTraceDefault = BackupLogger.getStackTraceDefault("NavigationExt", e.stackTrace)
        BackupLogger.w("NavigationExt", "navigate : resId = $resId args = $args $e $stackTraceDefault")
    }
}

/**
 * 带动画的导航扩展方法
 * @receiver NavController 导航控制器实例
 * @param resId Int 目标fragment的资源ID
 * @param enterAnim Int 进入新fragment时的动画资源ID
 * @param exitAnim Int 离开当前fragment时的动画资源ID
 * @param args Bundle? 传递给目标fragment的参数包，默认为null
 */
fun NavController.navigateWithAnim(
    resId: Int,
    enterAnim: Int,
    exitAnim: Int,
    args: Bundle? = null,
) {
    // Builder or navigation failures with IllegalArgumentException are logged and the navigation
    // is skipped.
    try {
        val navOptions = NavOptions.Builder()
            .setEnterAnim(enterAnim)
            .setExitAnim(exitAnim)
            .build()
        navigate(resId, args, navOptions)
    } catch (e: IllegalArgumentException) {
        val stackTraceDefault = BackupLogger.getStackTraceDefault("NavigationExt", e.stackTrace)
        BackupLogger.w("NavigationExt", "navigate : resId = $resId args = $args $e $stackTraceDefault")
    }
}

/**
 * 使用默认动画的导航扩展方法
 * @receiver NavController 导航控制器实例
 * @param resId Int 目标fragment的资源ID
 * @param args Bundle? 传递给目标fragment的参数包，默认为null
 */
fun NavController.navigateWithDefaultAnim(
    resId: Int,
    args: Bundle? = null,
) {
    try {
        // Uses the app's fixed enter and exit animations; pop animations are left unset.
        val options = NavOptions.Builder()
            .setEnterAnim(R.anim.anim_enter_from_left)
            .setExitAnim(R.anim.anim_exit_to_right)
            .build()
        navigate(resId, args, options)
    } catch (e: IllegalArgumentException) {
        val stackTraceDefault = BackupLogger.getStackTraceDefault("NavigationExt", e.stackTrace)
        BackupLogger.w("NavigationExt", "navigate : resId = $resId args = $args $e $stackTraceDefault")
    }
}
