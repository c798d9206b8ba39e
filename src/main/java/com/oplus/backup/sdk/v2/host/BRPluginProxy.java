/*
 * Drives one backup, restore or preview plugin that runs as a bound service in another process,
 * using Messenger IPC and blocking the calling thread at each step. run picks a flow by mRunType.
 * Each wait* step sends a numbered Message through sendMessage, then blocks in waitForReturn on
 * mWaitForReturnLock. The wait ends when ReceiverMsgHandler hands the reply to receiveReturn, or
 * when checkTaskTimeout gives up. Requests that the plugin sends as intents are passed to
 * ReceiverWorkHandler, served by ProxyInterfaceUtils, and answered through sendIntentMsg, which
 * queues them in mEventCache while the gate is closed. The connection fields, the wait flag and
 * the timeout clock are shared between the calling thread and the handler loopers.
 */
package com.oplus.backup.sdk.v2.host;

import app.chain.FilterChain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.clone.stats.DcsEventUtil;
import app.clone.stats.PathConstants;
import app.clone.stats.SDCardUtils;

import com.oplus.backup.sdk.common.bean.FileWrapper;
import com.oplus.backup.sdk.common.bean.FileWrapperList;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backup.sdk.v2.common.utils.StaticHandler;
import com.oplus.backup.sdk.v2.exception.ServiceConnectFailException;
import com.oplus.backup.sdk.v2.host.exception.PluginTimeOutException;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backup.sdk.v2.host.process.IBREngine;
import com.oplus.backup.sdk.v2.utils.WhiteListManagerUtils;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.ParcelFileDescriptorAutoSync;
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat;
import com.oplus.backuprestore.compat.codebook.CodeBookCompat;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.BaseFileWrapper;
import com.oplus.backuprestore.compat.utils.OplusFreezeUtil;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;

import app.io.autoforce.AutoForceFileOutputStream;

import app.json2.JsonUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.jetbrains.annotations.Nullable;

/**
 * BR 插件代理
 */

public class BRPluginProxy {
    /**
     * Base wait for each connect attempt. Attempt n waits n × 1500 ms, so three attempts wait at
     * most 1500 + 3000 + 4500 = 9000 ms in total.
     */
    private static final int RETRY_DURATION = 3 * 500;
    /**
     * Number of attempts run*Backup/Restore/Preview and invokeMethod make when a
     * ServiceConnectFailException is thrown. Each attempt restarts the whole step sequence.
     */
    private static final int BR_RETRY_TIMES = 3;
    /**
     * Copy buffer of 32768 bytes, used when backupToAndroidData streams a file from its descriptor
     * to the destination.
     */
    private static final int FILE_BUFFER_SIZE = 32 * 1024;
    // 等待插件返回数据超时, 查询一次状态
    private static final int WAIT_FOR_RETURN_TIMEOUT = 5000;
    /**
     * Number of wait slices connectServiceBlock allows for onServiceConnected to arrive.
     */
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;

    /**
     * Replaced in the constructor with a tag that carries the plugin's package name and unique ID,
     * so log lines from several proxies can be told apart.
     */
    private String TAG = "BRPluginProxy";
    /**
     * Messenger to the plugin service. It is set in onServiceConnected and cleared on disconnect
     * or unbind. While it is null, sends are skipped and waitForReturn throws
     * ServiceConnectFailException.
     */
    private Messenger mService;
    /**
     * Volatile because the main-thread connection callback writes it and the blocking worker
     * thread reads it.
     */
    private volatile boolean mIsServiceConnected;
    /**
     * Gate for intent messages to the plugin. It opens after the create step returns and closes in
     * waitPluginEnd and reset. While it is closed, sendIntentMsg queues intents in mEventCache
     * instead of sending them.
     */
    private volatile boolean mCanSendIntentMsg;

    /**
     * Used both as the wait/notify monitor and as a one-slot mailbox. The key "return" holds the
     * reply (or the synthetic timeout result) for the step in progress.
     */
    private final Bundle mWaitForReturnLock = new Bundle();
    /**
     * Set at the start of each wait. receiveReturn or checkTaskTimeout clears it, and that is what
     * ends the wait loop.
     */
    private volatile boolean mIsWaitReturn;

    /**
     * Monitor that connectServiceBlock waits on for the binding. sendIntentMsg also locks it, so
     * the gate check and the enqueue happen as one action.
     */
    private final Object mServiceConnectLock = new Object();
    private final ProxyInterfaceUtils mProxyInterfaceUtils = new ProxyInterfaceUtils();

    protected Context mContext;
    protected IBREngine mBREngine;
    private PluginInfo mPluginInfo;
    // 运行类型 ，如备份还是恢复
    private int mRunType = -1;
    // 插件完成时间超时配置
    private long mServiceTimeout = -1;
    // 任务开始运行的时间，用于超时计算
    private long mTaskRunStartTime = -1;
    /**
     * The intent used to bind the plugin service. createInner matches the package of its component
     * against each plugin config's target packages.
     */
    private Intent mIntent;

    // 在收到消息时 用于处理收到的消息
    private Handler mReceiverMsgHandler;

    /**
     * 在收到插件的intent 消息时处理改消息
     */
    private Handler mReceiverWorkHandler;

    /**
     * FIFO of intents that arrived while the gate was closed. waitPluginPrepare drains it once the
     * plugin has prepared; reset discards it.
     */
    private ConcurrentLinkedDeque<Intent> mEventCache = new ConcurrentLinkedDeque<>();

    /**
     * Set by cancelPlugin and cleared at the start of run. While it is set, progress notifications
     * no longer restart the timeout clock, so the cancel timeout counts from the last restart.
     */
    private boolean mHasSendCancelMsg = false;

    /**
     * The reply-to Messenger attached to every outgoing message, so the plugin's answers reach
     * ReceiverMsgHandler. waitPluginCreate creates a new one on each call.
     */
    private Messenger mMessenger;

    // 按目录缓存的文件列表，分批列出文件时使用
    private HashMap<String, File[]> mPathFileCache;

    // 第一次创建时, 插件没有启动, 需要预处理一部分操作
    private void waitPrepareBeforePlugin(final Bundle bundle) {
        // Runs on the calling thread before the service is bound. It dispatches the plugin-cancel
        // event through the engine's FilterChain with the same bundle that the later steps send to
        // the plugin.
        getFilterChain().dispatchPluginCancel(mPluginInfo, bundle, mContext);
    }
    private void waitPreviewBeforePlugin(Bundle bundle) {
        // For the plugin whose unique ID is "1090", or one that ModuleTypeHelper.isModule1530
        // accepts, CodeBookCompat puts a public key into the bundle. That same bundle is later
        // passed to waitPluginCreate and waitPluginPreview.
        if(mPluginInfo.getUniqueID().equals(String.valueOf(1090)) || ModuleTypeHelper.isModule1530(mPluginInfo.getUniqueID())) {
            CodeBookCompat.getInstance().fillPublicKey(bundle);
        }
        getFilterChain().dispatchPluginCancel(mPluginInfo, bundle, mContext);
    }
    /**
     * Convenience constructor that processes both replies and intent requests on the main looper.
     */
    public BRPluginProxy(
            IBREngine brEngine,
            @NonNull Context context,
            @NonNull PluginInfo pluginInfo) {
        this(brEngine, context, pluginInfo, Looper.getMainLooper(), Looper.getMainLooper());
    }

