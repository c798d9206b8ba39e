/*
 * Backs up the user's selected files by turning each one into a MediaRecordMessage, sending it
 * through the processor chosen in onCreate, and counting sent and completed files per type until
 * every type is done. onBackup drives the run: it registers a filter whose fileSent callback feeds
 * onHandleSendFile, may start a background thread that sends pre-tarred batches, and sends each
 * selected type from the memory and disk caches for user 0 and then user 999. It then blocks on
 * mSendFileLock until completed counts match sent counts or the run is cancelled. Progress goes to
 * the plugin handler, and the target paths of completed files go to per-type shared preferences so
 * a break-resume run can skip them. Pause and cancel are volatile flags shared with the sending
 * loops and woken through mPauseLock and mSendFileLock.
 */
package com.coloros.phoneclone.plugin.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.BackupPlugin;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.foundation.filter.BaseMessageFilter;
import com.coloros.foundation.filter.FileSentRecord.TokenFileBatch;
import com.coloros.foundation.filter.FilterManager;
import com.coloros.foundation.filter.PluginMessage;
import com.coloros.foundation.processor.AppContext;
import com.coloros.foundation.utils.CloneStorageUtils;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.utils.StorageUtils;
import com.coloros.foundation.utils.VersionUtils2;
import com.coloros.pc.PcPluginProcessorFactory;
import com.coloros.phoneclone.debug.SendTestConfig;
import com.coloros.phoneclone.debug.SendTestConfig.TestConfig;
import com.coloros.phoneclone.file.FileCacheManager;
import com.coloros.phoneclone.file.transfer.FileClient;
import com.coloros.phoneclone.file.transfer.FileInfo;
import com.coloros.phoneclone.file.transfer.tar.FileTransferManager;
import com.coloros.phoneclone.file.transfer.tar.TarUtils;
import com.coloros.phoneclone.file.transfer.tar.TarUtils.TarBatch;
import com.coloros.phoneclone.model.DirMediaRecord;
import com.coloros.phoneclone.msg.MediaRecordMessage;
import com.coloros.phoneclone.msg.MessageFactory;
import com.coloros.phoneclone.processor.PhoneClonePluginProcessorFactory;
import com.coloros.phoneclone.utils.CacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host lifecycle calls onCreate before onBackup, and that order is needed because onBackup and
 * sendFile use the processor that onCreate assigns.
 */
public class FileBackupPlugin extends BackupPlugin {
    /**
     * Inserted before the extension together with the user id by transferMultiUserSdcardRootPath,
     * so "a.jpg" for user 999 becomes "a_from999.jpg".
     */
    private static final String MULTI_USER_FILE_SIGN = "_from";
    /**
     * Milliseconds for each wait in onBackup; the loop re-checks its condition, so a missed notify
     * delays the exit by at most this long.
     */
    private static final int SEND_FILE_LOCK_TIMEOUT = 5000;
    private static final String TAG = "FileBackupPlugin";
    private Context mContext;
    private String[] mFileSelectType;
    /**
     * Taken from the "break_resume_flag" param; when true, cached paths already marked true in the
     * type's preferences are not sent again.
     */
    private boolean mIsBreakResume;

    /**
     * When false, paths of user 999 files are moved under the main user's sdcard root and given a
     * "_from999" suffix.
     */
    private boolean mIsCreateMultiUserSuccess;
    /**
     * Set in onBackup; it decides whether sendFile adds tar params and whether sendFileTypeEnd
     * sends anything.
     */
    private boolean mIsSupportMediaTar;
    /**
     * Volatile because the pre-tar thread and the sending loops poll it while cancel() sets it
     * from another call.
     */
    private volatile boolean mCancel;
    private volatile boolean mPause;
    /**
     * Sends every message and supplies the filter manager; which factory builds it depends on the
     * engine source.
     */
    private AppContext mMelsaRenPluginProcessor;
    /**
     * Guards mPause; sendFile waits on it while paused, and onContinue and cancel() wake it.
     */
    private final Object mPauseLock = new Object();
    /**
     * onBackup waits on it until all files are acknowledged; fileSendComplete and cancel() wake
     * it.
     */
    private final Object mSendFileLock = new Object();

