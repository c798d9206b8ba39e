/*
 * Backup-framework plugin service that, when loaded, returns the first offered plugin
 * configuration whose unique ID equals the string "950". It returns null when the array is null or
 * empty, or when no entry matches.
 */
package com.coloros.melsaren.plugin.inputmethod;

import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.component.BRPluginService;

public class SogouInputMethodBRPluginService extends BRPluginService {

    private static final String UID = String.valueOf(950);

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] configs, int configCode) {
        if (configs != null && configs.length > 0) {
            for (BRPluginConfig config : configs) {
                if (UID.equals(config.getUniqueID())) {
                    return config;
                }
            }
        }
        return null;
    }

}
