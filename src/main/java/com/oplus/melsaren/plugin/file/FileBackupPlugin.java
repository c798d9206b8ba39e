/*
 * Sends every file of each selected type to the paired side during a backup, reports per-type
 * progress, and records sent paths so a resumed run can skip them. onBackup registers a filter on
 * the processor's chain and stores scan counts. It may start a producer thread for pre-built tar
 * batches, then pushes memory-cache, disk-cache and clone-user files through sendFile, which bumps
 * a per-type send counter before posting each message. The filter's onCountsReady feeds
 * completions into onHandleSendFile, which updates progress, buffers sent entities and finishes a
 * type once it is marked over and its completions reach the total. onBackup then waits on
 * mSendFileLock until every selected type's completed count reaches its send count or the run is
 * cancelled, while onPause, onContinue and onCancel steer shared volatile flags.
 */
package com.oplus.melsaren.plugin.file;

import app.backup.ProcessorFactory;
import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.chain.TransferFilter;
import app.clone.stats.PathConstants;
import app.clone.stats.SDCardUtils;
import app.plugin.AbsPluginProcessor;
import app.transfer.db.SentEntity;
import app.transfer.db.TarFileEntity;
import app.untar.TarFileTask;
import app.untar.TarFileTaskManager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.UserIdProvider;
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.db.MelsaRenDatabase;
import com.oplus.melsaren.file.scan.FileScannerManager;
import com.oplus.melsaren.file.scan.entity.MediaCacheRecord;
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult;
import com.oplus.melsaren.file.transfer.FileInfo;
import com.oplus.melsaren.file.transfer.Packet;
import com.oplus.melsaren.file.transfer.TransferDebugFlags;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.PluginProcessorCache;
import com.oplus.melsaren.utils.BreakResumeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Backup plugin that sends the selected media and document files.
 *
 */
public class FileBackupPlugin extends BackupPlugin {
    private static final int INSERT_BATCH_COUNT = 50;
    /**
     * 104857600 bytes is 100 MiB; SentEntityCache.shouldFlush compares its unrecorded byte total
     * against the same literal, and against 50 entries for the count limit.
     */
    private static final long INSERT_BATCH_SIZE = 104857600;
    private static final String MULTI_USER_FILE_SIGN = "_from";
    private static final int PUT_SP_GROUP_COUNT = 100;
    private static final int SEND_FILE_LOCK_TIMEOUT = 5000;
    private static final String TAG = "FileBackupPlugin";
    private static final long WAIT_PRETAR_TIMEOUT = 1000;
    /**
     * Volatile because it is set by onCancel and read by the sending loops in onBackup and by the
     * tar producer thread started in sendAllPreTarFile.
     */
    private volatile boolean mCancel;
    private Context mContext;
    private String[] mFileSelectType;
    /**
     * Set from the "break_resume_flag" param in onBackup. When true, paths already in the
     * sent-entity table are skipped, totals are reduced by the previous run's sent count, and
     * pending tar suffix files are not sent.
     */
    private boolean mIsBreakResume;
    /**
     * Read once in onCreate from the processor; when false, sendFile rewrites paths for non-zero
     * user ids before building the message.
     */
    private boolean mIsCreateMultiUserSuccess;
    /**
     * Set in onBackup from the peer capability check; enables the tar flag and extras in sendFile
     * and the end-of-type message in sendFileTypeEnd.
     */
    private boolean mIsSupportMediaTar;
    /**
     * Volatile so a sender thread blocked in sendFile's pause loop sees onPause, onContinue or
     * cancel without extra locking.
     */
    private volatile boolean mPause;
    private AbsPluginProcessor mMelsaRenPluginProcessor;
    /**
     * mPauseLock wakes senders paused in sendFile, and mSendFileLock wakes onBackup's final wait
     * once all types are complete or cancel is set.
     */
    private final Object mPauseLock = new Object();
    private final Object mSendFileLock = new Object();
    private final MessageFactory mMessageFactory = MessageFactory.INSTANCE;
    /**
     * Each type key has one pair of counters: the send counter grows as files or tar batches are
     * dispatched, and the completed counter grows as the filter reports deliveries. A type counts
     * as done once completed is at least sent.
     */
    private final AtomicInteger mPicSendCount = new AtomicInteger();
    private final AtomicInteger mPicCompletedCount = new AtomicInteger();
    private final AtomicInteger mVidSendCount = new AtomicInteger();
    private final AtomicInteger mVidCompletedCount = new AtomicInteger();
    private final AtomicInteger mAudSendCount = new AtomicInteger();
    private final AtomicInteger mAudCompletedCount = new AtomicInteger();
    private final AtomicInteger mDocSendCount = new AtomicInteger();
    private final AtomicInteger mDocCompletedCount = new AtomicInteger();
    /**
     * Scan count per selected type, filled in onBackup. Until the type is marked over,
     * onHandleSendFile uses it as a floor for the progress total so the maximum does not shrink
     * while sends are still being issued.
     */
    private final HashMap<String, Integer> mScanCountMap = new HashMap<>();
    /**
     * Buffered for batch insertion; flushed by onHandleSendFile on thresholds or tar batches, by
     * onBackup after a cancel, and by onDestroy.
     */
    private final SentEntityCache mSentEntities = new SentEntityCache(); // record sent files
    /**
     * Set to false for each selected type in onBackup and to true in putSendResult once all sends
     * for that type have been issued; isSendOver reads it.
     */
    private final HashMap<String, Boolean> mFileSendResult = new HashMap<>();
    private final Object mWaitPreTarLock = new Object();
    /**
     * True while the producer thread from sendAllPreTarFile is draining batches; waitTarPrepareEnd
     * polls it, and onBackup uses it to defer putSendResult.
     */
    private volatile boolean mWaitPreRunning;

