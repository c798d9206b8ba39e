/*
 * Runs a selected set of plugins through a backup, restore or scan pass, one BRPluginProxy per
 * plugin. initNewTask must come first: it records the plugins, trims their dependency lists to the
 * selected set, builds the proxies on two handler-thread loopers and starts the worker pool.
 * backup, restore or scanData then move parent plugins and their children into the ready state
 * with a run type. Four pool workers keep picking a ready plugin whose dependencies have finished,
 * run its proxy and mark it done. Once every plugin is done, or cancelAll has drained them,
 * taskAllEnd dispatches the filter chain, shuts the pool and clears all shared state.
 */
package com.oplus.backup.sdk.v2.host.process;

import app.chain.FilterChain;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.clone.stats.PathConstants;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.host.BRPluginProxy;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.PluginInfoRelationMap;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.DateUtil;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.compat.backupsdk.BREngineConfigCompat;
import com.oplus.backuprestore.compat.hypnusservice.GalratoServiceCompat;
import com.oplus.melsaren.utils.StrictTempHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import crypto.CryptoFileUtils;

public class BREngine implements IBREngine {

    private static final String TAG = "BREngine";

    private static final boolean DEBUG = false;
    /**
     * Milliseconds a worker sleeps when findNextPluginInfo has no plugin it can run yet.
     */
    private static final int FIND_NEXT_PLUGIN_DELAY = 1000;

    /**
     * Created once in the constructor and reused for every task; initNewTask uses its mPoolStarted
     * flag to refuse a second task while one is running.
     */
    private final PluginProxyThreadPool mPluginProxyThreadPool;

    /**
     * Number of PluginRunnable workers that execute queues for each task.
     */
    private static final int MAX_PLUGIN_THREAD_NUM = 4;
    /**
     * Plugins of the current task, keyed by unique ID; emptied by clearPool when the task ends.
     */
    private ConcurrentHashMap<String, PluginInfo> mSelectPluginInfoMap = new ConcurrentHashMap<>();
    /**
     * One proxy per selected plugin, keyed by the PluginInfo object stored in
     * mSelectPluginInfoMap, so lookups must use that same object.
     */
    private ConcurrentHashMap<PluginInfo, BRPluginProxy> mBRPluginProxyMap = new ConcurrentHashMap<>();
    protected Context mContext;
    private BREngineConfig mEngineConfig;
    private FilterChain mFilterChain;

    /**
     * Guards every task-state read and write, mRunType, and the pick in findNextPluginInfo, so two
     * workers can never move the same plugin out of the ready state.
     */
    private Object mStateLock = new Object();
    private HandlerThread mReceiveMsgThread;
    private HandlerThread mReceiveWorkThread;
    /**
     * Run type from the most recent startPlugin call: 0 from backup, 1 from restore, 2 from
     * scanData; -1 until the first call.
     */
    private int mRunType = -1;
    /**
     * Volatile because cancelAll sets it while the pool workers poll it; stopPool clears it at
     * task end.
     */
    private volatile boolean mIsAllCancel;
    /**
     * When true, plugins that are not parents can be started on their own through
     * startChildPluginAlone.
     */
    private boolean mSupportChildAlone;

    public BREngine(@NonNull Context context) {
        mContext = context;
        mPluginProxyThreadPool = new PluginProxyThreadPool();
        mSupportChildAlone = false;
    }

    @Override
    public void setEngineConfig(BREngineConfig engineConfig) {
        mEngineConfig = engineConfig;
        BRLog.dMask(TAG, "setEngineConfig: " + engineConfig);
    }

    @Override
    public BREngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    @Override
    public void setFilterChain(FilterChain filterChain) {
        if (filterChain != null) {
            mFilterChain = filterChain;
        }
    }

    @Override
    public FilterChain getFilterChain() {
        return mFilterChain;
    }


