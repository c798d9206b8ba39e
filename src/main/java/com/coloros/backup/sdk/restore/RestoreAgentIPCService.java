/*
 * Runs a restore agent whose real work happens in another service reached over AIDL. On creation
 * the service builds a BackupAgent whose callbacks, except getBackupAgentInfo, forward to a remote
 * IBackupAgentService. That agent's onInit first binds the remote service, using the package and
 * class from getBackupAgentInfo, and waits for the connection. Once connected, the agent's target
 * directory and params are pushed to the remote side. Clients that bind to this service get a
 * MyBinder that forwards calls to this service's own IBackupAgent methods and stores incoming
 * directory info and params in the agent; a missing connection or failed remote call yields -1 or
 * false.
 */
package com.coloros.backup.sdk.restore;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.IBackupAgent;
import com.coloros.backup.sdk.IBackupAgentFactory;
import com.coloros.backup.sdk.IBackupAgentService;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.utils.MyLogger;

import java.util.List;

/**
 * Restore agent that forwards its work to a remote IBackupAgentService.
 */
public abstract class RestoreAgentIPCService extends Service implements IBackupAgent, IBackupAgentFactory {
    private static final String TAG = "RestoreAgentIPCService";
    private static final int RETRY_TIMES = 3;
    protected Context mContext;
    /**
     * Set to true under mLock when the connection arrives and cleared on disconnect; volatile
     * because bindService reads it outside the lock between waits.
     */
    private volatile boolean mIsAidlServiceConnected;
    /**
     * Monitor that bindService waits on and onServiceConnected notifies.
     */
    private Object mLock = new Object();
    /**
     * Remote proxy, null until connected and again after a disconnect, which is why each
     * forwarding method checks it before calling.
     */
    private IBackupAgentService mService;
    private BackupAgent mBackupAgent;
    /**
     * Created on the first bind and then reused, so every client shares one binder.
     */
    private MyBinder mBinder;

    private ServiceConnection mConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d(TAG, "onServiceConnected" + className);
            mService = IBackupAgentService.Stub.asInterface(binder);

