/*
 * Presents a service's set of child agents to the engine as one BackupGroupAgent.
 * createBackupAgent builds an anonymous group agent that routes its lifecycle calls back to this
 * service, and it must run before any other method. onInit takes the child agents and transport
 * from that group agent and prepares each child. getMaxCount sums the children once and caches the
 * total until onEnd. A single onRestoreAndIncProgress call restores every child completely and
 * reports progress through dealWithCount.
 */
package com.coloros.backup.sdk.restore;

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

public abstract class RestoreGroupAgentService extends RestoreAgentService {

	private static final String TAG = "RestoreGroupAgentService";
	/**
	 * Created by createBackupAgent. The delegating getters log and return null while it is null,
	 * but setCancel and isCancel use it directly.
	 */
	private BackupGroupAgent mBackupAgent; 
    protected Context mContext;
    /**
     * Cached sum of the child agents' max counts.
     */
    private int mNum;
    /**
     * Once true, getMaxCount returns the cached mNum without asking the children again. onEnd sets
     * it back to false.
     */
    private boolean mIsInGetMaxCount = false;
    /**
     * Child agents, read from the group agent in onInit and null before that.
     */
    private SparseArray<BackupAgent> agents;
    private ITransport mITransport;

    @Override
    protected void setCancel(boolean bCanceled) {
        mBackupAgent.setCancel(bCanceled);
    }

    @Override
    protected boolean isCancel() {
        return mBackupAgent.isCancel();
    }

    @Override
    public BackupAgent createBackupAgent(Context context) {
        mContext = context;
        // Each override forwards to this service, so subclasses implement the lifecycle here, not
        // on the agent.
        mBackupAgent = new BackupGroupAgent(mContext){
            
            @Override
            public boolean onInit() {
                return RestoreGroupAgentService.this.onInit();
            }
            
            @Override
            public int onBackupAndIncProgress() {
                return RestoreGroupAgentService.this.onBackupAndIncProgress();
            }
            
            @Override
            public int onRestoreAndIncProgress() {
                return RestoreGroupAgentService.this.onRestoreAndIncProgress();
            }
            
            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return RestoreGroupAgentService.this.getBackupAgentInfo();
            }
            
            @Override
            public int getMaxCount() {
                return RestoreGroupAgentService.this.getMaxCount();
            }
            
            @Override
            public boolean onStart() {
                return RestoreGroupAgentService.this.onStart();
            }
            
            @Override
            public boolean onEnd() {
                return RestoreGroupAgentService.this.onEnd();
            }

            @Override
            public void onCancel() {
                RestoreGroupAgentService.this.onCancel();
            }
        };
        return mBackupAgent;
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
    public boolean onInit() {
        MyLogger.logD(TAG, "Group--->onInit--->in");
        // Children get the transport's preparation and target folder before their own onInit. When
        // the group agent has no children, nothing is prepared.
        agents = mBackupAgent.getChildAgents();
        mITransport = mBackupAgent.getITransport();
        if (agents != null) {
            MyLogger.logD(TAG, "agents.size() = " + agents.size());
            for (int i = 0; i < agents.size(); i++) {
                int key = agents.keyAt(i);
                BackupAgent agent = agents.get(key);
                mITransport.prepareBackup(agent);
                agent.setTargetDirInfo(mITransport.getTargetDirInfo(agent));
                agent.onInit();
            }
        }

        return true;
    }

    @Override
    public int getMaxCount() {
        int count = 0;
        if (!mIsInGetMaxCount && agents != null) {
            for (int i = 0; i < agents.size(); i++) {
                int key = agents.keyAt(i);
                BackupAgent agent = agents.get(key);
                count += agent.getMaxCount();
            }
            mNum = count;
        }
        mIsInGetMaxCount = true;
        return mNum;
    }

    @Override
    public int onBackupAndIncProgress() {
        return -1;
    }
    
    @Override
    public int onRestoreAndIncProgress() {
        // Restores all children in one call. Each child with a non-zero max is driven until it
        // returns its max or -1, or until it is cancelled. After every item, the running total
        // plus the child's latest result goes through dealWithCount to notifyCompletedCount. For
        // children of max 2 and 3 returning 1, 2 and then 1, 2, 3, dealWithCount sees 1, 2, 3, 4,
        // 5 and the call returns 5.
        int count = 0;
        if (agents != null) {
            for (int i = 0; i < agents.size(); i++) {
                int key = agents.keyAt(i);
                BackupAgent agent = agents.get(key);
                if (agent.getMaxCount() != 0) {
                    int result = -2;
                    while (result < agent.getMaxCount() && !agent.isCancel() && result != -1) {
                        result = agent.onRestoreAndIncProgress();
                        notifyCompletedCount(dealWithCount(count + result));
                    }
                    count += result;
                }
            }
        }
        MyLogger.logD(TAG, "onRestoreAndIncProgress()--->count = " + count);
        return count;
    }

    /**
     * By default every notification reports 0 unless a subclass overrides this.
     */
    protected int dealWithCount(int currentRestoredCount) {
        return 0;
    }

    @Override
    public boolean onEnd() {
        // Clearing the flag makes the next getMaxCount recount the children.
        mIsInGetMaxCount = false;
        MyLogger.logD(TAG, "Group--->onEnd--->in");
        
        if (agents != null) {
            for (int i = 0; i < agents.size(); i++) {
                int key = agents.keyAt(i);
                BackupAgent agent = agents.get(key);
                agent.onEnd();
            }
        }
        
        return true;
    }

    @Override
    public boolean onStart() {
        MyLogger.logD(TAG, "Group--->onStart--->in");
        // Expects onInit to have set agents first.
        for (int i = 0; i < agents.size(); i++) {
            int key = agents.keyAt(i);
            BackupAgent agent = agents.get(key);
            agent.onStart();
        }
        return true;
    }
    
    public void setChildAgents(int key, BackupAgent agent) {
        // Adds to or replaces an entry in the array shared with the group agent, so onInit must
        // have run.
        agents.put(key, agent);
    }

    public SparseArray<BackupAgent> getChildAgents() {
        return agents;
    }
}
