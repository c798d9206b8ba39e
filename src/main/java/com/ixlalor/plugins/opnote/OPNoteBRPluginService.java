/*
 * Lets the backup host pick this plugin's configuration: onLoad scans the configs the host has
 * registered and returns the one whose unique ID equals PLUGIN_UNIQUE_ID.
 */
package com.ixlalor.plugins.opnote;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class OPNoteBRPluginService extends BRPluginService {
    public static final String LOG_TAG = "OPNoteBRPluginService";
    public static final String PLUGIN_UNIQUE_ID = "818005";

    @Override // com.oplus.backup.sdk.component.BRPluginService
    public BRPluginConfig onLoad(BRPluginConfig[] registeredPlugins, int hostVersionCode) {
        if (registeredPlugins != null && registeredPlugins.length > 0) {
            for (BRPluginConfig pluginConfig : registeredPlugins) {
                // Every scanned ID is logged before it is compared, so the log shows which IDs
                // were offered; null is returned when the array is null, empty or has no match.
                BackupLogger.d(LOG_TAG, pluginConfig.getUniqueID());
                if (PLUGIN_UNIQUE_ID.equals(pluginConfig.getUniqueID())) {
                    return pluginConfig;
                }
            }
            return null;
        }
        return null;
    }
}
