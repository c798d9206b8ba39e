/*
 * Runs a backup, restore or scan task across a set of selected plugins. initNewTask records the
 * selected PluginInfo objects, builds one BRPluginProxy per plugin and starts worker runnables on
 * a small thread pool; scanData, backup or restore then marks plugins and their children as
 * started with a run type. Workers keep picking the highest-priority started plugin whose selected
 * dependencies have finished, run its proxy synchronously and mark it finished, until every
 * selected plugin is done or a cancel drains them. Each plugin's task state (0 initialized, 1
 * started, 2 dispatched, 3 finished) is read and written here through helpers holding mStateLock;
 * task end clears the maps, quits the handler threads and stops the keep-alive timer.
 */
package com.coloros.backup.sdk.v2.host.process;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.coloros.backup.sdk.utils.GalratoServiceHelper;
import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.compat.BRPluginProxyCompatV1;
import com.coloros.backup.sdk.v2.compat.PluginInfoCompatV1;
import com.coloros.backup.sdk.v2.event.Event;
import com.coloros.backup.sdk.v2.host.BRPluginProxy;
import com.coloros.backup.sdk.v2.host.BRPluginSource;
import com.coloros.backup.sdk.v2.host.PluginInfo;
import com.coloros.backup.sdk.v2.host.PluginInfoRelationMap;
import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.foundation.filter.FilterChain;
import com.coloros.foundation.utils.LogUtils;
import com.coloros.melsaren.utils.PlatformUtils;
import com.heytap.compat.utils.util.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 主控制类
 */
public class BREngine implements IBREngine {
    private static final String TAG = "BREngine";
    // 默认延时查找下一个插件
    private static final int FIND_NEXT_PLUGIN_DELAY = 1000;

    /**
     * Owns the executor and the worker runnables; its mPoolStarted flag marks whether a task is
     * running and is what initNewTask and cancelAll check.
     */
    private final PluginProxyThreadPool mPluginProxyThreadPool;
    // 上下文对象
    protected Context mContext;
    // 是否支持子插件单独投递，默认都是只支持主插件投递
    private boolean mSupportChildAlone;

    // 保存选中的插件，并且不断跟进状态
    private ConcurrentHashMap<String, PluginInfo> mSelectPluginInfoMap = new ConcurrentHashMap<>();
    // 插件的代理
    private ConcurrentHashMap<PluginInfo, BRPluginProxy> mBRPluginProxyMap = new ConcurrentHashMap<>();
    // 状态同步锁
    private Object mStateLock = new Object();

    /**
     * Its looper, together with mReceiveWorkThread's, is handed to every non-compat BRPluginProxy;
     * both threads are created anew per task and quit when the task ends.
     */
    private HandlerThread mReceiveMsgThread;
    private HandlerThread mReceiveWorkThread;
    /**
     * Notified when each plugin starts and when the whole task ends; while null, no notifications
     * are sent.
     */
    private FilterChain mFilterChain;
    // 宣传托管锁屏功能
    private Handler mGalratoHandler;
    /**
     * 3 × 60 × 1000 = 180000 ms, used both as the timeout passed to galratoSetAction and as the
     * re-post interval of mSetGalratoEnable.
     */
    private static final int GALRATO_TIMEOUT = 3 * 60 * 1000;
    private static final String ORMS_ACTION_BACKUP_RESTORE = "ORMS_ACTION_ACTIVITY_FINISH";
    private long mOrmHandler = -1;

    /**
     * Must be set before workers run, because getRunConfig and taskAllEnd read its fields without
     * a null check.
     */
    private BREngineConfig mEngineConfig;
    // True 表示当前摈弃所有插件的工作；False 表示可以进入插件查找工作流程
    private volatile boolean mIsAllCancel;

    /**
     * Run type of the most recent start call: 0 backup, 1 restore, 2 scan; guarded by mStateLock
     * and read when a cancel is drained.
     */
    private int mRunType = -1;

    /**
     * The executor with three threads is created here, but stopPool discards it at task end and
     * execute creates a new one for the next task.
     */
    public BREngine(Context context) {
        mContext = context;
        mPluginProxyThreadPool = new PluginProxyThreadPool();
        mSupportChildAlone = false;
    }

