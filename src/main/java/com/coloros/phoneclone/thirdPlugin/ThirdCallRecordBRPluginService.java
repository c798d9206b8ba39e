/*
 * Chooses, when the host loads plugins, the config whose unique ID equals "272". It logs each ID
 * it examines and returns null when the list is null or empty or when no entry matches.
 */
package com.coloros.phoneclone.thirdPlugin;

import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.component.BRPluginService;
import com.coloros.foundation.util.Logger2;

public class ThirdCallRecordBRPluginService extends BRPluginService {
    private static final String TAG = "ThirdCallRecordBRPluginService";
    private static final String UID = "272";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] configs, int hostVersionCode) {
        if (configs == null || configs.length <= 0) {
            return null;
        }
        for (BRPluginConfig config : configs) {
            Logger2.debug(TAG, config.getUniqueID());
            if (UID.equals(config.getUniqueID())) {
                return config;
            }
        }
        return null;
    }
}
