/*
 * Process-wide entry point that caches the backup and restore agent sets built by
 * BackupAgentFactory. Each array is loaded on first request and then returned as the same
 * instance. Every caller therefore shares the agents, with their cancel and progress state, until
 * a reload replaces that array.
 */
package com.coloros.backup.sdk;

import android.content.Context;
import android.util.SparseArray;

import com.coloros.backup.sdk.utils.MyLogger;

public class BackupAgentManager {

    // instance
    private static BackupAgentManager mInstance = null;
    private SparseArray<BackupAgent> mBackupAgentArray = null;
    private SparseArray<BackupAgent> mRestoreAgentArray = null;
    // context
    private Context mContext;

    private BackupAgentManager(Context context) {
        MyLogger.logD(BackupConstants.BACKUP_SDK_TAG, "BackupAgentManager, SDK version is: " + BackupConstants.SDK_VERSION_CODE);
        mContext = context;
    }

    /**
     * Only the first call's context is kept; contexts passed in later calls are ignored.
     */
    public static BackupAgentManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BackupAgentManager(context);
        }
        return mInstance;
    }

    /**
     * Get all backup agents
     *
     * @return SparseArray(module_type, BackupAgent)
     */
    public SparseArray<BackupAgent> getBackupAgents() {
        if (mBackupAgentArray == null) {
            mBackupAgentArray = BackupAgentFactory.loadBackupAgents(mContext);
        }

        return mBackupAgentArray;
    }

    /**
     * Get all restore agents
     *
     * @return SparseArray(module_type, RestoreAgent)
     */
    public SparseArray<BackupAgent> getRestoreAgents() {
        if (mRestoreAgentArray == null) {
            mRestoreAgentArray = BackupAgentFactory.loadRestoreAgents(mContext);
        }

        return mRestoreAgentArray;
    }

    /**
     * Always reloads and replaces the cached backup array, unlike getBackupAgents; the restore
     * variant below does the same for restore agents.
     */
    public SparseArray<BackupAgent> getBackupAgentsAlwaysUpdate() {
        mBackupAgentArray = BackupAgentFactory.loadBackupAgents(mContext);
        return mBackupAgentArray;
    }

    public SparseArray<BackupAgent> getRestoreAgentsAlwaysUpdate() {
        mRestoreAgentArray = BackupAgentFactory.loadRestoreAgents(mContext);
        return mRestoreAgentArray;
    }

    /**
     * Reloads the agents that have already been loaded.
     */
    public void updateAgents() {
        if (null != mBackupAgentArray) {
            mBackupAgentArray = BackupAgentFactory.loadBackupAgents(mContext);
        }
        if (null != mRestoreAgentArray) {
            mRestoreAgentArray = BackupAgentFactory.loadRestoreAgents(mContext);
        }
    }

}
