/*
 * Decides whether the device should show transition animations, and stores, reads and clears the
 * setup wizard's target page in Settings.Global. isSupportTransition first reads the
 * persist.sys.oplus.anim_level system property; when it is set, only levels 1 and 2 count as
 * supported. When it is unset, the code falls back to the platform animation level from
 * OplusPlatformLevelUtils and accepts only level 3. All three page accessors share the one key
 * SelneZoConstants.SELNEZO_TO_PKG_PAGE. Each returns early on a null context and logs failures
 * instead of throwing.
 */
package selnezo.transition

import android.content.Context
import android.provider.Settings
import app.utils.AppLog
import com.oplus.util.OplusPlatformLevelUtils
import com.oplus.wrapper.os.SystemProperties

/**
 * 转场动画工具类，用于判断机型是否支持转场动画，并存取开机向导的跳转页面。
 */
object TransitionUtils {

    private const val LOG_TAG = "TransitionUtils"

    /**
     * persist.sys.oplus.anim_level没有配置时的默认值。
     */
    private const val ANIM_LEVEL_UNSET = -1

    /**
     * 流畅动画等级A。
     */
    private const val ANIM_LEVEL_A = 1

    /**
     * 流畅动画等级A增强型。
     */
    private const val ANIM_LEVEL_A_PLUS = 2

    /**
     * 动画等级3。
     */
    private const val ANIM_LEVEL_3 = 3

    /**
     * 动画等级4。
     */
    private const val ANIM_LEVEL_4 = 4

    /**
     * 动画等级属性键值，取值为：persist.sys.oplus.anim_level。
     */
    private const val ANIM_LEVEL_PROPERTY = "persist.sys.oplus.anim_level"

    /**
     * 是否支持转场动画。
     */
    @JvmStatic
    fun isSupportTransition(context: Context?): Boolean {
        val result = isAOrAPlusAnim(context)
        AppLog.logDebug(LOG_TAG, "isSupportTransition, result: ${result}")
        return result
    }

    /**
     * 是否是A/A+级动画机型。
     */
    @JvmStatic
    @Suppress("PrivateApi")
    private fun isAOrAPlusAnim(context: Context?): Boolean {
        if (null == context) {
            return false
        }
        return try {
            val animationLevel = getAnimationLevel()
            AppLog.logDebug(LOG_TAG, "isAOrAPlusAnim, animationLevel: $animationLevel")
            // The property overrides the platform level whenever it is set. Property 2 gives true.
            // Property 3 gives false without consulting the platform. An unset property (-1) with
            // platform level 3 gives true.
            if (animationLevel != ANIM_LEVEL_UNSET) {
                animationLevel == ANIM_LEVEL_A || animationLevel == ANIM_LEVEL_A_PLUS
            } else {
                isPlatformAnimLevel3(context)
            }
        } catch (ex: Throwable) {
            AppLog.logError(LOG_TAG, "isAOrAPlusAnim, got an exception: ${ex.message}")
            false
        }
    }

    /**
     * 平台动画等级是否为3。
     */
    @JvmStatic
    private fun isPlatformAnimLevel3(context: Context): Boolean {
        return getPlatformAnimationLevel(context) == ANIM_LEVEL_3
    }

    /**
     * 获取平台动画等级。
     */
    @JvmStatic
    private fun getPlatformAnimationLevel(context: Context): Int {
        return OplusPlatformLevelUtils.getInstance(context.applicationContext).platformAnimationLevel
    }

    /**
     * 获取动画等级：persist.sys.oplus.anim_level。
     */
    @JvmStatic
    private fun getAnimationLevel(): Int {
        return SystemProperties.getInt(ANIM_LEVEL_PROPERTY, ANIM_LEVEL_UNSET)
    }

    /**
     * 设置开机向导要跳转到哪一页。
     */
    @JvmStatic
    @Suppress("PrivateApi")
    fun setSelneZoPage(context: Context?, page: String?) {
        AppLog.logDebug(LOG_TAG, "setSelneZoPage, page: $page")
        // Blank pages are rejected here, so blanking the stored value has to go through
        // clearSelneZoPage.
        if (null == context || page.isNullOrBlank()) {
            AppLog.logWarn(LOG_TAG, "setSelneZoPage, param error, return")
            return
        }
        try {
            // The write goes to the provider settings under the key "selnezo_page". Failures are
            // logged and swallowed, so callers cannot tell whether the page was saved.
            Settings.Global.putString(
                context.contentResolver,
                SelneZoConstants.SELNEZO_TO_PKG_PAGE,
                page
            )
        } catch (ex: Throwable) {
            AppLog.logError(LOG_TAG, "setSelneZoPage, got an exception: ${ex.message}")
        }
    }

    /**
     * 获取开机向导的跳转页面。
     */
    @JvmStatic
    @Suppress("PrivateApi")
    fun getSelneZoPage(context: Context?, defaultValue: String? = null): String? {
        if (null == context) {
            AppLog.logWarn(LOG_TAG, "getSelneZoPage, param error, return")
            return defaultValue
        }
        // If the key has never been written, getString returns null and defaultValue is not
        // substituted. defaultValue comes back only for a null context or an exception.
        val result = try {
            Settings.Global.getString(
                context.contentResolver,
                SelneZoConstants.SELNEZO_TO_PKG_PAGE
            )
        } catch (ex: Throwable) {
            AppLog.logError(LOG_TAG, "getSelneZoPage, got an exception: ${ex.message}")
            defaultValue
        }
        AppLog.logDebug(LOG_TAG, "getSelneZoPage, value: $result")
        return result
    }

    /**
     * 清理开机向导的跳转页面。
     */
    @JvmStatic
    fun clearSelneZoPage(context: Context?) {
        AppLog.logDebug(LOG_TAG, "clearSelneZoPage")
        if (null == context) {
            AppLog.logWarn(LOG_TAG, "clearSelneZoPage, param error, return")
            return
        }
        try {
            // Overwrites the key with an empty string instead of deleting it; setSelneZoPage
            // refuses blank values, so this is the only shown path that blanks the setting.
            Settings.Global.putString(
                context.contentResolver,
                SelneZoConstants.SELNEZO_TO_PKG_PAGE,
                ""
            )
        } catch (ex: Throwable) {
            AppLog.logError(LOG_TAG, "clearSelneZoPage, got an exception: ${ex.message}")
        }
    }
}