    @Override
    public void initNewTask(boolean isParentFirst, HashMap<String, PluginInfo> selectPlugins) {
        // The check and the set of mPoolStarted happen under this monitor, which cancelAll also
        // uses, so two concurrent calls cannot both start a task.
        synchronized (this) {
            if (mPluginProxyThreadPool.mPoolStarted) {
                BRLog.w(TAG, "init new Task, but is already started!!!");
                return;
            } else {
                //设置启动备份/恢复任务标志
                mPluginProxyThreadPool.mPoolStarted = true;
            }
        }

        // Cleared before any worker starts, otherwise workers of the new task would see a leftover
        // cancel and drain immediately.
        mIsAllCancel = false;
        // Must run before createProxy, which asks these threads for their loopers.
        initHandlerThread();

        // 子插件必须跟随父插件才能一起执行,
        //  获取的插件列表仅仅只包括选中的插件列表
        if (selectPlugins == null || mSelectPluginInfoMap == null) {
            return;
        }
        for (PluginInfo pluginInfo : selectPlugins.values()) {
            String uniqueID = pluginInfo.getUniqueID();
            // Dependency lists are only recomputed in parent-first mode; otherwise each PluginInfo
            // keeps whatever lists it already carries.
            if (isParentFirst) {
                adjustPluginsRelationList(uniqueID, selectPlugins);
            }
            // Every selected plugin starts at state 0, so nothing runs until scanData, backup or
            // restore moves it to 1.
            setTaskState(pluginInfo, 0);
            // The put must precede createProxy, which looks the plugin up again in this map; a
            // missing entry would pass a null key to ConcurrentHashMap.get and throw.
            mSelectPluginInfoMap.put(uniqueID, pluginInfo);
            createProxy(pluginInfo);
        }
        BRLog.i(TAG, "mSelectPluginInfoMap: size=" + mSelectPluginInfoMap.size());

        // An empty selection never starts workers. mPoolStarted is then cleared and the handler
        // threads are quit, so a later initNewTask can start a new task.
        if (mSelectPluginInfoMap.size() > 0) {
            mPluginProxyThreadPool.execute();
        } else {
            mReceiveMsgThread.quit();
            mReceiveWorkThread.quit();
            mPluginProxyThreadPool.mPoolStarted = false;
        }
    }


    /**
     * Starts fresh threads for each task, because clearPool quits the loopers of the previous
     * ones.
     */
    private void initHandlerThread() {
        mReceiveMsgThread = new HandlerThread("mReceiverMsgThread");
        mReceiveMsgThread.start();
        mReceiveWorkThread = new HandlerThread("mReceiverWorkThread");
        mReceiveWorkThread.start();
    }

    @Override
    public void setFilterChain(FilterChain chain) {
        // A null argument is ignored and keeps the previously set chain.
        if (chain != null) {
            mFilterChain = chain;
        }
    }

    // 从选中插件的列表中选择一个插件启动
    // 如果插件已经执行了start操作，再次执行start操作时忽略此操作
    private void startPlugin(PluginInfo selectPluginInfo, int runType) {
        // The run type is recorded even for non-parent plugins that this method then ignores.
        synchronized (mStateLock) {
            mRunType = runType;
        }
        // Only parent plugins are handled here; a parent also pulls in every selected child whose
        // parent ID equals its unique ID, with the same run type.
        if (selectPluginInfo.isParent()) {
            PluginInfo localPluginInfo = mSelectPluginInfoMap.get((selectPluginInfo.getUniqueID()));
            // The state 0 check makes a repeated start a no-op, so calling backup twice does not
            // restart plugins already at state 1 or later.
            if (localPluginInfo != null && getTaskState(localPluginInfo) == 0) {
                if (mFilterChain != null) {
                    mFilterChain.onPluginStart(selectPluginInfo, new Bundle());
                }
                BRPluginProxy currentProxy = mBRPluginProxyMap.get(localPluginInfo);
                if (currentProxy != null) {
                    currentProxy.setRunType(runType);
                }
                setTaskState(localPluginInfo, 1);
                BRLog.d(TAG, "startPlugin proxy.addRunType:" + runType + ", proxy.size:"
                        + mBRPluginProxyMap.size() + ", proxy.unique:" + localPluginInfo.getUniqueID());
            } else {
                BRLog.d(TAG, "startPlugin the plugin have added");
            }
            // Children are found by scanning the whole selection, so a child is started once its
            // parent is, whether or not it was already visited in the caller's loop.
            for (PluginInfo pluginInfo : mSelectPluginInfoMap.values()) {
                if (pluginInfo == null) {
                    continue;
                }
                String parentID = pluginInfo.getParentID();
                if (parentID == null || !parentID.equals(selectPluginInfo.getUniqueID())) {
                    continue;
                }
                BRLog.dMask(TAG, "startPlugin start offer child:" + pluginInfo);
                if (getTaskState(pluginInfo) == 0) {
                    if (mFilterChain != null) {
                        mFilterChain.onPluginStart(pluginInfo, new Bundle());
                    }
                    BRPluginProxy childproxy = mBRPluginProxyMap.get(pluginInfo);
                    if (childproxy != null) {
                        childproxy.setRunType(runType);
                    }
                    setTaskState(pluginInfo, 1);
                } else {
                    BRLog.d(TAG, "startPlugin the child plugin have added");
                }
            }
        }
    }

