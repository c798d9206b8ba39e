/*
 * Restores the input-method package's data from the plugin's cache folder into its data directory.
 * onRestore disables the package, copies the staged data with restoreAppData, then enables the
 * package again. When VersionUtils.isR() holds, the disable and enable steps use compat APIs;
 * otherwise they use the bound AppService. On SDK Q and below it first binds the remote service
 * and blocks until mServiceConnection reports a connection or binding fails. onDestroy unbinds it.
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
import com.coloros.foundation.util.Logger2;
import com.heytap.compat.app.ActivityManagerNative;
import com.heytap.compat.content.pm.PackageManagerNative;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

import java.io.File;

public class SogouInputMethodRestorePlugin extends RestorePlugin {

    private static final String TAG = "SogouInputMethodRestorePlugin";

    /**
     * Remote interface set by the connection callback and cleared on disconnect; it is null until
     * a connection arrives.
     */
    private AppService mService;

    private final Object mConnectLock = new Object();

    /**
     * Waited on through mConnectLock. bindRemoteService also sets it when binding fails, so the
     * wait ends with mService still null.
     */
    private boolean mIsRemoteServiceConnected;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info(TAG, (Object) ("onServiceConnected" + name));
            // mService is assigned before the flag is set under the lock, so a thread woken from
            // the wait sees it.
            mService = AppService.Stub.asInterface(service);
            synchronized (mConnectLock) {
                mIsRemoteServiceConnected = true;
                mConnectLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info(TAG, (Object) ("onServiceDisconnected" + name));
            // Clearing the flag makes the next waitIfServiceDisconnected call bind again.
            mIsRemoteServiceConnected = false;
            mService = null;
        }
    };

    private Context mContext;

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig config) {
        super.onCreate(context, handler, config);
        mContext = context;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        Logger2.info(TAG, (Object) ("onPrepare bundle =" + bundle));
        return bundle;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        // Restore offers no preview and always returns null.
        return null;
    }

    @Override
    public void onRestore(Bundle bundle) {
        String packageName = "com.sohu.inputmethod.sogouoem";

        File cacheFolder = new File(getCacheAppDataFolder(packageName));
        // Returns at once when the backup staged nothing for this package.
        if (FileUtils.isEmptyFolder(cacheFolder)) {
            return;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.info(TAG, "onRestore app not found =" + e);
        }
        // The package must be installed, because its data directory is the restore target.
        if (appInfo == null) {
            Logger2.warn(TAG, "onRestore, appInfo is null");
            return;
        }
        // The remote service is bound only on this branch. On newer SDKs mService is whatever an
        // earlier connection left, possibly null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            waitIfServiceDisconnected();
        }

        // The package is force-stopped and disabled before its data is overwritten. On the service
        // path, a null mService skips this step without logging.
        if (VersionUtils.isR()) {
            try {
                ActivityManagerNative.forceStopPackage(mContext, appInfo.packageName);
                PackageManagerNative.setApplicationEnabledSetting(mContext,
                        appInfo.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            } catch (UnSupportedApiVersionException e) {
                Logger2.error(TAG, "restoreAppData ,exception:" + e.getMessage());
            }
        } else {
            AppService service = mService;
            if (service != null) {
                try {
                    service.disableApp(appInfo.packageName);
                } catch (RemoteException e) {
                    Logger2.error(TAG, "disableApp" + e.getMessage());
                }
            }
        }
        Logger2.info(TAG, (Object) ("onRestore restore =" + cacheFolder.getAbsolutePath() + ", "
                + appInfo.dataDir));
        // Copies the cache folder's contents into dataDir. The result is not checked, so the
        // package is re-enabled either way.
        FoundationUtils.INSTANCE.restoreAppData(cacheFolder.getAbsolutePath(),
                appInfo.dataDir);

        // Mirrors the disable step with COMPONENT_ENABLED_STATE_ENABLED, so the package does not
        // stay disabled after the restore.
        if (VersionUtils.isR()) {
            try {
                ActivityManagerNative.forceStopPackage(mContext, appInfo.packageName);
                PackageManagerNative.setApplicationEnabledSetting(mContext,
                        appInfo.packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
            } catch (UnSupportedApiVersionException e) {
                Logger2.error(TAG, "restoreAppData ,exception:" + e.getMessage());
            }
        } else {
            AppService service = mService;
            if (service != null) {
                try {
                    service.enableApp(appInfo.packageName);
                } catch (RemoteException e) {
                    Logger2.error(TAG, "enableApp =" + e.getMessage());
                }
            } else {
                Logger2.error(TAG, "enableApp  failure");
            }
        }
    }

    @Override
    public void onPause(Bundle bundle) {
        Logger2.info(TAG, "onPause");
    }

    @Override
    public void onContinue(Bundle bundle) {
        Logger2.info(TAG, "onContinue");
    }

    @Override
    public void onCancel(Bundle bundle) {
        Logger2.info(TAG, (Object) ("onCancel " + bundle));
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle result = new Bundle();
        // Reports result 1 without item counts.
        ProgressHelper.putBRResult(result, 1);
        try {
            // Android throws IllegalArgumentException when unbinding a connection that was never
            // bound, for example on SDKs above Q. This catch absorbs it.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            Logger2.warn(TAG, "onDestroy exception :" + e.getMessage());
        }
        Logger2.info(TAG, (Object) ("onDestroy:" + result));
        return result;
    }

    /**
     * Blocks the restore thread until the service is connected, with no timeout. An interrupt is
     * logged and the wait resumes.
     */
    private void waitIfServiceDisconnected() {
        if (!mIsRemoteServiceConnected) {
            bindRemoteService();
        }
        synchronized (mConnectLock) {
            while (!mIsRemoteServiceConnected) {
                try {
                    Logger2.info(TAG, "service not binde,wait lock here");
                    mConnectLock.wait();
                } catch (InterruptedException e) {
                    Logger2.warn(TAG, "waitIfServiceDisconnected InterruptedException :"
                            + e.getMessage());
                }
            }
        }
    }

    /**
     * Binds the fixed remote service component with BIND_AUTO_CREATE. The connection arrives later
     * through mServiceConnection.
     */
    private void bindRemoteService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.coloros.backuprestore.remoteservice",
                "com.coloros.backuprestore.remoteservice.AidlService"));
        try {
            Logger2.info(TAG, "bindRemoteService");
            // A false return means no connection will come, so the flag is set to release the
            // waiting loop.
            if (!mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                mIsRemoteServiceConnected = true;
                Logger2.warn(TAG, "bindRemoteService failed");
            }
        } catch (Exception e) {
            // Treat a failed bind as connected so the waiting loop does not block forever
            mIsRemoteServiceConnected = true;
            Logger2.warn(TAG, "bindRemoteService exception :" + e.getMessage());
        }
    }
}
