/*
 * Keeps the single in-memory store of download records and fails downloads left active with no
 * store activity for 30 seconds. The instance registers its own listener with itself, so each
 * announced insert, change or delete reaches checkMonitor, which tracks keys whose status is
 * PREPARE or STARTED. While any are tracked, one 30-second timeout message stays pending on a
 * dedicated handler thread, and every later event restarts it; with none tracked it is cancelled.
 * When it fires, LocalHandler marks each still-active record FAILED and writes it back through the
 * manager, which drops those keys.
 */
package com.fenrenia.oaps.api.download.storage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.fenrenia.oaps.api.OapsLogger;

public class DownloadStorageManager extends StorageManager {
    private static DownloadStorageManager mInstance;
    private static Object mLock = new Object();
    /**
     * Held in a field of the singleton, so the weak reference kept by register stays reachable for
     * the life of the instance. This field hides StorageManager's protected mStatusListener;
     * inside this class the name means this receiver, not the dispatcher.
     */
    private IStatusListener mStatusListener = new IStatusListener() {
        @Override
        public void onChange(String key, DownloadInfo value) {
            checkMonitor(key, value);
        }

        @Override
        public void onDelete(String key, DownloadInfo value) {
            checkMonitor(key, null);
        }

        @Override
        public void onInsert(String key, DownloadInfo value) {
            checkMonitor(key, value);
        }

        @Override
        public void onChange(Map<String, DownloadInfo> map) {
            checkMonitor(map);
        }

        @Override
        public void onDelete(Map<String, DownloadInfo> map) {
            // A batch delete carries the removed records, but each value is replaced with null so
            // checkMonitor drops every key whatever its last status was.
            Map<String, DownloadInfo> m = new HashMap<>();
            if (map != null && !map.isEmpty()) {
                for (String key : map.keySet()) {
                    m.put(key, null);
                }
            }
            checkMonitor(m);
        }

        @Override
        public void onInsert(Map<String, DownloadInfo> map) {
            checkMonitor(map);
        }
    };

    private Handler mHandler = null;

    // "what" code of the timeout message
    private int MESSAGE_OVER_TIME = 10 * 1000;

    /**
     * Changed both on callers' threads and on the handler thread, through the update LocalHandler
     * makes.
     */
    private Set<String> processingSet = new CopyOnWriteArraySet<>();

    private DownloadStorageManager() {
        super(new MemoryStorage());
        // super runs first, so the listener map exists before register. The store starts empty, so
        // this call ends in removeMonitor, whose createrHanlder starts the handler thread.
        mStatusListener.onInsert(query());
        register(mStatusListener);
    }

    /**
     * Copies six fields from newValue into oldValue, reusing oldValue when given and allocating
     * otherwise; a null newValue yields a blank record and leaves oldValue untouched. Because the
     * copy is in place, StorageManager changes the stored object itself when it passes the stored
     * value as oldValue.
     */
    public DownloadInfo clone(DownloadInfo oldValue, DownloadInfo newValue) {
        if (newValue == null) {
            return new DownloadInfo();
        } else {
            if (oldValue == null) {
                oldValue = new DownloadInfo();
            }
            oldValue.setPkgName(newValue.getPkgName());
            oldValue.setStatus(newValue.getStatus());
            oldValue.setErrorCode(newValue.getErrorCode());
            oldValue.setPercent(newValue.getPercent());
            oldValue.setSpeed(newValue.getSpeed());
            oldValue.setTotalLength(newValue.getTotalLength());
            return oldValue;
        }
    }

    @Override
    public DownloadInfo getClone(DownloadInfo oldValue, DownloadInfo newValue) {
        return clone(oldValue, newValue);
    }