    public void setSupportChildAlone(boolean supportChildAlone) {
        this.mSupportChildAlone = supportChildAlone;
    }

    /**
     * Starts a non-parent plugin on its own, and only when setSupportChildAlone(true) was called;
     * otherwise children run only through their parent in startPlugin.
     */
    private void startChildPluginAlone(PluginInfo selectPluginInfo,int runType) {
        if (!mSupportChildAlone){
            return;
        }
        if (selectPluginInfo.isParent()){
            return;
        }
        if (mSelectPluginInfoMap != null && mSelectPluginInfoMap.containsKey(selectPluginInfo.getUniqueID())){
            PluginInfo localPluginInfo = mSelectPluginInfoMap.get(selectPluginInfo.getUniqueID());
            if(localPluginInfo != null && getTaskState(localPluginInfo) == 0) {
                if (mFilterChain != null) {
                    mFilterChain.onPluginStart(selectPluginInfo, null);
                }

                BRPluginProxy currentProxy = mBRPluginProxyMap.get(localPluginInfo);
                if (currentProxy != null) {
                    currentProxy.setRunType(runType);
                }
                setTaskState(localPluginInfo, 1);
                BRLog.d(TAG, "startChildPluginAlone proxy.addRunType:" + runType + ", proxy.size:"
                        + mBRPluginProxyMap.size() + ", proxy.unique:" + localPluginInfo.getUniqueID());
            } else {
                BRLog.d(TAG, "startChildPluginAlone the plugin have added");
            }
        }
    }

    /**
     * Every selected plugin is offered to both start paths with run type 2; each path filters out
     * the plugins it does not handle.
     */
    @Override
    public void scanData() {
        if (mSelectPluginInfoMap != null) {
            for (PluginInfo selectPluginInfo : mSelectPluginInfoMap.values()) {
                startPlugin(selectPluginInfo, 2);
                startChildPluginAlone(selectPluginInfo, 2);
            }
        }
    }

    /**
     * Same as scanData but with run type 0.
     */
    @Override
    public void backup() {
        if (mSelectPluginInfoMap != null) {
            for (PluginInfo selectPluginInfo : mSelectPluginInfoMap.values()) {
                startPlugin(selectPluginInfo, 0);
                startChildPluginAlone(selectPluginInfo,0);
            }
        }
    }

    /**
     * Same as scanData but with run type 1.
     */
    @Override
    public void restore() {
        if (mSelectPluginInfoMap != null) {
            for (PluginInfo selectPluginInfo : mSelectPluginInfoMap.values()) {
                startPlugin(selectPluginInfo, 1);
                startChildPluginAlone(selectPluginInfo,1);
            }
        }
    }

    /**
     * Goes only through the parent path, so a child passed here does not start, even when
     * child-alone support is on.
     */
    @Override
    public void restore(PluginInfo pluginInfo) {
        startPlugin(pluginInfo, 1);
    }

    /**
     * Routes the event's intent to the proxy of the plugin whose unique ID matches the receive
     * plugin ID; unknown IDs are logged and dropped.
     */
    @Override
    public void sendEvent(Event event) {
        if (event == null) {
            return;
        }

        String receivePId = event.getReceivePluginID();
        if (mBRPluginProxyMap != null) {
            if (receivePId == null) {
                BRLog.w(TAG, "sendEvent error! this event with no receivePluginID.");
            } else {
                // The proxy map is keyed by the PluginInfo instance stored in
                // mSelectPluginInfoMap, so the lookup must first go through that map.
                PluginInfo pluginInfo = mSelectPluginInfoMap.get(receivePId);
                if (pluginInfo != null) {
                    BRPluginProxy proxy = mBRPluginProxyMap.get(pluginInfo);
                    if (proxy != null) {
                        proxy.sendIntentMsg(event.getEventIntent());
                    } else {
                        BRLog.w(TAG, "sendEvent error! Do not find the proxy by this id: " + receivePId);
                    }
                } else {
                    BRLog.w(TAG, "sendEvent error! Do not find the pluginInfo by this id: " + receivePId);
                }
            }
        }
    }

    @Override
    public Bundle invokeOtherPluginMethod(String pluginID, String methodName, Bundle extendData) {
        if (mBRPluginProxyMap != null) {
            PluginInfo pluginInfo = mSelectPluginInfoMap.get(pluginID);
            Bundle bundle = null;
            if (pluginInfo != null) {
                BRPluginProxy proxy = mBRPluginProxyMap.get(pluginInfo);
                if (proxy != null) {
                    bundle = proxy.invokeMethod(getRunConfig(pluginInfo), methodName, extendData);
                    return bundle;
                } else {
                    BRLog.w(TAG, "invokePluginMethod error! Do not find the proxy by this id: " + pluginID);
                }
            } else {
                BRLog.w(TAG, "invokePluginMethod error! Do not find the pluginInfo by this id: " + pluginID);
            }
        }
        return null;
    }

