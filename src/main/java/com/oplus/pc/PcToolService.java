/*
 * Runs a foreground Android service that drives one PC backup or restore session by reacting to
 * transitions of the shared PcStatesManager singleton. onStartCommand posts a notification on
 * Android 8 or later and moves an idle state (DISABLE or CONNECT_FAILED) to CONNECTING, and the
 * listener callback then starts both servers and arms a three-minute timeout that a CONNECTED
 * transition cancels. While a backup or restore runs, a handler message re-posts itself every 1.5
 * s, reads ProgressCalculator, caps the value at 0.99 and sends increases to the PC through
 * MessageManager. Finish states send 1.0 plus a completion command, and after every transition the
 * app is whitelisted or removed from the whitelist depending on whether the state manager is idle.
 */
package com.oplus.pc;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import app.pc.receive.PcRestoreProcessHelper;
import app.dorvavik.DorvaVikDataManager;
import app.dorvavik.DorvaVikProcessHelper;
import app.dorvavik.ProgressCalculator;

import backup.pc.PcFileUtils;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat;
import com.oplus.foundation.utils.WeakReferenceHandler;
import com.oplus.foundation.utils.WifiCompatUtils;
import com.oplus.pc.PcStatesManager.PcBRState;
import com.oplus.pc.PcStatesManager.StateListener;
import com.oplus.pc.transfer.message.BRMessageFactory;
import com.oplus.pc.transfer.message.BRMessageFactory.ProgressCmdCodes;
import com.oplus.pc.transfer.message.MessageManager;
import com.oplus.pc.transfer.message.bean.CmdMessageBean;
import com.oplus.pc.transfer.message.bean.StopReasonBean;
import com.oplus.pc.transfer.message.entity.BRCmdMessage;
import com.oplus.pc.transfer.message.entity.BRMessage;

import pcserver.ApkInstallerDefaults;
import pcserver.ProcessorFactory;

/**
 * PC 备份恢复前台服务
 */
public class PcToolService extends Service implements StateListener {
    public static final String TAG = "PcToolService";

    /**
     * Cap for polled progress, so that only a FINISHED state reports 1.0; a calculator reading of
     * 0.995 is sent as 0.99.
     */
    public static final double MAX_PROGRESS_BEFORE_DONE = 0.99;

    /**
     * Three hours in milliseconds (3 × 3,600,000 = 10,800,000), passed as the whitelist duration
     * in addToProtectList.
     */
    public static final int PROTECT_DURATION_MS = 3 * 3600000;
    /**
     * Three minutes (180,000 ms) between startSocketServer and MSG_SOCKET_TIMEOUT firing, unless a
     * CONNECTED transition from CONNECTING removes the message first.
     */
    public static final int SOCKET_TIMEOUT_MS = 3 * 60000;
    public static final int PROGRESS_POLL_DELAY_MS = 1500;

    /**
     * 进度轮询msg, 1.5s刷新进度；最大值99%
     */
    public static final int MSG_POLL_PROGRESS = 1;

    /**
     * 连接超时msg，与PC连接3分钟无应答则超时
     */
    public static final int MSG_SOCKET_TIMEOUT = 2;

    public static final int API_LEVEL_O = 26;
    /**
     * Shared MessageManager singleton set in onCreate; it carries progress and completion commands
     * and is released in onDestroy.
     */
    public MessageManager transferManager;
    /**
     * 前台服务的id
     */
    public static final int FOREGROUND_ID = 20;

