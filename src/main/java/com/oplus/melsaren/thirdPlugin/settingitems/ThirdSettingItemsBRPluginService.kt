/*
 * Plugs into the backup SDK as a plugin service and, on load, picks the configuration whose unique
 * id matches this plugin's id.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig
import com.oplus.backup.sdk.v2.component.BRPluginService

// bnrsdk  插件服务，
class ThirdSettingItemsBRPluginService : BRPluginService() {

    companion object {
        // 第三方设置项插件的 UniqueID
        const val PLUGIN_UNIQUE_ID = "1290"
    }

    /**
     * Returns the first matching config, and returns null for a null array or no match, whatever
     * the type.
     */
    override fun onLoad(pluginConfigs: Array<BRPluginConfig>?, type: Int): BRPluginConfig? {
        if (pluginConfigs != null) {
            for (config in pluginConfigs) {
                if (PLUGIN_UNIQUE_ID == config.uniqueID) {
                    return config
                }
            }
        }
        return null
    }

}