    /**
     * Reaches every proxy of the task, including plugins not yet started.
     */
    @Override
    public void pauseAll() {
        // 通知所有插件暂停
        for (BRPluginProxy currentProxy : mBRPluginProxyMap.values()) {
            currentProxy.pausePlugin(new Bundle());
        }
    }

    @Override
    public void continueAll() {
        // 通知所有插件继续执行
        for (BRPluginProxy currentProxy : mBRPluginProxyMap.values()) {
            currentProxy.continuePlugin(new Bundle());
        }
    }

    /**
     * Only one cancel per task is accepted: it is refused when no task is running or a cancel is
     * already in progress; stopPool clears the flag at task end.
     */
    @Override
    public void cancelAll() {
        synchronized (this) {
            if (!mPluginProxyThreadPool.mPoolStarted || mIsAllCancel) {
                BRLog.w(TAG, "cancel All failed, started: " + mPluginProxyThreadPool.mPoolStarted
                        + " isCancelling: " + mIsAllCancel);
                return;
            } else {
                // 必须在 cancelAll() 未执行完成之前，设置取消标志为 true, 否则无法正确取消
                mIsAllCancel = true;
            }
        }

        // A live view of the proxy map; the cancel calls run on a separate thread so the caller
        // does not wait for each plugin to stop.
        final Collection<BRPluginProxy> proxys = mBRPluginProxyMap.values();
        Thread cancelTask = new Thread(() -> {
            for (BRPluginProxy currentProxy : proxys) {
                BRLog.dMask(TAG, "cancelAll  Cancel: " + currentProxy);
                currentProxy.cancelPlugin(new Bundle());
            }
        });
        cancelTask.start();
    }

    @Override
    public void setEngineConfig(BREngineConfig config) {
        mEngineConfig = config;
        BRLog.dMask(TAG, "setEngineConfig: " + config);
    }

    @Override
    public FilterChain getFilterChain() {
        return mFilterChain;
    }

    @Override
    public ConcurrentHashMap<String, PluginInfo> getSelectPluginInfo() {
        return this.mSelectPluginInfoMap;
    }

    @Override
    public BREngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    /**
     * Narrows the global dependency lists of one plugin to IDs that are also selected. Example: if
     * the dependent map gives [a, b] and only a is selected, the plugin gets [a]; with no entry it
     * gets an empty list, never null.
     */
    private void adjustPluginsRelationList(String id, HashMap<String, PluginInfo> selectPlugins) {
        PluginInfo pluginInfo = selectPlugins.get(id);
        ArrayList<String> dependentPlugins = (ArrayList<String>) PluginInfoRelationMap.getDependentMap().get(id);
        ArrayList<String> realDependentPlugins = new ArrayList<>();
        if (dependentPlugins != null) {
            for (String key : dependentPlugins) {
                if (selectPlugins.get(key) != null) {
                    realDependentPlugins.add(key);
                }
            }
        }
        pluginInfo.setDependentPluginUniqueIDList(realDependentPlugins);

        ArrayList<String> beDependentPlugins = (ArrayList<String>) PluginInfoRelationMap.getBeDependentMap().get(id);
        ArrayList<String> realBeDependentPlugins = new ArrayList<>();
        if (beDependentPlugins != null) {
            for (String key : beDependentPlugins) {
                if (selectPlugins.get(key) != null) {
                    realBeDependentPlugins.add(key);
                }
            }
        }
        pluginInfo.setBeDependentPluginUniqueIDList(realBeDependentPlugins);
    }

