/*
 * Picks, from the plugin configurations offered by the host, the one whose unique ID is "1" and
 * returns it. It returns null when the array is null or empty or has no such entry, and it logs
 * every ID it checks on the way.
 */
package com.oplus.melsaren.thirdPlugin;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

/**
 * desc   : plugin service
 */
public class ThirdContactBRPluginService extends BRPluginService {

    public static final String TAG = "ThirdContactBRPluginService";

    public static final String CONTACT_PLUGIN_ID = "1";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] pluginConfigs, int builtinBRPluginVersion) {
        if (pluginConfigs != null && pluginConfigs.length > 0) {
            for (BRPluginConfig pluginConfig : pluginConfigs) {
                BackupLogger.verbose(TAG, pluginConfig.getUniqueID());
                // Calling equals on the constant means a null unique ID simply does not match.
                if (CONTACT_PLUGIN_ID.equals(pluginConfig.getUniqueID())) {
                    return pluginConfig;
                }
            }
        }
        return null;
    }
}
