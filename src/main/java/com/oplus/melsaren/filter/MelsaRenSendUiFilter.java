/*
 * Runs the sending side of a transfer screen inside a filter chain. processData resets the
 * per-session state, starts the selected plugins and the sender processor, and limits which faster
 * Wi-Fi bands may be tried, based on hardware support and total data size. Incoming peer commands
 * in onMessage move a three-step start forward (band switch, multi-user init, backup), and plugin
 * callbacks fill appCloneStatus, pendingStatus and transmitRecord while pushing progress bundles
 * to the handler. When no transmitRecord entry is still -1, checkAllTransmitted schedules the
 * completion command once. showResult then builds the result screen, commits statistics and tears
 * down services, and its finished flag lets it run only once per session.
 */
package com.oplus.melsaren.filter;

import callback.Callback2;
import app.chain.FilterChain;
import app.chain.FilterMessage;
import backup.config2.ExtremeSpeedConfig;
import app.wifi2.WifiConnector;
import crypto.CryptoUtils;
import app.transfer.model.CompleteDataItem;
import app.connect.network.BandSupportInfo;
import app.connect.network.ConnectProperties;
import app.connect.network.ConnectStatusListener;
import app.plugin.AbsPluginProcessor;
import statekeeper.StateKeeperProxy;
import app.clone.stats.DcsEventUtil;
import app.clone.stats.PathConstants;
import app.pc.transfer.ProcessTaskManager;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;
import app.untar.TarFileTaskManager;
import app.wifi.PreCacState;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalrovik.wallet.clonephone.WltResult;
import com.jalrovik.wallet.clonephone.bean.UnhandledNfcInfo;
import com.google.gson.reflect.TypeToken;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.FormatUtils;
import com.oplus.backuprestore.common.utils.PopConditionUtil;
import com.oplus.backuprestore.common.utils.SecureUtils;
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat;
import com.oplus.backuprestore.compat.codebook.CodeBookCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.status.StatusManagerCompat;
import com.oplus.backuprestore.compat.utils.OplusFreezeUtil;
import com.oplus.backuprestore.compat.wallet.WalletCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.activity.NotificationManager;
import com.oplus.foundation.activity.viewmodel.AbstractProgressHandler;
import com.oplus.foundation.activity.viewmodel.MainTitle;
import com.oplus.foundation.activity.viewmodel.PercentTitle;
import com.oplus.foundation.activity.viewmodel.SubTitle;
import com.oplus.foundation.app.keepalive.AppKeepAliveManager;
import com.oplus.foundation.utils.AcquireHelper;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.foundation.utils.PluginFilter;
import com.oplus.foundation.utils.PowerManagerHelper;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.foundation.utils.WeakReferenceHandler;
import com.oplus.foundation.utils.WifiCompatUtils;
import com.oplus.mtp.MTPManager;
import com.oplus.melsaren.activity.base.AbstractMelsaRenProgressHandler;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.connect.base.ConnectStatus;
import com.oplus.melsaren.connect.manager.ConnectManager;
import com.oplus.melsaren.connect.manager.ConnectManager2;
import com.oplus.melsaren.feature.ExtremeSpeed;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.file.scan.fileloader.StorageFileTmpPathWriter;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.processor.MelsaRenSendProcessor;
import com.oplus.melsaren.rest.RestScreenManager;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.state.StateType;
import com.oplus.melsaren.statistics.PerformanceStatisticsManager;
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager;
import com.oplus.melsaren.storage.TmpStorageHelper;
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsBackupManager;
import com.oplus.melsaren.utils.AccountUtil;
import com.oplus.melsaren.utils.AodUtils;
import com.oplus.melsaren.utils.BreakResumeUtils;
import com.oplus.melsaren.utils.IndoorOrOutdoorManager;
import com.oplus.melsaren.utils.OplusAccountServiceHelper;
import com.oplus.melsaren.utils.MelsaRenMiscUtils;
import com.oplus.melsaren.utils.PrivacyDataContainer;
import com.oplus.melsaren.utils.StatisticsUtils;
import com.oplus.melsaren.utils.WalletCloneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Several fields used here are inherited from the base UI filter and set only in this class's
 * code: handler, handler2, processor, transferData, appCloneStatus, pendingStatus, finished,
 * needRestore, lastEventTime, filterEnabled, selectedPackage, currentPackage and gson.
 */
public class MelsaRenSendUiFilter extends AbstractMelsaRenUIFilter {
    public static final String TAG = "MelsaRenSendUIFilter";

    /**
     * 断开WiFi信息
     */
    public static final int MSG_WIFI_DISCONNECT = 0x01;
    /**
     * Posted when a 5G 160M switch has to wait for the indoor/outdoor result. Its handler drops
     * 160M in favour of 80M when the result is outdoor, then starts the band switch either way.
     */
    public static final int MSG_WAIT_INDOOR_CALLBACK = 0x02;
    /**
     * Posted 2 s after a band-switch command, or after a failed SAP switch. Its handler reconnects
     * using the bands left in switchApState.
     */
    public static final int MSG_CONNECT_FOR_SWITCH_AP = 0x03;
    /**
     * Posted by checkAllTransmitted after a 1.5 s delay. Its handler runs
     * sendTransmissionCompleted, which ends the session on success.
     */
    public static final int MSG_SEND_TRANSMISSION_COMPLETED = 0x04;

    /**
     * Normal app packages that still wait for a send confirmation. getTransferExtras fills it and
     * onCommandSent drains it, and the list's remaining size gives the completed count shown for
     * type 16.
     */
    public final ArrayList<String> backupPackages;
    /**
     * Same tracking as backupPackages, but for the pending privacy packages. When it empties,
     * onCommandSent marks type 60001 as transmitted.
     */
    public final ArrayList<String> backupPackagesPrivacy;
    /**
     * Send outcome per type: -1 (NO_VALUE) while unconfirmed, 1 once sent, 0 after a plugin error.
     * isAllTransmitted waits only on -1, so a failed type still lets the session finish, and
     * getTransmitFailedIds reports it.
     */
    public final Map<String, Integer> transmitRecord = new ConcurrentHashMap<>();
    /**
     * Latest percent string from SYNC_REMAIN_TIME. showResult divides it by 100 to fill the
     * stopped-state title, so "45.5" becomes 0.455, and unparsable text becomes 0.
     */
    public String progressPercent;
    /**
     * Set by peer command 1058 and echoed as 1 or 0 under "pair_high_performance" in each progress
     * bundle. The result bundle always resets it to 0.
     */
    public boolean pairHighPerformance;
    /**
     * The processor's chain, captured in processData. removeFilter detaches this filter from it,
     * the peer-cancel path attaches the context to it, and onActivityAttach restarts it.
     */
    public FilterChain filterChain;
    /**
     * True from the first onPluginUpdate until onDataSent. While it is true, removeFilter keeps
     * the filter attached, and a local cancel does not schedule the delayed result, because
     * onDataSent will show it instead.
     */
    public boolean pluginRunning;
    /**
     * Bands that may still be tried for the upgrade. processData replaces it and sets it from
     * local support and size. READY_FOR_SWITCH_TO_5G and the indoor checks can then only narrow
     * it, except that an outdoor result swaps 160M for 80M.
     */
    public BandSupportInfo switchApState = new BandSupportInfo();
    /**
     * Wall-clock start time, set on REQUEST_START_TIME and sent to the peer. While it is 0,
     * setCompleteDataItem works the start time out backwards from the current time.
     */
    public long startTimeMillis;
    /**
     * Elapsed-realtime base for lastEventTime. It is set on REQUEST_START_TIME and set again each
     * time backup actually starts, so the measured cost covers the backup run.
     */
    public long startElapsedTime;
    /**
     * Start step: 0 before any step, then PHASE_SWITCH_AP, PHASE_INIT_MULTI_USER and
     * PHASE_START_BACKUP. The connect listener, the cancel path and both backup starters read it
     * to decide what to do next.
     */
    public volatile int startPhase;
    /**
     * Makes sendSwitchApCommand act only on its first call. Nothing in this class clears it, so
     * one filter instance sends at most one switch command.
     */
    public boolean switchApCommandSent;
    /**
     * Starts true and is cleared once, when completion is scheduled. Besides keeping completion a
     * one-shot, it flips the SYNC_REMAIN_TIME screen from remaining time to a
     * waiting-for-transmission title.
     */
    public volatile boolean transmissionCompletedPending;
    /**
     * Posted 120 s after processData as a fallback. If backup has not started by then, it forces
     * backup to start on the current connection.
     */
    public final Runnable disconnectRunnable = this::retryStartBackupAfterSwitchFail;

    /**
     * 连接状态管理
     */
    public static final int STATE_IDLE = 0;

    /**
     * Delay before reconnecting after a switch command. It is also used to retry after a failed
     * SAP switch.
     */
    public static final int SWITCH_RETRY_DELAY_MS = 2000;
    public static final int STATE_SWITCHED = 1;

    public static final int STATE_WAITING_BACKUP = 3;

    public static final int PHASE_SWITCH_AP = 1;

    public static final int PHASE_INIT_MULTI_USER = 2;
    public static final int PHASE_START_BACKUP = 3;

    /**
     * 120,000 ms, the delay before disconnectRunnable forces backup to start.
     */
    public static final int SHOW_RESULT_TIMEOUT_MS = 1000 * 120;

    public static final int SEND_COMPLETED_DELAY_MS = 1500;

    /**
     * Delay after showResult before the Wi-Fi AP is stopped and the connection is destroyed.
     */
    public static final int RESET_DELAY_MS = 5000;
    /**
     * Set by RESTORE_END (command 2). After that, SYNC_REMAIN_TIME messages are dropped, so no
     * progress screen overwrites the result.
     */
    public boolean restoreEnded;
    /**
     * -1 until the peer reports an estimate through SYNC_REMAIN_TIME or command 33. showResult
     * reads a negative value as "no estimate yet": it hides the cancel subtitle and picks the
     * plain connect-failure wording.
     */
    public long estimatedRemainTime;
    /**
     * Completed and maximum counts per media type. processData seeds it from countByType,
     * onPluginComplete updates it, and its JSON is sent back with every command 22.
     */
    public final Map<String, ProgressData> progressDataMap = new ConcurrentHashMap<>();
    /**
     * Completion statistics, filled by setCompleteDataItem just before the result is shown and
     * read through the getter.
     */
    public CompleteDataItem progressStatistics;
    public CompleteDataItem getProgressStatistics() {
        return progressStatistics;
    }

    /**
     * Argument 3 of READY_FOR_SWITCH_TO_5G. When it is above -1, sendSwitchApCommand stores it as
     * the pre-CAC remaining time before a 160M switch.
     */
    public int indoorState = -1;
    // 0表示室外
    public int phoneIndoorState = -1;
    /**
     * Guards onNeedRestoreChanged so the AP teardown runs only once, even when both showResult's
     * delayed stop and onActivityAttach reach it.
     */
    public volatile boolean wifiApRestored;
    public static final int MAX_PERCENT = 100;
    public static final long ONE_GB = 1024 * 1024 * 1024L;