    /**
     * An ArrayList of sent entries whose own methods are synchronized. This lets filter callbacks
     * and onBackup or onDestroy add to it and flush it without extra locking.
     */
    public static class SentEntityCache extends ArrayList<SentEntity> {
        private static final long serialVersionUID = 1;
        /**
         * Sum of the lengths passed to addEntityWithSize since the last flush. addEntity does not
         * change it, so tar members count only toward the entry limit.
         */
        private long mSendSizeAmountNotRecorded;

        private SentEntityCache() {
            this.mSendSizeAmountNotRecorded = 0;
        }

        /**
         * Writes the whole buffered list in one database call, then resets the byte total and
         * clears the list. An empty buffer returns before touching the database.
         */
        public synchronized void flushEntities() {
            if (isEmpty()) {
                BackupLogger.d(FileBackupPlugin.TAG, "flushCache empty");
                return;
            }
            MelsaRenDatabase.Companion.insertSentEntities(this);
            BackupLogger.d(FileBackupPlugin.TAG, "flushCache " + size());
            this.mSendSizeAmountNotRecorded = 0;
            clear();
        }

        public synchronized void addEntityWithSize(SentEntity entity, long length) {
            add(entity);
            this.mSendSizeAmountNotRecorded += length;
        }

        /**
         * Adds an entry without a size; onHandleSendFile uses it for tar members, whose sizes come
         * from the tar table rows.
         */
        public synchronized void addEntity(SentEntity entity) {
            add(entity);
        }

        /**
         * Flush when at least 100 MiB of unrecorded bytes or 50 entries are buffered. For example,
         * three files of 40 MiB reach 120 MiB and trigger it with only 3 entries.
         */
        public synchronized boolean shouldFlush() {
            return this.mSendSizeAmountNotRecorded >= 104857600 || size() >= 50;
        }
    }
    /**
     * Registered on the processor's filter chain under its name. It forwards the count groups for
     * the four handled type keys to onHandleSendFile, then hands the map on through super so later
     * filters still see it.
     */
    private DefaultFilter mFileSentFilter = new DefaultFilter() {

        @Override
        public String getFilterName() {
            return "FileBackupPlugin";
        }

        @Override
        public void onCountsReady(FilterChain.NextFilter nextFilter, HashMap<String, TransferFilter.FileGroup> classifyCountMap, Context context) throws Exception {
            if (classifyCountMap != null) {
                for (Map.Entry<String, TransferFilter.FileGroup> entry : classifyCountMap.entrySet()) {
                    String type = entry.getKey();
                    TransferFilter.FileGroup sentFileCount = entry.getValue();
                    // Only keys "32", "96", "64" and "128" are handled here; other keys and null
                    // groups pass through untouched.
                    if ((String.valueOf(32).equals(type) || String.valueOf(96).equals(type) || String.valueOf(64).equals(type) || String.valueOf(128).equals(type)) && sentFileCount != null) {
                        FileBackupPlugin.this.onHandleSendFile(type, sentFileCount);
                    }
                }
            }
            // Runs even when the map is null, so the chain always continues past this filter.
            super.onCountsReady(nextFilter, classifyCountMap, context);
        }
    };

    /**
     * Sets the flag first so woken threads see it. It then clears pause and wakes senders parked
     * in sendFile and onBackup's final wait, so neither sleeps out its timeout.
     */
    private void cancel() {
        this.mCancel = true;
        synchronized (this.mPauseLock) {
            this.mPause = false;
            this.mPauseLock.notifyAll();
        }
        synchronized (this.mSendFileLock) {
            this.mSendFileLock.notifyAll();
        }
    }

