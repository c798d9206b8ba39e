/*
 * Restores call-log entries from an XML backup into the system call log and skips entries whose
 * number and date already exist there. onCreate snapshots the existing calls into a set of
 * number-date keys. onPrepare locates and parses the backup file, and it must run before
 * onRestore. onRestore walks the parsed list, queues inserts for new entries and applies them in
 * batches through the content resolver. onPause, onContinue and onCancel flip flags that the
 * restore loop reads, wake it through mLock, and onDestroy reports the final counts.
 */
package com.ixlalor.plugins.CallLog;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.melsaren.thirdPlugin.CallsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CallLogRestorePlugin extends RestorePlugin {
    public static final String CALLLOG_BR_FILE = "OnePlusCallLog.xml";
    public static final String CALLLOG_BR_FOLDER = "OnePlusCallLogBR";
    private static final int BATCH_INSERT_CALL_LOG_COUNT = 20;
    /**
     * Cursor column indexes follow the order of CALL_LOG_PROJECTION: 2-2 gives 0 for _ID, 3-2
     * gives 1 for NUMBER and 4-2 gives 2 for DATE.
     */
    private static final int COL_CALL_ID = 2 - 2;
    private static final int COL_DATE_ID = 4 - 2;
    private static final int COL_NUMBER_ID = 3 - 2;
    private static final String[] CALL_LOG_PROJECTION = {
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE
    };
    /**
     * Joins number and date into a dedupe key, so number 5551234 with date 1000 gives the key
     * 5551234//1000.
     */
    private static final String SEPARATOR = "//";
    private static final String TAG = "CallLogRestorePlugin";
    private String mBackupFileName;
    private List<CallsInfo> mBackupInfos;
    private int mBackupMaxCount;
    /**
     * Keys of the calls already on the device, filled once in onCreate and only read by onRestore.
     */
    private HashSet<String> mCallLogHashSet;
    /**
     * Counts every backup entry the loop processes, including those skipped as already present, so
     * it reaches mBackupMaxCount when the restore is not cancelled.
     */
    private int mCompletedCount;
    /**
     * Written by onPause, onContinue and onCancel and polled by onRestore, which waits on mLock
     * while paused.
     */
    private boolean mIsCancel = false;
    private boolean mIsPause = false;
    private Object mLock = new Object();

    public CallLogRestorePlugin() {
        super();
        mCallLogHashSet = new HashSet<>();
    }

    /**
     * Applies all queued inserts in one batch to the call-log authority and clears the list only
     * on success; a null or empty list does nothing, and a failure is logged so the restore
     * carries on.
     */
    private void batchInsertCallLogs(ArrayList<ContentProviderOperation> operationList) {
        if (operationList != null && operationList.size() > 0) {
            try {
                getContext().getContentResolver().applyBatch(CallLog.CONTENT_URI.getAuthority(), operationList);
                operationList.clear();
            } catch (Exception e) {
                BackupLogger.w(TAG, "batchInsertCallLogs, Exception: " + e);
            }
        }
    }

    /**
     * Builds one insert into CallLog.Calls with the number, duration, type, date and the cached
     * name, number type and label from the backup record; the provider assigns the row id.
     */
    private ContentProviderOperation getOneCallLogInsertOp(CallsInfo callLog) {
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(CallLog.Calls.CONTENT_URI);
        builder.withValue(CallLog.Calls.NUMBER, callLog.getNumber());
        builder.withValue(CallLog.Calls.DURATION, callLog.getDuration());
        builder.withValue(CallLog.Calls.TYPE, callLog.getType());
        builder.withValue(CallLog.Calls.DATE, callLog.getDate());
        builder.withValue(CallLog.Calls.CACHED_NAME, callLog.getName());
        builder.withValue(CallLog.Calls.CACHED_NUMBER_TYPE, callLog.getNumberType());
        builder.withValue(CallLog.Calls.CACHED_NUMBER_LABEL, callLog.getNumberLabel());
        return builder.build();
    }

    /**
     * Sends mBackupMaxCount as the total and mCompletedCount as done to the host; onRestore calls
     * it after every entry.
     */
    private void updateProgress() {
        Bundle b = new Bundle();
        ProgressHelper.putMaxCount(b, mBackupMaxCount);
        ProgressHelper.putCompletedCount(b, mCompletedCount);
        getPluginHandler().updateProgress(b);
    }

    @Override
    public void onCancel(Bundle extra) {
        BackupLogger.i(TAG, "onCancel, bundle = " + extra);
        mIsCancel = true;
        // Clearing the pause flag as well lets a loop blocked in mLock.wait leave its while loop
        // after notifyAll, finish the current entry and stop at the next cancel check.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.i(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle extra) {
        BackupLogger.i(TAG, "onContinue, bundle = " + extra);
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.i(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig config) {
        super.onCreate(context, handler, config);
        BackupLogger.i(TAG, "onCreate");
        Cursor callLogCursor = null;
        try {
            // Reads only the id, number and date of existing calls; any failure is logged and
            // leaves the set partly or fully empty, so fewer backup entries are recognised as
            // duplicates.
            callLogCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    CALL_LOG_PROJECTION, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (callLogCursor != null && callLogCursor.moveToFirst()) {
                do {
                    String number = callLogCursor.getString(COL_NUMBER_ID);
                    String date = callLogCursor.getString(COL_DATE_ID);
                    // getString on the date column yields the decimal text of the stored
                    // milliseconds, which matches the way onRestore appends the long date.
                    mCallLogHashSet.add(number + SEPARATOR + date);
                } while (callLogCursor.moveToNext());
            }
        } catch (Exception e) {
            BackupLogger.e(TAG, "Exception e: " + e);
        } finally {
            if (callLogCursor != null) {
                callLogCursor.close();
            }
        }
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        BackupLogger.i(TAG, "onDestroy, bundle = " + bundle);
        if (mBackupInfos != null) {
            mBackupInfos.clear();
        }
        if (mCallLogHashSet != null) {
            mCallLogHashSet.clear();
        }
        Bundle restoreResult = new Bundle();
        // Reports result code 3 after a cancel and 1 otherwise, together with the total and
        // completed counts.
        ProgressHelper.putBRResult(restoreResult, mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(restoreResult, mBackupMaxCount);
        ProgressHelper.putCompletedCount(restoreResult, mCompletedCount);
        return restoreResult;
    }

    @Override
    public void onPause(Bundle bundle) {
        BackupLogger.i(TAG, "onPause, bundle = " + bundle);
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        BackupLogger.i(TAG, "onPrepare, bundle = " + bundle);
        BREngineConfig engineConfig = getBREngineConfig();
        // Prefers CallRecord/callrecord_backup.xml under the restore root and falls back to
        // CALLLOG_BR_FOLDER/CALLLOG_BR_FILE when that file is missing.
        String backupFileFolder = engineConfig.getRestoreRootPath()
                + File.separator + "CallRecord";
        mBackupFileName = backupFileFolder + File.separator + "callrecord_backup.xml";
        if (!new File(mBackupFileName).exists()) {
            backupFileFolder = engineConfig.getRestoreRootPath()
                    + File.separator + CALLLOG_BR_FOLDER;
            mBackupFileName = backupFileFolder + File.separator + CALLLOG_BR_FILE;
        }
        mBackupInfos = CallLogXmlParser.parse(mBackupFileName);
        // The number of parsed entries becomes the progress total reported here and in every later
        // update.
        mBackupMaxCount = mBackupInfos.size();
        Bundle prepareResult = new Bundle();
        ProgressHelper.putMaxCount(prepareResult, mBackupMaxCount);
        return prepareResult;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        BackupLogger.i(TAG, "onPreview, bundle = " + bundle);
        // Preview runs the full prepare, so it also parses the backup file and sets the shared
        // fields.
        return onPrepare(bundle);
    }

    @Override
    public void onRestore(final Bundle bundle) {
        BackupLogger.i(TAG, "onRestore, bundle = " + bundle);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < mBackupInfos.size(); i++) {
            // Cancel is checked once per entry before the pause wait, so an entry that has already
            // passed this point is still processed.
            if (mIsCancel) {
                break;
            }
            synchronized (mLock) {
                // Waits in a loop rather than once, so an interrupted or spurious wake-up checks
                // the flag again; onContinue and onCancel clear it before notifyAll.
                while (mIsPause) {
                    try {
                        BackupLogger.i(TAG, "on pause wait lock here");
                        mLock.wait();
                    } catch (InterruptedException e) {
                        BackupLogger.w(TAG, "onRestore, InterruptedException: " + e);
                    }
                }
            }
            CallsInfo callRecord = mBackupInfos.get(i);
            String number = callRecord.getNumber();
            long date = callRecord.getDate();
            // The builder is reused for every entry, and resetting its length keeps the previous
            // key out of this one.
            temp.setLength(0);
            temp.append(number);
            temp.append(SEPARATOR);
            temp.append(date);
            // Entries whose number-date key is already on the device get no insert but are still
            // counted as completed.
            if (!mCallLogHashSet.contains(temp.toString())) {
                operationList.add(getOneCallLogInsertOp(callRecord));
            }
            if (!mIsCancel) {
                // Flushes whenever the pending list reaches a multiple of
                // BATCH_INSERT_CALL_LOG_COUNT, so 45 new entries go out at 20 and at 40, and the
                // last 5 go out after the loop; an empty list also matches, but
                // batchInsertCallLogs ignores it.
                if (operationList.size() % BATCH_INSERT_CALL_LOG_COUNT == 0) {
                    batchInsertCallLogs(operationList);
                }
            }
            ++mCompletedCount;
            updateProgress();
        }
        // After a cancel, queued inserts that were never flushed are dropped rather than written.
        if (!mIsCancel) {
            batchInsertCallLogs(operationList);
        }
    }
}