    /**
     * 15,000 ms wait before showing the result after a cancel that comes once backup has started
     * and no plugin is running.
     */
    public static final int CANCEL_WAIT_DELAY_MS = 1000 * 15;
    public static final int NO_VALUE = -1;
    /**
     * Numerically the same as View.INVISIBLE. It hides the view while keeping its layout space.
     */
    public static final int VISIBILITY_INVISIBLE = 4;
    /**
     * 200 MiB (209,715,200 bytes). Selected data smaller than this clears every band upgrade in
     * processData.
     */
    public static final int MIN_SIZE_FOR_5G_SWITCH = 200 * 1024 * 1024;
    public static final int TRANSMIT_SUCCESS = 1;
    public static final int SWITCH_TYPE_6G_160M = 3;

    /**
     * Registered in processData and removed on cancel or result. It links socket events to the
     * start steps and to the disconnect path.
     */
    public final ConnectStatusListener connectListener = new ConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(ConnectStatus connectStatus) {
            // A socket connect cancels any queued disconnect message. If the band switch step is
            // still active, the reconnect completes it, so multi-user init starts next.
            if (connectStatus == ConnectStatus.SOCKET_CONNECTED) {
                if (handler2 != null) {
                    handler2.removeMessages(MSG_WIFI_DISCONNECT);
                    BackupLogger.debug(TAG, "onConnectSuccess ,step:" + startPhase);
                    if (startPhase == PHASE_SWITCH_AP) {
                        // 连接成功后再创建当前用户
                        startInitMultiUserPhase();
                    }
                    handler.setViewVisibility(0, false);
                }
            }
        }

