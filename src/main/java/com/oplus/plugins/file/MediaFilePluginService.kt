/*
 * Registers the backup plugin and returns the offered config whose unique ID equals
 * PLUGIN_UNIQUE_ID, or null if none match or the array is null.
 */
package com.oplus.plugins.file

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig
import com.oplus.backup.sdk.v2.component.BRPluginService

class MediaFilePluginService : BRPluginService() {

    companion object {
        const val PLUGIN_UNIQUE_ID = "818020"
    }

    override fun onLoad(plugins: Array<BRPluginConfig>?, type: Int): BRPluginConfig? {
        plugins?.let {
            for (plugin in it) {
                if (PLUGIN_UNIQUE_ID == plugin.getUniqueID()) return plugin
            }
        }
        return null
    }
}
