package com.oplus.foundation.utils

import android.content.Context
import android.provider.Settings
import com.oplus.backuprestore.compat.provider.SettingsCompat
import com.oplus.melsaren.romupdate.RomUpdateListManager

/**
 * This object provides utility functions for managing the app's high performance mode.
 */
object HighPerformanceUtils {
    // 高性能模式设置的关键字
    const val highPerformanceSettingKey = "phone_clone_high_performance"
    // 高性能模式的值：关闭
    const val MODE_OFF = 0
    // 高性能模式的值：开启
    const val MODE_ON = 1

    // 高性能模式状态的SharedPreference文件名
    const val highPerformancePrefsName = "phone_clone_high_performance_pref"
    // 高性能模式状态的关键字
    const val highPerformanceEnableKey = "high_performance_enable"

    /**
     * Sets the high performance setting mode.
     *
     * @param context The Context to use.
     * @param isEnable The new mode: true to enable high performance, false to disable.
     */
    @JvmStatic
    fun setHighPerformanceSetting(context: Context?, isEnable: Boolean) {
        // Unsupported devices return before the context is checked. The write goes through
        // SettingsCompat into the Secure table, which is separate from the SharedPreferences flag
        // in this object.
        if (!RomUpdateListManager.isSupportHighPerformance()) return

        if (context == null) return

        SettingsCompat.getInstance()
            .putSetting(
                SettingsCompat.TableType.Secure,
                SettingsCompat.FieldType.Int,
                highPerformanceSettingKey,
                if (isEnable) MODE_ON else MODE_OFF
            )
    }

    /**
     * Checks if the high performance preference is enabled.
     *
     * @param context The Context to use.
     * @return True if the high performance preference is enabled, false otherwise.
     */
    @JvmStatic
    fun isHighPerformancePrefEnabled(context: Context?): Boolean {
        if (context == null) return false

        // This is an app-local preference that defaults to false. It is independent of the Secure
        // setting, so the two values can disagree.
        return context.getSharedPreferences(highPerformancePrefsName, Context.MODE_PRIVATE)
            .getBoolean(highPerformanceEnableKey, false)
    }

    /**
     * Checks if the high performance setting mode is enabled.
     *
     * @param context The Context to use.
     * @return True if the high performance setting mode is enabled, false otherwise.
     */
    @JvmStatic
    fun isHighPerformanceSettingOn(context: Context?): Boolean {
        if (context == null) return false

        return try {
            // getInt without a default throws when the key has never been written, and that case
            // is read as off. Any stored value other than MODE_ON also counts as off.
            val mode = Settings.Secure.getInt(context.contentResolver, highPerformanceSettingKey)
            mode == MODE_ON
        } catch (exception: Settings.SettingNotFoundException) {
            false
        }
    }

    /**
     * Sets the high performance preference.
     *
     * @param context The Context to use.
     * @param enabled The new preference: true to enable high performance, false to disable.
     */
    @JvmStatic
    fun setHighPerformancePref(context: Context?, enabled: Boolean) {
        if (context == null) return

        val editor = context.getSharedPreferences(highPerformancePrefsName, Context.MODE_PRIVATE).edit()
        editor.putBoolean(highPerformanceEnableKey, enabled)
        // apply() writes to disk asynchronously, but a read right after it already returns the new
        // value.
        editor.apply()
    }
}
