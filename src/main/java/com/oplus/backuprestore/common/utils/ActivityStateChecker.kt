package com.oplus.backuprestore.common.utils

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
}
