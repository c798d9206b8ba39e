/*
 * Times each plugin on the sending side and reports the results to the peer as messages sent
 * through the CloneSession. mBackupTimeCostInfo times each plugin from pluginPrepared or
 * pluginStarted to pluginEnd. pluginEnd sends that result and then starts a transfer timer for the
 * same ID in mTransferTimeCostInfo. restoreCmdSent closes and sends that timer, but only for the
 * plugin whose unique ID is "16". Incoming commands start and stop an overall backup timer, and
 * exceptions and some session errors are reported to the peer or to event statistics.
 */
package com.coloros.phoneclone.statistics;

import android.content.Context;
import android.os.Bundle;

import com.coloros.backup.sdk.v2.host.PluginInfo;
import com.coloros.foundation.PluginSessionContext;
import com.coloros.foundation.plugin.FilterManager;
import com.coloros.foundation.plugin.PluginMessage;
import com.coloros.foundation.util.StatisticsUtils2;
import com.coloros.foundation.util.StorageUtils;
import com.coloros.phoneclone.processor.CloneSession;
import com.coloros.phoneclone.filter.PluginFilter;
import com.coloros.phoneclone.msg.CommandMessage;
import com.coloros.phoneclone.msg.MessageFactory;
import com.coloros.phoneclone.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class OldPhoneStatisticsFilter extends PluginFilter {
    private static final String TAG = "OldPhoneStatisticsFilter";
    private static final boolean DEBUG = false;

    private CloneSession mMelsaRenPluginProcessor;

    /**
     * Backup timers keyed by plugin unique ID; the type is set on creation so the JSON sent to the
     * peer names the plugin.
     */
    private HashMap<String, StatisticsUtils.TimeCost> mBackupTimeCostInfo = new HashMap<String, StatisticsUtils.TimeCost>();
    /**
     * Transfer timers keyed by plugin unique ID, started in pluginEnd; their type is filled in
     * only when restoreCmdSent reports them.
     */
    private HashMap<String, StatisticsUtils.TimeCost> mTransferTimeCostInfo = new HashMap<String, StatisticsUtils.TimeCost>();

    /**
     * Set by onBackupStarted and read by onEndBackup to compute the overall backup duration.
     */
    private long mBackupStartMills = 0;

    public OldPhoneStatisticsFilter(PluginSessionContext processorBridge,
                                    CloneSession melsaRenPluginProcessor){
        super(processorBridge);
        mMelsaRenPluginProcessor = melsaRenPluginProcessor;
    }

    /**
     * Tells the peer with command 1041 and an empty payload, then stamps the start time for
     * onEndBackup.
     */
    private void onBackupStarted() {
        mMelsaRenPluginProcessor.send((PluginMessage) MessageFactory.INSTANCE.create(1041,
                ""));
        mBackupStartMills = System.currentTimeMillis();
    }

    private void onEndBackup() {
        long now = System.currentTimeMillis();
        // Elapsed time is truncated to whole seconds: 95,400 ms is sent as "95s".
        String timeCost = ((now - mBackupStartMills) / 1000) + "s";
        mMelsaRenPluginProcessor.send((PluginMessage) MessageFactory.INSTANCE.create(1032,
                timeCost));
    }

    /**
     * A null cost sends nothing; otherwise the TimeCost is serialised with StatisticsUtils.toJson
     * and sent as command 1011.
     */
    private void sendItemBackupTimeCostInfoToNewPhone(StatisticsUtils.TimeCost cost) {
        if(cost != null) {
            mMelsaRenPluginProcessor.send((PluginMessage) MessageFactory.INSTANCE.create(1011,
                    StatisticsUtils.toJson(cost)));
        }
    }

    /**
     * Same as the backup sender, but uses command 1012 for transfer timing.
     */
    private void sendItemTransferTimeCostInfoToNewPhone(StatisticsUtils.TimeCost cost) {
        if(cost != null) {
            mMelsaRenPluginProcessor.send((PluginMessage) MessageFactory.INSTANCE.create(1012,
                    StatisticsUtils.toJson(cost)));
        }
    }

    @Override
    public void pluginCreated(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle inputData, Context context) {
        super.pluginCreated(eventSource, plugin, inputData, context);
    }

    @Override
    public void allEnd(FilterManager.PluginEventSource eventSource, Bundle intentBundle, Context context) {
        super.allEnd(eventSource, intentBundle, context);
        // Passes allEnd on to the event source explicitly after the superclass call.
        eventSource.onAllEnd(intentBundle, context);
    }

    @Override
    public void pluginPrepared(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle inputData, Context context) {
        super.pluginPrepared(eventSource, plugin, inputData, context);
        String uniqueID = plugin.getUniqueID();
        StatisticsUtils.TimeCost cost = mBackupTimeCostInfo.get(uniqueID);
        if(cost == null) {
            cost = new StatisticsUtils.TimeCost();
            cost.setType(uniqueID);
            mBackupTimeCostInfo.put(uniqueID, cost);
        }
        // Both pluginPrepared and pluginStarted reset the start time, so the backup time is
        // measured from whichever of the two ran last.
        cost.setStart(System.currentTimeMillis());
    }

    @Override
    public void pluginStarted(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle inputData, Context context) {
        super.pluginStarted(eventSource, plugin, inputData, context);
        String uniqueID = plugin.getUniqueID();
        StatisticsUtils.TimeCost cost = mBackupTimeCostInfo.get(uniqueID);
        if(cost == null) {
            cost = new StatisticsUtils.TimeCost();
            cost.setType(uniqueID);
            mBackupTimeCostInfo.put(uniqueID, cost);
        }
        cost.setStart(System.currentTimeMillis());
    }

    @Override
    public void pluginEnd(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle inputData, Context context) {
        super.pluginEnd(eventSource, plugin, inputData, context);
        String uniqueID = plugin.getUniqueID();
        StatisticsUtils.TimeCost cost = mBackupTimeCostInfo.get(uniqueID);
        if(cost != null) {
            long startTime = cost.getStart();
            long costTime = System.currentTimeMillis() - startTime;
            cost.setCost(costTime);
            // Missing keys count as 0. The result is 1 only when completed equals max: 5 of 5
            // gives 1, and 4 of 5 gives 0.
            int maxCount = inputData.getInt("max_count", 0);
            int completedCount = inputData.getInt("completed_count", 0);
            boolean success = !(completedCount != maxCount);
            cost.setComplete(completedCount);
            cost.setResult(success ? 1 : 0);
            cost.setTotal(maxCount);
            sendItemBackupTimeCostInfoToNewPhone(cost);
        }

        // start timing the transfer of this item
        StatisticsUtils.TimeCost timeCost = mTransferTimeCostInfo.get(uniqueID);
        // The transfer timer starts at the end of the backup, even when no backup timer existed
        // for this ID.
        long cost1 = System.currentTimeMillis();
        if(timeCost == null) {
            timeCost = new StatisticsUtils.TimeCost();
            timeCost.setStart(cost1);
            mTransferTimeCostInfo.put(uniqueID, timeCost);
        } else {
            timeCost.setStart(cost1);
        }
    }

    @Override
    public void progressChanged(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle inputData, Context context) {
        super.progressChanged(eventSource, plugin, inputData, context);
    }

    @Override
    public void exceptionCaught(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle inputData, Context context, Throwable throwable) {
        super.exceptionCaught(eventSource, plugin, inputData, context, throwable);
        final long availableSpace = StorageUtils.getAvailableSpace();
        // Integer division truncates to whole MB; the peer receives "MB-message", for example
        // "300-write failed".
        long availableMB = availableSpace / (1024 * 1024);
        String exceptionInfo = availableMB + "-" + throwable.getMessage();
        mMelsaRenPluginProcessor.send((PluginMessage) MessageFactory.INSTANCE.create(1033,
                exceptionInfo));
        // Besides notifying the peer, this records a key op locally and saves the key statistics
        // with the context.
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(216).setIsKeyOp(true));
        StatisticsUtils.saveKey(context);
    }

    @Override
    public void connectionStateChanged(FilterManager.PluginEventSource eventSource, int connectState, Map<String, Object> params, Context context) {
        super.connectionStateChanged(eventSource, connectState, params, context);
        Context appContext = context.getApplicationContext();
        // Only state 3 with an Integer "exception_id" of -1, -2 or -3 produces an event, and the
        // ID is sent as its string form.
        if (connectState == 3 && (params != null) && (!params.isEmpty())) {
            Object value = params.get("exception_id");
            if (value != null) {
                if ((value instanceof Integer)){
                    int id = (Integer)value;
                    if (id == -3 || id == -1 || id == -2) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("exception_id", String.valueOf(id));
                        StatisticsUtils2.onEventWithParams(appContext, "change_over_old_phone_session_err", map);
                    }
                }
            }
        }
    }

    @Override
    public void messageReceived(FilterManager.PluginEventSource eventSource, PluginMessage message, Context context) throws InterruptedException {
        // The superclass sees the message before the statistics handling below.
        super.messageReceived(eventSource, message, context);
        if(message instanceof CommandMessage) {
            Context appContext = context.getApplicationContext();
            CommandMessage commandMessage = (CommandMessage) message;
            switch(commandMessage.getCommand()){
                // Command 2 logs an event and sends the backup duration; command 19 starts the
                // backup timer. Other commands are not recorded.
                case 2:
                    StatisticsUtils2.onEvent(appContext, "change_over_old_phone_got_restore_end_cmd");
                    onEndBackup();
                    break;
                case 19:
                    onBackupStarted();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void restoreCmdSent(FilterManager.PluginEventSource eventSource, PluginInfo plugin, CommandMessage message, Context context) {
        // The restore command is dispatched first, so the timing below does not delay it.
        eventSource.dispatchRestoreCmd(plugin, message, context);
        String uniqueID = plugin.getUniqueID();
        // Transfer timing is reported only for the plugin whose unique ID is "16"; timers for
        // other IDs are never sent.
        if (String.valueOf(16).equals(plugin.getUniqueID())) {
            StatisticsUtils.TimeCost cost = mTransferTimeCostInfo.get(uniqueID);
            if(cost != null) {
                long startTime = cost.getStart();
                long costTime = System.currentTimeMillis() - startTime;
                // A start of 0 reports a cost of 0 instead of the time since the epoch. The type
                // is set here because pluginEnd creates transfer timers without one.
                costTime = startTime == 0 ? 0 : costTime;
                cost.setType(uniqueID);
                cost.setCost(costTime);
                sendItemTransferTimeCostInfoToNewPhone(cost);
            }
        }
    }
    @Override
    public String getFilterName() {
        return TAG;
    }
}
