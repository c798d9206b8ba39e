/*
 * Picks this plugin's configuration from those the host offers by matching the fixed unique ID
 * constant; a null or empty array, or no match, yields null.
 */
package com.ixlalor.plugins.sysconfig;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class OPSysConfigBRPluginService extends BRPluginService {
    public static final String TAG = "OPSysConfigBRPluginService";
    public static final String PLUGIN_UNIQUE_ID = "818010";

    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] infos, int version) {
        if (infos != null && infos.length > 0) {
            for (BRPluginConfig info : infos) {
                BackupLogger.debug(TAG, info.getUniqueID());
                // Calling equals on the constant keeps a null ID from throwing. The first match is
                // returned, so a later duplicate is never seen.
                if (PLUGIN_UNIQUE_ID.equals(info.getUniqueID())) {
                    return info;
                }
            }
        }
        return null;
    }
}