    private final MessageFactory mMessageFactory = MessageFactory.INSTANCE;
    /**
     * Counters come in sent/completed pairs for each of the four type codes: the sent counter
     * grows per message (or per tarred file), and the completed counter grows as the filter
     * reports delivered batches.
     */
    private AtomicInteger mPicSendCount = new AtomicInteger();
    private AtomicInteger mPicCompletedCount = new AtomicInteger();
    private AtomicInteger mVidSendCount = new AtomicInteger();
    private AtomicInteger mVidCompletedCount = new AtomicInteger();
    private AtomicInteger mAudSendCount = new AtomicInteger();
    private AtomicInteger mAudCompletedCount = new AtomicInteger();
    private AtomicInteger mDocSendCount = new AtomicInteger();
    private AtomicInteger mDocCompletedCount = new AtomicInteger();
    /**
     * Scan count for each selected type, filled in onBackup and used as the progress maximum until
     * that type's sending has finished.
     */
    private HashMap<String, Integer> mScanCountMap = new HashMap<>();
    /**
     * False for each selected type at the start of onBackup and true once putSendResult runs,
     * which tells onHandleSendFile that no more files of that type will be queued.
     */
    private HashMap<String, Boolean> mFileSendResult = new HashMap<>();
    /**
     * Preferences are flushed when the completed count is a multiple of this, e.g. at 100, 200,
     * 300.
     */
    private static final int PUT_SP_GROUP_COUNT = 100;

    /**
     * Used by waitTarPrepareEnd to wait for the pre-tar thread, which notifies it when it
     * finishes.
     */
    private Object mWaitPreTarLock = new Object();
    /**
     * True from the start of sendAllPreTarFile until its thread has drained the tar queue.
     */
    private volatile boolean mWaitPreRunning;
    /**
     * These stay null if the storage helpers return no directory; they are used only when
     * rewriting user 999 paths.
     */
    private String mSdcardPathMainUser;
    private String mSDCardPathCloneAppUser;

