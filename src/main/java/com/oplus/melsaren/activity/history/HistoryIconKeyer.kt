/*
 * Builds Coil cache keys for HistoryIconData from the prefix, the pluginId and the package name
 * resolved by IconBindingHelper. Entries whose names resolve alike share one cached icon.
 */
package com.oplus.melsaren.activity.history

import coil.key.Keyer
import coil.request.Options
import com.oplus.melsaren.utils.IconBindingHelper

/**
 * Coil缓存Key生成器
 */
class HistoryIconKeyer : Keyer<HistoryIconData> {
    override fun key(data: HistoryIconData, options: Options): String {
        val packageName = IconBindingHelper.resolvePackageName(data.pluginId, data.packageName)
        // A null pluginId or resolved package is printed as "null", so pluginId "8" with nothing
        // resolved gives "history_icon_8_null".
        return "${KEY_PREFIX}_${data.pluginId}_$packageName"
    }

    companion object {
        const val KEY_PREFIX = "history_icon"
    }
}