    // 1. 遍历需要执行的插件列表，同时获取改插件对应的proxy任务，并完成优先级排序
    // 2. 返回找到的最高优先级插件完成执行
    private PluginInfo findNextPluginInfo(HashMap<String, PluginInfo> subPlugins) {
        // Holding mStateLock across the scan and the state change to 2 makes choosing and claiming
        // one step, so the two workers sharing a map never dispatch the same plugin.
        synchronized (mStateLock) {
            PluginInfo nextPluginInfo = null;
            for (PluginInfo sourcePluginInfo : subPlugins.values()) {
                PluginInfo localPluginInfo = mSelectPluginInfoMap.get(sourcePluginInfo.getUniqueID());

                // Only plugins at state 1 (started, not yet dispatched) are candidates.
                if (localPluginInfo != null && getTaskState(localPluginInfo) == 1) {
                    if (nextPluginInfo == null) {
                        nextPluginInfo = localPluginInfo;
                        nextPluginInfo.setPriority(0);
                    }
                    ArrayList<String> dependentList = localPluginInfo.getDependentPluginUniqueIDList();
                    ArrayList<String> beDependentList = localPluginInfo.getBeDependentPluginUniqueIDList();
                    boolean dependentFlag = false;
                    boolean beDependentFlag = false;
                    if (dependentList != null && dependentList.size() > 0) {
                        //此处判断 dependentList中的插件是否已执行完成，存在未执行完的，则不执行
                        // 未选中的依赖插件忽略
                        for (String dependentId : dependentList) {
                            PluginInfo dependentPlugin = mSelectPluginInfoMap.get(dependentId);
                            // An unselected dependency counts as done. Example: dependents [a, b]
                            // with a at state 3 and b at state 1 sets the flag at b, so this
                            // plugin waits.
                            if (dependentPlugin == null || getTaskState(dependentPlugin) == 3) {
                                dependentFlag = false;
                            } else {
                                dependentFlag = true;
                                break;
                            }
                        }
                    }
                    // A plugin that other selected plugins depend on is favoured, so it finishes
                    // sooner and unblocks them.
                    if (beDependentList != null && beDependentList.size() > 0) {
                        beDependentFlag = true;
                    }
                    // Priority 2 when others depend on it and it is not blocked, 1 when neither
                    // applies, 0 when blocked; priority 0 is never dispatched.
                    if (beDependentFlag && !dependentFlag) {
                        localPluginInfo.setPriority(2);
                    } else if (!beDependentFlag && !dependentFlag) {
                        localPluginInfo.setPriority(1);
                    } else {
                        // 表示当前插件的执行优先级为 none
                        localPluginInfo.setPriority(0);
                    }

                    // Strictly greater, so among equal priorities the first candidate met in the
                    // map's iteration order wins.
                    if (nextPluginInfo != null
                            && localPluginInfo.getPriority() > nextPluginInfo.getPriority()) {
                        nextPluginInfo = localPluginInfo;
                    }
                }
            }

            // 找到当前列表中，优先级最高的插件并投递执行
            if (nextPluginInfo != null && nextPluginInfo.getPriority() > 0) {
                setTaskState(nextPluginInfo, 2);
                BRLog.dMask(TAG, "findNextPluginInfo -----------end: " + nextPluginInfo);
                return nextPluginInfo;
            }
        }
        return null;
    }

    /**
     * 获取提供给特定插件proxy的配置信息
     */
    private Bundle getRunConfig(PluginInfo pluginInfo) {
        // Builds the Bundle each proxy receives: a "config" sub-bundle from the engine config plus
        // the cache folder path, and the plugin's own params under "params".
        BREngineConfig config = mEngineConfig;
        Bundle inputBundle = new Bundle();

        Bundle configBundle = new Bundle();
        configBundle.putInt("br_type", config.getBRType());
        configBundle.putString("source", config.getSource());
        configBundle.putInt("source_flag", config.getSourceFlag());
        configBundle.putString("backup_root_path", config.getBackupRootPath());
        configBundle.putString("restore_root_path", config.getRestoreRootPath());
        configBundle.putString("cache_app_data_folder", FileUtils.getDataCachePath(mContext));
        configBundle.putInt("paired_phone_coloros_version", config.getOldPhoneColorosVersion());
        configBundle.putString("paired_phone_android_version", config.getOldPhoneAndroidVersion());
        configBundle.putInt("paired_phone_os_version", config.getOldPhoneColorosVersion());
        configBundle.putInt("log_level", config.getLogLevel());
        configBundle.putBoolean("support_dir_migration", config.getSupportMigration());

        inputBundle.putBundle("config", configBundle);

        Bundle paramsBundle = pluginInfo.getParams();
        inputBundle.putBundle("params", paramsBundle);

        return inputBundle;
    }

    /**
     * 处理其中一个插件
     */
    private void runPluginProxy(PluginInfo pluginInfo) {
        // Blocks the calling worker until the proxy's run returns; the caller marks state 3 only
        // afterwards.
        BRPluginProxy currentProxy = getProxy(pluginInfo);
        BRLog.dMask(TAG, "runPluginProxy start:" + currentProxy);
        Bundle inputBundle = getRunConfig(pluginInfo);
        currentProxy.run(inputBundle);
    }