    @Override
    public void initNewTask(boolean needHandleDependency, HashMap<String, PluginInfo> pluingInfoMap) {
        // The check and the set share one lock, so two concurrent calls cannot both start a task.
        synchronized (this) {
            if (mPluginProxyThreadPool.mPoolStarted) {
                BRLog.w(TAG, "init new Task, but is already started!!!");
                return;
            }
            mPluginProxyThreadPool.mPoolStarted = true;
        }

        // A new task starts uncancelled even if the previous one ended through cancelAll.
        mIsAllCancel = false;

        // Empties the crypto temp path and names a fresh timestamped directory from the current
        // time before any plugin runs.
        CryptoFileUtils.clearTempPath();
        CryptoFileUtils.setTimeStampDir(DateUtil.getCurrentFileName());

        // The handler threads must be running before createProxy, which hands their loopers to
        // each new proxy.
        initHandlerThread();

        StringBuilder pluginIDs = new StringBuilder();
        // The worker pool is only started when a plugin map is passed in.
        if (pluingInfoMap != null && mSelectPluginInfoMap != null) {
            //调整插件依赖关系
            PluginInfoRelationMap.adjustPluginRelationShip(pluingInfoMap);

            for (PluginInfo pluginInfo : pluingInfoMap.values()) {
                String uniqueID = pluginInfo.getUniqueID();

                // Without dependency handling both lists are nulled, so findNextPluginInfo treats
                // every plugin as free of dependencies.
                if (needHandleDependency) {
                    adjustPluginsRelationList(uniqueID, pluingInfoMap);
                } else {
                    pluginInfo.setDependentPluginUniqueIDList(null);
                    pluginInfo.setBeDependentPluginUniqueIDList(null);
                }

                // State 0 means not yet started; only backup, restore or scanData move it to 1, so
                // the workers pick nothing until one of those is called.
                setTaskState(pluginInfo, 0);
                // Must run before createProxy, which reads the plugin back out of
                // mSelectPluginInfoMap.
                mSelectPluginInfoMap.put(uniqueID, pluginInfo);

                createProxy(pluginInfo);
                pluginIDs.append(pluginInfo.getUniqueID());
                pluginIDs.append(",");
            }

            BRLog.i(TAG, "initNewTask,needHandleDependency:" + needHandleDependency +
                    " mSelectPluginInfoMap: size=" + mSelectPluginInfoMap.size() +
                    " plugins: " + pluginIDs);

            // Workers begin polling now; until plugins reach state 1 they only sleep and retry.
            mPluginProxyThreadPool.execute();
        }
    }

    /**
     * One thread's looper serves proxy messages and the other's serves proxy work; clearPool quits
     * both at task end.
     */
    private void initHandlerThread() {
        mReceiveMsgThread = new HandlerThread("mReceiverMsgThread");
        mReceiveMsgThread.start();

        mReceiveWorkThread = new HandlerThread("mReceiverWorkThread");
        mReceiveWorkThread.start();
    }

    /**
     * Keeps only the relations whose other plugin is in this task. For example, if the global map
     * says X depends on Y and Z but only Y was selected, X's dependency list becomes [Y]. The map
     * must be keyed by unique ID, since the plugin is looked up by its own ID.
     */
    private void adjustPluginsRelationList(String pluginUniqueID,
                                           HashMap<String, PluginInfo> pluingInfoMap) {
        PluginInfo info = pluingInfoMap.get(pluginUniqueID);

        // 修改 dependency 列表
        ArrayList<String> dependency = PluginInfoRelationMap.getDependentMap().get(pluginUniqueID);
        ArrayList<String> intersectionDenpendency = new ArrayList<>();
        if (dependency != null) {
            for (String unique : dependency) {
                if (pluingInfoMap.get(unique) != null) {
                    intersectionDenpendency.add(unique);
                }
            }
        }
        // Even with no relations the list is set to an empty list rather than null.
        info.setDependentPluginUniqueIDList(intersectionDenpendency);

        // 修改 beDependency 列表
        ArrayList<String> beDependency = PluginInfoRelationMap.getBeDependentMap().get(pluginUniqueID);
        ArrayList<String> intersectionBeDenpendency = new ArrayList<>();
        if (beDependency != null) {
            for (String unique : beDependency) {
                if (pluingInfoMap.get(unique) != null) {
                    intersectionBeDenpendency.add(unique);
                }
            }
        }
        info.setBeDependentPluginUniqueIDList(intersectionBeDenpendency);
    }

