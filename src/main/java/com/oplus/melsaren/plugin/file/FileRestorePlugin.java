/*
 * Restores received media files and reports per-type progress to the plugin handler, counting
 * expected files (the *MsgCount fields) against finished ones (the *CompletedCount fields) for
 * each selected type. onPrepare reads the selected types and counts from the params bundle. In tar
 * mode it also registers this object as the untar listener and adds a FileCountFilter to processor
 * 1's filter chain. onRestore then blocks on mLock until every selected type is marked in
 * mIsTypeCompletedMap or onCancel fires; command events, the filter and untar callbacks update the
 * counters and notify. onDestroy reports the result and detaches the listener and filter.
 */
package com.oplus.melsaren.plugin.file;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.event.MessageReceivedEvent;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.MelsaRenCleanService;
import com.oplus.melsaren.db.MelsaRenDatabase;
import com.oplus.melsaren.file.transfer.FileInfo;
import com.oplus.melsaren.filter.ProgressData;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.processor.PluginProcessorCache;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.chain.FilterMessage;
import app.json2.JsonUtils;
import app.plugin.AbsPluginProcessor;
import app.transfer.db.UnTarFileEntity;
import app.untar.UnTarFileTaskManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileRestorePlugin extends RestorePlugin implements UnTarFileTaskManager.MediaUntarListener {

    /**
     * Also the name under which FileCountFilter is appended to and removed from the processor
     * filter chain.
     */
    private static final String TAG = "FileRestorePlugin";
    private static final boolean DEBUG = false;
    private static final Gson GSON = new Gson();
    private static final int ARGS_LENGTH = 3;
    /**
     * Monitor that onRestore waits on; onCancel and every path that completes the last type notify
     * it.
     */
    private final Object mLock = new Object();
    /**
     * JSON map from file-type string to ProgressData, taken from the prepare params and reused by
     * onRestore.
     */
    private String mCountInfoJsonStr;
    /**
     * Selected type strings; they seed the three maps, and the count handlers iterate them, so
     * null means no per-type updates.
     */
    private String[] mFileSelectType;
    /**
     * When true, prepareUnTarFile re-queues untar entries persisted in the database.
     */
    private boolean mIsBreakResume;
    /**
     * Ends the wait in onRestore, and makes the tar-mode completion report the real finished count
     * instead of the maximum.
     */
    private volatile boolean mIsCancel;
    /**
     * Latched true by isAllComplete and never cleared here, after which both count-update handlers
     * ignore further JSON.
     */
    private volatile boolean mAllCompleted;

    /**
     * Expected total for type "32"; the four *MsgCount fields are returned by
     * getFileMaxAtomicByType.
     */
    private AtomicInteger mPicMsgCount = new AtomicInteger();

    /**
     * Finished count for type "32"; the four *CompletedCount fields are returned by
     * getFileCompleteAtomicByType.
     */
    private AtomicInteger mPicCompletedCount = new AtomicInteger();

    private AtomicInteger mVidMsgCount = new AtomicInteger();

    private AtomicInteger mVidCompletedCount = new AtomicInteger();

    private AtomicInteger mAudMsgCount = new AtomicInteger();

    private AtomicInteger mAudCompletedCount = new AtomicInteger();

    private AtomicInteger mDocMsgCount = new AtomicInteger();

    private AtomicInteger mDocCompletedCount = new AtomicInteger();

    /**
     * One entry per selected type, seeded false; isAllComplete needs every value true, so an empty
     * map counts as done.
     */
    private ConcurrentHashMap<String, Boolean> mIsTypeCompletedMap = new ConcurrentHashMap<>();

    /**
     * Lets onHandleUpdateCount send a type's completed == max progress only once.
     */
    private ConcurrentHashMap<String, Boolean> mIsTypeFirstComplete = new ConcurrentHashMap<>();

    /**
     * Chosen once per prepare; true selects the tar/untar path, false the plain count-message
     * path.
     */
    private boolean mSupportAllTarFunction;

    /**
     * Tar mode only: true once FILE_COMPLETED arrived for the type; keys absent from the map count
     * as received.
     */
    private ConcurrentHashMap<String, Boolean> mReceivedFileCompleted = new ConcurrentHashMap<>();

    /**
     * 26 * 60 * 60 * 1000 = 93,600,000 ms, which fits in int before widening to long.
     */
    private static final long PHONE_CONE_CLEAN_JOB_SCHEDULE_DELAY = 26 * 60 * 60 * 1000; // 26 hours

    /**
     * Cancels the job with id 120 that createCleanCacheJobScheduler schedules; JobScheduler exists
     * only from Android 5.
     */
    public static void cancelCleanCacheJobScheduler() {
        if (SdkVersionUtils.isAndroid5OrLater()) {
            Context context = BackupRestoreApplication.getAppContext();
            JobScheduler scheduler = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
            scheduler.cancel(120);
            BackupLogger.debug(TAG, "cancelCleanCacheJobScheduler()");
        }
    }

    /**
     * to add a job scheduler to clean the cache
     */
    public static void createCleanCacheJobScheduler() {
        BackupLogger.debug(TAG, "createCleanCacheJobScheduler");
        if (SdkVersionUtils.isAndroid5OrLater()) {
            Context context = BackupRestoreApplication.getAppContext();
            JobScheduler scheduler = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
            ComponentName serviceName = new ComponentName(context, MelsaRenCleanService.class);
            JobInfo.Builder builder = new JobInfo.Builder(120, serviceName);
            // The job may not run before 26 hours have passed since scheduling.
            builder.setMinimumLatency(PHONE_CONE_CLEAN_JOB_SCHEDULE_DELAY);
            builder.setPersisted(true);
            // Cancelling id 120 first leaves one pending job per call, its delay restarting from
            // now.
            scheduler.cancel(120);
            scheduler.schedule(builder.build());
            BackupLogger.debug(TAG, "createCleanCacheJobScheduler");
        }
    }

    /**
     * Counts received media files per type and updates the progress.
     */
    public class FileCountFilter extends DefaultFilter {
        @Override
        public void onMessage(FilterChain.NextFilter nextFilter, FilterMessage message, Context context) throws Exception {
            super.onMessage(nextFilter, message, context);

            if (message instanceof FileMessage) {
                final String fileType;
                FileMessage fileMessage = (FileMessage) message;
                FileInfo file = fileMessage.getFileInfo();
                if (file == null) {
                    return;
                }
                boolean isDirectory = file.hasFlag(1024);
                boolean createDirs = file.hasFlag(8192);
                // Entries carrying either flag are not counted toward any type's progress.
                if (isDirectory || createDirs) {
                    //do nothing
                } else {
                    fileType = fileMessage.getExtra("file_type");
                    // Only media types are counted; a media type outside the four known strings
                    // gets null counters and is just logged.
                    if (ModuleTypeHelper.isMediaType(fileType)) {
                        AtomicInteger complete = getFileCompleteAtomicByType(fileType);
                        AtomicInteger max = getFileMaxAtomicByType(fileType);
                        if (complete != null && max != null) {
                            // The strict < keeps this filter from reaching max: with max 10 and
                            // complete 9, 9 + 1 < 10 fails and the count stays 9.
                            if (complete.get() + 1 < max.get()) {
                                complete.incrementAndGet();
                            } else {
                                BackupLogger.debug(TAG, "messageReceived , some repeat files may be received , check type:" + fileType + ", " + complete + "/" + max);
                            }
                            // Runs even when the increment was skipped, so completion is still
                            // rechecked.
                            checkAndUpdateProgress(fileType);
                        } else {
                            BackupLogger.debugObject(TAG, "messageReceived ,not found size for fileType " + fileType + " file: " + file + ", complete:" + complete + ", max:" + max);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@NonNull Context context, @NonNull IPluginHandler pluginHandler, @NonNull BREngineConfig brEngineConfig) {
        super.onCreate(context, pluginHandler, brEngineConfig);
        BackupLogger.debug(TAG, "onCreate");
    }

    @Override
    public void onCancel(@NonNull Bundle params) {
        BackupLogger.debug(TAG, "onCancel");
        // Flag and notify happen under mLock, so the onRestore loop either sees the flag before
        // waiting or is woken after it is set.
        synchronized (mLock) {
            mIsCancel = true;
            UnTarFileTaskManager.getInstance().forceStop();
            mLock.notify();
        }
    }

    @Override
    public void onContinue(@NonNull Bundle params) {
    }

    @NonNull
    @Override
    public Bundle onDestroy(@NonNull Bundle params) {
        Bundle outBundle = new Bundle();
        // 1 when every selected type is marked complete, otherwise 2; the call also latches
        // mAllCompleted.
        ProgressHelper.putBRResult(outBundle, isAllComplete() ? 1 : 2);
        BackupLogger.debugObject(TAG, "onDestroy:" + outBundle);
        UnTarFileTaskManager.getInstance().addMediaUntarListener(null);
        // Same processor and key as onPrepare, so the filter added there is removed.
        AbsPluginProcessor processor = PluginProcessorCache.getProcessor(getContext(), 1);
        processor.getFilterChain().remove(TAG);
        return outBundle;
    }

    @Override
    public void onHandleEvent(@NonNull Event event) {
        super.onHandleEvent(event);

        if (event instanceof MessageReceivedEvent) {
            final CommandMessage commandMsg = ((MessageReceivedEvent) event).getCommandMessage();
            if (commandMsg == null) {
                BackupLogger.warn(TAG, "onHandleEvent, commandMsg is null");
                return;
            }
            BackupLogger.debugObject(TAG, "onHandleEvent, MessageReceivedEvent, commandMsg = " + commandMsg.toString());
            int command = commandMsg.getCommand();
            String[] messageArgs = commandMsg.getArgs();
            switch (command) {
                // Arguments are [count, fileType].
                case 3:
                    BackupLogger.debug(TAG, "messageReceived, FILE_COMPLETED");
                    onHandleFileComplete(messageArgs);
                    break;
                // Needs at least three arguments; the third is the count JSON, routed by mode.
                case 22:
                    if (messageArgs != null && messageArgs.length >= ARGS_LENGTH) {
                        if (!mSupportAllTarFunction) {
                            onHandleUpdateCount(messageArgs[2]);
                        } else {
                            handleUpdateCountForSupportTar(messageArgs[2]);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause(@NonNull Bundle params) {
    }

    @Nullable
    @Override
    public Bundle onPrepare(@NonNull Bundle params) {
        mSupportAllTarFunction = VersionUtils.isBothSupportBit2000();
        BackupLogger.debugObject(TAG, "onPrepare:" + params + " mSupportAllTarFunction :" + mSupportAllTarFunction);
        // If the nested bundle is missing, the selection fields and maps keep their previous
        // contents.
        Bundle msgBundle = params.getBundle("params");
        if (msgBundle != null) {
            mFileSelectType = msgBundle.getStringArray("select_file_types");
            mCountInfoJsonStr = msgBundle.getString("select_file_count");
            mIsBreakResume = msgBundle.getBoolean("break_resume_flag", false);
            // Clearing then reseeding false per selected type makes a repeated prepare start
            // fresh.
            mIsTypeCompletedMap.clear();
            mIsTypeFirstComplete.clear();
            mReceivedFileCompleted.clear();
            if (mFileSelectType != null) {
                for (String type : mFileSelectType) {
                    mIsTypeCompletedMap.put(type, false);
                    mIsTypeFirstComplete.put(type, false);
                    mReceivedFileCompleted.put(type, false);
                }
            } else {
                BackupLogger.error(TAG, "onPrepare mFileSelectType == null!");
            }
            BackupLogger.debug(TAG, "onPrepare mCountInfoJsonStr" + mCountInfoJsonStr + " mIsBreakResume=" + mIsBreakResume);
        }
        // Seeds only the expected totals; finished counts are left unchanged.
        if (!TextUtils.isEmpty(mCountInfoJsonStr)) {
            HashMap<String, ProgressData> statsMap = GSON.fromJson(mCountInfoJsonStr, new TypeToken<HashMap<String, ProgressData>>() {
            }.getType());
            if (mFileSelectType != null) {
                for (String fileType : mFileSelectType) {
                    ProgressData tmpData = statsMap.get(fileType);
                    if (tmpData != null) {
                        int maxCount = tmpData.getMaxCount();
                        AtomicInteger max = getFileMaxAtomicByType(fileType);
                        if (max != null) {
                            max.set(maxCount);
                        }
                    }
                }
            }
        }

        if (mSupportAllTarFunction) {
            UnTarFileTaskManager.getInstance().addMediaUntarListener(this);
            AbsPluginProcessor processor = PluginProcessorCache.getProcessor(getContext(), 1);
            // Removing before appending keeps a single filter under TAG when prepare runs again.
            processor.getFilterChain().remove(TAG);
            processor.getFilterChain().appendFilter(TAG, new FileCountFilter());
        }
        return params;
    }

    @Nullable
    @Override
    public Bundle onPreview(@NonNull Bundle params) {
        return null;
    }

    @Override
    public void onRestore(@NonNull Bundle params) {
        BackupLogger.debugObject(TAG, "onRestore:" + params);
        // The job is left pending only if the restore is cancelled and untar entities remain in
        // the database.
        createCleanCacheJobScheduler();
        if (!TextUtils.isEmpty(mCountInfoJsonStr)) {
            if (!mSupportAllTarFunction) {
                onHandleUpdateCount(mCountInfoJsonStr);
            } else {
                handleUpdateCountForSupportTar(mCountInfoJsonStr);
            }
        }
        // Re-queues interrupted untar work before waiting, so its callbacks can complete types.
        prepareUnTarFile();
        synchronized (mLock) {
            // Latches mAllCompleted when there is nothing to wait for.
            isAllComplete();
            while (!mAllCompleted && !mIsCancel) {
                try {
                    // Interrupts are swallowed and the loop rechecks both flags after every
                    // wakeup.
                    mLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // After the wait, untar tasks are allowed to finish before the cleanup decision.
        if (VersionUtils.isBothSupportBit2000()) {
            UnTarFileTaskManager.getInstance().waitAllTasksFinish();
        }
        if (!mIsCancel || isAllUnTarEntitiesEmpty()) {
            cancelCleanCacheJobScheduler();
        }
        BackupLogger.debugObject(TAG, "onRestore end!");
    }

    /**
     * Returns true only if every value is true, true for an empty map, and then sets
     * mAllCompleted.
     */
    private boolean isAllComplete() {
        for (Boolean value : mIsTypeCompletedMap.values()) {
            if (value == null || !value) {
                return false;
            }
        }
        mAllCompleted = true;
        return true;
    }

    private boolean isRececivedFileComplete(String type) {
        // Returns true for a type missing from the map, so in non-tar mode, where nothing is
        // added, every type counts as received.
        if (!mReceivedFileCompleted.containsKey(type) || mReceivedFileCompleted.get(type)) {
            return true;
        }
        return false;
    }

    /**
     * Once FILE_COMPLETED arrived and the untar key is idle, the type is marked done and reported
     * as max/max, or finish/max if cancelled: finish 7, max 10 reports 10/10. Otherwise the real
     * counts are sent, and the type is done only when they are equal.
     */
    private void checkAndUpdateProgress(String fileType, int finishCount, int maxCount) {
        if (isRececivedFileComplete(fileType) && checkUntarComplete(fileType)) {
            BackupLogger.debug(TAG, "checkAndUpdateProgress , isMediaTypeUntarFinished:" + fileType + ", completeCount:" + finishCount + " max:" + maxCount + ", mIsCancel " + mIsCancel);
            Bundle outBundle = new Bundle();
            ProgressHelper.putFileType(outBundle, fileType);
            ProgressHelper.putCompletedCount(outBundle, mIsCancel ? finishCount : maxCount);
            ProgressHelper.putMaxCount(outBundle, maxCount);

            getPluginHandler().updateProgress(outBundle);
            mIsTypeCompletedMap.put(fileType, true);
            // Notify happens under mLock so the waiting onRestore sees the updated map.
            synchronized (mLock) {
                if (isAllComplete()) {
                    BackupLogger.info(TAG, "checkAndUpdateProgress,isAllComplete mLock.notify()");
                    mLock.notify();
                }
            }
        } else {
            Bundle outBundle = new Bundle();
            ProgressHelper.putFileType(outBundle, fileType);
            ProgressHelper.putCompletedCount(outBundle, finishCount);
            ProgressHelper.putMaxCount(outBundle, maxCount);

            getPluginHandler().updateProgress(outBundle);
            if (finishCount == maxCount) {
                mIsTypeCompletedMap.put(fileType, true);
                synchronized (mLock) {
                    if (isAllComplete()) {
                        BackupLogger.info(TAG, "checkAndUpdateProgress, isAllComplete, mLock.notify()");
                        mLock.notify();
                    }
                }
            }
        }
    }

    /**
     * Does nothing for type strings that have no counters.
     */
    private void checkAndUpdateProgress(String fileType) {
        AtomicInteger completeCounter = getFileCompleteAtomicByType(fileType);
        AtomicInteger maxCounter = getFileMaxAtomicByType(fileType);
        if (completeCounter != null && maxCounter != null) {
            checkAndUpdateProgress(fileType, completeCounter.get(), maxCounter.get());
        }
    }

    private boolean checkUntarComplete(String fileType) {
        // The untar manager tracks work under its own key, so the file type is converted before
        // the idle query.
        String extraInfoKey = UnTarFileTaskManager.toUntarMediaType(fileType);
        return UnTarFileTaskManager.getInstance().isKeyIdle(extraInfoKey);
    }

    /**
     * A database error returns false, which keeps the clean job when the restore is cancelled.
     */
    private boolean isAllUnTarEntitiesEmpty() {
        try {
            List<UnTarFileEntity> entities = MelsaRenDatabase.Companion.getDatabase().untarEntityDao().queryAll();
            return entities.isEmpty();
        } catch (Exception e) {
            BackupLogger.warn(TAG, "isAllUnTarEntitiesEmpty error: " + e);
            return false;
        }
    }

    /**
     * Maps "32", "96", "64" and "128" to their finished counters; any other string, or null,
     * yields null.
     */
    private AtomicInteger getFileCompleteAtomicByType(String fileType) {
        AtomicInteger complete = null;
        if (String.valueOf(32).equals(fileType)) {
            complete = mPicCompletedCount;
        } else if (String.valueOf(96).equals(fileType)) {
            complete = mVidCompletedCount;
        } else if (String.valueOf(64).equals(fileType)) {
            complete = mAudCompletedCount;
        } else if (String.valueOf(128).equals(fileType)) {
            complete = mDocCompletedCount;
        }
        return complete;
    }

    private AtomicInteger getFileMaxAtomicByType(String fileType) {
        AtomicInteger complete = null;
        if (String.valueOf(32).equals(fileType)) {
            complete = mPicMsgCount;
        } else if (String.valueOf(96).equals(fileType)) {
            complete = mVidMsgCount;
        } else if (String.valueOf(64).equals(fileType)) {
            complete = mAudMsgCount;
        } else if (String.valueOf(128).equals(fileType)) {
            complete = mDocMsgCount;
        }
        return complete;
    }

    /**
     * Tar mode sets only the totals; finished counts come from the filter and untar callbacks.
     * Every selected type is rechecked, even one missing from the JSON.
     */
    private void handleUpdateCountForSupportTar(String countInfoJson) {
        if (!mAllCompleted) {
            HashMap<String, ProgressData> statsMap = GSON.fromJson(countInfoJson, new TypeToken<HashMap<String, ProgressData>>() {
            }.getType());
            if (mFileSelectType != null) {
                for (String fileType : mFileSelectType) {
                    ProgressData tmpData = statsMap.get(fileType);
                    if (tmpData != null) {
                        int maxCount = tmpData.getMaxCount();
                        AtomicInteger max = getFileMaxAtomicByType(fileType);
                        if (max != null) {
                            max.set(maxCount);
                        }
                    }
                    checkAndUpdateProgress(fileType);
                }
            }
        }
    }

    private void onHandleFileComplete(String[] messageArgs) {
        BackupLogger.debug(TAG, "onHandleFileComplete " + Arrays.toString(messageArgs));
        if (messageArgs != null && messageArgs.length >= 2) {
            // Argument 0 is the count, argument 1 the file type.
            int count = Integer.parseInt(messageArgs[0]);
            String fileType = messageArgs[1];
            // Non-tar mode trusts the command: both counters become count, progress count/count is
            // sent, and the type is marked done at once.
            if (!mSupportAllTarFunction) {
                AtomicInteger max;
                try {
                    max = getFileMaxAtomicByType(fileType);
                    if (max != null) {
                        max.set(count);
                    }
                    AtomicInteger complete = getFileCompleteAtomicByType(fileType);
                    if (complete != null) {
                        complete.set(count);
                    }
                } catch (NumberFormatException e) {
                    BackupLogger.warn(TAG, "onHandleFileComplete NumberFormatException :" + e.getMessage());
                }
                Bundle bundle = new Bundle();
                ProgressHelper.putFileType(bundle, fileType);
                ProgressHelper.putCompletedCount(bundle, count);
                ProgressHelper.putMaxCount(bundle, count);
                getPluginHandler().updateProgress(bundle);
                mIsTypeCompletedMap.put(fileType, true);
                synchronized (mLock) {
                    if (isAllComplete()) {
                        BackupLogger.info(TAG, "onHandleFileComplete mLock.notify()");
                        mLock.notify();
                    }
                }
            } else {
                //for support untar , file type complete may not mean ,all files have been untar
                mReceivedFileCompleted.put(fileType, true);
                try {
                    AtomicInteger max = getFileMaxAtomicByType(fileType);
                    // Only the total changes, so the finished count keeps what the filter and
                    // untar updates gave it.
                    if (max != null) {
                        max.set(count);
                    }
                } catch (NumberFormatException e) {
                    BackupLogger.warn(TAG, "onHandleFileComplete NumberFormatException :" + e.getMessage());
                }
                checkAndUpdateProgress(fileType);
            }
        }
    }

    /**
     * Non-tar mode sets both counters and sends progress when completedCount is nonzero. A
     * completed == max state is sent once: 5/10 sent, 10/10 sent, a repeated 10/10 skipped. Types
     * are never marked done here; that comes from FILE_COMPLETED.
     */
    private void onHandleUpdateCount(@NonNull String countInfoJson) {
        if (!mAllCompleted) {
            HashMap<String, ProgressData> statsMap = GSON.fromJson(countInfoJson, new TypeToken<HashMap<String, ProgressData>>() {
            }.getType());
            if (mFileSelectType != null) {
                for (String fileType : mFileSelectType) {
                    ProgressData tmpData = statsMap.get(fileType);
                    if (tmpData != null) {
                        int completedCount = tmpData.getCompletedCount();
                        int maxCount = tmpData.getMaxCount();
                        AtomicInteger max = getFileMaxAtomicByType(fileType);
                        if (max != null) {
                            max.set(maxCount);
                        }
                        AtomicInteger complete = getFileCompleteAtomicByType(fileType);
                        if (complete != null) {
                            complete.set(completedCount);
                        }
                        if (completedCount != 0 && (completedCount != maxCount || !mIsTypeFirstComplete.get(fileType))) {
                            if (completedCount == maxCount) {
                                mIsTypeFirstComplete.put(fileType, true);
                            }
                            Bundle bundle = new Bundle();
                            ProgressHelper.putFileType(bundle, fileType);
                            ProgressHelper.putCompletedCount(bundle, completedCount);
                            ProgressHelper.putMaxCount(bundle, maxCount);

                            getPluginHandler().updateProgress(bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each persisted entity is re-added with its saved extra info, path and size; any exception is
     * logged and the restore goes on.
     */
    private void prepareUnTarFile() {
        if (mIsBreakResume) {
            try {
                List<UnTarFileEntity> untarEntities = MelsaRenDatabase.Companion.getDatabase().untarEntityDao().queryAll();
                if (!untarEntities.isEmpty()) {
                    for (UnTarFileEntity entity : untarEntities) {
                        Map<String, String> extraInfo = JsonUtils.EXPOSE_GSON.fromJson(entity.getExtraInfo(), Map.class);
                        UnTarFileTaskManager.getInstance().addUnTarFile(extraInfo, entity.getRealFileSavePath(), entity.getSize(), true);
                        BackupLogger.debug(TAG, "prepareUnTarFile untar" + entity.getRealFileSavePath());
                    }
                }
            } catch (Exception e) {
                BackupLogger.debug(TAG, "prepareUnTarFile error: " + e);
            }
        }
    }

    @Override
    public void onMediaFileUntarUpdate(String mediaType, Integer completeCount) {
        if (completeCount == null) {
            BackupLogger.warn(TAG, "onMediaFileUntarUpdate , completeCount is null ,check ! ");
            return;
        }
        final String fileType = UnTarFileTaskManager.toMediaFileType(mediaType);
        updateMediaType(fileType, completeCount);
    }

    /**
     * Adds the batch only if the sum stays within max: complete 8, max 10, batch 2 gives 10, while
     * a batch of 3 is skipped and logged. The progress check runs in both cases.
     */
    public void updateMediaType(String fileType, Integer completeCount) {
        AtomicInteger complete = getFileCompleteAtomicByType(fileType);
        AtomicInteger max = getFileMaxAtomicByType(fileType);
        if (complete != null && max != null) {
            if (complete.get() + completeCount <= max.get()) {
                complete.addAndGet(completeCount);
            } else {
                BackupLogger.debug(TAG, "onMediaFileUntarUpdate , some repeat files may be received , check type:" + fileType + ", " + complete + "/" + max);
            }
        }
        checkAndUpdateProgress(fileType);
        BackupLogger.debug(TAG, "onMediaFileUntarUpdate  mediaType:" + fileType + ", completeCount:" + complete + ", maxCount: " + getFileMaxAtomicByType(fileType));
    }
}