    /**
     * Both servers are created lazily in startSocketServer and set back to null by
     * stopSocketServer, so null means not running.
     */
    public ApkInstallerDefaults dataServer;
    public ProcessorFactory socketServer;
    public PcStatesManager statesManager;
    public ServiceHandler handler;
    /**
     * Guards the whitelist calls so the compat layer is only called when the listed status
     * actually changes.
     */
    public boolean inProtectList;
    /**
     * 最近一次上报的进度，用于轮询时对比，避免重复上报
     */
    public double lastProgress = 0.0d;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // requests and state callbacks.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BackupLogger.info(TAG, "onCreate.");
        transferManager = MessageManager.getInstance();
        statesManager = PcStatesManager.getInstance();
        // Registering here lets onStateChanged see every transition, including the CONNECTING one
        // that onStartCommand triggers.
        statesManager.addStateListener(this);
        handler = new ServiceHandler(this);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
        BackupLogger.info(TAG, "onDestroy.");
        // Drops pending poll and timeout messages so neither runs after teardown.
        handler.removeCallbacksAndMessages(null);
        // Unregistering before the reset means later state changes no longer reach this service.
        statesManager.removeStateListener(this);
        statesManager.reset();
        DorvaVikDataManager.getInstance().clearBackupData();
        transferManager.release();
        // Stops both servers and drops the whitelist entry even if no idle state was reached
        // first.
        stopSocketServer();
        removeFromProtectList();
    }

    /**
     * Whitelists the package only when it is not already listed; if the compat call throws
     * NoSuchMethodError, the flag stays false and the next state change tries again.
     */
    public final void addToProtectList() {
        try {
            if (!inProtectList) {
                WhiteListManagerCompat.getInstance().addToWhiteList(getPackageName(), PROTECT_DURATION_MS);
                inProtectList = true;
                BackupLogger.debug(TAG, "addToProtectList...");
            }
        } catch (NoSuchMethodError error) {
            BackupLogger.error(TAG, "addToProtectList, NoSuchMethodError: addStageProtectInfo");
        }
    }

    /**
     * Calls the compat layer only while the flag is set, and clears it only after the call
     * returns, so an error leaves it true.
     */
    public final void removeFromProtectList() {
        try {
            if (inProtectList) {
                WhiteListManagerCompat.getInstance().removeFromWhiteList(getPackageName());
                inProtectList = false;
                BackupLogger.debug(TAG, "removeFromProtectList...");
            }
        } catch (NoSuchMethodError error) {
            BackupLogger.error(TAG, "addToProtectList, NoSuchMethodError: addStageProtectInfo");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackupLogger.debugObject(TAG, "onStartCommand intent = " + intent);
        // The notification and startForeground only happen on Android 8 or later; on older
        // versions the service starts without them.
        if (SdkVersionUtils.isAndroid8OrLater()) {
            Context context = getApplicationContext();
            Notification.Builder builder = WifiCompatUtils.createNotificationBuilder(context);
            Intent notificationIntent = new Intent(this, PcToolMainActivity.class);
            // Request code 0 with FLAG_IMMUTABLE; tapping the notification opens
            // PcToolMainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setAutoCancel(false);
            builder.setShowWhen(false);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.ic_launcher_backuprestore);
            builder.setContentText(getString(R.string.pc_tool_notification_text));
            builder.setContentTitle(getString(R.string.pc_tool_notification_title));
            // Android 14 and later use the three-argument startForeground overload, which adds a
            // service type value.
            if (SdkVersionUtils.isAndroid14OrLater()) {
                startForeground(FOREGROUND_ID, builder.build(), 512);
            } else {
                startForeground(FOREGROUND_ID, builder.build());
            }
        }
        // The PC tool starts this service to connect: from idle, wait for it (CONNECTING starts the servers)
        if (statesManager.getState() == PcBRState.DISABLE || statesManager.getState() == PcBRState.CONNECT_FAILED) {
            statesManager.setState(PcBRState.CONNECTING, null);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static nested handler; the service is handed to onMessage as target rather than captured as
     * an outer instance.
     */
    public static class ServiceHandler extends WeakReferenceHandler<PcToolService> {
        public ServiceHandler(PcToolService target) {
            super(target);
        }

        @Override
        public void onMessage(Message msg, PcToolService target) {
            switch (msg.what) {
                case MSG_POLL_PROGRESS:
                    // 进度定时轮询
                    PcBRState state = PcStatesManager.getInstance().getState();
                    // Polling ends by itself once the state leaves BACKUP_STARTED and
                    // RESTORE_STARTED, because no new message is posted.
                    if (state != PcBRState.BACKUP_STARTED && state != PcBRState.RESTORE_STARTED) {
                        break;
                    }
                    double p = ProgressCalculator.getInstance().getProgress();
                    // 用实际进度更新轮询进度，最大值99%
                    p = p > MAX_PROGRESS_BEFORE_DONE ? MAX_PROGRESS_BEFORE_DONE : p;
                    // updateProgress drops equal or lower values, so a stalled calculator sends
                    // nothing while polling goes on.
                    target.updateProgress(p);

                    scheduleProgressPoll(target);
                    break;
                case MSG_SOCKET_TIMEOUT:
                    // 3分钟连接超时
                    onConnectTimeout(target);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static bridge used from the handler; it forwards to reportConnectTimeout.
     */
    public static void onConnectTimeout(PcToolService service) {
        service.reportConnectTimeout();
    }

    /**
     * Setting CONNECT_FAILED comes back through onStateChanged, which stops both servers.
     */
    public final void reportConnectTimeout() {
        // 3分钟连接超时
        statesManager.setState(PcBRState.CONNECT_FAILED, "连接超时");
    }

    public static void scheduleProgressPoll(PcToolService service) {
        service.scheduleProgressPoll();
    }

    public final void scheduleProgressPoll() {
        // Removing any pending poll first keeps at most one MSG_POLL_PROGRESS queued, even if a
        // second STARTED state arrives while polling runs.
        handler.removeMessages(MSG_POLL_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_POLL_PROGRESS, PROGRESS_POLL_DELAY_MS);
    }

    /**
     * 停止socket服务
     */
    public final void stopSocketServer() {
        BackupLogger.debug(TAG, "stopSocketServer...");
        // Each server is stopped and then set to null, so a repeat call, such as onDestroy after
        // CONNECT_FAILED, does nothing.
        if (dataServer != null) {
            dataServer.stop();
            this.dataServer = null;
        }
        if (socketServer != null) {
            socketServer.stop();
            this.socketServer = null;
        }
    }

    /**
     * startSocketServer,服务端连接PC
     */
    public void startSocketServer() {
        BackupLogger.debug(TAG, "startSocketServer...");
        // 启动服务
        DorvaVikDataManager.getInstance().startLoad();

        // Existing instances are reused and started again; new ones are only created after
        // stopSocketServer has cleared them.
        if (socketServer == null) {
            socketServer = new ProcessorFactory();
        }
        socketServer.start();
        if (dataServer == null) {
            dataServer = new ApkInstallerDefaults();
        }
        dataServer.start();

        // Any earlier timeout is removed, so only one three-minute countdown is ever pending.
        handler.removeMessages(MSG_SOCKET_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_SOCKET_TIMEOUT, SOCKET_TIMEOUT_MS);
    }

    /**
     * With disconnect true (from BACKUP_FAILED) the servers stop too; with false (state back to
     * CONNECTED) the connection stays up.
     */
    public final void stopBackup(boolean disconnect) {
        DorvaVikProcessHelper.getInstance().stopBackup();
        if (disconnect) {
            stopSocketServer();
        }
    }

    /**
     * Same as stopBackup, for restore: RESTORE_FAILED passes true and a return to CONNECTED passes
     * false.
     */
    public final void stopRestore(boolean disconnect) {
        PcRestoreProcessHelper.getInstance().stopRestore();
        if (disconnect) {
            stopSocketServer();
        }
    }

    /**
     * whichTask is the command id (BACKUP_ACK or RESTORE_ACK from onStateChanged); the reason bean
     * is serialized to JSON by createCmdMessageWithInfo.
     */
    public final void sendStopCommand(int whichTask) {
        BRCmdMessage message = BRMessageFactory.createCmdMessageWithInfo(whichTask,
                new StopReasonBean(2000, "user request"));
        MessageManager.getInstance().sendMessage(message);
    }

    /**
     * updateProgress
     *
     * @param progress progress
     * @see MessageManager#sendMessage(com.oplus.pc.transfer.message.entity.BRMessage)
     */
    public void updateProgress(double progress) {
        BackupLogger.debug(TAG, "updateProgress = " + progress);
        // Only strictly increasing values are sent: after 0.42, a second 0.42 returns here and
        // 0.40 is logged and dropped below.
        if (progress == lastProgress) {
            return;
        }
        if (progress < lastProgress) {
            BackupLogger.warn(TAG, "updateProgress new progress is smaller than old progress : " + lastProgress);
            return;
        }
        // Recorded before sending so that a repeat of this value arriving later is filtered out.
        lastProgress = progress;
        BRMessage message = BRMessageFactory.createCmdMessage(ProgressCmdCodes.PROGRESS_UPDATE);
        CmdMessageBean buffer = (CmdMessageBean) message.getBuffer();
        // Progress travels as the decimal string of the double; 0.99 becomes "0.99".
        buffer.setExtraInfo(String.valueOf(progress));
        transferManager.sendMessage(message);
        statesManager.notifyProgress(progress);
    }

    @Override
    public void onStateChanged(PcBRState oldState, PcBRState newState) {
        BackupLogger.debugObject(TAG, "onStateChange newState = " + newState);
        switch (newState) {
            case BACKUP_STARTED:
            case RESTORE_STARTED:
                // Reset so the first poll of a new task is not filtered against the 1.0 left over
                // from the previous task.
                lastProgress = 0.0d;
                scheduleProgressPoll();
                break;
            case BACKUP_FINISHED:
                // Forces 1.0 past the 0.99 cap; updateProgress still skips it if 1.0 was already
                // sent.
                updateProgress(1.0);
                BRMessage buRsp = BRMessageFactory.createCmdMessage(ProgressCmdCodes.BACKUP_FINISHED);
                // The backup path is turned into an absolute path for user 0 and sent as the
                // command's extra info, before the plugin files are deleted.
                String targetPath = PcFileUtils.toAbsolutePathForUser(0,
                        DorvaVikProcessHelper.getInstance().getBackupPath());
                CmdMessageBean buffer = (CmdMessageBean) buRsp.getBuffer();
                buffer.setExtraInfo(targetPath);
                transferManager.sendMessage(buRsp);
                DorvaVikProcessHelper.getInstance().deletePluginFiles();
                break;
            case RESTORE_FINISHED:
                // 仍有未处理文件时不更新进度为完成
                if (!PcRestoreProcessHelper.getInstance().hasPcUnsendFiles()) {
                    updateProgress(1.0);
                }
                // The finish command is sent even when progress was left below 1.0 because files
                // remain.
                BRCmdMessage rsRsp = BRMessageFactory.createCmdMessage(ProgressCmdCodes.RESTORE_FINISHED);
                transferManager.sendMessage(rsRsp);
                break;
            case BACKUP_FAILED:
                stopBackup(true);
                break;
            case RESTORE_FAILED:
                stopRestore(true);
                break;
            case CONNECTING:
                // A CONNECTING state reached from any other state does not restart the servers.
                if (oldState == PcBRState.DISABLE || oldState == PcBRState.CONNECT_FAILED) {
                    // 仅在未连接状态下启动服务连接
                    startSocketServer();
                }
                break;
            case DISABLE:
            case CONNECT_FAILED:
                // Also reached through reportConnectTimeout when the three-minute timeout fires.
                stopSocketServer();
                break;
            case CONNECTED:
                // Connection established, so the pending timeout is cancelled.
                if (oldState == PcBRState.CONNECTING) {
                    handler.removeMessages(MSG_SOCKET_TIMEOUT);
                } else if (oldState == PcBRState.BACKUP_STARTED) {
                    // 用户主动断开连接
                    sendStopCommand(ProgressCmdCodes.BACKUP_ACK);
                    stopBackup(false);
                } else if (oldState == PcBRState.RESTORE_STARTED) {
                    // 用户主动断开连接
                    sendStopCommand(ProgressCmdCodes.RESTORE_ACK);
                    stopRestore(false);
                }
                break;
            default:
                BackupLogger.debug(TAG, "onStateChange default");
                break;
        }
        // Runs after every transition; the inProtectList flag turns repeat calls into no-ops.
        if (statesManager.isIdle()) {
            removeFromProtectList();
        } else {
            addToProtectList();
        }
    }
}