    /**
     * Each plugin is passed through both starters; a plugin already moved to state 1 by the first
     * is only logged as added by the second.
     */
    @Override
    public void scanData() {
        if (mSelectPluginInfoMap != null) {
            for (PluginInfo pluginInfo : mSelectPluginInfoMap.values()) {
                startPlugin(pluginInfo, 2);
                startChildPluginAlone(pluginInfo, 2);
            }
        }
    }

    /**
     * Only acts when child-alone support is on and the plugin is not a parent; it starts just that
     * plugin, in state 0, with no parent involved.
     */
    private void startChildPluginAlone(PluginInfo parentPluginInfo, int runType) {
        if (mSupportChildAlone && !parentPluginInfo.isParent()) {
            if (mSelectPluginInfoMap != null
                    && mSelectPluginInfoMap.containsKey(parentPluginInfo.getUniqueID())) {
                PluginInfo pluginInfo = mSelectPluginInfoMap.get(parentPluginInfo.getUniqueID());
                if (pluginInfo != null && getTaskState(pluginInfo) == 0) {
                    if (mFilterChain != null) {
                        // Registers with a null result bundle, unlike startPlugin, which always
                        // passes a fresh Bundle.
                        mFilterChain.registerPlugin(parentPluginInfo, null);
                    }

                    BRPluginProxy proxy = mBRPluginProxyMap.get(pluginInfo);
                    if (proxy != null) {
                        proxy.setRunType(runType);
                    }
                    // State 1 makes the plugin eligible for findNextPluginInfo.
                    setTaskState(pluginInfo, 1);

                    BRLog.d(TAG, "startChildPluginAlone proxy.addRunType:" + runType +
                            ", proxy.size:" + mBRPluginProxyMap.size() +
                            ", proxy.unique:" + pluginInfo.getUniqueID());
                } else {
                    BRLog.d(TAG, "startChildPluginAlone the plugin have added");
                }
            }
        }
    }

    @Override
    public void backup() {
        if (mSelectPluginInfoMap != null) {
            for (PluginInfo pluginInfo : mSelectPluginInfoMap.values()) {
                startPlugin(pluginInfo, 0);
                startChildPluginAlone(pluginInfo, 0);
            }
        }
    }

    @Override
    public void restore() {
        if (mSelectPluginInfoMap != null) {
            for (PluginInfo pluginInfo : mSelectPluginInfoMap.values()) {
                startPlugin(pluginInfo, 1);
                startChildPluginAlone(pluginInfo, 1);
            }
        }
    }

    @Override
    public void restore(PluginInfo pluginInfo) {
        startPlugin(pluginInfo, 1);
        if (mSupportChildAlone) {
            startChildPluginAlone(pluginInfo, 1);
        }
    }

    @Override
    public void pauseAll() {

    }

    @Override
    public void continueAll() {

    }

    /**
     * Works once per running task: it returns when no task is running or a cancel is already under
     * way.
     */
    @Override
    public void cancelAll() {
        synchronized (this) {
            if (!mPluginProxyThreadPool.mPoolStarted || mIsAllCancel) {
                BRLog.w(TAG, "cancel All failed, started: " + mPluginProxyThreadPool.mPoolStarted
                        + " isCancelling: " + mIsAllCancel);
                return;
            }
            mIsAllCancel = true;
        }
        // Collects every plugin not yet in state 3, with its state, for the log.
        if (mSelectPluginInfoMap != null) {
            HashMap<String, Integer> notCompletePlugins = new HashMap<>();
            for (PluginInfo pluginInfo : mSelectPluginInfoMap.values()) {
                int state = getTaskState(pluginInfo);
                if (state != 3) {
                    notCompletePlugins.put(pluginInfo.getUniqueID(), state);
                }
            }
            BRLog.dMask(TAG, "cancelAll, "
                    + " notCompletePlugins: " + notCompletePlugins);
        }

        // Proxies are cancelled on a separate thread so the caller does not wait on them; the
        // workers then see mIsAllCancel and wind down through isAllSelectPluginInComplete.
        Collection<BRPluginProxy> proxies = mBRPluginProxyMap.values();
        new Thread(() -> {
                    for (BRPluginProxy proxy : proxies) {
                        BRLog.dMask(TAG, "cancelAll  Cancel: " + proxy);
                        proxy.cancelPlugin(new Bundle());
                    }
                }
        ).start();
    }

