/*
 * Collects timing, error and link statistics for a transfer by listening to filter-chain callbacks
 * and sending numbered commands to processor2. onPluginUpdate creates or restarts a per-plugin
 * TimeCost in timeCosts. onPluginStart and onPluginCreate then measure the time since that start,
 * queue an UploadPluginEvent and report plugin errors. onPluginStart also restarts a second timer
 * in pendingCosts, which onCommandSent reads for the plugin whose ID is "16". Command 19 stores
 * transferStartTime, and command 2 or an outgoing command 13 reports the seconds since then.
 * onStatus reports session errors and, on status 1, sends Wi-Fi link details as command 1097.
 */
package com.oplus.melsaren.statistics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.SystemClock;

import app.chain.FilterChain;
import app.chain.FilterMessage;
import app.clone.stats.DcsEventUtil;
import app.clone.stats.StorageSizeUtils;
import app.pc.transfer.ProgressView;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat;
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat;
import com.oplus.foundation.utils.WifiCompatUtils;
import com.oplus.melsaren.activity.setting.PersonData;
import com.oplus.melsaren.filter.AbstractMelsaRenUIFilter;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.utils.StatisticsUtils;
import com.oplus.melsaren.utils.StatisticsUtils.TimeCost;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据分析过滤器
 *
 */
public class OldPhoneStatisticsFilter extends AbstractMelsaRenUIFilter {

    public final static String TAG = "OldPhoneStatisticsFilter";

    /**
     * 调试开关
     */
    public static final boolean DEBUG = false;

    /**
     * Keyed by plugin unique ID. Entries are created only in onPluginUpdate, so for a plugin that
     * never got an update, onPluginStart and onPluginCreate skip the TimeCost update and report a
     * cost of 0.
     */
    public final HashMap<String, StatisticsUtils.TimeCost> timeCosts = new HashMap<>();
    /**
     * Keyed by plugin unique ID. Entries are started or restarted in onPluginStart, read only in
     * onCommandSent, and reused rather than removed.
     */
    public final HashMap<String, StatisticsUtils.TimeCost> pendingCosts = new HashMap<>();
    /**
     * Receives every command this filter builds; the codes sent here (1011, 1012, 1032, 1033,
     * 1041, 1097) match cases in StatisticsCommand.execute.
     */
    public final AbsMelsaRenPluginProcessor processor2;
    /**
     * Set by markTransferStart. Until then it stays 0, so reportTransferTime measures from the
     * zero point of the elapsedRealtime clock.
     */
    public long transferStartTime = 0L;

    public OldPhoneStatisticsFilter(ProgressView progressView, AbsMelsaRenPluginProcessor processor2) {
        super(progressView);
        this.processor2 = processor2;
    }

    @Override
    public void onPrepare(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPrepare(nextFilter, pluginInfo, bundle, context);
    }

    @Override
    public void onPluginCreate(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginCreate(nextFilter, pluginInfo, bundle, context);
        // Null when onPluginUpdate has not yet run for this plugin ID.
        TimeCost timeCost = timeCosts.get(pluginInfo.getUniqueID());
        int totalCount = bundle.getInt("max_count", 0);
        int currentCount = bundle.getInt("completed_count", 0);
        int errorCode = ProgressHelper.getBRResult(bundle, 2);
        long cost = 0L;
        if (timeCost != null) {
            cost = timeCost.getStart();
            // Milliseconds since the last onPluginUpdate for this plugin; for example, a start of
            // 10000 and a now of 12500 give 2500.
            cost = SystemClock.elapsedRealtime() - cost;
            timeCost.setCost(cost);
            // For example, 5 of 5 gives result 1 and 4 of 5 gives 0. A bundle missing both keys
            // reads 0 and 0, which also gives 1.
            boolean complete = currentCount == totalCount;
            timeCost.setComplete(currentCount);
            timeCost.setResult(complete ? 1 : 0);
            timeCost.setTotal(totalCount);
        }
        // Event type 4 carries the error text from the bundle, whereas onPluginStart sends the
        // same event with an empty message. The long cost is narrowed to int here.
        UploadPluginEvent uploadPluginEvent = new UploadPluginEvent(
                pluginInfo.getUniqueID(),
                4,
                    errorCode,
                    currentCount,
                    totalCount,
                    (int) cost,
                    pluginInfo.getVersionCode(),
                ProgressHelper.getErrorMsg(bundle));
        PerformanceStatisticsManager.addUploadPluginEvent(uploadPluginEvent);
        PluginErrorStatisticsUtils.reportPluginError(context, pluginInfo, 0, bundle);

    }

    /**
     * Sends the TimeCost as JSON under command 1011; StatisticsCommand parses it back and records
     * it with op 120. A null TimeCost sends nothing.
     */
    public final void reportStartCost(TimeCost time) {
        if (time != null) {
            processor2.onMessage(MessageFactory.INSTANCE.createCommand(
                    1011, StatisticsUtils.toJson(time)));
        }
    }

