/*
 * Drives one backup, restore or preview plugin that runs as a bound service in another process,
 * talking to it through Messenger messages and turning its asynchronous replies into blocking
 * steps. run picks a flow from mRunType, and each flow binds the service, then sends create,
 * prepare, backup or restore or preview, and end requests, each through waitForReturn, which sends
 * and then waits on mWaitForReturnLock until ReceiverMsgHandler hands the reply to receiveReturn,
 * the service disconnects, or checkTaskTimeout gives up. Requests coming from the plugin go to
 * ReceiverWorkHandler, and handleMsg dispatches them to ProxyInterfaceUtils, which does file,
 * archive, app-data and install work and answers through sendIntentMsg. Lifecycle results go to
 * the engine's filter chain, and a delayed handler message renews a system protection for the
 * plugin's package while progress keeps arriving.
 */
package com.coloros.backup.sdk.v2.host;

import android.app.OppoWhiteListManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.common.utils.StaticHandler;
import com.coloros.backup.sdk.v2.exception.ServiceConnectFailException;
import com.coloros.backup.sdk.v2.host.exception.PluginTimeOutException;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.backup.sdk.v2.host.process.IBREngine;
import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.compatibility.CompatibleWrapper;
import com.coloros.foundation.filter.FilterManager;
import com.coloros.foundation.StorageUtils;
import com.coloros.foundation.app.AppUtilsHelper;
import com.coloros.foundation.FoundationUtils;
import com.coloros.foundation.util.PackageInstallHelper;
import com.coloros.foundation.util.LogUtils;
import com.coloros.foundation.util.SignatureConflictUtils;
import com.coloros.foundation.util.StatisticsUtils;
import com.coloros.foundation.util.StoragePathUtils;
import com.coloros.melsaren.utils.BrandUtils;
import com.coloros.storage.model.FileInfo;
import com.heytap.compat.utils.util.VersionUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BRPluginProxy {
  /**
   * Length of one wait slice, not a total limit: waitForReturn wakes every 5 s so checkTaskTimeout
   * can run, and it keeps waiting while no reply has come.
   */
  private static final int WAIT_FOR_RETURN_TIMEOUT = 5000;
  /**
   * connectServiceBlock waits tryTimes * RETRY_DURATION per round, so three rounds give 1500 +
   * 3000 + 4500 = 9000 ms at most before it returns.
   */
  private static final int SERVICE_CONNECT_RETRY_TIMES = 3;
  private static final int RETRY_DURATION = 1500;
  /**
   * Number of full attempts per flow; each attempt starts again from waitPluginCreate, so the
   * service is bound again every time.
   */
  private static final int BR_RETRY_TIMES = 3;
  private static final int FILE_BUFFER_SIZE = 32768;
  /**
   * A progress message schedules a protection renewal this long after it arrives, so renewals
   * happen at most once per minute.
   */
  private static final long UPDATE_DELAY_TIME = 60*1000L;
  /**
   * Length of each protection grant given to the plugin package; renewals come well before five
   * minutes pass while progress is flowing.
   */
  private static final long PROTECT_TIME = 5*60*1000L;

  /**
   * The constructor appends the masked package name so log lines from several proxies can be told
   * apart.
   */
  private String TAG = "BRPluginProxy";

  /**
   * Serves both as the monitor for the request/reply handshake and as the slot that holds the
   * reply under the key "return".
   */
  private final Bundle mWaitForReturnLock = new Bundle();
  /**
   * Guards the connection state: onServiceConnected notifies on it, connectServiceBlock waits on
   * it, and sendIntentMsg holds it while choosing between sending and queueing.
   */
  private final Object mServiceConnectLock = new Object();
  private final ProxyInterfaceUtils mProxyInterfaceUtils = new ProxyInterfaceUtils();

  private volatile boolean mIsServiceConnected;
  /**
   * True from just before a request is sent until receiveReturn or checkTaskTimeout clears it;
   * waitForReturn loops while it is set.
   */
  private volatile boolean mIsWaitReturn;
  /**
   * Stays false until the create request has returned; until then intents from sendIntentMsg are
   * queued in mEventCache instead of being sent.
   */
  private volatile boolean mCanSendIntentMsg;
  /**
   * Chosen by run: 0 runs backup, 1 restore and 2 preview; the initial -1 and any other value make
   * run do nothing.
   */
  private int mRunType = -1;
  private Intent mIntent;
  /**
   * mService sends to the plugin; mMessenger is the reply address put on every outgoing message
   * and is created again in each waitPluginCreate.
   */
  private Messenger mService, mMessenger;
  protected IBREngine mBREngine;
  private Handler mReceiverMsgHandler;
  private Handler mReceiverWorkHandler;
  private PluginInfo mPluginInfo;
  /**
   * Per-plugin limit in milliseconds taken from PluginInfo; zero or negative turns the timeout
   * check off.
   */
  private long mServiceTimeout = -1;
  /**
   * Set after each request is sent, so the timeout counts from the send and not from the start of
   * the flow.
   */
  private long mTaskRunStartTime = -1;
  protected Context mContext;
  private Handler mPluginProtectHandler;
  /**
   * Intents that arrived before the service could take them; waitPluginPrepare sends them in
   * arrival order.
   */
  private ConcurrentLinkedQueue<Intent> mEventCache = new ConcurrentLinkedQueue<>();

  /**
   * Drops queued intents without sending them and closes the gate, so later intents queue again
   * until the next create reply.
   */
  public void reset() {
    mCanSendIntentMsg = false;
    mEventCache.clear();
  }

  public void setRunType(int runType) {
    mRunType = runType;
  }

  /**
   * Ids 9, 10 and 11 are sent without waiting for a reply; if the plugin answers,
   * ReceiverMsgHandler still passes the answer to receiveReturn.
   */
  public void pausePlugin(Bundle bundle) {
    sendMessage(9, bundle, 0);
  }

  public void continuePlugin(Bundle bundle) {
    sendMessage(10, bundle, 0);
  }

  public void cancelPlugin(Bundle bundle) {
    // Cancelling also closes every descriptor opened for the plugin at once, without waiting for
    // the end step.
    sendMessage(11, bundle, 0);
    mProxyInterfaceUtils.releaseFileDescriptors();
  }

  public BRPluginProxy(IBREngine engine, Context context, PluginInfo pluginInfo) {
    // Both handlers use the main looper here, so replies and plugin requests are handled on the
    // main thread.
    this(engine, context, pluginInfo, Looper.getMainLooper(), Looper.getMainLooper());
  }

  /**
   * A null looper leaves that handler unset; the protection handler always uses the main looper.
   */
  public BRPluginProxy(IBREngine engine, Context context, PluginInfo pluginInfo, Looper msgLooper, Looper workLooper) {
    mContext = context;
    mPluginInfo = pluginInfo;
    mIntent = pluginInfo.getIntent();
    mBREngine = engine;
    mServiceTimeout = pluginInfo.getServiceTimeout();
    if(msgLooper != null) {
      mReceiverMsgHandler = new ReceiverMsgHandler(this, msgLooper);
    }
    if(workLooper != null) {
      mReceiverWorkHandler = new ReceiverWorkHandler(this, workLooper);
    }
    Looper looper = Looper.getMainLooper();
    if(looper != null) {
      mPluginProtectHandler = new PluginProtectHandler(this, looper);
    }
    TAG = TAG + "--" + LogUtils.mask((Object)mPluginInfo.getPackageName());
  }

  final protected FilterManager getFilterChain() {
    return mBREngine.getFilterChain();
  }

  /**
   * Only ServiceConnectFailException leads to another attempt; any other exception, such as the
   * PluginTimeOutException thrown by checkResult or a failed create, ends the flow through
   * fireExceptionAndEnd. The backup flow also pauses one second between attempts.
   */
  private void runBackup(Bundle para) {
    BRLog.d(TAG, "runBackup");
    int retryTimes = 0;
    ServiceConnectFailException exception = null;
    try {
      while (retryTimes < BR_RETRY_TIMES) {
        try {
          waitPluginCreate(para);
          waitPluginPrepare(para);
          waitPluginBackup(para);
          waitPluginEnd(para);
          break;
        } catch (ServiceConnectFailException e) {
          exception = e;
          retryTimes++;
          Thread.sleep(1000);
          BRLog.e(TAG, "runBackup retryTimes:" + retryTimes + ", " + e);

        }
      }

      // The counter reaches 3 only when the third attempt also failed; the exception kept is the
      // last one, reported with error code 1.
      if (retryTimes == BR_RETRY_TIMES) {
        getFilterChain().onPluginException(mPluginInfo, ProgressHelper.buildErrorBundle(1, exception.toString()), mContext, new Exception("retryTimes>=3"));
      }
    } catch (Exception e) {
      LogUtils.warn(TAG, "runBackup exception :" + e.getMessage());
      fireExceptionAndEnd(e.getMessage());
    }

  }

  /**
   * Unbinds only while the connected flag is set, so after onServiceDisconnected has cleared it
   * nothing is unbound and only the fields stay cleared.
   */
  private void unbindPluginService() {
    if (mIsServiceConnected) {
      try{
        mContext.unbindService(mServiceConnection);
      }catch (Exception e){
        LogUtils.warn(TAG, "unbindPluginService exception :" + e.getMessage());
      }
      mService = null;
      mIsServiceConnected = false;
    }
  }

  /**
   * 上报异常并结束
   */
  private void fireExceptionAndEnd(String exception){
    // waitPluginEnd does not run after a timeout or exception, so the service is unbound here
    unbindPluginService();
    // Errors that ended a flow use code 2, while running out of connection attempts uses code 1.
    getFilterChain().onPluginException(mPluginInfo, ProgressHelper.buildErrorBundle(2, exception), mContext, new Exception(exception));
    // Listeners get onPluginEnded even after a failure, with the error text under "error_message";
    // cached SD card files are not copied back on this path.
    Bundle bundle = new Bundle();
    bundle.putString("error_message", exception);
    getFilterChain().onPluginEnded(mPluginInfo, bundle, mContext);
    mProxyInterfaceUtils.releaseFileDescriptors();
    removePluginProtect();
  }

  /**
   * Same steps as runBackup except the restore request, and there is no pause between attempts.
   */
  private void runRestore(Bundle para) {
    BRLog.d(TAG, "runRestore");
    int retryTimes = 0;
    ServiceConnectFailException exception = null;
    try {
      while (retryTimes < BR_RETRY_TIMES) {
        try {
          waitPluginCreate(para);
          waitPluginPrepare(para);
          waitPluginRestore(para);
          waitPluginEnd(para);
          break;
        } catch (ServiceConnectFailException e) {
          exception = e;
          retryTimes++;
          BRLog.e(TAG, "runOne retryTimes:" + retryTimes + ", " + e);
        }
      }

      if (retryTimes == BR_RETRY_TIMES) {
        getFilterChain().onPluginException(mPluginInfo, ProgressHelper.buildErrorBundle(1, exception.toString()), mContext, new Exception("retryTimes>=3"));
      }

    } catch (Exception e) {
      LogUtils.warn(TAG, "runRestore exception :" + e.getMessage());
      fireExceptionAndEnd(e.getMessage());
    }

  }

  /**
   * Preview has no prepare step; putPluginPreviewFlavor may add keys to the caller's bundle, which
   * is then used for every request.
   */
  private void runPreview(Bundle para) {
    BRLog.d(TAG, "runPreview");
    Bundle para_ = putPluginPreviewFlavor(para);
    int retryTimes = 0;
    ServiceConnectFailException exception = null;
    try {
      while (retryTimes < BR_RETRY_TIMES) {
        try {
          waitPluginCreate(para_);
          waitPluginPreview(para_);
          waitPluginEnd(para_);
          break;
        } catch (ServiceConnectFailException e) {
          exception = e;
          retryTimes++;
          BRLog.e(TAG, "runPreview retryTimes:" + retryTimes + ", " + e);
        }
      }

      if (retryTimes == BR_RETRY_TIMES) {
        getFilterChain().onPluginException(mPluginInfo, ProgressHelper.buildErrorBundle(1, exception.toString()), mContext, new Exception("retryTimes>=3"));
      }
    } catch (Exception e) {
      LogUtils.warn(TAG, "runPreview exception :" + e.getMessage());
      fireExceptionAndEnd(e.getMessage());
    }
  }


  /**
   * The package is protected before binding so the plugin process is covered while it starts. If
   * connectServiceBlock gives up, mService is still null and waitForReturn throws
   * ServiceConnectFailException, which is what makes the run methods try again.
   */
  protected void waitPluginCreate(final Bundle para) {
    BRLog.d(TAG, "waitPluginCreate");

    addPluginProtect();
    //1、新建Messenger
    mMessenger = new Messenger(mReceiverMsgHandler);

    //2、连接service
    connectServiceBlock();

    // createInner builds the create request from the host's local plugin configs and sends it as
    // message 0.
    Bundle bundle = waitForReturn(new Runnable() {
      @Override
      public void run() {
        createInner(para);
      }
    });
    // Set before the reply is checked, so intents from sendIntentMsg go straight to the service
    // from here on, and those queued earlier are sent only after prepare.
    mCanSendIntentMsg = true;

    // A null result means the plugin replied without a "return" bundle; a timeout gives an error
    // bundle instead and a lost service throws.
    if (bundle == null) {
      BRLog.e(TAG, "waitPluginCreate result == null, load config failed!");
      throw new RuntimeException("load config failed! id: " + mPluginInfo.getUniqueID());
    }
    checkResult(bundle);

    // The folder comes from the plugin's reply, and the root path is the engine's backup or
    // restore root, chosen by its BR type.
    String backupFolder = bundle.getString("backupFolder");
    mPluginInfo.setBackupFolder(backupFolder);
    BRLog.dMask(TAG, "waitPluginCreate backupFolder = " + backupFolder);
    mPluginInfo.setRootPath(getRootPath(mBREngine.getEngineConfig()));
    getFilterChain().onPluginCreated(mPluginInfo, para, mContext);

  }

  protected void waitPluginPreview(final Bundle bundle) {
    Bundle result = waitForReturn(new Runnable() {
      @Override
      public void run() {
        // The backup path is written into the shared bundle before sending, so later requests
        // built from the same bundle carry it as well.
        bundle.putString("path", mPluginInfo.getBackupPath());
        sendMessage(13, bundle, 1);
      }
    });
    checkResult(result);
    getFilterChain().onPluginPreviewed(mPluginInfo, result, mContext);
  }

  protected void waitPluginPrepare(final Bundle bundle) {
    BRLog.d(TAG, "waitPluginPrepare");
    Bundle result = waitForReturn(new Runnable() {
      @Override
      public void run() {
        // Prepare sends message 6 with the backup path, and once it has returned, the intents that
        // were queued before the gate opened are sent.
        bundle.putString("path", mPluginInfo.getBackupPath());
        sendMessage(6, bundle, 1);
      }
    });
    checkResult(result);
    getFilterChain().onPluginPrepared(mPluginInfo, result, mContext);
    while (!mEventCache.isEmpty()) {
      sendIntentMsgInner(mEventCache.poll());
    }
  }

  /**
   * Backup is message 7; its result is only checked for an error and is not passed to the filter
   * chain.
   */
  protected void waitPluginBackup(final Bundle bundle) {
    Bundle result = waitForReturn(new Runnable() {
      @Override
      public void run() {
        sendMessage(7, bundle, 1);
      }
    });
    checkResult(result);

  }

  /**
   * 检查返回值是否有异常，如果有抛出异常
   */
  private void checkResult(Bundle bundle) {
    if (bundle != null && bundle.containsKey("error_message")) {
      String error = bundle.getString("error_message");
      if (!TextUtils.isEmpty(error)) {
        throw new PluginTimeOutException();
      }
    }
  }

  /**
   * Restore is message 8, handled like backup: only checked for an error.
   */
  protected void waitPluginRestore(final Bundle bundle) {
    BRLog.d(TAG, "waitPluginRestore");
    Bundle result = waitForReturn(new Runnable() {
      @Override
      public void run() {
        sendMessage(8, bundle, 1);
      }
    });
    checkResult(result);
  }

  /**
   * Ends the run: the gate closes first so no intent is sent to a service being unbound, then end
   * is reported, descriptors are closed, and only then are cache files that the plugin wrote
   * through them copied back to the SD card.
   */
  protected void waitPluginEnd(final Bundle bundle) {
    BRLog.dMask(TAG, "waitPluginEnd, bundle = " + bundle);
    Bundle runResult = waitForReturn(new Runnable() {
      @Override
      public void run() {
        sendMessage(12, bundle, 1);
      }
    });

    checkResult(runResult);
    // exit
    mCanSendIntentMsg = false;
    unbindPluginService();
    getFilterChain().onPluginEnded(mPluginInfo, runResult, mContext);
    mProxyInterfaceUtils.releaseFileDescriptors();
    mProxyInterfaceUtils.flushBackupFileToSDCardIfNeed();
    removePluginProtect();
  }

  /**
   * Returns the plugin's reply bundle, or null when all three attempts failed or another exception
   * was caught; both cases are reported as plugin exceptions, but onPluginEnded is not called.
   */
  public Bundle invokeMethod(Bundle buildPara, String method, Bundle args) {
    BRLog.d(TAG, "invokeMethod");
    int retryTimes = 0;
    ServiceConnectFailException exception = null;
    Bundle result = null;

    try {
      while (retryTimes < BR_RETRY_TIMES) {
        try {
          result = createAndInvokeMethod(buildPara, method, args);
          break;
        } catch (ServiceConnectFailException e) {
          exception = e;
          retryTimes++;
          BRLog.e(TAG, "createAndInvokeMethod retryTimes:" + retryTimes + ", " + e);
        }
      }
      if (retryTimes == BR_RETRY_TIMES) {
        getFilterChain().onPluginException(mPluginInfo, ProgressHelper.buildErrorBundle(1, exception.toString()), mContext, new Exception("retryTimes >=3"));
      }
    } catch (Exception e) {
      LogUtils.warn(TAG, "invokeMethod exception :" + e.getMessage());
      getFilterChain().onPluginException(mPluginInfo, ProgressHelper.buildErrorBundle(2, e.getMessage()), mContext, e);
    }
    return result;
  }


  /**
   * Binds and sends create only when no service is connected, so later calls reuse the binding; no
   * end request is sent, so the service stays bound afterwards.
   */
  private Bundle createAndInvokeMethod(final Bundle buildPara, final String method, final Bundle args) {

    if (!mIsServiceConnected) {
      waitPluginCreate(buildPara);
    }

    return waitForReturn(new Runnable() {
      @Override
      public void run() {
        invokeMethodInner(method, args);
      }
    });

  }

  /**
   * 阻塞函数，等待runnable的执行结果
   */
  private Bundle waitForReturn(Runnable runnable) {
    if (mService != null) {
      mIsWaitReturn = true;
      synchronized (mWaitForReturnLock) {
        if (runnable != null) {
          runnable.run();
        }
        // The timeout clock starts after the send, so the time spent sending does not count toward
        // mServiceTimeout.
        mTaskRunStartTime = SystemClock.elapsedRealtime();
        while (mIsWaitReturn) {
          // Checked before every wait slice. Example with mServiceTimeout 12000 and no reply:
          // checks at about 0, 5, 10 and 15 s, so the timeout fires at 15 s, up to one slice late.
          checkTaskTimeout();
          if (mIsWaitReturn) {
            if (mService != null) {
              // Clearing the slot before each wait drops a value left by an earlier reply, such as
              // an answer to pause or cancel, so only a reply stored during this wait is returned.
              mWaitForReturnLock.putBundle("return", null);
              try {
                mWaitForReturnLock.wait(WAIT_FOR_RETURN_TIMEOUT);

              } catch (InterruptedException e) {
                LogUtils.warn(TAG, "waitForReturn exception :" + e.getMessage());
              }
            } else {
              BRLog.e(TAG, "waitForReturn, service == null");
              throw new ServiceConnectFailException();
            }
          } else {
            break;
          }

        }
        // Holds the plugin's reply, the timeout error bundle, or null when the plugin answered
        // without a return bundle.
        return mWaitForReturnLock.getBundle("return");
      }
    } else {
      BRLog.e(TAG, "waitForReturn, service == null");
      throw new ServiceConnectFailException();
    }
  }

  /**
   * 只对通过检查的插件进行超时检查
   */
  private void checkTaskTimeout() {
    // Runs only for plugins that SignatureConflictUtils marks for checking by their own or parent
    // ID; for the others, waitForReturn waits until a reply or a disconnect.
    synchronized (mWaitForReturnLock) {
      boolean needCheck = SignatureConflictUtils.needCheckTimeout(mPluginInfo.getUniqueID());
      if (!needCheck) {
        needCheck = SignatureConflictUtils.needCheckTimeout(mPluginInfo.getParentID());
      }
      if (!needCheck) {
        return;
      }
      long timeOut = SystemClock.elapsedRealtime() - mTaskRunStartTime;
      if (mServiceTimeout > 0 && timeOut >= mServiceTimeout) {
        // Ends the wait as if a reply had arrived, with an error bundle that checkResult turns
        // into an exception; the event is also recorded in statistics.
        mIsWaitReturn = false;
        Map<String, String> attributes = new HashMap<>(1);
        attributes.put("plugin_id", mPluginInfo.getUniqueID());
        StatisticsUtils.onEvent(mContext, "plugin_stuck", attributes);

        Bundle bundle = new Bundle();
        bundle.putString("error_message", "timeout");
        mWaitForReturnLock.putBundle("return", bundle);
        mWaitForReturnLock.notify();

        LogUtils.debug(TAG, "checkTaskTimeout " + mPluginInfo.getUniqueID() + " timeout " + mServiceTimeout);
      }
    }
  }

  /**
   * Called on the reply handler's thread; it blocks until the waiting thread has released the
   * monitor by calling wait.
   */
  private void receiveReturn(Bundle runResult) {
    synchronized (mWaitForReturnLock) {
      mIsWaitReturn = false;
      mWaitForReturnLock.putBundle("return", runResult);
      mWaitForReturnLock.notify();
      LogUtils.debug(TAG, "receiveReturn bundle =" + runResult +",plugin info =" + mPluginInfo.getUniqueID());
    }
  }

  /**
   * With a null bundle nothing is sent. Otherwise it adds every local config whose ID and version
   * match this plugin and whose target package list contains the bound component's package; a
   * config with an empty or missing list is never added.
   */
  private void createInner(Bundle bundle) {
    if (bundle == null) {
      return;
    }
    Bundle configBundle = bundle.getBundle("config");

    BRPluginConfig[] brConfigs = BRPluginSource.getLocalBRPlugins(mContext);
    List<Bundle> brPluginConfigs = new ArrayList<>();
    BRLog.dMask(TAG, "createInner, mPluginInfo = " + mPluginInfo);
    for (int i = 0, j = brConfigs.length; i < j; i++) {
      if (mPluginInfo.getUniqueID().equals(brConfigs[i].getUniqueID())
          && mPluginInfo.getVersion() == brConfigs[i].getVersion()) {
        // 添加选择性的Plugin
        String[] targetPackages = brConfigs[i].getTargetPackage();
        String pkgName = mIntent.getComponent().getPackageName();
        if (targetPackages != null && targetPackages.length > 0) {
          for (String pkg : targetPackages) {
            if (pkgName.equals(pkg)) {
              brPluginConfigs.add(brConfigs[i].getBundle());
              BRLog.dMask(TAG, "createInner, add brPluginConfigs: " + brConfigs[i]);
              break;
            }
          }
        }
      }
    }
    // Example: two local configs match the ID and version, one targeting this component's package
    // and one targeting another package, so "plugins" holds one bundle.
    bundle.putParcelableArray("plugins",
        brPluginConfigs.toArray(new Bundle[brPluginConfigs.size()]));
    // br_type数据传递，0：备份，1：恢复
    int brType = configBundle.getInt("br_type");
    if (brType == 0) {
      bundle.putInt("br_type", 0);
    } else if (brType == 1) {
      bundle.putInt("br_type", 1);
    }
    sendMessage(0, bundle, 1);
  }

  /**
   * 通过判断mCanSendIntentMsg的值，缓存发送消息的Intent，防止service未初始化
   */
  private boolean canSendIntentMsg() {
    // Both conditions are needed: the gate opens after create, but a disconnect clears mService
    // without closing the gate.
    return mCanSendIntentMsg && mService != null;
  }

  /**
   * arg1 carries isAsync, the payload sits under "args", and replyTo sends the answer to
   * ReceiverMsgHandler. A failed send is only logged, so a caller in waitForReturn then waits for
   * a timeout or disconnect.
   */
  private void sendMessage(int withMethodId, Bundle args, int isAsync) {
    BRLog.d(TAG, "sendMessage:" + withMethodId + ", async:" + isAsync);
    if (mService != null) {
      try {
        Bundle data = new Bundle();
        data.putBundle("args", args);

        Message msg = Message.obtain(null, withMethodId, isAsync, 0, data);
        msg.replyTo = mMessenger;
        mService.send(msg);
      } catch (Exception e) {
        LogUtils.warn(TAG, "sendMessage exception :" + e.getMessage());
        BRLog.d(TAG, "sendMessage " + e);
      }
    } else {
      BRLog.e(TAG, "sendMessage service == null");
    }
  }

  private void invokeMethodInner(String method, Bundle args) {
    BRLog.dMask(TAG, "invokeMethod:" + method);
    if (mService != null) {
      try {
        Bundle data = new Bundle();
        data.putBundle("args", args);
        data.putString("method", method);

        // Method calls always use message 1 with arg1 set to 1, and the method name travels beside
        // the args.
        Message msg = Message.obtain(null, 1, 1, 0, data);
        msg.replyTo = mMessenger;
        mService.send(msg);
      } catch (Exception e) {
        LogUtils.warn(TAG, "invokeMethodInner exception :" + e.getMessage());
        BRLog.d(TAG, "sendMessage " + e);
      }
    } else {
      BRLog.e(TAG, "sendMessage service == null");
    }
  }

  public void sendIntentMsg(Intent msg) {
    // Holding the connection lock keeps the choice between sending and queueing consistent with
    // onServiceConnected.
    synchronized (mServiceConnectLock) {
      if(!canSendIntentMsg()) {
        BRLog.e(TAG, "sendIntentMsg canSendIntentMsg is false, put intent into mEventCache");
        mEventCache.offer(msg);
        return;
      }
      //mCanSendIntentMsg为true, service一定不为空
      sendIntentMsgInner(msg);
    }
  }

  /**
   * Intents always travel as message 2. arg1 is 0 when the intent's "is_async" extra is true or
   * missing and 1 when it is false.
   */
  private void sendIntentMsgInner(Intent msg) {
    try {
      Bundle data = new Bundle();
      Bundle args = new Bundle();
      args.putParcelable("intent", msg);
      data.putBundle("args", args);
      boolean isAsync = msg.getBooleanExtra("is_async", true);
      Message message = Message.obtain(null, 2, isAsync ? 0 : 1, 0, data);
      message.replyTo = mMessenger;
      mService.send(message);
    } catch (Exception e) {
      BRLog.e(TAG, "sendIntentMsgInner = " + e);
      LogUtils.warn(TAG, "sendIntentMsgInner exception :" + e.getMessage());
    }
  }
  /**
   * Binds once and then waits in rounds of 1.5, 3 and 4.5 s; onServiceConnected can end a round
   * early. It returns quietly whether or not the service connected, and waitForReturn then finds
   * out.
   */
  private void connectServiceBlock() {
    mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    int tryTimes = 0;

    while (tryTimes < SERVICE_CONNECT_RETRY_TIMES
        && !mIsServiceConnected) {
      tryTimes++;
      synchronized (mServiceConnectLock) {
        try {
          mServiceConnectLock.wait(tryTimes * RETRY_DURATION);
        } catch (InterruptedException e) {
          LogUtils.warn(TAG, "connectServiceBlock exception :" + e.getMessage());
        }
      }
    }
  }

  private ServiceConnection mServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
      BRLog.dMask(TAG, "onServiceConnected, " + name);
      synchronized (mServiceConnectLock) {
        mService = new Messenger(service);
        mIsServiceConnected = true;
        mServiceConnectLock.notifyAll();
      }
    }

    // Clears the service and wakes any waiting request, which then finds mService null and throws
    // ServiceConnectFailException, so the run methods try again.
    @Override public void onServiceDisconnected(final ComponentName name) {
      BRLog.dMask(TAG, "onServiceDisconnected, " + name);
      mIsServiceConnected = false;
      mService = null;
      synchronized (mWaitForReturnLock) {
        // 唤醒等待返回结果的线程
        mWaitForReturnLock.notifyAll();
      }
    }
  };


  @Override
  public String toString() {
    return "BRPluginProxy_[" + mPluginInfo.getUniqueID() + "]";
  }

  /**
   * Keeps the descriptors opened for the plugin, keyed by requested path, and pairs of app cache
   * file and SD card path that must be copied back when the run ends.
   */
  public class ProxyInterfaceUtils {
    private static final String TAG = "ProxyInterfaceUtils";
    private final Object mInstallLock = new Object();

    private Map<String, ParcelFileDescriptor> mFileDescriptorMap = new ConcurrentHashMap<>();
    private Map<String, String> mCacheToSDCardFileMap = new ConcurrentHashMap<>();

    /**
     * Opens the requested path with "file_flag", which defaults to read-write plus create, and
     * creates missing parent folders. For the plugin whose unique or parent ID is 384 and whose
     * path is on the SD card, a file in the app cache dir is opened instead, and the original path
     * is used again if copying fails.
     */
    public Intent getFileDescriptor(Intent msg) {
      String filePath = msg.getStringExtra("file_path");
      if(TextUtils.isEmpty(filePath)) {
        BRLog.w(TAG, "getFileDescriptor, filePath is null");
        return null;
      }
      int fileFlag = msg.getIntExtra("file_flag",
          ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);

      File fileBK = new File(filePath);
      if(!fileBK.exists()) {
        FileUtils.mkdirs(fileBK.getParentFile());
      }

      String msgPackage = Integer.toString(384);
      if( (msgPackage.equals(mPluginInfo.getParentID()) || msgPackage.equals(mPluginInfo.getUniqueID())
      ) && StoragePathUtils.hasSdCard(mContext) && filePath.startsWith(StoragePathUtils.getSdCardPath(mContext))) {
        LogUtils.debug(TAG, (Object) ("getFileDescriptor copy sdcard file to storage " + filePath));
        File cacheDir = mContext.getCacheDir();
        if(cacheDir.exists()) {
          try {
            // The millisecond time is put before the name so repeated requests for the same name
            // get separate cache files.
            fileBK = new File(cacheDir, System.currentTimeMillis()+ fileBK.getName());
            // 缓存文件不必留到以后使用
            fileBK.deleteOnExit();
            fileBK.createNewFile();
            boolean fileCopyRes = true;
            // For restore and preview the SD card file is copied into the cache before opening, so
            // the plugin reads its contents; for backup the empty cache file is opened.
            if( 1 == mRunType || isPreview() ){
              fileCopyRes = AppUtilsHelper.copyFile(filePath ,fileBK.getAbsolutePath(), new AppUtilsHelper.FileOperationListener() {
                @Override
                public boolean isCancel() {
                  return false;
                }

                @Override
                public void waitWhenPause() {

                }
              });
            }
            // For backup the pair is recorded so flushBackupFileToSDCardIfNeed copies what the
            // plugin wrote back to the SD card path at the end.
            if( 0 == mRunType ) {
              mCacheToSDCardFileMap.put(fileBK.getAbsolutePath(), new File(filePath).getAbsolutePath());
              LogUtils.debug(TAG, (Object) ("getFileDescriptor " + fileBK + " to " + new File(filePath)));
            }
            if( !fileCopyRes ){
              fileBK = new File(filePath);
            }
            LogUtils.debug(TAG, (Object) ("getFileDescriptor copy sdcard file to storage result=" + fileCopyRes));
          } catch (IOException e) {
            LogUtils.error(TAG,"getFileDescriptor " + e.getMessage());
            // If the cache file cannot be created, the SD card path is opened directly.
            fileBK = new File(filePath);
          }
        }
      }

      ParcelFileDescriptor fileDescriptor = null;
      try {
        fileDescriptor = ParcelFileDescriptor.open(fileBK,
            fileFlag);
      } catch (FileNotFoundException e) {
        LogUtils.warn(TAG, "getFileDescriptor FileNotFoundException :" + e.getMessage());
      }
      if(fileDescriptor != null) {
        BRLog.dMask(TAG, "open file success: " + filePath);
        // Only opened descriptors are kept, keyed by the requested path, so releaseFileDescriptors
        // can close them.
        mFileDescriptorMap.put(filePath, fileDescriptor);
      }

      // The reply carries the descriptor, which is null when opening failed.
      msg.putExtra("file_descriptor", fileDescriptor);

      return msg;
    }

    /**
     * A null return means handleMsg sends no reply. On Android R and later, a source outside
     * storage copied into storage goes through backupToAndroidData; every other case goes to
     * FoundationUtils.
     */
    public Intent backupAppData(Intent msg) {
      String backupSrcFolder = msg.getStringExtra("backup_src_folder");
      String backupDstFolder = msg.getStringExtra("backup_dst_folder");

      BRLog.dMask(TAG, "backupAppData, backupSrcFolder = " + backupSrcFolder
          + ", backupDstFolder = " + backupDstFolder);

      if(TextUtils.isEmpty(backupSrcFolder) || TextUtils.isEmpty(backupDstFolder)) {
        return null;
      }
      FileUtils.mkdirs(new File(backupDstFolder));
      int result;
      if (VersionUtils.isR() && !FileUtils.isStorageFile(backupSrcFolder)
          && FileUtils.isStorageFile(backupDstFolder)) {
        result = backupToAndroidData(backupSrcFolder, backupDstFolder);
      } else {
        result = FoundationUtils.INSTANCE.backupAppData(backupSrcFolder, backupDstFolder);
      }
      BRLog.d(TAG, "backupAppData, backup raesult: " + result);
      msg.putExtra("backup_restore_app_data_result", result);
      return msg;
    }

    /**
     * Each listed file is read through a descriptor from StorageUtils, and its target path is made
     * by replacing backupSrcFolder with backupDstFolder; for example /s/a/f with source /s/a and
     * target /d gives /d/f. An empty list returns 0.
     */
    private int backupToAndroidData(String backupSrcFolder, String backupDstFolder) {
      // 任一文件复制失败时结果为-1，其余文件继续复制
      int result = 0;
      if (FoundationUtils.INSTANCE.needCopyByFileDescriptor()) {
        List<FileInfo> fileList =
            StorageUtils.INSTANCE.listFiles(backupSrcFolder);
        if (fileList != null && fileList.size() > 0) {
          for (FileInfo file : fileList) {
            if (file == null || TextUtils.isEmpty(file.path)) {
              continue;
            }
            ParcelFileDescriptor descriptor = StorageUtils.INSTANCE.openFileDescriptor(file.path);
            if (descriptor != null) {
              FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
              if (fileDescriptor != null) {
                FileInputStream inputStream = new FileInputStream(fileDescriptor);
                File dstFile = new File(file.path.replace(backupSrcFolder, backupDstFolder));
                FileUtils.createParentFolder(dstFile);
                FileOutputStream outputStream = null;
                try {
                  outputStream = new FileOutputStream(dstFile);
                  byte[] buffer = new byte[FILE_BUFFER_SIZE];
                  int len;
                  // read returns -1 at end of stream, and the loop also stops on 0.
                  while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                  }
                  outputStream.flush();
                } catch (FileNotFoundException e) {
                  LogUtils.warn(TAG, e.getMessage());
                  result = -1;
                } catch (IOException e) {
                  LogUtils.warn(TAG, e.getMessage());
                  result = -1;
                } catch (Exception e) {
                  LogUtils.warn(TAG, e.getMessage());
                  result = -1;
                } finally {
                  try {
                    inputStream.close();
                  } catch (IOException e) {
                    LogUtils.warn(TAG, e.getMessage());
                  }
                  if (outputStream != null) {
                    try {
                      outputStream.close();
                    } catch (IOException e) {
                      LogUtils.warn(TAG, e.getMessage());
                    }
                  }
                  // The input stream, output stream and descriptor are closed separately, so a
                  // failed close does not skip the others.
                  if (descriptor != null) {
                    try {
                      descriptor.close();
                    } catch (IOException e) {
                      LogUtils.warn(TAG, e.getMessage());
                    }
                  }
                }
              } else {
                if (descriptor != null) {
                  try {
                    descriptor.close();
                  } catch (IOException e) {
                    LogUtils.warn(TAG, e.getMessage());
                  }
                }
                result = -1;
              }
            } else {
              result = -1;
            }
          }
        }
      } else {
        return FoundationUtils.INSTANCE.backupAppData(backupSrcFolder, backupDstFolder);
      }
      return result;
    }

    /**
     * Returns null when either folder is missing, so no reply is sent. From SDK 30 the path kinds
     * decide the copy: app data to app data uses restoreAppData, app data to SD card is refused,
     * SD card to SD card copies the folder, and SD card to app data is staged in a cache folder.
     * Any other pairing keeps the result at -1.
     */
    public Intent restoreAppData(Intent msg) {
      String restoreSrcFolder = msg.getStringExtra("restore_src_folder");
      String restoreDstFolder = msg.getStringExtra("restore_dst_folder");

      BRLog.dMask(TAG, "restoreAppData, restoreSrcFolder = " + restoreSrcFolder
          + ", restoreDstFolder = " + restoreDstFolder);
      if(TextUtils.isEmpty(restoreSrcFolder) || TextUtils.isEmpty(restoreDstFolder)) {
        return null;
      }


      FoundationUtils f = FoundationUtils.INSTANCE;
      int result = -1;
      // 兼容旧版本逻辑，直接复制文件。
      if (Build.VERSION.SDK_INT >= 30 ) {
        // 判断file是否为应用私有目录路径
        if( FileUtils.isAppDataFile(restoreSrcFolder) ){
          if ( FileUtils.isAppDataFile(restoreDstFolder) ) {
            LogUtils.debug(TAG, "restoreAppData , both path is app data file path");
            // 私有目录 复制到私有目录
            result = f.restoreAppData(restoreSrcFolder, restoreDstFolder);
          } else if( FileUtils.isSDCardFile(restoreDstFolder) ){
            //私有目录 复制到 sdcard 目录 都会报错 要避免调用。
            LogUtils.warn(TAG, "restoreAppData , srcFolder is app data path ,but dest folder is sdcard path , not allowed to do copy");
          }
        } else if ( FileUtils.isSDCardFile(restoreSrcFolder) ){
          // sdcard目录 复制到 sdcard目录 直接复制文件夹
          if ( FileUtils.isSDCardFile(restoreDstFolder) ) {
            LogUtils.debug(TAG, "restoreAppData , both path is sdcard path");
            FileUtils.mkdirs(new File(restoreDstFolder));
            FileUtils.copyFolder(restoreSrcFolder, restoreDstFolder);
            // A folder copy between SD card paths always reports 0, because copyFolder gives no
            // result here.
            result = 0;
          } else if( FileUtils.isAppDataFile(restoreDstFolder) ) {
            // sdcard目录 复制到 私有目录 需要先正常路径下建立一个临时文件夹目录 tmpSavePath
            File tmpSaveFile = new File(mContext.getCacheDir().getAbsolutePath(), "" + SystemClock.elapsedRealtime() );
            if( !tmpSaveFile.exists() ) {
              tmpSaveFile.mkdirs();
            }
            String tmpSavePath = tmpSaveFile.getAbsolutePath();
            LogUtils.debug(TAG, (Object) ("restoreAppData , copy form sdcard to data/data area , restoreSrcFolder:" + restoreSrcFolder
            + ", tmpSavePath:" + tmpSavePath + ", restoreDstFolder:" + restoreDstFolder));
            File tmpFile = new File( restoreSrcFolder );
            // 先复制到临时目录
            FileUtils.copySDCardFolderToAppData(restoreSrcFolder, tmpFile, tmpSavePath);
            // 再从临时目录恢复到私有目录
            result = f.restoreAppData(tmpSavePath, restoreDstFolder);
            // 删除临时文件夹
            FileUtils.deleteFileOrFolder(tmpSaveFile);

          }
        }
      } else{
        // Below SDK 30 the target folder is created and restoreAppData is used for every path
        // kind.
        FileUtils.mkdirs(new File(restoreDstFolder));
        result = f.restoreAppData(restoreSrcFolder, restoreDstFolder);
      }
      BRLog.d(TAG, "restoreAppData waitPluginRestore result: " + result);
      msg.putExtra("backup_restore_app_data_result", result);
      return msg;
    }

    /**
     * Missing arguments return null, so no reply is sent. An empty source reports 1 without an
     * archive; otherwise the tar result is sent, a failed archive is deleted, and the source
     * folder is deleted whether or not tar succeeded.
     */
    public Intent tar(Intent msg) {
      String tarFilePath = msg.getStringExtra("tar_file");
      String srcFolder = msg.getStringExtra("tar_source_folder");

      if(TextUtils.isEmpty(tarFilePath) || TextUtils.isEmpty(srcFolder)) {
        BRLog.dMask(TAG, "tar, tarFilePath = " + tarFilePath + ", srcFolder = " + srcFolder);
        return null;
      }

      int result = 0;
      // 空的源文件夹不打包，结果直接置为1
      if (FileUtils.isEmptyFolder(new File(srcFolder))) {
        result = 1;
        BRLog.dMask(TAG, "tar empty folder:" + srcFolder);
      } else {
        result = FoundationUtils.INSTANCE.tar(tarFilePath, srcFolder, null);
        // 如果压缩失败，删除压缩文件
        if (result != 0) {
          File file = new File(tarFilePath);
          if (file.exists()) {
            FileUtils.deleteFileOrFolder(file);
          }
          BRLog.i(TAG, "tar app data error, delete the file");
        }
        // 删除原始文件
        BRLog.iMask(TAG, "delete srcFolder:" + srcFolder);
        FileUtils.deleteFileOrFolder(new File(srcFolder));
      }
      BRLog.d(TAG, "tar result: " + result);
      msg.putExtra("tar_result", result);

      return msg;
    }
    //恢复压缩包
    public Intent restoreTar(Context context, Intent msg){
      String tarFilePath = msg.getStringExtra("restore_tar_file");
      String packageName = msg.getStringExtra("restore_tar_package");
      String exclude = msg.getStringExtra("tar_exclude_agrs");
      String dataDstFolder= msg.getStringExtra("restore_tar_app_data_dst_folder");


      if(TextUtils.isEmpty(tarFilePath)){
        BRLog.w(TAG, "restoreTar, restoreTarFilePath is null");
        return null;
      }
      File cacheFile = new File(FileUtils.getDataCachePath(context)+ File.separator + packageName);

      ApplicationInfo appInfo = getAppInfo(context, packageName);
      if (null == appInfo) {
        // 告之后台app没有安装
        msg.putExtra("restore_tar_result", 1);
        BRLog.wMask(TAG, "app is not installed: " + packageName );
        return msg;
      }
      if(dataDstFolder == null){
        // Without an explicit target, the installed app's own data folder is used.
        dataDstFolder = appInfo.dataDir;
      }

      // The unpacked tree may hold either a data/data/<package> layout or just a <package> folder;
      // the first is preferred and the second is used only when the first is absent.
      String tarPathFromSystem = cacheFile.getAbsolutePath() + "/data/data/" + appInfo.packageName ;
      String tarPathFromPlugin = cacheFile.getAbsolutePath() + File.separator + appInfo.packageName;

      if (!cacheFile.exists()) {
        if (!cacheFile.mkdirs()) {
          BRLog.eMask(TAG, "mkdirs failed! path = " + cacheFile.toString());
        }
      }
      int unZipResult = 0;
      boolean bResult = false;

      File appDataTar = new File(tarFilePath);
      if (appDataTar.exists()) {
        BRLog.d(TAG, "File(appDataTar)!= null");
        unZipResult = FoundationUtils.INSTANCE.untar(tarFilePath, cacheFile.getAbsolutePath(), exclude);
        BRLog.d(TAG, "unTarResult : " + unZipResult);

        // 如果解压缩失败，删除文件或文件夹
        if (unZipResult != 0) {
          if (cacheFile.exists()) {
            FileUtils.deleteFileOrFolder(cacheFile);
          }
          BRLog.d(TAG, "dearchive failed");
        }

        if (unZipResult == 0) {
          if (!(new File(tarPathFromSystem)).exists() && (new File(tarPathFromPlugin)).exists()){
            BRLog.dMask(TAG, "tarPath = " + tarPathFromPlugin);
            tarPathFromSystem = tarPathFromPlugin;
          }
          // Any result of zero or more counts as success, and one failure leads to exactly one
          // more try.
          bResult = FoundationUtils.INSTANCE.restoreAppData(tarPathFromSystem, dataDstFolder) >= 0;

          if (!bResult) {
            // 失败时再尝试一次
            bResult = FoundationUtils.INSTANCE.restoreAppData(tarPathFromSystem, dataDstFolder) >= 0;
            BRLog.d(TAG, "waitPluginRestore data fail ,so try one more time.");
          }
          if (!bResult) {
            BRLog.d(TAG, "app data waitPluginRestore fail");
          } else {
            bResult = true;
          }
        }

        if( cacheFile.exists() ){
          //删除缓存
          FileUtils.deleteFileOrFolder(cacheFile);
        }

      } else {

        BRLog.d(TAG, "no tar app data exit");
      }

      msg.putExtra("restore_tar_result", bResult ? 1 : -1);
      return msg;
    }

    /**
     * Calls the other plugin's method through the engine on the work thread and sends the same
     * intent back with the result; handleMsg keeps retMsg null for this action, so only one reply
     * is sent.
     */
    public void handleInvokeMethod(IBREngine brEngine, Intent msg) {
      String pluginID = msg.getStringExtra("invoke_plugin_method_plugin_id");
      String method = msg.getStringExtra("invoke_plugin_method_name");
      Bundle args = msg.getBundleExtra("invoke_plugin_method_args");
      BRLog.dMask(TAG, "invokeMethod:" + method);

      Bundle result = brEngine.invokeOtherPluginMethod(pluginID, method, args);
      msg.putExtra("invoke_plugin_method_result", result);
      sendIntentMsg(msg);
    }

    /**
     * Closes every stored descriptor but leaves the entries in the map, so each later call walks
     * the same descriptors again.
     */
    public void releaseFileDescriptors() {
      for(Map.Entry<String, ParcelFileDescriptor> entry : mFileDescriptorMap.entrySet()) {
        try {
          ParcelFileDescriptor descriptor = entry.getValue();
          if (descriptor != null) {
            descriptor.close();
          }
        } catch (IOException e) {
          BRLog.w(TAG, "close fileDescriptor failed, path:" + entry.getKey() + e);
        }
      }
    }

    /**
     * Copies each cache file to its SD card path and then clears the map; only waitPluginEnd calls
     * it.
     */
    public void flushBackupFileToSDCardIfNeed() {
      for (Map.Entry<String, String> entry : mCacheToSDCardFileMap.entrySet()) {
        AppUtilsHelper.copyFileInNioTransfer(entry.getKey(),  entry.getValue());
        LogUtils.debug(TAG, (Object) ("flushBackupFileToSDCardIfNeed save " + entry.getKey() + "to" + entry.getValue()));
      }
      mCacheToSDCardFileMap.clear();
    }

    /**
     * On Android P and later the helper installs and 0 means success; before that the install is
     * started through CompatibleWrapper and this thread waits on mInstallLock until the observer
     * reports. Early returns send the intent back with no result.
     */
    public Intent installPackage(Context context, Intent msg){
      String apkFilePath = msg.getStringExtra("install_app_file");
      if(TextUtils.isEmpty(apkFilePath)){
        BRLog.w(TAG, "install fail, apkFilePath is empty." );
        return msg;
      }
      File apkFile = new File(apkFilePath);
      if(!apkFile.exists()){
        BRLog.w(TAG, "install fail, file is not exists." );
        return msg;
      }
      int installFlags = msg.getIntExtra("install_app_file",0);
      String installerPackageName = msg.getStringExtra("install_app_package_name");
      PackageManager pm = context.getPackageManager();
      int resultCode = -1;
      boolean success = false;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
        resultCode = PackageInstallHelper.installPackage(context,pm,apkFile,installerPackageName);
        success = (resultCode == 0);
      }else{
        SilentPackageInstallObserver observer = new SilentPackageInstallObserver();
        CompatibleWrapper.installPackage(pm, Uri.fromFile(apkFile), observer, installFlags, installerPackageName);
        // 等待安装结束
        synchronized (mInstallLock) {
          // The loop checks mFinished again after every wakeup, so a spurious wakeup or an
          // interrupt does not end the wait early.
          while (!observer.mFinished) {
            try {
              BRLog.i(TAG, "wait for install ");
              mInstallLock.wait();
            } catch (InterruptedException e) {
              LogUtils.warn(TAG,  "installPackage exception :" + e.getMessage());
            }
          }
        }
        resultCode = observer.mResult;
        success = observer.mResult == PackageManager.INSTALL_SUCCEEDED;
      }
      if (success) {
        BRLog.i(TAG, "install success" );
      } else {
        BRLog.i(TAG, "install fail" );
      }
      msg.putExtra("install_app_result", resultCode);
      return msg;
    }


    /**
     * Both fields are written and read only under mInstallLock, which is also what wakes
     * installPackage.
     */
    private class SilentPackageInstallObserver implements CompatibleWrapper.IPackageInstallObserverWrapper {
      private boolean mFinished = false;
      private int mResult;

      @Override
      public void packageInstalled(String basePackageName, int result) {
        synchronized (mInstallLock) {
          mFinished = true;
          mResult = result;
          mInstallLock.notifyAll();
        }
        BRLog.i(TAG, "packageInstalled status =" + result);
      }
    }

    /**
     * 获取应用详细信息
     */
    private ApplicationInfo getAppInfo(Context context, String appPackageName) {
      try {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationInfo(appPackageName, 1024);
      } catch (PackageManager.NameNotFoundException e) {
        return null;
      }
    }
  }

  public boolean isPreview() {
    return mRunType == 2;
  }

  /**
   * Dispatches a plugin request by its action, and unknown actions are ignored; isAsync is only
   * logged.
   */
  public void handleMsg(Intent event, boolean isAsync) {
    BRLog.dMask(TAG, "receiveMsg: " + event + "," + isAsync);
    if (event != null) {
      String action = event.getAction();
      Intent retMsg = null;
      if ("get_file_descriptor".equals(action)) {
        retMsg = mProxyInterfaceUtils.getFileDescriptor(event);
      } else if ("backup_app_data".equals(action)) {
        retMsg = mProxyInterfaceUtils.backupAppData(event);
      } else if ("restore_app_data".equals(action)) {
        retMsg = mProxyInterfaceUtils.restoreAppData(event);
      } else if ("tar".equals(action)) {
        retMsg = mProxyInterfaceUtils.tar(event);
      }else if ("restore_tar".equals(action)) {
        retMsg = mProxyInterfaceUtils.restoreTar(mContext, event);
      } else if ("invoke_plugin_method".equals(action)) {
        mProxyInterfaceUtils.handleInvokeMethod(mBREngine, event);
      }else if ("install_app".equals(action)) {
        retMsg = mProxyInterfaceUtils.installPackage(mContext,event);
      }
      // 有结果时回复插件
      if(retMsg != null) {
        sendIntentMsg(retMsg);
      }

    }
  }

  public void run(Bundle bundle) {

    int runType = mRunType;
    // The run type is put into the bundle so the plugin receives it with every request built from
    // it.
    bundle.putInt("runType", runType);

    BRLog.d(TAG, "run, runType = " + runType);
    switch (runType) {
      case 1:
        runRestore(bundle);
        break;
      case 0:
        runBackup(bundle);
        break;
      case 2:
        runPreview(bundle);
        break;
    }
  }

  /**
   * Backup type 0 uses the backup root and restore type 1 the restore root; any other type gives
   * null.
   */
  private String getRootPath(BREngineConfig config) {
    int brType = config.getBRType();
    return brType == 0 ? config.getBackupRootPath() :
        brType == 1 ? config.getRestoreRootPath() : null;
  }


  /**
   * No protection is added for an empty package name or for this app's own package. A
   * NoSuchMethodError is caught so systems without the interface keep working.
   */
  private void addPluginProtect(){
    String packageName = mPluginInfo.getPackageName();
    if (TextUtils.isEmpty(packageName)) {
      return;
    }
    if (packageName.equals(mContext.getPackageName())){
      return;
    }
    OppoWhiteListManager oppoProtectManager;
    try {
      oppoProtectManager = new OppoWhiteListManager (mContext);
      oppoProtectManager.addStageProtectInfo(packageName, PROTECT_TIME);
    } catch (NoSuchMethodError e) {
      // 系统不支持该接口时忽略
      BRLog.e(TAG, "NoSuchMethodError");
    }

  }

  /**
   * Debounced: a renewal is queued only if none is pending. Example: progress at 0, 10 and 30 s
   * queues one renewal at 60 s, and progress after that queues the next one.
   */
  private void updatePluginProtect(){
    if (mPluginProtectHandler != null) {
      if (!mPluginProtectHandler.hasMessages(14)) {
        mPluginProtectHandler.sendEmptyMessageDelayed(14,
            UPDATE_DELAY_TIME);
      }
    }
  }

  /**
   * The pending renewal is removed first so it cannot add the protection back after the removal.
   */
  private void removePluginProtect(){
    String packageName = mPluginInfo.getPackageName();
    OppoWhiteListManager oppoProtectManager;
    if (mPluginProtectHandler != null) {
      mPluginProtectHandler.removeMessages(14);
    }
    if (TextUtils.isEmpty(packageName)) {
      return;
    }
    try {
      oppoProtectManager = new OppoWhiteListManager (mContext);
      oppoProtectManager.removeStageProtectInfo(packageName);
    } catch (NoSuchMethodError e) {
      // 系统不支持该接口时忽略
      BRLog.e(TAG, "NoSuchMethodError");
    }

  }

  /**
   * Messages from the plugin: replies to host requests go to receiveReturn, intent requests go to
   * the work handler, and progress and error messages go to the filter chain.
   */
  private static class ReceiverMsgHandler extends StaticHandler<BRPluginProxy> {

    public ReceiverMsgHandler(BRPluginProxy host, Looper looper) {
      super(host, looper);
    }

    @Override
    protected void handleMessage(Message msg, BRPluginProxy host) {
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
          // Setting the host's class loader lets parcelables in the reply unmarshal with the
          // host's classes.
          Bundle result = ((Bundle) msg.obj).getBundle("return");
          if (result != null) {
            result.setClassLoader(host.mContext.getClassLoader());
          }
          host.receiveReturn(result);
          break;
        case 2:
          // Copied because the looper recycles the original after handleMessage returns; what is
          // set to 0, the only case ReceiverWorkHandler handles.
          Message m = Message.obtain(msg);
          m.what = 0;
          host.mReceiverWorkHandler.sendMessage(m);
          break;
        case 3:
          Bundle retMsgbundle = ((Bundle) msg.obj).getBundle("args");
          if (retMsgbundle != null) {
            retMsgbundle.setClassLoader(host.mContext.getClassLoader());
            host.getFilterChain().onPluginProgress(host.mPluginInfo, retMsgbundle, host.mContext);
          }
          // Each progress message also queues a renewal, so protection lasts as long as the plugin
          // keeps reporting.
          host.updatePluginProtect();
          break;
        case 4:
          Bundle errMsgbundle = ((Bundle) msg.obj).getBundle("args");
          if (errMsgbundle != null) {
            errMsgbundle.setClassLoader(host.mContext.getClassLoader());
          }
          // 增加错误处理回调
          host.getFilterChain().onPluginException(host.mPluginInfo, errMsgbundle, host.mContext,
              new Exception("METHOD_ID_ERROR"));
          break;
        default:
          break;
      }
    }
  }

  /**
   * Runs plugin requests on the work looper so file, archive and install work stays off the reply
   * thread; arg1 equal to 0 is treated as async.
   */
  private static class ReceiverWorkHandler extends StaticHandler<BRPluginProxy> {
    private String TAG = "BRPluginProxy.ReceiverWorkHandler";

    public ReceiverWorkHandler(BRPluginProxy host, Looper looper) {
      super(host, looper);
      TAG = "BRPluginProxy ReceiverWorkHandler--" + LogUtils.mask((Object)host.mPluginInfo.getPackageName());
    }

    @Override
    protected void handleMessage(Message msg, BRPluginProxy host) {
      switch (msg.what) {
        case 0: {
          if(msg.obj == null) {
            BRLog.w(TAG, "ReceiverHandler msg.obj == null");
            return;
          }
          Intent event = ((Bundle)msg.obj).getParcelable("args");
          host.handleMsg(event, msg.arg1 == 0);
          break;
        }
      }
    }
  }

  /**
   * On message 14 the protection is added again, starting a new PROTECT_TIME window; other
   * messages are ignored.
   */
  private static class PluginProtectHandler extends StaticHandler<BRPluginProxy> {

    public PluginProtectHandler(BRPluginProxy host, Looper looper) {
      super(host, looper);
    }

    @Override
    protected void handleMessage(Message msg, BRPluginProxy host) {
      BRLog.d(host.TAG, "PluginProtectHandler" + msg.toString());
      switch (msg.what) {
        case 14:
          host.addPluginProtect();
          break;
        default:
          break;
      }
    }

  }

  /**
   * Only the plugin with unique ID 1090 gets preview flavor values; the same bundle is changed and
   * returned.
   */
  protected Bundle putPluginPreviewFlavor(Bundle bundle){
    if (mPluginInfo.getUniqueID().equals(String.valueOf(1090))) {
      BrandUtils.putPreviewFlavor(bundle);
    }
    return bundle;
  }
}