        @Override
        public void onConnectStatusUpdated(ConnectStatus connectStatus) {
            // Any status update counts as a disconnect. It releases MTP and queues
            // MSG_WIFI_DISCONNECT, which stops the processor and shows a disconnect result, unless
            // a SOCKET_CONNECTED event removes the message before it is handled.
            MTPManager.getInstance().release();
            handler2.sendEmptyMessage(MSG_WIFI_DISCONNECT);
        }
    };

    /**
     * Sets the start state for a session: completion not yet scheduled, no remaining-time
     * estimate, "0" percent, and lastEventTime -1 so showResult knows the cost has not been
     * measured.
     */
    public MelsaRenSendUiFilter(ProgressView progressView) {
        super(progressView);
        backupPackages = new ArrayList<>();
        backupPackagesPrivacy = new ArrayList<>();
        startPhase = 0;
        transmissionCompletedPending = true;
        estimatedRemainTime = NO_VALUE;
        progressPercent = "0";
        startElapsedTime = 0;
        startTimeMillis = 0;
        progressStatistics = new CompleteDataItem();
        lastEventTime = -1;
    }

    /**
     * Deletes the temporary clone folders and per-app data on a new thread so showResult does not
     * wait for file I/O. Paths that come back empty are skipped rather than deleted.
     */
    private void cleanupCaches(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StorageFileTmpPathWriter.deleteCacheDirectories();
                String cloneRootPath = PathConstants.INSTANCE.getInternalCloneRootDir();
                if (!TextUtils.isEmpty(cloneRootPath)) {
                    FileUtils.deleteFile(new File(cloneRootPath));
                }
                MelsaRenMiscUtils.cleanAppData(context);
                String dataCloneRootPath = PathConstants.getDataFileIndexPath();
                if (!TextUtils.isEmpty(dataCloneRootPath)) {
                    FileUtils.deleteFile(new File(dataCloneRootPath));
                }
            }
        }).start();
    }

    /**
     * Joins the ids whose backup failed, each followed by "_". For example {16=false, 384=true}
     * gives "16_". The result goes to statistics as BACKUP_FAILED_IDS.
     */
    private String getBackupFailedIds() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Boolean> entry : appCloneStatus.entrySet()) {
            if (!entry.getValue()) {
                sb.append(entry.getKey()).append("_");
            }
        }
        return sb.toString();
    }

    /**
     * Same format, but only for types marked 0 by onError. Types still at -1 are not listed.
     */
    public final String getTransmitFailedIds() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : transmitRecord.entrySet()) {
            if (entry.getValue() == 0) {
                sb.append(entry.getKey()).append("_");
            }
        }
        return sb.toString();
    }

    /**
     * Collects the selected media types under "select_file_types" for the file plugin. It returns
     * null when nothing is selected or no selected type is media, and in the second case it also
     * stops tar preparation and deletes its files.
     */
    private Bundle buildSelectedFileTypesBundle(TransferData transferData) {
        if (transferData.selectTypes != null) {
            ArrayList<String> mediaTypes = new ArrayList<>();
            for (int i = 0; i < transferData.selectTypes.size(); i++) {
                String type = transferData.selectTypes.get(i);
                if (ModuleTypeHelper.isMediaType(type)) {
                    mediaTypes.add(type);
                }
            }
            if (mediaTypes.size() > 0) {
                Bundle filterBundle = new Bundle();
                filterBundle.putStringArray("select_file_types",
                    mediaTypes.toArray(new String[mediaTypes.size()]));
                return filterBundle;
            } else {
                TarFileTaskManager.getManager().stopPrepareTarAndDeleteFiles();
            }
        }
        return null;
    }

    /**
     * Returns false at the first failed type, so the log lists types only up to that point. An
     * empty status map counts as all successful.
     */
    private boolean isAllSuccessful() {
        boolean result = true;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Boolean> map : appCloneStatus.entrySet()) {
            sb.append(map.getKey()).append("_").append(map.getValue()).append(",");
            if (!map.getValue()) {
                result = false;
                break;
            }
        }
        BackupLogger.debug(TAG, "isAllSuccessful: " + result + " " + sb.toString());
        return result;
    }

    /**
     * 根据各类信息，设置传输完成的数据
     */
    private void setCompleteDataItem() {
        BackupLogger.debug(TAG, "setCompleteDataItem");
        long endTime = 0;
        if (startTimeMillis > 0) {
            endTime = startTimeMillis + lastEventTime;
        } else {
            endTime = System.currentTimeMillis();
        }
        long startTime = startTimeMillis > 0 ? startTimeMillis : endTime - lastEventTime;

        long totalSize = transferData != null ? transferData.totalSize : 0;
        progressStatistics.setCompleteSize(totalSize);
        progressStatistics.setMelsaRenTransferSpeed(((float) (totalSize * 1000) / (lastEventTime)));
        progressStatistics.setMelsaRenCostTime(lastEventTime);
        progressStatistics.setMelsaRenStartTime(startTime);
        progressStatistics.setMelsaRenEndTime(endTime);

        if (handler instanceof AbstractProgressHandler) {
            progressStatistics.setSuperSpeed(((AbstractProgressHandler) handler).getMIsChannelSwitching());
        }

        if (handler instanceof AbstractMelsaRenProgressHandler) {
            progressStatistics.setSpeedLevel(((AbstractMelsaRenProgressHandler) handler).getProgress());
        }
    }

    /**
     * Builds and shows one of three result screens (user cancel, all transmitted, stopped or
     * disconnected), commits statistics, and tears down the session's services. It may be called
     * from completion, cancel, disconnect and delayed paths.
     */
    private void showResult() {
        TmpStorageHelper.logSendStats();
        handler.setViewVisibility(0, false);
        StatusManagerCompat.getInstance().setMelsaRenStatus("0");
        // Checking and setting finished under the class lock makes only the first caller go on.
        // Pending handler work is cleared here so a queued disconnect or timer cannot fire during
        // teardown.
        synchronized (MelsaRenSendUiFilter.class) {
            if (finished) {
                BackupLogger.info(TAG, "showResult, is already showResult, ignore");
                return;
            } else {
                finished = true;
            }
            if (handler2 != null) {
                handler2.removeCallbacksAndMessages(null);
            }
        }
        final boolean isMissionSuccess = isAllSuccessful();
        final boolean isAllTransmitted = isAllTransmitted();
        // MSG_WIFI_DISCONNECT sets selectedPackage to "wifi_disconnect" before calling here. That
        // is how a dropped link is told apart from other stops.
        final boolean isDisconnect = selectedPackage != null && selectedPackage.equals("wifi_disconnect");
        BackupLogger.debugAlways(TAG, "showResult, isAllTransmitted:" + isAllTransmitted
                + ", isAllSuccessful:" + isMissionSuccess + ", isDisconnect:" + isDisconnect + ", mIsUserCancel:" + needRestore);
        Bundle bundle = new Bundle();
        Context receiverContext = processor.getContext();

        // User cancel: shows a stopped speed view (state 8, not successful). The subtitle is
        // hidden only when no remaining-time estimate ever came in.
        if (needRestore) {
            bundle.putBoolean("background_image", true);
            if (estimatedRemainTime < 0) {
                bundle.putInt("subTitle_visibility", View.GONE);
            }
            Bundle params = new Bundle();
            params.putInt("state", 8);
            bundle.putInt("percent_visibility", View.VISIBLE);
            params.putBoolean("is_success", false);
            handler.updateSpeedView(params);
        } else if (isAllTransmitted) {
            bundle.putParcelable("mainTitle", new MainTitle(R.string.send_complete));
            bundle.putBoolean("background_image", true);
            bundle.putBoolean("is_success", true);
            bundle.putInt("percent_visibility", VISIBILITY_INVISIBLE);
            bundle.putInt("subTitle_visibility", View.GONE);
            // If sendTransmissionCompleted did not measure the cost, it is measured here from the
            // backup start.
            if (lastEventTime == -1) {
                lastEventTime = SystemClock.elapsedRealtime() - startElapsedTime;
            }
            String[] timeStr = receiverContext.getResources().getStringArray(R.array.phone_clone_remain_time);
            String oneHour = receiverContext.getResources().getString(R.string.remain_time_hour_min);
            String costTimeStr = FormatUtils.formatDurationRounded(lastEventTime, timeStr, oneHour, true);
            BackupLogger.debug(TAG, "showResult  time String: " + costTimeStr +
                    ", mCostTime" + lastEventTime);
            FormatUtils.formatFileSizeShort(receiverContext, transferData.totalSize);
            bundle.putInt("pop_group_sub_text", R.string.phone_clone_backup_waiting_data_transmission_des);
            bundle.putInt("stop_button_text", R.string.btn_completed);
            BreakResumeUtils.clearAllData(receiverContext.getApplicationContext());
        } else {
            bundle.putParcelable("mainTitle", new MainTitle(R.string.phone_clone_stopped));
            bundle.putBoolean("background_image", false);

            if (isDisconnect) {
                // Without a remaining-time estimate the subtitle gives the connect-failure reason.
                // With one, the connect failure moves to the main title and the subtitle offers to
                // resume.
                if (estimatedRemainTime < 0) {
                    bundle.putParcelable("subTitle", new SubTitle(R.string.phone_clone_failed_reason_connect_fail));
                } else {
                    bundle.putParcelable("mainTitle", new MainTitle(R.string.phone_clone_failed_reason_connect_fail));
                    bundle.putParcelable("subTitle", new SubTitle(R.string.phone_clone_break_resume_subtitle));
                }
                StatisticsUtils.addOp(new StatisticsUtils.OpFlow(380).setIsKeyOp(true));
            } else {
                BackupLogger.warn(TAG, "showResult, unknow reason?");
                bundle.putInt("subTitle_visibility", View.GONE);
            }
            bundle.putBoolean("is_success", false);
            bundle.putInt("percent_visibility", View.VISIBLE);
            bundle.putInt("subTitle_visibility", View.VISIBLE);
            bundle.putInt("stop_button_text", R.string.phone_clone_retry_btn);
            Bundle params = new Bundle();
            params.putBoolean("is_success", false);
            params.putInt("state", 8);
            handler.updateSpeedView(params);
        }

        // 中断后，主标题显示为百分比
        if (needRestore || isDisconnect) {
            bundle.putParcelable("percent", new PercentTitle(null, R.string.phone_clone_stopped));
            float percent;
            try {
                percent = Float.parseFloat(progressPercent) / MAX_PERCENT;
            } catch (NumberFormatException e) {
                BackupLogger.error(TAG, "showResult e:" + e.getMessage());
                percent = 0.0F;
            }
            MainTitle mainTitle = new MainTitle();
            mainTitle.setPercent(percent);
            bundle.putParcelable("mainTitle", mainTitle);

            bundle.putInt("mainTitle_visibility", View.VISIBLE);
            bundle.putParcelable("subTitle", new SubTitle(R.string.phone_clone_break_resume_subtitle));
            bundle.putInt("subTitle_visibility", View.VISIBLE);
            bundle.putInt("unit_text_visibility", VISIBILITY_INVISIBLE);

            bundle.putInt("bottom_button_visibility", View.GONE);
            bundle.putInt("bottom_double_button_visibility", View.VISIBLE);
            bundle.putBoolean("is_success", false);
        }

        // Success counts only when every type left -1. A cancel is reported as CANCEL, and any
        // other ending as FAILURE.
        WifiStatisticsManager.getCurrentEvent().setTransferState(isAllTransmitted ? "SUCCESS_TRANSFERRED" : (needRestore ? "CANCEL_TRANSFERRED" : "FAILURE_TRANSFERRED"));
        WifiStatisticsManager.notifyEventFinish();
        StatisticsUtils.putExtInfo("BACKUP_FAILED_IDS", getBackupFailedIds());
        StatisticsUtils.putExtInfo("TRANSMIT_FAILED_IDS", getTransmitFailedIds());
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(isAllTransmitted ? 200 : 300).setIsKeyOp(true));
        StatisticsUtils.stopAndCommit(receiverContext);
        // Settings failure statistics go to the peer as command 80001 only when the session was
        // not cancelled and there is something to report.
        if (!needRestore) {
            String failStatisticsJson = SettingItemsBackupManager.getInstance().getFailStatisticsJson();
            if (!TextUtils.isEmpty(failStatisticsJson)) {
                processor.onMessage(MessageFactory.INSTANCE.createCommand(80001, failStatisticsJson));
            }
        }
        bundle.putInt("speedTitle_visibility", VISIBILITY_INVISIBLE);
        bundle.putInt("result_prompt", R.string.confirm_data_transmission_complete_tips);
        bundle.putInt("speedTitle_visibility", View.GONE);
        bundle.putInt("bottom_tip_visibility", View.GONE);
        // These keys are put for every outcome. They mark the process as ended, flag cancel and
        // disconnect, and hide keep-screen-on and high-performance.
        bundle.putInt("in_process", 0);
        bundle.putInt("is_cancel", needRestore ? 1 : 0);
        bundle.putBoolean("is_disconnected", isDisconnect);
        bundle.putInt("keep_screen_on_visibility", View.GONE);
        bundle.putInt("pair_high_performance", 0);
        BackupLogger.debug(TAG, "showResult , updateMainView bundle:" + bundle);
        handler.updateResultView(bundle);
        // Pending work is cleared again before the AP stop is posted, so the stop itself is not
        // removed. Reconnection and the connect listener are turned off so a late disconnect
        // cannot call back into this filter.
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        removeFilter();
        BackupLogger.debug(TAG, "showResult no need reconnect");
        ConnectManager.getInstance().setNeedReconnect(false);
        ConnectManager.getInstance().removeListener(connectListener);
        if (handler2 != null) {
            // Stopping the AP 5 s later lets the completion command reach the peer first.
            // onNeedRestoreChanged ignores the call if the AP was already restored.
            handler2.postDelayed(() -> stopWifiApDelayed(), RESET_DELAY_MS);
        }
        // From here the session's global state is released: pairing, caches, native services, wake
        // lock, whitelist, keep-alive, tasks of type 8, statistics, fold relay state and the
        // privacy data container.
        VersionUtils.setPairedPackageName(null);
        cleanupCaches(receiverContext);
        CodeBookCompat.getInstance().destroy();
        AppDataServiceCompat.getInstance().stopAppDataNativeService();
        SettingItemsBackupManager.getInstance().reset();
        PowerManagerHelper.getInstance(receiverContext).releaseWakeLock();
        WhiteListManagerCompat.getInstance().removeFromWhiteList(BackupRestoreApplication.getAppContext().getPackageName());
        OplusFreezeUtil.setKeepAlive(BackupRestoreApplication.getAppContext(), false);
        ProcessTaskManager.getInstance().removeAllTaskByType(BackupRestoreApplication.getAppContext(), 8);
        PerformanceStatisticsManager.endUploadPerformanceData();
        NotificationManager.INSTANCE.setRestoringSystemUI(false);
        PopConditionUtil.INSTANCE.setCloning(false);
        StateKeeperProxy.getKeeper(StateType.FOLD_RELAY_STATE).restore(true);
        AppKeepAliveManager.INSTANCE.stopKeepWork();
        PrivacyDataContainer.reset();
        unregisterThermalReceiver();
    }

    /**
     * 发送传输结束消息
     */
    public final void checkAllTransmitted() {
        synchronized (MelsaRenSendUiFilter.class) {
            BackupLogger.debug(TAG, "checkAllTransmitted  isAllTransmitted:" + isAllTransmitted());
            if (isAllTransmitted()) {
                BackupLogger.debug(TAG, "checkAllTransmitted  isAllTransmitted ");
                if (transmissionCompletedPending) {
                    transmissionCompletedPending = false;
                    handler2.sendEmptyMessageDelayed(MSG_SEND_TRANSMISSION_COMPLETED, SEND_COMPLETED_DELAY_MS);
                } else {
                    BackupLogger.info(TAG, "checkAllTransmitted, is already sendMessage TRANSMISSION_COMPLETED, ignore");
                }
            }
        }
    }

    /**
     * Deletes the package's folder under both the app data cache path and the multi-user clone
     * cache path. The context argument is not read.
     */
    public final void cleanAppDataCache(final Context context, final String packageName) {
        String dataPath = PathConstants.INSTANCE.getDataAppCachePath();
        File dataCacheFile = new File(dataPath + File.separator + packageName);
        String multUserDataPath = PathConstants.INSTANCE.getMultiUserStoredCloneCacheDir();
        File multUserCacheFile = new File(multUserDataPath + File.separator + packageName);
        FileUtils.deleteFile(dataCacheFile);
        FileUtils.deleteFile(multUserCacheFile);
        BackupLogger.debugObject(TAG, "cleanAppDataCache ,packageName =" + packageName);
    }

    /**
     * Handles a plugin's end. The result in the params sets the type's success flag, and the type
     * is marked as no longer pending. Type 16 updates the main view with completedCount -1, and
     * other types update the progress view with the reported count.
     */
    @Override
    public void onPluginStart(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle params, Context receiverContext) throws Exception {
        BackupLogger.debugObject(TAG, "pluginEnd: plugin = " + pluginInfo
                + ", completeCount:" + params.getInt("completed_count"));

        boolean isSuccess = ProgressHelper.getBRResult(params, 2) == 1;
        appCloneStatus.put(pluginInfo.getUniqueID(), isSuccess);
        pendingStatus.put(pluginInfo.getUniqueID(), true);

        Bundle bundle = new Bundle();
        bundle.putString("type", pluginInfo.getUniqueID());
        int completedCount = params.getInt("completed_count");
        bundle.putInt("maxCount", params.getInt("max_count"));
        bundle.putInt("state", 5);
        if (String.valueOf(16).equals(pluginInfo.getUniqueID())) {
            bundle.putInt("completedCount", -1);
            handler.updateMainView(bundle);

            // Privacy apps report through type 16 with their own counts. A maxCountPrivacy of -1
            // means no privacy counts were given, so type 60001 is not touched.
            if (PrivacyDataContainer.isSupportPrivacyData()) {
                int maxCountPrivacy = params.getInt("max_count_privacy", -1);
                int completedCountPrivacy = params.getInt("completed_count_privacy", -1);
                BackupLogger.debug(TAG, "pluginEnd for TYPE_PRIVACY_APP: maxCount="
                        + maxCountPrivacy + ", completedCount=" + completedCountPrivacy);
                if (maxCountPrivacy != -1) {
                    Bundle privacyBundle = new Bundle();
                    privacyBundle.putString("type", String.valueOf(60001));
                    privacyBundle.putInt("state", 6);
                    privacyBundle.putInt("completedCount", completedCountPrivacy);
                    privacyBundle.putInt("maxCount", maxCountPrivacy);
                    privacyBundle.putParcelable("subTitle", new SubTitle(R.string.transfer_complete));
                    pendingStatus.put(String.valueOf(60001), true);
                    // Privacy success needs equal counts. For example, 3 of 3 succeeds and 2 of 3
                    // fails.
                    appCloneStatus.put(String.valueOf(60001), maxCountPrivacy == completedCountPrivacy);
                    handler.updateSubView(privacyBundle);
                    if (maxCountPrivacy == 0 && !PrivacyDataContainer.getPackageDataTypes().isEmpty()) {
                        // 仅勾选了隐藏应用进行迁移，则此时刻将记录取值设置为成功
                        transmitRecord.put(String.valueOf(60001), 1);
                        BackupLogger.debug(TAG, "pluginEnd for TYPE_PRIVACY_APP: " +
                                "only hidden cloneApp, set mTransmitRecord to SUCCESS");
                    }
                }
            }
        } else {
            // A failed type 1590 can carry a reason string, which is shown as the subtitle.
            if (!isSuccess && String.valueOf(1590).equals(pluginInfo.getUniqueID())) {
                String errMessage = params.getString("wallpaper_fail_reason", "");
                if (!TextUtils.isEmpty(errMessage)) {
                    bundle.putParcelable("subTitle", new SubTitle(0, "", 0L, 0L, 0, errMessage));
                }
            }
            bundle.putInt("completedCount", completedCount);
            handler.updateProgressView(bundle);
        }

        // Ending type 1541 is reported to AccountUtil before the chain continues.
        if (String.valueOf(1541).equals(pluginInfo.getUniqueID())) {
            AccountUtil.INSTANCE.markPluginEnd(true);
        }

        super.onPluginStart(nextFilter, pluginInfo, params, receiverContext);
    }

    /**
     * Handles incoming peer commands by number, then always passes the message on to the base
     * filter. The exception is a SYNC_REMAIN_TIME with fewer than two arguments, which returns
     * early.
     */
    @Override
    public void onMessage(FilterChain.NextFilter nextFilter, FilterMessage message, Context receiverContext) throws Exception {
        Context applicationContext = receiverContext.getApplicationContext();
        if (message instanceof CommandMessage) {
            CommandMessage filterMsg = (CommandMessage) message;
            int command = filterMsg.getCommand();
            String[] args = filterMsg.getArgs();
            switch (command) {
                case 32:
                    // COST_TOTAL_TIME_AND_SIZE
                    BackupLogger.debug(TAG, "messageReceived COST_TOTAL_TIME_AND_SIZE");
                    if (args != null && args.length > 0) {
                        BackupLogger.debug(TAG, "melsaRen total time and size string :" + args[0]);
                    }
                    break;
                case 31:
                    // 断点续传：已成功传输的应用或插件类型
                    if (args != null && args.length > 0) {
                        String filePath = args[0];
                        if (filePath.contains("phone_clone_break_resume_app_")) {
                            String packageName = filePath.replace("phone_clone_break_resume_app_", "");
                            BreakResumeUtils.succeedApp(receiverContext.getApplicationContext(), packageName);
                        } else if (filePath.contains("phone_clone_break_resume_plugin_type_")) {
                            String type = filePath.replace("phone_clone_break_resume_plugin_type_", "");
                            BreakResumeUtils.succeedPluginType(receiverContext.getApplicationContext(), type);
                        }
                    }
                    break;
                case 1111: {
                    // REQUEST_START_TIME
                    startTimeMillis = System.currentTimeMillis();
                    BackupLogger.debug(TAG, "messageReceived REQUEST_START_TIME, reply SYNC_START_TIME with timestamp: "
                            + startTimeMillis);
                    AbsMelsaRenPluginProcessor melsaRenPluginProcessor = this.processor;
                    if (melsaRenPluginProcessor != null) {
                        melsaRenPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(1112,
                                new String[]{String.valueOf(startTimeMillis)}));
                    }
                    startElapsedTime = SystemClock.elapsedRealtime();
                    break;
                }
                case 21: {
                    // SYNC_REMAIN_TIME
                    if (restoreEnded) {
                        break;
                    }
                    // Expected arguments: [0] remaining time, [1] percent, and optionally [2]
                    // estimated remaining time, [3] normal speed and [4] MTP speed. Speeds left at
                    // -1 mean unknown.
                    if (args == null || args.length <= 1) {
                        return;
                    }
                    float normalSpeed = -1;
                    float mtpSpeed = -1;
                    String percentStr = args[0];
                    String percent = args[1];
                    try {
                        if (args.length > 2) {
                            estimatedRemainTime = Long.parseLong(args[2]);
                            if (args.length > 3) {
                                normalSpeed = Float.parseFloat(args[3]);
                            }
                            if (args.length > 4) {
                                mtpSpeed = Float.parseFloat(args[4]);
                            }
                        }
                    } catch (Exception e) {
                        BackupLogger.error(TAG, "messageReceived SYNC_REMAIN_TIME, args  error " + e.getMessage());
                    }
                    long time = Long.parseLong(percentStr);
                    String formatPercent = percent;
                    try {
                        float per = Float.parseFloat(percent);
                        // 转换进度
                        if (filterEnabled) {
                            formatPercent = String.format(Locale.getDefault(), "%.2f", per);
                        } else {
                            formatPercent = String.format(Locale.getDefault(), "%d", (int) per);
                        }
                        // 设置进度
                        try {
                            RestScreenManager.getInstance().setProgressValue(per);
                            PerformanceStatisticsManager.recordProgress((int) per);
                        } catch (Exception ex) {
                            BackupLogger.error(TAG, "RestScreenManager updateProgress error.");
                        }
                    } catch (Exception e) {
                        BackupLogger.error(TAG, "RestScreenManager updateProgress error.");
                    }
                    progressPercent = percent;
                    WifiStatisticsManager.updateTransferSpeed(estimatedRemainTime, normalSpeed, mtpSpeed);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("percent", new PercentTitle(formatPercent));
                    bundle.putInt("pair_high_performance", pairHighPerformance ? 1 : 0);
                    MainTitle mainTitle = new MainTitle();
                    // 传输过程中显示剩余时间，备份完成后显示等待传输
                    if (transmissionCompletedPending) {
                        mainTitle.setFormatResId(R.string.phone_clone_backup_data_transmitting);
                        String[] timeStr = applicationContext.getResources().getStringArray(R.array.phone_clone_remain_time);
                        String oneHour = applicationContext.getResources().getString(R.string.remain_time_hour_min);
                        SubTitle subTitle = new SubTitle(R.string.estimate_remaining);
                        subTitle.setTime(time);
                        bundle.putParcelable("subTitle", subTitle);
                        bundle.putInt("subTitle_visibility", View.VISIBLE);
                        bundle.putInt("speedTitle_visibility", View.VISIBLE);
                        bundle.putInt("bottom_tip_visibility", View.VISIBLE);
                        bundle.putFloat("normal_speed_title", normalSpeed);
                        PerformanceStatisticsManager.updateSpeed(normalSpeed);
                        bundle.putFloat("mtp_speed_title", mtpSpeed);
                        // The speed line is hidden only when neither speed was reported.
                        if (Float.compare(normalSpeed, -1.0f) == 0 && Float.compare(mtpSpeed, -1.0f) == 0) {
                            bundle.putInt("speedTitle_visibility", View.GONE);
                        }
                        bundle.putInt("bottom_tip", R.string.keep_current_page_wlan_tip);
                    } else {
                        // After completion is scheduled, the screen shows a waiting title without
                        // subtitle or speed. Once finished is set, only the log changes here, so
                        // the result screen is not overwritten.
                        if (!finished) {
                            mainTitle.setFormatResId(R.string.phone_clone_backup_waiting_data_transmission);
                            bundle.putInt("subTitle_visibility", View.GONE);
                            bundle.putInt("speedTitle_visibility", View.GONE);
                            bundle.putInt("bottom_tip_visibility", View.GONE);
                        } else {
                            BackupLogger.warn(TAG, "messageReceived SYNC_REMAIN_TIME. Transmitting is End," +
                                    " wait for show result.");
                        }
                    }
                    bundle.putParcelable("mainTitle", mainTitle);
                    handler.updateResultView(bundle);
                    // The remaining time, the percent and the JSON of progressDataMap are echoed
                    // to the peer as command 22.
                    this.processor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(22,
                            new String[]{args[0], args[1], gson.toJson(progressDataMap)}));
                    break;
                }
                case 2: {
                    // RESTORE_END
                    BackupLogger.debug(TAG, "messageReceived, do RESTORE_END, hasSettings:" + hasSettingsPlugin());
                    restoreEnded = true;
                    break;
                }
                case 1107:
                    // MSG_SAP_SWITCH_RESULT
                    if (args != null && args.length > 0) {
                        BackupLogger.debug(TAG, "messageReceived MSG_SAP_SWITCH_RESULT " + args[0]);
                        int result = 0;
                        try {
                            // Result 1 means the SAP switch worked: the link is marked 5G, the
                            // channel is recorded as 5G80M, and multi-user init starts. Any other
                            // value, including unparsable text read as 0, sends 1108 and retries
                            // the connection 2 s later.
                            result = Integer.parseInt(args[0]);
                        } catch (NumberFormatException ne) {
                            BackupLogger.warn(TAG, "MSG_SAP_SWITCH_RESULT , NumberFormatException " + args[0]);
                        }
                        if (result == 1) {
                            handler.setViewVisibility(0, false);
                            WifiConnector.getInstance().set5GConnect(true);
                            StatisticsUtils.setChannel("5G80M");
                            ConnectManager.getInstance().setDelayedSwitchAp(false);
                            startInitMultiUserPhase();
                        } else {
                            BackupLogger.warn(TAG, "MSG_SAP_SWITCH_RESULT fail: " + result + " , go to connect delay ");
                            AbsMelsaRenPluginProcessor melsaRenPluginProcessor = this.processor;
                            if (melsaRenPluginProcessor != null) {
                                melsaRenPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommand(1108, ""));
                            }
                            startPhase = PHASE_SWITCH_AP;
                            handler2.sendEmptyMessageDelayed(MSG_CONNECT_FOR_SWITCH_AP, SWITCH_RETRY_DELAY_MS);
                        }
                    }
                    break;
                case 25:
                    // READY_FOR_SWITCH_TO_5G
                    BackupLogger.debug(TAG, "messageReceived, READY_FOR_SWITCH_TO_5G mTransferData = " + transferData + ", args:" + Arrays.toString(args));
                    String[] readyArgs = filterMsg.getArgs();
                    // Arguments [0]–[2] can clear the 5G80M, 5G160M and 6G160M flags through
                    // applySwitchApFlags. [3] is indoorState. [4] and [5] (indoor state and SAP
                    // support) are read only with ExtremeSpeed. No arguments clears every band.
                    if (readyArgs != null && readyArgs.length > 0) {
                        try {
                            synchronized (this) {
                                if (readyArgs.length > 3) {
                                    indoorState = Integer.parseInt(readyArgs[3]);
                                }
                                if (FeatureConfig.hasFeature(ExtremeSpeed.INSTANCE)) {
                                    if (readyArgs.length > 5) {
                                        phoneIndoorState = Integer.parseInt(readyArgs[4]);
                                        boolean supportSapSwitch = "1".equals(readyArgs[5]);
                                        switchApState.setSupportSapSwitch(supportSapSwitch);
                                    }
                                }
                            }
                            applySwitchApFlags(readyArgs);
                        } catch (NumberFormatException e) {
                            BackupLogger.error(TAG, "messageReceived READY_FOR_SWITCH_TO_5G. parse exception:" + e);
                        }
                    } else {
                        switchApState.reset();
                    }
                    // The fastest allowed band wins: 5G160M removes the other two, and 6G160M
                    // removes 5G80M. At most one band is left for sendSwitchApCommand.
                    if (switchApState.isSupport5G160M()) {
                        // 支持5G160M时不再切5G80M和6G160M
                        switchApState.setSupport5G80M(false);
                        switchApState.setSupport6G160M(false);
                    } else if (switchApState.isSupport6G160M()) {
                        // 支持6G160M时不再切5G80M
                        switchApState.setSupport5G80M(false);
                    }
                    BackupLogger.debug(TAG, "messageReceived, READY_FOR_SWITCH_TO_5G 5G80M:" + switchApState.isSupport5G80M()
                            + ", 5G160M:" + switchApState.isSupport5G160M() + ", 6G160M:"
                            + switchApState.isSupport6G160M() + ", pre-cac remain time:"
                            + WifiAp.getInstance().getPreCacResult().getRemainTime());
                    // 不能切换5G，直接跳到步骤二，创建用户
                    if (!switchApState.isSupport5G80M()
                            && !switchApState.isSupport5G160M()
                            && !switchApState.isSupport6G160M()) {
                        startInitMultiUserPhase();
                    } else if (switchApState.isSupport6G160M()
                            || (switchApState.isSupport5G80M() && !WifiConnector.getInstance().is5GConnect())) {
                        // 不需要室内室外判断
                        startSwitchApPhase(receiverContext);
                    } else if (switchApState.isSupport5G160M()) {
                        synchronized (this) {
                            // The wait happens only if the peer sent no indoor state and local
                            // detection has not answered yet. The delay comes from the detection
                            // manager.
                            if (phoneIndoorState == -1 && !IndoorOrOutdoorManager.INSTANCE.isAlreadyCallbackResult()) {
                                BackupLogger.debug(TAG, "messageReceived, MSG_WAIT_INDOOR_CALLBACK");
                                handler2.sendEmptyMessageDelayed(MSG_WAIT_INDOOR_CALLBACK, IndoorOrOutdoorManager.INSTANCE.getDelayTime());
                            } else {
                                startSwitchApPhase(receiverContext);
                            }
                        }
                    }
                    break;
                case 1092:
                    // MSG_CLOSE_PHONE_REST_MODE
                    BackupLogger.debug(TAG, "messageReceived MSG_CLOSE_PHONE_REST_MODE");
                    if (args != null && args.length > 0) {
                        // A "true" argument turns off the always-on display. Anything else leaves
                        // it unchanged.
                        boolean restMode = Boolean.parseBoolean(args[0]);
                        if (restMode) {
                            AodUtils.setEnabled(false);
                        }
                    }
                    break;
                case 1058: {
                    if (args != null && args.length > 0) {
                        pairHighPerformance = Boolean.parseBoolean(args[0]);
                    }
                    break;
                }
                case 19: {
                    // 初始化断点续传数据
                    if (args != null && args.length > 1) {
                        ArrayList<Integer> keyList = gson.fromJson(args[0], new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                        ArrayList<String> fileTypeList = gson.fromJson(args[1], new TypeToken<ArrayList<String>>() {
                        }.getType());
                        Version pairedVersion = processor.getDefaultVersion();
                        String backedVersionImei = null;
                        if (pairedVersion != null) {
                            backedVersionImei = pairedVersion.getImei();
                        }
                        BreakResumeUtils.initBreakResumeData(receiverContext.getApplicationContext(), backedVersionImei, keyList,
                            fileTypeList, AcquireHelper.INSTANCE.isAcquireConfirmed());
                    }
                    break;
                }
                case 26: {
                    // 对端用户取消
                    BackupLogger.info(TAG, "user cancel mIsUserCancel =" + needRestore);
                    handler.setViewVisibility(0, false);
                    // Only the first cancel stops the processor and attaches the context to the
                    // chain. Reconnection is disabled on every cancel, so the lost socket is not
                    // rebuilt.
                    if (!needRestore) {
                        needRestore = true;
                        if (filterChain != null) {
                            filterChain.attachContext(receiverContext);
                        }
                        processor.stop();
                    }
                    ConnectManager.getInstance().setNeedReconnect(false);
                    ConnectManager.getInstance().removeListener(connectListener);
                    break;
                }
                case 12:
                    // 对端多用户创建结果，开始备份
                    if (args != null && args.length > 0) {
                        // startBackupPhase ignores a repeat, so a late reply after a forced start
                        // does not run backup twice.
                        startBackupPhase(Boolean.parseBoolean(args[0]));
                    }
                    break;
                case 33:
                    if (args != null && args.length > 0) {
                        estimatedRemainTime = Long.parseLong(args[0]);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onMessage(nextFilter, message, receiverContext);
    }

    /**
     * Returns true when type 384 was selected, whatever its outcome. Only the RESTORE_END log
     * reads it.
     */
    public final boolean hasSettingsPlugin() {
        Set<String> pluginType = appCloneStatus.keySet();
        for (String item : pluginType) {
            if (String.valueOf(384).equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 起动选中传输的插件
     *
     * @param transferData 待传输的数据
     */
    public final void startSelectedPlugin(final TransferData transferData) {
        BackupLogger.debugObject(TAG, "startSelectedPlugin transferData = " + transferData);
        List<PluginInfo> plugins = processor.getPlugins();
        ArrayList<String> etfPlugins = VersionUtils.getPairedVersion().getSupportPluginList();
        ArrayList<String> backupTypes = transferData.selectTypes;
        ArrayList<String> selectPaths = transferData.selectPaths;
        HashMap<String, PluginInfo> backupPluginInfos = new HashMap<>();
        boolean completed = transferData.completed;
        Bundle bundle = buildSelectedFileTypesBundle(transferData);
        for (PluginInfo info : plugins) {
            String key = info.getUniqueID();
            BackupLogger.debugObject(TAG, "startSelectedPlugin  pluginInfo = " + info.getUniqueID()
                    + " " + info.getPackageName());
            if (PluginFilter.filterPluginWhenBackupOrRestore(info)) {
                continue;
            }
            // If no media bundle exists, plugin 560 is not treated here and goes through the
            // parent/child checks like any other plugin.
            if (bundle != null && String.valueOf(560).equals(key)) {
                bundle.putBoolean("break_resume_flag", completed);
                info.setParams(bundle);
                backupPluginInfos.put(key, info);
            } else if (info.isParent()) {
                if (backupTypes != null && (backupTypes.contains(key) || ModuleTypeHelper.hasPrivacyAppsSelected(key, backupTypes))) {
                    if (String.valueOf(16).equals(key)) {
                        // Plugin 16 gets the combined app list from getTransferExtras. Every
                        // selected parent then carries the break-resume flag from
                        // transferData.completed.
                        Bundle headParams = getTransferExtras(transferData);
                        info.setParams(headParams);
                    }
                    Bundle params = info.getParams();
                    if (params == null) {
                        params = new Bundle();
                    }
                    params.putBoolean("break_resume_flag", completed);
                    info.setParams(params);
                    if (PackageManagerCompat.getInstance().isAnyPackageInstalled(info.getPackageName())) {
                        backupPluginInfos.put(key, info);
                    }
                }
            } else {
                if (selectPaths == null) {
                    if (backupTypes != null
                            && (backupTypes.contains(info.getParentID())
                            || ModuleTypeHelper.hasPrivacyAppsSelected(key, backupTypes) || ModuleTypeHelper.isEligibleWithSelection(key, backupTypes))) {
                        if (etfPlugins != null && etfPlugins.contains(key)) {
                            if (PackageManagerCompat.getInstance().isAnyPackageInstalled(info.getPackageName())) {
                                backupPluginInfos.put(key, info);
                            }
                        }
                    }
                }
            }
        }
        if (bundle != null) {
            // The repeat media file check is turned on when any selected app has ROM-listed
            // folders or type 1040 is selected. Without a media bundle it stays off.
            boolean isSelectHasRomTypes = false;
            if (transferData.appPackages != null && transferData.appPackages.size() > 0) {
                for (String app : transferData.appPackages) {
                    String[] romTypes = RomUpdateListManager.getSuperAppFolder(processor.getContext(), app);
                    if (romTypes != null && romTypes.length > 0) {
                        isSelectHasRomTypes = true;
                    }
                }
            }
            boolean hasRecorderPlugin = transferData.selectTypes.contains(String.valueOf(1040));
            BackupLogger.debug(TAG, "startSelectedPlugin, hasExFolder:" +
                    isSelectHasRomTypes + ", hasRecorderPlugin " + hasRecorderPlugin);
            if (isSelectHasRomTypes || hasRecorderPlugin) {
                BackupLogger.debug(TAG, "startSelectedPlugin, setRepeatMediaFileCheck true");
                processor.setOpenCheck(true);
            } else {
                BackupLogger.debug(TAG, "startSelectedPlugin, setRepeatMediaFileCheck false");
                processor.setOpenCheck(false);
            }
        } else {
            BackupLogger.debug(TAG, "startSelectedPlugin, setRepeatMediaFileCheck false no files");
            processor.setOpenCheck(false);
        }
        // Child plugins may run alone only when the helper still finds selected types among the
        // chosen plugin keys.
        processor.setSupportChildPluginAlone(!ModuleTypeHelper.filterSelectedTypes(backupPluginInfos.keySet()).isEmpty());
        processor.updatePlugins(false, backupPluginInfos);
    }

    @Override
    public void onDataSent(FilterChain.NextFilter nextFilter, Bundle params, Context receiverContext) throws Exception {
        pluginRunning = false;
        BackupLogger.debug(TAG, "allEnd, isAllSuccessful = " + isAllSuccessful());
        OplusAccountServiceHelper.setHasWalletCardData(false);
        WalletCompat.getInstance().queryUnhandledNfc(new Callback2<WltResult<UnhandledNfcInfo>>() {
            @Override
            public void onError(@Nullable String code) {
                BackupLogger.error(TAG, "queryUnhandledNfcInfo onError:" + code);
            }

            @Override
            public void onSuccess(@Nullable WltResult<UnhandledNfcInfo> result) {
                BackupLogger.debug(TAG, "queryUnhandledNfcInfo onSuccess");
                if (result != null) {
                    BackupLogger.debug(TAG, "queryUnhandledNfcInfo result code: " + result.getResultCode());
                    UnhandledNfcInfo unhandledNfcInfo = result.getData();
                    if (unhandledNfcInfo != null) {
                        String linkToWallet = unhandledNfcInfo.getLinkToWallet();
                        boolean hasCardData = unhandledNfcInfo.getUnhandledCounts() > 0;
                        BackupLogger.debug(TAG, "queryUnhandledNfcInfo LinkToWallet: " + linkToWallet + " ,hasNfcCard: "
                                + hasCardData);
                        OplusAccountServiceHelper.setHasWalletCardData(hasCardData);
                        OplusAccountServiceHelper.setCloudAccountId(linkToWallet);
                    } else {
                        BackupLogger.debug(TAG, "queryUnhandledNfcInfo result data is null");
                    }
                } else {
                    BackupLogger.debug(TAG, "queryUnhandledNfcInfo result is null");
                }
            }
        });
        if (needRestore) {
            showResult();
        }
        checkAllTransmitted();
        super.onDataSent(nextFilter, params, receiverContext);
        CryptoUtils.resetKeyValues();
    }

    @Override
    public void processData(TransferData transferData, AbsPluginProcessor processor) {
        super.processData(transferData, processor);
        BackupLogger.debugAlways(TAG, "init, transferData = " + transferData.toString());
        AccountUtil.init();
        WalletCloneUtils.reset();
        MelsaRenMiscUtils.releaseForceStopApps();
        ConnectManager.getInstance().addListener(connectListener);
        ConnectManager.getInstance().setNeedReconnect(true);
        this.processor = (AbsMelsaRenPluginProcessor) processor;
        Bundle bundle = new Bundle();
        bundle.putInt("keep_screen_on_visibility", View.VISIBLE);
        bundle.putInt("subTitle_visibility", View.INVISIBLE);
        bundle.putInt("bottom_tip", R.string.keep_current_page_wlan_tip);
        bundle.putInt("bottom_tip_visibility", View.VISIBLE);
        bundle.putInt("speedTitle_visibility", View.GONE);
        handler.updateResultView(bundle);
        String backupPath = this.processor.getEngineConfig().getBackupRootPath();
        filterEnabled = VersionUtils.isBothSupportBit4000();
        BackupLogger.debugObject(TAG, "init, backupPath = " + backupPath + ", mSupportTransferRestoreSeparate = " + filterEnabled);
        filterChain = processor.getFilterChain();
        finished = false;
        this.transferData = transferData;
        handler2 = new UiMessageHandler(this);
        HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
        ArrayList<String> selectedTypes = new ArrayList<String>();
        appCloneStatus.clear();
        pendingStatus.clear();
        transmitRecord.clear();
        switchApState = new BandSupportInfo();
        int size = transferData.selectTypes.size();
        // Each selected type starts not pending, not successful and untransmitted (-1). Media
        // types also get a ProgressData of 0 out of their count.
        for (int i = 0; i < size; i++) {
            String type = transferData.selectTypes.get(i);
            selectedTypes.add(type);
            pendingStatus.put(type, false);
            appCloneStatus.put(type, false);
            transmitRecord.put(type, NO_VALUE);
            if (ModuleTypeHelper.isMediaType(type)) {
                progressDataMap.put(type, new ProgressData(0, transferData.countByType.get(type)));
            }
        }
        BackupLogger.debugAlways(TAG, "init selected types = " + selectedTypes);
        for (Map.Entry<String, Integer> entry : transferData.countByType.entrySet()) {
            try {
                typeMap.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                BackupLogger.warnObject(TAG, "type parseInt failed:" + entry.getKey());
            }
        }
        // The selection is summarised for the peer, and the session key is saved. The estimated
        // size is sent to Wi-Fi statistics divided by 1024.
        sendSelectedItemsInfo(transferData.selectTypes, transferData.appPackages);
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(265).setIsKeyOp(true));
        StatisticsUtils.saveKey(this.processor.getContext());
        WifiStatisticsManager.getCurrentEvent().reset();
        WifiStatisticsManager.getCurrentEvent().setEstimatedTotalFileSize(this.transferData.totalSize / 1024);
        WifiStatisticsManager.enable();
        startSelectedPlugin(this.transferData);

        ((MelsaRenSendProcessor) this.processor).startMelsaRen(transferData, selectedTypes, typeMap, backupPath);

        // Local band support is applied after startMelsaRen. READY_FOR_SWITCH_TO_5G may later
        // only narrow it.
        switchApState.setSupport5G80M(ConnectManager2.getInstance().is5GSupported());
        switchApState.setSupport5G160M(RomUpdateListManager.isRusEnable5G160M()
                && WifiCompatUtils.isSupportSpecialBandSta(this.processor.getContext()));
        switchApState.setSupport6G160M(ConnectManager2.getInstance().is6GSupported()
                && RomUpdateListManager.isRusEnable6G160M());
        // Size thresholds apply only if some band is supported. Example: 150 MiB is below 200 MiB
        // and clears all bands. 500 MiB keeps them, but still drops 160M or 6G if it is below the
        // ROM-given minimum for that band.
        if (switchApState.isSupport5G80M()
                || switchApState.isSupport5G160M()
                || switchApState.isSupport6G160M()) {
            HashMap<String, Long> sizeMap = transferData.sizeByType;
            if (sizeMap != null) {
                long totalSize = 0;
                for (long value : sizeMap.values()) {
                    totalSize += value;
                }
                if (totalSize < MIN_SIZE_FOR_5G_SWITCH) {
                    switchApState.reset();
                    BackupLogger.debug(TAG, "init not need to switch AP totalSize =" + totalSize);
                }
                final long min5G160MSize = RomUpdateListManager.getMinSizeForUseHighSpeed(1);
                if (totalSize < min5G160MSize) {
                    switchApState.setSupport5G160M(false);
                    BackupLogger.debug(TAG, "init not need to switch 5G 160M AP totalSize =" + totalSize);
                }
                final long min6G160MSize = RomUpdateListManager.getMinSizeForUseHighSpeed(2);
                if (totalSize < min6G160MSize) {
                    switchApState.setSupport6G160M(false);
                    BackupLogger.debug(TAG, "init not need to switch 6G 160M AP totalSize =" + totalSize);
                }
            }
        }
        // Fallback timer. If the band switch and multi-user steps stall, backup is forced to start
        // after 120 s.
        handler2.postDelayed(disconnectRunnable, SHOW_RESULT_TIMEOUT_MS);
    }

    /**
     * 判断是否所有类型都传输完成，即接收端已经成功接收
     *
     * @return 是否全部传同步完成
     */
    public final boolean isAllTransmitted() {
        boolean result = true;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : transmitRecord.entrySet()) {
            sb.append(entry.getKey()).append("_").append(entry.getValue()).append(",");
            if (entry.getValue() == NO_VALUE) {
                result = false;
                break;
            }
        }
        BackupLogger.debug(TAG, "isAllTransmitted: " + result + " " + sb.toString());
        return result;
    }

    /**
     * Runs the delayed steps of a session on handler2. Each message is handed to the filter given
     * at construction, and null messages are ignored.
     */
    public static class UiMessageHandler extends WeakReferenceHandler<MelsaRenSendUiFilter> {
        public UiMessageHandler(MelsaRenSendUiFilter filter) {
            super(filter);
        }

        @Override
        public void onMessage(Message msg, final MelsaRenSendUiFilter filter) {
            if (null == msg) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case MSG_SEND_TRANSMISSION_COMPLETED: {
                    BackupLogger.debug(TAG, "handleMessage MSG_SEND_TRANSMISSION_COMPLETED");
                    filter.sendTransmissionCompleted();
                    break;
                }
                case MSG_WIFI_DISCONNECT:
                    // The disconnect marker lets showResult pick the disconnect wording. The
                    // processor is stopped before the result is shown.
                    filter.selectedPackage = "wifi_disconnect";
                    if (filter.processor != null) {
                        filter.processor.stop();
                    }
                    filter.showResult();
                    break;
                case MSG_WAIT_INDOOR_CALLBACK:
                    BackupLogger.debug(TAG, "handleMessage MSG_WAIT_INDOOR_CALLBACK");
                    // State 0 is outdoor, so the 160M switch is downgraded to 80M. Either way the
                    // switch phase starts now that waiting is over.
                    if (IndoorOrOutdoorManager.INSTANCE.getInOutDoorState() == 0) {
                        // 室外不切换160M
                        BackupLogger.debug(TAG, "MSG_WAIT_INDOOR_CALLBACK is outdoor, so set switch 5G80M!");
                        filter.switchApState.setSupport5G160M(false);
                        filter.switchApState.setSupport5G80M(true);
                    }
                    filter.startSwitchApPhase(BackupRestoreApplication.getAppContext());
                    break;
                case MSG_CONNECT_FOR_SWITCH_AP:
                    BackupLogger.debug(TAG, "handleMessage MSG_CONNECT_FOR_SWITCH_AP");
                    // Reconnects using the bands left in switchApState, connecting the socket
                    // directly, then clears the delayed-switch flag set by sendSwitchApCommand.
                    ConnectProperties connectProperties = new ConnectProperties.ConnectPropertiesBuilder()
                            .applyBand(filter.switchApState)
                            .setConnectSocketDirectly(true)
                            .build();
                    ConnectManager.getInstance().configure(connectProperties)
                            .connectWifi(null,
                                    false, filter.switchApState);
                    ConnectManager.getInstance().setDelayedSwitchAp(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the band switch command 20 only on its first call. 5G160M is downgraded to 80M when
     * the peer reports outdoor (0), or when the peer gave no state and local detection says
     * outdoor. Reconnect is scheduled 2 s later, except on a negotiated SAP switch, where
     * MSG_SAP_SWITCH_RESULT drives the next step.
     */
    public final void sendSwitchApCommand(Context context, final AbsMelsaRenPluginProcessor melsaRenPluginProcessor) {
        synchronized (this) {
            if (!switchApCommandSent) {
                switchApCommandSent = true;
                if (switchApState.isSupport5G160M()) {
                    if (phoneIndoorState == NO_VALUE) {
                        if (IndoorOrOutdoorManager.INSTANCE.getInOutDoorState() == 0) {
                            // 室外不切160M，改为80M
                            BackupLogger.debug(TAG, "sendSwitchApCommand is outdoor, so change 160M to 80M.");
                            switchApState.setSupport5G80M(true);
                            switchApState.setSupport5G160M(false);
                        }
                    } else if (phoneIndoorState == 0) {
                        switchApState.setSupport5G80M(true);
                        switchApState.setSupport5G160M(false);
                    }
                }
                BackupLogger.debug(TAG, "sendSwitchApCommand sendMessage, SWITCH_5G_WIFI, 5G80M:"
                        + switchApState.isSupport5G80M()
                        + ", 5G160M:" + switchApState.isSupport5G160M() + ", 6G160M:"
                        + switchApState.isSupport6G160M() + ", pre-cac remain time:"
                        + WifiAp.getInstance().getPreCacResult().getRemainTime() + " newPhoneIndoorState:" + phoneIndoorState);
                // Delayed switching and socket retrying are set before the command goes out, so
                // the coming drop of the link is handled as a retry.
                ConnectManager.getInstance().setDelayedSwitchAp(true);
                ConnectManager.getInstance().setSocketRetrying(true);

                // The five arguments of command 20 differ only in which flag is true: index 3 for
                // 6G160M, index 2 for 5G160M, index 0 for 5G80M. For 5G80M, index 4 carries the
                // SAP flag.
                if (switchApState.isSupport6G160M()) {
                    handler.setViewVisibility(3, true);
                    melsaRenPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(20,
                            new String[]{String.valueOf(false), "0", String.valueOf(false), String.valueOf(true), "0"}));
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(407).setIsKeyOp(true));
                    handler2.sendEmptyMessageDelayed(MSG_CONNECT_FOR_SWITCH_AP, SWITCH_RETRY_DELAY_MS);
                } else if (switchApState.isSupport5G160M()) {
                    // A known indoorState is stored as the pre-CAC remaining time and marked as
                    // used before the 160M switch.
                    if (indoorState > -1) {
                        PreCacState prePreCacState = WifiAp.getInstance().getPreCacResult();
                        prePreCacState.setRemainTime(indoorState);
                        prePreCacState.setUsed(true);
                    }
                    handler.setViewVisibility(2, true);
                    melsaRenPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(20,
                            new String[]{String.valueOf(false), "0", String.valueOf(true), "false", "0"}));
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(404).setIsKeyOp(true));
                    handler2.sendEmptyMessageDelayed(MSG_CONNECT_FOR_SWITCH_AP, SWITCH_RETRY_DELAY_MS);
                } else {
                    handler.setViewVisibility(1, true);
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(382).setIsKeyOp(true));
                    ExtremeSpeedConfig extremeSpeedFeatureConfig = MelsaRenFeatureConfig.getExtremeSpeedFeatureConfig();
                    String supportSapParams = "0";
                    // "1" requires peer SAP support, the switch enabled in config, and this model
                    // pair allowed. Otherwise the SAP flag is cleared, so the normal reconnect
                    // timer below is used.
                    if (switchApState.isSupportSapSwitch()
                            && extremeSpeedFeatureConfig.getEnableSapChannelSwitch()
                            && extremeSpeedFeatureConfig.isModelAllowToSapSwitch(Build.MODEL, VersionUtils.getPairedVersion().getModel())) {
                        supportSapParams = "1";
                    } else {
                        switchApState.setSupportSapSwitch(false);
                    }
                    melsaRenPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(20,
                            new String[]{String.valueOf(true), "0", "false", "false", supportSapParams}));
                    BackupLogger.debug(TAG, "sendSwitchApCommand switch 5G80M , supportSapParam :" + supportSapParams);
                    if (!switchApState.isSupportSapSwitch()) {
                        handler2.sendEmptyMessageDelayed(MSG_CONNECT_FOR_SWITCH_AP, SWITCH_RETRY_DELAY_MS);
                        BackupLogger.debug(TAG, "sendSwitchApCommand sendEmptyMessageDelayed, MSG_CONNECT_FOR_SWITCH_AP");
                    }
                }

                StatisticsUtils.saveKey(context);
            }
        }
    }

    @Override
    public void onCommand(FilterChain.NextFilter nextFilter, CommandMessage commandMessage, Context receiverContext) throws Exception {
        if (commandMessage != null) {
            int command = commandMessage.getCommand();
            switch (command) {
                case 26:
                    BackupLogger.info(TAG, "commandSent, CommandMessage.USER_CANCEL_STOP_RECONNECT is sent, close socket");
                    if (processor != null) {
                        processor.onReset();
                    }
                    MTPManager.getInstance().release();
                    break;
                case 13:
                    MTPManager.getInstance().release();
                    BackupLogger.info(TAG, "commandSent, CommandMessage.TRANSMISSION_COMPLETED is sent, showResult 2");
                    showResult();
                    break;
                default:
                    break;
            }
            super.onCommand(nextFilter, commandMessage, receiverContext);
        }
    }

    /**
     * Measures cost from the backup start, tells the peer with command 13 and argument "true", and
     * reports the event. Cost is set before setCompleteDataItem and showResult, which both read
     * it.
     */
    public final void sendTransmissionCompleted() {
        BackupLogger.debug(TAG, "sendTransmissionCompleted");
        lastEventTime = SystemClock.elapsedRealtime() - startElapsedTime;
        BackupLogger.debugAlways(TAG, "sendTransmissionCompleted  ,send TRANSMISSION_COMPLETED , CostTime:" + lastEventTime);
        if (processor != null) {
            processor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(13, new String[]{"true"}));
        } else {
            BackupLogger.debug(TAG, "sendTransmissionCompleted  ,mMelsaRenPluginProcessor is null, ignore");
        }
        DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "transmission_complete");
        setCompleteDataItem();
        showResult();
    }

    @Override
    public Bundle getTransferExtras(TransferData transferData) {
        backupPackages.clear();
        backupPackagesPrivacy.clear();
        Bundle param = new Bundle();
        // 获取应用信息
        int appSize = transferData.appPackages != null ? transferData.appPackages.size() : 0;
        int privacyAppsSize = 0;
        if (transferData.selectTypes.contains(String.valueOf(60001))) {
            privacyAppsSize = PrivacyDataContainer.getPendingPackages().size();
        }
        int totalSize = appSize + privacyAppsSize;
        if (totalSize > 0) {
            String[] appArray = new String[totalSize];
            if (transferData.appPackages != null) {
                for (int i = 0; i < transferData.appPackages.size(); i++) {
                    appArray[i] = transferData.appPackages.get(i);
                }
                backupPackages.addAll(transferData.appPackages);
            }
            if (privacyAppsSize > 0) {
                ArrayList<String> privacyApps = new ArrayList<>(PrivacyDataContainer.getPendingPackages());
                for (int i = 0; i < privacyApps.size(); i++) {
                    appArray[i + appSize] = privacyApps.get(i);
                }
                backupPackagesPrivacy.addAll(PrivacyDataContainer.getPendingPackages());
            }
            param.putStringArray("app_packages", appArray);
            param.putStringArrayList("app_data_packages", transferData.items);
            BackupLogger.debugObject(TAG, "getAppsParams, appArray=" + Arrays.toString(appArray)
                    + ", mBackupPackages=" + backupPackages
                    + ", mBackupPackagesPrivacy=" + backupPackagesPrivacy);
        }
        return param;
    }

    @Override
    public void onStateChanged(FilterChain.NextFilter nextFilter, int lastState, int newState,
                               Context receiverContext) throws Exception {
        super.onStateChanged(nextFilter, lastState, newState, receiverContext);

        if (handler != null) {
            handler.setProgressValue(lastState, newState);
        }
    }

    @Override
    public void onCommandSent(FilterChain.NextFilter nextFilter, final PluginInfo pluginInfo, final CommandMessage
        message, Context receiverContext) throws Exception {
        Bundle bundle = new Bundle();
        String type = pluginInfo.getUniqueID();
        BackupLogger.debugObject(TAG, "restoreCmdSent, type = " + type
                + ", commandMessage = " + message);
        bundle.putString("type", type);
        bundle.putInt("state", 6);
        if (String.valueOf(16).equals(type)) {
            String[] args = message.getArgs();
            String packageName = null;
            if (args.length > 3) {
                packageName = args[1];
            }
            int completedCount;
            boolean transferCompleted = true;
            if (!PrivacyDataContainer.getPendingPackages().contains(packageName)) {
                backupPackages.remove(packageName);
                completedCount = transferData.appPackages.size() - backupPackages.size();
            } else {
                backupPackagesPrivacy.remove(packageName);
                completedCount = PrivacyDataContainer.getPendingPackages().size() - backupPackagesPrivacy.size();
                transferCompleted = false;
            }
            cleanAppDataCache(receiverContext, packageName);
            bundle.putString("appPackageName", packageName);
            bundle.putInt("completedCount", completedCount);
            handler.updateMainView(bundle);
            // The normal list emptying marks type 16 as transmitted, and the privacy list emptying
            // marks type 60001. Each shows a send-complete subtitle.
            if (transferCompleted && backupPackages.isEmpty()) {
                transmitRecord.put(type, 1);
                bundle.putParcelable("subTitle", new SubTitle(R.string.state_send_complete));
                bundle.putInt("subTitle_visibility", View.VISIBLE);
                handler.updateSubView(bundle);
            } else if (!transferCompleted && backupPackagesPrivacy.isEmpty()) {
                transmitRecord.put(String.valueOf(60001), 1);
                bundle.putString("type", String.valueOf(60001));
                bundle.putParcelable("subTitle", new SubTitle(R.string.state_send_complete));
                bundle.putInt("subTitle_visibility", View.VISIBLE);
                handler.updateSubView(bundle);
            }
        } else {
            transmitRecord.put(type, 1);
            handler.updateSubView(bundle);
        }
        BackupLogger.debug(TAG, "restoreCmdSent ,not supportProgressSync checkAllTransmitted 4");
        checkAllTransmitted();
        super.onCommandSent(nextFilter, pluginInfo, message, receiverContext);
    }

    /**
     * Indoor detection is stopped and any pending wait message removed. Both the wait timer and a
     * direct call can reach this method, so this stops the other path from starting a second
     * switch.
     */
    public final void startSwitchApPhase(Context context) {
        BackupLogger.info(TAG, "startMelsaRenStep1, switch to AP");
        // 启动前先停止室内室外的判断
        IndoorOrOutdoorManager.INSTANCE.stopDetectInOutDoor();
        handler2.removeMessages(MSG_WAIT_INDOOR_CALLBACK);
        startPhase = PHASE_SWITCH_AP;
        sendSwitchApCommand(context, processor);
    }

    /**
     * Only clears flags and never sets them, so peer arguments can narrow local support but not
     * widen it. Example: ["1","0"] keeps 5G80M and clears 5G160M and 6G160M. With one argument
     * both 160M flags are cleared. With three or more, only the first three are read.
     */
    public final void applySwitchApFlags(String[] args) {
        if (args != null && args.length > 0) {
            if (args.length == 1) {
                if ("0".equals(args[0])) {
                    switchApState.setSupport5G80M(false);
                }
                switchApState.setSupport5G160M(false);
                switchApState.setSupport6G160M(false);
            } else if (args.length == 2) {
                if ("0".equals(args[0])) {
                    switchApState.setSupport5G80M(false);
                }
                if ("0".equals(args[1])) {
                    switchApState.setSupport5G160M(false);
                }
                switchApState.setSupport6G160M(false);
            } else if (args.length >= 3) {
                if ("0".equals(args[0])) {
                    switchApState.setSupport5G80M(false);
                }
                if ("0".equals(args[1])) {
                    switchApState.setSupport5G160M(false);
                }
                if ("0".equals(args[2])) {
                    switchApState.setSupport6G160M(false);
                }
            }
        }
    }

    /**
     * Collects normal apps, plus the pending privacy apps when type 60001 is selected, and sends
     * them for clone app data init. The peer's answer (command 12) leads to startBackupPhase.
     */
    public final void startInitMultiUserPhase() {
        BackupLogger.info(TAG, "startMelsaRenStep2, init multi user");
        startPhase = PHASE_INIT_MULTI_USER;
        ArrayList<String> normalAppPackages = new ArrayList<>();
        if (transferData.appPackages != null) {
            normalAppPackages.addAll(transferData.appPackages);
        }
        if (transferData.selectTypes.contains(String.valueOf(60001))) {
            normalAppPackages.addAll(PrivacyDataContainer.getPendingPackages());
        }
        ((MelsaRenSendProcessor) processor).initAndSendCloneAppData(normalAppPackages);
    }

    public final void startBackupPhase(boolean createMultiUserSuccessInNewPhone) {
        BackupLogger.info(TAG, "startMelsaRenStep3, start backup, mStartPhoneStep is "
                + startPhase + ", 2 is ok.");
        // The phase check and set happen under the lock, so the peer reply and the forced start
        // cannot both call backup. The time base is reset afterwards, because cost counts from the
        // backup start.
        synchronized (this) {
            if (startPhase == PHASE_START_BACKUP) {
                BackupLogger.warn(TAG, "startMelsaRenStep3, skip, already start backup");
                return;
            }
            startPhase = PHASE_START_BACKUP;
            processor.setCreateMultiUserSuccessInNewPhone(createMultiUserSuccessInNewPhone);
            processor.backup();
        }
        startElapsedTime = SystemClock.elapsedRealtime();
    }

    public final void forceStartBackup() {
        BackupLogger.info(TAG, "startMelsaRenStep3Force, start backup, mStartPhoneStep is "
                + startPhase + ", 2 is ok.");
        // Same guard as startBackupPhase. It first tells WifiConnector to disconnect for recreate,
        // then starts backup, reporting that multi-user creation did not succeed on the new phone.
        synchronized (this) {
            if (startPhase == PHASE_START_BACKUP) {
                BackupLogger.warn(TAG, "startMelsaRenStep3Force, skip, already start backup");
                return;
            }
            WifiConnector.getInstance().disconnectForRecreate(false);
            startPhase = PHASE_START_BACKUP;
            processor.setCreateMultiUserSuccessInNewPhone(false);
            processor.backup();
        }
        startElapsedTime = SystemClock.elapsedRealtime();
    }

    public final void retryStartBackupAfterSwitchFail() {
        BackupLogger.warn(TAG, "run reset connect wifi and start backup when switch 5G failed.");
        forceStartBackup();
    }

    @Override
    public void onError(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle params, Context receiverContext,
                        Throwable cause) throws Exception {
        // Only errors of type 1 are treated here. They mark the type as failed and as transmitted
        // with 0, so completion can still be reached, and show state 10 with a failed result.
        super.onError(nextFilter, pluginInfo, params, receiverContext, cause);
        BackupLogger.errorObject(TAG, "exceptionCaught:" + pluginInfo + ", " + params + ", " + cause);
        if (pluginInfo != null) {
            if (ProgressHelper.getErrorType(params) == 1) {
                appCloneStatus.put(pluginInfo.getUniqueID(), false);
                transmitRecord.put(pluginInfo.getUniqueID(), 0);

                Bundle bundle = new Bundle();
                bundle.putString("type", pluginInfo.getUniqueID());
                bundle.putInt("state", 10);
                ProgressHelper.putBRResult(bundle, 2);

                handler.updateSubView(bundle);
            }
        }
    }

    /**
     * Example: types [16, 560] and packages [p] give "[Modules]16-560_[Apps]" followed by the
     * short hash of p, with the trailing "_" removed. Package names are sent only as hashes, in
     * command 1013.
     */
    public final void sendSelectedItemsInfo(ArrayList<String> type, ArrayList<String> packages) {
        StringBuilder sb = new StringBuilder();
        if (type != null && !type.isEmpty()) {
            sb.append("[Modules]");
            for (String item : type) {
                sb.append(item).append("-");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("_");
        }
        if (packages != null && !packages.isEmpty()) {
            sb.append("[Apps]");
            for (String item : packages) {
                sb.append(SecureUtils.hashPackageToShortHash(item)).append("-");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("_");
        }
        String finalStatInfo = sb.toString();
        if (finalStatInfo.endsWith("_")) {
            sb.deleteCharAt(sb.length() - 1);
            finalStatInfo = sb.toString();
        }
        processor.onMessage(MessageFactory.INSTANCE.createCommand(1013, finalStatInfo));
    }

    @Override
    public void onPluginInit(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle params,
                             Context receiverContext) throws Exception {
        // Passes the plugin on to the base filter's onPrepare, then updates the stop button with
        // the maximum count. Every type except 16 is also given state 5.
        super.onPrepare(nextFilter, pluginInfo, params, receiverContext);
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putInt("maxCount", params.getInt("max_count"));
        }
        bundle.putString("type", pluginInfo.getUniqueID());
        if (!pluginInfo.getUniqueID().equals(String.valueOf(16))) {
            bundle.putInt("state", 5);
        }
        handler.updateStopButton(bundle);
    }

    @Override
    public void onNeedRestoreChanged(boolean needRestore) {
        synchronized (MelsaRenSendUiFilter.class) {
            if (wifiApRestored) {
                BackupLogger.info(TAG, "stopAndRestoreWifiAp, already restore, skip");
                return;
            }
            wifiApRestored = true;
        }
        BackupLogger.debug(TAG, "stopWifiAp , needRestore " + needRestore);
        ConnectManager.getInstance().destroy(needRestore, false);
        if (processor != null) {
            processor.onReset();
        }
    }

    /**
     * Posted by showResult so the AP stop runs after its delay.
     */
    public final void stopWifiApDelayed() {
        onNeedRestoreChanged(true);
    }

    public final void removeFilter() {
        // Removal waits until no plugin is running, so a filter still receiving plugin callbacks
        // is not detached.
        if (!pluginRunning && filterChain != null) {
            filterChain.remove(getFilterName());
        }
    }

    @Override
    public void onPluginComplete(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle params, Context receiverContext) throws Exception {
        int totalCount = params.getInt("completed_count");
        int maxCount = params.getInt("max_count");
        Bundle bundle = new Bundle();
        bundle.putInt("completedCount", totalCount);
        bundle.putInt("maxCount", maxCount);
        if (String.valueOf(560).equals(pluginInfo.getUniqueID())) {
            String mediaType = params.getString("file_type");
            bundle.putString("type", mediaType);
            bundle.putInt("state", 5);
            if (totalCount == 0) {
                handler.updateStopButton(bundle);
            } else {
                if (totalCount == maxCount) {
                    // do nothing
                } else {
                    handler.updateProgressView(bundle);
                }
            }
            // A media type counts as transmitted the first time completed reaches maximum, e.g. 10
            // of 10. Because it is now marked successful, later updates do not send the sub-view
            // update again.
            if (totalCount >= maxCount && !appCloneStatus.get(mediaType)) {
                BackupLogger.debug(TAG, "progressChanged, set mTransmitRecord true, " + pluginInfo
                        + ", " + mediaType);
                transmitRecord.put(mediaType, 1);
                appCloneStatus.put(mediaType, true);
                pendingStatus.put(mediaType, true);
                bundle.putInt("state", 6);
                handler.updateSubView(bundle);
            }

            ProgressData progressData = progressDataMap.get(mediaType);
            if (progressData == null) {
                progressData = new ProgressData(totalCount, maxCount);
            } else {
                progressData.setCompletedCount(totalCount);
                progressData.setMaxCount(maxCount);
            }
            progressDataMap.put(mediaType, progressData);
        } else {
            bundle.putString("type", pluginInfo.getUniqueID());
            bundle.putInt("state", 5);
            bundle.putInt("completedCount", -1);
            if (String.valueOf(16).equals(pluginInfo.getUniqueID())) {
                String packageName = params.getString("package_name");
                int finalTotalCount = maxCount;
                // A privacy package reports its own counts and is shown under type 60001 instead
                // of 16.
                if (PrivacyDataContainer.getPendingPackages().contains(packageName)) {
                    totalCount = params.getInt("completed_count_privacy");
                    finalTotalCount = params.getInt("max_count_privacy");
                    bundle.putInt("completedCount", totalCount);
                    bundle.putInt("maxCount", finalTotalCount);
                    bundle.putString("type", String.valueOf(60001));
                }
                BackupLogger.info(TAG, "progressChanged, packageName=" + packageName +
                    ", completedCount=" + totalCount + ", maxCount=" + finalTotalCount);

                // A count of exactly 1 updates the stop button once for the type-16 plugin. A
                // result of 2 shows state 10 for that package.
                if (totalCount == 1) {
                    Bundle optBundle = new Bundle();
                    optBundle.putInt("maxCount", maxCount);
                    optBundle.putString("type", pluginInfo.getUniqueID());
                    optBundle.putInt("state", 5);
                    handler.updateStopButton(optBundle);
                }
                if (params.getInt("br_result") == 2) {
                    bundle.putInt("state", 10);
                }
                bundle.putParcelable("subTitle", new SubTitle(R.string.phone_clone_backup_data_transmitting));
                bundle.putInt("subTitle_visibility", View.VISIBLE);
                bundle.putString("appPackageName", packageName);
                handler.updateMainView(bundle);
            } else {
                handler.updateProgressView(bundle);
            }
        }
        super.onPluginComplete(nextFilter, pluginInfo, params, receiverContext);
    }

    @Override
    public void onPluginUpdate(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle params, Context receiverContext) throws Exception {
        pluginRunning = true;
        if (currentPackage == null) {
            currentPackage = pluginInfo.getRootPath();
        }
        super.onPluginUpdate(nextFilter, pluginInfo, params, receiverContext);
    }

    /**
     * Shows the result after the delay on handler2. Without a handler, nothing is shown.
     */
    public final void showResultDelayed(final int delay) {
        if (handler2 != null) {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BackupLogger.debug(TAG, "showResultDelay showResult()");
                    showResult();
                }
            }, delay);
        } else {
            BackupLogger.warn(TAG, "showResultDelay mHandler is null, ignore");
        }
    }

    @Override
    public void onContextReady(FilterChain.NextFilter nextFilter, Context receiverContext) throws Exception {
        BackupLogger.debug(TAG, "allCancel mIsUserCancel =" + needRestore);
        if (!needRestore) {
            needRestore = true;
            AbsMelsaRenPluginProcessor melsaRenPluginProcessor = this.processor;
            if (melsaRenPluginProcessor != null) {
                melsaRenPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(26,
                    new String[]{String.valueOf(true)}));
                BackupLogger.debug(TAG, "sendUserCancel");
            }
            if (handler2 != null) {
                handler2.removeCallbacksAndMessages(null);
            }
        }
        if (startPhase < PHASE_START_BACKUP) {
            showResult();
        } else if (!pluginRunning) {
            showResultDelayed(CANCEL_WAIT_DELAY_MS);
        }
        ConnectManager.getInstance().setNeedReconnect(false);
        ConnectManager.getInstance().removeListener(connectListener);
        super.onContextReady(nextFilter, receiverContext);
    }

    @Override
    public void onActivityAttach(Activity activity) {
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        PowerManagerHelper.getInstance(activity).releaseWakeLock();
        onNeedRestoreChanged(true);
        if (filterChain != null) {
            filterChain.start();
        }
    }
}