    /**
     * Deletes the app data cache folder and the multi-user clone cache folder; execute runs this
     * on a pool thread before it queues the workers.
     */
    private void clearCache() {
        File appFolderCache = new File(PathConstants.INSTANCE.getDataAppCachePath());
        File multiUserFolderCache = new File(PathConstants.INSTANCE.getMultiUserStoredCloneCacheDir());

        FileUtils.deleteFile(appFolderCache);
        FileUtils.deleteFile(multiUserFolderCache);
    }

    @Override
    public Bundle invokeOtherPluginMethod(String receiverUniqueID, String method, Bundle params) {
        if (mBRPluginProxyMap != null) {
            PluginInfo pluginInfo = mSelectPluginInfoMap.get(receiverUniqueID);
            if (pluginInfo != null) {
                BRPluginProxy proxy = mBRPluginProxyMap.get(pluginInfo);
                if (proxy != null) {
                    return proxy.invokeMethod(getRunConfig(pluginInfo, false), method, params);
                } else {
                    BRLog.w(TAG,
                            "invokePluginMethod error! Do not find the proxy by this id: " + receiverUniqueID);
                }
            } else {
                BRLog.w(TAG,
                        "invokePluginMethod error! Do not find the pluginInfo by this id: "
                                + receiverUniqueID);
            }
        }
        return null;
    }

    @Override
    public void sendEvent(Event event) {
        if (event == null) {
            return;
        }

        String receivePluginID = event.getReceivePluginID();
        if (mBRPluginProxyMap != null) {
            if (receivePluginID == null) {
                BRLog.w(TAG, "sendEvent error! this event with no receivePluginID.");
                return;
            }
            PluginInfo pluginInfo = mSelectPluginInfoMap.get(receivePluginID);
            // An event for a plugin outside the current task is dropped with no log.
            if (pluginInfo != null) {
                BRPluginProxy proxy = mBRPluginProxyMap.get(pluginInfo);
                if (proxy != null) {
                    proxy.sendIntentMsg(event.getEventIntent());
                } else {
                    BRLog.w(TAG, "sendEvent error! Do not find the proxy by this id: " + receivePluginID);
                }
            }
        }
    }

    @Override
    public ConcurrentHashMap<String, PluginInfo> getSelectPluginInfo() {
        return mSelectPluginInfoMap;
    }

    /**
     * Reuses and resets a proxy that is already mapped to this plugin instead of building a second
     * one.
     */
    private void createProxy(PluginInfo pluginInfo) {
        PluginInfo info = mSelectPluginInfoMap.get(pluginInfo.getUniqueID());
        BRPluginProxy pluginProxy = mBRPluginProxyMap.get(info);
        if (pluginProxy == null) {
            // Each proxy gets the engine itself, so it can call back into invokeOtherPluginMethod
            // and sendEvent.
            pluginProxy = new BRPluginProxy(this, mContext, info,
                    mReceiveMsgThread.getLooper(), mReceiveWorkThread.getLooper());
            mBRPluginProxyMap.put(info, pluginProxy);
        } else {
            BRLog.d(TAG, "the proxy have added");
            pluginProxy.reset();
        }
    }

    private BRPluginProxy getProxy(PluginInfo pluginInfo) {
        return mBRPluginProxyMap.get(pluginInfo);
    }

