/*
 * Concrete BackupAgentIPCService whose own callbacks return fixed defaults. Calls arriving through
 * its binder get false or 0, and restore gets the inherited -1.
 */
package com.coloros.backup.sdk.backup;

import com.coloros.backup.sdk.BackupAgentInfo;

/**
 * BackupAgentIPCService的代理实现，各本地方法只返回默认值
 */
public class BackupAgentIPCServiceProxy extends BackupAgentIPCService {
    private static final String TAG = "BackupAgentIPCServiceProxy";
    private BackupAgentInfo mBackupAgentInfo;

    public BackupAgentIPCServiceProxy() {
        // One BackupAgentInfo is made per instance and returned on every call, so the bind target
        // read in onInit comes from it.
        mBackupAgentInfo = new BackupAgentInfo();
    }

    @Override
    public BackupAgentInfo getBackupAgentInfo() {
        return mBackupAgentInfo;
    }

    @Override
    public boolean onInit() {
        return false;
    }

    @Override
    public int onBackupAndIncProgress() {
        return 0;
    }

    @Override
    public int getMaxCount() {
        return 0;
    }

    @Override
    public boolean onStart() {
        return false;
    }

    @Override
    public boolean onEnd() {
        return false;
    }
}
