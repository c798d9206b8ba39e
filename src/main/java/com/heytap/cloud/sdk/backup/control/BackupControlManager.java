/*
 * Binds from the calling app to a remote backup-control service and forwards pause, resume and
 * disconnect requests to it through the IControlBackup binder interface. The process-wide instance
 * must be given a context through init before any request. Each request first checks that a
 * service resolves for the control action in the fixed package, then checks init and that it is
 * off the main thread. It then blocks in checkServiceLock for up to three seconds until the
 * Connection callback stores the binder and wakes it through mLock. The binder field is shared
 * between calling threads and the connection callbacks, which set or clear it under that same
 * lock.
 */
package com.heytap.cloud.sdk.backup.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.heytap.cloud.sdk.util.ServiceIntentHelper;
import com.heytap.cloud.sdk.util.SdkLogger;
import com.heytap.cloud.sdk.backup.IControlBackup;

import java.util.List;

public class BackupControlManager {

    private static final String TAG = "BackupControlManager";
    private static final String BIND_ACTION = "com.heytap.cloud.intent.action.backup.control";
    /**
     * Maximum milliseconds checkServiceLock waits for onServiceConnected after bindService reports
     * success.
     */
    private static final long BIND_TIMEOUT = 3000;

    /**
     * Monitor shared by checkServiceLock and Connection: callers wait on it, and the callbacks
     * notifyAll after changing mBinder.
     */
    private final Object mLock = new Object();

    /**
     * volatile so the double-checked getInstance never hands out a reference to a partly
     * constructed instance.
     */
    private static volatile BackupControlManager mInstance;

    private Context mApplicationContext;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; while it is null, requests
     * are logged and dropped.
     */
    private IControlBackup mBinder;
    private Connection mConnection;
    private String mBindPkgName;

    private boolean isInit = false;

    //单例
    private BackupControlManager() {

    }

