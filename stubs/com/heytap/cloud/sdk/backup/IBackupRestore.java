// Stand-in for the cloud app's backup service interface (AIDL): no cloud app on this device, so only a binder in this process yields an interface.
package com.heytap.cloud.sdk.backup;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBackupRestore extends IInterface {
    Bundle getConfig(String type, Bundle config) throws RemoteException;

    void onProcessStart(boolean isQuickBackup, Bundle config) throws RemoteException;

    boolean onUploadResult(Bundle config) throws RemoteException;

    void onProcessEnd(boolean isSuccess) throws RemoteException;

    void register(IBackupRestoreCallback callback) throws RemoteException;

    void unregister(IBackupRestoreCallback callback) throws RemoteException;

    void cancel(boolean isLogout) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.heytap.cloud.sdk.backup.IBackupRestore";

        /**
         * A remote binder gives null here; generated AIDL returns a proxy.
         */
        public static IBackupRestore asInterface(IBinder binder) {
            return binder == null ? null : (IBackupRestore) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
