// Stand-in for the near-field SRP service's password-verify callback (AIDL): only a binder in this process yields an interface.
package com.oplus.omes.nearfield.srpaidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVerifyPasswordCallback extends IInterface {
    void onCancel(int errorCode, String msg) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.oplus.omes.nearfield.srpaidl.IVerifyPasswordCallback";

        public static IVerifyPasswordCallback asInterface(IBinder binder) {
            // A binder from another process gives null here, where generated AIDL stubs wrap it in
            // a proxy.
            return binder == null ? null : (IVerifyPasswordCallback) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
