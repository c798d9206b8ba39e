/*
 * Picks, from the plugin configurations the host offers, the one whose unique id matches this
 * service's message plugin id, logging each id it sees.
 */
package com.ixlalor.plugins.mms;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class SmsBRPluginService extends BRPluginService {

    public static final String TAG = "SmsBRPluginService";

    /**
     * Unique id of the plugin handled by this service
     */
    public static final String PLUGIN_ID = "2";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] plugins, int restoreMode) {
        // Returns the first match in array order; a null or empty array, or no match, yields null,
        // and restoreMode is not used.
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
