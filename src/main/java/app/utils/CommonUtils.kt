/*
 * Wraps screen width, view position, layout direction and OS version lookups so that each returns
 * a fallback (0f or false) and logs instead of throwing; all logging goes through AppLog, so it is
 * silent unless AppLog's flag is set.
 */
package app.utils

import android.app.Activity
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import com.garberex.appcompat.uiutil.UIUtil
import com.oplus.os.OplusBuild
import java.util.Locale

/**
 * 通用工具类
 */
object CommonUtils {
    private const val TAG = "CommonUtils"

    /**
     * 获取当前Activity的真实屏幕宽度
     */
    @JvmStatic
    fun getScreenWidth(activity: Activity?): Float {
        // A null activity returns 0f without trying either width source.
        if (activity == null) {
            AppLog.logWarn(TAG, "getScreenWidth, param error, return")
            return 0f
        }
        var screenWidth = 0f
        runCatching {
            screenWidth = UIUtil.getScreenWidthRealSize(activity).toFloat()
        }.onFailure {
            AppLog.logError(TAG, "getScreenWidth, UIUtil.getScreenWidthRealSize got an exception: ${it.message}")
        }
        // Zero means the UIUtil call threw or itself returned zero; the deprecated display metrics
        // are then tried, and if they also fail the result stays 0f.
        if (screenWidth == 0f) {
            runCatching {
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                screenWidth = metrics.widthPixels.toFloat()
            }.onFailure {
                AppLog.logError(TAG, "getScreenWidth, got an exception: ${it.message}")
            }
            AppLog.logDebug(TAG, "getScreenWidth, screenWidth: $screenWidth")
            return screenWidth
        }
        AppLog.logDebug(TAG, "getScreenWidth, screenWidth: $screenWidth")
        return screenWidth
    }

    /**
     * 获取View在屏幕X轴上的坐标
     */
    @JvmStatic
    fun getXOnScreen(view: View?): Float {
        if (view == null) {
            AppLog.logWarn(TAG, "getXOnScreen, param error, return")
            return 0f
        }
        return runCatching {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Index 0 of the location array holds x and index 1 holds y.
            location[0].toFloat()
        }.getOrElse {
            AppLog.logError(TAG, "getXOnScreen, got an exception: ${it.message}")
            0f
        }
    }

    /**
     * 判断当前语言是否为 RTL 布局语言
     */
    @JvmStatic
    fun isRtl(): Boolean {
        return runCatching {
            // Based on the default locale, not on any view's own layout direction.
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        }.getOrElse {
            AppLog.logError(TAG, "isRtl, got an exception: ${it.message}")
            false
        }
    }

    /**
     * 是否为 OS16 及以上版本
     */
    @JvmStatic
    fun isVersionOS16(): Boolean {
        val isGreaterThan16 = runCatching {
            // A version code of 37 or above gives true, so 36 gives false; if the call throws,
            // getOrDefault returns false.
            OplusBuild.getOplusOSVERSION() >= 37
        }.onFailure {
            AppLog.logError(TAG, "isVersionOS16, got an exception: ${it.message}")
        }.getOrDefault(false)
        AppLog.logDebug(TAG, "isVersionOS16, result: $isGreaterThan16")
        return isGreaterThan16
    }
}
