/*
 * Runs a backup over a chosen set of modules on background threads. A caller builds the engine
 * with the full agent registry, chooses module types with setBackupModelList, may attach
 * per-module params, and then calls startBackup. startBackup resolves each type to an agent and
 * launches BackupThread. That thread holds a wake lock, initialises every agent through the
 * transport, reports per-module maximum counts to the start listener, and splits the agents
 * between two BackupProgressThreads. Those threads drive each agent item by item and honour pause
 * and cancel through mLock, while the coordinating thread waits on mBackupProgressLock for both,
 * then finishes the transport and reports the merged result.
 */
package com.coloros.backup.sdk.backup;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupGroupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.OnProgressListener;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.simple.SimpleTransport;
import com.coloros.backup.sdk.utils.FileUtils;
import com.coloros.backup.sdk.utils.GalratoServiceHelper;
import com.coloros.backup.sdk.utils.MyLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackupEngine {
    public static final String TAG = "BackupRestore BackupEngine";

    private static final String TIME_TAG = "Time Cost";

    /**
     * Number of BackupProgressThreads that executeBackupOperation starts. It waits until
     * mCompletedTask reaches this value, so the two must stay in step.
     */
    private static final int COMPLETED_TASK_COUNT = 2;

    /**
     * Outcome passed to OnBackupDoneListener. Through updateResult, any value other than Success
     * sticks for the rest of the run.
     */
    public enum BackupResultType {
        Success, Fail, Error, Cancel;
    }

    private Context mContext;

    /**
     * Module types chosen for the next run. setupBackupAgent iterates over this list, so it must
     * be set before startBackup.
     */
    private ArrayList<Integer> mModuleList;

    /**
     * Agents taking part in the current run. Being copy-on-write, cancel() can iterate it from the
     * caller's thread while worker threads iterate it too, without a
     * ConcurrentModificationException.
     */
    private List<BackupAgent> mBackupAgentList;

    private BackupResultType mResult;

    /**
     * Once true, a later Success can no longer overwrite mResult.
     */
    private boolean mHasFailed = false;

    private OnProgressListener mOnProgressListener;

    private OnBackupDoneListener mBackupDoneListener;

    private OnBackupStartListener mBackupStartListener;

    private boolean mIsRunning = false;

    private boolean mIsPause = false;

    private boolean mIsCancel = false;

    /**
     * Monitor for pausing. Progress threads wait on it while mIsPause is set, and continueBackup
     * wakes them all.
     */
    private final Object mLock = new Object();

    /**
     * Monitor on which executeBackupOperation waits until both progress threads have counted
     * themselves done.
     */
    private final Object mBackupProgressLock = new Object();

    /**
     * Registry of every known agent, keyed by module type. setupBackupAgent looks up the chosen
     * types here.
     */
    private SparseArray<BackupAgent> mAllBackupAgentArray;

    private ITransport mITransport;

    // <Integer moduleType, ArrayList<String> parasArray>
    private SparseArray<ArrayList<String>> mParasMap = new SparseArray<ArrayList<String>>();

    /**
     * Number of progress threads that have finished. executeBackupOperation resets it to 0 at the
     * start of each run.
     */
    private volatile int mCompletedTask = 0;

    public interface OnBackupDoneListener {
        public void onFinishBackup(BackupResultType result);
    }

    public interface OnBackupStartListener {
        public void onStartBackup(HashMap<Integer, Integer> moduleMaxcountMap, String backupPath);
    }

    /**
     * The registry is shared, not copied. The listener is handed to each agent only when
     * addBackupAgent selects it.
     */
    public BackupEngine(Context context, SparseArray<BackupAgent> backupAgentArr,
            OnProgressListener listener) {
        mContext = context;

        mOnProgressListener = listener;

        mBackupAgentList = new CopyOnWriteArrayList<BackupAgent>();

        mAllBackupAgentArray = backupAgentArr;
    }

    public void setBackupModelList(ArrayList<Integer> list) {
        // reset also clears mParasMap, so setBackupItemParam must be called after this method or
        // its params are lost.
        reset();
        mModuleList = list;
    }

    public void setBackupItemParam(int module, ArrayList<String> list) {
        // Params are kept per module type and applied in addBackupAgent during startBackup. A
        // second call for the same module replaces the earlier list.
        mParasMap.put(module, list);
    }

    /**
     * Falls back to the SDK's SimpleTransport when none was set. Returns false and starts no
     * thread if any chosen type is missing from the registry, but the agents that were found stay
     * in mBackupAgentList.
     */
    public boolean startBackup() {
        if (mITransport == null) {
            // 若设置为null。则使用SDK内的Tranport.
            mITransport = new SimpleTransport(mContext);
            MyLogger.logD(TAG, "mITransport is null!!!, so use SimpleTransport in SDK. Only for test!" + mITransport.getTranportName());
        }

        MyLogger.logD(TAG,
                "startBackup(), Transport name is: " + mITransport.getTranportName());

        boolean success = setupBackupAgent(mModuleList);
        if (success) {
            // Set before the thread starts. It is cleared only by whichever progress thread
            // finishes last.
            mIsRunning = true;

            BackupThread bt = new BackupThread();
            bt.start();
        }

        return success;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void pause() {
        // The flag is set without a lock. Progress threads check it before each agent pass, before
        // each item and before they finish.
        mIsPause = true;
    }

    public void continueBackup() {
        // The flag is cleared and notifyAll is called while holding mLock, so a thread cannot miss
        // the wake-up between checking mIsPause and calling wait.
        if (mIsPause) {
            synchronized (mLock) {
                mIsPause = false;
                mLock.notifyAll();
            }
        }
    }

    /**
     * Marks every agent as cancelled; mIsCancel is set only when at least one agent is registered.
     */
    public void cancel() {
        if (mBackupAgentList != null && mBackupAgentList.size() > 0) {
            Iterator<BackupAgent> iter = mBackupAgentList.iterator();
            while (iter.hasNext()) {
                BackupAgent agent = iter.next();
                agent.setCancel(true);
            }
            mIsCancel = true;
        }
        // Without this wake-up, a paused backup would stay blocked in wait and never reach its
        // cancel checks.
        continueBackup();
    }

    public void setOnBackupDoneListner(OnBackupDoneListener listener) {
        mBackupDoneListener = listener;
    }

    public void setOnBackupStartListner(OnBackupStartListener listener) {
        mBackupStartListener = listener;
    }

    private void addBackupAgent(BackupAgent agent) {
        if (agent != null) {
            // Params are found by the agent's own reported module type, not by the key it was
            // registered under.
            int type = agent.getBackupAgentInfo().moduleType;
            ArrayList<String> params = mParasMap.get(type);
            if (params != null) {
                agent.setParams(params);
            }

            agent.setProgressListener(mOnProgressListener);
            mBackupAgentList.add(agent);
        }
    }

    /**
     * mResult, mHasFailed and mCompletedTask are not touched here; executeBackupOperation resets
     * them when a run begins.
     */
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
     * Synchronized because both progress threads report results. Example: the sequence Success,
     * Fail, Success leaves mResult at Fail.
     */
    private synchronized void updateResult(BackupResultType result) {
        if (result != BackupResultType.Success) {
            mHasFailed = true;
            mResult = result;
        } else if (!mHasFailed) {
            mResult = result;
        }
    }

    private boolean setupBackupAgent(ArrayList<Integer> moduleList) {
        MyLogger.logD(TAG, "setupBackupAgent begin...");
        boolean success = true;

        for (int module : moduleList) {
            // Returns null for a type that was never registered, which makes the whole setup
            // report failure.
            BackupAgent bAgent = mAllBackupAgentArray.get(module, null);
            if (bAgent != null) {
                addBackupAgent(bAgent);
            } else {
                MyLogger.logW(TAG, "Warning! setupBackupAgent: this type:"
                        + module + " is not exist.");
                success = false;
            }
        }

        MyLogger.logD(TAG, "setupBackupAgent finish");
        return success;
    }

    private void executeBackupOperation() {

        long initStart = System.currentTimeMillis();
        // wake lock
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BackupEngine");
        // The lock is not reference counted, so the single release at the end frees it however
        // many times it was acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        HashMap<Integer, Integer> moduleMaxcountMap = new HashMap<Integer, Integer>();
        // Starts as Fail, so a run in which no agent ends successfully (for example one with no
        // agents) reports Fail.
        mResult = BackupResultType.Fail;
        mHasFailed = false;
        mCompletedTask = 0;

        mITransport.onInitBackup();
        // Group agents receive the transport before onInit, because BackupGroupAgentService.onInit
        // reads it from the agent.
        for (BackupAgent bAgent : mBackupAgentList) {
            if (bAgent instanceof BackupGroupAgent) {
                ((BackupGroupAgent) bAgent).setTransport(mITransport);
            }
            try {
                mITransport.prepareBackup(bAgent);

                TargetDirInfo targetInfo = mITransport.getTargetDirInfo(bAgent);
                bAgent.setTargetDirInfo(targetInfo);
                // The listener is detached around onInit and getMaxCount, so any progress reported
                // during initialisation is not delivered, then it is reattached.
                bAgent.setProgressListener(null);
                bAgent.onInit();
                int maxCount = bAgent.getMaxCount();
                bAgent.setProgressListener(mOnProgressListener);
                moduleMaxcountMap.put(bAgent.getBackupAgentInfo().moduleType, maxCount);
            } catch (Exception e) {
                MyLogger.logE(TAG, "BackupThread init, failed:" + e);
                updateResult(BackupResultType.Fail);
            }
        }

        if (mBackupStartListener != null) {
            mBackupStartListener.onStartBackup(moduleMaxcountMap, mITransport.getBackupPath());
        } else {
            MyLogger.logE(TAG,
                    "mBackupStartListner == null, error!, do you set this null? Something like cancel backup.");
        }

        // A marker file is created under the backup path and deleted before the done callback is
        // made.
        File tempFile = createTmpFile(mITransport.getBackupPath());

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long costTime = System.currentTimeMillis() - initStart;
        MyLogger.logD(TAG + "--" + TIME_TAG, "BackupThread begin... and init cost time : " + costTime + " ms");

        // Module 560 runs in its own thread, all other modules share a second one.
        List<BackupAgent> personalSettingAgentList = new ArrayList<BackupAgent>();
        List<BackupAgent> otherAgentList = new ArrayList<BackupAgent>();
        for (BackupAgent bAgent : mBackupAgentList) {
            if (bAgent.getBackupAgentInfo().moduleType == 560) {
                personalSettingAgentList.add(bAgent);
            } else {
                otherAgentList.add(bAgent);
            }
        }

        // Both threads are started even if one list is empty. An empty list finishes at once and
        // still increments mCompletedTask, which the wait below relies on.
        BackupProgressThread pst = new BackupProgressThread(personalSettingAgentList);
        pst.start();

        BackupProgressThread pst2 = new BackupProgressThread(otherAgentList);
        pst2.start();

        synchronized (mBackupProgressLock) {
            try {
                MyLogger.logV(TAG, "BackupThread mBackupProgressLock wait before progress end...");
                // Looping on the counter covers spurious wake-ups, and also the case where both
                // threads finished before this wait began.
                while (mCompletedTask < COMPLETED_TASK_COUNT) {
                    mBackupProgressLock.wait();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        // On cancel, every agent gets onCancel and the whole backup path is deleted, which also
        // removes the marker file.
        if (mIsCancel) {
            mResult = BackupResultType.Cancel;
            for (BackupAgent bAgent : mBackupAgentList) {
                bAgent.onCancel();
            }

            File file = new File(mITransport.getBackupPath());
            FileUtils.deleteFileOrFolder(file);
        }

        mITransport.onEndBackup();

        if (mBackupDoneListener != null) {
            deleteTmpFile(tempFile);
            mBackupDoneListener.onFinishBackup(mResult);
        } else {
            deleteTmpFile(tempFile);
        }

        // wake unlock
        wakeLock.release();
    }

    private File createTmpFile(String tmpPath) {
        File dir = new File(tmpPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File filePath = new File(dir, "tempFile.tmp");
        MyLogger.logD(TAG, "filePath = " + filePath.getPath());
        if (!filePath.exists()) {
            try {
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }

    private void deleteTmpFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Wraps the backup in two GalratoServiceHelper calls. A failure in either is only logged, and
     * the finally block makes the second call even if executeBackupOperation throws.
     */
    private class BackupThread extends Thread {
        public void run() {
            try {
                GalratoServiceHelper.galratoServiceInit();
                GalratoServiceHelper.galratoSetAction(12, 21000);
            } catch (Exception e) {
                Log.e(TAG, "GalratoServiceHelper.GalratoSetAction failed");
            }
            try {
                executeBackupOperation();
            } finally {
                try {
                    GalratoServiceHelper.galratoSetAction(12, 0);
                } catch (Exception e) {
                    Log.e(TAG, "GalratoServiceHelper.GalratoSetAction failed");
                }
            }
        }
    }

    /**
     * Processes its agents one after another on its own thread. IPC agents, and groups with IPC
     * children, may be rerun until they report completion.
     */
    private class BackupProgressThread extends Thread {
        /**
         * Total number of passes allowed per agent, counting the first one.
         */
        private static final int MAX_RETRY_TIME = 3;

        private List<BackupAgent> mList;

        public BackupProgressThread(List<BackupAgent> list) {
            mList = list;
        }

        public void run() {
            for (BackupAgent bAgent : mList) {
                int loopTime = 0;
                // Agents that are not IPC start as completed, so the loop runs only once for them
                // unless a group check below finds an unfinished child.
                boolean isCompleted = true;
                boolean isIpc = false;
                if (bAgent instanceof BackupAgentIPC) {
                    isCompleted = false;
                    isIpc = true;
                }

                do {
                    // 如果遇到pause，进入等待状态
                    if (mIsPause) {
                        synchronized (mLock) {
                            try {
                                MyLogger.logD(TAG, "BackupThread wait...");
                                while (mIsPause) {
                                    mLock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    long begin = System.currentTimeMillis();
                    try {
                        MyLogger.logD(TAG,
                                "BackupThread->backupAgent:"
                                        + bAgent.getBackupAgentInfo().moduleType + " start...");
                        if (!bAgent.isCancel()) {
                            // On a retry, the agent's target folder is deleted and recreated, and
                            // the agent is re-initialised before backing up again.
                            if (loopTime > 0) {
                                File file = new File(bAgent.getTargetDirInfo().folder);
                                FileUtils.deleteFileOrFolder(file);
                                FileUtils.mkdirs(file);
                                bAgent.onInit();
                                MyLogger.logD(TAG,
                                        "BackupThread->backupAgent getMaxCount:"
                                                + bAgent.getMaxCount());
                            }

                            // -2 sits below any real count, so the item loop is entered. A return
                            // of -1 from onBackupOne stops it, as do cancellation and reaching
                            // getMaxCount, which is re-read on every iteration.
                            int count = -2;
                            bAgent.start();
                            MyLogger.logD(TAG, "BackupThread->backupAgent:"
                                    + bAgent.getBackupAgentInfo().moduleType + " init finish");
                            int maxCount = bAgent.getMaxCount();
                            if (maxCount != 0) {
                                while (count < bAgent.getMaxCount() && !bAgent.isCancel() && count != -1) {
                                    // 如果遇到pause，进入等待状态
                                    if (mIsPause) {
                                        synchronized (mLock) {
                                            try {
                                                MyLogger.logD(TAG, "BackupThread wait...");
                                                while (mIsPause) {
                                                    mLock.wait();
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    count = bAgent.onBackupOne();
                                    MyLogger.logV(TAG, "BackupThread->backupAgent:"
                                            + bAgent.getBackupAgentInfo().moduleType + " onBackupOne");
                                }
                            } else {
                                MyLogger.logV(TAG,
                                        "BackupThread->backupAgent, backupAgent.getMaxCount() == 0");
                            }
                        }

                        // Waits 500 ms before ending the agent unless the backup was cancelled.
                        if (!mIsCancel) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Success is recorded and the agent is handed to performBackup only when
                        // end() returns true.
                        if (bAgent.end()) {
                            updateResult(BackupResultType.Success);
                            mITransport.performBackup(bAgent);
                        }
                    } catch (Exception e) {
                        try {
                            bAgent.end();
                        } catch (Exception innerEx) {
                            innerEx.printStackTrace();
                            MyLogger.logW(TAG, "BackupThread end error, failed:" + innerEx);
                        } finally {
                            e.printStackTrace();
                            MyLogger.logW(TAG, "BackupThread e, failed:" + e);
                            updateResult(BackupResultType.Fail);
                        }
                    }

                    long costTime = System.currentTimeMillis() - begin;
                    MyLogger.logD(TAG + "--" + TIME_TAG,
                            "BackupThread->backupAgent:"
                                    + bAgent.getBackupAgentInfo().moduleType + " finish and cost time : "
                                    + costTime + " ms");
                    loopTime++;

                    // An IPC agent reports its own completion. A group agent counts as incomplete
                    // if any IPC child is; other agents keep their initial value.
                    if (isIpc) {
                        isCompleted = ((BackupAgentIPC) bAgent).isCompleted();
                    } else if (bAgent instanceof BackupGroupAgent) {
                        isCompleted = true;
                        SparseArray<BackupAgent> array = ((BackupGroupAgent) bAgent).getChildAgents();
                        int size = array.size();
                        for (int i = 0; i < size; i++) {
                            BackupAgent agent = array.valueAt(i);
                            if (agent instanceof BackupAgentIPC) {
                                if (!((BackupAgentIPC) agent).isCompleted()) {
                                    MyLogger.logD(TAG + "is not isCompleted, bAgent:" + agent
                                            + ", packageName:"
                                            + agent.getBackupAgentInfo().packageName);
                                    isCompleted = false;
                                }
                            }
                        }

                    }

                    if (loopTime > 1) {
                        MyLogger.logW(TAG, "last time error, retry time: " + loopTime
                                + ", this loop isCompleted:" + isCompleted);
                        // Example: an IPC agent still incomplete after passes 1, 2 and 3 reaches
                        // loopTime 3, records Fail, and the do-while exits.
                        if (loopTime == MAX_RETRY_TIME) {
                            if (!isCompleted) {
                                MyLogger.logE(TAG, "retry time over, return failed!");
                                updateResult(BackupResultType.Fail);
                            }
                        }
                    }
                    Log.d(TAG, "loopTime:" + loopTime);
                } while (!isCompleted && loopTime < MAX_RETRY_TIME);
            }

            MyLogger.logD(TAG, "BackupThread run finish, result:" + mResult);

            // A thread that has finished still honours pause before counting itself done.
            if (mIsPause) {
                synchronized (mLock) {
                    try {
                        MyLogger.logV(TAG, "BackupThread wait before end...");
                        while (mIsPause) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            synchronized (mBackupProgressLock) {
                mCompletedTask++;
            }
            MyLogger.logV(TAG, "BackupProgressThread mCompletedTask:" + mCompletedTask);
            // Only the thread that sees the count reach 2 clears mIsRunning and wakes
            // executeBackupOperation.
            if (mCompletedTask == COMPLETED_TASK_COUNT) {
                mIsRunning = false;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (mBackupProgressLock) {
                    MyLogger.logV(TAG, "BackupProgressThread mBackupProgressLock notify...");
                    mBackupProgressLock.notify();
                }
            }
        }
    }

    public ITransport getITransport() {
        return mITransport;
    }

    /**
     * Must be called before startBackup to replace the SimpleTransport fallback.
     */
    public void setITransport(ITransport tranport) {
        mITransport = tranport;
    }
}