    /**
     * The unsynchronized test keeps later calls lock-free, and the second test inside the class
     * lock stops two racing threads from each creating an instance.
     */
    public static BackupControlManager getInstance(){
        if (mInstance == null){
            synchronized (BackupControlManager.class){
                if (mInstance == null){
                    mInstance = new BackupControlManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns true only if the package manager resolves at least one service for the control
     * action in the fixed package; a null context or package manager gives false.
     */
    private boolean checkServiceExist(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        Intent intent = new Intent("com.heytap.cloud.intent.action.backup.control");
        intent.setPackage("com.heytap.cloud");
        List<ResolveInfo> list = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
        boolean result = list != null && list.size() > 0;
        SdkLogger.info(TAG, "checkServiceExist result: " + result);
        return result;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        if (context == null || TextUtils.isEmpty("com.heytap.cloud")) {
            throw new RuntimeException("init in params invalid");
        }
        // Keeping the application context means the singleton holds no reference to a
        // shorter-lived Activity.
        mApplicationContext = context.getApplicationContext();
        mBindPkgName = "com.heytap.cloud";
        isInit = true;
    }

    private void checkInit() {
        if (mApplicationContext == null || !isInit) {
            throw new RuntimeException("you must call init before");
        }
    }

    /**
     * Rejects the main thread because checkServiceLock may block for up to BIND_TIMEOUT while
     * waiting on mLock.
     */
    private void checkMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("can't call on main thread");
        }
    }

    /**
     * Runs only when the connection or binder is missing. It returns after the binder arrives,
     * after the timeout, or at once if binding failed, so callers must re-read mBinder, which may
     * still be null.
     */
    private void checkServiceLock() {
        if (mConnection == null || mBinder == null) {
            synchronized (mLock) {
                SdkLogger.info(TAG, "bindServiceBlock: start bind");
                if (mConnection == null) {
                    mConnection = new Connection();
                }
                Intent intent = new Intent();
                intent.setAction(BIND_ACTION);

                String bindPkg = mBindPkgName;
                if (TextUtils.isEmpty(bindPkg)) {
                    SdkLogger.error(TAG, "CloudService apk not installed.");
                    return;
                }
                intent.setPackage(bindPkg);
                intent = ServiceIntentHelper.getExplicitIntent(mApplicationContext, intent);

                boolean bindResult = false;
                try {
                    bindResult = mApplicationContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    SdkLogger.error(TAG, "bindServiceBlock: error " + e.getMessage());
                }

                SdkLogger.info(TAG, "bindServiceBlock: bind result = " + bindResult);
                // If the binder already arrived between bindService and this check, the wait is
                // skipped; otherwise wait releases mLock so onServiceConnected can take it.
                if (bindResult && mBinder == null) {
                    SdkLogger.info(TAG, "checkServiceLock: start wait binder");

                    try {
                        // The wait can also end by timeout or a spurious wakeup without a binder;
                        // the callers' null check covers that case.
                        mLock.wait(BIND_TIMEOUT);
                    } catch (InterruptedException e) {
                        SdkLogger.error(TAG, "bindServiceBlock: wait interrupted ");
                    }
                    SdkLogger.info(TAG, "bindServiceBlock: wait exit");
                } else {
                    SdkLogger.error(TAG, "checkServiceLock: bindResult: " + bindResult
                            + " binder: " + mBinder);
                }
            }
        }
    }

    /**
     * 暂停云空间
     */
    public void pauseCloud() {
        // Before init, mApplicationContext is null, so this returns false and the request is
        // logged and dropped instead of reaching checkInit's exception.
        if (!checkServiceExist(mApplicationContext)) {
            SdkLogger.error(TAG, " service not exist!");
            return;
        }
        SdkLogger.info(TAG, "pauseCloud");
        checkInit();
        checkMainThread();
        checkServiceLock();

        // Reading the field once into a local means a concurrent onServiceDisconnected cannot null
        // it between the check and the call.
        IControlBackup binder = mBinder;
        if (binder != null) {
            try {
                binder.pauseCloud();
            } catch (RemoteException e) {
                SdkLogger.error(TAG, "pauseCloud: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.error(TAG, "pauseCloud: binder is null");
        }
    }

    /**
     * Follows the same sequence as pauseCloud; cancelTransfer is passed unchanged to the remote
     * disconnectCloud.
     */
    public void disconnectCloud(boolean cancelTransfer) {
        if (!checkServiceExist(mApplicationContext)) {
            SdkLogger.error(TAG, " service not exist!");
            return;
        }
        SdkLogger.info(TAG, "disconnectCloud");
        checkInit();
        checkMainThread();
        checkServiceLock();

        IControlBackup binder = mBinder;
        if (binder != null) {
            try {
                binder.disconnectCloud(cancelTransfer);
            } catch (RemoteException e) {
                SdkLogger.error(TAG, "disconnectCloud: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.error(TAG, "disconnectCloud: binder is null");
        }
    }

    /**
     * 恢复云空间
     */
    public void resumeCloud() {
        if (!checkServiceExist(mApplicationContext)) {
            SdkLogger.error(TAG, " service not exist!");
            return;
        }
        SdkLogger.info(TAG, "resumeCloud");
        checkInit();
        checkMainThread();
        checkServiceLock();

        IControlBackup binder = mBinder;
        if (binder != null) {
            try {
                binder.resumeCloud();
            } catch (RemoteException e) {
                SdkLogger.error(TAG, "resumeCloud: call error: " + e.getMessage());
            }
        } else {
            SdkLogger.error(TAG, "resumeCloud: binder is null");
        }
    }

    private class Connection implements ServiceConnection {

        private static final String TAG = "Connection";

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLogger.info(TAG, "onServiceConnected: ");
            synchronized (mLock) {
                try {
                    mBinder = IControlBackup.Stub.asInterface(service);
                } finally {
                    // notifyAll sits in finally so waiters wake even if asInterface throws,
                    // instead of sleeping out the full timeout.
                    mLock.notifyAll();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdkLogger.info(TAG, "onServiceDisconnected: ");
            synchronized (mLock) {
                try {
                    mBinder = null;
                } finally {
                    // Waking waiters on disconnect lets them return at once and see a null binder.
                    mLock.notifyAll();
                }
            }
        }
    }

}