    /**
     * 判断要处理的所有插件信息是否处理完毕
     */
    private boolean isAllSelectPluginInComplete() {
        // Without a cancel, returns true only when every selected plugin is at state 3; a plugin
        // never started (state 0) keeps the result false.
        boolean isAllComplete = true;
        synchronized (mStateLock) {
            for (PluginInfo pluginInfo : mSelectPluginInfoMap.values()) {
                int state = getTaskState(pluginInfo);
                // During a cancel, started but undispatched plugins (state 1) are closed at once
                // and state 0 plugins do not block completion; dispatched plugins (state 2) are
                // closed at once only for a scan, otherwise completion waits for their worker to
                // set state 3.
                if (mIsAllCancel) {
                    /*
                     * 对于调用了start未结束的任务，扫描任务直接将状态设为finish，
                     * 其他任务需等待其finish
                     * 对于未调用start的插件，此处直接将状态设为finish
                     */
                    if (state == 2) {
                        LogUtils.log(TAG, "isAllSelectPluginInComplete pluginInfo = " + pluginInfo.getUniqueID()
                                +", state="+state+", mRunType = "+this.mRunType);
                        if (mRunType == 2) {
                            setTaskState(pluginInfo, 3);
                        } else {
                            isAllComplete = false;
                        }
                    } else if (state == 1) {
                        setTaskState(pluginInfo, 3);
                    }
                } else {
                    if (state != 3) {
                        isAllComplete = false;
                        break;
                    }
                }
            }
            LogUtils.log(TAG, "isAllSelectPluginInComplete, isAllComplete = " + isAllComplete);
        }
        return isAllComplete;
    }

    /**
     * 从插件列表中创建出代理信息
     */
    private void createProxy(PluginInfo pluginInfo) {
        // If a proxy already exists for the plugin it is reset and reused instead of replaced;
        // compat plugins get a BRPluginProxyCompatV1, which takes no loopers.
        PluginInfo localPluginInfo = mSelectPluginInfoMap.get(pluginInfo.getUniqueID());
        BRPluginProxy currentProxy = mBRPluginProxyMap.get(localPluginInfo);
        if (currentProxy == null) {
            BRPluginProxy proxy;
            if (localPluginInfo instanceof PluginInfoCompatV1) {
                proxy = new BRPluginProxyCompatV1(this, mContext, localPluginInfo);
            } else {
                proxy = new BRPluginProxy(this, mContext, localPluginInfo,
                        mReceiveMsgThread.getLooper(), mReceiveWorkThread.getLooper());
            }
            mBRPluginProxyMap.put(localPluginInfo, proxy);
        } else {
            BRLog.d(TAG, "the proxy have added");
            currentProxy.reset();
        }
    }

    /**
     * 从插件代理列表中获取到对应的代理信息
     */
    private BRPluginProxy getProxy(PluginInfo pluginInfo) {
        return mBRPluginProxyMap.get(pluginInfo);
    }

    /**
     * 设置插件的最新状态
     */
    private void setTaskState(PluginInfo pluginInfo, int state) {
        // Every state read and write goes through mStateLock so workers, start calls and the
        // cancel check see consistent states.
        synchronized (mStateLock) {
            pluginInfo.setTaskState(state);
        }
    }

    /**
     * 获取插件的状态
     */
    private int getTaskState(PluginInfo pluginInfo) {
        synchronized (mStateLock) {
            return pluginInfo.getTaskState();
        }
    }

    /**
     * 删除备份时生成的缓存目录AppData
     */
    private void clearCache() {
        // Runs on a pool thread before any plugin runnable, so plugins start with an emptied cache
        // folder, the same path getRunConfig passes as "cache_app_data_folder".
        File appDataCache = new File(FileUtils.getDataCachePath(mContext));
        File dataManagerCache = new File(FileUtils.getCloneDataCachePath(mContext));
        FileUtils.deleteFileOrFolder(appDataCache);
        FileUtils.deleteFileOrFolder(dataManagerCache);
    }

    /**
     * Runs one task: a setup job on the fixed pool clears the cache and submits three
     * PluginRunnables, and the runnable that sees all plugins complete calls taskAllEnd, which
     * shuts the pool down and resets the engine.
     */
    private class PluginProxyThreadPool {
        private static final int DEFAULT_THREAD_NUM = 3;
        private static final int DEFAULT_SLEEP_TIME = 200;
        private ExecutorService mFixedThreadExecutor = null;
        private List<PluginRunnable> mPluginRunnable = new ArrayList<>();

        private volatile boolean mPoolStarted;

        /**
         * The executor field is always null at this point, so each construction creates a pool
         * with the given thread count.
         */
        public PluginProxyThreadPool(int number) {
            if (mFixedThreadExecutor == null) {
                mFixedThreadExecutor = Executors.newFixedThreadPool(number);
            }
        }

        public PluginProxyThreadPool() {
            this(DEFAULT_THREAD_NUM);
        }

