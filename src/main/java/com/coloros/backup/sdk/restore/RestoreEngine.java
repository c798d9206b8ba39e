/*
 * Restores a chosen set of modules on a background thread. It takes each selected BackupAgent
 * through counting, init, item-by-item restore and end, while an ITransport prepares each module
 * and commits it after a successful end. Callers pick modules with setRestoreModelList, which
 * first clears earlier agents and parameters, then add per-module file lists with
 * setRestoreItemParam. They then either call startRestore or run the Runnable returned by
 * getRestoreRunnable. Pause, continue and cancel are flags set from caller threads that the worker
 * checks between steps, and the outcome reaches the done listener as Success, Fail or Cancel.
 */
package com.coloros.backup.sdk.restore;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupGroupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.OnProgressListener;
import com.coloros.backup.sdk.simple.SimpleTransport;
import com.coloros.backup.sdk.utils.GalratoServiceHelper;
import com.coloros.backup.sdk.utils.ModuleType;
import com.coloros.backup.sdk.utils.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RestoreEngine provides restore operation, it provide restore models all in one.
 */
public class RestoreEngine {
    private static final String TAG = "BackupTAG/RestoreEngine";
    private static final String TIME_TAG = "Time Cost";
    /**
     * Module type ids chosen for restore. It must be set before startRestore or
     * getRestoreRunnable, both of which read its size.
     */
    ArrayList<Integer> mModuleList;
    /**
     * Per-module file path lists keyed by module type. Each list is handed to the matching agent's
     * setParams when the agent is added, and reset empties the map.
     */
    SparseArray<ArrayList<String>> mParasMap = new SparseArray<ArrayList<String>>();

    private OnRestoreDoneListener mRestoreDoneListener;
    private OnRestoreStartListener mRestoreStartListener;
    /**
     * Agents for this run, in the order of the module list. As a copy-on-write list, it lets
     * cancel() on a caller thread and the worker iterate over snapshots without failing on
     * concurrent change.
     */
    private List<BackupAgent> mBackupAgentList;
    private OnProgressListener mOnProgressListener;

    /**
     * Set true when a run is started or prepared, and cleared after the last agent, before the
     * done listener is called.
     */
    private boolean mIsRunning = false;

    /**
     * Every available agent keyed by module type. setupBackupAgent picks this run's agents from
     * it.
     */
    private SparseArray<BackupAgent> mAllBackupAgentArray;

    /**
     * Monitor the worker waits on while mIsPause is true; continueRestore notifies it.
     */
    private Object mLock = new Object();

    private Context mContext;

    public enum RestoreResultType {
        Success,
        Fail,
        Error,
        Cancel
    }

    public interface OnRestoreDoneListener {
        void onFinishRestore(RestoreResultType result);
    }

    public interface OnRestoreStartListener {
        void onStartRestore(HashMap<Integer, Integer> map);
    }

    /**
     * Checked by the worker before each agent's preparation, before each restored item, and before
     * the result is delivered.
     */
    private boolean mIsPause = false;
    /**
     * Set only by cancel(), and only when at least one agent is queued. It turns the final result
     * into Cancel and skips the half-second gap after each agent.
     */
    private boolean mIsCancel = false;

    private ITransport mITransport;

    /**
     * Folder handed to the transport's onInitRestore. It stays null unless the path check in
     * startRestore or getRestoreRunnable passes.
     */
    private String mRestoreFolder;

    private Runnable mRestoreRunnable;

    /**
     * init restore
     * <p>
     * Requires the Context, the sparse array of backup agents and the progress listener.
     * After init successfully, the RestoreEngine is ready to start.
     *
     * @param context               :Context
     * @param backupAgentArray      :SparseArray<BackupAgent>
     * @param onProgressListener    :OnProgressListener
     */
    public RestoreEngine(Context context, SparseArray<BackupAgent> backupAgentArray, OnProgressListener onProgressListener) {
        mContext = context;
        mOnProgressListener = onProgressListener;
        mBackupAgentList = new CopyOnWriteArrayList<BackupAgent>();
        mAllBackupAgentArray = backupAgentArray;
    }

    /**
     * setRestoreModelList
     *
     * @param BackupList :ArrayList<Integer>
     */
    public void setRestoreModelList(ArrayList<Integer> BackupList) {
        // Resets before storing the list, so parameters set with setRestoreItemParam before this
        // call are discarded; set them afterwards.
        reset();
        mModuleList = BackupList;
    }