    /**
     * A null looper leaves the matching handler unset. mServiceTimeout starts from PluginInfo, and
     * run or cancelPlugin later replace it with the rule for the current run type.
     */
    public BRPluginProxy(
            IBREngine brEngine,
            @NonNull Context context,
            @NonNull PluginInfo pluginInfo,
            Looper receiverMsgLooper,
            Looper receiverWorkLooper
    ) {
        mContext = context;
        mPluginInfo = pluginInfo;
        mIntent = pluginInfo.getIntent();
        mBREngine = brEngine;

        mServiceTimeout = pluginInfo.getServiceTimeout();
        if (receiverMsgLooper != null) {
            mReceiverMsgHandler = new ReceiverMsgHandler(this, receiverMsgLooper);
        }
        if (receiverWorkLooper != null) {
            mReceiverWorkHandler = new ReceiverWorkHandler(this, receiverWorkLooper);
        }
        TAG = "BRPluginProxy-" + mPluginInfo.getPackageName() + "-" + mPluginInfo.getUniqueID();
    }
    /**
     * 启动Service并bind，阻塞等待连接。 必须是非UI线程
     */
    private void connectServiceBlock() {
        // bindService returns at once, and onServiceConnected is delivered on the main looper. If
        // this method blocked the main thread, the callback could not run until every wait slice
        // had expired.
        mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        int retryTime = 0;
        // Does not throw when the service never connects. The following waitForReturn sees
        // mService still null and throws ServiceConnectFailException, which the run* loops retry.
        while (retryTime < SERVICE_CONNECT_RETRY_TIMES && !mIsServiceConnected) {
            retryTime++;
            synchronized (mServiceConnectLock) {
                try {
                    // wait releases the monitor, so onServiceConnected can take it, set the fields
                    // and call notifyAll. That ends this slice early, and the loop condition then
                    // sees the connected flag.
                    mServiceConnectLock.wait(retryTime * RETRY_DURATION);
                } catch (InterruptedException e) {
                    BackupLogger.warn(TAG, "connectServiceBlock exception :" + e.getMessage());
                }
            }
        }
    }
    /**
     * Service connection.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // This method is invoked on the main thread when the service is connected.
            BRLog.dMask(TAG, "onServiceConnected, " + name);
            synchronized (mServiceConnectLock) {
                mService = new Messenger(service);
                mIsServiceConnected = true;
                mServiceConnectLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BRLog.dMask(TAG, "onServiceDisconnected, " + name);
            // The disconnect callback clears the connection and wakes waitForReturn. The waiter
            // then re-checks mService and throws ServiceConnectFailException at once, instead of
            // sleeping out its 5-second slice.
            mIsServiceConnected = false;
            mService = null;
            synchronized (mWaitForReturnLock) {
                mWaitForReturnLock.notifyAll();
            }
        }
    };

    /**
     * 创建插件
     */
    public void waitPluginCreate(final Bundle bundle) throws ServiceConnectFailException, PluginTimeOutException {
        BRLog.d(TAG, "waitPluginCreate");
        // The protection added here is removed at the end of waitPluginEnd or in
        // fireExceptionAndEnd, so each successful or failed flow undoes it.
        WhiteListManagerUtils.addPluginProtect(mContext, mPluginInfo.getPackageName());
        // Must be created before any message is sent, because sendMessage and sendIntentMsgInner
        // attach it as replyTo.
        mMessenger = new Messenger(mReceiverMsgHandler);
        connectServiceBlock();
        // createInner sends the create message while waitForReturn holds the monitor. If
        // createInner returns without sending, which happens for a null bundle, no reply comes and
        // the wait ends only by timeout or disconnect.
        Bundle result = waitForReturn(new Runnable() {
            @Override
            public void run() {
                createInner(bundle);
            }
        });
        // Opened before the result is examined, so the gate is open even if the following checks
        // throw.
        mCanSendIntentMsg = true;
        // A null result means the plugin replied without a "return" bundle. The RuntimeException
        // is not a ServiceConnectFailException, so the run* methods end the flow with error type 2
        // and do not retry.
        if (result == null) {
            BRLog.e(TAG, "waitPluginCreate result == null, load config failed!");
            throw new RuntimeException("load config failed! id: " + mPluginInfo.getUniqueID());
        }
        // Throws PluginTimeOutException when the reply carries a non-empty error_message. This
        // includes the "timeout" bundle that checkTaskTimeout produces.
        checkResult(result);

        String backupFolder = result.getString("backupFolder");

        // 父插件为384时，备份目录放到Setting目录下
        if (String.valueOf(384).equals(mPluginInfo.getParentID())
                && backupFolder != null
                && !backupFolder.startsWith("Setting")) {
            // Example: with parent ID "384", a reported folder "contacts" becomes
            // "Setting/contacts". A folder already starting with "Setting" is kept as it is.
            backupFolder = "Setting" + File.separator + backupFolder;
        }
        mPluginInfo.setBackupFolder(backupFolder);
        BRLog.dMask(TAG, "waitPluginCreate backupFolder = " + backupFolder);

        // Depends on the engine's config having a BR type of 0 or 1. Any other value stores a null
        // root path in PluginInfo.
        final BREngineConfig config = mBREngine.getEngineConfig();
        String rootPath = getRootPath(config);
        mPluginInfo.setRootPath(rootPath);
        // The create step ends by dispatching the plugin-restore event with the caller's bundle,
        // after PluginInfo has its backup folder and root path.
        getFilterChain().dispatchPluginRestore(mPluginInfo, bundle, mContext);
    }

    /**
     * Maps BR type 0 to the backup root and 1 to the restore root. Any other type yields null.
     */
    private String getRootPath(BREngineConfig config) {
        int brType = config.getBRType();
        String rootPath = null;
        if (brType == 0) {
            rootPath = config.getBackupRootPath();
        } else if (brType == 1) {
            rootPath = config.getRestoreRootPath();
        }
        return rootPath;
    }