        // 1. 从需要工作的插件中获取出单个进行执行
        // 2. 执行插件的过程中会获取优先级最高的插件并执行，循环直到所有工作的插件都完成
        public void execute() {
            // The setup job takes one of the three threads only briefly; once it returns, the
            // three PluginRunnables it submitted run on all three threads.
            BRLog.d(TAG, "execute" + " started " + mPoolStarted);
            if (mGalratoHandler == null) {
                mGalratoHandler = new Handler(Looper.getMainLooper());
            }
            // The keep-alive runnable re-posts itself every GALRATO_TIMEOUT ms (3 × 60 × 1000 =
            // 180000 ms). It is posted only if not already queued, so at most one cycle runs.
            if (!mGalratoHandler.hasCallbacks(mSetGalratoEnable)) {
                mGalratoHandler.post(mSetGalratoEnable);
            }

            // Plugins are split so the file plugin runs on its own worker while the other two
            // workers share the remaining map.
            final HashMap<String, PluginInfo> filePluginInfo = new HashMap<>();
            final HashMap<String, PluginInfo> otherPluginInfos = new HashMap<>();
            for (PluginInfo pluginInfo : mSelectPluginInfoMap.values()) {
                String uniqueId = pluginInfo.getUniqueID();
                // 专门为文件插件做分类
                if (String.valueOf(560).equals(uniqueId)) {
                    filePluginInfo.put(uniqueId, pluginInfo);
                } else {
                    otherPluginInfos.put(uniqueId, pluginInfo);
                }
            }
            // Recreates the executor discarded by stopPool when a previous task ended.
            if (mFixedThreadExecutor == null) {
                mFixedThreadExecutor = Executors.newFixedThreadPool(DEFAULT_THREAD_NUM);
            }

            if (mFixedThreadExecutor != null && !mFixedThreadExecutor.isShutdown()) {
                // 在开启插件工作之前，先进行缓存的清理
                mFixedThreadExecutor.execute(() -> {
                    BREngine.this.clearCache();

                    // A runnable with an empty map finds nothing and just polls every
                    // FIND_NEXT_PLUGIN_DELAY ms until the pool stops or a cancel completes.
                    PluginRunnable filePluginRunnable = new PluginRunnable(filePluginInfo);
                    mFixedThreadExecutor.execute(filePluginRunnable);
                    mPluginRunnable.add(filePluginRunnable);

                    PluginRunnable pluginRunnable1 = new PluginRunnable(otherPluginInfos);
                    mFixedThreadExecutor.execute(pluginRunnable1);
                    mPluginRunnable.add(pluginRunnable1);
                    // A second runnable over the same map lets two non-file plugins run at once;
                    // findNextPluginInfo keeps them from taking the same one.
                    PluginRunnable pluginRunnable2 = new PluginRunnable(otherPluginInfos);
                    mFixedThreadExecutor.execute(pluginRunnable2);
                    mPluginRunnable.add(pluginRunnable2);
                });
            }
        }

        /**
         * Several workers can reach completion together; the method is synchronized and the
         * mPoolStarted check lets only the first call run the end sequence, since stopPool clears
         * the flag.
         */
        private synchronized void taskAllEnd() {
            BRLog.d(TAG, "taskAllEnd, mPoolStarted = " + mPoolStarted);
            // 保证多线程全部运行结束时，只回调一次
            if (mPoolStarted) {
                stopPool();
                if (mFilterChain != null) {
                    //在engine内处理部分filterchain需要的参数
                    Bundle filterParams = null;
                    // Needs mEngineConfig to be set; the filter chain gets the type, source and
                    // root paths.
                    BREngineConfig config = mEngineConfig;
                    filterParams = new Bundle();
                    filterParams.putInt("br_type", config.getBRType());
                    filterParams.putString("source", config.getSource());
                    filterParams.putInt("source_flag", config.getSourceFlag());
                    filterParams.putString("backup_root_path", config.getBackupRootPath());
                    filterParams.putString("restore_root_path", config.getRestoreRootPath());

                    mFilterChain.onAllPluginEnd();
                    mFilterChain.onTaskEnd(filterParams, mContext);
                }
                clearPool();
            }
        }

        /**
         * Clearing mPoolStarted here also ends every worker's loop on its next check.
         */
        private void stopPool() {
            BRLog.d(TAG, "PluginProxyThreadPool stopPool()");
            mPoolStarted = false;
            mIsAllCancel = false;
            mPluginRunnable.clear();
            if (mFixedThreadExecutor != null) {
                mFixedThreadExecutor.shutdown();
                mFixedThreadExecutor = null;
            }
        }

