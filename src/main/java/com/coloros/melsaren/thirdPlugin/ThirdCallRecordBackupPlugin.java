/*
 * Backs up the device call log as one XML document saved as CallRecord/callrecord_backup.xml under
 * the backup root. onPreview or onPrepare queries the call log newest first and sets the record
 * count once. onPrepare also starts the XML composer and creates the folder and file. onBackup
 * walks the shared cursor one row per pass, filling a CallRecordInfor from call-log columns, a
 * contact lookup and a city-name provider, and reports progress after each row. onDestroy ends
 * composing, writes the whole XML in a single write, closes the cursor and reports the result,
 * while pause, continue and cancel talk to the loop through flags and a shared lock.
 */
package com.coloros.melsaren.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.compat.DataSizeUtils;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.BackupPlugin;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.foundation.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Backup plugin that writes the call log to an XML file.
 */

public class ThirdCallRecordBackupPlugin extends BackupPlugin {

    private static final String TAG = "ThirdCallRecordBackupPlugin";

    private static final String CALLS_ID = Calls._ID;

    private static final String CALLS_NUMBER = Calls.NUMBER;

    private static final String CALLS_TYPE = Calls.TYPE;

    private static final String CALLS_DURATION = Calls.DURATION;

    private static final String CALLS_DATE = Calls.DATE;

    private static final String CALLS_NUMBER_TYPE = Calls.CACHED_NUMBER_TYPE;

    private static final String CALLS_NUMBER_LABEL = Calls.CACHED_NUMBER_LABEL;

    private static final String CALLS_NAME = Calls.CACHED_NAME;

    private static final String LOOKUP_NAME = ContactsContract.PhoneLookup.DISPLAY_NAME;

    private static final String LOOKUP_TYPE = ContactsContract.PhoneLookup.TYPE;

    private static final String LOOKUP_LABEL = ContactsContract.PhoneLookup.LABEL;

    /**
     * Queried once per record with the URI-encoded number appended as a path segment; the CITYNAME
     * column of its first row becomes the record's number origin.
     */
    private static final Uri NUMBER_LOCATION_URI = Uri.parse("content://inquirenoarea/phoneno/");

    private static final String CITYNAME = "cityname";

    /**
     * backupOneCallRecord fetches each of these columns by name with getColumnIndexOrThrow, so
     * dropping one here makes every row throw, get logged and be skipped.
     */
    private static final String[] CALL_LOG_PROJECTION = new String[] {
            CALLS_ID, CALLS_NUMBER, CALLS_DATE, CALLS_DURATION, CALLS_TYPE, CALLS_NAME,
            CALLS_NUMBER_TYPE, CALLS_NUMBER_LABEL
    };

    /**
     * Columns read in updateLatestInfo; when a contact matches, their values replace the cached
     * name, number type and label from the call log.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            LOOKUP_NAME, LOOKUP_TYPE, LOOKUP_LABEL
    };

    private Context mContext;

    private String mBackupFileName;

    private CallRecordXMLComposer mCallRecordXMl;

    /**
     * Shared by the lifecycle methods: opened in onPreview or onPrepare, advanced one row per
     * backupOneCallRecord, closed and cleared in onDestroy.
     */
    private Cursor mCallRecordCursor = null;

    /**
     * -1 means not yet queried, so onPreview and onPrepare query only once; it stays -1 if the
     * query returns null or is denied, and any value of 0 or less makes onBackup skip the whole
     * loop.
     */
    private int mMaxCount = -1;

    /**
     * Counts rows visited, including rows whose processing threw and was only logged; onDestroy
     * writes the file only when this is above zero.
     */
    private int mCompletedCount;

    private boolean mIsCancel;

    private boolean mIsPause;

    /**
     * Set only by writeToFile on an IOException; onDestroy then reports result 2 unless the backup
     * was cancelled.
     */
    private boolean mIsFailed;

