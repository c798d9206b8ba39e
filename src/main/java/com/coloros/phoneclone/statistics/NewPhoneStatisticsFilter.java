/*
 * Records receive-side clone statistics by listening to plugin lifecycle, connection and message
 * events and passing what it sees to StatisticsUtils. Per-plugin TimeCost entries, keyed by plugin
 * unique ID, get their start time on pluginPrepared and their duration, counts and result on
 * pluginEnd. MediaRecordMessage paths feed four atomic counters for album images and videos.
 * allEnd hands those counters to StatisticsUtils and then asks PerformanceStatisticsManager to
 * upload. Each override that forwards calls the superclass first, except messageReceived, which
 * records before passing the message on.
 */
package com.coloros.phoneclone.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.host.PluginInfo;
import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.PluginSessionContext;
import com.coloros.foundation.plugin.FilterManager;
import com.coloros.foundation.plugin.PluginMessage;
import com.coloros.foundation.util.Logger2;
import com.coloros.foundation.util.StorageUtils;
import com.coloros.phoneclone.processor.CloneSession;
import com.coloros.phoneclone.album.AlbumLoader;
import com.coloros.phoneclone.filter.PluginFilter;
import com.coloros.phoneclone.wifi.HotspotManager;
import com.coloros.phoneclone.msg.CommandMessage;
import com.coloros.phoneclone.msg.MediaRecordMessage;
import com.coloros.phoneclone.utils.StatisticsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.common.media.MediaTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class NewPhoneStatisticsFilter extends PluginFilter {
    private static final String TAG = "NewPhoneStatisticsFilter";

    /**
     * One TimeCost per plugin unique ID, reused if the same plugin is prepared again, so its start
     * is overwritten and the next pluginEnd measures from the latest prepare.
     */
    private final HashMap<String, StatisticsUtils.TimeCost> mTimeCostInfo = new HashMap<String, StatisticsUtils.TimeCost>();

    /**
     * The counters are atomic so increments from messageReceived are not lost if messages are
     * handled on more than one thread, and allEnd reads each one without a lock.
     */
    private AtomicLong mImageCount = new AtomicLong();
    private AtomicLong mVideoCount = new AtomicLong();
    private AtomicLong mImageSize = new AtomicLong();
    private AtomicLong mVideoSize = new AtomicLong();
    /**
     * Album name fragments filled once by the constructor; recordMediaValue counts a file only if
     * its path contains one of them, so an empty list means no media is ever counted.
     */
    private ArrayList<String> mAlbumList = new ArrayList<>();

    public NewPhoneStatisticsFilter(CloneSession melsaRenPluginProcessor,
                                    PluginSessionContext processorBridge) {
        super(processorBridge);
        mMelsaRenPluginProcessor = melsaRenPluginProcessor;
        // Loaded with the application context at construction, so the album list stays fixed for
        // the lifetime of this filter.
        AlbumLoader.loadAlbums(BackupRestoreApplication.getAppContext(), mAlbumList);
    }

    @Override
    public void pluginCreated(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle bundle, Context context) {
        super.pluginCreated(eventSource, plugin, bundle, context);
        Logger2.debug(TAG, (Object) ("--pluginCreated-- plugin: " + plugin + ", bundle: " + bundle));
    }

    @Override
    public void pluginPrepared(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle bundle, Context context) {
        super.pluginPrepared(eventSource, plugin, bundle, context);
        Logger2.debug(TAG, (Object) ("--pluginPrepared-- plugin: " + plugin + ", bundle: " + bundle));
        String uniqueID = plugin.getUniqueID();
        // Creates the entry on first sight of an ID and otherwise reuses it, keeping one TimeCost
        // per plugin.
        StatisticsUtils.TimeCost cost = mTimeCostInfo.get(uniqueID);
        if (cost == null) {
            cost = new StatisticsUtils.TimeCost();
            cost.setType(uniqueID);
            mTimeCostInfo.put(uniqueID, cost);
        }
        // Stamped here so pluginEnd can compute the elapsed milliseconds as end time minus this
        // value.
        cost.setStart(System.currentTimeMillis());
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(261).setTag(TAG + " onStart"));
    }

    @Override
    public void pluginEnd(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle bundle, Context context) {
        super.pluginEnd(eventSource, plugin, bundle, context);
        Logger2.debug(TAG, (Object) ("--pluginEnd-- plugin: " + plugin + ", bundle: " + bundle));
        String uniqueID = plugin.getUniqueID();
        StatisticsUtils.TimeCost cost = mTimeCostInfo.get(uniqueID);
        // If no prepare was seen for this ID, nothing is added to the info list, but the end op
        // below is still logged.
        if (cost != null) {
            long startTime = cost.getStart();
            long costTime = System.currentTimeMillis() - startTime;
            cost.setCost(costTime);
            cost.setOp(122);
            // A null bundle or missing keys count as 0. The result is 1 only when completed equals
            // max: 8 of 10 gives 0, and 0 of 0 gives 1.
            int maxCount = bundle != null ? bundle.getInt("max_count", 0) : 0;
            int completedCount = bundle != null ? bundle.getInt("completed_count", 0) : 0;
            cost.setComplete(completedCount);
            cost.setTotal(maxCount);
            cost.setResult(completedCount == maxCount ? 1 : 0);

            StatisticsUtils.addInfo(cost);
        }
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(262).setContent(uniqueID + "").setTag(TAG + " onEnd"));
    }

    @Override
    public void allEnd(FilterManager.PluginEventSource eventSource, Bundle intentBundle, Context context) {
        super.allEnd(eventSource, intentBundle, context);
        Logger2.debug(TAG, "--allEnd--");
        // Counters are handed over before the upload so the media figures are part of the data
        // being sent.
        countMediaFile(context);
        PerformanceStatisticsManager.getInstance().upLoadPerformanceData();
    }

    @Override
    public void exceptionCaught(FilterManager.PluginEventSource eventSource, PluginInfo plugin, Bundle inputData, Context context, Throwable e) {
        super.exceptionCaught(eventSource, plugin, inputData, context, e);
        Logger2.error(TAG, (Object) ("--exceptionCaught-- plugin: " + plugin + ", bundle: " + inputData + e));
        long availableSpace = StorageUtils.getAvailableSpace();
        // free space in MB
        long availableMB = availableSpace / (1024 * 1024);
        StatisticsUtils.OpFlow opFlow = new StatisticsUtils.OpFlow(222);
        opFlow.setIsKeyOp(true);
        // Content has the form "MB-message", for example "512-timeout"; a null throwable leaves
        // nothing after the dash, and a null message becomes the text "null".
        opFlow.setContent(availableMB + "-" + (e != null ? e.getMessage() : ""));
        StatisticsUtils.addOp(opFlow);
    }

    @Override
    public void connectionStateChanged(FilterManager.PluginEventSource eventSource, int connectState, Map<String, Object> params, Context context) {
        super.connectionStateChanged(eventSource, connectState, params, context);
        Logger2.debug(TAG, "--connectionStateChanged-- state: " + connectState);
        // State 1 records the hotspot band as the channel. State 3 is logged only when params hold
        // an Integer "exception_id" equal to -4; any other type or value is ignored.
        if (connectState == 1) {
            HotspotManager manager = HotspotManager.getInstance(context.getApplicationContext());
            StatisticsUtils.setChannel(manager.is5GHotspot() ? "5G" : "2.4G");
            StatisticsUtils.OpFlow opFlow = new StatisticsUtils.OpFlow(232);
            opFlow.setIsKeyOp(true);
            StatisticsUtils.addOp(opFlow);
        } else if (connectState == 3 && params != null && !params.isEmpty()) {
            Object value = params.get("exception_id");
            if (value != null && value instanceof Integer) {
                int exceptionId = (int) value;
                if (exceptionId == -4) {
                    StatisticsUtils.OpFlow opFlow = new StatisticsUtils.OpFlow(226);
                    opFlow.setIsKeyOp(true);
                    StatisticsUtils.addOp(opFlow);
                }
            }
        }
    }

    @Override
    public void messageReceived(FilterManager.PluginEventSource eventSource, PluginMessage message, Context context) throws InterruptedException {
        if (message instanceof CommandMessage) {
            CommandMessage commandMessage = (CommandMessage) message;
            switch (commandMessage.getCommand()) {
                case 10:
                    // Only the first parameter is read, as a JSON object that Gson turns into a
                    // map with Integer keys and values.
                    String strCountMap = commandMessage.getParams()[0];
                    if (strCountMap != null) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<HashMap<Integer, Integer>>() {
                        }.getType();
                        HashMap<Integer, Integer> countMap = gson.fromJson(strCountMap, type);
                        Logger2.debug(TAG, "countMap: " + countMap);
                        // Each type key missing from the JSON counts as 0 through getCountOfType
                        // rather than failing.
                        int contactCount = getCountOfType(countMap, 1);
                        int callLogCount = getCountOfType(countMap, 2);
                        int memoCount = getCountOfType(countMap, 4);
                        int smsCount = getCountOfType(countMap, 8);
                        int appDataCount = getCountOfType(countMap, 16);
                        int accountCount = getCountOfType(countMap, 272);
                        int screenCount = getCountOfType(countMap, 32);
                        int otherCount = getCountOfType(countMap, 96);
                        int dataSyncCount = getCountOfType(countMap, 64);
                        int breenoCount = getCountOfType(countMap, 128);
                        int assistantCount = getCountOfType(countMap, 900);

                        StatisticsUtils.addCountInfo(1, contactCount);
                        StatisticsUtils.addCountInfo(2, callLogCount);
                        StatisticsUtils.addCountInfo(4, memoCount);
                        StatisticsUtils.addCountInfo(8, smsCount);
                        StatisticsUtils.addCountInfo(16, appDataCount);
                        StatisticsUtils.addCountInfo(272, accountCount);
                        StatisticsUtils.addCountInfo(32, screenCount);
                        StatisticsUtils.addCountInfo(96, otherCount);
                        StatisticsUtils.addCountInfo(64, dataSyncCount);
                        StatisticsUtils.addCountInfo(128, breenoCount);
                        StatisticsUtils.addCountInfo(900, assistantCount);
                        // Performance statistics are initialised only after the counts are stored,
                        // and only when the JSON parameter was present.
                        PerformanceStatisticsManager.getInstance().initPerformanceStatistics();
                    }
                    break;
                case 1031:
                    StatisticsUtils.setTotalSelectedSize(commandMessage.getDataSize());
                    break;
                case 1013:
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(245).setIsKeyOp(true).setTag(TAG + " StartMelsaRen"));
                    StatisticsUtils.setTransferStartTime(System.currentTimeMillis());
                    StatisticsUtils.setSelectedDataInfo(commandMessage.getDataSize());
                    break;
                case 1043:
                    String[] params = commandMessage.getParams();
                    // A missing or empty parameter array gives 0. A non-numeric first value makes
                    // Long.parseLong throw, which leaves this method before the message reaches
                    // the superclass.
                    long connectTimeCost = (params != null && params.length > 0) ? Long.parseLong(params[0]) : 0;
                    StatisticsUtils.setConnectTimeCost(connectTimeCost);
                    break;
                case 1:
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(263).setTag(TAG + " NEW_PHONE_GOT_RESTORE_CMD"));
                    break;
                default:
                    break;
            }
        } else if (message instanceof MediaRecordMessage) {
            MediaRecordMessage recordMessage = (MediaRecordMessage) message;
            recordMediaValue(recordMessage.getPath());
        }
        // Forwarded last, so statistics are recorded before other filters see the message.
        super.messageReceived(eventSource, message, context);
    }

    /**
     * The int type is autoboxed to match the Integer keys Gson produced; an absent key yields 0
     * instead of a null unboxing.
     */
    private int getCountOfType(HashMap<Integer, Integer> countMap, int type) {
        Integer countOfType = countMap.get(type);
        return countOfType != null ? countOfType : 0;
    }

    @Override
    public void commandSent(FilterManager.PluginEventSource eventSource, CommandMessage message, Context context) {
        super.commandSent(eventSource, message, context);
        // Only command 2 is recorded; every other sent command just passes through.
        switch (message.getCommand()) {
            case 2:
                StatisticsUtils.addOp(new StatisticsUtils.OpFlow(260));
                break;
            default:
                break;
        }
    }

    @Override
    public String getFilterName() {
        return TAG;
    }

    // Counts images and videos whose path lies in one of the known albums.
    private void recordMediaValue(String filePath) {
        // Null or empty paths, and paths that MediaTypeUtils cannot classify, are not counted.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        MediaTypeUtils.MediaInfo mediaInfo = MediaTypeUtils.parse(filePath);
        if (mediaInfo == null) {
            return;
        }
        int type = mediaInfo.type;
        if (MediaTypeUtils.isImage(type)) {
            for (String albumName : mAlbumList) {
                // The match is a case-insensitive substring test, so "/sdcard/DCIM/Camera/a.jpg"
                // matches an album named "camera". The method returns on the first match, so a
                // file matching two albums is counted once. Its size comes from File.length, which
                // is 0 for a missing file.
                if (filePath.toLowerCase().contains(albumName.toLowerCase())) {
                    mImageCount.incrementAndGet();
                    mImageSize.addAndGet(new File(filePath).length());
                    return;
                }
            }
        } else if (MediaTypeUtils.isVideo(type)) {
            for (String albumName : mAlbumList) {
                if (filePath.toLowerCase().contains(albumName.toLowerCase())) {
                    mVideoCount.incrementAndGet();
                    mVideoSize.addAndGet(new File(filePath).length());
                    return;
                }
            }
        }
    }


    /**
     * Passes a snapshot of the four counters as they stand when allEnd runs.
     */
    private void countMediaFile(Context context) {
        StatisticsUtils.countMediaFile(context, mImageCount.get(), mVideoCount.get(), mImageSize.get(), mVideoSize.get());
    }

}