    /**
     * 等待插件备份
     */
    public void waitPluginBackup(final Bundle bundle) throws ServiceConnectFailException, PluginTimeOutException {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Message code 7, with arg1 1, carries the caller's bundle under "args". The reply
                // is then checked for an error message.
                sendMessage(7, bundle, 1);
            }
        };
        Bundle result = waitForReturn(runnable);
        checkResult(result);
    }

    /**
     * 等待插件预览
     */
    public void waitPluginPreview(final Bundle bundle) throws ServiceConnectFailException, PluginTimeOutException {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Writes the plugin's backup path into the caller's bundle under "path" before
                // sending code 13. This changes the bundle the caller passed in.
                bundle.putString("path", mPluginInfo.getBackupPath());
                sendMessage(13, bundle, 1);
            }
        };
        Bundle result = waitForReturn(runnable);
        checkResult(result);
        // The preview reply, not the request bundle, goes to dispatchPluginResume.
        getFilterChain().dispatchPluginResume(mPluginInfo, result, mContext);
    }

    /**
     * 等待插件恢复 等待返回
     */
    public void waitPluginRestore(final Bundle bundle) throws ServiceConnectFailException, PluginTimeOutException {
        BRLog.d(TAG, "waitPluginRestore");
        // The runnable is built first, but it only runs inside waitForReturn, after the skip event
        // below has been dispatched.
        final Runnable runnable = () -> sendMessage(8, bundle, 1);
        getFilterChain().dispatchPluginSkip(mPluginInfo, bundle, mContext);
        Bundle result = waitForReturn(runnable);
        BRLog.d(TAG, "waitPluginRestore return");
        checkResult(result);
    }

    /**
     * 等待插件准备工作完成
     */
    public void waitPluginPrepare(final Bundle bundle) throws ServiceConnectFailException, PluginTimeOutException {
        BRLog.d(TAG, "waitPluginPrepare");
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Like preview, this puts the backup path into the caller's bundle before sending
                // code 6.
                bundle.putString("path", mPluginInfo.getBackupPath());
                sendMessage(6, bundle, 1);
            }
        };
        Bundle result = waitForReturn(runnable);
        checkResult(result);
        // dispatchPluginStop receives the prepare reply.
        getFilterChain().dispatchPluginStop(mPluginInfo, result, mContext);
        // Intents queued before the plugin prepared are sent here in arrival order: offer appends
        // to the tail and poll takes from the head. They go straight to sendIntentMsgInner, which
        // does not check the gate.
        while (!mEventCache.isEmpty()) {
            Intent intent = mEventCache.poll();
            if (intent != null) {
                sendIntentMsgInner(intent);
            }
        }
    }

    /**
     * 结束当前插件
     */
    public void waitPluginEnd(final Bundle bundle) throws ServiceConnectFailException, PluginTimeOutException {
        BRLog.dMask(TAG, "waitPluginEnd, bundle = " + bundle);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendMessage(12, bundle, 1);
            }
        };
        Bundle result = waitForReturn(runnable);
        // A timeout or error reply throws here, before the unbind and cleanup below. In that case
        // the run* method's fireExceptionAndEnd does the cleanup.
        checkResult(result);
        // 结束插件，不再允许发送intent事件
        mCanSendIntentMsg = false;
        unbindPluginService();
        // 防止插件在处理消息时挂掉。。。
        if (result == null) {
            BackupLogger.warn(TAG, "waitPluginEnd bundle is null. plugin:" + mPluginInfo.getUniqueID() + " runType:" + mRunType);
            // An empty bundle stands in for a null reply, so the complete and finish dispatches
            // always get a non-null bundle.
            result = new Bundle();
        }
        // 备份时在上报结束前完成插件结束后的动作(加密), 发送端随后发送的是加密后的数据
        if (mRunType == 0) {
            // In backup runs this is the only call to waitDestroyAfterPlugin. runRestore calls it
            // separately after this method returns.
            waitDestroyAfterPlugin(bundle);
        }
        getFilterChain().dispatchPluginComplete(mPluginInfo, result, mContext);
        getFilterChain().dispatchPluginFinish(mPluginInfo, result, mContext);
        // Open descriptors are closed before the next call copies the sandbox cache files to their
        // SD card paths.
        mProxyInterfaceUtils.releaseFileDescriptors();

        mProxyInterfaceUtils.flushBackupFileToSDCardIfNeed();

        WhiteListManagerUtils.removePluginProtect(mPluginInfo.getPackageName());
    }

    /**
     * 中断当前插件
     */
    public void cancelPlugin(Bundle bundle) {
        // Takes effect on the wait in progress, because checkTaskTimeout reads mServiceTimeout on
        // every pass. The blocked thread notices the new limit at its next check, at most 5
        // seconds later.
        mServiceTimeout = MelsaRenFeatureConfig.getPluginTimeOutRule(mPluginInfo.getUniqueID()).getCancelTimeout();
        BRLog.d(TAG, "cancelPlugin , timeout limit:" + mServiceTimeout);
        // Code 11 is sent with arg1 0, and this method does not wait for a reply. The thread
        // blocked in run receives whatever the plugin answers, or times out.
        sendMessage(11, bundle, 0);
        mProxyInterfaceUtils.releaseFileDescriptors();
        mHasSendCancelMsg = true;
    }

    private boolean canSendIntentMsg() {
        return mCanSendIntentMsg && mService != null;
    }

    public void setRunType(int type) {
        mRunType = type;
    }

    /**
     * Invokes a named method in the plugin and returns its reply bundle. It returns null when
     * every attempt fails or an exception is thrown. Connection failures are retried up to three
     * times. Running out of attempts dispatches error type 1; any other exception, including a
     * PluginTimeOutException from the on-demand create, dispatches error type 2.
     */
    public Bundle invokeMethod(final Bundle bundle, final String methodName, final Bundle methodArgs) {
        BRLog.d(TAG, "invokeMethod");
        Bundle result = null;
        int retryTimes = 0;
        ServiceConnectFailException exception = null;
        try {
            while (retryTimes < BR_RETRY_TIMES) {
                try {
                    result = createAndInvokeMethod(bundle, methodName, methodArgs);
                    break;
                } catch (ServiceConnectFailException e) {
                    retryTimes++;
                    exception = e;
                    BRLog.e(TAG, "createAndInvokeMethod retryTimes:" + retryTimes + ", " + e.getMessage());
                }
            }
            // retryTimes reaches 3 only when no attempt broke out of the loop, so a success on the
            // third try does not report an error.
            if (retryTimes == BR_RETRY_TIMES) {
                getFilterChain().dispatchError(mPluginInfo, ProgressHelper.buildErrorBundle(1, exception.toString()), mContext, new Exception("retryTimes >=" + BR_RETRY_TIMES));
            }
        } catch (Exception e) {
            BackupLogger.warn(TAG, "invokeMethod exception :" + e.getMessage());
            getFilterChain().dispatchError(mPluginInfo, ProgressHelper.buildErrorBundle(2, e.getMessage()), mContext, e);
        }
        return result;
    }

    private Bundle createAndInvokeMethod(final Bundle bundle, final String methodName, final Bundle methodArgs) throws ServiceConnectFailException, PluginTimeOutException {
        // Creates and binds the plugin on demand when no connection exists. This runs the full
        // create step, including its timeout check.
        if (!mIsServiceConnected) {
            waitPluginCreate(bundle);
        }
        // Code 1 carries the method name and args. The reply is not passed through checkResult, so
        // a timeout bundle with "error_message" is returned to the caller as the result.
        return waitForReturn(new Runnable() {
            @Override
            public void run() {
                invokeMethodInner(methodName, methodArgs);
            }
        });
    }

    // 处理从插件收到的消息
    public void handleMsg(Intent intent, boolean async) {
        // Runs on the work looper through ReceiverWorkHandler. The async flag is only logged.
        // Unknown actions are ignored. invoke_plugin_method answers by itself, while
        // send_plugin_file and delete_file send no answer.
        BRLog.dMask(TAG, "receiveMsg: " + intent + "," + async);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Intent returnIntent = null;
        if ("get_file_descriptor".equals(action)) {
            returnIntent = mProxyInterfaceUtils.getFileDescriptor(intent);
        } else if ("backup_app_data".equals(action)) {
            returnIntent = mProxyInterfaceUtils.backupAppData(intent);
        } else if ("restore_app_data".equals(action)) {
            returnIntent = mProxyInterfaceUtils.restoreAppData(intent);
        } else if ("tar".equals(action)) {
            returnIntent = mProxyInterfaceUtils.tar(intent);
        } else if ("restore_tar".equals(action)) {
            returnIntent = mProxyInterfaceUtils.restoreTar(mContext, intent);
        } else if ("invoke_plugin_method".equals(action)) {
            mProxyInterfaceUtils.handleInvokeMethod(mBREngine, intent);
        } else if ("install_app".equals(action)) {
            returnIntent = mProxyInterfaceUtils.installPackage(mContext, intent);
        } else if ("send_plugin_file".equals(action)) {
            mProxyInterfaceUtils.sendPluginFile(intent);
        } else if ("list_files".equals(action)) {
            returnIntent = mProxyInterfaceUtils.listFiles(intent);
        } else if ("delete_file".equals(action)) {
            mProxyInterfaceUtils.deleteFile(intent);
        }
        if (returnIntent != null) {
            // The answer goes through the gate, so it is queued in mEventCache instead of being
            // sent if the plugin is not connected or the gate is closed.
            sendIntentMsg(returnIntent);
        }
    }

    /**
     * Closes the intent gate and drops queued intents without touching the binding.
     */
    public void reset() {
        mCanSendIntentMsg = false;
        mEventCache.clear();
    }

    public boolean isPreview() {
        return mRunType == 2;
    }

    public void run(Bundle bundle) {
        int runType = mRunType;
        // The run type is written into the bundle that every step sends, so the plugin sees which
        // flow it is in.
        bundle.putInt("runType", runType);
        mHasSendCancelMsg = false;
        // The plugin package is kept alive for the whole blocking flow. Afterwards it is released,
        // unless it is the host's own package.
        OplusFreezeUtil.setKeepAlivePkg(mPluginInfo.getPackageName(), true);
        BRLog.d(TAG, "run, runType = " + runType);
        // A run type other than 0, 1 or 2, such as the initial -1, runs no flow. Only the
        // keep-alive toggle happens.
        switch (runType) {
            case 0:
                mServiceTimeout = MelsaRenFeatureConfig.getPluginTimeOutRule(mPluginInfo.getUniqueID()).getBackupTimeout();
                runBackup(bundle);
                break;
            case 1:
                mServiceTimeout = MelsaRenFeatureConfig.getPluginTimeOutRule(mPluginInfo.getUniqueID()).getRestoreTimeout();
                runRestore(bundle);
                break;
            case 2:
                mServiceTimeout = MelsaRenFeatureConfig.getPluginTimeOutRule(mPluginInfo.getUniqueID()).getPreviewTimeout();
                runPreview(bundle);
                break;
        }
        if (!mPluginInfo.getPackageName().equals(ConstantCompat.getPackageName())) {
            OplusFreezeUtil.setKeepAlivePkg(mPluginInfo.getPackageName(), false);
        }
    }

    /**
     * Runs the restore sequence on the calling thread. A connection failure at any step restarts
     * the sequence from its first step, with no delay. The flow ends with error type 1 after three
     * failures, type 3 on a timeout or plugin error message, and type 2 on any other exception.
     */
    private void runRestore(Bundle bundle) {
        BRLog.d(TAG, "runRestore");
        int retryTimes = 0;
        try {
            while (retryTimes < BR_RETRY_TIMES) {
                try {
                    waitPrepareBeforePlugin(bundle);
                    waitPluginCreate(bundle);
                    waitPluginPrepare(bundle);
                    waitPluginRestore(bundle);
                    waitPluginEnd(bundle);
                    // waitPluginEnd only runs this dispatch for backup, so restore triggers the
                    // pause event here, after the end step.
                    waitDestroyAfterPlugin(bundle);
                    break;
                } catch (ServiceConnectFailException e) {
                    retryTimes++;
                    BRLog.e(TAG, "runOne retryTimes:" + retryTimes + ", " + e);
                }
            }
            if (retryTimes == BR_RETRY_TIMES) {
                fireExceptionAndEnd(1, "ServiceConnectFailException retryTimes more than 3");
            }
        } catch (PluginTimeOutException e) {
            BackupLogger.warn(TAG, "runRestore PluginTimeOutException " + e);
            fireExceptionAndEnd(3, e.getMessage());
        } catch (Exception e) {
            BackupLogger.warn(TAG, "runRestore exception :" + e);
            fireExceptionAndEnd(2, e.getMessage());
        }
    }

    /**
     * 插件结束后的动作
     */
    private void waitDestroyAfterPlugin(final Bundle bundle) {
        // Dispatches the plugin-pause event with the request bundle once the plugin has ended.
        getFilterChain().dispatchPluginPause(mPluginInfo, bundle, mContext);
    }

    /**
     * Same structure as runRestore but without the trailing waitDestroyAfterPlugin, because
     * waitPluginEnd performs it for run type 0.
     */
    private void runBackup(Bundle bundle) {
        BRLog.i(TAG, "runBackup " + mPluginInfo.getUniqueID());
        int retryTimes = 0;
        try {
            while (retryTimes < BR_RETRY_TIMES) {
                try {
                    waitPrepareBeforePlugin(bundle);
                    waitPluginCreate(bundle);
                    waitPluginPrepare(bundle);
                    waitPluginBackup(bundle);
                    waitPluginEnd(bundle);
                    break;
                } catch (ServiceConnectFailException e) {
                    retryTimes++;
                    // One second between retries. An interruption during the sleep escapes to the
                    // generic catch and ends the flow with error type 2.
                    Thread.sleep(1000);
                    BRLog.e(TAG, "runBackup retryTimes:" + retryTimes + ", " + e);
                }

            }
            if (retryTimes == BR_RETRY_TIMES) {
                fireExceptionAndEnd(1, "ServiceConnectFailException retryTimes more than 3");
            }
        } catch (PluginTimeOutException e) {
            BackupLogger.warn(TAG, "runBackup PluginTimeOutException " + e);
            fireExceptionAndEnd(3, e.getMessage());
        } catch (Exception e) {
            BackupLogger.warn(TAG, "runBackup exception :" + e);
            fireExceptionAndEnd(2, e.getMessage());
        }
    }

    private void runPreview(Bundle bundle) {
        BRLog.d(TAG, "runPreview");
        // Preview has no prepare step, so mEventCache is not drained during this flow.
        int retryTimes = 0;
        try {
            while (retryTimes < BR_RETRY_TIMES) {
                try {
                    waitPreviewBeforePlugin(bundle);
                    waitPluginCreate(bundle);
                    waitPluginPreview(bundle);
                    waitPluginEnd(bundle);
                    break;
                } catch (ServiceConnectFailException e) {
                    retryTimes++;
                    BRLog.e(TAG, "runPreview retryTimes:" + retryTimes + ", " + e);
                }
            }
            if (retryTimes == BR_RETRY_TIMES) {
                fireExceptionAndEnd(1, "ServiceConnectFailException retryTimes more than 3");
            }
        } catch (PluginTimeOutException e) {
            BackupLogger.warn(TAG, "runPreview PluginTimeOutException " + e);
            fireExceptionAndEnd(3, e.getMessage());
        } catch (Exception e) {
            BackupLogger.warn(TAG, "runPreview exception :" + e.getMessage());
            fireExceptionAndEnd(2, e.getMessage());
        }
    }

    private void unbindPluginService() {
        // Only acts when the connection callback has arrived. Exceptions from unbindService are
        // logged, and the connection fields are cleared in either case.
        if (mIsServiceConnected) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                BackupLogger.warn(TAG, "unbindPluginService exception :" + e.getMessage());
            }
            mService = null;
            mIsServiceConnected = false;
        }
    }

    /**
     * Error-path counterpart of waitPluginEnd. It unbinds, dispatches error and then finish with a
     * bundle built from the type and message, closes descriptors and removes plugin protection.
     */
    private void fireExceptionAndEnd(int error, String errorMsg) {
        BackupLogger.debug(TAG, "fireExceptionAndEnd errorType:" + error + " errorMsg " + errorMsg);
        // 插件超时或异常时 waitPluginEnd 不会执行，在此解绑服务
        unbindPluginService();
        Bundle bundle = ProgressHelper.buildErrorBundle(error, errorMsg);
        getFilterChain().dispatchError(mPluginInfo, bundle, mContext, new Exception(errorMsg));
        getFilterChain().dispatchPluginFinish(mPluginInfo, bundle, mContext);
        mProxyInterfaceUtils.releaseFileDescriptors();
        WhiteListManagerUtils.removePluginProtect(mPluginInfo.getPackageName());
    }

    public void sendIntentMsg(Intent intent) {
        synchronized (mServiceConnectLock) {
            // Checked while holding mServiceConnectLock, so the gate decision and the enqueue
            // happen as one action with respect to other senders.
            if (canSendIntentMsg()) {
                sendIntentMsgInner(intent);
            } else {
                BRLog.e(TAG, "sendIntentMsg canSendIntentMsg is false, put intent into mEventCache:" + mPluginInfo.getUniqueID());
                mEventCache.offer(intent);
            }
        }
    }

    /**
     * Wraps the intent under "args" inside an outer "args" bundle and sends it as code 2. Any
     * exception, including one caused by a missing service, is logged, and the intent is lost.
     */
    private void sendIntentMsgInner(Intent intent) {
        try {
            Bundle bundle = new Bundle();
            Bundle args = new Bundle();
            args.putParcelable("intent", intent);
            bundle.putBundle("args", args);
            // Example: an intent with is_async=false gets arg1 1. One without the extra, or with
            // true, gets arg1 0.
            int arg1 = intent.getBooleanExtra("is_async", true) ? 0 : 1;
            Message message = Message.obtain(null, 2, arg1, 0, bundle);
            message.replyTo = mMessenger;
            mService.send(message);
        } catch (Exception e) {
            BRLog.e(TAG, "sendIntentMsgInner = " + e);
            BackupLogger.warn(TAG, "sendIntentMsgInner exception :" + e.getMessage());
        }
    }

    /**
     * Prepares and sends the create message, code 0. It attaches the bundles of every local plugin
     * config that matches this plugin. The bundle must hold a "config" bundle for the BR type
     * lookup.
     */
    private void createInner(Bundle bundle) {
        if (bundle == null) return;
        Bundle config = bundle.getBundle("config");

        BRPluginConfig[] brPluginConfigs = BRPluginSource.getLocalBRPlugins(mContext);
        List<Bundle> brPluginConfigsBundle = new ArrayList<>();
        BRLog.dMask(TAG, "createInner, mPluginInfo = " + mPluginInfo);
        for (BRPluginConfig brPluginConfig : brPluginConfigs) {
            // A config matches only when its unique ID, its version and one of its target packages
            // equal this plugin's. A config with no target packages never matches. The break
            // leaves the package loop, so each config is added at most once.
            if (mPluginInfo.getUniqueID().equals(brPluginConfig.getUniqueID()) && mPluginInfo.getVersion() == brPluginConfig.getVersion()) {
                String[] pkgNames = brPluginConfig.getTargetPackage();
                String pkgName = mIntent.getComponent().getPackageName();
                if (pkgNames != null && pkgNames.length > 0) {
                    for (String name : pkgNames) {
                        if (pkgName.equals(name)) {
                            brPluginConfigsBundle.add(brPluginConfig.getBundle());
                            BRLog.dMask(TAG, "createInner, add brPluginConfigs: " + brPluginConfig);
                            break;
                        }
                    }
                }
            }
        }
        // An empty array is still attached when nothing matched.
        bundle.putParcelableArray("plugins", brPluginConfigsBundle.toArray(new Bundle[0]));
        // Only types 0 and 1 are copied from "config" to the top level. Any other value leaves the
        // top-level "br_type" untouched.
        int brType = config.getInt("br_type");
        if (brType == 0) {
            bundle.putInt("br_type", 0);
        } else if (brType == 1) {
            bundle.putInt("br_type", 1);
        }
        sendMessage(0, bundle, 1);
    }

    /**
     * 等待返回。
     *
     * @param sendMessageRunnable null 等待返回，否则作为消息发送出去等待返回
     * @return 待返回结果
     */
    private Bundle waitForReturn(Runnable sendMessageRunnable) throws ServiceConnectFailException {
        // Precondition: the service must be connected. Without it the step fails immediately, with
        // the retryable exception.
        if (mService == null) {
            BRLog.e(TAG, "waitForReturn, service == null");
            throw new ServiceConnectFailException();
        }
        // The send happens inside the synchronized block, and receiveReturn needs the same
        // monitor. A fast reply therefore cannot arrive before this thread is waiting, because the
        // monitor is released only inside wait.
        mIsWaitReturn = true;
        synchronized (mWaitForReturnLock) {
            if (sendMessageRunnable != null) sendMessageRunnable.run();
            // The timeout clock starts after the send. ReceiverMsgHandler restarts it on every
            // progress notification until a cancel is sent.
            mTaskRunStartTime = SystemClock.elapsedRealtime();
            while (mIsWaitReturn) {
                // Checked once per 5-second slice, so a timeout is noticed up to 5 s late.
                // Example: with a 12000 ms limit and no notifications, the checks at 0, 5000 and
                // 10000 ms pass, and the check at about 15000 ms ends the wait.
                checkTaskTimeout(); //超时检测处理
                if (!mIsWaitReturn) break; //超时后结束等待，返回超时结果
                if (mService == null) {
                    BRLog.e(TAG, "waitForReturn, service == null");
                    throw new ServiceConnectFailException();
                }
                // Clearing the slot before each wait discards any stale reply. It cannot erase
                // this step's reply: a reply only lands while this thread is inside wait, and the
                // loop then exits on the flag before reaching this line again.
                mWaitForReturnLock.putBundle("return", null);
                try {
                    mWaitForReturnLock.wait(WAIT_FOR_RETURN_TIMEOUT);
                } catch (InterruptedException e) {
                    BackupLogger.warn(TAG, "waitForReturn exception :" + e.getMessage());
                }
            }
        }
        // Returns the plugin's reply, the synthetic timeout bundle, or null when the plugin
        // answered without a "return" bundle.
        return mWaitForReturnLock.getBundle("return");
    }

    /**
     * 检查任务是否超时
     */
    private void checkTaskTimeout() {
        //平台管家无需强制杀掉。
        synchronized (mWaitForReturnLock) {
            // The host's own package never times out, so waits on it last until a reply arrives or
            // the service disconnects.
            if (mPluginInfo.getPackageName().equals(ConstantCompat.getPackageName())) {
                return;
            }

            // A limit of zero or less disables the timeout. Example: start 1000, now 31500 and a
            // limit of 30000 give a duration of 30500 ≥ 30000, so the wait ends.
            long duration = SystemClock.elapsedRealtime() - mTaskRunStartTime;
            if (mServiceTimeout > 0 && duration >= mServiceTimeout) {
                mIsWaitReturn = false;
                Map<String, String> cloudLog = new HashMap<>(1);
                cloudLog.put("plugin_id", mPluginInfo.getUniqueID());
                // Reports a "plugin_stuck" event with the plugin ID through DcsEventUtil before
                // the wait is abandoned.
                DcsEventUtil.reportCommon(mContext, "plugin_stuck", cloudLog);

                Bundle bundle = new Bundle();
                bundle.putString("error_message", "timeout");
                // Synthetic reply. Its non-empty "error_message" makes checkResult throw
                // PluginTimeOutException, which the run* methods turn into error type 3.
                mWaitForReturnLock.putBundle("return", bundle);

                mWaitForReturnLock.notify();
                BackupLogger.debug(TAG, "checkTaskTimeout " + mPluginInfo.getUniqueID() + " timeout " + mServiceTimeout + ", hasSendCancel:" + mHasSendCancelMsg + " waitTime:" + duration);
            }
        }
    }

    /**
     * Delegates to the engine on every call, so all dispatches use whatever chain the engine
     * currently holds.
     */
    public final FilterChain getFilterChain() {
        return mBREngine.getFilterChain();
    }

    /**
     * Runs on the reply looper and accepts whichever reply arrives. The code is only logged. The
     * notify wakes the single thread blocked in waitForReturn.
     */
    private void receiveReturn(Bundle bundle, int what) {
        synchronized (mWaitForReturnLock) {
            mIsWaitReturn = false;
            mWaitForReturnLock.putBundle("return", bundle);
            mWaitForReturnLock.notify();
            BackupLogger.debug(TAG, "receiveReturn plugin info =" + mPluginInfo.getUniqueID() + ", what =" + what + ", bundle =" + bundle);
        }
    }

    private void invokeMethodInner(String methodName, Bundle methodArgs) {
        BRLog.dMask(TAG, "invokeMethod:" + methodName);
        // This check mirrors waitForReturn's precondition. If it fails, nothing is sent and the
        // wait continues until timeout or disconnect.
        if (mService == null) {
            BRLog.e(TAG, "sendMessage service == null");
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putBundle("args", methodArgs);
            bundle.putString("method", methodName);
            // Method calls use code 1 and always arg1 1, with the method name beside the args.
            Message message = Message.obtain(null, 1, 1, 0, bundle);
            message.replyTo = mMessenger;
            mService.send(message);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "invokeMethodInner exception :" + e.getMessage());
            BRLog.d(TAG, "sendMessage " + e);
        }
    }

    /**
     * Sends a step message with the caller's bundle under "args". The wait steps pass async 1, and
     * cancelPlugin passes 0. A send failure is only logged, and the waiting step then runs into
     * its timeout.
     */
    private void sendMessage(int what, Bundle bundle, int async) {
        BRLog.d(TAG, "sendMessage:" + what + ", async:" + async);
        if (mService == null) {
            BRLog.e(TAG, "sendMessage service == null");
            return;
        }
        try {
            Bundle filterBundle = new Bundle();
            filterBundle.putBundle("args", bundle);
            Message message = Message.obtain(null, what, async, 0, filterBundle);
            message.replyTo = mMessenger;
            mService.send(message);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "sendMessage exception :" + e.getMessage());
            BRLog.d(TAG, "sendMessage " + e);
        }
    }

    @Override
    public String toString() {
        return "BRPluginProxy_[" + mPluginInfo.getUniqueID() + "]";
    }

    private void checkResult(Bundle resultBundle) throws PluginTimeOutException {
        if (resultBundle != null) {
            // Any non-empty error_message raises PluginTimeOutException, whether it is the
            // synthetic "timeout" or one the plugin sent. A null bundle or an empty message
            // passes.
            if (resultBundle.containsKey("error_message") && !TextUtils.isEmpty(resultBundle.getString("error_message"))) {
                throw new PluginTimeOutException();
            }
        }
    }

    /**
     * 信息接收处理者。处理来自插件的消息
     */
    public static class ReceiverMsgHandler extends StaticHandler<BRPluginProxy> {
        public ReceiverMsgHandler(BRPluginProxy target, Looper looper) {
            super(target, looper);
        }

        @Override
        public void handleMessage(Message msg, BRPluginProxy brPluginProxy) {
            // Codes 0, 1 and 5–13 are all treated as the reply to the pending step. Code 2 is an
            // intent request, 3 a progress notification and 4 an error. Other codes are ignored.
            switch (msg.what) {
                case 0:
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    // The host's class loader is set so that parcelables inside the reply can be
                    // unmarshalled when read.
                    Bundle bundle = ((Bundle) msg.obj).getBundle("return");
                    if (bundle != null) {
                        bundle.setClassLoader(brPluginProxy.mContext.getClassLoader());
                    }
                    brPluginProxy.receiveReturn(bundle, msg.what);
                    break;

                case 2:
                    // A copy is posted because the Looper recycles the original message after
                    // handleMessage returns. The what field is rewritten to 0, the only code
                    // ReceiverWorkHandler handles, while arg1 keeps the async flag and obj keeps
                    // the payload.
                    Message existMessage = Message.obtain(msg);
                    existMessage.what = 0;
                    brPluginProxy.mReceiverWorkHandler.sendMessage(existMessage);
                    break;

                case 3:
                    // The timeout clock restart below happens whether or not the notification
                    // carries args.
                    Bundle args = ((Bundle) msg.obj).getBundle("args");
                    // 未发送中断指令时，收到通知即重新开始超时计时
                    if (!brPluginProxy.mHasSendCancelMsg)
                        brPluginProxy.mTaskRunStartTime = SystemClock.elapsedRealtime();
                    // Only notifications with args reach dispatchPluginNotify.
                    if (args != null) {
                        args.setClassLoader(brPluginProxy.mContext.getClassLoader());
                        brPluginProxy.getFilterChain().dispatchPluginNotify(brPluginProxy.mPluginInfo, args, brPluginProxy.mContext);
                    }
                    break;
                case 4:
                    args = ((Bundle) msg.obj).getBundle("args");
                    if (args != null) args.setClassLoader(brPluginProxy.mContext.getClassLoader());
                    // The error is dispatched even when args is null, together with an exception
                    // labelled "METHOD_ID_ERROR".
                    brPluginProxy.getFilterChain().dispatchError(brPluginProxy.mPluginInfo, args, brPluginProxy.mContext, new Exception("METHOD_ID_ERROR"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 信息接收处理者。
     */
    public static class ReceiverWorkHandler extends StaticHandler<BRPluginProxy> {
        private String TAG = "BRPluginProxy.ReceiverWorkHandler";

        public ReceiverWorkHandler(BRPluginProxy target, Looper looper) {
            super(target, looper);
            // Per-plugin tag built with BackupLogger.toStringSafe on the package name.
            TAG = "BRPluginProxy ReceiverWorkHandler--" + BackupLogger.toStringSafe(target.mPluginInfo.getPackageName());
        }

        @Override
        public void handleMessage(Message msg, BRPluginProxy brPluginProxy) {
            switch (msg.what) {
                case 0:
                    if (msg.obj == null) BRLog.w(TAG, "ReceiverHandler msg.obj == null");
                    else {
                        // Reads the plugin's intent from "args". arg1 0 marks it as asynchronous,
                        // matching the convention sendIntentMsgInner uses in the other direction.
                        Intent intent = ((Bundle) msg.obj).getParcelable("args");
                        boolean isAsync = msg.arg1 == 0;
                        brPluginProxy.handleMsg(intent, isAsync);
                    }
                    break;
            }
        }
    }

    /**
     * Inner class that serves the plugin's intent requests with access to the proxy's plugin info,
     * run type and context. It also owns the descriptors opened for the plugin and the
     * sandbox-to-SD copies still pending for the end of a backup.
     */
    public class ProxyInterfaceUtils {
        private static final String TAG = "ProxyInterfaceUtils";

        /**
         * Keyed by the path the plugin requested, not by a redirected sandbox path.
         */
        private final Map<String, ParcelFileDescriptorAutoSync> mFileDescriptorMap = new ConcurrentHashMap<>();
        //key 放在/data/data/packageName目录的路径
        private Map<String, String> mCacheToSDCardFileMap = new ConcurrentHashMap<>();

        /**
         * Closes every tracked descriptor and logs close failures. Entries stay in the map, so a
         * later call closes the same objects again.
         */
        public void releaseFileDescriptors() {
            for (Map.Entry<String, ParcelFileDescriptorAutoSync> entry : mFileDescriptorMap.entrySet()) {
                try {
                    ParcelFileDescriptorAutoSync descriptor = entry.getValue();
                    if (descriptor != null) {
                        descriptor.close();
                    }
                } catch (IOException e) {
                    BRLog.w(TAG, "close fileDescriptor failed, path:" + entry.getKey() + e);
                }
            }
        }

        /**
         * Copies each sandbox file (key) to its SD card path (value) and logs whether each copy
         * worked. The map is cleared afterwards, even for copies that failed.
         */
        public void flushBackupFileToSDCardIfNeed() {
            for (Map.Entry<String, String> entry : mCacheToSDCardFileMap.entrySet()) {
                boolean copied = FileUtils.copyFileWithNio(entry.getKey(), entry.getValue());
                BackupLogger.verbose(TAG, "flushBackupFileToSDCardIfNeed save " + entry.getKey() + " -> " + entry.getValue() + "." + copied);
            }
            mCacheToSDCardFileMap.clear();
        }

        /**
         * Backs up one app-data folder and returns the request intent with
         * "backup_restore_app_data_result" added. The result is -1 when either folder extra is
         * empty; otherwise it comes from backupToAndroidData or the app-data service. The
         * destination is created before copying.
         */
        public Intent backupAppData(Intent intent) {
            String backupSrcFolder = intent.getStringExtra("backup_src_folder");
            String backupDstFolder = intent.getStringExtra("backup_dst_folder");
            BRLog.dMask(TAG, "backupAppData, backupSrcFolder = " + backupSrcFolder + ", backupDstFolder = " + backupDstFolder);
            int backupResult;
            if (!TextUtils.isEmpty(backupSrcFolder) && !TextUtils.isEmpty(backupDstFolder)) {
                FileUtils.mkdirsFast(new File(backupDstFolder),true);
                // On Android 11 and later, a source outside shared storage with a destination
                // inside it takes the file-by-file descriptor copy.
                if (SdkVersionUtils.isAndroid11OrLater() && !SDCardUtils.isStoragePath(backupSrcFolder) && SDCardUtils.isStoragePath(backupDstFolder)) {
                    //代表应该从/data/data区域获取文件且备份文件放到sd卡区内
                    backupResult = backupToAndroidData(backupSrcFolder, backupDstFolder);
                } else {
                    backupResult = AppDataServiceCompat.getInstance().backup(backupSrcFolder, backupDstFolder);
                }
                BRLog.d(TAG, "backupAppData, backup result: " + backupResult);
            } else {
                BRLog.wMask(TAG, "backupAppData, folder invalid!");
                backupResult = -1;
            }
            intent.putExtra("backup_restore_app_data_result", backupResult);
            return intent;
        }

        /**
         * With native binder support, each listed file is opened through the app-data service and
         * streamed into the matching path under the destination. A file that cannot be opened or
         * copied sets the result to -1, while the remaining files are still processed. An empty or
         * null list yields 0.
         */
        private int backupToAndroidData(String backupSrcFolder, String backupDstFolder) {
            int backupResult = 0;
            if (AppDataServiceCompat.getInstance().isSupportNativeBinder()) {
                List<BaseFileWrapper> fileWrapperList = AppDataServiceCompat.getInstance().getAppDataFileList(backupSrcFolder);
                if (fileWrapperList != null && fileWrapperList.size() > 0) {
                    for (BaseFileWrapper fileWrapper : fileWrapperList) {
                        if (fileWrapper != null && !TextUtils.isEmpty(fileWrapper.getPath())) {
                            ParcelFileDescriptor pfd = AppDataServiceCompat.getInstance().openAppDataFile(fileWrapper.getPath());
                            if (pfd != null) {
                                FileDescriptor fd = pfd.getFileDescriptor();
                                if (fd == null) {
                                    try {
                                        pfd.close();
                                    } catch (IOException e) {
                                        BackupLogger.warn(TAG, e.getMessage());
                                    }
                                } else {
                                    FileInputStream fis = new FileInputStream(fd);
                                    // Example: with source "/data/data/pkg" and destination
                                    // "/storage/x", the file "/data/data/pkg/f/a.db" is written to
                                    // "/storage/x/f/a.db".
                                    File saveToFile = new File(fileWrapper.getPath().replace(backupSrcFolder, backupDstFolder));
                                    FileUtils.mkdirsWithPermission(saveToFile.getParentFile(), true, 00777, -1, -1);
                                    OutputStream fos = null;
                                    boolean copied = false;
                                    try {
                                        fos = new AutoForceFileOutputStream(saveToFile);
                                        byte[] buffer = new byte[FILE_BUFFER_SIZE];
                                        int rawRet = 0;
                                        // Copying stops when read returns -1 at end of stream, or
                                        // 0.
                                        while ((rawRet = fis.read(buffer)) > 0) {
                                            fos.write(buffer, 0, rawRet);
                                        }
                                        fos.flush();
                                        copied = true;
                                    } catch (Exception e) {
                                        BackupLogger.warn(TAG, e.getMessage());
                                    } finally {
                                        // The input stream, the output stream and the descriptor
                                        // are closed together after each file, whether or not the
                                        // copy succeeded.
                                        CloseableUtils.closeAll(fis, fos, pfd);
                                    }
                                    // A successful copy skips the failure marker below.
                                    if (copied) {
                                        continue;
                                    }
                                }
                            }
                            // 文件无法打开或复制失败时，整体结果记为失败
                            backupResult = -1;
                        }
                    }
                }
            } else {
                backupResult = AppDataServiceCompat.getInstance().backup(backupSrcFolder, backupDstFolder);
            }
            return backupResult;
        }

        /**
         * Restores one folder and reports "backup_restore_app_data_result". On Android 11 and
         * later the routes are: app data to app data through the service; shared storage to shared
         * storage by folder copy, which gives 0; shared storage to app data through a temporary
         * cache folder. Every other pair keeps -1. Earlier versions always use the service's
         * restoreFile.
         */
        public Intent restoreAppData(Intent intent) {
            String restoreSrcFolder = intent.getStringExtra("restore_src_folder");
            String restoreDstFolder = intent.getStringExtra("restore_dst_folder");
            BRLog.dMask(TAG, "restoreAppData, restoreSrcFolder = " + restoreSrcFolder + ", restoreDstFolder = " + restoreDstFolder);
            int restoreResult = -1;
            if (!TextUtils.isEmpty(restoreSrcFolder) && !TextUtils.isEmpty(restoreDstFolder)) {
                if (SdkVersionUtils.isAndroid11OrLater()) {
                    boolean isSrcFolderAppData = SDCardUtils.isAppDataPath(restoreSrcFolder);
                    boolean isDstFolderAppData = SDCardUtils.isAppDataPath(restoreDstFolder);
                    if (isSrcFolderAppData) {
                        if (isDstFolderAppData) {
                            BackupLogger.debug(TAG, "restoreAppData , both path is app data file path");
                            restoreResult = AppDataServiceCompat.getInstance().restoreFile(restoreSrcFolder, restoreDstFolder, false);
                        } else {
                            if (SDCardUtils.isEmulatedPath(restoreDstFolder)) {
                                // App data to shared storage only logs this warning, and the
                                // result stays -1.
                                BackupLogger.warn(TAG, "restoreAppData , srcFolder is app data path ,but dest folder is sdcard path , not allowed to do copy");
                            }
                        }
                    } else {
                        if (SDCardUtils.isEmulatedPath(restoreSrcFolder)) {
                            if (SDCardUtils.isEmulatedPath(restoreDstFolder)) {
                                BackupLogger.debug(TAG, "restoreAppData , both path is sdcard path");
                                FileUtils.mkdirsFast(new File(restoreDstFolder), true);
                                FileUtils.copyFolderWithNio(restoreSrcFolder, restoreDstFolder);
                                restoreResult = 0;
                            } else {
                                if (SDCardUtils.isAppDataPath(restoreDstFolder)) {
                                    // The temporary folder is named after the elapsed-realtime
                                    // milliseconds, for example cache/483920. It is deleted once
                                    // restoreFile returns.
                                    File tmpSavePath = new File(mContext.getCacheDir().getAbsolutePath(), SystemClock.elapsedRealtime() + "");
                                    if (!tmpSavePath.exists()) {
                                        tmpSavePath.mkdirs();
                                    }
                                    BackupLogger.verbose(TAG, "restoreAppData , copy form sdcard to data/data area , restoreSrcFolder:" + restoreSrcFolder + ", tmpSavePath:" + tmpSavePath + ", restoreDstFolder:" + restoreDstFolder);
                                    FileUtils.copyFolderWithIo(restoreSrcFolder, tmpSavePath.getAbsolutePath());
                                    restoreResult = AppDataServiceCompat.getInstance().restoreFile(tmpSavePath.getAbsolutePath(), restoreDstFolder, false);
                                    FileUtils.deleteFile(tmpSavePath);
                                }
                            }
                        }
                    }
                } else {
                    FileUtils.mkdirsFast(new File(restoreDstFolder), true);
                    restoreResult = AppDataServiceCompat.getInstance().restoreFile(restoreSrcFolder, restoreDstFolder, false);
                }
                BRLog.d(TAG, "restoreAppData waitPluginRestore result: " + restoreResult);
            } else {
                BRLog.wMask(TAG, "restoreAppData folder invalid!");
            }
            intent.putExtra("backup_restore_app_data_result", restoreResult);
            return intent;
        }

        /**
         * Tars a folder and reports "tar_result". The result is -1 when either extra is empty and
         * 1 when the folder holds no files; otherwise it is the service's result. A failed tar
         * deletes the partial archive. The source folder is deleted after every tar attempt but
         * kept when it was empty.
         */
        public Intent tar(Intent intent) {
            int tarResult = -1;
            String tarFilePath = intent.getStringExtra("tar_file");
            String srcFolder = intent.getStringExtra("tar_source_folder");
            if (!TextUtils.isEmpty(tarFilePath) && !TextUtils.isEmpty(srcFolder)) {
                if (FileUtils.isDirectoryEmptyRecursive(new File(srcFolder))) {
                    tarResult = 1;
                    BRLog.wMask(TAG, "tar empty folder:" + srcFolder);
                } else {
                    tarResult = AppDataServiceCompat.getInstance().tar(tarFilePath, srcFolder, false, null);
                    if (tarResult != 0) {
                        File tarFile = new File(tarFilePath);
                        if (tarFile.exists()) {
                            FileUtils.deleteFile(tarFile);
                        }
                        BRLog.i(TAG, "tar app data error, delete the file");
                    }
                    BRLog.iMask(TAG, "delete srcFolder:" + srcFolder);
                    FileUtils.deleteFile(new File(srcFolder));
                }
                BRLog.d(TAG, "tar result: " + tarResult);
            }
            BRLog.dMask(TAG, "tar, tarFilePath = " + tarFilePath + ", srcFolder = " + srcFolder);
            intent.putExtra("tar_result", tarResult);
            return intent;
        }

        /**
         * Opens a file for the plugin and returns the descriptor under "file_descriptor". The
         * descriptor is null when the path is empty or the open fails. The mode comes from
         * "file_flag", defaulting to read-write with create. Missing parent folders are created
         * first.
         */
        public Intent getFileDescriptor(Intent intent) {
            String filePath = intent.getStringExtra("file_path");
            if (TextUtils.isEmpty(filePath)) {
                BRLog.w(TAG, "getFileDescriptor, filePath is null");
                intent.putExtra("file_descriptor", (Parcelable) null);
                return intent;
            }
            int fileMode = intent.getIntExtra("file_flag", ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
            File file = new File(filePath);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                FileUtils.mkdirsFast(parentFile,true);
            }
            //read from sd card,copy it to local storage:/data/data and owner is privilege
            String id384 = Integer.toString(384);
            String sdCardPath = PathConstants.INSTANCE.getExternalBackupPath();
            // Redirection only applies to plugin 384 or its children, when an external SD card is
            // available and an external backup path is known. It also requires the requested path
            // to lie under that path.
            if (!TextUtils.isEmpty(sdCardPath) && (id384.equals(mPluginInfo.getParentID()) || id384.equals(mPluginInfo.getUniqueID())) && SDCardUtils.isExternalSdCardAvailable()) {
                if (filePath.startsWith(sdCardPath)) {
                    //read from sd card
                    BackupLogger.verbose(TAG, "getFileDescriptor copy sdcard file to storage " + filePath);
                    //目的文件存放沙盒area
                    File internalFilesDir = mContext.getCacheDir();
                    boolean copied;
                    if (internalFilesDir.exists()) {
                        try {
                            // The sandbox name prefixes the original name with the current
                            // milliseconds, for example "12345data.db", so repeated requests for
                            // the same name do not collide.
                            File onTheStorageFile = new File(internalFilesDir, System.currentTimeMillis() + file.getName());
                            onTheStorageFile.deleteOnExit();
                            onTheStorageFile.createNewFile();
                            // Starts as true, so a backup always switches to the new empty sandbox
                            // file. Restore and preview switch only when copying the SD file in
                            // succeeded; otherwise they open the original path.
                            copied = true;
                            if (1 == mRunType || isPreview()) {//copy sd file to sandBox area when restore or preview
                                //从sd上拷贝文件到沙盒的cache目录
                                copied = FileUtils.copyFileWithNioTransfer(filePath, onTheStorageFile.getAbsolutePath(), false);
                            }
                            if (mRunType == 0) {//copy sandBox file to sdcard later when backup
                                // A backup writes into the sandbox copy. waitPluginEnd later
                                // copies it to the requested SD path.
                                mCacheToSDCardFileMap.put(onTheStorageFile.getAbsolutePath(), file.getAbsolutePath());
                                BackupLogger.verbose(TAG, "getFileDescriptor " + onTheStorageFile + " to " + file);
                            }
                            if (copied) {//copy file to sandBox area success
                                file = onTheStorageFile;
                            }
                            BackupLogger.verbose(TAG, "getFileDescriptor copy sdcard file to storage result=" + copied);
                        } catch (IOException e) {
                            BackupLogger.error(TAG, "getFileDescriptor " + e.getMessage());
                        }
                    }
                }
            }
            ParcelFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = ParcelFileDescriptor.open(file, fileMode);
            } catch (FileNotFoundException e) {
                BackupLogger.warn(TAG, "getFileDescriptor FileNotFoundException :" + e + " " + file);
            }
            if (fileDescriptor != null) {
                BRLog.dMask(TAG, "open file success: " + filePath);
                // Successful opens are tracked so that end, cancel or error can close them.
                mFileDescriptorMap.put(filePath, new ParcelFileDescriptorAutoSync(fileDescriptor));
            }
            intent.putExtra("file_descriptor", fileDescriptor);
            return intent;
        }

        /**
         * Forwards the call to another plugin through the engine, on the work looper, and waits
         * for the result. The answer is sent back in the same intent under
         * "invoke_plugin_method_result".
         */
        public void handleInvokeMethod(final IBREngine brEngine, final Intent intent) {
            String pluginId = intent.getStringExtra("invoke_plugin_method_plugin_id");
            String methodName = intent.getStringExtra("invoke_plugin_method_name");
            Bundle methodArgs = intent.getBundleExtra("invoke_plugin_method_args");
            BRLog.dMask(TAG, "invokeMethod:" + methodName);
            Bundle result = brEngine.invokeOtherPluginMethod(pluginId, methodName, methodArgs);
            intent.putExtra("invoke_plugin_method_result", result);
            BRPluginProxy.this.sendIntentMsg(intent);
        }

        /**
         * Unpacks an app-data tar into a cache folder named after the package, then restores it
         * into the app's data directory unless another destination is given. Both an uninstalled
         * app and a successful restore report 1, and every other outcome reports -1. The cache
         * folder is deleted afterwards.
         */
        public Intent restoreTar(Context context, Intent intent) {
            int restoreTarResult = -1;
            String appDataTarPath = intent.getStringExtra("restore_tar_file");
            String appDataPackage = intent.getStringExtra("restore_tar_package");
            String exclusionAgrs = intent.getStringExtra("tar_exclude_agrs");
            String appDataDstPath = intent.getStringExtra("restore_tar_app_data_dst_folder");
            if (TextUtils.isEmpty(appDataTarPath)) {
                BRLog.w(TAG, "restoreTar, restoreTarFilePath is null");
                intent.putExtra("restore_tar_result", restoreTarResult);
                return intent;
            }
            File appDataFile = new File(PathConstants.INSTANCE.getDataAppCachePath() + File.separator + appDataPackage);
            ApplicationInfo info = PackageManagerCompat.getInstance().getApplicationInfo(appDataPackage, 0);
            //APP uninstalled
            if (info == null) {
                restoreTarResult = 1;
                intent.putExtra("restore_tar_result", restoreTarResult);
                BRLog.wMask(TAG, "app is not installed: " + appDataPackage);
                return intent;
            }
            // Without an explicit destination, the installed app's data directory is used.
            if (appDataDstPath == null) {
                appDataDstPath = info.dataDir;
            }
            String oldPath;
            oldPath = PathConstants.getPackageDataPath(appDataFile.getAbsolutePath(), info.packageName);
            String newPath = appDataFile.getAbsolutePath() + File.separator + info.packageName;
            if (!appDataFile.exists() && !appDataFile.mkdirs()) {
                BRLog.eMask(TAG, "mkdirs failed! path = " + appDataFile.toString());
            }
            File appDataTar = new File(appDataTarPath);
            if (appDataTar.exists()) {
                BRLog.d(TAG, "File(appDataTar)!= null");
                int unTarResult = AppDataServiceCompat.getInstance().unTarExcluding(appDataTarPath, appDataFile.getAbsolutePath(), false, exclusionAgrs);
                BRLog.d(TAG, "unTarResult : " + unTarResult);
                if (unTarResult != 0) {
                    if (appDataFile.exists()) {
                        FileUtils.deleteFile(appDataFile);
                    }
                    BRLog.d(TAG, "dearchive failed");
                }
                if (unTarResult == 0) {
                    // If the expected extracted layout is missing but <cache>/<package>/<package>
                    // exists, that folder is restored instead.
                    if (!new File(oldPath).exists() && new File(newPath).exists()) {
                        BRLog.dMask(TAG, "tarPath = " + newPath);
                        oldPath = newPath;
                    }
                    // Negative service results count as failure. Zero or positive sets the result
                    // to 1.
                    if (AppDataServiceCompat.getInstance().restoreFile(oldPath, appDataDstPath, true) < 0) {
                        BRLog.d(TAG, "app data waitPluginRestore fail");
                    } else {
                        restoreTarResult = 1;
                    }
                }

                if (appDataFile.exists()) {
                    FileUtils.deleteFile(appDataFile);
                }
            } else {
                BRLog.d(TAG, "no tar app data exit");
            }
            intent.putExtra("restore_tar_result", restoreTarResult);
            return intent;
        }

        public Intent installPackage(Context context, Intent intent) {
            String apkFilePath = intent.getStringExtra("install_app_file");
            if(!TextUtils.isEmpty(apkFilePath)) {
                File apkFile = new File(apkFilePath);
                if (apkFile.exists()) {
                    final int[] status = new int[1];
                    int flags =  intent.getIntExtra("install_app_file",0);
                    String packageName = intent.getStringExtra("install_app_package_name");
                    List<String> apks = new ArrayList<>();
                    apks.add(apkFilePath);
                    // status starts at 0, so if neither callback has run by the time
                    // installApkFiles returns, 0 is reported. A failure callback stores its return
                    // code. Success stores 0 on Android 9 and later and 1 before.
                    boolean result = ApkInstallerCompat.getInstance().installApkFiles(apks, null, new ApkInstallerCompat.InstallCallback() {
                        @Override
                        public void onPackageInstallFail(@Nullable String packageName, int returnCode, String msg) {
                            status[0] = returnCode;
                        }

                        @Override
                        public void onPackageInstallSuccess(@NonNull ApkInstallerCompat.InstallResult appInfo) {
                            if (SdkVersionUtils.isAndroid9OrLater()) {
                                status[0] = 0;
                            } else {
                                status[0] = 1;
                            }
                        }
                    }, packageName, flags, 0);
                    // The boolean result is only logged. The reported value comes from the
                    // callback.
                    if(result) {
                        BRLog.i(TAG, "install success");
                    } else {
                        BRLog.i(TAG, "install fail");
                    }
                    intent.putExtra("install_app_result", status[0]);
                } else {
                    BRLog.w(TAG, "install fail, file is not exists.");
                    // 101 signals a missing APK file, and 100 below signals an empty path.
                    intent.putExtra("install_app_result", 101);
                }
            } else {
                BRLog.w(TAG, "install fail, apkFilePath is empty.");
                intent.putExtra("install_app_result", 100);
            }
            return intent;
        }

        public void sendPluginFile(Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Forwards all extras to dispatchPluginPrepare and sends no answer to the plugin.
                getFilterChain().dispatchPluginPrepare(mPluginInfo, bundle);
            }
        }

        /**
         * Serves one page of a directory listing as a new "list_files" intent. It echoes the path
         * and start index and adds the page as JSON. Missing extras return the bare intent. An
         * empty path sends the JSON of a null list.
         */
        public Intent listFiles(Intent intent) {
            Bundle bundle = intent.getExtras();
            Intent returnIntent = new Intent("list_files");
            if(bundle == null) {
                BackupLogger.verbose(TAG, "listFiles, bundle is null");
                return returnIntent;
            }
            String path = bundle.getString("list_file_path", "");
            int startIndex = bundle.getInt("list_file_start_index", 0);
            BackupLogger.verbose(TAG, "listFiles " + path + ", startIndex " + startIndex);
            FileWrapperList fileWrapperList = null;
            if (!path.isEmpty()) {
                File file = new File(path);
                fileWrapperList = doListFiles(startIndex, file);
            }
            returnIntent.putExtra("list_file_path", path);
            returnIntent.putExtra("list_file_start_index", startIndex);
            returnIntent.putExtra("list_files_result", JsonUtils.toJson(fileWrapperList));
            return returnIntent;
        }

        public FileWrapperList doListFiles(int startIndex, File file) {
            ArrayList<FileWrapper> fileWrapperList = new ArrayList<>();
            String path = file.getAbsolutePath();
            File[] files;
            // The first request for a path snapshots listFiles. Later pages index into that same
            // array, so entries stay in a stable order while the plugin pages through them.
            if(mPathFileCache != null && mPathFileCache.containsKey(path)) {
                files = mPathFileCache.get(path);
            } else {
                files = file.listFiles();
                if(mPathFileCache == null) {
                    mPathFileCache = new HashMap<>();
                }
                mPathFileCache.put(path, files);
            }
            int count = 0;
            if (files != null) {
                count = files.length;
                // A start index at or past the entry count produces an empty page. Example: with
                // 250 entries and a start of 300, the result is (300, 300, 250).
                if (count > startIndex) {
                    for (int i = startIndex; i < count; i++) {
                        File tmpFile = files[i];
                        if (tmpFile.isDirectory()) {
                            // Directories get type 4 and regular files type 8. Entries that are
                            // neither are not added.
                            fileWrapperList.add(new FileWrapper(4, tmpFile.getAbsolutePath(), tmpFile.length()));
                        } else if (tmpFile.isFile()) {
                            fileWrapperList.add(new FileWrapper(8, tmpFile.getAbsolutePath(), tmpFile.length()));
                        }
                        // A page holds at most 100 entries.
                        if (fileWrapperList.size() >= 100) break;
                    }
                } else {
                    BackupLogger.warnObject(TAG, "list files , startIndex " + startIndex + ", larger than file list count :" + count);
                }
            }
            // The end index is the start plus the number of entries added. Example: 250 entries
            // requested from 0, 100 and 200 give pages ending at 100, 200 and 250.
            FileWrapperList result = new FileWrapperList(fileWrapperList, startIndex, startIndex + fileWrapperList.size(), count);
            if(mPathFileCache != null) {
                // The cached array is dropped once a page reaches the total. A directory that
                // cannot be listed gives a count of 0, so a request starting at 0 drops it at
                // once.
                if(result.getTotalCount() == result.getEndIndex()) {
                    mPathFileCache.remove(path);
                }
            }
            return result;
        }

        public void deleteFile(Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                final String filePath = bundle.getString("delete_file_path");
                if(!TextUtils.isEmpty(filePath)) {
                    // Deletion runs later on TaskExecutorManager's single thread. The plugin gets
                    // no answer, and the outcome is only logged.
                    TaskExecutorManager.runOnSingleThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean deleted = new File(filePath).delete();
                            BackupLogger.verbose(TAG, "deleteFile " + filePath + " from plugin: " + mPluginInfo.getUniqueID() + " , deleted:" + deleted);
                        }
                    });
                }
            }
        }
    }
}
