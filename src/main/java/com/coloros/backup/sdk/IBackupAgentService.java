package com.coloros.backup.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of an agent running in its own app's process (BackupAgentIPCService,
 * RestoreAgentIPCService): the steps of IBackupAgent plus the folder and parameters the host gives
 * the agent. Written as the AIDL compiler writes it.
 */
public interface IBackupAgentService extends IInterface {
    String DESCRIPTOR = "com.coloros.backup.sdk.IBackupAgentService";

    boolean onInit() throws RemoteException;

    int onBackupAndIncProgress() throws RemoteException;

    int onRestoreAndIncProgress() throws RemoteException;

    BackupAgentInfo getBackupAgentInfo() throws RemoteException;

    int getMaxCount() throws RemoteException;

    boolean onStart() throws RemoteException;

    boolean onEnd() throws RemoteException;

    void setTargetDirInfo(TargetDirInfo info) throws RemoteException;

    void setParams(List<String> params) throws RemoteException;

    abstract class Stub extends Binder implements IBackupAgentService {
        static final int TRANSACTION_onInit = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onBackupAndIncProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRestoreAndIncProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getBackupAgentInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getMaxCount = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setTargetDirInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setParams = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBackupAgentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBackupAgentService) {
                return (IBackupAgentService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onInit || code > TRANSACTION_setParams) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_setTargetDirInfo) {
                setTargetDirInfo(data.readInt() != 0 ? TargetDirInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_setParams) {
                setParams(data.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_onInit:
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
                default:
                    reply.writeInt(onEnd() ? 1 : 0);
                    break;
            }
            return true;
        }

        private static class Proxy implements IBackupAgentService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private int callInt(int code) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, reply).readInt();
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
                    call(TRANSACTION_getBackupAgentInfo, reply);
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

            @Override
            public void setTargetDirInfo(TargetDirInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setTargetDirInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setParams(List<String> params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(params);
                    mRemote.transact(TRANSACTION_setParams, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
