package com.oplus.backuprestore.common.utils

import android.app.Activity
import android.app.WindowConfiguration
import android.content.Context
import android.provider.Settings

/**
 * 页面状态获取工具类
 *
 * 用于检测页面当前的状态
 */
object ActivityStateChecker {

    // 设备已完成设置向导
    const val PROVISIONED = 1

    // 设备未完成设置向导
    const val UNPROVISIONED = 0

    /**
     * 页面当前是否处于多个应用克隆模式
     */
    @JvmStatic
    var isCloneModeEnabled = false

    /**
     * 页面当前是否处于应用选择状态
     */
    @JvmStatic
    var isSelectingApps = false

    /**
     * 页面当前是否处于迁移执行中
     */
    @JvmStatic
    var isMigrating = false

    /**
     * 页面当前是否处于恢复完成状态
     */
    @JvmStatic
    var isRestoreFinished = false

    /** 是否由超级扫码(MelsaRenSuperScanActivity)启动，用完后清除 */
    @JvmStatic
    var isFromSuperScan = false

    /** 是否从设置入口启动换机 */
    @JvmStatic
    var isStartFromSetting = false

    /** 换机主界面是否存活，由 Application 的生命周期回调维护 */
    @JvmStatic
    var isMelsaRenActivityExist = false

    /** 是否允许显示分身系统提示弹框 */
    @JvmStatic
    var isCanShowClonerDialog = true

    @JvmStatic
    fun setMelsaRenActivityAlive(alive: Boolean) {
        isMelsaRenActivityExist = alive
    }

    /** The clone (MelsaRen) page is alive, i.e. the transfer UI is in the foreground flow. */
    @JvmStatic
    fun isActive(context: Context?): Boolean = isMelsaRenActivityExist

    @JvmStatic
    fun setFromSetting(fromSetting: Boolean) {
        isStartFromSetting = fromSetting
    }

    /** 以新机 intent 启动且来自设置入口 */
    @JvmStatic
    fun isEntryWithStartNewPhoneIntentFromSetting(): Boolean = isStartFromSetting

    /**
     * 设备是否处于设置向导过程中
     *
     * @param context 上下文
     * @return true表示处于设置向导过程中，反之则为false
     */
    fun isDeviceUnprovisioned(context: Context?): Boolean {
        // When the setting is absent, the PROVISIONED default makes this return false. Any stored
        // value other than 1 counts as unprovisioned.
        return Settings.Global.getInt(context?.contentResolver,
                Settings.Global.DEVICE_PROVISIONED, PROVISIONED) != PROVISIONED
    }

    /** The activity is missing, finishing or already destroyed. */
    @JvmStatic
    fun isAppOrActivityDestroyed(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    /**
     * The window is not a plain full-screen one (split screen, floating or picture-in-picture);
     * an unset windowing mode counts as full screen.
     */
    @JvmStatic
    fun isSpecialWindowMode(context: Context): Boolean {
        val mode = context.resources.configuration.windowConfiguration.windowingMode
        return mode != WindowConfiguration.WINDOWING_MODE_UNDEFINED && mode != WindowConfiguration.WINDOWING_MODE_FULLSCREEN
    }
}
