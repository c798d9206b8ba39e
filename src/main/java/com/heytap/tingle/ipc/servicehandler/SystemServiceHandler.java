/*
 * Per-service handler contract: canHandle picks by name, and reset does nothing by default.
 */
package com.heytap.tingle.ipc.servicehandler;

import android.content.Context;

public interface SystemServiceHandler {

    boolean canHandle(String serviceName);

    void handle(Context context);

    default void reset(Context context) {
    }

}
