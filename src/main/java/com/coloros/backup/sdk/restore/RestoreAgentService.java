/*
 * Runs a restore agent in this service's own process. On creation it builds a BackupAgent whose
 * callbacks, including onCancel, call straight back into this service's methods, which subclasses
 * implement. Each client bind gets a new MyBinder that forwards IBackupAgent calls to the service
 * itself. Helper methods give subclasses access to the agent's cancel flag, target directory,
 * progress listener, completed count and params.
 */
package com.coloros.backup.sdk.restore;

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
 * Restore agent that runs its work in this service's own process.
 */
public abstract class RestoreAgentService extends Service implements IBackupAgent, IBackupAgentFactory {
    private static final String TAG = "RestoreAgentService";
    protected Context mContext;
    /**
     * Created in onCreate; before then the helpers below return null or do nothing, except
     * setCancel and isCancel.
     */
    private BackupAgent mBackupAgent;


    @Override
    public IBinder onBind(Intent intent) {
        // Creates a fresh binder on every bind; each one forwards to this service.
        return new MyBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes mBackupAgent available before any client can bind.
        createBackupAgent(this);
    }

    protected void setCancel(boolean isCancel) {
        // Has no null check, so onCreate must have run first.
        mBackupAgent.setCancel(isCancel);
    }

    protected boolean isCancel() {
        return mBackupAgent.isCancel();
    }

    @Override
    public BackupAgent createBackupAgent(Context context) {
        mContext = context;
        // Each override calls back into the enclosing service, so the agent's lifecycle runs the
        // subclass's implementations in this process.
        mBackupAgent = new BackupAgent(context) {
            @Override
            public boolean onInit() {
                return RestoreAgentService.this.onInit();
            }

            @Override
            public int onBackupAndIncProgress() {
                return RestoreAgentService.this.onBackupAndIncProgress();
            }

            @Override
            public int onRestoreAndIncProgress() {
                return RestoreAgentService.this.onRestoreAndIncProgress();
            }

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return RestoreAgentService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                return RestoreAgentService.this.getMaxCount();
            }

            @Override
            public boolean onStart() {
                return RestoreAgentService.this.onStart();
            }

            @Override
            public boolean onEnd() {
                return RestoreAgentService.this.onEnd();
            }

            @Override
            public void onCancel() {
                // Lets cancellation from the agent reach the hook below, which does nothing unless
                // a subclass overrides it.
                RestoreAgentService.this.onCancel();
            }
        };
        return mBackupAgent;
    }

    protected void onCancel() {
    }

    protected TargetDirInfo getTargetDirInfo() {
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
     * Passes a progress count through the agent; the count is logged and dropped when the agent
     * has not been created yet.
     */
    protected void notifyCompletedCount(int completedCount) {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "setCompletedCount, mBackupAgent == null");
            return;
        }
        mBackupAgent.notifyCompletedCount(completedCount);
    }

    protected List<String> getParams_2() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getParams, mBackupAgent == null");
            return null;
        }
        return mBackupAgent.getParams();
    }

    @Override
    public abstract BackupAgentInfo getBackupAgentInfo();

    @Override
    public abstract int getMaxCount();

    @Override
    public int onBackupAndIncProgress() {
        // Returns -1 unless a subclass overrides it.
        return -1;
    }

    @Override
    public abstract boolean onInit();

    @Override
    public abstract int onRestoreAndIncProgress();

    /**
     * Exposes this service through the IRemoteService interface; every call goes to mIBackup,
     * which onBind sets to the service itself.
     */
    protected class MyBinder extends IRemoteService.Stub implements IBackupAgent {
        IBackupAgent mIBackup;

        /**
         * Without an argument, the target is the enclosing service.
         */
        public MyBinder() {
            mIBackup = RestoreAgentService.this;
        }

        public MyBinder(IBackupAgent backupAgent) {
            mIBackup = backupAgent;
        }

        public boolean onInit() {
            return mIBackup.onInit();
        }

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

}