    /**
     * Monitor the backup thread waits on while mIsPause is set; onContinue and onCancel notify it.
     */
    private Object mPauseLock = new Object();

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig breConfig) {
        mContext = context;
        super.onCreate(context, pluginHandler, breConfig);
    }

    @Override
    public void onBackup(Bundle inputParams) {
        Logger2.warn(TAG, (Object) ("onBackup bundle =" + inputParams));
        // A count of zero or less, including -1 after a failed query, skips the loop and only logs
        // an error.
        if (mMaxCount > 0) {
            // Each pass handles the cursor's current row; the loop ends on cancel or when
            // isAfterLast reports the cursor exhausted or missing.
            while (!mIsCancel && !isAfterLast()) {
                synchronized (mPauseLock) {
                    // The flag is rechecked after every wake-up, so an interrupt or spurious
                    // wake-up leads straight back into waiting while still paused.
                    while (mIsPause) {
                        try {
                            Logger2.info(TAG, "on pause wait lock here");
                            mPauseLock.wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                }

                backupOneCallRecord();

                // Incremented even when backupOneCallRecord only logged an exception for this row,
                // so progress tracks rows visited rather than rows written.
                ++mCompletedCount;
                Bundle outputParams = new Bundle();
                ProgressHelper.putMaxCount(outputParams, mMaxCount);
                ProgressHelper.putCompletedCount(outputParams, mCompletedCount);

                // Progress is sent after every row, e.g. max 120 and completed 37 once the 37th
                // row is done.
                getPluginHandler().updateProgress(outputParams);
            }
        } else {
            Logger2.error(TAG, "onBackup mWriter ==null");
        }
    }

    /**
     * Converts the cursor's current row into a CallRecordInfor, enriches it and appends it to the
     * XML composer, then advances the cursor after the try block even when reading or enrichment
     * threw, so one bad row cannot stall the loop. It returns true in every case.
     */
    private boolean backupOneCallRecord() {
        CallRecordInfor callRecordInfor = new CallRecordInfor();
        if (mCallRecordCursor != null) {
            Cursor inquire_cursor;
            try {
                String inquire_numberArea = null;
                HashMap<String, HashMap<String, Object>> conMap = new HashMap<>();
                HashMap<String, String> callLogInquireMap = new HashMap<>();
                long id = mCallRecordCursor.getLong(mCallRecordCursor.getColumnIndexOrThrow(CALLS_ID));
                String number = mCallRecordCursor.getString(mCallRecordCursor
                        .getColumnIndexOrThrow(CALLS_NUMBER));
                long date = mCallRecordCursor.getLong(mCallRecordCursor.getColumnIndexOrThrow(CALLS_DATE));
                int duration = mCallRecordCursor.getInt(mCallRecordCursor
                        .getColumnIndexOrThrow(CALLS_DURATION));
                // Call type and cached number type are cast to byte, which keeps only the low 8
                // bits of the column's int value.
                byte type = (byte) mCallRecordCursor.getInt(mCallRecordCursor.getColumnIndexOrThrow(CALLS_TYPE));
                byte numbertype = (byte) mCallRecordCursor.getInt(mCallRecordCursor
                        .getColumnIndexOrThrow(CALLS_NUMBER_TYPE));
                String numberlabel = mCallRecordCursor.getString(mCallRecordCursor
                        .getColumnIndexOrThrow(CALLS_NUMBER_LABEL));
                String name = mCallRecordCursor.getString(mCallRecordCursor.getColumnIndexOrThrow(CALLS_NAME));

                callRecordInfor.setId(id);
                callRecordInfor.setDate(date);
                callRecordInfor.setNumber(number);
                callRecordInfor.setDuration(duration);
                callRecordInfor.setNumbertype(numbertype);
                callRecordInfor.setType(type);
                callRecordInfor.setNumberlabel(numberlabel);
                callRecordInfor.setName(name);
                // Runs before the area lookup and may overwrite the name, number type and label
                // just copied from the call log with the matching contact's values.
                updateLatestInfo(callRecordInfor, conMap);

                inquire_numberArea = callLogInquireMap.get(number);
                if (inquire_numberArea == null) {
                    Uri numberLocationUri = Uri.withAppendedPath(NUMBER_LOCATION_URI, Uri.encode(number));
                    inquire_cursor = mContext.getContentResolver().query(numberLocationUri, null, null, null,
                            null);
                    // The lookup cursor is closed in finally; with a null cursor or no row the
                    // number origin stays null.
                    if (inquire_cursor != null) {
                        try {
                            if (inquire_cursor.moveToFirst()) {
                                inquire_numberArea = inquire_cursor.getString(
                                        inquire_cursor.getColumnIndexOrThrow(CITYNAME));
                                callLogInquireMap.put(number, inquire_numberArea);
                            }
                        } finally {
                            inquire_cursor.close();
                        }
                    }
                }

                callRecordInfor.setNumberFrom(inquire_numberArea);
                mCallRecordXMl.addOneCallRecord(callRecordInfor);
            } catch (Exception ex) {
                Logger2.warn(TAG, "implementComposeOneEntity exception :" + ex.getMessage());
            }
            mCallRecordCursor.moveToNext();
        }
        return true;
    }

    @Override
    public void onCancel(Bundle inputParams) {
        // Pause is cleared before notifying so a waiting backup thread leaves its wait loop and
        // then stops on mIsCancel.
        mIsCancel = true;
        mIsPause = false;

        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            Logger2.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle inputParams) {
        // The waiter rechecks mIsPause after waking, so the flag must be cleared before notifyAll
        // or it would wait again.
        mIsPause = false;

        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            Logger2.info(TAG, "onContinue mPauseLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle inputParams) {
        if (mCallRecordXMl != null) {
            // endCompose must run before getXmlInfo so the document is complete when it is read
            // and written out in one piece here.
            mCallRecordXMl.endCompose();
            String xmlInfo = mCallRecordXMl.getXmlInfo();
            // Nothing is written when no row was visited, when the composer produced no text or
            // when onPrepare never set a file name; any empty file created by onPrepare is then
            // left in place.
            if (mCompletedCount > 0 && xmlInfo != null && !TextUtils.isEmpty(mBackupFileName)) {
                try {
                    writeToFile(mBackupFileName, xmlInfo.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    Logger2.warn(TAG, "onDestroy UnsupportedEncodingException :" + ex.getMessage());
                }
            }
        }

        // Nulling the cursor after closing makes isAfterLast report true from then on.
        if (mCallRecordCursor != null) {
            mCallRecordCursor.close();
            mCallRecordCursor = null;
        }

        // Result code 1 is reported for a normal finish, 3 when cancelled and 2 when the file could
        // not be written.
        int result = 1;
        if (mIsCancel) {
            result = 3;
        } else if (mIsFailed) {
            result = 2;
        }

        Bundle outputParams = new Bundle();
        ProgressHelper.putBRResult(outputParams, result);
        ProgressHelper.putMaxCount(outputParams, mMaxCount);
        ProgressHelper.putCompletedCount(outputParams, mCompletedCount);

        Logger2.debug(TAG, (Object) ("onDestroy =" + outputParams));
        return outputParams;
    }

    @Override
    public void onPause(Bundle inputParm) {
        // Only sets the flag; the backup thread finishes its current row and blocks at the top of
        // the next pass.
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle inputParams) {
        // Reuses the cursor and count from onPreview when that ran first; a SecurityException,
        // such as a missing call-log permission, is logged and leaves the count at -1.
        if (mMaxCount < 0) {
            try {
                mCallRecordCursor = mContext.getContentResolver().query(Calls.CONTENT_URI,
                        CALL_LOG_PROJECTION, null, null, "date DESC");
            } catch (SecurityException ex) {
                Logger2.warn(TAG, "onPrepare SecurityException :" + ex.getMessage());
            }
            if (mCallRecordCursor != null) {
                // Placing the cursor on its first row lets onBackup start reading at the newest
                // call.
                mCallRecordCursor.moveToFirst();
                mMaxCount = mCallRecordCursor.getCount();
            }
        }
        // The composer, folder and file are set up only when there is at least one call; otherwise
        // mCallRecordXMl stays null and onDestroy writes nothing.
        if (mMaxCount > 0) {
            mCallRecordXMl = new CallRecordXMLComposer();
            mCallRecordXMl.startCompose();

            String backupFilePath = getBREngineConfig().getBackupRootPath() + File.separator
                    + "CallRecord";
            File folder = new File(backupFilePath);
            // A failed mkdirs is only logged, so later file creation may fail and just log, and the
            // write in onDestroy then fails the backup.
            if (!folder.exists() && !folder.mkdirs()) {
                Logger2.error(TAG, "onPrepare, folder.mkdirs failed!");
            }

            String path = backupFilePath + File.separator + "callrecord_backup.xml";
            File file = new File(path);
            // An existing file from an earlier run is kept here and only replaced when onDestroy
            // writes new content.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception ex) {
                    Logger2.error(TAG, "onPrepare():create file failed");
                }
            }
            mBackupFileName = path;
        }
        Bundle outputParams = new Bundle();
        // This count can be -1 when the call log could not be read, whereas onPreview clamps it to
        // 0.
        ProgressHelper.putMaxCount(outputParams, mMaxCount);
        return outputParams;
    }

    @Override
    public Bundle onPreview(Bundle inputParams) {
        // Same query as onPrepare; whichever runs first opens the cursor and the other reuses it.
        if (mMaxCount < 0) {
            try {
                mCallRecordCursor = mContext.getContentResolver().query(Calls.CONTENT_URI,
                        CALL_LOG_PROJECTION, null, null, "date DESC");
            } catch (SecurityException ex) {
                Logger2.warn(TAG, "onPreview SecurityException :" + ex.getMessage());
            }
            if (mCallRecordCursor != null) {
                mCallRecordCursor.moveToFirst();
                mMaxCount = mCallRecordCursor.getCount();
            }
        }
        Bundle outputParams = new Bundle();
        ProgressHelper.putMaxCount(outputParams, mMaxCount < 0 ? 0 : mMaxCount);
        // Per-record size used for the estimate is 272, so 100 calls call estimateSize(272, 100);
        // a count of -1 is clamped to 0 for both values.
        int maxUnitSize = 16 * 17;
        ProgressHelper.putPreviewDataSize(outputParams,
                DataSizeUtils.estimateSize(maxUnitSize, mMaxCount < 0 ? 0 : mMaxCount));
        return outputParams;
    }

    /**
     * Looks up the record's number through the contacts PhoneLookup filter and, when a contact
     * matches, overwrites name, number type and label with the first match's values. conMap is
     * checked first and filled after a successful lookup, keyed by number; with no match or a null
     * cursor the call-log values stay.
     */
    private void updateLatestInfo(CallRecordInfor callRecordInfor,
            HashMap<String, HashMap<String, Object>> conMap) {
        String number = callRecordInfor.getNumber();
        HashMap<String, Object> map = conMap.get(number);
        if (map == null) {
            Uri filterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            Cursor filterCur = mContext.getContentResolver().query(filterUri, PHONES_PROJECTION, null, null,
                    null);
            if (filterCur != null) {
                try {
                    if (filterCur.moveToFirst()) {
                        map = new HashMap<>();
                        String namestr = filterCur.getString(filterCur.getColumnIndexOrThrow(LOOKUP_NAME));
                        // The contact phone type is cast to byte like the call-log type and stored
                        // boxed as Byte, which the cast to Byte below relies on.
                        byte typebyte = (byte) filterCur.getInt(filterCur.getColumnIndexOrThrow(LOOKUP_TYPE));
                        String labelstr = filterCur.getString(filterCur.getColumnIndexOrThrow(LOOKUP_LABEL));

                        map.put(LOOKUP_NAME, namestr);
                        map.put(LOOKUP_TYPE, typebyte);
                        map.put(LOOKUP_LABEL, labelstr);
                        conMap.put(number, map);
                    }
                } finally {
                    filterCur.close();
                }
            }
        }

        if (map != null) {
            callRecordInfor.setName((String) map.get(LOOKUP_NAME));
            callRecordInfor.setNumbertype((Byte) map.get(LOOKUP_TYPE));
            callRecordInfor.setNumberlabel((String) map.get(LOOKUP_LABEL));
        }
    }

    /**
     * Overwrites any existing file. A write error is logged and marks the backup failed.
     */
    private void writeToFile(String path, byte[] content) {
        // The stream is closed in finally even after a failed write; an error on close is ignored
        // and does not mark the backup failed.
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(path);
            outStream.write(content, 0, content.length);
            outStream.flush();
        } catch (IOException ex) {
            mIsFailed = true;
            Logger2.warn(TAG, "writeToFile exception :" + ex.getMessage());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A null cursor counts as exhausted, so onBackup stops at once when no cursor exists.
     */
    private boolean isAfterLast() {
        boolean isAfterLast = true;
        if (mCallRecordCursor != null && !mCallRecordCursor.isAfterLast()) {
            isAfterLast = false;
        }
        return isAfterLast;
    }
}
