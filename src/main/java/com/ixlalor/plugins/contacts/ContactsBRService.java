/*
 * Plugin service that picks, from the configs the host offers, the one whose unique ID equals
 * PLUGIN_UNIQUE_ID.
 */
package com.ixlalor.plugins.contacts;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class ContactsBRService extends BRPluginService {
    public static final String LOG_TAG = "ContactsBRService";
    public static final String PLUGIN_UNIQUE_ID = "1";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] configs, int usedStorageState) {
        if (configs != null && configs.length > 0) {
            for (BRPluginConfig config : configs) {
                BackupLogger.d(LOG_TAG, config.getUniqueID());
                if (PLUGIN_UNIQUE_ID.equals(config.getUniqueID())) {
                    return config;
                }
            }
        }
        return null;
    }
}
