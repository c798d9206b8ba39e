// Stand-in for the vendor account SDK's binder interface to the account app's service.
package com.platform.usercenter.account.ams.ipc;

import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

public interface IAmsBinder extends IInterface {
    void execute(IpcRequest request, ResultReceiver receiver) throws RemoteException;
}
