package com.coloros.backuprestore.remoteservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the remote helper service that enables and disables apps and keeps the
 * Wi-Fi hotspot state for the app (the form aidl generates).
 */
public interface AppService extends IInterface {

    boolean disableApp(String packageName) throws RemoteException;

    boolean enableApp(String packageName) throws RemoteException;

    void saveWifiApState(Bundle bundle) throws RemoteException;

    void setWifiEnabled(boolean enabled) throws RemoteException;

    abstract class Stub extends Binder implements AppService {
        private static final String DESCRIPTOR = "com.coloros.backuprestore.remoteservice.AppService";
        /**
         * Codes 0 to 3 above FIRST_CALL_TRANSACTION are the wire protocol; renumbering breaks
         * callers built with the old codes.
         */
        static final int TRANSACTION_DISABLE_APP = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ENABLE_APP = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_SAVE_WIFI_AP_STATE = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_SET_WIFI_ENABLED = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // queryLocalInterface then returns this object, so in-process callers get it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy; null for null.
         */
        public static AppService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AppService) {
                return (AppService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside these four go to Binder, which answers the system codes and returns
            // false for the rest.
            if (code < TRANSACTION_DISABLE_APP || code > TRANSACTION_SET_WIFI_ENABLED) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_DISABLE_APP:
                    // Runs the call first, then writes the no-exception header and its 1/0 result.
                    boolean disabled = disableApp(data.readString());
                    reply.writeNoException();
                    reply.writeInt(disabled ? 1 : 0);
                    return true;
                case TRANSACTION_ENABLE_APP:
                    boolean enabled = enableApp(data.readString());
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                case TRANSACTION_SAVE_WIFI_AP_STATE:
                    // A 0 flag means the caller passed no Bundle, and null is passed on.
                    saveWifiApState(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // The range check leaves only TRANSACTION_SET_WIFI_ENABLED here; a new code needs
                // its own case and a wider check.
                default:
                    // Any non-zero int is true; the Proxy writes 1 or 0.
                    setWifiEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements AppService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean disableApp(String packageName) throws RemoteException {
                return callWithPackage(TRANSACTION_DISABLE_APP, packageName);
            }

            @Override
            public boolean enableApp(String packageName) throws RemoteException {
                return callWithPackage(TRANSACTION_ENABLE_APP, packageName);
            }

            @Override
            public void saveWifiApState(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1/0 presence flag that onTransact reads before the Bundle.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_SAVE_WIFI_AP_STATE, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setWifiEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(TRANSACTION_SET_WIFI_ENABLED, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private boolean callWithPackage(int code, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException has rethrown any remote
                    // exception.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
