// Stand-in for the vendor account SDK's binder provider: the account app's service is not on this device, so there is no binder.
package com.calnotec;

import android.content.Context;

import com.platform.usercenter.account.ams.ipc.IAmsBinder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.account.api.AcInnerCallbackWrapper;

public class BinderProvider {
    private static final Set<AcInnerCallbackWrapper> CALLBACKS = new CopyOnWriteArraySet<>();

    public static IAmsBinder requireBinder(Context context, String traceId) {
        return null;
    }

    public static void registerCallback(AcInnerCallbackWrapper callback) {
        CALLBACKS.add(callback);
    }

    public static void unregisterCallback(AcInnerCallbackWrapper callback) {
        CALLBACKS.remove(callback);
    }
}
