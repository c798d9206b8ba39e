/*
 * Plugin entry point that on load returns the first offered configuration whose unique ID equals
 * the string "16", or null when the array is null, empty or has no match; the operation argument
 * is not used.
 */
package com.coloros.foundation.app;

import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.component.BRPluginService;

public class ApplicationBRPluginService extends BRPluginService {
    private static final String UID = String.valueOf(16);

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] inputConfigs, int operation) {
        if (inputConfigs == null ||  inputConfigs.length <= 0) {
            return null;
        }

        for (BRPluginConfig inputConfig : inputConfigs) {
            if (UID.equals(inputConfig.getUniqueID())) {
                return inputConfig;
            }
        }
        return null;
    }
}
