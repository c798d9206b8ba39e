/*
 * Restore-side plugin that blocks in onRestore until every selected file type has reported
 * completion, or until onCancel is called. onPrepare must run first: it stores the selected type
 * keys and the initial count JSON, and seeds one false entry per type in each tracking map.
 * Messages arrive through onHandleEvent. Count updates refresh per-type counters and push progress
 * to the plugin handler. A completion message marks its type done and, once all types are done,
 * wakes the waiting restore thread through mLock. onDestroy then reports a result based on whether
 * everything completed.
 */
package com.coloros.phoneclone.plugin.file;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.RestorePlugin;
import com.coloros.backup.sdk.v2.event.Event;
import com.coloros.backup.sdk.v2.event.MessageReceivedEvent;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.foundation.util.VersionUtils2;
import com.coloros.foundation.util.Logger2;
import com.coloros.phoneclone.file.transfer.manager.FileTransferManager2;
import com.coloros.phoneclone.filter.ProgressData;
import com.coloros.phoneclone.msg.CommandMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileRestorePlugin extends RestorePlugin {
    private static final String TAG = "FileRestorePlugin";
    private static final boolean DEBUG = false;

    /**
     * A count update needs three arguments, with the JSON at index 2. A completion message needs
     * only ARGS_LENGTH - 1 = 2: the total at index 0 and the type at index 1.
     */
    private static final int ARGS_LENGTH = 3;

    private static final Gson GSON = new Gson();

    private String[] mFileSelectType;

    private final Object mLock = new Object();

    /**
     * Both flags are volatile because the wait loop in onRestore reads them, while other threads
     * write them from onCancel and isAllComplete.
     */
    private volatile boolean mIsCancel;
    private volatile boolean mAllCompleted;

    private AtomicInteger mPicMsgCount = new AtomicInteger();
    private AtomicInteger mPicCompletedCount = new AtomicInteger();

    private AtomicInteger mVidMsgCount = new AtomicInteger();
    private AtomicInteger mVidCompletedCount = new AtomicInteger();

    private AtomicInteger mAudMsgCount = new AtomicInteger();
    private AtomicInteger mAudCompletedCount = new AtomicInteger();

    private AtomicInteger mDocMsgCount = new AtomicInteger();
    private AtomicInteger mDocCompletedCount = new AtomicInteger();

    /**
     * One entry per selected type, set to true when that type's completion message arrives.
     * isAllComplete requires every value to be true.
     */
    private HashMap<String, Boolean> mIsTypeCompletedMap = new HashMap<String, Boolean>();
    /**
     * Makes sure the progress update whose completed count equals the max is sent at most once per
     * type by onHandleUpdateCount.
     */
    private HashMap<String, Boolean> mIsTypeFirstComplete = new HashMap<String, Boolean>();

    private String mCountInfoJsonStr;

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig modulesConfig) {
        super.onCreate(context, handler, modulesConfig);
    }

    @Override
    public Bundle onPrepare(Bundle data) {
        Logger2.debug(TAG, (Object) ("onPrepare:" + data));
        // Without a "params" bundle, the selection, the count JSON and both maps keep whatever
        // they held before.
        Bundle bundle = data.getBundle("params");
        if (bundle != null) {
            mFileSelectType = bundle.getStringArray("select_file_types");
            mCountInfoJsonStr = bundle.getString("select_file_count");
            // Cleared so that types from an earlier prepare cannot block or satisfy completion for
            // this run.
            mIsTypeCompletedMap.clear();
            mIsTypeFirstComplete.clear();
            if (mFileSelectType != null) {
                for (String type : mFileSelectType) {
                    mIsTypeCompletedMap.put(type, false);
                    mIsTypeFirstComplete.put(type, false);
                }
            } else {
                Logger2.error("FileRestorePlugin", "onPrepare mFileSelectType == null!");
            }
        }
        return data;
    }

    @Override
    public void onRestore(Bundle data) throws InterruptedException {
        Logger2.debug(TAG, (Object) ("onRestore:" + data));
        // The counts known at prepare time are applied before waiting, so progress can show
        // partial totals before any message arrives.
        if (!TextUtils.isEmpty(mCountInfoJsonStr)) {
            onHandleUpdateCount(mCountInfoJsonStr);
        }
        synchronized (mLock) {
            // Latches mAllCompleted when there is nothing to wait for.
            isAllComplete();
            // The loop rechecks both flags after every wakeup. An interrupt is swallowed, so only
            // completion or cancel ends the wait.
            while (!mAllCompleted && !mIsCancel) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    continue;
                }
            }

        }
        if (VersionUtils2.isHighVersion()) {
            FileTransferManager2.getInstance().cleanup();
        }
    }

    @Override
    public Bundle onPreview(Bundle data) {
        return null;
    }

    @Override
    public void onPause(Bundle data) {

    }

    @Override
    public void onContinue(Bundle data) {
    }

    @Override
    public void onCancel(Bundle data) {
        Logger2.debug(TAG, "onCancel");
        synchronized (mLock) {
            mIsCancel = true;
            // The flag is set under the lock before notify, so the woken loop in onRestore sees
            // mIsCancel as true and exits.
            mLock.notify();
        }
    }

    @Override
    public Bundle onDestroy(Bundle data) {
        Bundle result = new Bundle();
        // Calling isAllComplete here can also latch mAllCompleted. The result is 1 when every
        // selected type completed and 2 otherwise, including after a cancel.
        ProgressHelper.putBRResult(result, isAllComplete() ? 1 : 2);
        Logger2.debug(TAG, (Object) ("onDestroy:" + result));
        return result;
    }

    @Override
    protected void onHandleEvent(Event event) {
        super.onHandleEvent(event);
        if (event instanceof MessageReceivedEvent) {
            MessageReceivedEvent msgEvent = (MessageReceivedEvent) event;
            CommandMessage commandMsg = msgEvent.getCommandMessage();
            if (commandMsg != null) {
                Logger2.debug(TAG, (Object) ("onHandleEvent, MessageReceivedEvent, commandMsg = " + commandMsg.toString()));
                int commandId = commandMsg.getCommand();
                String[] commandArgs = commandMsg.getArgs();
                switch (commandId) {
                    // file completed
                    case 3:
                        Logger2.debug(TAG, "messageReceived, FILE_COMPLETED");
                        onHandleFileComplete(commandArgs);
                        break;
                    // file count info
                    case 22:
                        if (commandArgs != null && commandArgs.length >= ARGS_LENGTH) {
                            onHandleUpdateCount(commandArgs[2]);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Logger2.warn(TAG, "onHandleEvent, commandMsg is null");
            }
        }
    }

    private void onHandleUpdateCount(String countStr) {
        // Once everything has completed, later count messages are ignored, so progress cannot move
        // backwards.
        if (!mAllCompleted) {
            Type type = new TypeToken<HashMap<String, ProgressData>>() {}.getType();
            HashMap<String, ProgressData> countInfo = GSON.fromJson(countStr, type);
            if (mFileSelectType != null) {
                for (String key : mFileSelectType) {
                    // Types missing from the JSON are skipped. Example:
                    // {"32":{"mCompletedCount":5,"mMaxCount":5}} sets both counters to 5, marks
                    // the first full count and sends progress. The same message again hits
                    // continue and sends nothing.
                    ProgressData data = countInfo.get(key);
                    if (data != null) {
                        int completedCount = data.getCompletedCount();
                        int maxCount = data.getMaxCount();
                        AtomicInteger fileMaxCount = getFileMaxAtomicByType(key);
                        if (fileMaxCount != null) {
                            fileMaxCount.set(maxCount);
                        }
                        AtomicInteger fileCompletedCount = getFileCompleteAtomicByType(key);
                        if (fileCompletedCount != null) {
                            fileCompletedCount.set(completedCount);
                        }
                        // A completed count of 0 still updates the counters but sends no progress.
                        if (completedCount != 0) {
                            if (completedCount == maxCount) {
                                if (mIsTypeFirstComplete.get(key)) {
                                    continue;
                                }
                                mIsTypeFirstComplete.put(key, true);
                            }
                            Bundle progress = new Bundle();
                            ProgressHelper.putFileType(progress, key);
                            ProgressHelper.putCompletedCount(progress, completedCount);
                            ProgressHelper.putMaxCount(progress, maxCount);
                            getPluginHandler().updateProgress(progress);
                        }
                    }
                }
            }
        }
    }

    private void onHandleFileComplete(String[] commandArgs) {
        if (commandArgs != null && commandArgs.length >= ARGS_LENGTH - 1) {
            // The total is used as both completed and max, so the progress shown for this type
            // reads as full.
            int totalCount = Integer.parseInt(commandArgs[0]);
            String type = commandArgs[1];
            try {
                AtomicInteger fileMaxCount = getFileMaxAtomicByType(type);
                if (fileMaxCount != null) {
                    fileMaxCount.set(totalCount);
                }
                AtomicInteger fileCompletedCount = getFileCompleteAtomicByType(type);
                if (fileCompletedCount != null) {
                    fileCompletedCount.set(totalCount);
                }
            } catch (NumberFormatException e) {
                Logger2.warn(TAG, "onHandleFileComplete NumberFormatException :" + e.getMessage());
            }
            Bundle progress = new Bundle();
            ProgressHelper.putFileType(progress, type);
            ProgressHelper.putCompletedCount(progress, totalCount);
            ProgressHelper.putMaxCount(progress, totalCount);
            getPluginHandler().updateProgress(progress);
            // The type is marked done before the check under the lock. A type key not set up in
            // onPrepare is simply added as true.
            mIsTypeCompletedMap.put(type, true);
            synchronized (mLock) {
                // Notifies only when every tracked type is done; otherwise onRestore keeps
                // waiting.
                if (isAllComplete()) {
                    Logger2.info(TAG, "ionHandleFileComplete mLock.notify()");
                    mLock.notify();
                }
            }
        }
    }

    private AtomicInteger getFileMaxAtomicByType(String type) {
        // Only the keys "32", "96", "64" and "128" map to counters. Any other type returns null,
        // and callers then skip the counter update.
        if (String.valueOf(32).equals(type)) {
            return mPicMsgCount;
        } else if (String.valueOf(96).equals(type)) {
            return mVidMsgCount;
        } else if (String.valueOf(64).equals(type)) {
            return mAudMsgCount;
        } else if (String.valueOf(128).equals(type)) {
            return mDocMsgCount;
        }
        return null;
    }

    private AtomicInteger getFileCompleteAtomicByType(String type) {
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

    private boolean isAllComplete() {
        // A null or false value means not complete. An empty map passes straight through, so with
        // no selected types this returns true at once.
        for (Boolean isFinish : mIsTypeCompletedMap.values()) {
            if (isFinish == null || !isFinish) {
                return false;
            }
        }
        // Only ever set to true; nothing in the class resets it, so a second onPrepare still sees
        // it set.
        mAllCompleted = true;
        return true;
    }
}