    /**
     * @param moduleType :Integer
     * @param filePathList :ArrayList<String>
     */
    public void setRestoreItemParam(int moduleType, ArrayList<String> filePathList) {
        mParasMap.put(moduleType, filePathList);
    }

    /**
     * Call this method to Restore all the initialized module.
     *
     * @param backupFilePath :restore backup file path.
     */
    public void startRestore(String backupFilePath) {
        //get mITransport from back up SDK, if not set, use Simple Transport as default
        if (mITransport == null) {
            // Fallback transport. Its own backup path replaces the caller's argument.
            setITransport(new SimpleTransport(mContext));
            MyLogger.logD(TAG, "mITransport is null!!!, so use SimpleTransport in SDK. " +
                    "Only for test!" + mITransport.getTranportName());
            backupFilePath = mITransport.getBackupPath();
        }

        {
            MyLogger.logD(TAG, "startBackup(), Transport name is: " + mITransport.getTranportName());
            // Cleared so a folder from an earlier run is not reused. When the check below fails,
            // no agents are added and the worker runs only whatever the agent list already holds.
            mRestoreFolder = null;
            // a folder containing ".backup" is left unset
            if (backupFilePath != null && mModuleList.size() > 0
                    && !backupFilePath.contains(".backup")) {
                mRestoreFolder = backupFilePath;
                setupBackupAgent(mModuleList);
            }
        }

        mIsRunning = true;
        // Each call starts a new thread; the engine keeps no reference to it.
        new Thread(new RestoreRunnable()).start();
    }

    /**
     * @return boolean
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Call this method to pause restore. After pause, the restore will not be
     * finished, just stopped, waiting for things to go on.
     */
    public void pause() {
        // Takes effect at the worker's next check. An agent call already in progress is not
        // interrupted.
        mIsPause = true;
    }

    /**
     * Call this method to continue restore. After pause, you can call this
     * method to continue restore operation.
     */
    public void continueRestore() {
        // The worker re-checks mIsPause inside the same lock before each wait, so clearing it
        // under the lock before notify keeps the wakeup from being missed.
        if (mIsPause) {
            synchronized (mLock) {
                mIsPause = false;
                mLock.notify();
            }
        }
    }

    /**
     * Call this method to cancel restore. After cancel, the restore task will
     * be finished at once and cannot continue work.
     */
    public void cancel() {
        // Only agents already queued are flagged. With an empty list mIsCancel stays false, and
        // the call just releases a pause.
        if (mBackupAgentList != null && mBackupAgentList.size() > 0) {
            for (BackupAgent backupAgent : mBackupAgentList) {
                backupAgent.setCancel(true);
            }
            mIsCancel = true;
        }
        // A paused worker must be woken so it can see the cancel flags and finish.
        continueRestore(); // if the task is paused, just notify it.
    }

    /**
     * Set end listener
     *
     * @param onRestoreDoneListener :OnRestoreDoneListener
     */
    public void setOnRestoreEndListner(OnRestoreDoneListener onRestoreDoneListener) {
        mRestoreDoneListener = onRestoreDoneListener;
    }

    /**
     * set restore start listener
     *
     * @param onRestoreStartListner OnRestoreStartListener
     */

    public void setOnRestoreStartListner(OnRestoreStartListener onRestoreStartListner) {
        mRestoreStartListener = onRestoreStartListner;
    }

    /**
     * add backup agent
     *
     * @param agent :BackupAgent
     */
    private void addBackupAgent(BackupAgent agent) {
        // Null agents are ignored, and parameters are set only when a list was registered for that
        // module type. Cancel is cleared because agents come from the shared array and may carry a
        // flag from an earlier run.
        if (agent != null) {
            int moduleType = agent.getBackupAgentInfo().moduleType;
            ArrayList<String> filePathList = mParasMap.get(moduleType);
            if (filePathList != null) {
                agent.setParams(filePathList);
            }
            agent.setProgressListener(mOnProgressListener);
            agent.setCancel(false);
            mBackupAgentList.add(agent);
        }
    }

    private void reset() {
        if (mBackupAgentList != null) {
            mBackupAgentList.clear();
        }
        if (mParasMap != null) {
            mParasMap.clear();
        }
        mIsPause = false;
        mIsCancel = false;
    }

    /**
     * Keeps the order of restoreList and skips module types with no agent in the array. It always
     * returns true.
     */
    private boolean setupBackupAgent(ArrayList<Integer> restoreList) {
        MyLogger.logD(TAG, "setupBackupAgent begin...");
        for (int modelName : restoreList) {
            BackupAgent backupAgent = mAllBackupAgentArray.get(modelName, null);
            if (backupAgent != null) {
                addBackupAgent(backupAgent);
            }
        }
        MyLogger.logD(TAG, "setupBackupAgent finish");
        return true;
    }