    /**
     * Only parent plugins are handled here: the parent and each selected plugin whose parent ID
     * equals its unique ID move from state 0 to 1 with the given run type. Plugins not in state 0
     * are left as they are, so repeated calls are harmless.
     */
    private void startPlugin(PluginInfo pluginInfo, int runType) {
        synchronized (mStateLock) {
            // Records the run type that isAllSelectPluginInComplete later reads when a cancel
            // arrives.
            this.mRunType = runType;
        }

        if (pluginInfo.isParent()) {
            PluginInfo info = mSelectPluginInfoMap.get(pluginInfo.getUniqueID());
            if (info != null && getTaskState(info) == 0) {
                if (mFilterChain != null) {
                    Bundle resultBundle = new Bundle();
                    mFilterChain.registerPlugin(pluginInfo, resultBundle);
                }

                BRPluginProxy proxy = mBRPluginProxyMap.get(info);
                if (proxy != null) {
                    proxy.setRunType(runType);
                }
                setTaskState(info, 1);

                BRLog.d(TAG, "startPlugin proxy.addRunType:" + runType +
                        ", proxy.size:" + mBRPluginProxyMap.size() +
                        ", proxy.unique:" + info.getUniqueID());
            } else {
                BRLog.d(TAG, "startPlugin the plugin have added");
            }

            // Scans every selected plugin for children, so a child starts with its parent even if
            // it sits later in the map.
            Collection<PluginInfo> child = mSelectPluginInfoMap.values();
            for (PluginInfo childInfo : child) {
                if (childInfo == null) {
                    continue;
                }

                String parentID = childInfo.getParentID();
                if (parentID != null && parentID.equals(pluginInfo.getUniqueID())) {
                    BRLog.dMask(TAG, "startPlugin start offer child:" + childInfo);
                    if (getTaskState(childInfo) == 0) {
                        if (mFilterChain != null) {
                            Bundle resultBundle = new Bundle();
                            mFilterChain.registerPlugin(childInfo, resultBundle);
                        }

                        BRPluginProxy proxy = mBRPluginProxyMap.get(childInfo);
                        if (proxy != null) {
                            proxy.setRunType(runType);
                        }

                        setTaskState(childInfo, 1);
                    } else {
                        BRLog.d(TAG, "startPlugin the child plugin have added");
                    }
                }
            }
        }
    }

    /**
     * Returns a bundle with a "config" bundle built from the engine config and a "params" bundle
     * from the plugin; with no engine config it returns an empty bundle, and the addParams flag
     * does not change the result.
     */
    private Bundle getRunConfig(PluginInfo pluginInfo, boolean addParams) {
        BREngineConfig config = mEngineConfig;
        Bundle result = new Bundle();
        if (config == null) {
            return result;
        }

        Bundle runConfig = new Bundle();
        runConfig.putInt("br_type", config.getBRType());
        runConfig.putString("source", config.getSource());
        runConfig.putString("backup_root_path", config.getBackupRootPath());
        runConfig.putString("restore_root_path", config.getRestoreRootPath());
        runConfig.putInt("source_flag", config.getSourceFlag());
        runConfig.putString("cache_app_data_folder", PathConstants.INSTANCE.getDataAppCachePath());
        // The paired phone OS version is written through the compat helper instead of a direct
        // put.
        BREngineConfigCompat.getInstance().setPairedPhoneVersion(runConfig, config.getOldPhoneOSVersionInt());
        runConfig.putString("paired_phone_android_version", config.getOldPhoneAndroidVersion());
        runConfig.putInt("log_level", config.getLogLevel());
        runConfig.putBoolean("support_dir_migration", config.getSupportMigration());

        runConfig.putStringArrayList("features",
                config.getFeatures());

        result.putBundle("config", runConfig);
        result.putBundle("params", pluginInfo.getParams());
        return result;
    }

    /**
     * Called only by a worker after findNextPluginInfo has moved the plugin to state 2; the worker
     * sets state 3 as soon as run returns.
     */
    private void runPluginProxy(PluginInfo pluginInfo) {
        BRPluginProxy proxy = getProxy(pluginInfo);

        BRLog.dMask(TAG, "runPluginProxy start:" + proxy);
        proxy.run(getRunConfig(pluginInfo, true));
    }

    public class PluginProxyThreadPool {
        private static final int DEFAULT_THREAD_NUM = 4;
        /**
         * Milliseconds a worker sleeps between checks while a cancel is draining.
         */
        private static final int DEFAULT_SLEEP_TIME = 200;
        /**
         * Set by initNewTask and cleared by stopPool; every worker loop runs only while it is
         * true.
         */
        private volatile boolean mPoolStarted;

        private ExecutorService mFixedThreadExecutor = null;
        /**
         * Guards the executor reference and the list of queued workers.
         */
        private Object mFixedThreadLock = new Object();
        private List<PluginRunnable> mPluginRunnable = new ArrayList<>();