        /**
         * Empties both maps and the shared plugin source list, quits the handler loopers, and
         * cancels the pending keep-alive re-post.
         */
        private void clearPool() {
            if (mSelectPluginInfoMap != null) {
                mSelectPluginInfoMap.clear();
            }
            if (mBRPluginProxyMap != null) {
                mBRPluginProxyMap.clear();
            }
            BRPluginSource.clearPluginInfoList();
            Looper msgLooper = mReceiveMsgThread.getLooper();
            if (msgLooper != null) {
                msgLooper.quit();
            }
            Looper workLooper = mReceiveWorkThread.getLooper();
            if (workLooper != null) {
                workLooper.quit();
            }

            // 结束宣传托管锁屏功能设置
            if (mGalratoHandler != null) {
                //清除计时消息
                mGalratoHandler.removeCallbacksAndMessages(null);
            }
            // When VersionUtils.isR() is false, the service action is reset with a timeout of 0,
            // unlike the GALRATO_TIMEOUT used while the task runs.
            if (!PlatformUtils.isGalratoDisabled()) {
                try {
                    if (VersionUtils.isR()) {
                        int test = mOrmHandler < -1 ? -1 : (mOrmHandler == -1 ? 0 : 1);
                    } else {
                        GalratoServiceHelper.galratoServiceInit();
                        GalratoServiceHelper.galratoSetAction(12, 0);
                    }
                } catch (Exception e) {
                    BRLog.e(TAG, "GalratoServiceHelper.GalratoSetAction failed");
                }
            }
        }

        /**
         * Worker loop over one map of plugins: it dispatches plugins one at a time while the pool
         * runs and switches to draining once a cancel is set.
         */
        private class PluginRunnable implements Runnable {
            private HashMap<String, PluginInfo> mRunPluginInfos;

            public PluginRunnable(HashMap<String, PluginInfo> pluginInfos) {
                mRunPluginInfos = pluginInfos;
            }

            @Override
            public void run() {
                // mPoolStarted and mIsAllCancel are volatile, so each pass sees changes made by
                // other threads.
                while (mPoolStarted) {
                    if (mIsAllCancel) {
                        // During a cancel the worker polls every DEFAULT_SLEEP_TIME (200) ms until
                        // isAllSelectPluginInComplete closes the remaining plugins or sees them
                        // finish.
                        if (isAllSelectPluginInComplete()) {
                            taskAllEnd();
                            break;
                        } else {
                            try {
                                // 等待其中运行的 proxy 完成
                                TimeUnit.MILLISECONDS.sleep(DEFAULT_SLEEP_TIME);
                            } catch (InterruptedException e) {
                            }
                        }
                    } else {
                        // 1. 遍历需要工作插件列表，并获取选中插件状态为 ADDED
                        // 的待投递执行的任务
                        PluginInfo pluginInfo = findNextPluginInfo(mRunPluginInfos);
                        // 2. 执行当前找到的最优选中任务，并等待结束，直到所有的选中任务结束
                        if (pluginInfo != null) {
                            // A cancel can arrive after the plugin was claimed but before it runs;
                            // it is then marked finished without running.
                            if (mIsAllCancel) {
                                // 无论是哪种类型的插件，只需要重置状态为 END 即可
                                setTaskState(pluginInfo, 3);
                            } else {
                                runPluginProxy(pluginInfo); // 阻塞调用，工作线程运行插件信息
                                setTaskState(pluginInfo, 3);
                                // Each finished plugin triggers a completion check, so whichever
                                // worker finishes the last plugin ends the task.
                                if (isAllSelectPluginInComplete()) {
                                    taskAllEnd();
                                }
                            }
                        } else {
                            try {
                                // Waits FIND_NEXT_PLUGIN_DELAY (1000) ms when nothing is ready,
                                // for example while plugins wait for dependencies or a start call.
                                TimeUnit.MILLISECONDS.sleep(FIND_NEXT_PLUGIN_DELAY);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Keep-alive job on the main looper: when the service is enabled and VersionUtils.isR() is
     * false it sets the action with GALRATO_TIMEOUT, and it always re-posts itself until clearPool
     * removes its callbacks.
     */
    private Runnable mSetGalratoEnable = new Runnable() {
        @Override
        public void run() {
            if (!PlatformUtils.isGalratoDisabled()) {
                try {
                    if (!VersionUtils.isR()) {
                        GalratoServiceHelper.galratoServiceInit();
                        GalratoServiceHelper.galratoSetAction(12, GALRATO_TIMEOUT);
                    }
                } catch (Exception e) {
                    BRLog.e(TAG, "GalratoServiceHelper.GalratoSetAction failed");
                }
            }
            // Re-posting at the same interval as the timeout renews the setting before it expires,
            // for as long as the task runs.
            mGalratoHandler.postDelayed(this, GALRATO_TIMEOUT);
        }
    };

}
