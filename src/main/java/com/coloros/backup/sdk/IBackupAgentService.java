package com.coloros.backup.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of an agent running in its own app's process (BackupAgentIPCService,
 * RestoreAgentIPCService): the steps of IBackupAgent (IRemoteService's calls, under this interface's
 * descriptor) plus the folder and parameters the host gives the agent. Written as the AIDL compiler writes it.
 */
public interface IBackupAgentService extends IRemoteService {
    String DESCRIPTOR = "com.coloros.backup.sdk.IBackupAgentService";

    void setTargetDirInfo(TargetDirInfo info) throws RemoteException;

    void setParams(List<String> params) throws RemoteException;

    abstract class Stub extends IRemoteService.Stub implements IBackupAgentService {
        /**
         * Numbered after IRemoteService's last call (+6), so both sets share one binder;
         * renumbering breaks callers built with the old codes.
         */
        static final int TRANSACTION_setTargetDirInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setParams = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * The base stub then enforces and reports this descriptor, so proxies must write the same
         * token.
         */
        public Stub() {
            super(IBackupAgentService.DESCRIPTOR);
        }

        public static IBackupAgentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Matches only a stub attached with this descriptor, which the constructor above does.
            IInterface local = obj.queryLocalInterface(IBackupAgentService.DESCRIPTOR);
            if (local instanceof IBackupAgentService) {
                return (IBackupAgentService) local;
            }
            return new Proxy(obj);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_setTargetDirInfo) {
                data.enforceInterface(IBackupAgentService.DESCRIPTOR);
                // The leading int is a 1/0 presence flag written by the Proxy; 0 passes null.
                setTargetDirInfo(data.readInt() != 0 ? TargetDirInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_setParams) {
                data.enforceInterface(IBackupAgentService.DESCRIPTOR);
                // A null list written by the caller arrives as null.
                setParams(data.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            // The seven IRemoteService steps are handled by the base stub.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy extends IRemoteService.Stub.Proxy implements IBackupAgentService {
            Proxy(IBinder remote) {
                // The token is this interface's descriptor, so the remote stub's enforceInterface
                // also passes for the inherited calls.
                super(remote, IBackupAgentService.DESCRIPTOR);
            }

            @Override
            public void setTargetDirInfo(TargetDirInfo info) throws RemoteException {
                Parcel data = data();
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                callVoid(TRANSACTION_setTargetDirInfo, data);
            }

            @Override
            public void setParams(List<String> params) throws RemoteException {
                Parcel data = data();
                data.writeStringList(params);
                callVoid(TRANSACTION_setParams, data);
            }
        }
    }
}
