package handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.aldenex.transfersdk.server.BackupService;

import java.io.IOException;

import kotlin.Pair;

/**
 * Runs an allowed client's commands on the service's worker thread and answers each command that
 * waits for one with the same code and the request's token.
 */
public class ScanTarget extends Handler {
    private static final String TAG = "BRE-ScanTarget";
    public static final int CMD_BACKUP = 101;
    public static final int CMD_CANCEL = 102;
    public static final int CMD_RESULT = 103;
    public static final int CMD_SIZE = 104;
    public static final int CMD_KEEP_ALIVE = 105;

    private final BackupService mService;

    public ScanTarget(BackupService service, Looper looper) {
        super(looper);
        mService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // A command without a bundle still runs, with empty arguments and a null token.
        Bundle args = msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle();
        Bundle reply = new Bundle();
        // Every reply carries the request's token so the client can match it to its request.
        reply.putString(BackupService.PARAM_MSG_TOKEN_KEY, args.getString(BackupService.PARAM_MSG_TOKEN_KEY));
        switch (msg.what) {
            case CMD_BACKUP:
                try {
                    ParcelFileDescriptor fd = mService.backupData(args.getInt("param_type"), args,
                            args.getString("param_task_id", ""));
                    reply.putParcelable("return_data_fd", fd);
                } catch (IOException e) {
                    // valueOf keeps a null exception message from failing the reply.
                    reply.putString(ProcessorFactory.RETURN_ERR_MSG, String.valueOf(e.getMessage()));
                }
                break;
            case CMD_CANCEL:
                mService.cancelBackup();
                // Cancel and keep alive send no reply.
                return;
            case CMD_RESULT:
                // A task records only its failure; none recorded means it went through.
                Pair<Boolean, String> result = mService.getTaskResults().get(args.getString("param_task_id", ""));
                // e.g. no recorded entry gives true with an empty description.
                reply.putBoolean("return_backup_result", result == null || result.getFirst());
                reply.putString("return_backup_err_desc", result == null ? "" : result.getSecond());
                break;
            case CMD_SIZE:
                reply.putLong("return_data_size", mService.getEstimatedSize(args.getInt("param_type"), args));
                break;
            case CMD_KEEP_ALIVE:
                return;
            default:
                Log.w(TAG, "unknown cmd " + msg.what);
                return;
        }
        // Only commands that break out of the switch reach here, and only a caller with a
        // messenger gets the reply.
        if (msg.replyTo != null) {
            mService.replyMessage(msg.replyTo, msg.what, reply);
        }
    }
}
