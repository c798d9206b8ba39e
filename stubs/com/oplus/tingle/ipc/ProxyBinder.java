// Stand-in for the device OS's privileged IPC relay binder: a stock phone has no relay, so transactions go straight to the original binder.
package com.oplus.tingle.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.io.FileDescriptor;

public class ProxyBinder implements IBinder {
    private final IBinder mTarget;

    public ProxyBinder(IBinder target) {
        mTarget = target;
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return mTarget.getInterfaceDescriptor();
    }

    @Override
    public boolean pingBinder() {
        return mTarget.pingBinder();
    }

    @Override
    public boolean isBinderAlive() {
        return mTarget.isBinderAlive();
    }

    /** Null, so that Stub.asInterface builds a proxy that sends every call through transact. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {
        mTarget.dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        mTarget.dumpAsync(fd, args);
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) throws RemoteException {
        mTarget.shellCommand(in, out, err, args, shellCallback, resultReceiver);
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return mTarget.transact(code, data, reply, flags);
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        mTarget.linkToDeath(recipient, flags);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return mTarget.unlinkToDeath(recipient, flags);
    }
}