    private void executeRestoreOperation() {
        long initTimeStart = System.currentTimeMillis();

        // A partial wake lock keeps the CPU running during the restore. Because it is not
        // reference counted, the single release at the end frees it.
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "RestoreEngine");
        wl.setReferenceCounted(false);
        wl.acquire();
        MyLogger.logD(TAG, "RestoreThread begin...");

        RestoreResultType result = RestoreResultType.Success;

        try {
            // Fixed one-second delay before init; an interrupt is only logged.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            MyLogger.logD(TAG, "RestoreThread begin InterruptedException");
        }

        mITransport.onInitRestore(mRestoreFolder);
        HashMap<Integer, Integer> backupModuleMap = new HashMap<Integer, Integer>();
        // First pass. Group agents receive the transport, and every agent is prepared and given
        // its target folder. For modules that need counting, onInit runs with the progress
        // listener detached, so counting reports no progress, and the count is stored under the
        // module type. A failure marks the run Fail, yet the agent still takes part in the second
        // pass.
        for (BackupAgent backupAgent : mBackupAgentList) {
            if (backupAgent instanceof BackupGroupAgent) {
                ((BackupGroupAgent)backupAgent).setTransport(mITransport);
            }
            // Pausing here holds the run before the next agent is prepared.
            if (mIsPause) {
                synchronized (mLock) {
                    try {
                        MyLogger.logD(TAG, "RestoreThread wait...");
                        while (mIsPause) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        MyLogger.logD(TAG,
                                "RestoreThread wait InterruptedException");
                    }
                }
            }

            try {
                mITransport.prepareRestore(backupAgent);
                backupAgent.setTargetDirInfo(mITransport.getTargetDirInfo(backupAgent));
                // count the items up front without reporting progress
                if (ModuleType.needToCount(backupAgent.getBackupAgentInfo().moduleType)) {

                    backupAgent.setProgressListener(null);
                    backupAgent.onInit();
                    int maxCount = backupAgent.getMaxCount();
                    backupAgent.setProgressListener(mOnProgressListener);

                    backupModuleMap.put(backupAgent.getBackupAgentInfo().moduleType,
                            maxCount);
                }
            } catch (Exception e) {
                MyLogger.logD(TAG, "RestoreThread init, failed:" + e);
                result = RestoreResultType.Fail;
            }
        }

        long initTimeFinish = System.currentTimeMillis();
        MyLogger.logD(TAG + "--" + TIME_TAG, "RestoreThread begin... and init " +
                "cost time : " + (initTimeFinish - initTimeStart) + " ms");

        // The map holds counts only for modules that need counting; other modules are absent.
        if (mRestoreStartListener != null) {
            mRestoreStartListener.onStartRestore(backupModuleMap);
        } else {
            MyLogger.logE(TAG, "mRestoreStartListner == null, error!, do you set " +
                    "this null? Something like cancel backup.");
        }

        // Second pass: restore each agent in turn, with a per-agent timing log.
        for (BackupAgent backupAgent : mBackupAgentList) {
            long agentTimeStart = System.currentTimeMillis();
            MyLogger.logD(TAG, "RestoreThread agent:"
                    + backupAgent.getBackupAgentInfo().moduleType + " start...");
            try {
                // Cancelled agents skip init and restore but still reach end() below.
                if (!backupAgent.isCancel()) {
                    backupAgent.onInit();
                    backupAgent.start();
                    MyLogger.logD(TAG, "RestoreThread agent:"
                            + backupAgent.getBackupAgentInfo().moduleType + " init finish");

                    // The -2 start value lets the loop run at least once. It then repeats while
                    // the returned value is below the max count, the agent is not cancelled and
                    // the value is not -1. For example, with a max count of 3 and returns of 1, 2,
                    // 3, it stops after the third call, while a return of -1 stops it at once.
                    int resultOne = -2;
                    if (backupAgent.getMaxCount() != 0) {
                        while (resultOne < backupAgent.getMaxCount() && !backupAgent.isCancel() && resultOne != -1) {

                            if (mIsPause) {
                                synchronized (mLock) {
                                    try {
                                        MyLogger.logD(TAG, "RestoreThread wait...");
                                        while (mIsPause) {
                                            mLock.wait();
                                        }
                                    } catch (InterruptedException e) {
                                        MyLogger.logD(TAG, "RestoreThread wait... "
                                                + "InterruptedException");
                                    }
                                }
                            }

                            resultOne = backupAgent.onRestoreOne();
                            MyLogger.logD(TAG, "RestoreThread resultOne:" + resultOne);
                            MyLogger.logD(TAG, "RestoreThread agent:"
                                    + backupAgent.getBackupAgentInfo().moduleType + "agent one entiry");
                        }
                    } else {
                        MyLogger.logD(TAG, "RestoreThread->backupAgent, "
                                + "backupAgent.getMaxCount() == 0");
                    }

                }
                // Half-second gap after each agent unless the run was cancelled.
                if (!mIsCancel) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        MyLogger.logD(TAG, "RestoreThread sleep InterruptedException");
                    }
                }