    /**
     * Same as reportStartCost but uses command 1012, which StatisticsCommand records with op 121
     * and logs when parsing fails.
     */
    public final void reportEndCost(TimeCost time) {
        if (time != null) {
            processor2.onMessage(MessageFactory.INSTANCE.createCommand(
                    1012, StatisticsUtils.toJson(time)));
        }
    }

    @Override
    public void onPluginStart(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginStart(nextFilter, pluginInfo, bundle, context);
        String uniqueID = pluginInfo.getUniqueID();
        // The measurement matches onPluginCreate, but this handler also sends the TimeCost through
        // reportStartCost.
        TimeCost timeCost = timeCosts.get(uniqueID);
        int totalCount = bundle.getInt("max_count", 0);
        int currentCount = bundle.getInt("completed_count", 0);
        int errorCode = ProgressHelper.getBRResult(bundle, 2);
        long cost = 0L;
        if (timeCost != null) {
            cost = timeCost.getStart();
            cost = SystemClock.elapsedRealtime() - cost;
            timeCost.setCost(cost);
            boolean complete = currentCount == totalCount;
            timeCost.setComplete(currentCount);
            timeCost.setResult(complete ? 1 : 0);
            timeCost.setTotal(totalCount);
            reportStartCost(timeCost);
        }
        UploadPluginEvent uploadPluginEvent = new UploadPluginEvent(
                pluginInfo.getUniqueID(),
                4,
                errorCode,
                currentCount,
                totalCount,
                (int) cost,
                pluginInfo.getVersionCode(),
                "");
        PerformanceStatisticsManager.addUploadPluginEvent(uploadPluginEvent);
        PluginErrorStatisticsUtils.reportPluginError(context, pluginInfo, 0, bundle);
        // The pending timer restarts on every start, so onCommandSent measures from the most
        // recent onPluginStart for this ID.
        TimeCost pendingCost = pendingCosts.get(uniqueID);
        long now = SystemClock.elapsedRealtime();
        if (pendingCost == null) {
            pendingCost = new TimeCost();
            pendingCost.setStart(now);
            pendingCosts.put(uniqueID, pendingCost);
        } else {
            pendingCost.setStart(now);
        }
    }

    @Override
    public void onMessage(FilterChain.NextFilter nextFilter, FilterMessage message, Context context) throws Exception {
        super.onMessage(nextFilter, message, context);
        // Only CommandMessage instances are inspected; other messages are just passed to the
        // superclass.
        if (message instanceof CommandMessage) {
            Context appContext = context.getApplicationContext();
            switch (((CommandMessage) message).getCommand()) {
                // Command 2 logs a DCS event and sends the elapsed transfer time, while command 19
                // only marks the transfer start.
                case 2:
                    DcsEventUtil.reportEvent(appContext, "change_over_old_phone_got_restore_end_cmd");
                    reportTransferTime();
                    break;
                case 19:
                    markTransferStart();
                    break;
            }
        }
    }

    @Override
    public void onPluginUpdate(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginUpdate(nextFilter, pluginInfo, bundle, context);
        String uniqueID = pluginInfo.getUniqueID();
        // The entry is created on the first update and its clock restarts on every later update,
        // so the cost measured at start or create covers only the time since the latest update.
        TimeCost timeCost = timeCosts.get(uniqueID);
        if (timeCost == null) {
            timeCost = new TimeCost();
            timeCost.setType(uniqueID);
            timeCosts.put(uniqueID, timeCost);
        }
        long now = SystemClock.elapsedRealtime();
        timeCost.setStart(now);
        // Event type 3 carries only the plugin ID.
        PerformanceStatisticsManager.addUploadPluginEvent(new UploadPluginEvent(
                pluginInfo.getUniqueID(),
                3));
    }

    @Override
    public void onDataSent(FilterChain.NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onDataSent(nextFilter, bundle, context);
    }

    @Override
    public void onPluginInit(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginInit(nextFilter, pluginInfo, bundle, context);
    }

    @Override
    public void onCommand(FilterChain.NextFilter nextFilter, CommandMessage commandMessage, Context context) throws Exception {
        // A null command message is not forwarded to the superclass at all.
        if (commandMessage != null) {
            // Both this path and command 2 in onMessage call reportTransferTime, and each call
            // sends a new 1032 with the time measured at that moment.
            if (commandMessage.getCommand() == 13) {
                BackupLogger.i(TAG, "commandSent, CommandMessage.TRANSMISSION_COMPLETED is sent");
                reportTransferTime();
            }
            super.onCommand(nextFilter, commandMessage, context);
        }
    }

