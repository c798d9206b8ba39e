/*
 * Picks, from the plugin configs the backup engine hands to onLoad, the one whose uniqueID equals
 * this service's fixed id; it returns null when the array is null, empty or has no match.
 */
package com.oplus.melsaren.plugin.inputmethod.ifly

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig
import com.oplus.backup.sdk.v2.component.BRPluginService

class IFlyInputMethodBRPluginService : BRPluginService() {
    private val uniqueId = 1320.toString()

    override fun onLoad(pluginConfigs: Array<out BRPluginConfig>?, mode: Int): BRPluginConfig? {
        var pluginConfig: BRPluginConfig? = null
        pluginConfigs?.also { configs ->
            for (config in configs) {
                if (uniqueId == config.uniqueID) {
                    pluginConfig = config
                    break
                }
            }
        }
        return pluginConfig
    }
}
