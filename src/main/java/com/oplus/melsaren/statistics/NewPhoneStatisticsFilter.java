/*
 * Chain filter that gathers receiving-side statistics from plugin, connection, command and message
 * callbacks, calling super first in each override except onMessage, which does its own handling
 * and then calls super. Plugin timing is shared through pluginTimeCosts: onPluginInit stamps a
 * start time per plugin id, and onPluginCreate and onPluginStart later read it back to compute the
 * elapsed cost, fill in the TimeCost and queue an upload event. onMessage turns specific command
 * codes into StatisticsUtils state or a common event report, and a count message resets the flag
 * that lets the package-list report go out once. onError records free external storage together
 * with the error message.
 */
package com.oplus.melsaren.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import app.chain.FilterChain.NextFilter;
import app.chain.FilterMessage;
import app.remaintime.RemainTimeManager;
import app.pc.transfer.ProgressView;
import app.clone.stats.DcsEventUtil;
import app.clone.stats.StorageSizeUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.filter.AbstractMelsaRenUIFilter;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.utils.StatisticsUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NewPhoneStatisticsFilter extends AbstractMelsaRenUIFilter {
    /**
     * Keyed by unique plugin id; entries are created in onPluginInit and reused on later inits,
     * and nothing here removes them.
     */
    public final HashMap<String, StatisticsUtils.TimeCost> pluginTimeCosts = new HashMap<>();
    /**
     * Set after one package-list report for command 1086 and cleared when a command 10 count
     * message arrives, so each count message allows at most one report.
     */
    public boolean mAlreadyReportOldPhoneNotRecommendedAppList = false;
    public final static int MAX_REPORT_COUNT = 3;
    public static final String TAG = "NewPhoneStatisticsFilter";

    public NewPhoneStatisticsFilter(AbsMelsaRenPluginProcessor absMelsaRenPluginProcessor, ProgressView progressView) {
        super(progressView);
        // The processor is stored in the inherited field.
        this.processor = absMelsaRenPluginProcessor;
    }

    @Override
    public void onPluginUpdate(NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context context) throws Exception {
        super.onPluginUpdate(nextFilter, plugin, bundle, context);
        BackupLogger.ds(TAG, "--pluginCreated-- plugin: " + plugin + ", bundle: " + bundle);
    }

    @Override
    public void onPluginComplete(NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context context) throws Exception {
        super.onPluginComplete(nextFilter, plugin, bundle, context);
        // Only plugin 16 is reported here, and only when its config bundle marks the source as
        // "MelsaRen".
        if (String.valueOf(16).equals(plugin.getUniqueID())) {
            Bundle configBundle = bundle.getBundle("config");
            if (configBundle != null &&
                    "MelsaRen".equals(configBundle.getString("source"))
            ) {
                // Missing keys read as 0 through the Bundle getters; time_cost becomes the event's
                // cost and the package name is turned into a display name.
                String pkgName = bundle.getString("package_name");
                int totalCount = bundle.getInt("max_count");
                int completeCount = bundle.getInt("completed_count");
                int result = bundle.getInt("br_result");
                int cost = bundle.getInt("time_cost");
                // The event uses plugin id 16 and value 6 with the counts and cost read above and
                // a version of 0.
                PerformanceStatisticsManager.addUploadPluginEvent(new UploadPluginEvent(String.valueOf(16), 6,
                        result, completeCount, totalCount, cost,
                        0L, PerformanceStatisticsManager.getPkgDisplayName(pkgName)));
            }
        }
    }

    @Override
    public void onStatus(NextFilter nextFilter, int state, Map<String, Object> map, Context context) throws Exception {
        super.onStatus(nextFilter, state, map, context);
        BackupLogger.d(TAG, "--connectionStateChanged-- state: " + state);
        // State 1 records key op 232 and uploads the new_phone_socket_connect event with the
        // timing fields built below.
        if (state == 1) {
            StatisticsUtils.OpFlow key = new StatisticsUtils.OpFlow(232);
            key.setIsKeyOp(true);
            StatisticsUtils.addOp(key);
            HashMap<String, String> infoMap = new HashMap<>();
            int isFrom = WifiAp.getInstance().getSource();
            long switchChannelTimeCost = 0;
            // The channel-switch time is measured only when the source is 4, from the WifiAp start
            // time to now; for example 12000 ms now minus a 9500 ms start gives 2500, and any
            // other source reports 0.
            if (isFrom == 4) {
                switchChannelTimeCost = SystemClock.elapsedRealtime() - WifiAp.getInstance().getStartTime();
            }
            infoMap.put("connect_result", "1");
            infoMap.put("process_time_cost", String.valueOf(RemainTimeManager.getReceiveElapsedTime()));
            infoMap.put("is_from", String.valueOf(isFrom));
            infoMap.put("channel_config", StatisticsUtils.getChannel());
            infoMap.put("switch_channel_time_cost", String.valueOf(switchChannelTimeCost));
            infoMap.put("randomID", String.valueOf(DcsEventUtil.getRandomId()));
            StatisticsUtils.uploadInfoMap("new_phone_socket_connect", infoMap);
            BackupLogger.d(TAG, "connectionStateChanged CONNECTION_STATE_SOCKET_CONNECTED EVENT_NEW_PHONE_SOCKET_CONNECT" +
                    ", isFrom " + isFrom + "switchTime " + switchChannelTimeCost + "connect time " + RemainTimeManager.getReceiveElapsedTime());
        } else if (state == 3) {
            int errorId;
            // Only an Integer exception_id of -4 records key op 226; a null or empty map, a
            // missing id or a non-Integer value adds nothing.
            if (null != map && !map.isEmpty()) {
                Object idObject = map.get("exception_id");
                if (null != idObject && idObject instanceof Integer) {
                    errorId = (int) idObject;
                    if (errorId == -4) {
                        StatisticsUtils.OpFlow key = new StatisticsUtils.OpFlow(226);
                        key.setIsKeyOp(true);
                        StatisticsUtils.addOp(key);
                    }
                }
            }
        }
    }

    @Override
    public void onPluginCreate(NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context context) throws Exception {
        super.onPluginCreate(nextFilter, plugin, bundle, context);
        BackupLogger.ds(TAG, "childPluginEnd plugin: " + plugin + ", bundle: " + bundle);
        String pluginId = plugin.getUniqueID();
        StatisticsUtils.TimeCost timeCost = pluginTimeCosts.get(pluginId);
        // max2 first carries the success flag for the TimeCost and is then reused as the int cost
        // for the upload event.
        int max;
        int max2;
        // A null bundle reads as zero counts.
        if (null != bundle) {
            max = bundle.getInt("max_count", 0);
        } else {
            max = 0;
        }
        int completed;
        if (null != bundle) {
            completed = bundle.getInt("completed_count", 0);
        } else {
            completed = 0;
        }
        long timeCostMillisecond = 0;
        int result = ProgressHelper.getBRResult(bundle, 2);
        // Without a TimeCost from an earlier onPluginInit the cost stays 0 and no info is added,
        // but the upload event below is still queued with cost 0.
        if (timeCost != null) {
            long startTimeMillisecond = timeCost.getStart();
            timeCostMillisecond = SystemClock.elapsedRealtime() - startTimeMillisecond;

            timeCost.setCost(timeCostMillisecond);
            timeCost.setOp(122);
            timeCost.setComplete(completed);
            timeCost.setTotal(max);
            max2 = 0;
            // The flag is 1 only when completed equals max: 5 of 5 gives 1, 4 of 5 gives 0, and 0
            // of 0, as with a null bundle, also gives 1.
            if (completed == max) {
                max2 = 1;
            }
            timeCost.setResult(max2);
            StatisticsUtils.addInfo(timeCost);
        }
        // Narrowing to int keeps the elapsed milliseconds exact only below Integer.MAX_VALUE,
        // about 24.8 days.
        max2 = (int) timeCostMillisecond;

        PerformanceStatisticsManager.addUploadPluginEvent(new UploadPluginEvent(
                plugin.getUniqueID(), 6, result, completed,
                max, max2, plugin.getVersionCode(), ProgressHelper.getErrorMsg(bundle)));
        // Op 262 carries the plugin id as its content.
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(262).setContent(pluginId + "").setTag(TAG + " onEnd"));
        PluginErrorStatisticsUtils.reportPluginError(context, plugin, 1, bundle);
    }

    /**
     * Repeats the onPluginCreate accounting: the same counts, cost from the stored start time,
     * completion flag, upload event, op 262 and error report.
     */
    @Override
    public void onPluginStart(NextFilter filter, PluginInfo plugin, Bundle bundle, Context extInfo) throws Exception {
        super.onPluginStart(filter, plugin, bundle, extInfo);
        BackupLogger.ds(TAG, "--pluginEnd-- plugin: " + plugin + ", bundle: " + bundle);
        String pluginId = plugin.getUniqueID();
        StatisticsUtils.TimeCost timeCost = this.pluginTimeCosts.get(pluginId);
        int max;
        int max2;
        long costMillis = 0;
        if (null != bundle) {
            max = bundle.getInt("max_count", 0);
        } else {
            max = 0;
        }
        int completed;
        if (null != bundle) {
            completed = bundle.getInt("completed_count", 0);
        } else {
            completed = 0;
        }
        int result = ProgressHelper.getBRResult(bundle, 2);
        if (timeCost != null) {
            long startTimeMillisecond = timeCost.getStart();
            costMillis = SystemClock.elapsedRealtime() - startTimeMillisecond;

            timeCost.setCost(costMillis);
            timeCost.setOp(122);
            timeCost.setComplete(completed);
            timeCost.setTotal(max);
            max2 = 0;
            if (completed == max) {
                max2 = 1;
            }
            timeCost.setResult(max2);
            StatisticsUtils.addInfo(timeCost);
        }
        max2 = (int) costMillis;

        PerformanceStatisticsManager.addUploadPluginEvent(new UploadPluginEvent(
                plugin.getUniqueID(), 6, result, completed,
                max, max2, plugin.getVersionCode(), ProgressHelper.getErrorMsg(bundle)));
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(262).setContent(pluginId + "").setTag(TAG + " onEnd"));
        PluginErrorStatisticsUtils.reportPluginError(extInfo, plugin, 1, bundle);
    }

    @Override
    public void onPluginInit(NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context extInfo) throws Exception {
        super.onPluginInit(nextFilter, plugin, bundle, extInfo);
        BackupLogger.ds(TAG, "--pluginPrepared-- plugin: " + plugin + ", bundle: " + bundle);
        String pluginId = plugin.getUniqueID();
        StatisticsUtils.TimeCost timeCost = this.pluginTimeCosts.get(pluginId);
        // The first init for a plugin id creates its TimeCost typed by that id; later inits keep
        // the object and only move the start, so costs are measured from the latest init.
        if (timeCost == null) {
            timeCost = new StatisticsUtils.TimeCost();
            timeCost.setType(pluginId);
            this.pluginTimeCosts.put(pluginId, timeCost);
        }
        timeCost.setStart(SystemClock.elapsedRealtime());
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(261).setTag(TAG + " onStart"));
        // The start event carries only the plugin id and the value 5.
        PerformanceStatisticsManager.addUploadPluginEvent(new UploadPluginEvent(plugin.getUniqueID(), 5));
    }

    @Override
    public void onCommand(NextFilter nextFilter, CommandMessage commandMessage, Context context) throws Exception {
        super.onCommand(nextFilter, commandMessage, context);
        // Only command 2 is counted, as op 260.
        if (commandMessage.getCommand() == 2) {
            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(260));
        }
    }

    @Override
    public void onFinish(NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onFinish(nextFilter, bundle, context);
        // The finish summary is reported under plugin id 16 with result 1 and cost 0; missing
        // counts read as 0.
        String pkgName = bundle.getString("package_name");
        int totalCount = bundle.getInt("max_count", 0);
        int completeCount = bundle.getInt("completed_count", 0);
        PerformanceStatisticsManager.addUploadPluginEvent(
                new UploadPluginEvent(String.valueOf(16), 5,
                        1, completeCount, totalCount, 0, 0L,
                        PerformanceStatisticsManager.getPkgDisplayName(pkgName)));
    }

    @Override
    public void onDataSent(NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onDataSent(nextFilter, bundle, context);
        BackupLogger.d(TAG, "--allEnd--");
    }

    @Override
    public void onMessage(NextFilter nextFilter, FilterMessage filterMessage, Context context) throws Exception {
        // Only CommandMessage instances are inspected; unknown command codes fall to the default
        // branch unchanged.
        if (filterMessage instanceof CommandMessage) {
            CommandMessage commandMessage = (CommandMessage) filterMessage;
            switch (commandMessage.getCommand()) {
                case 1013:
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(245).setIsKeyOp(true).setTag(TAG + " StartMelsaRen"));
                    // The transfer start uses elapsedRealtime, the same clock as the plugin
                    // timing.
                    StatisticsUtils.setTransferStartTime(SystemClock.elapsedRealtime());
                    StatisticsUtils.setSelectedDataInfo(commandMessage.getArgsString());
                    break;
                case 1:
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(263).setTag(TAG + " NEW_PHONE_GOT_RESTORE_CMD"));
                    break;
                case 1031:
                    StatisticsUtils.setTotalSelectedSize(commandMessage.getArgsString());
                    break;
                case 1043:
                    String[] argsArrays = commandMessage.getArgs();
                    // The first argument is parsed as a long, so "1500" records 1500; no arguments
                    // record 0, and an unparsable value is logged and skips the setter, leaving
                    // the earlier cost in place.
                    long costTime = 0;
                    try {
                        if (argsArrays != null && argsArrays.length > 0) {
                            costTime = Long.parseLong(argsArrays[0]);
                        }
                        StatisticsUtils.setConnectTimeCost(costTime);
                    } catch (NumberFormatException e) {
                        BackupLogger.d(TAG, "parse time cost exception:" + commandMessage);
                    }
                    break;
                case 10:
                    // The first argument holds a JSON map from integer key to count, which Gson
                    // parses; getCount then reads each key with 0 for absent ones.
                    String countInfoStr = commandMessage.getArgs()[0];
                    if (countInfoStr != null) {
                        HashMap<Integer, Integer> countMap = new Gson().fromJson(countInfoStr, new TypeToken<HashMap<Integer, Integer>>() {
                                }.getType()
                        );
                        BackupLogger.d(TAG, "countMap: " + countMap);
                        // Resetting the flag lets the next package-list message be reported again.
                        mAlreadyReportOldPhoneNotRecommendedAppList = false;
                        int pictureCount = getCount(countMap, 1);
                        int videoCount = getCount(countMap, 2);
                        int audioCount = getCount(countMap, 4);
                        int apkCount = getCount(countMap, 8);
                        int documentCount = getCount(countMap, 16);
                        int apkCount2 = getCount(countMap, 272);
                        int bookMarkCount = getCount(countMap, 32);
                        int bookMarkCount2 = getCount(countMap, 96);
                        int settingCount = getCount(countMap, 64);
                        int themeWallpaperCount = getCount(countMap, 128);
                        int dataCount = getCount(countMap, 900);
                        // Each of the eleven counts is stored under the same key it was read from.
                        StatisticsUtils.addCountInfo(1, pictureCount);
                        StatisticsUtils.addCountInfo(2, videoCount);
                        StatisticsUtils.addCountInfo(4, audioCount);
                        StatisticsUtils.addCountInfo(8, apkCount);
                        StatisticsUtils.addCountInfo(16, documentCount);
                        StatisticsUtils.addCountInfo(272, apkCount2);
                        StatisticsUtils.addCountInfo(32, bookMarkCount);
                        StatisticsUtils.addCountInfo(96, bookMarkCount2);
                        StatisticsUtils.addCountInfo(64, settingCount);
                        StatisticsUtils.addCountInfo(128, themeWallpaperCount);
                        StatisticsUtils.addCountInfo(900, dataCount);

                    }
                    break;
                case 1086:
                    String[] argsArrays1 = commandMessage.getArgs();
                    // Null arguments are logged as the text "null".
                    String packageListString = argsArrays1 == null ? "null" : Arrays.toString(argsArrays1);
                    BackupLogger.ds(TAG, "messageReceived, CommandMessage.OLD_PHONE_NOT_RECOMMENDED_APP_PACKAGE_LIST, " +
                            " argsArrays:" + packageListString + "mAlreadyReportOldPhoneNotRecommendedAppList:" +
                            mAlreadyReportOldPhoneNotRecommendedAppList);
                    // At least four arguments are required, mapped in order to selected count,
                    // selected names, unselected count and unselected names; the flag limits this
                    // to one report until the next count message.
                    if (null != argsArrays1 && argsArrays1.length > 3 && !mAlreadyReportOldPhoneNotRecommendedAppList) {
                        HashMap<String, String> values = new HashMap<>();
                        values.put("select_not_recommended_app_quantity", argsArrays1[0]);
                        values.put("select_not_recommended_app_name", argsArrays1[1]);
                        values.put("not_select_not_recommended_app_quantity", argsArrays1[2]);
                        values.put("not_select_not_recommended_app_name", argsArrays1[3]);
                        DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "not_recommended_app_package_list", values);
                        mAlreadyReportOldPhoneNotRecommendedAppList = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Super runs after the local handling for every message type, so non-command messages
        // still pass along the chain.
        super.onMessage(nextFilter, filterMessage, context);
    }

    @Override
    public void onError(NextFilter filter, PluginInfo plugin, Bundle bundle, Context extInfo, Throwable err) throws Exception {
        super.onError(filter, plugin, bundle, extInfo, err);
        BackupLogger.es(TAG, "--exceptionCaught-- plugin: " + plugin + ", bundle: " + bundle + err);
        long size = StorageSizeUtils.getExternalAvailableSize();
        StatisticsUtils.OpFlow flow = new StatisticsUtils.OpFlow(222);
        flow.setIsKeyOp(true);
        // Free space is written in whole mebibytes before a dash and the error message, e.g.
        // 3221225472 bytes gives "3072-" followed by the message; a null error leaves the text
        // after the dash empty.
        flow.setContent((size / 1048576L) + "-" + (err != null ? err.getMessage() : ""));
        StatisticsUtils.addOp(flow);
    }

    @Override
    public String getFilterName() {
        return TAG;
    }

    /**
     * An absent key yields 0 instead of null, so unboxing cannot fail for missing entries.
     */
    public final int getCount(HashMap<Integer, Integer> countMap, int key) {
        Integer count = countMap.get(key);
        return count != null ? count : 0;
    }
}
