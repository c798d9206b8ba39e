/*
 * Offers a backup/restore plugin service whose onLoad returns the first offered config with unique
 * ID UNIQUE_PLUGIN_ID. It returns null when there is none or the array is null or empty.
 */
package com.oplus.foundation.app;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;

/**
 * Application BR Plugin Service
 *
 */
public class ApplicationBRPluginService extends BRPluginService {
    /**
     * The ID is compared as a string, so the configs must carry "16" in text form.
     */
    public static final String UNIQUE_PLUGIN_ID = String.valueOf(16);

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] plugins, int version) {
        if (plugins != null && plugins.length > 0) {
            for (BRPluginConfig plugin : plugins) {
                if (UNIQUE_PLUGIN_ID.equals(plugin.getUniqueID())) {
                    return plugin;
                }
            }
        }
        return null;
    }
}
