/*
 * Picks, from the configs the host passes at load, the one this service handles, matched by its
 * unique ID.
 */
package com.ixlalor.plugins.mms;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class MmsBRPluginService extends BRPluginService {

    public static final String TAG = "MmsBRPluginService";

    public static final String MMS_PLUGIN_ID = "4";



    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] brPluginConfigs, int index) {
        BRPluginConfig brPluginPackage = null;
        // A null or empty array, or one with no matching ID, yields null.
        if (brPluginConfigs != null && brPluginConfigs.length > 0) {
            for (BRPluginConfig brPluginConfig : brPluginConfigs) {
                // Each ID is logged up to and including the match, so the log shows which configs
                // were checked.
                BackupLogger.info(TAG, brPluginConfig.getUniqueID());

                if (MMS_PLUGIN_ID.equals(brPluginConfig.getUniqueID())) {
                    brPluginPackage = brPluginConfig;
                    break;
                }
            }
        }
        return brPluginPackage;
    }
}
