/*
 * Picks, from the plugin configurations the host offers, the one whose unique id matches this
 * service's launcher plugin id, logging each id it sees.
 */
package com.ixlalor.plugins.launcher;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class ThirdLauncherBRPluginService extends BRPluginService {
    public static final String TAG = "ThirdLauncherBRPluginService";

    /**
     * Unique id of the plugin handled by this service
     */
    public static final String PLUGIN_ID = "352";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] plugins, int restoreMode) {
        // Returns the first match in array order; a null or empty array, or no match, yields null.
        // restoreMode is not read.
        if (plugins != null && plugins.length > 0){
            for (BRPluginConfig pluginConfig:plugins){
                BackupLogger.info(TAG,pluginConfig.getUniqueID());
                if (PLUGIN_ID.equals(pluginConfig.getUniqueID())) {
                    return pluginConfig;
                }
            }
        }
        return null;
    }

}