                // A successful end keeps a Fail from an earlier agent or from init.
                if (backupAgent.end()) {
                    if (result != RestoreResultType.Fail) {
                        result = RestoreResultType.Success;
                    }
                    mITransport.performRestore(backupAgent);
                }

            } catch (Exception e) {
                try {
                    backupAgent.end();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    MyLogger.logW(TAG, "RestoreThread end error, failed:" + e1);
                } finally {
                    e.printStackTrace();
                    MyLogger.logW(TAG, "RestoreThread error, failed:" + e);
                    mOnProgressListener.onErr(e);
                    result = RestoreResultType.Fail;
                }
            }

            long agentTimeFinish = System.currentTimeMillis();
            MyLogger.logD(TAG + "--" + TIME_TAG, "RestoreThread agent:"
                    + backupAgent.getBackupAgentInfo().moduleType + " agent finish "
                    + "and cost time : " + (agentTimeFinish - agentTimeStart) + " ms");
        }
        MyLogger.logD(TAG, "RestoreThread run finish");

        mIsRunning = false;
        // Cancel overrides any Fail or Success recorded above.
        if (mIsCancel) {
            result = RestoreResultType.Cancel;
        }
        mITransport.onEndRestore();
        if (mRestoreDoneListener != null) {
            // If paused now, the result is held back until continueRestore or cancel releases the
            // pause.
            if (mIsPause) {
                synchronized (mLock) {
                    try {
                        MyLogger.logD("B&R",
                                "backupEngineBackupThread wait before end...");
                        while (mIsPause) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        MyLogger.logD("BackupThread wait before end... "
                                + "InterruptedException");
                    }
                }
            }
            mRestoreDoneListener.onFinishRestore(result);
        }
        // Released only after the done listener has returned.
        wl.release();
    }

    public ITransport getITransport() {
        return mITransport;
    }

    public void setITransport(ITransport mITransport) {
        this.mITransport = mITransport;
    }

    /**
     * Performs the same transport, folder and agent setup as startRestore and marks the engine
     * running, but leaves running the task to the caller. It returns a new RestoreRunnable while
     * mRestoreRunnable is null, and otherwise null.
     */
    public Runnable getRestoreRunnable(String backupFilePath) {
        //get mITransport from back up SDK, if not set, use Simple Transport as default
        if (mITransport == null) {
            setITransport(new SimpleTransport(mContext));
            MyLogger.logD(TAG, "mITransport is null!!!, so use SimpleTransport in SDK. " +
                    "Only for test!" + mITransport.getTranportName());
            backupFilePath = mITransport.getBackupPath();
        }

        {
            MyLogger.logD(TAG, "startBackup(), Transport name is: " + mITransport.getTranportName());
            mRestoreFolder = null;
            // a folder containing ".backup" is left unset
            if (backupFilePath != null && mModuleList.size() > 0
                    && !backupFilePath.contains(".backup")) {
                mRestoreFolder = backupFilePath;
                setupBackupAgent(mModuleList);
            }
        }

        mIsRunning = true;
        if (mRestoreRunnable == null) {
            return new RestoreRunnable();
        }
        return null;
    }

    /**
     * Restore thread class.
     */
    public class RestoreRunnable implements Runnable {

        @Override
        public void run() {
            // A failure of the helper calls is only logged, so it never stops the restore.
            try {
                GalratoServiceHelper.galratoServiceInit();
                GalratoServiceHelper.galratoSetAction(12, 21000);
            } catch (Exception e) {
                Log.e(TAG, "GalratoServiceHelper.GalratoSetAction failed");
            }

            try {
                executeRestoreOperation();
            } finally {
                try {
                    GalratoServiceHelper.galratoSetAction(12, 0);
                } catch (Exception e) {
                    Log.e(TAG, "GalratoServiceHelper.GalratoSetAction failed");
                }
            }
        }

    }

}