        public PluginProxyThreadPool() {
            this(DEFAULT_THREAD_NUM);
        }

        public PluginProxyThreadPool(int threadNum) {
            synchronized (mFixedThreadLock) {
                // The field starts out null, so this check always passes and the constructor
                // always creates the executor.
                if (mFixedThreadExecutor == null) {
                    mFixedThreadExecutor = Executors.newFixedThreadPool(threadNum);
                }
            }
        }

        /**
         * Runs last in taskAllEnd: it empties both maps, stops the two handler-thread loopers and,
         * unless strict temperature control is on, sends a fixed action to the performance
         * service.
         */
        private void clearPool() {
            if (mSelectPluginInfoMap != null) {
                mSelectPluginInfoMap.clear();
            }
            if (mBRPluginProxyMap != null) {
                mBRPluginProxyMap.clear();
            }

            Looper looper = mReceiveMsgThread.getLooper();
            if (looper != null) {
                looper.quit();
            }
            looper = mReceiveWorkThread.getLooper();
            if (looper != null) {
                looper.quit();
            }

            if (!StrictTempHelper.isStrictTempControl()) {
                GalratoServiceCompat.getInstance().setAction(12, 0);
            }
        }

        private void stopPool() {
            BRLog.d(TAG, "PluginProxyThreadPool stopPool()");
            // Clearing mPoolStarted makes every worker loop exit at its next check, and lets a new
            // initNewTask go ahead.
            mPoolStarted = false;
            mIsAllCancel = false;
            synchronized (mFixedThreadLock) {
                mPluginRunnable.clear();
                if (mFixedThreadExecutor != null) {
                    // Shutdown lets queued work finish but accepts no new tasks; nulling the field
                    // makes the next execute build a fresh executor.
                    mFixedThreadExecutor.shutdown();
                    mFixedThreadExecutor = null;
                }
            }
        }

        /**
         * Synchronized on the pool, so when several workers or forceStopBREngine call it together
         * only the first, which still sees mPoolStarted, does the cleanup; the rest just log.
         */
        private synchronized void taskAllEnd() {
            BRLog.d(TAG, "taskAllEnd, mPoolStarted = " + mPoolStarted);
            if (mPoolStarted) {
                // The filter chain is cleared and then given the final restore dispatch with the
                // task's type, source and root paths.
                FilterChain filterChain = mFilterChain;

                if (filterChain != null) {
                    BREngineConfig config = mEngineConfig;
                    Bundle resultBundle = new Bundle();
                    resultBundle.putInt("br_type", config.getBRType());
                    resultBundle.putString("source", config.getSource());
                    resultBundle.putInt("source_flag", config.getSourceFlag());
                    resultBundle.putString("backup_root_path", config.getBackupRootPath());
                    resultBundle.putString("restore_root_path", config.getRestoreRootPath());
                    filterChain.clear();
                    filterChain.dispatchRestore(resultBundle, mContext);
                }

                // The pool is stopped before clearPool empties the maps that the workers read.
                stopPool();

                CryptoFileUtils.clearTempPath();

                clearPool();
            }

            BRLog.d(TAG, "taskAllEnd -- execute end");
        }

