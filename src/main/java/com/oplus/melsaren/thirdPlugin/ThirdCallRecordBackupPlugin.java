/*
 * Backs up the device call log into a single XML file under the backup root's "CallRecord" folder.
 * onPreview or onPrepare queries the call log newest first, leaves the cursor on the first row and
 * stores the row count in mMaxCount. When there are rows, onPrepare also starts the XML composer
 * and creates the target file. onBackup then turns one row per step into a record, adds contact
 * and city details, appends it to the composer and reports progress, waiting while paused and
 * stopping on cancel. onDestroy finishes the XML, writes it in one go, closes the cursor and
 * returns the result code with the counts.
 */
package com.oplus.melsaren.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.coloros.phoneclone.thirdPlugin.CallRecordXMLComposer;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.FileOutputStreamCompat;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ThirdCallRecordBackupPlugin extends BackupPlugin {

    private static final String TAG = "ThirdCallRecordBackupPlugin";

    /**
     * Set only by onCancel. The onBackup loop checks it before each record, and onDestroy then
     * reports result code 3.
     */
    private boolean mIsCancel;

    /**
     * Set by onPause and cleared by onContinue or onCancel. While it is true, onBackup waits on
     * mPauseLock before reading the next record.
     */
    private boolean mIsPause;

    /**
     * Set only when writeToFile hits an IOException. onDestroy turns it into result code 2 unless
     * the backup was cancelled.
     */
    private boolean mIsFailed;

    private Context mContext;

    /**
     * A value of -1 means the call log has not been counted yet. It stays -1 if the query threw or
     * returned null, so a later onPreview or onPrepare tries the query again.
     */
    private int mMaxCount;

    /**
     * Incremented once per onBackup step, even when reading that row threw and no record was
     * added.
     */
    private int mCompletedCount;

    /**
     * Opened by onPreview or onPrepare, advanced one row per record by backupOneCallRecord, and
     * closed and cleared by onDestroy.
     */
    private Cursor mCallRecordCursor;

    private Object mPauseLock;

    /**
     * Created only by onPrepare when mMaxCount is above zero. While it is null, onDestroy writes
     * no file.
     */
    private CallRecordXMLComposer mCallRecordXMl;

    /**
     * Set by onPrepare only when there are rows. onDestroy skips writing while it is empty.
     */
    private String mBackupFileName;

    private static final String CALLS_ID = "_id";

    private static final String CALLS_NUMBER = "number";

    private static final String CALLS_DATE = "date";

    private static final String CALLS_DURATION = "duration";

    private static final String CALLS_TYPE = "type";

    private static final String CALLS_NAME = "name";

    private static final String CALLS_NUMBER_TYPE = "numbertype";

    private static final String CALLS_NUMBER_LABEL = "numberlabel";

    private static final String CITYNAME = "cityname";

    /**
     * The number is URI-encoded and appended to this URI, and the first result row's "cityname"
     * column gives the call's city.
     */
    private static final Uri NUMBER_LOCATION_URI = Uri.parse("content://inquirenoarea/phoneno/");

    /**
     * The column names match the CALLS_ constants that backupOneCallRecord reads through
     * getColumnIndexOrThrow.
     */
    private static final String[] CALL_LOG_PROJECTION = {"_id", "number", "date", "duration",
        "type", "name", "numbertype", "numberlabel"};

    private static final String LOOKUP_NAME = "display_name";

    private static final String LOOKUP_TYPE = "type";

    private static final String LOOKUP_LABEL = "label";

    /**
     * These are the contact lookup columns that updateLatestInfo copies onto a call.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            LOOKUP_NAME, LOOKUP_TYPE, LOOKUP_LABEL
    };

    public ThirdCallRecordBackupPlugin() {
        mCallRecordCursor = null;
        mPauseLock = new Object();
        mMaxCount = -1;
    }

    /**
     * Reads the cursor's current row into a CallsInfo, overlays contact data, adds the city and
     * appends the record to the composer. The cursor is advanced after the try block, so a row
     * that throws is skipped and never retried. Always returns true.
     */
    private boolean backupOneCallRecord() {
        CallsInfo call = new CallsInfo();
        if (mCallRecordCursor != null) {
            try {
                long callId;
                byte numberType;
                byte type;
                String numberLabel;
                String callerName;
                String cityName;
                // Both maps are created anew on each call, so their caching lasts for one record
                // only and the providers are queried again for every row.
                HashMap lookupedInfoList = new HashMap();
                HashMap CallPlace = new HashMap();

                callId = this.mCallRecordCursor.getLong(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_ID));
                String number = this.mCallRecordCursor.getString(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_NUMBER));
                long date = this.mCallRecordCursor.getLong(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_DATE));
                int duration = this.mCallRecordCursor.getInt(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_DURATION));

                // The call type and number type are narrowed to byte, so only the low 8 bits of
                // each value are kept.
                type = (byte) this.mCallRecordCursor.getInt(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_TYPE));
                numberType = (byte) this.mCallRecordCursor.getInt(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_NUMBER_TYPE));
                numberLabel = this.mCallRecordCursor.getString(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_NUMBER_LABEL));

                callerName = this.mCallRecordCursor.getString(
                        this.mCallRecordCursor.getColumnIndexOrThrow(CALLS_NAME));

                call.setId(callId);
                call.setDate(date);
                call.setNumber(number);
                call.setDuration(duration);
                call.setNumberType(numberType);
                call.setType(type);
                call.setNumberLabel(numberLabel);
                call.setName(callerName);

                // When a contact matches the number, this replaces the name, number type and label
                // that were read from the call log.
                updateLatestInfo(call, lookupedInfoList);

                cityName = (String) CallPlace.get(number);

                // The per-record map is empty at this point, so the location provider is queried
                // for every record.
                if (cityName == null) {
                    Uri uri = Uri.withAppendedPath(NUMBER_LOCATION_URI, Uri.encode(number));
                    Cursor cursor = mContext.getContentResolver().query(
                        uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                cityName = cursor.getString(
                                    cursor.getColumnIndexOrThrow(CITYNAME));
                                CallPlace.put(number, cityName);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                // If the provider returned no cursor or no rows, the city stays null.
                call.setCityName(cityName);
                mCallRecordXMl.addOneCallRecord(call);
            } catch (Exception e) {
                BackupLogger.warn(TAG, "implementComposeOneEntity exception :" + e.getMessage());
            }
            // Advancing outside the try block means a failing row cannot stall the loop in
            // onBackup.
            mCallRecordCursor.moveToNext();
        }
        return true;
    }

    /**
     * A null cursor counts as exhausted, so onBackup's loop ends at once.
     */
    private boolean isAfterLast() {
        return mCallRecordCursor == null ? true : mCallRecordCursor.isAfterLast();
    }

    /**
     * Looks up the call's number through ContactsContract.PhoneLookup and caches the first
     * matching row in the given map, keyed by number. On a match, the display name, type (narrowed
     * to byte) and label overwrite the call's values, even when they are null. Without a match,
     * the call is left unchanged.
     */
    private void updateLatestInfo(CallsInfo call, HashMap<String, HashMap<String, Object>>
        lookupedInfoList) {
        byte type;
        String label;
        String name = call.getNumber();

        // The local variable "name" holds the phone number, which is used as the cache key.
        HashMap map = lookupedInfoList.get(name);
        if (map == null) {
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(name));

            Cursor cursor = mContext.getContentResolver().query(lookupUri,
                PHONES_PROJECTION, null, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        map = new HashMap();

                        label = cursor.getString(cursor.getColumnIndexOrThrow(LOOKUP_NAME));
                        type = (byte) cursor.getInt(cursor.getColumnIndexOrThrow(LOOKUP_TYPE));
                        String phoneLabel = cursor.getString(cursor.getColumnIndexOrThrow
                            (LOOKUP_LABEL));

                        map.put(LOOKUP_NAME, label);
                        map.put(LOOKUP_TYPE, type);
                        map.put(LOOKUP_LABEL, phoneLabel);

                        lookupedInfoList.put(name, map);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        if (map != null) {
            call.setName((String) map.get(LOOKUP_NAME));
            // The value is stored as a Byte and auto-unboxed here to fit the setter.
            call.setNumberType((Byte) map.get(LOOKUP_TYPE));
            call.setNumberLabel((String) map.get(LOOKUP_LABEL));
        }
    }

    /**
     * Writes the whole buffer in one call. An IOException may leave a partial file and marks the
     * backup failed; a failure on close is ignored.
     */
    private void writeToFile(String fileName, byte[] bytes) {
        FileOutputStreamCompat fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStreamCompat(fileName);
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.flush();
        } catch (IOException e) {
            mIsFailed = true;
            BackupLogger.warn(TAG, "writeToFile exception :" + e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onBackup(Bundle args) {
        BackupLogger.notice(TAG, "onBackup bundle =" + args);
        // mMaxCount is above zero only when the query succeeded and returned rows. Otherwise
        // nothing is read and only an error is logged.
        if (mMaxCount > 0) {
            while ((!mIsCancel) && (!isAfterLast())) {
                synchronized (mPauseLock) {
                    // The flag is checked again after each wake-up, so the loop resumes only once
                    // onContinue or onCancel has cleared it.
                    while (mIsPause) {
                        try {
                            BackupLogger.info(TAG, "on pause wait lock here");
                            // An interrupt is ignored and the pause flag is checked again.
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                backupOneCallRecord();
                mCompletedCount++;

                // Progress is reported after every record. For example, the third of 10 rows
                // reports a completed count of 3 and a maximum of 10.
                Bundle updateArgs = new Bundle();
                ProgressHelper.putMaxCount(updateArgs, mMaxCount);
                ProgressHelper.putCompletedCount(updateArgs, mCompletedCount);
                getPluginHandler().updateProgress(updateArgs);
            }
        } else {
            BackupLogger.error(TAG, "onBackup mWriter ==null");
        }
    }

    @Override
    public void onCancel(Bundle args) {
        // The pause is cleared and waiters are notified so that a paused onBackup wakes up, sees
        // the cancel flag and leaves its loop.
        mIsCancel = true;
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            BackupLogger.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle args) {
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            BackupLogger.info(TAG, "onContinue mPauseLock.notifyAll()");
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig config) {
        // The context is kept for the content-resolver queries in onPreview, onPrepare and the
        // per-record lookups.
        mContext = context;
        super.onCreate(context, pluginHandler, config);
    }

    /**
     * Closes the XML and writes it only if at least one record was processed and onPrepare set a
     * file name. Then closes the cursor. The result code is 3 when cancelled, 2 when the file could
     * not be written, 1 otherwise.
     */
    @Override
    public Bundle onDestroy(Bundle args) {
        String data;
        if (mCallRecordXMl != null) {
            mCallRecordXMl.endCompose();
            data = mCallRecordXMl.getXmlInfo();
            if ((mCompletedCount > 0) && (data != null)
                    && (!TextUtils.isEmpty(mBackupFileName))) {
                try {
                    // UTF-8 is a charset that every Java platform must support, so the catch only
                    // logs.
                    writeToFile(mBackupFileName, data.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    BackupLogger.warn(TAG, "onDestroy UnsupportedEncodingException :" + e.getMessage
                                    ());
                }
            }
        }
        if (mCallRecordCursor != null) {
            mCallRecordCursor.close();
            mCallRecordCursor = null;
        }
        Bundle destroyResult = new Bundle();
        // Cancel takes precedence over failure. For example, a cancelled run whose write also
        // failed reports 3.
        ProgressHelper.putBRResult(destroyResult, mIsCancel ? 3 : mIsFailed ? 2 : 1);
        ProgressHelper.putMaxCount(destroyResult, mMaxCount);
        ProgressHelper.putCompletedCount(destroyResult, mCompletedCount);

        BackupLogger.debug(TAG, "onDestroy =" + destroyResult);
        return destroyResult;
    }

    @Override
    public Bundle onPrepare(Bundle args) {
        // The query runs only while the count is -1. A count set earlier by onPreview is reused
        // together with its cursor.
        if (mMaxCount < 0) {
            try {
                // Rows are sorted by date, newest first. A SecurityException, for example when the
                // call log cannot be read, leaves the cursor null and mMaxCount at -1.
                mCallRecordCursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        CALL_LOG_PROJECTION, null, null,
                        CALLS_DATE + " DESC");
            } catch (SecurityException e) {
                BackupLogger.warn(TAG, "onPrepare SecurityException :" + e.getMessage());
            }
            if (mCallRecordCursor != null) {
                // backupOneCallRecord reads the current row, so the cursor must start on the first
                // row.
                mCallRecordCursor.moveToFirst();
                mMaxCount = mCallRecordCursor.getCount();
            }
        }
        // With zero rows or a failed query, no composer or file is set up, so onBackup and
        // onDestroy do nothing.
        if (mMaxCount > 0) {
            mCallRecordXMl = new CallRecordXMLComposer();
            mCallRecordXMl.startCompose();

            String backupPath = getBREngineConfig().getBackupRootPath();
            String bkPath = backupPath + File.separator + "CallRecord";

            File folder = new File(bkPath);
            // A mkdirs failure is only logged and preparation continues.
            if ((!folder.exists()) && (!folder.mkdirs())) {
                BackupLogger.error(TAG, "onPrepare, folder.mkdirs failed!");
            }

            String bkFile = bkPath + File.separator + "callrecord_backup.xml";
            File file = new File(bkFile);
            // An empty file is created here, and onDestroy later overwrites it with the XML only
            // if at least one record was processed.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    BackupLogger.error(TAG, "onPrepare():create file failed");
                }
            }
            mBackupFileName = bkFile;
        }

        Bundle prepareResult = new Bundle();
        // Unlike onPreview, this reports mMaxCount unclamped, so a failed query is sent as -1.
        ProgressHelper.putMaxCount(prepareResult, mMaxCount);
        return prepareResult;
    }

    @Override
    public Bundle onPreview(Bundle args) {
        if (mMaxCount < 0) {
            try {
                mCallRecordCursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        CALL_LOG_PROJECTION, null, null,
                        CALLS_DATE + " DESC");
            } catch (SecurityException e) {
                BackupLogger.warn(TAG, "onPreview SecurityException :" + e.getMessage());
            }
            if (mCallRecordCursor != null) {
                mCallRecordCursor.moveToFirst();
                mMaxCount = mCallRecordCursor.getCount();
            }
        }
        Bundle previewResult = new Bundle();
        // A count still at -1 after a failed query is reported as 0.
        int maxCount = mMaxCount < 0 ? 0 : mMaxCount;
        ProgressHelper.putMaxCount(previewResult, maxCount);
        // The size estimate comes from DataSizeUtils, using a fixed per-record figure and the
        // clamped count.
        ProgressHelper.putPreviewDataSize(previewResult, DataSizeUtils.estimateSize(
                272, maxCount));

        return previewResult;
    }

    @Override
    public void onPause(Bundle args) {
        // Only the flag is set. A record already being read finishes, and onBackup blocks before
        // starting the next one.
        mIsPause = true;
    }
}
