// Stand-in for the device OS's window-manager wrapper: forwards to the framework's IWindowManager binder.
package com.oplus.wrapper.view;

import android.os.IBinder;
import android.os.RemoteException;

public class IWindowManager {
    private final android.view.IWindowManager mTarget;

    private IWindowManager(android.view.IWindowManager target) {
        mTarget = target;
    }

    public int getInitialDisplayDensity(int displayId) throws RemoteException {
        return mTarget.getInitialDisplayDensity(displayId);
    }

    public static class Stub {
        public static IWindowManager asInterface(IBinder binder) {
            android.view.IWindowManager target = android.view.IWindowManager.Stub.asInterface(binder);
            return target == null ? null : new IWindowManager(target);
        }
    }
}
