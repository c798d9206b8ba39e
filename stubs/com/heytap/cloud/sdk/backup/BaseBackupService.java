// Stand-in for the cloud SDK's backup service that the cloud app binds: no cloud app on this device, so no service runs and there is no callback handler.
package com.heytap.cloud.sdk.backup;

import android.os.Handler;

public class BaseBackupService {
    public static RemoteCallbackHandler getHandler() {
        return null;
    }

    public static class RemoteCallbackHandler extends Handler {
    }
}
