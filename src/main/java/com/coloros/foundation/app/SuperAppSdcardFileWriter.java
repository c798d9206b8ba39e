/*
 * Collects file paths found per package during a scan and writes them, one per line, into a cache
 * file per package and user on a dedicated background thread. Callers enqueue records into a
 * concurrent queue; every 5000th record sends a write message that drains up to 5000 records and
 * flushes. scanAppFileEnd must come last: it drains the rest, flushes, closes all files and stops
 * the thread, after which records are dropped. The constructor deletes the whole cache directory
 * first.
 */
package com.coloros.foundation.app;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.foundation.d.SafeHandler;
import com.coloros.foundation.d.Logger2;
import com.coloros.foundation.d.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SuperAppSdcardFileWriter {
    private static final String TAG = "SuperAppSdcardFileWriter";
    private static final String APP_FILE_PATH_TMP_DIR = StorageUtils.rootPath + File.separator +
            "ColorOS" + File.separator + "MelsaRen" + File.separator + "SuperAppSdcardFileCache";
    private static final String LINE_END = "\n";
    private static final int FLUSH_COUNT = 5000;
    private static final int MSG_WRITE = 0;
    private static final int MSG_SCAN_END = 1;

    private Context mContext;
    private Looper mAppWriteLooper;
    private Handler mAppWriteHandler;

    private final ConcurrentLinkedQueue<AppFileRecord> mAppFilePathCache =
            new ConcurrentLinkedQueue<>();

    /**
     * Both maps are keyed by packageName + userID with no separator (package "a", user 0 gives
     * "a0") and are used only on the handler thread.
     */
    private final HashMap<String, FileOutputStream> mAppFileCacheOutputStreamMap = new HashMap<>();
    private final HashMap<String, Writer> mAppFileCacheWriterMap = new HashMap<>();
    /**
     * Total records accepted over the object's life; never reset, it drives batching and is logged
     * at the end.
     */
    private AtomicInteger mCacheCount = new AtomicInteger();

    public SuperAppSdcardFileWriter(Context ctx) {
        mContext = ctx;

        //delete if cache file exist
        FileUtils.deleteFileOrFolder(new File(APP_FILE_PATH_TMP_DIR));

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mAppWriteLooper = handlerThread.getLooper();
        mAppWriteHandler = new AppWriteFileHandler(this, mAppWriteLooper);
    }

    /**
     * The cache file lives in the cache directory. For package "a" and user 0 the path
     * ends in ".../SuperAppSdcardFileCache/a_0".
     */
    public static String getSdcardFileCacheFile(Context context,
                                                String packageName, int userID) {
        return APP_FILE_PATH_TMP_DIR
                + File.separator + packageName + "_" + userID;
    }

    public void writeAppFilePathToDiskCache(String filePath, String packageName,
                                            int userID) {
        // A null handler means the scan-end message has been processed and the thread has quit, so
        // the path is dropped.
        if (mAppWriteHandler == null) {
            Logger2.debug(TAG, "writeAppFilePathToDiskCache failed, handler " +
                    "thread is shutdown!");
            return;
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(packageName)) {
            return;
        }

        mAppFilePathCache.offer(new AppFileRecord(packageName, filePath, userID));
        int cur = mCacheCount.incrementAndGet();
        // E.g. with 12,003 records, messages go out at 5,000 and 10,000; at least the last 2,003
        // are only written when the scan-end message drains the queue.
        if (cur % FLUSH_COUNT == 0) {
            Logger2.debug(TAG, "writeAppFilePathToDiskCache count:" + cur);
            mAppWriteHandler.sendEmptyMessage(MSG_WRITE);
        }
    }

    public void scanAppFileEnd() {
        if (mAppWriteHandler != null) {
            mAppWriteHandler.sendEmptyMessage(MSG_SCAN_END);
        }
    }

    private Writer getCacheFileWriter(String packageName, int userID) {
        // Opens the file in append mode on first use and caches the writer and its stream; if
        // opening fails, null is returned, the record is only logged and the next record for that
        // key retries.
        Writer res = mAppFileCacheWriterMap.get(packageName + userID);
        if (res == null) {
            try {
                File cacheFile = new File(getSdcardFileCacheFile(
                        mContext, packageName, userID));
                FileUtils.createNewFile(cacheFile.getAbsolutePath());
                FileOutputStream outputStream = new FileOutputStream(cacheFile, true);
                res = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                mAppFileCacheWriterMap.put(packageName + userID, res);
                mAppFileCacheOutputStreamMap.put(packageName+ userID, outputStream);
            } catch (Exception e) {
                Logger2.warn(TAG, "getCacheFileWriter exception :" + e.getMessage());
            }
        }
        return res;
    }

    /**
     * Records with an empty package or path are discarded; otherwise the line sits in the buffered
     * writer until the next flush.
     */
    private void writeFilePathToStream(AppFileRecord record) {
        if (record == null) {
            return;
        }
        String packageName = record.mPackageName;
        String filePath = record.mFilePath;
        if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(filePath)){
            Logger2.debug(TAG, (Object) ("handleMessage AppWriteFileHandler invaild agrs," +
                    " packageName:" + packageName + ", filePath:" + filePath));
            return;
        }
        Writer writer = getCacheFileWriter(packageName, record.mUserID);
        try {
            if (writer != null) {
                writer.write(filePath + LINE_END);
            } else {
                Logger2.debug(TAG, "mAppStorageWriter == null!!!!");
            }
        } catch (IOException e) {
            Logger2.warn(TAG, "writeFilePathToStream exception :" + e.getMessage());
        }
    }

    /**
     * Forces each file's contents to storage and closes the streams, then the writers; the caller
     * flushes first so no text is left buffered.
     */
    private void closeAllWriter(){
        for(FileOutputStream fo : mAppFileCacheOutputStreamMap.values()) {
            if (fo != null) {
                try{
                    fo.getChannel().force(true);
                    fo.close();
                } catch (Exception e) {
                    Logger2.warn(TAG, "closeAllWriter exception :" + e.getMessage());
                }
            }
        }

        for (Writer writer : mAppFileCacheWriterMap.values()) {
            if (writer != null) {
                try {
                    writer.close();
                } catch(Exception e) {
                }
            }
        }
    }

    private void flushAllWriter(){
        for (Writer writer : mAppFileCacheWriterMap.values()) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    Logger2.warn(TAG, "flushAllWriter exception :" + e.getMessage());
                }
            }
        }
    }

    private static class AppFileRecord {
        final String mFilePath;
        final String mPackageName;
        final int mUserID;

        AppFileRecord(String packageName, String filePath, int userID) {
            mPackageName = packageName;
            mFilePath = filePath;
            mUserID = userID;
        }
    }

    /**
     * Runs on the HandlerThread's looper and receives the owner from SafeHandler; all file access
     * happens here.
     */
    private static class AppWriteFileHandler extends SafeHandler<SuperAppSdcardFileWriter> {
        AppWriteFileHandler(SuperAppSdcardFileWriter owner, Looper looper) {
            super(owner, looper);
        }

        @Override
        protected void handleMessage(Message msg, SuperAppSdcardFileWriter handerOwner) {
            switch (msg.what) {
                case MSG_WRITE:
                    int i = 0;
                    // Caps a batch at FLUSH_COUNT records and stops early when the queue is empty.
                    while (i < FLUSH_COUNT) {
                        AppFileRecord record = handerOwner.mAppFilePathCache.poll();
                        if (record == null) {
                            break;
                        }
                        handerOwner.writeFilePathToStream(record);
                        i++;
                    }
                    handerOwner.flushAllWriter();
                    break;
                case MSG_SCAN_END:
                    AppFileRecord record;
                    // Drains the whole queue, including records queued after the last batch,
                    // before the files are closed.
                    while ((record = handerOwner.mAppFilePathCache.poll()) != null) {
                        handerOwner.writeFilePathToStream(record);
                    }
                    Logger2.debug(TAG, "handleMessage MSG_SCAN_END, all cache count:" +
                            handerOwner.mCacheCount.get());
                    handerOwner.flushAllWriter();
                    handerOwner.closeAllWriter();
                    handerOwner.mAppFilePathCache.clear();
                    // After the looper quits and the handler is cleared, later write and scan-end
                    // calls return without doing anything.
                    handerOwner.mAppWriteLooper.quit();
                    handerOwner.mAppWriteHandler = null;
                    break;
                default:
                    break;
            }
        }
    }
}