    @Override
    public void onStatus(FilterChain.NextFilter nextFilter, int status, Map<String, Object> addition, Context context) throws Exception {
        super.onStatus(nextFilter, status, addition, context);
        Context appContext = context.getApplicationContext();
        if (status == 3) {
            if (addition != null && !addition.isEmpty()) {
                Object error = addition.get("exception_id");
                // The id must be a boxed Integer; a value of any other type, such as a Long, is
                // ignored.
                if (error != null && error instanceof Integer) {
                    int exceptionId = (int) error;
                    if (exceptionId == -3 || exceptionId == -1
                            || exceptionId == -2) {
                        // 仅对以上异常码上报会话错误事件
                        HashMap<String, String> map = new HashMap<>();
                        map.put("exception_id", String.valueOf(exceptionId));
                        DcsEventUtil.reportKvEvent(appContext, "change_over_old_phone_session_err", map);
                    }
                }
            }
        }  else if (status == 1) {
            try {
                WifiManagerCompat wifiManager = WifiManagerCompat.getInstance();
                WifiInfo wifiInfo = wifiManager.getWifiInfo();
                if (wifiInfo != null) {
                    // Below Android 5 the frequency stays 0, and that 0 is still passed to
                    // frequencyToChannel.
                    int frequency = SdkVersionUtils.isAndroid5OrLater() ? wifiInfo.getFrequency() : 0;
                    int channels = WifiCompatUtils.frequencyToChannel(frequency);
                    int wifiType;
                    if (SdkVersionUtils.isAndroid11OrLater()) {
                        // WifiInfo.getWifiStandard exists only from API 30, which is why the call
                        // is guarded.
                        wifiType = wifiInfo.getWifiStandard();
                    } else {
                        wifiType = 0;
                    }
                    int dbsCapacity = WifiCompatUtils.getDbsCapacity(context);

                    int linkSpeed = wifiInfo.getLinkSpeed();
                    String cpuInfo = SystemPropertiesCompat.getInstance().getStringOrEmpty("ro.product.oplus.cpuinfo");

                    // The argument order matters: StatisticsCommand case 1097 reads positions 0 to
                    // 5 as frequency, channel, standard, DBS capacity, link speed and CPU info.
                    processor2.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(
                            1097,
                            new String[]{
                            String.valueOf(frequency),
                            String.valueOf(channels),
                            String.valueOf(wifiType),
                            String.valueOf(dbsCapacity),
                            String.valueOf(linkSpeed),
                            cpuInfo}));
                }
            } catch (Exception e) {
                // A failure in reading Wi-Fi data is logged only. The access is still recorded
                // below.
                BackupLogger.e(TAG, "connectionStateChanged e:" + e);
            }
            PersonData.insertPersonDataTypes(1, 2, 3);
        }
    }

    @Override
    public void onCommandSent(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, CommandMessage commandMessage, Context context) throws Exception {
        // Forwards to the next filter first and does not call the superclass, then measures.
        nextFilter.handleCommandSent(pluginInfo, commandMessage, context);
        String uniqueID = pluginInfo.getUniqueID();
        // Only the plugin whose unique ID is "16" has its pending cost reported.
        if (String.valueOf(16).equals(pluginInfo.getUniqueID())) {
            TimeCost originCost = pendingCosts.get(uniqueID);
            if (originCost != null) {
                long now = SystemClock.elapsedRealtime();
                long start = originCost.getStart();
                now = now - start;
                if (start == 0L) {  // 未记录开始时间时，耗时记为0
                    now = 0L;
                }
                // This is the same object stored in pendingCosts, so setting its type and cost
                // changes the stored entry until the next onPluginStart restarts it.
                TimeCost timeCost = originCost;
                timeCost.setType(uniqueID);
                timeCost.setCost(now);
                reportEndCost(timeCost);
            }
        }
    }

    @Override
    public void onError(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context, Throwable error) throws Exception {
        super.onError(nextFilter, pluginInfo, bundle, context, error);
        // Free external space in MB followed by the error text. For example, 2147483648 bytes
        // available gives "2048-"; a null message gives "2048-null".
        String errorMsg = (StorageSizeUtils.getExternalAvailableSize() / 1048576L) + "-" + error.getMessage();
        processor2.onMessage(MessageFactory.INSTANCE.createCommand(1033, errorMsg));
        // StatisticsCommand also records op 216 for the 1033 sent above, so one error with a
        // plugin can add two 216 entries: one holding the error text and one holding the plugin
        // ID.
        if (pluginInfo != null) {
            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(216).setIsKeyOp(true).
                    setContent(pluginInfo.getUniqueID()));
            StatisticsUtils.saveKey(context);
        }
    }

    /**
     * @param nextFilter 下一个过滤器
     * @param pluginInfo 当前插件信息, {@link com.oplus.backup.sdk.v2.host.PluginInfo}
     * @param bundle     回传状态信息
     * @param context    上下文信息, {@link android.content.Context}
     * @throws Exception 处理信息异常
     */
    @Override
    public void onPluginComplete(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginComplete(nextFilter, pluginInfo, bundle, context);
    }

    @Override
    public String getFilterName() {
        return TAG;
    }

    public final void markTransferStart() {
        // Command 1041 leads StatisticsCommand to record non-key op 265.
        processor2.onMessage(MessageFactory.INSTANCE.createCommand(1041, ""));
        transferStartTime = SystemClock.elapsedRealtime();
    }

    public final void reportTransferTime() {
        long now = SystemClock.elapsedRealtime();
        // Integer division truncates whole seconds: 999 ms gives "0s" and 125400 ms gives "125s".
        long totalTime = (now - transferStartTime) / 1000;
        String data = totalTime + "s";
        processor2.onMessage(MessageFactory.INSTANCE.createCommand(1032, data));
    }
}
