/*
 * Decides whether two code book features are available by combining independent checks, logging
 * them, then ANDing them. Auto-setting the old lock screen password on restore needs matching
 * feature values, a paired OS version int of at least 23 and a MelsaRenFeatureConfig switch.
 * Password-free needs the paired plugin to be the code book plugin, the config flag on, and a
 * plugin version that is new enough. Both methods keep no state and read config on every call.
 */
package com.oplus.melsaren.utils

import com.oplus.backup.sdk.v2.host.SimplePluginInfo
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.feature.CodeBookFeature
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig

object CodeBookUtil {
    private const val TAG = "CodeBookUtil"

    /**
     *  是否支持恢复自动补全旧机锁屏密码
     */
    @JvmStatic
    fun isCodeBookAutoSetLockSupported(): Boolean {
        //FeatureOption
        val supportCodeBookAutoSetLock = FeatureConfig.getFeature(
            0,
            CodeBookFeature.javaClass.simpleName
        )?.value == FeatureConfig.getFeature(
            1,
            CodeBookFeature.javaClass.simpleName
        )?.value
        val supportedAndroidV = VersionUtils.getPairedVersion().getOsVersionInt() >= 23
        val supportRomCodebook =
            MelsaRenFeatureConfig.isSupportCodeBookAutoSetLock(BaseApplication.instance)
        BackupLogger.d(
            TAG,
            "supportCodeBookAutoSetLock $supportCodeBookAutoSetLock, $supportedAndroidV, $supportRomCodebook"
        )
        return supportCodeBookAutoSetLock && supportedAndroidV && supportRomCodebook
    }

    /**
     * 配对插件是否支持密码本免密功能
     */
    @JvmStatic
    fun isCodeBookPasswordFreeSupported(pluginInfo: SimplePluginInfo?): Boolean {
        // A missing plugin or ID, or any unique ID other than 1090, returns false before config is
        // read.
        if (pluginInfo == null || pluginInfo.uniqueID == null || pluginInfo.uniqueID.toInt() != 1090) {
            BackupLogger.d(TAG, "supportCodeBookPasswordFree not code book plugin return false")
            return false
        }
        val codeBookConfig = MelsaRenFeatureConfig.getCodeBookConfig(BaseApplication.instance)
        val supportPasswordFree = codeBookConfig.supportPasswordFreePlugin
        // The minimum is inclusive: plugin version 5 passes a passwordFreeVersion of 5 and fails
        // one of 6.
        val pairedSupportedVersionBool =
            pluginInfo.version >= codeBookConfig.passwordFreeVersion
        BackupLogger.d(
            TAG,
            "supportCodeBookPasswordFree paired plugin version: ${pluginInfo.version}, $supportPasswordFree,  $pairedSupportedVersionBool"
        )
        return supportPasswordFree && pairedSupportedVersionBool
    }
}
