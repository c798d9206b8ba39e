/*
 * Lets the backup framework choose this plugin: onLoad returns the config whose unique ID is
 * "1290" and ignores pluginType.
 */
package com.coloros.melsaren.thirdPlugin.settingitems

import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig
import com.coloros.backup.sdk.v2.component.BRPluginService

class ThirdSettingItemsBRPluginService : BRPluginService() {
    companion object {
        private const val UID = "1290"
    }

    override fun onLoad(plugins: Array<BRPluginConfig>?, pluginType: Int): BRPluginConfig? {
        // A null array, or one with no matching ID, yields null.
        plugins ?: return null

        for (plugin in plugins) {
            if (UID == plugin.getUniqueID()) {
                return plugin
            }
        }
        return null
    }
}
