/*
 * Picks, from the configs passed to onLoad, the one whose unique ID equals PLUGIN_ID, logging each
 * ID checked; null configs, an empty array or no match yield null.
 */
package com.oplus.melsaren.thirdPlugin;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class ThirdCallRecordBRPluginService extends BRPluginService {
    public static final String TAG = "ThirdCallRecordBRPluginService";

    public static final String PLUGIN_ID = "272";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] configs, int apiVersion) {
        if (configs != null && configs.length > 0) {
            for (BRPluginConfig config : configs) {
                BackupLogger.verbose(TAG, config.getUniqueID());
                // Calling equals on the constant means a config with a null ID simply fails to
                // match.
                if (PLUGIN_ID.equals(config.getUniqueID())) {
                    return config;
                }
            }
        }
        return null;
    }
}
