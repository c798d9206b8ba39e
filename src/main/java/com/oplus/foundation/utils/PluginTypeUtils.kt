/*
 * Decides whether plugins from another device can be restored locally. getPluginCompatResult
 * grades a whole list of target plugin ids against the locally supported ids, and
 * containsAnyItemId tests numeric item ids against that same kind of list.
 * isPluginSupportedAcrossVersion gates a few plugin ids on the two devices' Android SDK levels.
 */
package com.oplus.foundation.utils

import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import kotlin.jvm.JvmStatic

object PluginTypeUtils {
    private const val TAG = "PluginTypeUtils"

    const val RESULT_FULL = 0
    const val RESULT_NONE = 1
    const val RESULT_PARTIAL = 2

    /**
     * 判断目标插件在本地的兼容情况。
     *
     * @param localSupportPlugins 本地支持的插件
     * @param targetPlugins 目标插件
     * @return 全部兼容、部分兼容或全部不兼容。
     */
    @JvmStatic
    fun getPluginCompatResult(
        localSupportPlugins: List<String>?,
        targetPlugins: List<String>?,
    ): Int {
        // A missing list on either side counts as fully incompatible.
        if (localSupportPlugins == null || targetPlugins == null) {
            BackupLogger.info(TAG, "parameters is null, return all invalid")
            return RESULT_NONE
        }
        val validPlugin = mutableListOf<String>()

        // A target is accepted if it is listed locally, or if it is a media type and the local
        // list has "560", or if it is a privacy-apps type whatever the local list holds. Example:
        // targets [a, b] with local [a] gives RESULT_PARTIAL, and an empty target list gives
        // RESULT_NONE.
        targetPlugins.forEach {
            // 媒体需要特殊判断
            if (localSupportPlugins.contains(it) ||
                (ModuleTypeHelper.isMediaType(it) && localSupportPlugins.contains("560")) ||
                ModuleTypeHelper.isPrivacyAppsType(it)
            ) {
                validPlugin.add(it)
            }
        }

        return if (validPlugin.isNotEmpty()) {
            if (validPlugin.size != targetPlugins.size) RESULT_PARTIAL else RESULT_FULL
        } else {
            RESULT_NONE
        }
    }

    @JvmStatic
    fun containsAnyItemId(
        targetItemIds: IntArray,
        localSupportPlugins: List<String>,
    ): Boolean {
        var isContains = false
        // Ids are compared as decimal strings; an empty array returns false.
        for (id in targetItemIds) {
            if (localSupportPlugins.contains(id.toString())) {
                isContains = true
                break
            }
        }

        return isContains
    }

    /**
     * 新机系统版本满足要求且与旧机相差不超过2时才支持跨版本
     */
    @JvmStatic
    fun isPluginSupportedAcrossVersion(
        pluginId: String?,
        oldPhoneVersion: Version,
        newPhoneVersion: Version,
    ): Boolean {
        // Each case needs a minimum SDK on the new device and allows the old device to be at most
        // two levels above it; an old device below the new one always passes the gap test. Example
        // for "352": new 31 and old 34 give a gap of 3, so false.
        return when (pluginId) {
            "352", "870" -> {
                return newPhoneVersion.androidSdk >= Build.VERSION_CODES.R &&
                    (oldPhoneVersion.androidSdk - newPhoneVersion.androidSdk <= 2)
            }

            "900" -> {
                return newPhoneVersion.androidSdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    (oldPhoneVersion.androidSdk - newPhoneVersion.androidSdk <= 2)
            }

            "1090" -> {
                return newPhoneVersion.androidSdk >= Build.VERSION_CODES.TIRAMISU &&
                    (oldPhoneVersion.androidSdk - newPhoneVersion.androidSdk <= 2)
            }

            else -> false
        }
    }
}