            // Pushes the agent's current directory and params before waking waiters, so the remote
            // side has them before onInit is forwarded. A RemoteException from the first call
            // skips the second, but the connection is still marked live below.
            try {
                mService.setTargetDirInfo(mBackupAgent.getTargetDirInfo());
                mService.setParams(mBackupAgent.getParams());
            } catch (RemoteException e) {
                //no process
            }
            // Setting the flag and notifying under the lock lets a thread waiting in bindService
            // wake as soon as the connection is ready instead of running out its 3000 ms timeout.
            synchronized (mLock) {
                mIsAidlServiceConnected = true;
                mLock.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected" + className);
            // From here on, forwarded calls fall back to -1 or false until a new connection is
            // made.
            mIsAidlServiceConnected = false;
            mService = null;
        }
    };

    /**
     * Requires onCreate to have built mBackupAgent, since there is no null check here.
     */
    protected boolean isCancel() {
        return mBackupAgent.isCancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            mBinder = new MyBinder(this);
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the forwarding agent as soon as the service exists, so mBackupAgent and mContext
        // are set before any client binds.
        createBackupAgent(this);
    }

    @Override
    public BackupAgent createBackupAgent(Context context) {
        mContext = context;
        mBackupAgent = new BackupAgent(context) {
            @Override
            public boolean onInit() {
                // Binding happens here and blocks for up to about nine seconds (three waits of
                // 3000 ms); if the connection has not arrived by then, mService is still null and
                // init reports false.
                bindService();
                boolean ok = false;
                try {
                    if (mService != null) {
                        ok = mService.onInit();
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    //no process
                }
                return ok;
            }

            @Override
            public int onBackupAndIncProgress() {
                // -1 means no remote result was obtained, either because the service is not
                // connected or because the call threw.
                int count = -1;
                try {
                    if (mService != null) {
                        count = mService.onBackupAndIncProgress();
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    //no process
                }
                return count;
            }


            @Override
            public int onRestoreAndIncProgress() {
                // Same -1 fallback as the backup count when the remote service is absent or the
                // call fails.
                int count = -1;
                try {
                    if (mService != null) {
                        count = mService.onRestoreAndIncProgress();
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    //no process
                }
                return count;
            }


            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                // Answered locally by the subclass rather than over IPC, because bindService needs
                // it to find the remote component.
                return RestoreAgentIPCService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                int count = -1;
                try {
                    if (mService != null) {
                        count = mService.getMaxCount();
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    //no process
                }
                return count;
            }

            @Override
            public boolean onStart() {
                // False unless the remote start call succeeds; onEnd below follows the same
                // pattern.
                boolean ok = false;
                try {
                    if (mService != null) {
                        ok = mService.onStart();
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    //no process
                }
                return ok;
            }

            @Override
            public boolean onEnd() {
                boolean ok = false;
                try {
                    if (mService != null) {
                        ok = mService.onEnd();
                    } else {
                        MyLogger.logE(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    //no process
                }
                return ok;
            }
        };
        return mBackupAgent;
    }

    protected void onCancel() {
    }

    protected void setCancel(boolean isCancel) {
    }

    /**
     * Returns null with a log when called before onCreate; otherwise returns whatever was last
     * stored, for example through MyBinder.setTargetDirInfo.
     */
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

    private void checkService() {
        if (!mIsAidlServiceConnected) {
            bindService();
        }
    }

    /**
     * Binds to the component named by getBackupAgentInfo, then waits on mLock up to RETRY_TIMES
     * times, 3000 ms each, leaving early once the connected flag is set. Exceptions, including an
     * interrupted wait, are logged and swallowed.
     */
    private boolean bindService() {
        try {
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(getBackupAgentInfo().packageName, getBackupAgentInfo().className));
            mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
            for (int i = 0; i < RETRY_TIMES; ++i) {
                if (!mIsAidlServiceConnected) {
                    synchronized (mLock) {
                        mLock.wait(3000);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "bindService failed" + e);
        }
        return false;
    }

    private void unbindService() {
        try {
            // Exceptions such as unbinding a connection that was never bound are logged rather
            // than thrown.
            mContext.unbindService(mConn);
        } catch (Exception e) {
            Log.e(TAG, "unbindService failed" + e);
        }
    }

    @Override
    public abstract BackupAgentInfo getBackupAgentInfo();

    @Override
    public abstract int getMaxCount();

    @Override
    public int onBackupAndIncProgress() {
        // Returns -1, the same value used for a failed or absent result, unless a subclass
        // overrides it.
        return -1;
    }

    @Override
    public abstract boolean onInit();

    @Override
    public abstract int onRestoreAndIncProgress();

    /**
     * Binder handed to clients: each IBackupAgent call goes to mIBackup, which onBind sets to the
     * enclosing service, so clients reach the subclass's own methods rather than the
     * remote-forwarding agent.
     */
    protected class MyBinder extends IBackupAgentService.Stub implements IBackupAgent {
        IBackupAgent mIBackup;

        public MyBinder() {
            mIBackup = RestoreAgentIPCService.this;
        }

        public MyBinder(IBackupAgent backupAgent) {
            mIBackup = backupAgent;
        }

        public boolean onInit() {
            return mIBackup.onInit();
        }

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
        public void setTargetDirInfo(TargetDirInfo dirInfo) {
            // Stored in the outer agent, from which onServiceConnected pushes it to the remote
            // service on the next connection; ignored if no agent exists yet.
            if (mBackupAgent != null) {
                mBackupAgent.setTargetDirInfo(dirInfo);
            }
        }

        @Override
        public void setParams(List<String> params) {
            if (mBackupAgent != null) {
                mBackupAgent.setParams(params);
            }
        }
    }

}
