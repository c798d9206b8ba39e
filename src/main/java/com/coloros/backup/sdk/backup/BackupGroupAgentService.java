/*
 * Turns a service subclass into a BackupGroupAgent that runs a set of child agents as one module.
 * createBackupAgent builds the group agent, whose lifecycle callbacks call back into this service.
 * onInit then reads the children and transport from that agent, prepares each child's target
 * directory through the transport and initialises the child. getMaxCount totals the children,
 * onBackupAndIncProgress backs them up one after another, and onStart and onEnd pass the call to
 * every child. Restore returns -1.
 */
package com.coloros.backup.sdk.backup;

import android.content.Context;
import android.util.SparseArray;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.BackupGroupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.OnProgressListener;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.utils.MyLogger;

import java.util.List;

/**
 * The Class BackupGroupAgentService. This is a base class for backup
 * application. The application can write their own class based on this to do
 * the backup.
 */
public abstract class BackupGroupAgentService extends BackupAgentService {
    /**
     * Created by createBackupAgent. The accessors with null checks return null or do nothing until
     * it exists.
     */
    private BackupGroupAgent mBackupAgent;

    private ITransport mITransport;

    protected Context mContext;

    public BackupGroupAgentService() {
    }

    @Override
    protected TargetDirInfo getTargetDirInfo() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getTargetDirInfo, mBackupAgent == null");
            return null;
        }
        return mBackupAgent.getTargetDirInfo();
    }

    @Override
    protected void setCancel(boolean value) {
        mBackupAgent.setCancel(value);
    }

    @Override
    protected boolean isCancel() {
        return mBackupAgent.isCancel();
    }

    @Override
    protected OnProgressListener getOnProgressListener() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getOnProgressListener, mBackupAgent == null");
            return null;
        }
        return mBackupAgent.getProgressListener();
    }

    @Override
    protected void notifyCompletedCount(int count) {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "setCompletedCount, mBackupAgent == null");
            return;
        }
        mBackupAgent.notifyCompletedCount(count);
    }

    @Override
    protected List<String> getParams_2() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getParams, mBackupAgent == null");
            return null;
        }
        return mBackupAgent.getParams();
    }

    @Override
    public BackupAgent createBackupAgent(Context context) {
        mContext = context;
        // Each override calls back into this service, so this service's methods and any subclass
        // overrides define how the group behaves.
        mBackupAgent = new BackupGroupAgent(context) {

            @Override
            public boolean onInit() {
                return BackupGroupAgentService.this.onInit();
            }

            @Override
            public int onBackupAndIncProgress() {
                return BackupGroupAgentService.this.onBackupAndIncProgress();
            }

            @Override
            public int onRestoreAndIncProgress() {
                return BackupGroupAgentService.this.onRestoreAndIncProgress();
            }

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return BackupGroupAgentService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                return BackupGroupAgentService.this.getMaxCount();
            }

            @Override
            public boolean onStart() {
                return BackupGroupAgentService.this.onStart();
            }

            @Override
            public boolean onEnd() {
                return BackupGroupAgentService.this.onEnd();
            }

            @Override
            public void onCancel() {
                BackupGroupAgentService.this.onCancel();
            }
        };

        return mBackupAgent;
    }

    private static final String TAG = "BackupGroupAgentService";

    /**
     * Children of the group. They are null until onInit runs, so getMaxCount, onStart, onEnd,
     * onBackupAndIncProgress and setChildAgents all require onInit first.
     */
    private SparseArray<BackupAgent> agents;

    // Maps the running group count to the value reported as progress.
    protected int dealWithCount(int onBackupAndIncProgress) {
        return 0;
    }

    @Override
    public boolean onInit() {
        MyLogger.logD(TAG, "Group--->onInit--->in");
        agents = mBackupAgent.getChildAgents();
        mITransport = mBackupAgent.getITransport();
        MyLogger.logD(TAG, "agents.size() = " + agents.size());
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);

            BackupAgent bAgent = agents.get(key);
            // Each child is prepared and given its target directory before its own onInit, in the
            // same order BackupEngine uses for top-level agents.
            mITransport.prepareBackup(bAgent);
            TargetDirInfo targetInfo = mITransport.getTargetDirInfo(bAgent);
            bAgent.setTargetDirInfo(targetInfo);
            bAgent.onInit();
        }
        return true;
    }

    @Override
    public int getMaxCount() {
        int max = 0;
        // Example: children with max counts 3 and 5 give a group total of 8.
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            BackupAgent agent = agents.get(key);
            max += agent.getMaxCount();
        }
        return max;
    }

    @Override
    public int onBackupAndIncProgress() {
        int count = 0;
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            // -2 is below any real count, so the loop is entered. A child stops at its max count,
            // on cancel, or once it returns -1. A return of -1000 aborts the whole group at once
            // with that value.
            int countForLastAgent = -2;
            BackupAgent bAgent = agents.get(key);
            if (bAgent.getMaxCount() != 0) {
                while (countForLastAgent < bAgent.getMaxCount()
                        && !bAgent.isCancel()) {
                    if (countForLastAgent == -1) {
                        break;
                    }
                    countForLastAgent = bAgent.onBackupAndIncProgress();
                    if (countForLastAgent == -1000) {
                        return -1000;
                    }
                    // Progress is the total from the children before this one plus this child's
                    // latest count. For example, a first child that finished at 3 and a second now
                    // at 2 give 5, which goes through dealWithCount.
                    int proResult = count + countForLastAgent;
                    notifyCompletedCount(dealWithCount(proResult));
                 }
                // Adds this child's last returned value, which is its max count when it ran to the
                // end.
                count += countForLastAgent;
            }
        }
        MyLogger.logD(TAG, "onBackupAndIncProgress()--->count= " + count);
        return count;
    }

    @Override
    public int onRestoreAndIncProgress() {
        return -1;
    }

    @Override
    public boolean onEnd() {
        MyLogger.logD(TAG, "Group--->onEnd--->in");
        MyLogger.logD(TAG, "Group--->onEnd");
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            BackupAgent bAgent = agents.get(key);
            bAgent.onEnd();
        }
        return true;
    }

    @Override
    public boolean onStart() {
        MyLogger.logD(TAG, "Group--->onStart--->in");
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            BackupAgent bAgent = agents.get(key);
            bAgent.onStart();
        }
        return true;
    }

    /**
     * put replaces any child already stored under the same key.
     */
    public void setChildAgents(int key, BackupAgent backupAgent) {
        agents.put(key, backupAgent);

    }
    public SparseArray<BackupAgent> getChildAgents() {
        return agents;
    }
}
