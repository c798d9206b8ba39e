/*
 * onLoad searches the host-supplied plugin configs for the first one whose uniqueID equals
 * pluginUniqueId. It returns null when the array is null, empty or has no match, and it ignores
 * the int argument.
 */
package com.oplus.melsaren.plugin.inputmethod.inputmethodsettings

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig
import com.oplus.backup.sdk.v2.component.BRPluginService

class InputMethodSettingsPluginService : BRPluginService() {
    @JvmField
    val pluginUniqueId = "1330"
    override fun onLoad(pluginsConfig: Array<BRPluginConfig>?, i: Int): BRPluginConfig? {
        if (pluginsConfig != null) {
            if (pluginsConfig.isNotEmpty()) {
                for (config in pluginsConfig) {
                    if (pluginUniqueId == config.uniqueID) {
                        return config
                    }
                }
            }
        }
        return null
    }
}
