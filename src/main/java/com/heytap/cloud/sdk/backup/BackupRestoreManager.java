/*
 * Process-wide singleton that binds to a backup service in the package given to init and forwards
 * calls to it over the IBackupRestore binder. init must run first. After that, each public call
 * checks init, refuses the main thread, and calls checkServiceLock. checkServiceLock binds on
 * demand and blocks for up to three seconds until the connection callback publishes the binder
 * under mLock. mBinder is shared between caller threads and the connection callbacks. When it is
 * null, or a remote call throws RemoteException, the call logs and returns null, false or nothing.
 * checkServiceExist works without init.
 */
package com.heytap.cloud.sdk.backup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.cloud.sdk.util.ServiceIntentHelper;
import com.heytap.cloud.sdk.util.SdkLogger;

import java.util.List;

public class BackupRestoreManager {

    private static final String TAG = "BackupRestoreManager";

    private BackupConnection mConnection;
    private IBackupRestore mBinder;
    private Context mApplicationContext;

    private String mBindPkgName;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BackupRestoreManager mInstance;

    private static final long BIND_TIMEOUT = 3 * 1000; // 3s
    private static final String BIND_ACTION = "com.heytap.cloud.intent.action.backup";

    private final Object mLock = new Object();

    /**
     * Set only by init, and no method here clears it.
     */
    private boolean isInit = false;

    private BackupRestoreManager() {
    }

    public static BackupRestoreManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (BackupRestoreManager.class) {
                if (mInstance == null) {
                    mInstance = new BackupRestoreManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 检查改pkgName是否存在对应的服务
     */
    public boolean checkServiceExist(Context context, String pkgName) {
        boolean result;
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        Intent intent = new Intent(BIND_ACTION);
        // A null pkgName removes the package restriction, so a matching service in any installed
        // package counts.
        intent.setPackage(pkgName);
        List<ResolveInfo> infos = null;
        infos = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);

        // true when at least one service in that package handles BIND_ACTION.
        result = infos != null && infos.size() > 0;

        SdkLogger.logInfo(TAG, "checkServiceExist result: " + result);

        return result;
    }

    /**
     * 初始化
     *
     * @param context     context
     * @param packageName 备份包名
     */
    public void init(Context context, String packageName) {
        // Rejects a null context or a null or empty name. A later call replaces the context and
        // package but keeps an existing connection and binder, so calls keep using the old service
        // until it disconnects.
        if (context == null || TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("init in params invalid");
        }
        // Keeps the application context so the singleton does not hold an Activity, and
        // bindService later runs on it.
        this.mApplicationContext = context.getApplicationContext();
        this.mBindPkgName = packageName;
        isInit = true;
    }

    private void checkInit() {
        if (mApplicationContext == null || !isInit) {
            throw new RuntimeException("you must call init before");
        }
    }

    private void checkMainThread() {
        // Required because checkServiceLock can block for BIND_TIMEOUT. Service connection
        // callbacks are delivered on the main thread by default, so waiting there could not see
        // the binder arrive before the timeout.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("can't call on main thread");
        }
    }

    /**
     * Binds the backup service if needed and waits up to BIND_TIMEOUT for the binder.
     */
    private void checkServiceLock() {
        // Checked without the lock as a fast path. Each caller that finds no binder issues a new
        // bindService with the same connection object.
        if (mConnection == null || mBinder == null) {
            synchronized (mLock) {
                SdkLogger.logInfo(TAG, "bindServiceBlock: start bind");
                // Created once and reused for every bind attempt.
                if (mConnection == null) {
                    mConnection = new BackupConnection();
                }
                Intent bindIntent = new Intent();
                bindIntent.setAction(BIND_ACTION);
                String bindPkgName = mBindPkgName;
                // Returns without binding, so the caller finds a null binder and logs its own
                // error.
                if (TextUtils.isEmpty(bindPkgName)) {
                    SdkLogger.logError(TAG, "CloudService apk not installed.");
                    return;
                }
                bindIntent.setPackage(bindPkgName);
                boolean bindResult = false;
                Intent intent = ServiceIntentHelper.getServiceIntent(mApplicationContext, bindIntent);
                try {
                    bindResult = mApplicationContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    SdkLogger.logError(TAG, "bindServiceBlock: error " + e.getMessage());
                }
                SdkLogger.logInfo(TAG, "bindServiceBlock: bind result = " + bindResult);
                // Waits only when binding started and the binder has not arrived yet. wait
                // releases mLock so onServiceConnected can enter, set mBinder and notify. The wait
                // ends on notify, after 3000 ms, or on a spurious wakeup, with no loop to check
                // again. Callers read mBinder themselves afterwards.
                if (bindResult && mBinder == null) {
                    SdkLogger.logInfo(TAG, "checkServiceLock: start wait binder");
                    try {
                        mLock.wait(BIND_TIMEOUT);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early, and the method still returns normally.
                        SdkLogger.logError(TAG, "bindServiceBlock: wait interrupted ");
                    }
                    SdkLogger.logInfo(TAG, "bindServiceBlock: wait exit");
                } else {
                    // Reached when the bind failed, or when the binder arrived between the
                    // unlocked check and taking the lock.
                    SdkLogger.logError(TAG, "checkServiceLock: bindResult: " + bindResult
                            + " binder: " + mBinder);
                }
            }
        }
    }

