/*
 * Runs a legacy BackupAgent through the v2 plugin lifecycle. The engine calls the wait* overrides
 * for create, preview or prepare, backup or restore, and end; each calls into the agent and passes
 * a Bundle to the filter chain. waitPluginCreate must come first, since it resets the end state
 * and fetches the transport from the engine config. The backup and restore loops store their final
 * count in mCompletedCount, and waitPluginEnd compares that count with the max count to pick a
 * result. doEnd makes sure the agent's onEnd runs at most once per run.
 */
package com.coloros.backup.sdk.v2.compat;

import android.content.Context;
import android.os.Bundle;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupGroupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.OnProgressListener;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.host.BRPluginProxy;
import com.coloros.backup.sdk.v2.host.PluginInfo;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.backup.sdk.v2.host.process.IBREngine;
import com.coloros.foundation.utils.SignatureConflictUtils;

public class BRPluginProxyCompatV1 extends BRPluginProxy {

    private static final String TAG = "BRPluginProxyCompatV1";
    private BackupAgent mBackupAgent;
    private PluginInfo mPluginInfo;
    private ITransport mITransport;
    /**
     * Holds the last value returned by onBackupOne or onRestoreOne, which may be -1; volatile so
     * waitPluginEnd sees the loop's final write.
     */
    private volatile int mCompletedCount;
    /**
     * Set once doEnd has called onEnd; waitPluginCreate clears it so a new run can end again.
     */
    private boolean mHasRunEnd;
    private final Object mLock = new Object();
    /**
     * One bundle is shared by every progress callback, so each item overwrites the previous
     * values.
     */
    private Bundle mProgressBundle = new Bundle();


    @Override
    public String toString() {
        return "[" + this.mBackupAgent.getBackupAgentInfo().moduleType + ","
                + this.mBackupAgent.getBackupAgentInfo().packageName + "]";
    }


    public BRPluginProxyCompatV1(IBREngine engine, Context context, PluginInfo pluginInfo) {
        super(engine, context, pluginInfo);
        mPluginInfo = pluginInfo;
        // Only PluginInfoCompatV1 carries the BackupAgent that this proxy wraps, so any other info
        // type fails construction.
        if (!(pluginInfo instanceof PluginInfoCompatV1)) {
            throw new RuntimeException("info is not BRPluginServiceInfoCompatV1");
        }

        PluginInfoCompatV1 v1 = (PluginInfoCompatV1) pluginInfo;
        setCompat(v1.getBackupAgent());
    }

    private void setCompat(BackupAgent backupAgent) {
        mBackupAgent = backupAgent;
        // The listener sends the agent's per-item callbacks to the filter chain as progress
        // events.
        mBackupAgent.setProgressListener(new CompatOnProgressListener());
    }

    @Override
    public void cancelPlugin(Bundle extra) {
        BRLog.d(TAG, "cancelPlugin:" + mBackupAgent.getBackupAgentInfo().moduleType);
        // This only raises a flag; the backup and restore loops see it through isCancel at their
        // next check and stop.
        mBackupAgent.setCancel(true);
    }

    @Override
    public void waitPluginCreate(Bundle extra) {
        mHasRunEnd = false;
        mCompletedCount = 0;

        BREngineConfig config = mBREngine.getEngineConfig();
        // The engine must be configured with BREngineConfigCompatV1, or this cast throws
        // ClassCastException.
        mITransport = ((BREngineConfigCompatV1) config).getTransport();

        if (mBackupAgent instanceof BackupGroupAgent) {
            ((BackupGroupAgent) mBackupAgent).setTransport(mITransport);
        }

        // 0: backup, otherwise restore
        if (config.getBRType() == 0) {
            mITransport.prepareBackup(mBackupAgent);
        } else {
            mITransport.prepareRestore(mBackupAgent);
        }

        // The transport chooses the agent's folder; LocalTransport, for example, bases it on
        // module type and child or group status.
        TargetDirInfo info = mITransport.getTargetDirInfo(mBackupAgent);
        mBackupAgent.setTargetDirInfo(info);
        mPluginInfo.setBackupFolder(SignatureConflictUtils.getBackupFolder(mBackupAgent.getBackupAgentInfo().moduleType));
        // Null for any BR type other than 0 or 1, as getRootPath shows.
        mPluginInfo.setRootPath(getRootPath(config));
        getFilterChain().onPluginCreate(mPluginInfo, extra, mContext);
    }

    /**
     * BR type 0 selects the backup root, 1 selects the restore root, and any other value gives
     * null.
     */
    private String getRootPath(BREngineConfig config) {
        int type = config.getBRType();
        if (type == 0) {
            return config.getBackupRootPath();
        } else if (type == 1) {
            return config.getRestoreRootPath();
        }
        return null;
    }

    @Override
    public void waitPluginPreview(Bundle extra) {
        // A negative max count is reported as 0, and the size estimate is then computed for 0
        // items.
        mBackupAgent.onInit();
        int max = mBackupAgent.getMaxCount();
        if (max < 0) {
            max = 0;
        }
        Bundle bundle = new Bundle();
        ProgressHelper.putMaxCount(bundle, max);
        long size = DataSizeUtils.estimateSize(mBackupAgent.getBackupAgentInfo().moduleType, max);
        ProgressHelper.putPreviewDataSize(bundle, size);
        BRLog.dMask(TAG, "waitPluginPrepare: Bundle: " + bundle);
        getFilterChain().onPluginPreview(mPluginInfo, bundle, mContext);
    }

