/*
 * Sends a progress update to the handler held by BaseBackupService as message 0, with type, module
 * and progress packed into its data bundle, or logs and drops it when there is no handler.
 */
package com.heytap.cloud.sdk.backup;

import android.os.Bundle;
import android.os.Message;

import com.heytap.cloud.sdk.util.SdkLogger;

public class CloudCallbackUtil {

    private static final String TAG = "CloudCallbackUtil";

    /**
     * Posts a progress update for the given type and module to the backup service handler.
     */
    public static void onProgress(String type, String module, Bundle progress) {
        SdkLogger.logInfo(TAG, "onProgress type: " + type + " module: " + module);
        BaseBackupService.RemoteCallbackHandler callbackHandler = BaseBackupService.getHandler();
        if (callbackHandler != null) {
            // Message.obtain records the handler as the target, so sendToTarget queues the message
            // there and it is handled later on that handler's thread.
            Message msg = Message.obtain(callbackHandler, 0);
            Bundle data = new Bundle();
            data.putString("type", type);
            data.putString("module", module);
            data.putBundle("progress", progress);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            SdkLogger.logError(TAG, "onProgress handler is null");
        }
    }
}