    /**
     * get backup config
     *
     * @param type 对应的类型
     */
    public Bundle getConfig(@NonNull String type, Bundle config) {
        SdkLogger.logInfo(TAG, "getConfig");
        checkInit();
        checkMainThread();
        checkServiceLock();
        Bundle bundle = null;
        // Copied to a local so a disconnect that clears mBinder between the null check and the
        // call cannot cause a NullPointerException.
        IBackupRestore binder = mBinder;
        if (binder != null) {
            try {
                bundle = binder.getConfig(type, config);
            } catch (RemoteException e) {
                SdkLogger.logError(TAG, "getConfig: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.logError(TAG, "getConfig: binder is null");
        }
        // null when there is no binder or the remote call fails; otherwise whatever the service
        // returns.
        return bundle;
    }

    /**
     * 恢复过程开始
     */
    public void onProcessStart(boolean isQuickBackup, Bundle config) {
        SdkLogger.logInfo(TAG, "onProcessStart");
        checkInit();
        checkMainThread();
        checkServiceLock();
        IBackupRestore binder = mBinder;
        if (binder != null) {
            try {
                binder.onProcessStart(isQuickBackup, config);
            } catch (RemoteException e) {
                SdkLogger.logError(TAG, "onProcessStart: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.logError(TAG, "onProcessStart: binder is null");
        }
    }

    public boolean onUploadResult(@NonNull Bundle config) {
        checkInit();
        checkMainThread();
        checkServiceLock();
        // Stays false when there is no binder or the remote call fails.
        boolean result = false;
        IBackupRestore binder = mBinder;
        if (binder != null) {
            try {
                result = binder.onUploadResult(config);
            } catch (RemoteException e) {
                SdkLogger.logError(TAG, "onUploadResult: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.logError(TAG, "onUploadResult: binder is null");
        }
        return result;
    }

    /**
     * 恢复过程结束
     *
     * @param isSuccess 恢复 是否成功
     */
    public void onProcessEnd(boolean isSuccess) {
        SdkLogger.logInfo(TAG, "onProcessEnd");
        checkInit();
        checkMainThread();
        checkServiceLock();
        IBackupRestore binder = mBinder;
        if (binder != null) {
            try {
                binder.onProcessEnd(isSuccess);
            } catch (RemoteException e) {
                SdkLogger.logError(TAG, "onProcessEnd: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.logError(TAG, "onProcessEnd: binder is null");
        }
    }

    /**
     * 注册回调
     * 用于回调需要备份的数据和恢复的数据
     *
     * @param callback 回调
     */
    public void register(@NonNull IBackupRestoreCallback callback) {
        SdkLogger.logInfo(TAG, "register");
        checkInit();
        checkMainThread();
        checkServiceLock();
        IBackupRestore binder = mBinder;
        if (binder != null) {
            try {
                // The callback is passed across the binder, so the remote service can call back
                // into this process.
                binder.register(callback);
            } catch (RemoteException e) {
                SdkLogger.logError(TAG, "register: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.logError(TAG, "register: binder is null");
        }
    }

    /**
     * 注销
     *
     * @param callback 用于回调需要备份的数据和恢复的数据的回调对象
     */
    public void unRegister(@NonNull IBackupRestoreCallback callback) {
        SdkLogger.logInfo(TAG, "unRegister");
        checkInit();
        checkMainThread();
        checkServiceLock();
        IBackupRestore binder = mBinder;
        if (binder != null) {
            try {
                binder.unregister(callback);
            } catch (RemoteException e) {
                SdkLogger.logError(TAG, "unRegister: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.logError(TAG, "unRegister: binder is null");
        }
    }

    /**
     * 取消当前备份/恢复的所有相关模块
     *
     * @param isLogout 是否立即登出
     */
    public void cancel(boolean isLogout) {
        SdkLogger.logInfo(TAG, "cancel");
        checkInit();
        checkMainThread();
        checkServiceLock();
        IBackupRestore binder = mBinder;
        if (binder != null) {
            try {
                // Failures are only logged, so the caller cannot tell whether the cancel reached
                // the service.
                binder.cancel(isLogout);
            } catch (RemoteException e) {
                SdkLogger.logError(TAG, "cancel: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.logError(TAG, "cancel: binder is null");
        }
    }

    /**
     * A non-static inner class, so the callbacks can reach the manager's mLock and mBinder.
     */
    private class BackupConnection implements ServiceConnection {

        private static final String TAG = "BackupConnection";

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLogger.logInfo(TAG, "onServiceConnected: ");
            synchronized (mLock) {
                try {
                    // The binder is set while holding mLock. notifyAll sits in finally so the
                    // waiter in checkServiceLock wakes even if asInterface throws.
                    mBinder = IBackupRestore.Stub.asInterface(service);
                } finally {
                    mLock.notifyAll();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdkLogger.logInfo(TAG, "onServiceDisconnected: ");
            synchronized (mLock) {
                try {
                    // Clearing the binder makes the next public call bind again through
                    // checkServiceLock. notifyAll also wakes any waiter, which then finds a null
                    // binder.
                    mBinder = null;
                } finally {
                    mLock.notifyAll();
                }
            }
        }

    }

}