    /**
     * Example: key "a" goes STARTED at 0 s, then key "b" reports another status at 20 s; "b" is
     * removed, "a" keeps the set non-empty, so startMonitor re-arms and the timeout fires at 50 s,
     * not 30 s.
     */
    private void checkMonitor(String key, DownloadInfo info) {
        if (info != null) {
            if (DownloadStatus.PREPARE.index() == info.getStatus()
                    || DownloadStatus.STARTED.index() == info.getStatus()) {
                processingSet.add(key);
            } else {
                processingSet.remove(key);
            }
        } else {
            // A delete arrives with info null; null or empty keys are skipped.
            if (!TextUtils.isEmpty(key)) {
                processingSet.remove(key);
            }
        }

        if (processingSet.size() > 0) {
            startMonitor();
        } else {
            removeMonitor();
        }
    }

    private Handler createrHanlder() {
        // getInstance holds this same lock while constructing, and this path is reached from the
        // constructor; Java monitors are reentrant, so it does not block.
        synchronized (mLock) {
            if (mHandler == null) {
                HandlerThread thread = new HandlerThread("oaps_download");
                thread.start();
                mHandler = new LocalHandler(thread.getLooper(), this);
            }
            return mHandler;
        }
    }

    private void removeMonitor() {
        Handler handler = createrHanlder();
        if (handler.hasMessages(MESSAGE_OVER_TIME)) {
            handler.removeMessages(MESSAGE_OVER_TIME);
        }
    }

    private void startMonitor() {
        Handler handler = createrHanlder();

        // Removing the pending message first keeps at most one timeout queued, so each call moves
        // the deadline to 30 seconds from now.
        if (handler.hasMessages(MESSAGE_OVER_TIME)) {
            handler.removeMessages(MESSAGE_OVER_TIME);
        }

        Message message = handler.obtainMessage(MESSAGE_OVER_TIME);
        handler.sendMessageDelayed(message, 1000 * 30);
    }

    @Override
    public Map<String, DownloadInfo> query(String... packageName) {
        return super.query(packageName);
    }

    public static DownloadStorageManager getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new DownloadStorageManager();
                }
            }
        }
        return mInstance;
    }

    public static class LocalHandler extends Handler {
        IStorage mStorage;

        public LocalHandler(Looper looper, IStorage storage) {
            super(looper);
            mStorage = storage;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10000 is MESSAGE_OVER_TIME's value, 10 * 1000, so only the timeout acts.
            if (msg.what == 10000) {
                Map<String, DownloadInfo> map = new HashMap<>();
                // Scans the whole store, not processingSet. When mStorage is a StorageManager,
                // query returns copies, so the changes below touch nothing stored until update
                // writes them back.
                Map<String, DownloadInfo> m = mStorage.query();
                if (m != null && !m.isEmpty()) {
                    for (String key : m.keySet()) {
                        DownloadInfo info = m.get(key);
                        if (DownloadStatus.PREPARE.index() == info.getStatus()
                                || DownloadStatus.STARTED.index() == info.getStatus()) {
                            info.setStatus(DownloadStatus.FAILED.index());
                            info.setErrorCode(-10004);
                            map.put(key, info);
                            if (OapsLogger.isEnabled()) {
                                OapsLogger.log("oaps_sdk_download", "timeout: " + info.toString());
                            }
                        }
                    }
                }


                if (!map.isEmpty()) {
                    // Writing back through the manager fires onChange; checkMonitor then sees
                    // FAILED, drops those keys and cancels the timer if none are left.
                    mStorage.update(map);
                }
            }

        }
    }

    private void checkMonitor(Map<String, DownloadInfo> map) {
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                DownloadInfo info = map.get(key);
                if (info != null) {
                    if (DownloadStatus.PREPARE.index() == info.getStatus()
                            || DownloadStatus.STARTED.index() == info.getStatus()) {
                        processingSet.add(key);
                    } else {
                        processingSet.remove(key);
                    }
                } else {
                    if (!TextUtils.isEmpty(key)) {
                        processingSet.remove(key);
                    }
                }
            }
        }

        if (processingSet.size() > 0) {
            startMonitor();
        } else {
            removeMonitor();
        }
    }
}
