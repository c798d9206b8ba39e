/*
 * Hosts a backup and restore implementation in this process. Subclasses implement the IBackupAgent
 * methods, and both the binder from onBind and the BackupAgent built in onCreate forward to them.
 * The BackupAgent holds the target directory, parameters, progress listener and cancel state,
 * which the protected helpers expose to subclasses. Until onCreate has run, those helpers log an
 * error and return null or do nothing.
 */
package com.coloros.backup.sdk.backup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.IBackupAgent;
import com.coloros.backup.sdk.IBackupAgentFactory;
import com.coloros.backup.sdk.IRemoteService;
import com.coloros.backup.sdk.OnProgressListener;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.utils.MyLogger;

import java.util.List;

/**
 * 执行备份恢复的类，由子类实现具体的备份恢复逻辑
 */
public abstract class BackupAgentService extends Service implements IBackupAgent, IBackupAgentFactory {
    private static final String TAG = "BackupAgentService";
    private BackupAgent mBackupAgent;
    protected Context mContext;

    /**
     * Binder for clients: each call is answered by mIBackup, which onBind sets to this service.
     */
    protected class MyBinder extends IRemoteService.Stub implements IBackupAgent {
        IBackupAgent mIBackup;

        public MyBinder() {
            mIBackup = BackupAgentService.this;
        }

        public MyBinder(IBackupAgent iBackupAgent) {
            mIBackup = iBackupAgent;
        }

        @Override
        public boolean onInit() {
            return mIBackup.onInit();
        }

        @Override
        public int onBackupAndIncProgress() {
            return mIBackup.onBackupAndIncProgress();
        }

        @Override
        public int onRestoreAndIncProgress() {
            return mIBackup.onRestoreAndIncProgress();
        }

        @Override
        public BackupAgentInfo getBackupAgentInfo() {
            return mIBackup.getBackupAgentInfo();
        }

        @Override
        public int getMaxCount() {
            return mIBackup.getMaxCount();
        }

        @Override
        public boolean onStart() {
            return mIBackup.onStart();
        }

        @Override
        public boolean onEnd() {
            return mIBackup.onEnd();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is built on every onBind, unlike the cached one in BackupAgentIPCService.
        return new MyBinder(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        createBackupAgent(this);
    }

    protected void setCancel(boolean isCancel) {
    }

    protected boolean isCancel() {
        // Needs onCreate to have run, because mBackupAgent is not checked for null here.
        return mBackupAgent.isCancel();
    }

    protected void onCancel() {
    }

    @Override
    public int onRestoreAndIncProgress() {
        // Restore returns -1 unless a subclass overrides it.
        return -1;
    }

    @Override
    public BackupAgent createBackupAgent(Context context) {
        mContext = context;
        // Each agent callback calls the service method of the same name, so the agent and the
        // binder both reach the one subclass implementation.
        mBackupAgent = new BackupAgent(context) {

            @Override
            public boolean onInit() {
                return BackupAgentService.this.onInit();
            }

            @Override
            public int onBackupAndIncProgress() {
                return BackupAgentService.this.onBackupAndIncProgress();
            }

            @Override
            public int onRestoreAndIncProgress() {
                return BackupAgentService.this.onRestoreAndIncProgress();
            }

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return BackupAgentService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                return BackupAgentService.this.getMaxCount();
            }

            @Override
            public boolean onStart() {
                return BackupAgentService.this.onStart();
            }

            @Override
            public boolean onEnd() {
                return BackupAgentService.this.onEnd();
            }

            @Override
            public void onCancel() {
                BackupAgentService.this.onCancel();
            }

            @Override
            public void setCancel(boolean isCancel) {
                // super.setCancel first updates the agent's own cancel state, which isCancel
                // reads, and then the subclass hook runs.
                super.setCancel(isCancel);
                BackupAgentService.this.setCancel(isCancel);
            }

        };
        return mBackupAgent;
    }

    protected TargetDirInfo getTargetDirInfo() {
        // mBackupAgent is assigned in onCreate, so null here means the helper was called too
        // early.
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getTargetDirInfo, mBackupAgent == null");
            return null;
        }

        return mBackupAgent.getTargetDirInfo();
    }

    protected OnProgressListener getOnProgressListener() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getOnProgressListener, mBackupAgent == null");
            return null;
        }
        return mBackupAgent.getProgressListener();
    }

    /**
     * Subclasses report completed items through this method. Before onCreate the count is logged
     * as an error and dropped.
     */
    protected void notifyCompletedCount(int count) {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "setCompletedCount, mBackupAgent == null");
            return;
        }

        mBackupAgent.notifyCompletedCount(count);
    }

    protected List<String> getParams_2() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getParams, mBackupAgent == null");
            return null;
        }

        return mBackupAgent.getParams();
    }
}
