/*
 * Restores one input-method app's data from the plugin cache folder into the app's data directory.
 * onRestore does nothing when that folder is empty or the app is not installed. Otherwise it
 * disables the app, copies the folder with FoundationUtils.restore, and enables the app again.
 * When VersionUtils.isR() holds, it uses compat force-stop and enabled-state calls. Elsewhere it
 * binds a remote AppService, blocks on mConnectLock until connected, and calls disableApp and
 * enableApp through that service. onDestroy reports result 1 and, on API 29 or lower, unbinds the
 * connection.
 */
package com.coloros.melsaren.plugin.inputmethod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.RestorePlugin;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.backuprestore.remoteservice.AppService;
import com.coloros.foundation.FoundationUtils;
import com.coloros.foundation.utils.Logger2;
import com.heytap.compat.app.ActivityManagerNative;
import com.heytap.compat.content.pm.PackageManagerNative;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

import java.io.File;

public class BaiduInputMethodRestorePlugin extends RestorePlugin {
    private static final String TAG = "BaiduInputMethodRestorePlugin";

    private Context mContext;
    /**
     * Set by onServiceConnected and cleared on disconnect; while it is null, the disable and
     * enable calls are skipped.
     */
    private AppService mService;
    /**
     * True after a connection or after a failed bind, which releases waiters. False after a
     * disconnect, so the next wait rebinds.
     */
    private boolean mIsRemoteServiceConnected;
    private final Object mConnectLock = new Object();
    /**
     * The same connection object is passed to bindService and to unbindService in onDestroy.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.i(TAG, (Object) ("onServiceConnected" + name));
            mService = AppService.Stub.asInterface(service);
            synchronized (mConnectLock) {
                // Set under mConnectLock and followed by notifyAll, so a thread blocked in
                // waitIfServiceDisconnected wakes and sees the flag.
                mIsRemoteServiceConnected = true;
                mConnectLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.i(TAG, (Object) ("onServiceDisconnected" + name));
            mIsRemoteServiceConnected = false;
            mService = null;
        }
    };

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig config) {
        super.onCreate(context, pluginHandler, config);
        mContext = context;
    }

    /**
     * Returns null; no preview data is produced for restore.
     */
    @Override
    public Bundle onPreview(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        Logger2.i(TAG, (Object) ("onPrepare bundle =" + bundle));
        return bundle;
    }

    @Override
    public void onRestore(Bundle bundle) {
        // The cache folder is keyed by the package name; an empty folder means there is nothing to
        // restore.
        File inputFolder = new File(getCacheAppDataFolder("com.baidu.input_oppo"));
        if (!FileUtils.isEmptyFolder(inputFolder)) {
            ApplicationInfo restorePInfo = null;
            try {
                restorePInfo = mContext.getPackageManager().getApplicationInfo("com.baidu.input_oppo", 0);
            } catch (PackageManager.NameNotFoundException ex) {
                Logger2.i(TAG, "onRestore app not found =" + ex);
            }
            if (restorePInfo == null) {
                Logger2.w(TAG, "onRestore, appInfo is null");
                return;
            }
            if (VersionUtils.isR()) {
                try {
                    // Stops the app's process and marks it disabled before its data directory is
                    // overwritten.
                    ActivityManagerNative.forceStopPackage(mContext, restorePInfo.packageName);
                    PackageManagerNative.setApplicationEnabledSetting(mContext, restorePInfo.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                } catch (UnSupportedApiVersionException e) {
                    Logger2.e(TAG, "restoreAppData ,exception:" + e.getMessage());
                }
            } else {
                // This blocks until the service connects or the bind fails. If the bind fails,
                // the flag is set anyway, and mService stays null.
                waitIfServiceDisconnected();
                if (mService != null) {
                    try {
                        mService.disableApp(restorePInfo.packageName);
                    } catch (RemoteException e) {
                        // nothing to do.
                    }
                }
            }
            Logger2.i(TAG, (Object) ("onRestore restore =" + inputFolder.getAbsolutePath() + ", " + restorePInfo.dataDir));
            // Copies the cached folder over the app's data directory; the return value is not
            // checked.
            FoundationUtils.INSTANCE.restore(inputFolder.getAbsolutePath(), restorePInfo.dataDir);
            // Re-enables the app through the same mechanism that disabled it above.
            if (VersionUtils.isR()) {
                try {
                    PackageManagerNative.setApplicationEnabledSetting(mContext, restorePInfo.packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } catch (UnSupportedApiVersionException e) {
                    Logger2.e(TAG, "onRestore , exception when disable app :" + e.getMessage());
                }
            } else {
                // mService is checked again because it may have been cleared by a disconnect
                // during the restore.
                if (mService != null) {
                    try {
                        mService.enableApp(restorePInfo.packageName);
                    } catch (RemoteException e) {
                        // nothing to do.
                    }
                }
            }
        }
    }

    @Override
    public void onPause(Bundle bundle) {
        Logger2.i(TAG, "onPause");
    }

    @Override
    public void onContinue(Bundle bundle) {
        Logger2.i(TAG, "onContinue");
    }

    @Override
    public void onCancel(Bundle bundle) {
        Logger2.i(TAG, (Object) ("onCancel " + bundle));
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle destroyBundle = new Bundle();
        ProgressHelper.putBRResult(destroyBundle, 1);
        // Unbinds only on API 29 or lower, the levels where onRestore may have bound. An
        // exception, for example when the connection was never registered, is only logged.
        if (Build.VERSION.SDK_INT <= 29) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                Logger2.w(TAG, "onDestroy exception :" + e.getMessage());
            }
        }
        Logger2.i(TAG, (Object) ("onDestroy:" + destroyBundle));
        return destroyBundle;
    }

    /**
     * Binds only when the flag is false, then waits on mConnectLock with no timeout until the flag
     * turns true. An interrupt is logged, and the loop keeps waiting.
     */
    private void waitIfServiceDisconnected() {
        if (!mIsRemoteServiceConnected) {
            bindRemoteService();
        }

        synchronized (mConnectLock) {
            while (!mIsRemoteServiceConnected) {
                try {
                    Logger2.i(TAG, "service not binde,wait lock here");
                    mConnectLock.wait();
                } catch (InterruptedException e) {
                    Logger2.w(TAG, "waitIfServiceDisconnected exception :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Targets the remote service with an explicit component; BIND_AUTO_CREATE starts the service
     * if it is not running. On both failure paths the flag is set here, which lets the wait loop
     * end without a connection.
     */
    private void bindRemoteService() {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.backuprestore.remoteservice",
                "com.coloros.backuprestore.remoteservice.AidlService"));
        try {
            Logger2.i(TAG, "bindRemoteService");
            if (!mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                mIsRemoteServiceConnected = true;
                Logger2.w(TAG, "bindRemoteService bind failed");
            }
        } catch (Exception e) {
            mIsRemoteServiceConnected = true;
            Logger2.w(TAG, "bindRemoteService exception :" + e.getMessage());
        }

    }
}
