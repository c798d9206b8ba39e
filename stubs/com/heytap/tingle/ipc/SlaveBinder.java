// Stand-in for the older device OS IPC library's relay binder: as the newer library's relay, transactions go straight to the original binder.
package com.heytap.tingle.ipc;

import android.os.IBinder;

import com.oplus.tingle.ipc.ProxyBinder;

public class SlaveBinder extends ProxyBinder {
    public SlaveBinder(IBinder target) {
        super(target);
    }
}
