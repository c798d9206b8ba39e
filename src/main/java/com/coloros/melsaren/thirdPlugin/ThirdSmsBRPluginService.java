/*
 * Picks the plugin configuration this service loads: the first config whose unique id equals UID
 * is returned, each id checked is logged, and null comes back when none match or the array is null
 * or empty.
 */
package com.coloros.melsaren.thirdPlugin;

import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.component.BRPluginService;
import com.coloros.foundation.util.Logger2;

/**
 * Plugin service that picks the plugin config with unique id "2".
 */

public class ThirdSmsBRPluginService extends BRPluginService {
    private static final String TAG = "ThirdSmsBRPluginService";

    /**
     * Compared with UID.equals, so a config with a null unique id is skipped without throwing.
     */
    private static final String UID = "2";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] configs, int vesion) {
        String uid;
        if (configs != null && configs.length > 0) {
            for (BRPluginConfig config : configs) {
                uid = config.getUniqueID();
                Logger2.debug(TAG, uid);
                if (UID.equals(uid)) {
                    return config;
                }
            }
        }
        return null;
    }
}
