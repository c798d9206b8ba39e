/*
 * Presents a legacy BackupAgent as a v2 PluginInfo. Class name, package name and parent status
 * come from the agent, and the module type serves as the unique ID.
 */
package com.coloros.backup.sdk.v2.compat;

import com.coloros.backup.sdk.BackupAgent;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backup.sdk.v2.host.PluginInfo;

public class PluginInfoCompatV1 extends PluginInfo {

    private static final String TAG = "BRPluginServiceInfoCV1";

    private BackupAgent mBackupAgent;
    private String mUniqueID;

    public PluginInfoCompatV1(BackupAgent backupAgent) {
        mBackupAgent = backupAgent;
        BRLog.d(TAG,"backupAgent type = " + mBackupAgent.getBackupAgentInfo().moduleType);
        // The ID is the decimal module type, so agents with the same module type share an ID, a
        // hash code and equality.
        mUniqueID = String.valueOf(mBackupAgent.getBackupAgentInfo().moduleType);
        setOfficialOSSupport(true);
    }

    public BackupAgent getBackupAgent() {
        return mBackupAgent;
    }

    @Override
    public String getClassName() {
        return mBackupAgent.getBackupAgentInfo().className;
    }

    @Override
    public boolean isParent() {
        return mBackupAgent.getGroupType() == 0;
    }

    @Override
    public String getPackageName() {
        return mBackupAgent.getBackupAgentInfo().packageName;
    }

    @Override
    public String getUniqueID() {
        return mUniqueID;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on hashCode alone, which comes from the module-type ID.
        return o != null
                && (o instanceof PluginInfoCompatV1)
                && (hashCode() == o.hashCode());
    }

    @Override
    public int hashCode() {
        if (mUniqueID != null) {
            return mUniqueID.hashCode();
        }
        // The constructor always sets mUniqueID via String.valueOf, so instances built there never
        // reach this fallback.
        return -1;
    }

    @Override
    public String toString() {
        return "BRPluginServiceInfoCompatV1_" + mBackupAgent.getBackupAgentInfo().moduleType;
    }

}