        /**
         * Copies the selected plugins into a map that the workers share and never change, so its
         * emptiness tells the workers whether this task has any plugins.
         */
        public void execute() {
            final ConcurrentHashMap<String, PluginInfo> pluginInfos = new ConcurrentHashMap<>();
            final ConcurrentHashMap<String, PluginInfo> emptyPluginfos = new ConcurrentHashMap<>();
            for (PluginInfo info : mSelectPluginInfoMap.values()) {
                pluginInfos.put(info.getUniqueID(), info);
            }
            BRLog.d(TAG, "execute started " + mPoolStarted + " plugins:" + pluginInfos.keySet());

            synchronized (mFixedThreadLock) {
                if (mFixedThreadExecutor == null) {
                    mFixedThreadExecutor = Executors.newFixedThreadPool(MAX_PLUGIN_THREAD_NUM);
                }

                if (mFixedThreadExecutor != null && !mFixedThreadExecutor.isShutdown()) {
                    // The setup task runs on the pool itself: it clears caches, then queues the
                    // workers and returns, which frees its thread for the last worker.
                    mFixedThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            clearCache();
                            synchronized (mFixedThreadLock) {
                                if (!pluginInfos.isEmpty()) {
                                    // Queues four workers over the same plugin map; they compete
                                    // for ready plugins through findNextPluginInfo.
                                    for (int index = 1; index <= MAX_PLUGIN_THREAD_NUM; index++) {
                                        PluginRunnable task = new PluginRunnable(pluginInfos);
                                        mFixedThreadExecutor.execute(task);
                                        mPluginRunnable.add(task);
                                    }
                                }
                                // With no plugins, a single worker over an empty map is queued; it
                                // calls taskAllEnd at once, so the task still ends and cleans up.
                                if (mSelectPluginInfoMap.isEmpty()) {
                                    PluginRunnable emptytask = new PluginRunnable(emptyPluginfos);
                                    mFixedThreadExecutor.execute(emptytask);
                                    mPluginRunnable.add(emptytask);
                                }
                            }
                        }
                    });
                }
            }
        }

        public class PluginRunnable implements Runnable {

            private ConcurrentHashMap<String, PluginInfo> mRunPluginInfos;

            public PluginRunnable(ConcurrentHashMap<String, PluginInfo> pluginInfo) {
                mRunPluginInfos = pluginInfo;
            }

            /**
             * Each pass either ends the task, waits out a cancel, runs one ready plugin, or sleeps
             * when none can run yet.
             */
            public void run() {
                while (mPoolStarted) {
                    if (mRunPluginInfos.isEmpty()) {
                        BackupLogger.debug(TAG, "plugin Runnable empty pluginInfos, end all task");
                        taskAllEnd();
                        break;
                    }
                    // During a cancel the worker runs nothing new and polls every 200 ms until
                    // isAllSelectPluginInComplete reports all plugins settled.
                    if (mIsAllCancel) {
                        if (isAllSelectPluginInComplete()) {
                            taskAllEnd();
                            break;
                        }

                        try {
                            TimeUnit.MILLISECONDS.sleep(DEFAULT_SLEEP_TIME);
                        } catch (InterruptedException e) {
                            // interrupted while waiting, check the state again
                        }

                        continue;
                    }

                    PluginInfo pickInfo = findNextPluginInfo(mRunPluginInfos);
                    if (pickInfo != null) {
                        // A plugin picked just as the cancel arrived is marked done without
                        // running; the next pass enters the cancel branch.
                        if (mIsAllCancel) {
                            setTaskState(pickInfo, 3);
                            continue;
                        }

                        runPluginProxy(pickInfo);
                        setTaskState(pickInfo, 3);

                        // Only the worker that finishes the last plugin sees true here; the others
                        // go on polling until mPoolStarted goes false.
                        if (isAllSelectPluginInComplete()) {
                            taskAllEnd();
                            break;
                        }
                    } else {
                        try {
                            TimeUnit.MILLISECONDS.sleep(FIND_NEXT_PLUGIN_DELAY);
                        } catch (InterruptedException e) {
                            // interrupted while waiting, check the state again
                        }
                    }
                }
            }
        }
    }

    /**
     * Among plugins in state 1 it scores each: 2 if its dependencies are done and others depend on
     * it, 1 if its dependencies are done and nothing depends on it, 0 if a dependency is
     * unfinished. A dependency missing from the selected set counts as done. The first highest
     * score wins. Example: A depends on B, both ready, B has A as dependant; A scores 0, B scores
     * 2, so B is picked.
     */
    private PluginInfo findNextPluginInfo(ConcurrentHashMap<String, PluginInfo> allPluginInfo) {
        synchronized (mStateLock) {
            PluginInfo result = null;
            for (PluginInfo plugin : allPluginInfo.values()) {
                PluginInfo pluginInfo = mSelectPluginInfoMap.get(plugin.getUniqueID());
                if (pluginInfo != null && getTaskState(pluginInfo) == 1) {

                    // The first candidate seeds the result; because it is then compared with
                    // itself, a later plugin replaces it only with a strictly higher score.
                    if (result == null) {
                        result = pluginInfo;
                        result.setPriority(0);
                    }

                    ArrayList<String> dependency = pluginInfo.getDependentPluginUniqueIDList();
                    ArrayList<String> beDependency = pluginInfo.getBeDependentPluginUniqueIDList();
                    boolean isDependencyComplete = true;

                    if (dependency != null && dependency.size() > 0) {
                        for (String oneDenpendency : dependency) {
                            PluginInfo pInfo = mSelectPluginInfoMap.get(oneDenpendency);
                            if (pInfo != null && getTaskState(pInfo) != 3) {
                                isDependencyComplete = false;
                                break;
                            }
                        }
                    }

                    boolean hasBeDenpendency = (beDependency != null && beDependency.size() > 0);

                    if (hasBeDenpendency && isDependencyComplete) {
                        pluginInfo.setPriority(2);
                    } else if (!hasBeDenpendency && isDependencyComplete) {
                        pluginInfo.setPriority(1);
                    } else {
                        pluginInfo.setPriority(0);
                    }

                    if (pluginInfo.getPriority() > result.getPriority()) {
                        result = pluginInfo;
                    }
                }
            }

            // If every candidate scores 0, none is returned and the caller sleeps. The winner
            // moves to state 2 while the lock is still held, so no other worker can pick it.
            if (result != null && result.getPriority() > 0) {
                setTaskState(result, 2);
                BRLog.dMask(TAG, "findNextPluginInfo -----------end: " + result);
                return result;
            }

            return null;
        }
    }

    private void setTaskState(PluginInfo pluginInfo, int state) {
        synchronized (mStateLock) {
            pluginInfo.setTaskState(state);
        }
    }

    private int getTaskState(PluginInfo pluginInfo) {
        synchronized (mStateLock) {
            return pluginInfo.getTaskState();
        }
    }

    /**
     * Ends the task at once from outside the workers; when no task is running, taskAllEnd only
     * logs.
     */
    public void forceStopBREngine() {
        //强制停止引擎
        BRLog.d(TAG, "forceStopBREngine ");
        mPluginProxyThreadPool.taskAllEnd();
    }

    public void setSupportChildAlone(boolean supportChildAlone) {
        mSupportChildAlone = supportChildAlone;
    }

    /**
     * Without a cancel it is true only when every selected plugin is in state 3. During a cancel,
     * plugins still in state 1 are marked done, plugins in state 0 do not block, and plugins in
     * state 2 are marked done only if the last run type was a scan; otherwise they keep it false
     * until their worker marks them done.
     */
    private boolean isAllSelectPluginInComplete() {
        synchronized (mStateLock) {
            boolean isAllComplete = true;
            ArrayList<String> notCompletePlugin = new ArrayList<>();
            ArrayList<String> completePlugin = new ArrayList<>();
            notCompletePlugin.addAll(mSelectPluginInfoMap.keySet());
            Collection<PluginInfo> pluginInfos = mSelectPluginInfoMap.values();
            for (PluginInfo pluginInfo : pluginInfos) {
                int state = getTaskState(pluginInfo);

                if (state == 3) {
                    completePlugin.add(pluginInfo.getUniqueID());
                }

                if (mIsAllCancel) {
                    if (state == 2) {
                        //引擎取消时，未处理完成的特殊任务
                        BackupLogger.debug(TAG, "isAllSelectPluginInComplete pluginInfo = "
                                + pluginInfo.getUniqueID() + ", state=" + state + ", mRunType = " + this.mRunType);
                        if (this.mRunType == 2) {
                            setTaskState(pluginInfo, 3);
                        } else {
                            isAllComplete = false;
                        }
                    } else {
                        if (state == 1) {
                            //引擎取消时任务未被发送
                            setTaskState(pluginInfo, 3);
                        }
                    }
                } else {
                    if (state != 3) {
                        isAllComplete = false;
                    }
                }
            }
            // 移除已经处理好了的任务
            notCompletePlugin.removeAll(completePlugin);

            BRLog.d(TAG,
                    "isAllSelectPluginInComplete, isAllComplete = " + isAllComplete
                            + " remainNotCompletePlugins:" + notCompletePlugin);
            return isAllComplete;
        }
    }


}
