// Stand-in for the cloud app's backup control interface (AIDL): no cloud app on this device, so only a binder in this process yields an interface.
package com.heytap.cloud.sdk.backup;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IControlBackup extends IInterface {
    void pauseCloud() throws RemoteException;

    void disconnectCloud(boolean cancelTransfer) throws RemoteException;

    void resumeCloud() throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.heytap.cloud.sdk.backup.IControlBackup";

        /**
         * Remote binder gives null; generated AIDL proxies it.
         */
        public static IControlBackup asInterface(IBinder binder) {
            return binder == null ? null : (IControlBackup) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
