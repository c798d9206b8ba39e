/*
 * Feature with an empty default value that also splits comma-separated crypto plugin names.
 */
package com.oplus.melsaren.feature

import android.text.TextUtils

object CryptoFeature : Feature("") {

    const val TAG: String = "CryptoFeature"

    /**
     * 获取加密插件名集合
     */
    fun getCryptoPlugins(pluginString: String): List<String> {
        val plugins: MutableList<String> = ArrayList() // 默认为空数组，没有加密插件
        // Empty input gives an empty list; "a,b" gives [a, b].
        return if (!TextUtils.isEmpty(pluginString)) pluginString.split(",") else plugins
    }
}