    @Override
    public void waitPluginPrepare(Bundle extra) {
        // Works like preview but without the size estimate; onInit runs here as well, so an agent
        // taken through both steps is initialized twice.
        mBackupAgent.onInit();
        int max = mBackupAgent.getMaxCount();
        if (max < 0) {
            max = 0;
        }
        Bundle bundle = new Bundle();
        ProgressHelper.putMaxCount(bundle, max);
        BRLog.dMask(TAG, "waitPluginPrepare: Bundle: " + bundle);
        getFilterChain().onPluginPrepare(mPluginInfo, bundle, mContext);
    }

    @Override
    public void waitPluginBackup(Bundle extra) {
        // onStart and the chain's start event fire before the max count is checked, even when no
        // item will be processed.
        mBackupAgent.onStart();
        getFilterChain().onPluginStart(mPluginInfo, extra, mContext);
        int maxCount = mBackupAgent.getMaxCount();
        if (maxCount > 0) {
            // -2 is below any real count and differs from the -1 stop value, so the loop always
            // runs at least once when maxCount > 0.
            int completedCount = -2;  // MARK for onBackupOne return
            int loopTime = 0;
            // The loop exits on reaching maxCount, on cancel, on -1, or after 2*maxCount+1 calls.
            // For example, maxCount 3 allows at most 7 calls if the count never reaches 3.
            while (completedCount < maxCount
                    && mBackupAgent.isCancel() != true
                    && completedCount != -1
                    && loopTime <= 2 * maxCount) { //防止onBackupOne不加前移计数时需要防死循环

                completedCount = mBackupAgent.onBackupOne();
                BRLog.v(TAG, "waitPluginBackup->backupAgent:"
                        + mBackupAgent.getBackupAgentInfo().moduleType
                        + " onBackupOne, loopTime" + loopTime);
                loopTime++;
            }

            mCompletedCount = completedCount;
        } else {
            BRLog.v(TAG, "BackupThread->backupAgent, backupAgent.getMaxCount() < 0");
        }
    }

    @Override
    public void waitPluginRestore(Bundle extra) {
        mBackupAgent.onStart();
        getFilterChain().onPluginStart(mPluginInfo, extra, mContext);
        int maxCount = mBackupAgent.getMaxCount();
        if (maxCount > 0) {
            int completedCount = -2; // MARK for onRestoreOne return
            int loopTime = 0;
            // Same exit rules as the backup loop.
            while (completedCount < maxCount
                    && mBackupAgent.isCancel() != true
                    && completedCount != -1
                    && loopTime <= 2 * maxCount) { // 防死循环

                completedCount = mBackupAgent.onRestoreOne();
                BRLog.v(TAG, "BackupThread->backupAgent:"
                        + mBackupAgent.getBackupAgentInfo().moduleType
                        + " onRestoreOne, loopTime" + loopTime);
                loopTime++;
            }

            mCompletedCount = completedCount;
            // On cancel, onEnd runs at once; the later doEnd in waitPluginEnd then does nothing.
            if (mBackupAgent.isCancel()) {
                doEnd();
            }
        } else {
            BRLog.v(TAG, "BackupThread->backupAgent, backupAgent.getMaxCount() < 0");
        }
    }

    @Override
    public void pausePlugin(Bundle extra) {

    }

    @Override
    public void continuePlugin(Bundle extra) {

    }

    @Override
    public void waitPluginEnd(Bundle extra) {
        BRLog.d(TAG, "waitPluginEnd:" + mBackupAgent.getBackupAgentInfo().moduleType);
        Bundle bundle = new Bundle();
        int max = mBackupAgent.getMaxCount();
        int completedCount = mCompletedCount;
        if (max < 0) {
            max = 0;
        }

        ProgressHelper.putCompletedCount(bundle, completedCount);
        ProgressHelper.putMaxCount(bundle, max);
        // Result 1 means the count matched max, otherwise 2. For example, 5 of 5 gives 1, while 3
        // of 5 or -1 gives 2; with max clamped to 0 and the count left at 0, the result is 1.
        ProgressHelper.putBRResult(bundle, completedCount == max ? 1 : 2);
        // The agent's onEnd runs before the chain's end event is sent.
        doEnd();
        getFilterChain().onPluginEnd(mPluginInfo, bundle, mContext);
    }

    private void doEnd() {
        // 加锁，并保证只调一次onEnd()
        synchronized (mLock) {
            if (mHasRunEnd == false) {
                mHasRunEnd = true;
                mBackupAgent.onEnd();
            }
        }
    }


    /**
     * Only onOneFinished forwards anything, to the filter chain; the other callbacks are ignored.
     */
    class CompatOnProgressListener implements OnProgressListener {

        @Override
        public void onOneFinished(BackupAgent backupAgent, int finishedCount) {
            ProgressHelper.putCompletedCount(mProgressBundle, finishedCount);
            // Unlike the lifecycle steps, this max count is not clamped, so a negative value from
            // the agent passes through.
            ProgressHelper.putMaxCount(mProgressBundle, mBackupAgent.getMaxCount());
            if (getFilterChain() != null) {
                getFilterChain().onProgress(mPluginInfo, mProgressBundle, mContext);
            }
        }

        @Override
        public void onStart(BackupAgent backupAgent) {
        }

        @Override
        public void onEnd(BackupAgent backupAgent, boolean result) {
        }

        @Override
        public void onSpecialChange(BackupAgent backupAgent, Object data) {
        }

        @Override
        public void onErr(Exception ex) {
        }

        @Override
        public void onAppError(String id) {
        }

    }

}