    /**
     * Marks the type succeeded for break-resume and deletes that type's sent-entity rows. It
     * reports full progress with completed equal to max equal to total, and sends command 3 with
     * the total and type unless cancelled. Finally it wakes onBackup if every selected type is now
     * complete.
     */
    private void fileSendComplete(String type, int totalCount) {
        BackupLogger.d(TAG, "fileSendComplete: " + type + ", total:" + totalCount);
        BreakResumeUtils.succeedPluginType(getContext(), String.valueOf(type));
        MelsaRenDatabase.Companion.deleteSentEntitiesByFileType(type);
        Bundle result = new Bundle();
        ProgressHelper.putFileType(result, type);
        ProgressHelper.putCompletedCount(result, totalCount);
        ProgressHelper.putMaxCount(result, totalCount);
        getPluginHandler().updateProgress(result);
        if (!this.mCancel) {
            this.mMelsaRenPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(3, new String[]{"" + totalCount, "" + type}));
        }
        synchronized (this.mSendFileLock) {
            if (isAllFilesSendCompleted()) {
                // A single notify is enough because onBackup's final wait is the only waiter on
                // this lock, and it rechecks isAllFilesSendCompleted after waking.
                this.mSendFileLock.notify();
            }
        }
    }

    /**
     * 32 returns mPicCompletedCount, 96 returns mVidCompletedCount, 64 returns mAudCompletedCount
     * and 128 returns mDocCompletedCount. Any other key returns null, which callers treat as an
     * untracked type.
     */
    private AtomicInteger getFileCompleteCountByType(String type) {
        if (String.valueOf(32).equals(type)) {
            return this.mPicCompletedCount;
        }
        if (String.valueOf(96).equals(type)) {
            return this.mVidCompletedCount;
        }
        if (String.valueOf(64).equals(type)) {
            return this.mAudCompletedCount;
        }
        if (String.valueOf(128).equals(type)) {
            return this.mDocCompletedCount;
        }
        return null;
    }

    /**
     * Uses the same key mapping as getFileCompleteCountByType so each type's send and completed
     * counters pair up; unknown keys give null.
     */
    private AtomicInteger getFileSendCountByType(String type) {
        if (String.valueOf(32).equals(type)) {
            return this.mPicSendCount;
        }
        if (String.valueOf(96).equals(type)) {
            return this.mVidSendCount;
        }
        if (String.valueOf(64).equals(type)) {
            return this.mAudSendCount;
        }
        if (String.valueOf(128).equals(type)) {
            return this.mDocSendCount;
        }
        return null;
    }

    /**
     * Converts a selection type key into the type code used by tar batches: "32" gives "0", "96"
     * gives "1", "64" gives "2" and "128" gives "3". A non-numeric key parses as 0 and so yields
     * null, which matches no batch type.
     */
    private String getTarFileType(String type) {
        int typeInt;
        try {
            typeInt = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            BackupLogger.w(TAG, "getAllFileCacheByType NumberFormatException :" + e.getMessage());
            typeInt = 0;
        }
        if (typeInt == 32) {
            return "0";
        }
        if (typeInt == 64) {
            return "2";
        }
        // Every value except 96 returns here, so 128 maps to "3" and anything else to null; only
        // 96 falls through to "1".
        if (typeInt != 96) {
            return typeInt != 128 ? null : "3";
        }
        return "1";
    }

    /**
     * A null selection, or a type whose counters are null, counts as done. For example, with sent
     * 10 and completed 9 for one selected type, this returns false, and it returns true once
     * completed reaches 10.
     */
    private boolean isAllFilesSendCompleted() {
        String[] selectTypes = this.mFileSelectType;
        if (selectTypes != null) {
            for (String type : selectTypes) {
                AtomicInteger completedCount = getFileCompleteCountByType(type);
                AtomicInteger sendCount = getFileSendCountByType(type);
                if (!(completedCount == null || sendCount == null || completedCount.get() >= sendCount.get())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only after putSendResult stored true for this type; a missing key or false gives false.
     */
    private boolean isSendOver(String type) {
        HashMap<String, Boolean> sendResults = this.mFileSendResult;
        return sendResults != null && sendResults.get(type) != null && this.mFileSendResult.get(type).booleanValue();
    }

    /**
     * Handles one batch of delivered files for a type. Before the type is over, the total is
     * max(scan count, send count), reduced under break-resume by the previous run's sent count
     * when that leaves a positive number. After it is over, the total is the send count alone. For
     * example, scan 100, sent 40 and completed 30 with a resumed sent count of 60 gives a total of
     * 40, so progress reads 30/40.
     */
    private void onHandleSendFile(String type, TransferFilter.FileGroup sentFileCount) {
        boolean sendOver;
        int count;
        BackupLogger.d(TAG, "onHandleSendFile , type:" + type + ", sentFileCount:" + sentFileCount.count);
        Bundle result = new Bundle();
        AtomicInteger completedCount = getFileCompleteCountByType(type);
        AtomicInteger sendCount = getFileSendCountByType(type);
        if (completedCount != null && sendCount != null) {
            boolean sendOver2 = isSendOver(type);
            // Adds this batch before the total is computed so the completion check and progress
            // include it.
            int completeCount = completedCount.addAndGet(sentFileCount.count);
            // Unboxes directly and relies on onBackup having stored a scan count for every
            // selected type before deliveries start.
            int scanCount = this.mScanCountMap.get(type).intValue();
            int sendCountNow = sendCount.get();
            if (!sendOver2) {
                sendCountNow = Math.max(scanCount, sendCountNow);
            }
            if (this.mIsBreakResume && !sendOver2) {
                int typeKey = Integer.parseInt(type);
                int sentCount = BreakResumeUtils.getAlreadySentCount(typeKey);
                if (sendCountNow > sentCount) {
                    BackupLogger.d(TAG, "onHandleSendFile , type:" + type + ", total:" + sendCountNow + ", sentCountByType:" + sentCount);
                    sendCountNow -= sentCount;
                }
            }
            int totalCount = sendCountNow;
            // A type finishes only when putSendResult has marked it over and completions have
            // reached the total; either condition alone keeps it open.
            if (!sendOver2 || completeCount < totalCount) {
                sendOver = false;
            } else {
                sendOver = true;
            }
            BackupLogger.d(TAG, "onHandleSendFile type:" + type + " completedCount: " + completeCount + ", sendCount:" + sendCount + ",scanCount:" + scanCount + ", total:" + totalCount);
            // Clamps overshoot and writes the clamped value back to the counter. For example, 105
            // completions against a total of 100 become 100, both in the progress report and in
            // the counter.
            if (completeCount > totalCount) {
                completedCount.set(totalCount);
                count = totalCount;
            } else {
                count = completeCount;
            }
            IPluginHandler pluginHandle = getPluginHandler();
            ProgressHelper.putFileType(result, type);
            ProgressHelper.putCompletedCount(result, count);
            ProgressHelper.putMaxCount(result, totalCount);
            pluginHandle.updateProgress(result);
            // A tar file expands into one sent entry per member row from the tar table, and those
            // rows are then deleted. A plain file records its path with the on-disk length, while
            // info.getLength() feeds the flush-size total.
            if (sentFileCount.files != null) {
                Map<String, Integer> tarFile = new HashMap<>();
                BackupLogger.d(TAG, "onHandleSendFile tar file");
                boolean hasTar = false;
                Iterator<FileInfo> it = sentFileCount.files.iterator();
                while (it.hasNext()) {
                    FileInfo info = it.next();
                    if (info == null) {
                        continue;
                    }
                    if (info.isTarFile()) {
                        hasTar = true;
                        String tarFileName = info.getFile().getName();
                        List<TarFileEntity> tarEntitys = MelsaRenDatabase.Companion.getTarFileEntitiesByTarFileName(tarFileName);
                        for (TarFileEntity entity : tarEntitys) {
                            this.mSentEntities.addEntity(new SentEntity(entity.getPath(), entity.getSize(), type));
                        }
                        MelsaRenDatabase.Companion.deleteTarFileEntitiesByTarFile(tarFileName);
                        tarFile.put(tarFileName, Integer.valueOf(tarEntitys.size()));
                    } else {
                        String path = info.getFile().getAbsolutePath();
                        this.mSentEntities.addEntityWithSize(new SentEntity(path, info.getFile().length(), type), info.getLength());
                    }
                }
                BackupLogger.d(TAG, "onHandleSendFile tarFile: " + tarFile);
                // Flushes on the size or count threshold, and after any tar file, so member rows
                // moved out of the tar table are persisted immediately.
                if (this.mSentEntities.shouldFlush() || hasTar) {
                    BackupLogger.d(TAG, "onHandleSendFile insertSentEntities start");
                    this.mSentEntities.flushEntities();
                }
            }
            // Runs after progress and entity recording, so fileSendComplete's full-progress report
            // follows this batch's partial one.
            if (sendOver) {
                fileSendComplete(type, totalCount);
            }
        }
    }

    /**
     * Marks the type over. If nothing was sent it finishes with total 0 straight away, and if
     * sends and completions already match it finishes now. Otherwise a later onHandleSendFile call
     * finishes it when deliveries catch up.
     */
    private void putSendResult(String fileType) {
        this.mFileSendResult.put(fileType, true);
        AtomicInteger sendCount = getFileSendCountByType(fileType);
        AtomicInteger completeCount = getFileCompleteCountByType(fileType);
        BackupLogger.d(TAG, "putSendResult, sendFile over wait for all sent. type = " + fileType + ",sendCount:" + sendCount + ",sentCount:" + completeCount);
        if (sendCount == null || completeCount == null) {
            return;
        }
        // Without this, a type with no files would never get a filter callback and so would never
        // reach fileSendComplete.
        if (sendCount.get() == 0) {
            fileSendComplete(fileType, 0);
        } else if (sendCount.get() == completeCount.get()) {
            fileSendComplete(fileType, completeCount.get());
        }
    }

    /**
     * Drains pre-tar batches on a separate thread. Each batch is matched to a selected type
     * through getTarFileType. Unmatched batches are deleted, flushed batches go out as whole tar
     * files, and unflushed batches send their members one by one as normal files.
     */
    private void sendAllPreTarFile(final String[] fileType) {
        // Set before the thread starts, so a check made before the thread runs still sees that
        // batches are pending.
        this.mWaitPreRunning = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                FileBackupPlugin.this.mWaitPreRunning = true;
                while (true) {
                    // The producer thread runs until getPreTarMetaData returns null or cancel is
                    // seen; either exit clears mWaitPreRunning and wakes waitTarPrepareEnd, so
                    // both exits must keep that pair or onBackup can wait forever.
                    TarFileTask.TarBatch tarBatch = TarFileTaskManager.getManager().getPreTarMetaData();
                    if (tarBatch != null) {
                        if (!FileBackupPlugin.this.mCancel) {
                            int ftCount = tarBatch.getFiles().size();
                            int ftPending = tarBatch.getPendingFiles().size();
                            String filePath = tarBatch.getSourceKey();
                            String type = tarBatch.getType();
                            BackupLogger.v(FileBackupPlugin.TAG, "sendAllPreTarFile all_data_tar, filePath = " + filePath + "," + new File(filePath).length() + "," + ftCount + "," + ftPending + "," + type + "," + tarBatch.getFlushed());
                            // A batch with neither files nor pending entries is skipped, and the
                            // loop fetches the next one.
                            if (ftCount != 0 || ftPending != 0) {
                                String mappedFileType = null;
                                String[] selectTypes = fileType;
                                int length = selectTypes.length;
                                int i = 0;
                                // Picks the first selected key whose tar code equals the batch
                                // type. For example, with selection {"32","128"}, a batch of type
                                // "3" maps to "128".
                                while (true) {
                                    if (i >= length) {
                                        break;
                                    }
                                    String selType = selectTypes[i];
                                    if (Objects.equals(type, FileBackupPlugin.this.getTarFileType(selType))) {
                                        mappedFileType = selType;
                                        break;
                                    }
                                    i++;
                                }
                                // The batch's type is not selected, so its tar file and any suffix
                                // file are deleted. Their lengths are subtracted from the
                                // manager's size tally, and their tar entity rows are removed.
                                if (TextUtils.isEmpty(mappedFileType)) {
                                    File f = new File(filePath);
                                    long len = f.length();
                                    boolean delete = f.delete();
                                    TarFileTaskManager.getManager().addSize(-len);
                                    MelsaRenDatabase.Companion.deleteTarFileEntitiesByTarFile(filePath);
                                    BackupLogger.v(FileBackupPlugin.TAG, "sendAllPreTarFile delete zip file not check " + filePath + " delete=" + delete);
                                    String sentTarDestFile = tarBatch.getSuffix();
                                    if (!TextUtils.isEmpty(sentTarDestFile)) {
                                        File suffixFile = new File(sentTarDestFile);
                                        long suffixLength = suffixFile.length();
                                        boolean suffixDeleted = suffixFile.delete();
                                        TarFileTaskManager.getManager().addSize(-suffixLength);
                                        MelsaRenDatabase.Companion.deleteTarFileEntitiesByTarFile(sentTarDestFile);
                                        BackupLogger.v(FileBackupPlugin.TAG, "sendAllPreTarFile delete zip file not check " + tarBatch.getSuffix() + " delete=" + suffixDeleted);
                                    } else {
                                        BackupLogger.warn(FileBackupPlugin.TAG, "sendAllPreTarFile, sentTarDestFile is empty");
                                    }
                                } else if (tarBatch.getFlushed()) {
                                    if (ftCount > 0) {
                                        FileBackupPlugin.this.sentSinglePreTarFile(filePath, mappedFileType, ftCount, type);
                                    }
                                    if (ftPending > 0) {
                                        // Under break-resume the suffix file is not sent. Only its
                                        // size is released and its tar rows deleted, and the file
                                        // itself is not deleted here.
                                        if (!FileBackupPlugin.this.mIsBreakResume) {
                                            FileBackupPlugin.this.sentSinglePreTarFile(tarBatch.getSuffix(), mappedFileType, ftPending, type);
                                        } else {
                                            String sentTarDestFile2 = tarBatch.getSuffix();
                                            if (!TextUtils.isEmpty(sentTarDestFile2)) {
                                                File suffixFile = new File(sentTarDestFile2);
                                                long suffixLength = suffixFile.length();
                                                TarFileTaskManager.getManager().addSize(-suffixLength);
                                                MelsaRenDatabase.Companion.deleteTarFileEntitiesByTarFile(sentTarDestFile2);
                                                BackupLogger.v(FileBackupPlugin.TAG, "sendAllPreTarFile skip " + sentTarDestFile2 + " size=" + tarBatch.getPendingFiles().size());
                                            } else {
                                                BackupLogger.warn(FileBackupPlugin.TAG, "sendAllPreTarFile2, sentTarDestFile is empty");
                                            }
                                        }
                                    }
                                } else {
                                    // An unflushed batch sends each member as a normal file under
                                    // user 0; pending members are added only when not resuming.
                                    ArrayList<Packet> ftSend = tarBatch.getFiles();
                                    if (!FileBackupPlugin.this.mIsBreakResume) {
                                        BackupLogger.d(FileBackupPlugin.TAG, "add resent file " + tarBatch.getPendingFiles().size());
                                        ftSend.addAll(tarBatch.getPendingFiles());
                                    } else {
                                        BackupLogger.d(FileBackupPlugin.TAG, "skip resent file " + tarBatch.getPendingFiles().size());
                                    }
                                    if (!ftSend.isEmpty()) {
                                        for (Packet packet : ftSend) {
                                            String srcFilePath = null;
                                            FileInfo info = (FileInfo) packet.getBody();
                                            if (!(info == null || info.getFile() == null)) {
                                                srcFilePath = info.getFile().getAbsolutePath();
                                            }
                                            if (!TextUtils.isEmpty(srcFilePath)) {
                                                FileBackupPlugin.this.sendFile(srcFilePath, FileBackupPlugin.this.mMelsaRenPluginProcessor, FileBackupPlugin.this.mMessageFactory, mappedFileType, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Cancel seen: tar preparation is stopped and its files deleted before
                            // the thread signals its exit.
                            TarFileTaskManager.getManager().stopPrepareTarAndDeleteFiles();
                            FileBackupPlugin.this.mWaitPreRunning = false;
                            synchronized (FileBackupPlugin.this.mWaitPreTarLock) {
                                FileBackupPlugin.this.mWaitPreTarLock.notifyAll();
                            }
                            return;
                        }
                    } else {
                        FileBackupPlugin.this.mWaitPreRunning = false;
                        synchronized (FileBackupPlugin.this.mWaitPreTarLock) {
                            FileBackupPlugin.this.mWaitPreTarLock.notifyAll();
                        }
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * Waits while paused, rechecks cancel, then counts the file and posts one file message. A
     * non-zero user id has its path rewritten when multi-user creation did not succeed, and a
     * tar-capable peer gets the extra flag and tar extras.
     */
    private void sendFile(String filePath, AbsPluginProcessor processor, MessageFactory msgFactory, String fileType, int usrId) {
        File file = new File(filePath);
        if (!this.mCancel) {
            synchronized (this.mPauseLock) {
                // Timed waits of 300 ms recheck mPause even without a notify; interrupts are
                // swallowed and the loop continues.
                while (this.mPause) {
                    try {
                        this.mPauseLock.wait(300);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (!this.mCancel) {
                // Counted before onMessage, so a completion reported for this file is already
                // matched by a send in isAllFilesSendCompleted.
                AtomicInteger sendCount = getFileSendCountByType(fileType);
                if (sendCount != null) {
                    sendCount.getAndIncrement();
                }
                String realIntPath = file.getAbsolutePath();
                if (usrId != 0 && !this.mIsCreateMultiUserSuccess) {
                    realIntPath = SDCardUtils.modifyMultiUserFilePathIfNeed(realIntPath, PathConstants.getMultiUserInternalRootPath(usrId), PathConstants.INSTANCE.getInternalRootDir(), usrId);
                    BackupLogger.v(TAG, "sendFile, user 999, targetPath:" + realIntPath);
                }
                FileMessage fileMsg = msgFactory.createFileMessageWithToken(file, realIntPath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 1, fileType);
                // Converted from milliseconds to whole seconds; for example, 5432109 ms becomes
                // "5432".
                fileMsg.putExtra("last_modify_time", Long.toString(file.lastModified() / 1000));
                fileMsg.putExtra("file_type", fileType);
                if (this.mIsSupportMediaTar) {
                    fileMsg.setFlag(fileMsg.getFlag() | 256);
                    fileMsg.putExtra("tar_file_user_id", "" + usrId);
                    fileMsg.putExtra("tar_file_type", TarFileTaskManager.toTypeCode(fileType));
                    fileMsg.putExtra("untar_file_fix_modify_time", "1");
                }
                processor.onMessage(fileMsg);
            }
        }
    }

    /**
     * Reads the scan result's list file for this type and user, one UTF-8 path per line, and
     * returns early if the file does not exist. A fresh run sends every line. A resumed run checks
     * each path against the sent-entity table first and stops reading on cancel.
     */
    private void sendFileFromDiskCache(String fileType, int userId) {
        String scanCacheFilePath = FileScannerManager.getInstance().awaitMediaScanResult().getMediaFilePath(fileType, userId);
        File scanCacheFile = new File(scanCacheFilePath);
        if (!scanCacheFile.exists()) {
            BackupLogger.warn(TAG, "sendFileFromDiskCache file not exist, scanCacheFilePath: " + scanCacheFilePath);
            return;
        }
        int alreadySentCount = 0;
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(scanCacheFile);
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            if (!this.mIsBreakResume) {
                BackupLogger.v(TAG, "sendFileFromDiskCache is not break resume, send from file: " + scanCacheFile);
                int fileCount = 0;
                // No cancel check in this loop; after a cancel, sendFile returns without sending,
                // but the remaining lines are still read.
                for (String filePath = reader.readLine(); filePath != null; filePath = reader.readLine()) {
                    fileCount++;
                    sendFile(filePath, this.mMelsaRenPluginProcessor, this.mMessageFactory, fileType, userId);
                }
                BackupLogger.i(TAG, "sendFileFromDiskCache is not break resume, send over, type:" + fileType + ",fileCount: " + fileCount);
            } else {
                BackupLogger.i(TAG, "sendFileFromDiskCache is break resume, will check sharedPreferences");
                for (String filePath2 = reader.readLine(); filePath2 != null; filePath2 = reader.readLine()) {
                    boolean alreadySent = MelsaRenDatabase.Companion.getSentEntityCountByFilePath(filePath2) > 0;
                    if (TransferDebugFlags.breakResumeLogEnabled) {
                        BackupLogger.v(TAG, "sendFileFromDiskCache, alreadySent = " + alreadySent + ", path = " + filePath2);
                    }
                    if (!alreadySent) {
                        sendFile(filePath2, this.mMelsaRenPluginProcessor, this.mMessageFactory, fileType, userId);
                    } else {
                        alreadySentCount++;
                    }
                    if (this.mCancel) {
                        BackupLogger.d(TAG, "sendFileFromDiskCache cancel break;");
                        break;
                    }
                    BackupLogger.d(TAG, "sendFileFromDiskCache alreadySentCount=" + alreadySentCount);
                }
            }
            // Both the stream and the reader are closed on the success path and again in each
            // catch branch, so every exit releases them.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    BackupLogger.e(TAG, "Error on read file stream close");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    BackupLogger.e(TAG, "Error on read file reader close");
                }
            }
        } catch (RuntimeException e3) {
            BackupLogger.e(TAG, "sendFileFromDiskCache, RuntimeException =" + e3.getMessage());
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e4) {
                    BackupLogger.e(TAG, "Error on read file stream close");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e9) {
                    BackupLogger.e(TAG, "Error on read file reader close");
                }
            }
        } catch (Exception e5) {
            BackupLogger.e(TAG, "Error on read file from sdcard");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e6) {
                    BackupLogger.e(TAG, "Error on read file stream close");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e10) {
                    BackupLogger.e(TAG, "Error on read file reader close");
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e7) {
                    BackupLogger.e(TAG, "Error on read file stream close");
                }
            }
            if (reader == null) {
                throw th;
            }
            try {
                reader.close();
                throw th;
            } catch (IOException e8) {
                BackupLogger.e(TAG, "Error on read file reader close");
                throw th;
            }
        }
    }

    /**
     * Sends the paths held in memory for this type and user. When the engine source equals
     * "DorvaVikRestore" only the selected records are used, otherwise all cached records. Cancel
     * is checked once per record, before its paths are sent.
     */
    private void sendFileFromMemCache(String fileType, int usrId) {
        Map<String, MediaCacheRecord> map;
        MediaFileScanResult mediaFileScanResult = FileScannerManager.getInstance().awaitMediaScanResult();
        if (getBREngineConfig().getSource().equals("DorvaVikRestore")) {
            map = mediaFileScanResult.getSelectedMediaCacheByType(fileType, usrId);
        } else {
            map = mediaFileScanResult.getMediaCacheByType(fileType, usrId);
        }
        if (map != null && map.values() != null) {
            BackupLogger.v(TAG, "sendFileFromMemCache map " + map.toString());
            for (MediaCacheRecord mediaCacheRecord : map.values()) {
                List<String> fileCachePathList = mediaCacheRecord.getPathList();
                if (!fileCachePathList.isEmpty()) {
                    if (this.mCancel) {
                        BackupLogger.d(TAG, "sendFileFromMemCache cancel break;");
                        return;
                    } else if (!this.mIsBreakResume) {
                        BackupLogger.i(TAG, "sendFileFromMemCache is not break resume, filePathCache.size(): " + fileCachePathList.size());
                        for (String filePath : fileCachePathList) {
                            sendFile(filePath, this.mMelsaRenPluginProcessor, this.mMessageFactory, fileType, usrId);
                        }
                    } else {
                        BackupLogger.i(TAG, "sendFileFromMemCache is break resume, will check sharedPreferences.");
                        int alreadySentCount = 0;
                        for (String filePath2 : fileCachePathList) {
                            boolean alreadySent = MelsaRenDatabase.Companion.getSentEntityCountByFilePath(filePath2) > 0;
                            if (TransferDebugFlags.breakResumeLogEnabled) {
                                BackupLogger.v(TAG, "sendFileFromMemCache, alreadySent = " + alreadySent + ", path = " + filePath2);
                            }
                            if (!alreadySent) {
                                sendFile(filePath2, this.mMelsaRenPluginProcessor, this.mMessageFactory, fileType, usrId);
                            } else {
                                alreadySentCount++;
                            }
                        }
                        BackupLogger.d(TAG, "sendFileFromMemCache alreadySentCount=" + alreadySentCount);
                    }
                }
            }
        }
    }

    /**
     * Only a tar-capable peer gets this end-of-type message for the user. It is passed the tar
     * type code, not the selection key.
     */
    private void sendFileTypeEnd(int usrId, String fileType) {
        if (this.mIsSupportMediaTar) {
            BackupLogger.d(TAG, "sendFileTypeEnd for notifyTar " + usrId + "," + fileType);
            this.mMelsaRenPluginProcessor.onMessage(com.oplus.melsaren.file.transfer.FileClient.buildTarEndMessage(usrId, fileType, null));
        }
    }

    /**
     * Used when the all-data tar producer is not running. It walks the pending queue of directory
     * records and sends the paths of records matching this type as plain files under user 0.
     * Already-sent paths are skipped on resume, and it stops on cancel.
     */
    private void sendPreTarQueueAsNormalFile(String fileType) {
        ConcurrentLinkedDeque<MediaCacheRecord> dirMediaRecords = FileScannerManager.getInstance().awaitMediaScanResult().getPendingCacheQueue();
        BackupLogger.d(TAG, "sendFileTypePrepareTarFile not support " + fileType + " , count = " + dirMediaRecords.size());
        Iterator<MediaCacheRecord> it = dirMediaRecords.iterator();
        while (it.hasNext()) {
            MediaCacheRecord dirMediaRecord = it.next();
            if (this.mCancel) {
                BackupLogger.d(TAG, "sendPreTarQueueAsNormalFile cancel break;");
                return;
            }
            BackupLogger.d(TAG, "sendPreTarQueueAsNormalFile not support dirMediaRecords" + fileType + "," + dirMediaRecord.getType());
            // The record's numeric type is compared as a string with the selection key, so "32"
            // matches a record type of 32.
            if (fileType.equals(String.valueOf(dirMediaRecord.getType()))) {
                List<String> fileCachePathList = dirMediaRecord.getPathList();
                if (!fileCachePathList.isEmpty()) {
                    Iterator<String> pathIterator = fileCachePathList.iterator();
                    while (pathIterator.hasNext()) {
                        String filePath = pathIterator.next();
                        if (!this.mIsBreakResume) {
                            sendFile(filePath, this.mMelsaRenPluginProcessor, this.mMessageFactory, fileType, 0);
                        } else {
                            boolean alreadySent = MelsaRenDatabase.Companion.getSentEntityCountByFilePath(filePath) > 0;
                            if (TransferDebugFlags.breakResumeLogEnabled) {
                                BackupLogger.v(TAG, "sendPreTarQueueAsNormalFile, alreadySent = " + alreadySent + ", path = " + filePath);
                            }
                            if (!alreadySent) {
                                sendFile(filePath, this.mMelsaRenPluginProcessor, this.mMessageFactory, fileType, 0);
                            }
                        }
                        if (this.mCancel) {
                            BackupLogger.d(TAG, "sendPreTarQueueAsNormalFile cancel break 1;");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a whole tar file as one message. map is the selection key whose send counter grows by
     * count, so the member completions reported later balance it. type is the batch's tar code
     * used for the type key.
     */
    private void sentSinglePreTarFile(String srcPath, String map, int count, String type) {
        AtomicInteger sendCount = getFileSendCountByType(map);
        if (sendCount != null) {
            sendCount.addAndGet(count);
        }
        FileMessage fileMsg = MessageFactory.INSTANCE.createFileMessageWithToken(new File(srcPath), srcPath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 1, map);
        fileMsg.putExtra("tar-file-userId", "0");
        fileMsg.putExtra("tar-file-key", TarFileTask.makeTypeKey(type, null, false));
        fileMsg.putExtra("untar_file_count", "" + count);
        fileMsg.putExtra("pre-tar-file-count", "" + count);
        // The flag is set outright rather than ORed into the existing value as sendFile does.
        fileMsg.setFlag(8192);
        this.mMelsaRenPluginProcessor.onMessage(fileMsg);
    }

    /**
     * Blocks until the producer thread clears mWaitPreRunning. The 1000 ms timed wait rechecks the
     * flag, so a missed notify only delays the return.
     */
    private void waitTarPrepareEnd() {
        synchronized (this.mWaitPreTarLock) {
            while (this.mWaitPreRunning) {
                try {
                    this.mWaitPreTarLock.wait(1000);
                } catch (InterruptedException ex) {
                    BackupLogger.d(TAG, "waitTarPrepareEnd " + ex.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackup(Bundle bundle) {
        FilterChain filterChain = this.mMelsaRenPluginProcessor.getFilterChain();
        // Removing by name before adding keeps a repeated onBackup from registering the filter
        // twice.
        if (filterChain != null) {
            filterChain.remove(this.mFileSentFilter.getFilterName());
            filterChain.addFilter(this.mFileSentFilter.getFilterName(), this.mFileSentFilter);
        }
        this.mIsSupportMediaTar = VersionUtils.isBothSupportBit2000();
        // The all-data tar path needs peer support and tar preparation already running; onPreview
        // starts that preparation.
        boolean enableAllDataTar = this.mIsSupportMediaTar && TarFileTaskManager.getManager().getMPrepareRunning();
        Bundle params = bundle.getBundle("params");
        BackupLogger.d(TAG, "onBackup " + this.mIsSupportMediaTar + "," + enableAllDataTar + "," + params);
        if (params != null) {
            this.mIsBreakResume = params.getBoolean("break_resume_flag", false);
            // A fresh run clears earlier sent records and counts so nothing is wrongly skipped as
            // already sent.
            if (!this.mIsBreakResume) {
                MelsaRenDatabase.Companion.clearSentEntities();
                BreakResumeUtils.clearSentSizeAndCount();
                BackupLogger.d(TAG, "onBackup clear sent info");
            }
            BackupLogger.v(TAG, "onBackup, mIsBreakResume = " + this.mIsBreakResume + ", bundle = " + bundle);
            this.mFileSelectType = params.getStringArray("select_file_types");
            String[] selectTypes = this.mFileSelectType;
            if (selectTypes != null) {
                for (String fileType : selectTypes) {
                    this.mFileSendResult.put(fileType, false);
                    MediaFileScanResult mediaFileScanResult = FileScannerManager.getInstance().awaitMediaScanResult();
                    // Scan counts come from the selected-only count when the engine source equals
                    // "DorvaVikRestore", otherwise from the full count, matching
                    // sendFileFromMemCache.
                    int mediaCount = getBREngineConfig().getSource().equals("DorvaVikRestore") ? mediaFileScanResult.getSelectedMediaCount(fileType) : mediaFileScanResult.getMediaCount(fileType);
                    this.mScanCountMap.put(fileType, Integer.valueOf(mediaCount));
                }
                if (enableAllDataTar) {
                    sendAllPreTarFile(this.mFileSelectType);
                }
                // For each type: pending queue (only without the tar producer), memory cache and
                // disk cache for user 0 followed by its end message, then the same sequence for
                // each valid clone user.
                for (String fileType2 : this.mFileSelectType) {
                    BackupLogger.d(TAG, "onBackup, sendFile type = " + fileType2);
                    if (this.mCancel) {
                        BackupLogger.d(TAG, "cancel break;");
                        break;
                    }
                    if (!enableAllDataTar) {
                        sendPreTarQueueAsNormalFile(fileType2);
                    }
                    sendFileFromMemCache(fileType2, 0);
                    sendFileFromDiskCache(fileType2, 0);
                    sendFileTypeEnd(0, TarFileTaskManager.toTypeCode(fileType2));
                    BackupLogger.d(TAG, "onBackup, sendFile from clone app user");
                    for (Integer num : MultiAppManagerCompat.getInstance().getUserIds()) {
                        int clowUserid = num.intValue();
                        if (UserIdProvider.INSTANCE.isUserValid(clowUserid)) {
                            sendFileFromMemCache(fileType2, clowUserid);
                            sendFileFromDiskCache(fileType2, clowUserid);
                            sendFileTypeEnd(clowUserid, TarFileTaskManager.toTypeCode(fileType2));
                        }
                    }
                    // While the producer is still running, marking the type over is deferred,
                    // since tar batches can still raise its send count. Marking it early could
                    // finish it with a short total.
                    if (!enableAllDataTar || !this.mWaitPreRunning) {
                        putSendResult(fileType2);
                    }
                }
                // After the producer exits, every selected type is marked over, stopping early on
                // cancel.
                if (enableAllDataTar) {
                    waitTarPrepareEnd();
                    String[] resultTypes = this.mFileSelectType;
                    for (String fileType3 : resultTypes) {
                        if (this.mCancel) {
                            BackupLogger.d(TAG, "onBackup, preTar cancel break;");
                            break;
                        }
                        putSendResult(fileType3);
                    }
                }
            }
            // Waits in 5000 ms rounds until cancel or all completions match sends;
            // fileSendComplete and cancel notify this lock to end a round early.
            synchronized (this.mSendFileLock) {
                while (!this.mCancel) {
                    if (isAllFilesSendCompleted()) {
                        break;
                    }
                    BackupLogger.d(TAG, "onBackup wait ");
                    try {
                        this.mSendFileLock.wait(5000);
                    } catch (InterruptedException ex) {
                        BackupLogger.w(TAG, "onBackup exception :" + ex.getMessage());
                    }
                }
            }
            // Runs after the final wait, so prepared tar files are cleared only after sending has
            // finished or been cancelled.
            TarFileTaskManager.getManager().clearPrepareTarFiles();
        }
        // After a cancel, buffered entries are written so a resumed run can skip those paths.
        if (this.mCancel) {
            BackupLogger.d(TAG, "onBackup insertSentEntities start");
            this.mSentEntities.flushEntities();
        }
    }

    @Override
    public void onCancel(Bundle extra) {
        BackupLogger.v(TAG, "onCancel " + extra);
        cancel();
    }

    @Override
    public void onContinue(Bundle extra) {
        BackupLogger.d(TAG, "onContinue");
        synchronized (this.mPauseLock) {
            this.mPause = false;
            this.mPauseLock.notifyAll();
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler iPluginHandler, BREngineConfig engineConfig) {
        super.onCreate(context, iPluginHandler, engineConfig);
        if (engineConfig.getSource().equals("DorvaVikRestore")) {
            this.mMelsaRenPluginProcessor = ProcessorFactory.getProcessor(getContext(), 0);
        } else {
            this.mMelsaRenPluginProcessor = PluginProcessorCache.getProcessor(getContext(), 0);
        }
        this.mContext = context;
        BackupLogger.d(TAG, "onCreate");
        this.mIsCreateMultiUserSuccess = this.mMelsaRenPluginProcessor.isCreateMultiUserSuccess();
    }

    @Override
    public Bundle onDestroy(Bundle extra) {
        boolean allSendCompleted = isAllFilesSendCompleted();
        Bundle result = new Bundle();
        ProgressHelper.putBRResult(result, allSendCompleted ? 1 : 2);
        FilterChain filterChain = this.mMelsaRenPluginProcessor.getFilterChain();
        if (filterChain != null) {
            filterChain.remove(this.mFileSentFilter.getFilterName());
        }
        this.mSentEntities.flushEntities();
        BackupLogger.v(TAG, "onDestroy:" + result);
        return result;
    }

    @Override
    public void onPause(Bundle extra) {
        BackupLogger.d(TAG, "onPause");
        // Set without the lock; senders see it on their next sendFile call and then poll every 300
        // ms.
        this.mPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle extra) {
        BackupLogger.v(TAG, "onPrepare bundle =" + extra);
        return extra;
    }

    @Override
    public Bundle onPreview(Bundle extra) {
        BackupLogger.d(TAG, "onPreview");
        Bundle result = new Bundle();
        FileScannerManager.getInstance().awaitAppScanResult();
        BackupLogger.d(TAG, "onPreview all_data_tar tar media data!");
        TarFileTaskManager.getManager().startTarPrepareMediaData();
        BreakResumeUtils.initSentSizeAndCount(getContext());
        return result;
    }
}