    /**
     * Registered under its filter name in onBackup and removed in onDestroy; it turns delivery
     * reports into progress.
     */
    private BaseMessageFilter mFileSentFilter = new BaseMessageFilter() {

        @Override
        public void fileSent(FilterManager.PluginEventSource source, HashMap<String, TokenFileBatch> folderBatches,
                             Context context) {
            if (folderBatches != null) {
                for (Map.Entry<String, TokenFileBatch> entry : folderBatches.entrySet()) {
                    String key = entry.getKey();
                    TokenFileBatch batch = entry.getValue();
                    // Only the four known type codes are handled; batches under any other key pass
                    // straight to super.
                    if ((String.valueOf(32).equals(key)
                            || String.valueOf(96).equals(key)
                            || String.valueOf(64).equals(key)
                            || String.valueOf(128).equals(key)
                    ) && batch != null) {
                        onHandleSendFile(key, batch);

                    }
                }
            }
            // Runs after this plugin's handling so the base filter still sees every batch.
            super.fileSent(source, folderBatches, context);
        }

        @Override
        public String getFilterName() {
            // Serves as the key for both addFilter and removeFilter, so it must stay constant.
            return "FileBackupPlugin";
        }
    };

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig brEngineConfig) {
        super.onCreate(context, handler, brEngineConfig);
        String source = brEngineConfig.getSource();
        // A source equal to "DorvaVikRestore" selects the PC processor factory; every other source
        // uses the phone-clone factory.
        if (source.equals("DorvaVikRestore")) {
            mMelsaRenPluginProcessor = PcPluginProcessorFactory.create(getContext(),0);
        } else {
            mMelsaRenPluginProcessor = PhoneClonePluginProcessorFactory.create(getContext(),0);
        }
        mContext = context;
        Logger2.i(TAG,"onCreate");
        // Read once here; transferMultiUserSdcardRootPath relies on it for every user 999 file.
        mIsCreateMultiUserSuccess = mMelsaRenPluginProcessor.isCreateMultiUserSuccess();

        File sDCardPathMainUser = StorageUtils.getMainUserSdcardDir(mContext);
        if (sDCardPathMainUser != null) {
            mSdcardPathMainUser = sDCardPathMainUser.getAbsolutePath();
        }
        File sDCardPathCloneAppUser = CloneStorageUtils.getCloneAppUserSdcardDir(mContext);
        if (sDCardPathCloneAppUser != null) {
            mSDCardPathCloneAppUser = sDCardPathCloneAppUser.getAbsolutePath();
        }

    }

    /**
     * Prepares the file cache and starts pre-tarring media in preview, so tar batches may already
     * be queued when onBackup polls them; it returns an empty bundle.
     */
    @Override
    public Bundle onPreview(Bundle bundle) {
        Logger2.i(TAG,"onPreview");
        Bundle result = new Bundle();
        FileCacheManager.INSTANCE.prepare();
        if (SendTestConfig.isEnabled()) {
            SendTestConfig.init(mContext);
        }
        Logger2.i(TAG,"onPreview all_data_tar tar media data!");
        FileTransferManager.getInstance().startPreTar();
        return result;
    }

    /**
     * Passes the bundle back unchanged.
     */
    @Override
    public Bundle onPrepare(Bundle bundle) {
        Logger2.i(TAG,(Object) ("onPrepare bundle =" + bundle));
        return bundle;
    }

    /**
     * Sends all files of the selected types and returns only after every sent file is acknowledged
     * or the run is cancelled; if the bundle has no "params", nothing is sent and finishPreTar is
     * not called.
     */
    @Override
    public void onBackup(Bundle bundle) {
        FilterManager filterManager = mMelsaRenPluginProcessor.getFilterManager();
        if (filterManager != null) {
            // Removing before adding keeps a repeated onBackup from registering the filter twice.
            filterManager.removeFilter(mFileSentFilter.getFilterName());
            filterManager.addFilter(mFileSentFilter.getFilterName(), mFileSentFilter);
        }
        //support tar function
        mIsSupportMediaTar = VersionUtils2.isSupportMediaTar();
        // The pre-tar path is used only when the version supports media tar and the transfer
        // manager reports pre-tar support; otherwise the pre-tar queue is sent as plain files.
        boolean isSupportTarUntar = mIsSupportMediaTar && FileTransferManager.getInstance().isPreTarSupported();
        Bundle params = bundle.getBundle("params");
        Logger2.i(TAG,"onBackup " + mIsSupportMediaTar + "," + isSupportTarUntar + "," + params);
        if (params != null) {
            mIsBreakResume = params.getBoolean("break_resume_flag", false);
            Logger2.i(TAG,(Object) ("onBackup, mIsBreakResume = " + mIsBreakResume + ", bundle = " + bundle));
            mFileSelectType = params
                    .getStringArray("select_file_types");

            if (mFileSelectType != null) {
                for (String fileType : mFileSelectType) {
                    // Each type starts as not over, so onHandleSendFile keeps using the larger of
                    // scan and sent counts as its maximum.
                    mFileSendResult.put(fileType, false);
                    // The PC source reads the PC scan count and every other source reads the phone
                    // scan count, matching the cache that sendFileFromMemCache reads.
                    int scanCount = getBREngineConfig().getSource().equals("DorvaVikRestore") ? FileCacheManager.INSTANCE.getPcScanCount(fileType) : FileCacheManager.INSTANCE.getScanCount(fileType);
                    mScanCountMap.put(fileType, scanCount);
                }

                //pre-tar data prepared during preview
                if (isSupportTarUntar) {
                    //send all_data_tar
                    sendAllPreTarFile(mFileSelectType);
                }

                // Types are sent one after another; a cancel skips the types that have not started
                // yet.
                for (String fileType : mFileSelectType) {
                    Logger2.i(TAG,"onBackup, sendFile type = " + fileType);
                    if (mCancel) {
                        Logger2.i(TAG,"cancel break;");
                        break;
                    }
                    if (SendTestConfig.isEnabled()) {
                        testSendFile(fileType);
                    } else {
                        // Without pre-tar support, the records queued for pre-tar would otherwise
                        // never be sent, so they go out one file at a time for user 0.
                        if (!isSupportTarUntar) {
                            //pre-process tar queue not support ,send as normal file
                            sendPreTarQueueAsNormalFile(fileType);
                        }

                        // main user
                        sendFileFromMemCache(fileType, 0);
                        // Order per user is memory cache, then disk cache, then the end marker,
                        // first for user 0 and then for user 999.
                        sendFileFromDiskCache(fileType, 0);
                        //for notify untar
                        sendFileTypeEnd(0, FileTransferManager.getTarTypeName(fileType));
                        Logger2.i(TAG,"onBackup, sendFile from clone app user");
                        // clone app user
                        sendFileFromMemCache(fileType, 999);
                        sendFileFromDiskCache(fileType, 999);
                        //for notify untar
                        sendFileTypeEnd(999, FileTransferManager.getTarTypeName(fileType));

                        //check pre-tar is sent over
                        if (!isSupportTarUntar || !mWaitPreRunning) {
                            // The type is marked over at once only when no pre-tar thread is
                            // running; otherwise it waits below, so the counts that thread adds
                            // are included before completion is judged.
                            putSendResult(fileType);
                        }
                    }
                }

                // Reached after the pre-tar thread finishes, so each type's sent count already
                // holds the tarred files.
                if (isSupportTarUntar) {
                    //wait pre-tar sending, then put send results
                    waitTarPrepareEnd();
                    for (String fileType : mFileSelectType) {
                        if (mCancel) {
                            Logger2.i(TAG,"onBackup, preTar cancel break;");
                            break;
                        }
                        putSendResult(fileType);
                    }
                }
            }

            // Waits until every type's completed count matches its sent count; cancel() and
            // fileSendComplete wake it, and the timed wait re-checks regardless.
            synchronized (mSendFileLock) {
                while (!mCancel && !isAllFilesSendCompleted()) {
                    Logger2.i(TAG,"onBackup wait ");
                    try {
                        mSendFileLock.wait(SEND_FILE_LOCK_TIMEOUT);
                    } catch (InterruptedException e) {
                        Logger2.w(TAG,"onBackup exception :" + e.getMessage());
                    }
                }
            }
            // Runs after the wait whether it ended by completion or by cancel.
            FileTransferManager.getInstance().finishPreTar();
        }
    }

    /**
     * Marks the type as over, then completes it at once if nothing was sent or every sent file is
     * already acknowledged, e.g. sent 5 and completed 5 gives fileSendComplete(type, 5); otherwise
     * onHandleSendFile completes it when the last batch arrives.
     */
    private void putSendResult(String fileType) {
        mFileSendResult.put(fileType, true);
        AtomicInteger total = getFileSendCountByType(fileType);
        AtomicInteger complete = getFileCompleteCountByType(fileType);
        Logger2.i(TAG, "putSendResult, sendFile over wait for all sent. type = " + fileType + ",sendCount:" + total + ",sentCount:" + complete);
        if (total != null && complete != null) {
            if (total.get() == 0) {
                fileSendComplete(fileType, 0);
            } else if (total.get() == complete.get()) {
                fileSendComplete(fileType, complete.get());
            }
        }
    }

    /**
     * Polls every second and also wakes on the pre-tar thread's notifyAll, returning once
     * mWaitPreRunning is false.
     */
    private void waitTarPrepareEnd() {
        synchronized (mWaitPreTarLock) {
            while (mWaitPreRunning) {
                try {
                    mWaitPreTarLock.wait(1000);
                } catch (InterruptedException e) {
                    Logger2.i(TAG,"waitTarPrepareEnd " + e.getMessage());
                }
            }
        }
    }

    /**
     * Sends all pre-tarred media batches of the selected types on a background thread.
     */
    private void sendAllPreTarFile(final String[] types) {
        // Set before the thread starts, so a check made before the thread runs still sees that
        // batches are pending.
        mWaitPreRunning = true;
        //async
        new Thread(new Runnable() {
            @Override
            public void run() {
                mWaitPreRunning = true;
                while (true) {
                    // A null poll means the queue is drained and ends the loop.
                    TarBatch tarBatch = FileTransferManager.getInstance().pollTarBatch();
                    if (tarBatch == null) {
                        break;
                    }
                    // On cancel, the remaining pre-tar work is cancelled and the loop stops
                    // without sending this batch.
                    if (mCancel) {
                        FileTransferManager.getInstance().cancelPreTar();
                        break;
                    }
                    int tarFileCount = tarBatch.getFileInfos().size();
                    String tarFilePath = tarBatch.getFilePath();
                    String tarFileType = tarBatch.getType();
                    Logger2.i(TAG, (Object) ("sendAllPreTarFile all_data_tar, filePath = " + tarFilePath + "," + new File(tarFilePath).length()
                            + "," + tarFileCount + "," + tarFileType + "," + tarBatch.isTarred()));
                    // Empty or untyped batches are skipped and add nothing to any count.
                    if (tarFileCount == 0 || TextUtils.isEmpty(tarFileType)) {
                        continue;
                    }
                    // Maps the batch's tar type back to a selected data type through
                    // getTarFileType, e.g. tar type "1" matches selected type "96".
                    String dataType = null;
                    for (String type : types) {
                        if (tarFileType.equals(getTarFileType(type))) {
                            dataType = type;
                            break;
                        }
                    }
                    // A batch for a type the user did not select is deleted, and its size is
                    // subtracted from the manager's send size.
                    if (dataType == null) {
                        File file = new File(tarFilePath);
                        long sendSize = file.length();
                        boolean delete = file.delete();
                        FileTransferManager.getInstance().addSendSize(-sendSize);
                        Logger2.i(TAG, (Object) ("sendAllPreTarFile delete zip file not check " + tarFilePath + " delete=" + delete));
                        continue;
                    }
                    // A tarred batch goes as one message, but the sent count grows by its file
                    // count, e.g. 40 for a 40-file tar, so it can be matched against per-file
                    // completions.
                    if (tarBatch.isTarred()) {
                        AtomicInteger count = getFileSendCountByType(dataType);
                        if (count != null) {
                            count.addAndGet(tarFileCount);
                        }
                        MediaRecordMessage tarMessage = MessageFactory.INSTANCE.createMessage(new File(tarFilePath), tarFilePath, 1, dataType);
                        // Pre-tar batches always carry user "0"; user 999 files go only through
                        // the cache paths.
                        tarMessage.addParam("tar-file-userId", "0");
                        tarMessage.addParam("tar-file-key", TarUtils.buildTarKey(tarFileType, null, false));
                        tarMessage.addParam("untar_file_count", "" + tarFileCount);
                        tarMessage.addParam("pre-tar-file-count", "" + tarFileCount);
                        tarMessage.setFlags(8192);
                        mMelsaRenPluginProcessor.sendMessage(tarMessage);
                    } else {
                        // An untarred batch is sent file by file through sendFile, which counts
                        // each file itself.
                        ArrayList<FileInfo> fileInfos = tarBatch.getFileInfos();
                        if (fileInfos != null && fileInfos.size() > 0) {
                            for (FileInfo fileInfo : fileInfos) {
                                String absolutePath = null;
                                File file;
                                if (fileInfo != null && (file = fileInfo.getFile()) != null) {
                                    absolutePath = file.getAbsolutePath();
                                }
                                if (!TextUtils.isEmpty(absolutePath)) {
                                    sendFile(absolutePath, mMelsaRenPluginProcessor, mMessageFactory, dataType, 0);
                                }
                            }
                        }
                    }
                }
                // The flag is cleared before the notify, so a waiter that wakes re-checks and sees
                // false.
                mWaitPreRunning = false;
                synchronized (mWaitPreTarLock) {
                    mWaitPreTarLock.notifyAll();
                }
            }
        }).start();
    }

    /**
     * Maps a data type code to its tar type string: 32 to "0", 96 to "1", 64 to "2", 128 to "3"; a
     * non-numeric or other code gives null and matches no batch.
     */
    private String getTarFileType(String type) {
        int dataCode = 0;
        try {
            dataCode = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            Logger2.w(TAG,"getAllFileCacheByType NumberFormatException :" + e.getMessage());
        }
        String result = null;
        switch (dataCode) {
            case 32:
                result = "0";
                break;
            case 96:
                result = "1";
                break;
            case 64:
                result = "2";
                break;
            case 128:
                result = "3";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * pre-process tar queue send as normal file
     */
    private void sendPreTarQueueAsNormalFile(String type) {
        // Only records whose type equals the given code are sent, and their paths are used as
        // stored, without a directory prefix.
        ConcurrentLinkedQueue<DirMediaRecord> dirMediaRecords = FileCacheManager.INSTANCE.getPreTarQueue();
        Logger2.i(TAG,"sendFileTypePrepareTarFile not support " + type + " , count = " + dirMediaRecords.size());
        if (!dirMediaRecords.isEmpty()) {
            for (DirMediaRecord dirMediaRecord : dirMediaRecords) {
                Logger2.i(TAG,"sendPreTarQueueAsNormalFile not support dirMediaRecords" + type + "," + dirMediaRecord.type);
                if (!type.equals(String.valueOf(dirMediaRecord.type))) {
                    continue;
                }
                ConcurrentLinkedQueue<String> filePathCache = dirMediaRecord.filePaths;
                if (!filePathCache.isEmpty()) {
                    for (String filePath : filePathCache) {
                        sendFile(filePath, mMelsaRenPluginProcessor, mMessageFactory, type, 0);
                    }
                }
            }
        }
    }

    /**
     * Sends the end marker for one user and tar type only when media tar is supported; otherwise
     * it does nothing.
     */
    private void sendFileTypeEnd(int tarFileUserId, String type) {
        if (mIsSupportMediaTar) {
            Logger2.i(TAG,"sendFileTypeEnd for notifyTar " + tarFileUserId + "," + type);
            mMelsaRenPluginProcessor.sendMessage(FileClient.buildTarMessage(tarFileUserId, type, null));
        }
    }

    /**
     * Sends at most config.count entries from the configured directory in listFiles order;
     * sendFile descends into directories while the test config is enabled.
     */
    private void testSendFile(String type) {
        TestConfig config = (TestConfig) SendTestConfig.getConfigs().get(type);
        File[] files = config.dir.listFiles();
        if (files != null) {
            int length = Math.min(files.length, config.count);
            for (int i = 0; i < length; i++) {
                sendFile(files[i].getAbsolutePath(), mMelsaRenPluginProcessor, mMessageFactory, type, 0);
            }
        }
    }

    /**
     * 方法描述：从缓存表中获取备份文件
     *
     * @param attachment 备份的文件类型
     */
    private void sendFileFromMemCache(String attachment, int tarFileUserId) {
        // The PC source reads the PC cache, and every other source reads the phone cache for the
        // given user.
        Map<String, DirMediaRecord> dirMap = null;
        if (getBREngineConfig().getSource().equals("DorvaVikRestore")) {
            dirMap = FileCacheManager.INSTANCE.getPcFileCache(attachment, tarFileUserId);

        } else {
            dirMap = FileCacheManager.INSTANCE.getFileCache(attachment, tarFileUserId);
        }
        if (dirMap != null && dirMap.values() != null) {
            Logger2.i(TAG,(Object) ("sendFileFromMemCache map " + dirMap.toString()));
            Collection<DirMediaRecord> values = dirMap.values();

            for (DirMediaRecord dirMediaRecord : values) {
                ConcurrentLinkedQueue<String> filePathCache = dirMediaRecord.filePaths;
                if (filePathCache == null || filePathCache.isEmpty()) {
                    continue;
                }
                if (!mIsBreakResume) {
                    Logger2.d(TAG,"sendFileFromMemCache is not break resume, filePathCache.size(): " + filePathCache.size());
                    for (String filePath : filePathCache) {
                        // The full path is the record's dirPath joined directly to the cached
                        // entry, with no separator inserted.
                        String path = dirMediaRecord.dirPath.concat(filePath);
                        sendFile(path, mMelsaRenPluginProcessor, mMessageFactory, attachment, tarFileUserId);
                    }
                } else {
                    Logger2.d(TAG,"sendFileFromMemCache is break resume, will check sharedPreferences.");
                    // In break-resume mode, the same full paths are looked up as preference keys,
                    // and any marked true are skipped.
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences(getSharedPreferenceName(attachment), Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        for (String filePath : filePathCache) {
                            String path = dirMediaRecord.dirPath.concat(filePath);
                            boolean alreadySent = sharedPreferences.getBoolean(path, false);
                            Logger2.d(TAG,(Object) ("sendFileFromMemCache, alreadySent = " + alreadySent + ", path = " + path));
                            if (!alreadySent) {
                                sendFile(path, mMelsaRenPluginProcessor, mMessageFactory, attachment, tarFileUserId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the type's disk cache file for the user, one path per line in UTF-8, and sends each
     * path; a missing file sends nothing.
     */
    private void sendFileFromDiskCache(String attachment, int tarFileUserId) {
        String fileName = FileCacheManager.getDiskCacheFileName(attachment, tarFileUserId);
        String cachePath = FileCacheManager.cacheDir + File.separator + fileName;
        File file = new File(cachePath);
        if (!file.exists()) {
            return;
        }
        FileInputStream fis = null;
        BufferedReader bufferdReader = null;
        try {
            fis = new FileInputStream(file);
            bufferdReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String filePath = null;
            int fileCount = 0;
            if (mIsBreakResume) {
                Logger2.d(TAG,"sendFileFromDiskCache is break resume, will check sharedPreferences");
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(getSharedPreferenceName(attachment), Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    while ((filePath = bufferdReader.readLine()) != null) {
                        // Disk cache lines are used as-is, both as preference keys and as paths to
                        // send.
                        boolean alreadySent = sharedPreferences.getBoolean(filePath, false);
                        if (!alreadySent) {
                            sendFile(filePath, mMelsaRenPluginProcessor, mMessageFactory, attachment, tarFileUserId);
                        }
                    }
                }
            } else {
                Logger2.i(TAG,(Object) ("sendFileFromDiskCache is not break resume, send from file: " + file));
                while ((filePath = bufferdReader.readLine()) != null) {
                    fileCount++;
                    sendFile(filePath, mMelsaRenPluginProcessor, mMessageFactory, attachment, tarFileUserId);
                }
                Logger2.d(TAG,"sendFileFromDiskCache is not break resume, send over, type:" + attachment + ",fileCount: " + fileCount);
            }
        } catch (RuntimeException e) {
            Logger2.e(TAG,"sendFileFromDiskCache, RuntimeException =" + e.getMessage());
        } catch (Exception e) {
            Logger2.e(TAG,"Error on read file from sdcard");
        } finally {
            // Both the stream and the reader are closed, each in its own try, so a failure closing
            // one does not skip the other.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.e(TAG,"Error on read file stream close");
                }
            }
            if (bufferdReader != null) {
                try {
                    bufferdReader.close();
                } catch (IOException e) {
                    Logger2.e(TAG,"Error on read file reader close");
                }
            }
        }
    }

    @Override
    public void onPause(Bundle bundle) {
        Logger2.i(TAG,"onPause");
        // Set without the lock; sendFile re-checks the flag at least every 300 ms, so it sees the
        // change.
        mPause = true;
    }

    @Override
    public void onContinue(Bundle bundle) {
        Logger2.i(TAG,"onContinue");
        // Clearing under the lock and notifying wakes every sendFile waiting in its pause loop.
        synchronized (mPauseLock) {
            mPause = false;
            mPauseLock.notifyAll();
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        Logger2.i(TAG,(Object) ("onCancel " + bundle));
        cancel();
    }

    /**
     * Sets the cancel flag first, then releases pause waiters and the onBackup wait so both
     * re-check it.
     */
    private void cancel() {
        mCancel = true;
        synchronized (mPauseLock) {
            mPause = false;
            mPauseLock.notifyAll();
        }
        synchronized (mSendFileLock) {
            mSendFileLock.notifyAll();
        }
    }


    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle result = new Bundle();
        // Result 1 when every selected type's completed count equals its sent count, otherwise 2.
        ProgressHelper.putBRResult(result, isAllFilesSendCompleted() ? 1 : 2);
        FilterManager filterManager = mMelsaRenPluginProcessor.getFilterManager();
        if (filterManager != null) {
            filterManager.removeFilter(mFileSentFilter.getFilterName());
        }
        Logger2.i(TAG,(Object) ("onDestroy:" + result));
        return result;
    }

    /**
     * Counts and sends one file for the given type and user, blocking while paused and returning
     * early on cancel.
     */
    private void sendFile(String path, AppContext processor, MessageFactory messageFactory, String type, int tarFileUserId) {
        File file = new File(path);
        if (mCancel) {
            return;
        }
        // Directories are recursed only while the test config is enabled; in normal mode the path
        // is sent as a single file.
        if (SendTestConfig.isEnabled() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    sendFile(f.getAbsolutePath(), processor, messageFactory, type, tarFileUserId);
                }
            }
        } else {
            // Waits in 300 ms steps so a cleared pause flag is seen even without a notify.
            synchronized (mPauseLock) {
                while (mPause) {
                    try {
                        mPauseLock.wait(300);
                    } catch (InterruptedException e) {
                        //ignore
                    }
                }
            }
            // Checked again because cancel() also clears mPause, which ends the wait above.
            if (mCancel) {
                return;
            }
            // Counted before the message is sent, so a completion reported for it finds the sent
            // count already raised.
            AtomicInteger total = getFileSendCountByType(type);
            if (total != null) {
                total.getAndIncrement();
            }
            String modifiedFilePath = file.getAbsolutePath();
            // Only user 999 paths are rewritten; user 0 paths go out unchanged.
            if (tarFileUserId == 999) {
                modifiedFilePath = transferMultiUserSdcardRootPath(modifiedFilePath, tarFileUserId);
                Logger2.i(TAG, (Object) ("sendFile, user 999, targetPath:" + modifiedFilePath));
            }
            MediaRecordMessage message = messageFactory.createMessage(file, modifiedFilePath, 1, type);
            // Modification time is sent in whole seconds, e.g. 1500 ms becomes "1".
            message.addParam("last_modify_time", Long.toString(file.lastModified() / 1000L));
            message.addParam("file_type", type);
            // With media tar, the message gets an extra flag bit plus the user id, tar type name
            // and a modify-time param.
            if (mIsSupportMediaTar) {
                int messageFlags = message.getFlags();
                messageFlags |= 0x100;
                message.setFlags(messageFlags);
                message.addParam("tar_file_user_id", "" + tarFileUserId);
                message.addParam("tar_file_type", FileTransferManager.getTarTypeName(type));
                message.addParam("untar_file_fix_modify_time", "1");
            }
            processor.sendMessage(message);
        }
    }

    /**
     * Adds the batch count to the type's completed count and reports progress; before the type is
     * over, the maximum is the larger of scan and sent counts, e.g. scan 100, sent 60, completed
     * 30 shows 30/100, and after it is over a sent count of 95 is the maximum, so completion at 95
     * finishes the type.
     */
    private void onHandleSendFile(String fileType, TokenFileBatch batch) {
        Logger2.i(TAG,"onHandleSendFile , type:" + fileType + ", sentFileCount:" + batch.count);
        Bundle progress = new Bundle();
        AtomicInteger complete = getFileCompleteCountByType(fileType);
        AtomicInteger total = getFileSendCountByType(fileType);
        if (complete != null && total != null) {
            boolean isSendOver = isSendOver(fileType);

            int completedCount = complete.addAndGet(batch.count);
            int scanCount = mScanCountMap.get(fileType);
            int maxCount = isSendOver ? total.get() : Math.max(scanCount, total.get());

            boolean isComplete = isSendOver && completedCount == maxCount;

            Logger2.i(TAG,"onHandleSendFile completedCount: " + completedCount + ", sendCount:" + total + ",scanCount:" + scanCount + ", total:" + maxCount);

            IPluginHandler handler = getPluginHandler();
            ProgressHelper.putFileType(progress, fileType);
            ProgressHelper.putCompletedCount(progress, completedCount);
            ProgressHelper.putMaxCount(progress, maxCount);
            handler.updateProgress(progress);
            // Each delivered file's target path is marked true so a break-resume run skips it.
            SharedPreferences sp = mContext.getSharedPreferences(getSharedPreferenceName(fileType), Context.MODE_PRIVATE);
            SharedPreferences.Editor spEdit = sp.edit();

            List<FileInfo> fileInfos = batch.fileInfos;
            if (fileInfos != null) {
                for (FileInfo fileInfo : fileInfos) {
                    if (fileInfo != null) {
                        String targetPath = fileInfo.getTargetPath();
                        if (spEdit != null) {
                            spEdit.putBoolean(targetPath, true);
                            // Preferences are flushed every 100 completions, on completion and
                            // after each batch, which persists progress for resume.
                            if (complete.get() % PUT_SP_GROUP_COUNT == 0 || isComplete) {
                                spEdit.apply();
                            }
                        }
                    }
                }
            }
            // Applied after every batch, so each batch's marks are saved even between 100-file
            // flushes.
            spEdit.apply();
            // Completion happens here only once the type is over and every sent file has been
            // acknowledged.
            if (isComplete) {
                fileSendComplete(fileType, maxCount);
            }
        }
    }

    /**
     * Preference file name per type code; any other code gives null.
     */
    private String getSharedPreferenceName(String attachment) {
        if (String.valueOf(32).equals(attachment)) {
            return "picture_break_resume_pref";
        } else if (String.valueOf(96).equals(attachment)) {
            return "video_break_resume_pref";
        } else if (String.valueOf(64).equals(attachment)) {
            return "audio_break_resume_pref";
        } else if (String.valueOf(128).equals(attachment)) {
            return "document_break_resume_pref";
        }
        return null;
    }

    /**
     * Returns null for any code other than the four types; callers skip the counts in that case.
     */
    private AtomicInteger getFileSendCountByType(String type) {
        if (String.valueOf(32).equals(type)) {
            return mPicSendCount;
        } else if (String.valueOf(96).equals(type)) {
            return mVidSendCount;
        } else if (String.valueOf(64).equals(type)) {
            return mAudSendCount;
        } else if (String.valueOf(128).equals(type)) {
            return mDocSendCount;
        }
        return null;
    }

    private AtomicInteger getFileCompleteCountByType(String type) {
        if (String.valueOf(32).equals(type)) {
            return mPicCompletedCount;
        } else if (String.valueOf(96).equals(type)) {
            return mVidCompletedCount;
        } else if (String.valueOf(64).equals(type)) {
            return mAudCompletedCount;
        } else if (String.valueOf(128).equals(type)) {
            return mDocCompletedCount;
        }
        return null;
    }

    /**
     * walk through all file types which user selected.
     * return true if, for every type, the completed count equals the sent count, otherwise false.
     */
    private boolean isAllFilesSendCompleted() {
        // Types without counters are ignored, and a null selection counts as complete.
        if (mFileSelectType != null) {
            for (String fileType : mFileSelectType) {
                AtomicInteger complete = getFileCompleteCountByType(fileType);
                AtomicInteger total = getFileSendCountByType(fileType);
                if (complete != null && total != null && complete.get() != total.get()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A type never put in the map counts as not over.
     */
    private boolean isSendOver(String fileType) {
        if (mFileSendResult != null && mFileSendResult.get(fileType) != null) {
            return mFileSendResult.get(fileType);
        }
        return false;
    }

    /**
     * Clears the type's cache and resume preferences, reports the full count as progress, and
     * sends a command message unless cancelled; it then wakes onBackup if every type is done.
     */
    private void fileSendComplete(String fileType, int total) {
        Logger2.i(TAG,"fileSendComplete: " + fileType + ", total:" + total);
        CacheUtils.clearTypeCache(getContext(), String.valueOf(fileType));
        SharedPreferences sp = mContext.getSharedPreferences(getSharedPreferenceName(fileType), Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.clear();
        spEdit.apply();

        Bundle progress = new Bundle();
        ProgressHelper.putFileType(progress, fileType);
        ProgressHelper.putCompletedCount(progress, total);
        ProgressHelper.putMaxCount(progress, total);
        getPluginHandler().updateProgress(progress);
        if (!mCancel) {
            mMelsaRenPluginProcessor.sendMessage((PluginMessage) MessageFactory.INSTANCE.createCommandMessage(3, new String[]{"" + total, "" + fileType}));
        }
        synchronized (mSendFileLock) {
            if (isAllFilesSendCompleted()) {
                mSendFileLock.notify();
            }
        }
    }

    /**
     * Only when multi-user creation failed: the clone app user root is swapped for the main user
     * root and the suffix goes before the last dot, e.g. "<clone>/DCIM/a.jpg" for user 999 becomes
     * "<main>/DCIM/a_from999.jpg", and a path with no dot gets "_from999" at the end.
     */
    private String transferMultiUserSdcardRootPath(String filePath, int targetUserId) {
        if (!mIsCreateMultiUserSuccess) {
            filePath = filePath.replaceFirst(mSDCardPathCloneAppUser, mSdcardPathMainUser);
            int indexOfSuffix = filePath.lastIndexOf('.');
            if (indexOfSuffix < 0) {
                filePath += MULTI_USER_FILE_SIGN + targetUserId;
            } else {
                filePath = filePath.substring(0, indexOfSuffix) + MULTI_USER_FILE_SIGN + targetUserId
                        + filePath.substring(indexOfSuffix, filePath.length());
            }
        }
        return filePath;
    }
}
