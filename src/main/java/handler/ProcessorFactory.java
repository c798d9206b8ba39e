package handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.aldenex.transfersdk.server.BackupService;

/**
 * Receives the client's commands on the service's main thread (the client is backup.BackupEngine:
 * 101 back up, 102 cancel, 103 result of a task, 104 estimated size, 105 keep alive). A caller
 * the service does not allow (uid, then signatures) gets only an error reply; an allowed one
 * becomes the service's client and its command goes to the worker.
 */
public class ProcessorFactory extends Handler {
    private static final String TAG = "BRE-ProcessorFactory";
    public static final String RETURN_ERR_MSG = "return_err_msg";

    private final BackupService mService;
    private final Handler mWorker;

    public ProcessorFactory(BackupService service, Looper looper, Handler worker) {
        super(looper);
        mService = service;
        mWorker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        int uid = msg.sendingUid;
        // Checked on every message, since each carries its own sending uid; the uid check comes
        // before the signature check.
        if (!mService.isCallerAllowed(uid) || !mService.checkPermission(uid)) {
            Log.e(TAG, "refused caller uid=" + uid + " cmd=" + msg.what);
            // An error reply goes out only when the caller gave a messenger and a bundle, and it
            // echoes the token so the caller can match it.
            if (msg.replyTo != null && msg.obj instanceof Bundle) {
                Bundle reply = new Bundle();
                reply.putString(BackupService.PARAM_MSG_TOKEN_KEY,
                        ((Bundle) msg.obj).getString(BackupService.PARAM_MSG_TOKEN_KEY));
                reply.putString(RETURN_ERR_MSG, "caller not allowed");
                mService.replyMessage(msg.replyTo, msg.what, reply);
            }
            return;
        }
        if (msg.replyTo != null) {
            // The last allowed caller that gave a messenger becomes the client.
            mService.setClientMessenger(msg.replyTo);
        }
        // Copied because the looper recycles msg once handleMessage returns.
        mWorker.sendMessage(Message.obtain(msg));
    }
}
