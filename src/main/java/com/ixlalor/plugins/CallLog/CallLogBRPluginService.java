package com.ixlalor.plugins.CallLog;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.backuprestore.common.utils.BackupLogger;

/**
 * The call log plugin of this phone: backs the calls up (CallRecord/callrecord_backup.xml) and
 * restores them through CallLogRestorePlugin.
 */
public class CallLogBRPluginService extends BRPluginService {

    public static final String TAG = "CallLogBRPluginService";

    /**
     * Unique id of the plugin handled by this service
     */
    public static final String PLUGIN_ID = "272";

    /**
     * Picks the entry whose unique id equals "272" out of the offered configs; null when none
     * matches.
     */
    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] plugins, int restoreMode) {
        // A null or empty array, or an array without a match, refuses the run.
        if (plugins != null && plugins.length > 0) {
            for (BRPluginConfig pluginConfig : plugins) {
                // Every offered ID is logged until a match, so the log shows what was seen.
                BackupLogger.info(TAG, pluginConfig.getUniqueID());
                // Comparing from the constant side means a config with a null ID does not throw.
                if (PLUGIN_ID.equals(pluginConfig.getUniqueID())) {
                    return pluginConfig;
                }
            }
        }
        return null;
    }
}
