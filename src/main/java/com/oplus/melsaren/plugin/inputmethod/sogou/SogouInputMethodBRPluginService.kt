/*
 * Picks, from the configs the backup host offers, the first non-null one whose uniqueID equals
 * "950", returning null when config is null or nothing matches.
 */
package com.oplus.melsaren.plugin.inputmethod.sogou

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig
import com.oplus.backup.sdk.v2.component.BRPluginService

class SogouInputMethodBRPluginService : BRPluginService() {
    /**
     * 系统唯一ID，表示该插件可对应处理此ID所指定的用户数据
     */
    private val sogouUniqueId = 950.toString()

    override fun onLoad(config: Array<BRPluginConfig?>?, operation: Int): BRPluginConfig? {
        return config?.firstOrNull { sogouUniqueId == it?.uniqueID }
    }
}
