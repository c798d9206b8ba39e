/*
 * Per-service proxy contract: match a name, return its service object, and restore or clear its
 * binder.
 */
package com.heytap.tingle.ipc.serviceproxy;

import android.content.Context;

public interface ISystemServiceProxy {

    boolean canHandle(String serviceName);

    Object getSystemService(Context context);

    void resetBinderOrigin(Context context);

    void cleanSystemService(Context context);

}
