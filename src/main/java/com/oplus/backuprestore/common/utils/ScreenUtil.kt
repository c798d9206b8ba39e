/*
 * Gathers screen helpers for the backup UI: reading density and dp width, choosing a density for a
 * default-display context, resizing views through their layout params and finding a second
 * built-in display. getDefaultDisplayDensity picks the current, the initial or a system-property
 * density. Measured densities then go through getScaledDimension, which uses bucketScreenWidth and
 * normalizeDensityDpi to snap them to a per-bucket target. getDefaultDisplayContext and
 * getScaledDimensionPixelOffset consume that density. Device state from DeviceUtilCompat (tablet,
 * rooted, encrypted, online) switches several of these choices, and the object keeps no mutable
 * state of its own.
 */
package com.oplus.backuprestore.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.uiutil.UIUtil
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.oplus.backuprestore.common.R
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.compat.view.WindowManagerCompat
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object ScreenUtil {
    const val TAG = "ScreenUtil"
    const val DENSITY_PROPERTY_KEY = "persist.sys.display.density"
    /**
     * Display category passed to DisplayManager.getDisplays so that disabled displays are included
     * in the search.
     */
    const val CATEGORY_ALL_INCLUDING_DISABLED = "android.hardware.display.category.ALL_INCLUDING_DISABLED"
    const val METHOD_GET_TYPE = "getType"
    const val PORTRAIT_ORIENTATION = 1
    const val DENSITY_DPI_420 = 420
    const val DENSITY_DPI_560 = 560
    const val WIDTH_BUCKET_540 = 540
    const val WIDTH_BREAK_700 = 700
    const val WIDTH_BUCKET_720 = 720
    const val WIDTH_BREAK_800 = 800
    const val WIDTH_BREAK_1000 = 1000
    const val WIDTH_BUCKET_1080 = 1080
    const val WIDTH_BREAK_1200 = 1200
    const val WIDTH_BREAK_1400 = 1400
    const val WIDTH_BUCKET_1440 = 1440
    const val WIDTH_BREAK_1500 = 1500
    const val BASE_DENSITY_DPI = 160
    const val SMALL_WIDTH_DP = 600
    const val REFERENCE_DENSITY_DPI = 160
    const val MIN_TABLET_WIDTH_DP = 600
    const val WIDTH_BUCKET_720_ALT = 720
    const val LARGE_WIDTH_DP = 840
    const val HALF_PIXEL_ROUNDING = 0.5f
    /**
     * Returned by getScreenDensity when the density cannot be read.
     */
    const val FALLBACK_DENSITY_SCALE = 3f

    /**
     * Picks the end margin from three dimens by real screen width in dp: below 600 uses small, 600
     * to 839 uses medium, and 840 and up uses large. A null context yields 0. Any failure,
     * including layout params that are not MarginLayoutParams, is caught and logged, leaving the
     * view unchanged.
     */
    @JvmStatic
    fun setSkipMarginEnd(
        context: Context?,
        view: TextView?,
    ) {
        runCatching {
            val screenRealWidthDp = getScreenRealWidthDp(context)
            val skipMarginEnd =
                when {
                    screenRealWidthDp < SMALL_WIDTH_DP -> {
                        context?.resources?.getDimension(R.dimen.skip_bottom_margin_end_small) ?: 0f
                    }

                    screenRealWidthDp < LARGE_WIDTH_DP -> {
                        context?.resources?.getDimension(R.dimen.skip_bottom_margin_end_medium) ?: 0f
                    }

                    else -> {
                        context?.resources?.getDimension(R.dimen.skip_bottom_margin_end_large) ?: 0f
                    }
                }
            BackupLogger.debug(TAG, "setSkipMarginEnd, screenRealWidthDp = $screenRealWidthDp, value = $skipMarginEnd")
            view?.let {
                // Writing the params back to the view is what makes it lay out again with the new
                // margin.
                val marginLayoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.marginEnd = skipMarginEnd.roundToInt()
                it.layoutParams = marginLayoutParams
            }
        }.onFailure {
            BackupLogger.error(TAG, "setSkipMarginEnd, got an exception: ${it.message}")
        }
    }

    /**
     * Gives both views the same fixed height. A TextView reports 0 lines until it has been laid
     * out, so this only acts after both views have been laid out.
     */
    @JvmStatic
    fun setTextViewHeight(
        firstView: TextView,
        secondView: TextView,
    ) {
        // 获取两个textView的行数
        val oldPhoneLineCount = firstView.lineCount
        val newPhoneLineCount = secondView.lineCount
        // 只有两个都有效(>0)才进行高度设置
        if (oldPhoneLineCount > 0 && newPhoneLineCount > 0) {
            val commonHeight =
                if (firstView.height < secondView.height) {
                    secondView.height
                } else {
                    firstView.height
                }
            // 如果两个手机的行数一样，那么取最小的高度。否则采用公共的最大高度
            val finalHeight =
                if (firstView.height < secondView.height) {
                    firstView.height
                } else {
                    secondView.height
                }
            // Example: heights 60 and 90 with 2 and 3 lines give both views 90, while 2 and 2
            // lines give both views 60.
            val realHeight = if (oldPhoneLineCount == newPhoneLineCount) finalHeight else commonHeight
            BackupLogger.debug(
                TAG,
                "setTextViewHeight, tvOldPhoneLineCount = $oldPhoneLineCount" +
                    ", tvNewPhoneLineCount = $newPhoneLineCount",
            )
            val newTextViewLayoutParams = secondView.layoutParams as ViewGroup.LayoutParams
            newTextViewLayoutParams.height = realHeight
            secondView.layoutParams = newTextViewLayoutParams
            val oldTextViewLayoutParams = firstView.layoutParams as ViewGroup.LayoutParams
            oldTextViewLayoutParams.height = realHeight
            firstView.layoutParams = oldTextViewLayoutParams
        }
    }

    /**
     * Tablets, and rooted devices when additional is true, follow the orientation of the activity
     * behind; every other case requests PORTRAIT_ORIENTATION.
     */
    @JvmStatic
    fun updateUIOrientation(
        activity: ComponentActivity,
        additional: Boolean,
    ) {
        BackupLogger.debug(
            TAG,
            "updateUIOrientation $additional " +
                DeviceUtilCompat
                    .getInstance()
                    .isDeviceOnline(),
        )
        val requestedOrientation =
            if (DeviceUtilCompat.isTablet ||
                (
                        DeviceUtilCompat
                            .getInstance()
                            .isDeviceRooted() && additional
                        )
            ) {
                ActivityInfo.SCREEN_ORIENTATION_BEHIND
            } else {
                PORTRAIT_ORIENTATION
            }
        // Assigning only on change avoids re-requesting the orientation the activity already has.
        if (activity.requestedOrientation != requestedOrientation) {
            activity.requestedOrientation = requestedOrientation
        }
    }

    /**
     * Returns a window context bound to a non-default built-in display when one is found on
     * Android 11 or later; otherwise the given context is returned as is.
     */
    @JvmStatic
    fun getSecondDisplayContext(context: Context): Context {
        val secondDisplay =
            if (SdkVersionUtils.isAndroid11OrLater()) {
                getSecondDisplay(context)
            } else {
                null
            }
        return secondDisplay?.let { createDisplayWindowContext(context, it) } ?: context
    }

    @JvmStatic
    private fun createDisplayWindowContext(
        baseContext: Context,
        display: Display,
    ): Context {
        var displayWindowContext = baseContext
        // createWindowContext exists only from Android 11 (API 30), so this method guards the call
        // on its own; older versions get the base context back unchanged.
        if (SdkVersionUtils.isAndroid11OrLater()) {
            displayWindowContext =
                baseContext
                    .createDisplayContext(display)
                    .createWindowContext(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG, null)
        }
        return displayWindowContext
    }

    @JvmStatic
    fun setViewHeight(
        targetView: View,
        height: Int,
    ) {
        // Assumes MarginLayoutParams; any other type throws ClassCastException, which is not
        // caught here or in the similar setters below.
        val layoutParams = targetView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = height
        targetView.layoutParams = layoutParams
    }

    @JvmStatic
    fun setViewMarginStart(
        targetView: View,
        marginStart: Int,
    ) {
        val layoutParams = targetView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = marginStart
        targetView.layoutParams = layoutParams
    }

    @JvmStatic
    fun setViewMarginStartEnd(
        targetView: View,
        marginStart: Int,
        marginEnd: Int,
    ) {
        val layoutParams = targetView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = marginStart
        layoutParams.marginEnd = marginEnd
        targetView.layoutParams = layoutParams
    }

    @JvmStatic
    fun setViewTopMargin(
        targetView: View,
        topMargin: Int,
    ) {
        val layoutParams = targetView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        targetView.layoutParams = layoutParams
    }

    @JvmStatic
    fun setViewTopBottomMargin(
        targetView: View,
        topMargin: Int,
        bottomMargin: Int,
    ) {
        val layoutParams = targetView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = bottomMargin
        layoutParams.topMargin = topMargin
        targetView.layoutParams = layoutParams
    }

    @JvmStatic
    fun setViewWidth(
        targetView: View,
        width: Int,
    ) {
        val layoutParams = targetView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = width
        targetView.layoutParams = layoutParams
    }

    @JvmStatic
    fun getDisplayType(display: Display): Int {
        // Calls Display.getType through reflection. A null or non-Int result gives -1, which never
        // equals the type 1 that getSecondDisplay looks for.
        return (
            ReflectUtils2.invokeMethod(
                display,
                Display::class.java,
                METHOD_GET_TYPE,
            ) as? Int
        ) ?: -1
    }

    /**
     * When DeviceUtilCompat reports the device online, the width is capped at MIN_TABLET_WIDTH_DP,
     * so 800 becomes 600 and 400 stays 400; otherwise screenWidthDp is returned unchanged.
     */
    @JvmStatic
    fun getScreenWidthDpLimited(activity: Activity): Int =
        if (!DeviceUtilCompat.getInstance().isDeviceOnline()) {
            activity.resources.configuration.screenWidthDp
        } else if (activity.resources.configuration.screenWidthDp >= MIN_TABLET_WIDTH_DP) {
            MIN_TABLET_WIDTH_DP
        } else {
            activity.resources.configuration.screenWidthDp
        }

    /**
     * Encrypted, rooted or tablet devices start from the current density. Devices with resolution
     * switching use the mapped persisted density when it is recognised, without scaling. All
     * others start from the initial density. Densities that start from a measurement pass through
     * getScaledDimension.
     */
    @JvmStatic
    @VisibleForTesting
    fun getDefaultDisplayDensity(origContext: Context): Int {
        return when {
            DeviceUtilCompat.getInstance().isDeviceEncrypted() ||
                DeviceUtilCompat.getInstance().isDeviceRooted() ||
                DeviceUtilCompat.isTablet -> getScaledDimension(origContext, getDisplayDensityDpi(origContext))
            PeldaLor.getInstance().isResolutionSwitchSupported() -> {
                // 优先使用"persist.sys.display.density"映射后的值，未识别时按初始分辨率计算
                val propertiesDensity = getPersistedDensityOverride()
                if (propertiesDensity == null) {
                    getScaledDimension(origContext, getInitialDisplayDensity(origContext))
                } else {
                    propertiesDensity
                }
            }
            else -> getScaledDimension(origContext, getInitialDisplayDensity(origContext))
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun getDisplayDensityDpi(context: Context): Int {
        // Reads densityDpi from the default display's current metrics; if the service lookup or
        // the read throws, DENSITY_XXHIGH is returned instead.
        return try {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).let {
                DisplayMetrics().let { displayMetrics ->
                    it.defaultDisplay.getMetrics(displayMetrics)
                    displayMetrics.densityDpi
                }
            }
        } catch (e: Exception) {
            BackupLogger.debug(TAG, "getInitialDisplayDensityByCommon failed: ${e.message}")
            DisplayMetrics.DENSITY_XXHIGH
        }
    }

    /**
     * Returns the scale factor, not the dpi (3.0 at 480 dpi). A null context makes the
     * WindowManager cast throw, and runCatching turns that, like any other failure, into
     * FALLBACK_DENSITY_SCALE.
     */
    @JvmStatic
    fun getScreenDensity(context: Context?): Float =
        runCatching {
            (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.let { display ->
                DisplayMetrics().let { displayMetrics ->
                    display.getMetrics(displayMetrics)
                    displayMetrics.density
                }
            }
        }.onFailure {
            BackupLogger.warn(TAG, "getScreenDensity $it")
        }.getOrDefault(FALLBACK_DENSITY_SCALE)

    @JvmStatic
    fun getScreenRealWidthDp(context: Context?): Int {
        // Converts the real pixel width to dp with the current densityDpi, so 1080 px at 480 dpi
        // gives 360. The inner return exits the function directly, and the trailing 0 applies only
        // to a null context.
        return context?.let {
            UIUtil.getScreenWidthRealSize(it).let { screenWidth ->
                val screenDensity: Int = getDisplayDensityDpi(it)
                BackupLogger.debug(TAG, "getScreenRealWidthDp, screenWidth: $screenWidth, density dpi: $screenDensity")
                return ((screenWidth * BASE_DENSITY_DPI / screenDensity) + HALF_PIXEL_ROUNDING).roundToInt()
            }
        } ?: 0
    }

    /**
     * Scans all displays, disabled ones included, and returns the first non-default one whose
     * reflected type is 1; if none matches, it logs an error and returns null.
     */
    @JvmStatic
    fun getSecondDisplay(context: Context): Display? {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        var secondDisplay: Display? = null
        val displays = displayManager.getDisplays(CATEGORY_ALL_INCLUDING_DISABLED)
        for (display in displays) {
            if (display.displayId != Display.DEFAULT_DISPLAY) {
                // 1 为内置屏幕的显示类型
                if (1 == getDisplayType(display)) {
                    secondDisplay = display
                    break
                }
            }
        }
        if (secondDisplay == null) {
            BackupLogger.error(TAG, "getSecondDisplay is null")
        }
        return secondDisplay
    }

    @JvmStatic
    fun isTouchOutsideDecor(
        context: Context,
        event: MotionEvent,
        decorView: View,
    ): Boolean {
        // Coordinates are taken relative to decorView, with a margin of the window touch slop on
        // every side. With slop 16 and width 1000, x = 1016 still counts as inside and x = 1017 as
        // outside.
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop =
            ViewConfiguration
                .get(context)
                .scaledWindowTouchSlop
        val exceedsLeftBound = x < -slop
        val exceedsTopBound = y < -slop
        val exceedsRightBound = x > decorView.width + slop
        val exceedsBottomBound = y > decorView.height + slop
        return exceedsLeftBound || exceedsTopBound || exceedsRightBound || exceedsBottomBound
    }

    @JvmStatic
    fun updateResponsiveConfig(activity: Activity) {
        // Pushes the activity's current configuration into that activity's default
        // ResponsiveUIConfig.
        ResponsiveUIConfig.getDefault(activity).onActivityConfigChanged(activity.resources.configuration)
    }

    @JvmStatic
    fun setKeepScreenOn(
        activity: Activity,
        keepScreenOn: Boolean,
    ) {
        val window = activity.window
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Rescales a dimension by the bucket of the current pixel width (not the shorter side): bucket
     * 540 scales by 480/320, 720 by 480/360, 1440 by 480/640, and every other bucket, 1080
     * included, keeps the value. Example: 30 px at width 720 becomes 30 * 480 / 360 = 40, with
     * integer math truncating.
     */
    @SuppressLint("DiscouragedApi")
    fun getScaledDimensionPixelSize(
        context: Context,
        resId: Int,
    ): Int {
        val dm = context.resources.displayMetrics
        val width = dm.widthPixels
        val oldValue: Int = context.resources.getDimensionPixelSize(resId)
        val bucket = bucketScreenWidth(width)
        var newValue = -1

        when (bucket) {
            WIDTH_BUCKET_540 -> {
                newValue = oldValue * 480 / 320
            }

            WIDTH_BUCKET_720 -> {
                newValue = oldValue * 480 / 360
            }

            WIDTH_BUCKET_1440 -> {
                newValue = oldValue * 480 / 640
            }

            else -> {
                newValue = oldValue
            }
        }
        return newValue
    }

    /**
     * The override Configuration sets only densityDpi, so the returned context differs from the
     * original only in density.
     */
    fun getDefaultDisplayContext(origContext: Context): Context {
        val origConfig = origContext.resources.configuration
        val newConfig = Configuration()
        val densityDpi = getDefaultDisplayDensity(origContext)
        newConfig.densityDpi = densityDpi
        BackupLogger.info(
            TAG,
            "getDefaultDisplayContext :  origConfig.densityDpi-> " +
                origConfig.densityDpi +
                ",  newConfig.densityDpi-> " + densityDpi,
        )
        return origContext.createConfigurationContext(newConfig)
    }

    /**
     * On devices that are neither tablet nor rooted, the shorter screen side picks a target dpi:
     * 540 gives 240, 720 gives 320, 1080 gives 480 and 1440 gives 640. Example: a 1080×2400 screen
     * targets 480, so 440 stays 440 but 400 becomes 480. Widths that bucketScreenWidth returns
     * unchanged leave the dpi as given.
     */
    fun getScaledDimension(
        origContext: Context,
        origDensityDpi: Int,
    ): Int {
        var densityDpi = origDensityDpi
        if (!DeviceUtilCompat.isTablet &&
            !DeviceUtilCompat
                .getInstance()
                .isDeviceRooted()
        ) {
            val dm = origContext.resources.displayMetrics
            val width = dm.widthPixels
            val height = dm.heightPixels
            val bucket = bucketScreenWidth(width.coerceAtMost(height))
            when (bucket) {
                WIDTH_BUCKET_540 -> {
                    densityDpi = normalizeDensityDpi(240, densityDpi)
                }

                WIDTH_BUCKET_720 -> {
                    densityDpi = normalizeDensityDpi(320, densityDpi)
                }

                WIDTH_BUCKET_1080 -> {
                    densityDpi = normalizeDensityDpi(480, densityDpi)
                }

                WIDTH_BUCKET_1440 -> {
                    densityDpi = normalizeDensityDpi(640, densityDpi)
                }
            }
        }
        return densityDpi
    }

    /**
     * 读取"persist.sys.display.density"的值，420/480映射为480，560/640映射为640，其余情况返回null
     */
    @SuppressLint("PrivateApi")
    fun getPersistedDensityOverride(): Int? {
        // A missing property reads as -1 and, like any unlisted value, yields null, which makes
        // getDefaultDisplayDensity fall back to the initial density.
        val propertiesDensity =
            SystemPropertiesCompat
                .getInstance()
                .getInt(DENSITY_PROPERTY_KEY, -1)
        return when (propertiesDensity) {
            DENSITY_DPI_420, DisplayMetrics.DENSITY_XXHIGH -> {
                DisplayMetrics.DENSITY_XXHIGH
            }

            DENSITY_DPI_560, DisplayMetrics.DENSITY_XXXHIGH -> {
                DisplayMetrics.DENSITY_XXXHIGH
            }

            else -> {
                null
            }
        }
    }

    /**
     * 根据原始分辨率和初始解析率进行缩放,混合使用像素缩放 与 分辨率缩放两种方式
     */
    fun getScaledDimensionPixelOffset(
        origContext: Context,
        resId: Int,
    ): Int {
        // Converts the offset to dp at the context's densityDpi, then back to pixels at
        // getDefaultDisplayDensity. Example: 48 px at 480 dpi is 16 dp, which becomes 64 px at
        // 640. The first division truncates, so any fractional dp is lost.
        return ((origContext.resources.getDimensionPixelOffset(resId) * DisplayMetrics.DENSITY_DEFAULT) /
            (origContext.resources.configuration.densityDpi)) *
            getDefaultDisplayDensity(origContext) / DisplayMetrics.DENSITY_DEFAULT
    }

    @SuppressLint("PrivateApi")
    fun getInitialDisplayDensity(origContext: Context): Int {
        // Reads the default display's initial density; if that throws, the current densityDpi is
        // used instead, and that read itself falls back to DENSITY_XXHIGH.
        return try {
            WindowManagerCompat.getInstance().getInitialDisplayDensity(Display.DEFAULT_DISPLAY)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "getInitialDisplayDensity failed: ${e.message}")
            getDisplayDensityDpi(origContext)
        }
    }

    fun normalizeDensityDpi(
        target: Int,
        actual: Int,
    ): Int {
        BackupLogger.info(TAG, "normalizeDensityDpi: $target, $actual")
        // Keeps actual when it lies within 70 of target, inclusive, and otherwise returns target:
        // with target 320, actual 390 stays 390 but 391 gives 320.
        return if (Math.abs(target - actual) <= 70) actual else target
    }

    /**
     * Maps a pixel width to a bucket with exclusive upper bounds: up to 700 gives 540, 701–799
     * gives 720, 1001–1199 gives 1080 and 1401–1499 gives 1440. Any other width, such as 900 or
     * 1600, comes back unchanged.
     */
    fun bucketScreenWidth(width: Int): Int {
        var bucket = width
        when {
            width <= WIDTH_BREAK_700 -> bucket = WIDTH_BUCKET_540
            width in (WIDTH_BREAK_700 + 1)..<WIDTH_BREAK_800 -> bucket = WIDTH_BUCKET_720
            width in (WIDTH_BREAK_1000 + 1)..<WIDTH_BREAK_1200 -> bucket = WIDTH_BUCKET_1080
            width in (WIDTH_BREAK_1400 + 1)..<WIDTH_BREAK_1500 -> bucket = WIDTH_BUCKET_1440
        }

        return bucket
    }
}
