/*
 * Runs backup and restore by binding a separate service, named by getBackupAgentInfo, and
 * forwarding each lifecycle call to it over AIDL. onCreate builds a BackupAgentIPC whose onInit
 * binds and waits for the connection. onStart, the progress calls, getMaxCount and onEnd then call
 * the remote IBackupAgentService and record the stage reached. The connection callbacks share
 * mService, mIsAidlServiceConnected and mIsInterrupted with those calls, and a disconnect before
 * END makes later calls return fixed fallback values. In the other direction, onBind hands out a
 * binder that routes incoming calls to this service's own methods.
 */
package com.coloros.backup.sdk.backup;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.IBackupAgent;
import com.coloros.backup.sdk.IBackupAgentFactory;
import com.coloros.backup.sdk.IBackupAgentService;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.utils.MyLogger;

import java.util.List;

/**
 * 执行备份恢复的类，通过绑定远端服务转发备份恢复调用
 */
public abstract class BackupAgentIPCService extends Service implements IBackupAgent, IBackupAgentFactory {
    private static final String TAG = "BackupAgentIPCService";
    private static final int RETRY_TIMES = 3;
    private static final int RETRY_DURATION = 1500;

    /**
     * Remote side of the connection: set in onServiceConnected and cleared on disconnect. While it
     * is null, calls log an error instead of reaching the remote side.
     */
    private IBackupAgentService mService;
    /**
     * Monitor that onInit waits on until onServiceConnected reports the connection.
     */
    private Object mRetryLock = new Object();
    protected Context mContext;
    private MyBinder mBinder;
    private BackupAgentIPC mBackupAgent;
    /**
     * Written on the connection callback thread and read by the waiting loop in bindService, hence
     * volatile.
     */
    private volatile boolean mIsAidlServiceConnected;
    // 由服务被动调用本地的，由于远端中断，通知本地被动返回
    private volatile boolean mIsInterrupted;
    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            MyLogger.logD(TAG, "onServiceConnected" + className);
            mService = IBackupAgentService.Stub.asInterface(service);
            // The target directory and parameters held by the local agent are pushed before any
            // waiter is woken, so the first remote call already sees them. A RemoteException here
            // does not stop the connection from being marked ready.
            try {
                mService.setTargetDirInfo(mBackupAgent.getTargetDirInfo());
                mService.setParams(mBackupAgent.getParams());
            } catch (RemoteException e) {
            }
            // Setting the flag and notifying under mRetryLock wakes a bindService loop that is
            // blocked in wait.
            synchronized (mRetryLock) {
                mIsAidlServiceConnected = true;
                mRetryLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MyLogger.logI(TAG, "onServiceDisconnected" + className);
            // A disconnect after END counts as normal. Before END, checkService makes later calls
            // return fallback values until the next onInit.
            if (mBackupAgent != null) {
                // 如果备份恢复没有完成，则中断
                mIsInterrupted = !mBackupAgent.isCompleted();
            }
            MyLogger.logI(TAG, "onServiceDisconnected mIsInterrupted:" + mIsInterrupted);
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mIsAidlServiceConnected = false;
            mService = null;
        }

    };


    /**
     * Binder handed to clients that bind to this service. Lifecycle calls go to mIBackup, while
     * the target directory and parameters are stored on the agent from createBackupAgent and are
     * dropped if that agent does not exist yet.
     */
    protected class MyBinder extends IBackupAgentService.Stub implements IBackupAgent {
        IBackupAgent mIBackup;

        public MyBinder() {
            mIBackup = BackupAgentIPCService.this;
        }

        public MyBinder(IBackupAgent iBackupAgent) {
            mIBackup = iBackupAgent;
        }

        @Override
        public boolean onInit() {
            return mIBackup.onInit();
        }

        @Override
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

        @Override
        public void setTargetDirInfo(TargetDirInfo info) {
            if (mBackupAgent != null) {
                mBackupAgent.setTargetDirInfo(info);
            }
        }

        @Override
        public void setParams(List<String> list) {
            if (mBackupAgent != null) {
                mBackupAgent.setParams(list);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created lazily and then reused, so every client binding to this service talks to the
        // same binder instance.
        if (mBinder == null) {
            mBinder = new MyBinder(this);
        }
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The agent must exist before any binder call or onInit, since the callbacks and helpers
        // read mBackupAgent.
        createBackupAgent(this);
    }

    protected void setCancel(boolean isCancel) {
    }

    protected boolean isCancel() {
        // Needs onCreate to have run, because mBackupAgent is not checked for null here.
        return mBackupAgent.isCancel();
    }

    protected void onCancel() {
    }

    @Override
    public int onRestoreAndIncProgress() {
        return -1;
    }

    @Override
    public BackupAgent createBackupAgent(Context context) {
        mContext = context;
        // Inside this agent, the lifecycle methods call mService, not the service's own methods of
        // the same names. Only getBackupAgentInfo comes from the service.
        mBackupAgent = new BackupAgentIPC(context) {

            @Override
            public boolean onInit() {
                // Clearing the flag lets a new session try again after an earlier disconnect.
                // bindService then blocks for up to 1500 + 3000 + 4500 = 9000 ms waiting for the
                // connection.
                mIsInterrupted = false;
                bindService();
                boolean ret = false;
                try {
                    // Success is judged by whether mService was set during the wait, not by
                    // bindService's return value.
                    if (mService != null) {
                        ret = mService.onInit();
                        // The stage is recorded only after the remote call returns without a
                        // RemoteException.
                        setProgress(INIT);
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    MyLogger.logE(TAG, "mService onEnd error:" + e);
                }
                return ret;
            }

            @Override
            public int onBackupAndIncProgress() {
                if (!checkService()) {
                    // -1000 marks an interrupted session, as distinct from -1, which means the
                    // remote call was not made or threw.
                    return -1000;
                }
                int ret = -1;
                try {
                    if (mService != null) {
                        ret = mService.onBackupAndIncProgress();
                        setProgress(IN_PROGRESS);
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    MyLogger.logE(TAG, "mService onEnd error:" + e);
                }

                return ret;
            }

            @Override
            public int onRestoreAndIncProgress() {
                if (!checkService()) {
                    return -1000;
                }

                int ret = -1;
                try {
                    if (mService != null) {
                        ret = mService.onRestoreAndIncProgress();
                        setProgress(IN_PROGRESS);
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    MyLogger.logE(TAG, "mService onEnd error:" + e);
                }
                return ret;
            }

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return BackupAgentIPCService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                if (!checkService()) {
                    // After an interruption the count falls back to 1, while a missing or failing
                    // service gives -1.
                    return 1;
                }

                int ret = -1;
                try {
                    if (mService != null) {
                        ret = mService.getMaxCount();
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    MyLogger.logE(TAG, "mService onEnd error:" + e);
                }
                return ret;
            }

            @Override
            public boolean onStart() {
                if (!checkService()) {
                    // After an interruption, onStart and onEnd report true without contacting the
                    // remote side, whereas a missing service or a RemoteException gives false.
                    return true;
                }
                boolean ret = false;
                try {
                    if (mService != null) {
                        ret = mService.onStart();
                        setProgress(START);
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    MyLogger.logE(TAG, "mService onEnd error:" + e);
                }
                return ret;
            }

            @Override
            public boolean onEnd() {
                if (!checkService()) {
                    return true;
                }
                boolean ret = false;
                try {
                    if (mService != null) {
                        ret = mService.onEnd();
                        // Reaching END here is what lets a later disconnect count as normal rather
                        // than as an interruption.
                        setProgress(END);
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    MyLogger.logE(TAG, "mService onEnd error:" + e);
                }
                return ret;
            }

        };
        return mBackupAgent;
    }

    protected TargetDirInfo getTargetDirInfo() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getTargetDirInfo, mBackupAgent == null");
            return null;
        }

        return mBackupAgent.getTargetDirInfo();
    }

    protected List<String> getParams_2() {
        if (mBackupAgent == null) {
            MyLogger.logE(TAG, "getParams, mBackupAgent == null");
            return null;
        }

        return mBackupAgent.getParams();
    }

    /**
     * Returns false once a disconnect was seen before END; onInit clears that state again.
     */
    private boolean checkService() {
        // 由服务被动调用本地的，由于远端中断，通知本地被动返回。
        return !mIsInterrupted;
    }

    private boolean bindService() {
        try {
            Intent intent = new Intent();
            String packageName = getBackupAgentInfo().packageName;
            String className = getBackupAgentInfo().className;
            MyLogger.logI(TAG, "bindService: " + packageName + ", " + className);
            intent.setComponent(new ComponentName(packageName, className));
            // BIND_AUTO_CREATE starts the target service if it is not running. The component comes
            // from getBackupAgentInfo, which subclasses supply.
            mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);

            // Each pass waits longer: 1500 ms, then 3000 ms, then 4500 ms. The loop ends early
            // once the connected flag is set, and a notify from onServiceConnected cuts the
            // current wait short.
            for (int i = 0; i < RETRY_TIMES && !mIsAidlServiceConnected; i++) {
                synchronized (mRetryLock) {
                    mRetryLock.wait(RETRY_DURATION * (i + 1));
                }
            }
        } catch (Exception e) {
            // Any failure, including an interrupted wait, is logged, and mService is left as the
            // callbacks set it.
            MyLogger.logE(TAG, "bindService failed" + e);
        }
        return false;
    }

    private void unbindService() {
        try {
            // Android throws when unbinding a connection that was never bound; that failure is
            // logged here instead of propagated.
            mContext.unbindService(mConn);
        } catch (Exception e) {
            MyLogger.logE(TAG, "unbindService failed" + e);
        }
    }
}
