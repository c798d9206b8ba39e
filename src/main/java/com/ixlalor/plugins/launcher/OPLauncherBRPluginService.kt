/*
 * Chooses, from the plugin configs offered on load, the one whose unique ID matches the launcher
 * plugin, and logs each ID it checks; the type argument is not used.
 */
package com.ixlalor.plugins.launcher

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig
import com.oplus.backup.sdk.v2.component.BRPluginService
import com.oplus.backuprestore.common.utils.BackupLogger

class OPLauncherBRPluginService : BRPluginService() {

    override fun onLoad(plugins: Array<BRPluginConfig>?, type: Int): BRPluginConfig? {
        // Returns the first match and ignores any later duplicates; a null or empty array, or no
        // match, gives null.
        plugins?.forEach {
            BackupLogger.d(TAG, it.uniqueID)
            if (PLUGIN_UNIQUE_ID == it.uniqueID) {
                return it
            }
        }
        return null
    }

    companion object {
        const val TAG = "OPLauncherBRPluginService"

        /**
         * Unique ID of the launcher plugin to load.
         */
        const val PLUGIN_UNIQUE_ID = "818006"
    }
}
