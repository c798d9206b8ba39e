/*
 * Builds plugin descriptors for legacy agents. It gets freshly updated backup (type 0) or restore
 * (type 1) agents from BackupAgentManager and wraps each one in PluginInfoCompatV1.
 */
package com.coloros.backup.sdk.v2.compat;

import android.content.Context;
import android.util.SparseArray;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupAgentManager;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.foundation.utils.VersionUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class BRPluginSourceCompatV1 {

    private static final String TAG = "BRPluginSourceCompatV1";

    /**
     * Returns null when VersionUtils reports the feature disabled; for a type other than 0 or 1 it
     * returns an empty list.
     */
    public static CopyOnWriteArrayList<PluginInfo> getBRPluginServiceInfos(Context context, int type) {

        BRLog.d(TAG, "getBRPluginServiceInfos");
        SparseArray<BackupAgent> backupAgents = null;
        // The feature check runs before the manager is obtained, so a disabled feature returns
        // null without touching the manager.
        if (VersionUtils.isFeatureDisabled()) {
            return null;
        }
        BackupAgentManager manager = BackupAgentManager.getInstance(context);

        // 0: backup, 1: restore
        if (type == 0) {
            BRLog.d(TAG, "getBRPluginServiceInfos  getBackupAgentsAlwaysUpdate");
            backupAgents = manager.getBackupAgentsAlwaysUpdate();
        } else if (type == 1) {
            BRLog.d(TAG, "getBRPluginServiceInfos  getRestoreAgentsAlwaysUpdate");
            backupAgents = manager.getRestoreAgentsAlwaysUpdate();
        }

        // A null agent array also yields an empty list. Entries follow the SparseArray's ascending
        // key order.
        CopyOnWriteArrayList<PluginInfo> list = new CopyOnWriteArrayList<>();
        if (backupAgents != null) {
            int size = backupAgents.size();
            for (int i = 0; i < size; i++) {
                list.add(new PluginInfoCompatV1(backupAgents.valueAt(i)));
            }
        }
        return list;
    }


}
