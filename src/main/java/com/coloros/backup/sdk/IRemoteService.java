package com.coloros.backup.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of an agent service (BackupAgentService, RestoreAgentService): the steps of
 * IBackupAgent, called by the host from another process. Written as the AIDL compiler writes it.
 */
public interface IRemoteService extends IInterface {
    String DESCRIPTOR = "com.coloros.backup.sdk.IRemoteService";

    boolean onInit() throws RemoteException;

    int onBackupAndIncProgress() throws RemoteException;

    int onRestoreAndIncProgress() throws RemoteException;

    BackupAgentInfo getBackupAgentInfo() throws RemoteException;

    int getMaxCount() throws RemoteException;

    boolean onStart() throws RemoteException;

    boolean onEnd() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        static final int TRANSACTION_onInit = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onBackupAndIncProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRestoreAndIncProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getBackupAgentInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getMaxCount = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * The descriptor this stub attaches, enforces and reports; a subclass's when built through
         * the protected constructor.
         */
        private final String mDescriptor;

        public Stub() {
            this(DESCRIPTOR);
        }

        /** A stub for an interface that adds its own calls to these (IBackupAgentService). */
        protected Stub(String descriptor) {
            mDescriptor = descriptor;
            // queryLocalInterface then returns this object, so in-process callers skip the Parcel
            // round trip.
            attachInterface(this, descriptor);
        }

        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Matches only stubs attached with this descriptor; IBackupAgentService binders need
            // that interface's asInterface so the written token matches.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) {
                return (IRemoteService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Reports mDescriptor, so a subclass stub is identified by its own name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(mDescriptor);
                return true;
            }
            // Codes outside these seven go to Binder, which answers the system codes and returns
            // false for the rest.
            if (code < TRANSACTION_onInit || code > TRANSACTION_onEnd) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from mDescriptor.
            data.enforceInterface(mDescriptor);
            // The reply header goes first; results follow in the order the Proxy reads them.
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_onInit:
                    // Booleans travel as int 1/0; the Proxy treats any non-zero value as true.
                    reply.writeInt(onInit() ? 1 : 0);
                    break;
                case TRANSACTION_onBackupAndIncProgress:
                    reply.writeInt(onBackupAndIncProgress());
                    break;
                case TRANSACTION_onRestoreAndIncProgress:
                    reply.writeInt(onRestoreAndIncProgress());
                    break;
                case TRANSACTION_getBackupAgentInfo:
                    BackupAgentInfo info = getBackupAgentInfo();
                    if (info != null) {
                        reply.writeInt(1);
                        // Flags the object as a return value.
                        info.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                case TRANSACTION_getMaxCount:
                    reply.writeInt(getMaxCount());
                    break;
                case TRANSACTION_onStart:
                    reply.writeInt(onStart() ? 1 : 0);
                    break;
                // The range check leaves only TRANSACTION_onEnd here; a code added after onEnd
                // needs its own case and a wider check.
                default:
                    reply.writeInt(onEnd() ? 1 : 0);
                    break;
            }
            return true;
        }

        static class Proxy implements IRemoteService {
            private final IBinder mRemote;
            private final String mDescriptor;

            Proxy(IBinder remote) {
                this(remote, DESCRIPTOR);
            }

            Proxy(IBinder remote, String descriptor) {
                mRemote = remote;
                mDescriptor = descriptor;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            Parcel data() {
                Parcel data = Parcel.obtain();
                // The token goes first; the caller appends arguments and passes this Parcel to
                // call(), which recycles it.
                data.writeInterfaceToken(mDescriptor);
                return data;
            }

            /** Sends data (from data(), with the call's arguments written after it) and recycles it. */
            Parcel call(int code, Parcel data, Parcel reply) throws RemoteException {
                try {
                    // Flag 0 makes the call synchronous, so the reply is filled when transact
                    // returns.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply.
                    reply.readException();
                    return reply;
                } finally {
                    // data is recycled even when transact throws; the reply stays the caller's to
                    // read and recycle.
                    data.recycle();
                }
            }

            int callInt(int code) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, data(), reply).readInt();
                } finally {
                    reply.recycle();
                }
            }

            void callVoid(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    call(code, data, reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean onInit() throws RemoteException {
                return callInt(TRANSACTION_onInit) != 0;
            }

            @Override
            public int onBackupAndIncProgress() throws RemoteException {
                return callInt(TRANSACTION_onBackupAndIncProgress);
            }

            @Override
            public int onRestoreAndIncProgress() throws RemoteException {
                return callInt(TRANSACTION_onRestoreAndIncProgress);
            }

            @Override
            public BackupAgentInfo getBackupAgentInfo() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    call(TRANSACTION_getBackupAgentInfo, data(), reply);
                    // Reads the 1/0 presence flag before the object, matching onTransact.
                    return reply.readInt() != 0 ? BackupAgentInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getMaxCount() throws RemoteException {
                return callInt(TRANSACTION_getMaxCount);
            }

            @Override
            public boolean onStart() throws RemoteException {
                return callInt(TRANSACTION_onStart) != 0;
            }

            @Override
            public boolean onEnd() throws RemoteException {
                return callInt(TRANSACTION_onEnd) != 0;
            }
        }
    }
}
