/*
 * Backs up the phone's inbox and sent SMS messages into one vMessage file for the backup engine.
 * onPreview or onPrepare opens one date-sorted cursor per mailbox and sums their rows into
 * mMaxCount, and onPrepare also opens the writer on Sms/sms.vmsg under the backup root. onBackup
 * does nothing unless that writer exists. It then handles one message per pass through
 * backupOneSms, waits on mLock while onPause's flag is set until onContinue or onCancel wakes it,
 * and reports progress after each pass. onDestroy closes the writer and cursors and returns the
 * result code with both counts.
 */
package com.coloros.melsaren.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.compat.DataSizeUtils;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.BackupPlugin;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.foundation.util.Logger2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class ThirdSmsBackupPlugin extends BackupPlugin {
    private static final int BOX_TYPE_INBOX = 1;

    private static final int BOX_TYPE_SENDBOX = 2;

    private static final String COLUMN_NAME_ADDRESS = "address";

    private static final String COLUMN_NAME_BODY = "body";

    private static final String COLUMN_NAME_DATE = "date";

    private static final String COLUMN_NAME_LOCKED = "locked";

    private static final String COLUMN_NAME_READ = "read";

    private static final String COLUMN_NAME_SEEN = "seen";

    private static final String COLUMN_NAME_THREAD_ID = "thread_id";

    private static final String COLUMN_NAME_TYPE = "type";

    private static final String TAG = "ThirdSmsBackupPlugin";

    /**
     * Queried in this order, so slot 0 of mSmsCursorArray holds the inbox cursor and slot 1 the
     * sent cursor; backupOneSms drains them in the same order.
     */
    private static final Uri[] SMSURIARRAY = { Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.Sent.CONTENT_URI };

    private final static String TRICKY_TO_GET_DRAFT_SMS_ADDRESS =
            "canonical_addresses.address from sms,threads,canonical_addresses"
                    + " where sms.thread_id=threads._id and "
                    + "threads.recipient_ids=canonical_addresses._id and sms.thread_id =";

    /**
     * One cursor per entry of SMSURIARRAY; a slot stays null until the first onPreview or
     * onPrepare call, or when its query returns null.
     */
    private Cursor[] mSmsCursorArray = { null, null };

    private Context mContext;

    /**
     * Counts messages handled without a write failure, skipped null bodies included; onDestroy
     * compares it with mMaxCount.
     */
    private int mCompletedCount;

    private boolean mIsCancel;

    private boolean mIsPause;

    private boolean mIsFailed;

    /**
     * Created only in onPrepare when at least one message exists; while it is null, onBackup only
     * logs an error.
     */
    private Writer mWriter = null;

    /**
     * Monitor that onBackup waits on while paused; onContinue and onCancel notify it.
     */
    private Object mLock = new Object();

    /**
     * -1 means the cursors are not open yet, so the query runs only once across onPreview and
     * onPrepare; after that it holds the summed row count of both cursors.
     */
    private int mMaxCount = -1;

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig breConfig) {
        this.mContext = context;
        super.onCreate(context, handler, breConfig);
    }

    @Override
    public void onBackup(Bundle bundle) {
        if (mWriter != null) {
            if (mMaxCount > 0) {
                // Runs until cancelled or both cursors are exhausted; since a cursor still has
                // rows, each pass handles one message.
                while (!mIsCancel && !isAfterLast()) {
                    synchronized (mLock) {
                        // Loops rather than waiting once, so a wake-up while still paused waits
                        // again; onCancel clears mIsPause before notifying so a paused backup can
                        // leave.
                        while (mIsPause) {
                            try {
                                Logger2.info(TAG, "on pause wait lock here");
                                mLock.wait();
                            } catch (InterruptedException localInterruptedException) {
                            }
                        }
                    }
                    // Counted only when backupOneSms returns true; a failed write leaves the count
                    // below mMaxCount.
                    if (backupOneSms()) {
                        mCompletedCount += 1;
                    }
                    // Progress goes out after every pass, failed writes included, so the completed
                    // count can trail the number of passes.
                    Bundle progressBundle = new Bundle();
                    ProgressHelper.putMaxCount(progressBundle, mMaxCount);
                    ProgressHelper.putCompletedCount(progressBundle, mCompletedCount);
                    getPluginHandler().updateProgress(progressBundle);
                }
            }
        } else
            Logger2.error(TAG, "onBackup mWriter ==null");
    }

    /**
     * Writes the next message from the first cursor that still has rows: all inbox messages go out
     * before any sent message, rather than interleaving by date. Returns false when the write
     * throws; a null body is skipped and counts as done. The cursor is advanced in both cases.
     */
    private boolean backupOneSms() {
        boolean success = false;
        // Only the first cursor with rows left is used; the break after the write ends the loop,
        // so one call handles one row.
        for (int mCursorArrayIndex = 0; mCursorArrayIndex < mSmsCursorArray.length; mCursorArrayIndex++) {
            if (mSmsCursorArray[mCursorArrayIndex] == null || mSmsCursorArray[mCursorArrayIndex].isAfterLast()) {
                continue;
            }

            Cursor mCursor = mSmsCursorArray[mCursorArrayIndex];
            long date = mCursor.getLong(mCursor.getColumnIndex(COLUMN_NAME_DATE));

            // date
            String formattedDateString = formatTimeStampString(mContext, date);

            // read(status)
            int read = mCursor.getInt(mCursor.getColumnIndex(COLUMN_NAME_READ));
            String readString = "UNREAD";
            // Any nonzero read value counts as read, while only a locked value of exactly 1 counts
            // as locked.
            if (read != 0) {
                readString = "READ";
            }

            // seen
            String seen = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_SEEN));

            // type is from inbox or sent
            int type = mCursor.getInt(mCursor.getColumnIndex(COLUMN_NAME_TYPE));
            String typeString;
            switch (type) {
                case BOX_TYPE_INBOX:
                    typeString = "INBOX";
                    break;
                case BOX_TYPE_SENDBOX:
                    typeString = "SENDBOX";
                    break;
                // Types other than 1 and 2 are written as INBOX.
                default:
                    typeString = "INBOX";
                    break;
            }

            int lockedint = mCursor.getInt(mCursor.getColumnIndex(COLUMN_NAME_LOCKED));
            String lockString = "UNLOCKED";
            if (lockedint == 1) {
                lockString = "LOCKED";
            }

            // sim id
            String simIdString = "0";

            // address
            String address = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_ADDRESS));

            // A missing address becomes empty, leaving the TEL: line with no number.
            if (address == null) {
                address = "";
            }

            String body = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_BODY));
            StringBuffer bodyBuffer;
            if (body == null) {
                Logger2.error(TAG, " body ===== null");
                // Returning without moving would reread this same row on every pass, and onBackup
                // would never reach the end.
                mCursor.moveToNext();
                return true;
            }

            bodyBuffer = new StringBuffer(body);
            int length = "END:VBODY".length();
            int index = bodyBuffer.indexOf("END:VBODY");
            // prefix every "END:VBODY" inside the message with a character
            // so it is not taken for the end of the body
            while (index >= 0) {
                bodyBuffer.insert(index, "/");
                // The search resumes past the match just escaped, which the slash shifted one
                // place: "aEND:VBODY" finds index 1 and becomes "a/END:VBODY", and the next search
                // starts at 1 + 1 + 9 = 11, the end of the text.
                index = bodyBuffer.indexOf("END:VBODY", index + 1 + length);
                if (index < 0) {
                    break;
                }
            }
            body = bodyBuffer.toString();

            // Encoding runs after escaping, so the escaped text's bytes are what get hex-encoded.
            body = encodeQuotedPrintable(body);

            try {
                if (mWriter != null) {
                    // success becomes true only once write returns; a null writer or a thrown
                    // exception leaves it false.
                    mWriter.write(VcardStringUtils.combineVmsg(formattedDateString, readString, typeString, simIdString, lockString,
                            address, body, seen));
                    success = true;
                }
            } catch (Exception e) {
                Logger2.error(TAG, "mWriter.write() failed");
            } finally {
                mCursor.moveToNext();
            }
            break;

        }
        return success;
    }

    /**
     * Encodes every UTF-8 byte as =XX, plain letters too, so "Hi" becomes "=48=69"; null or empty
     * input returns an empty string.
     */
    private String encodeQuotedPrintable(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        byte[] bytesNotencode = null;
        try {
            bytesNotencode = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.error(TAG, " cannot be used. ");
        }
        if (bytesNotencode != null) {
            int len = bytesNotencode.length;
            int byteNumber = 0;
            for (int i = 0; i < len; i++) {
                // %02X gives two uppercase hex digits, and Formatter treats a negative byte as
                // unsigned, so 0xE4 prints as E4.
                builder.append(String.format("=%02X", bytesNotencode[i]));
                byteNumber = byteNumber + 3;

                // Each byte adds 3 characters, so a soft break =\r\n follows every 23 bytes (22 ×
                // 3 = 66 stays under 67, 23 × 3 = 69 does not), giving encoded lines of 70
                // characters with the trailing =.
                if (byteNumber >= 67) {
                    builder.append("=\r\n");
                    byteNumber = 0;
                }
            }
        }

        return builder.toString();

    }

    private String formatTimeStampString(Context context, long when) {

        // Formats the millisecond value from the date column with a fixed pattern instead of the
        // device locale's format.
        return DateFormat.format("yyyy/MM/dd kk:mm:ss", when).toString();
    }

    /**
     * Returns false as soon as any non-null cursor has rows left, and true when every cursor is
     * null or exhausted, so two null queries end onBackup at once.
     */
    private boolean isAfterLast() {
        boolean flag = false;
        for (Cursor cursor : mSmsCursorArray) {
            if (cursor != null && !cursor.isAfterLast()) {
                return flag;
            }
        }

        return true;
    }

    @Override
    public void onCancel(Bundle bundle) {
        // Pause is cleared as well, so the wait loop in onBackup exits and the outer loop then
        // stops on mIsCancel.
        mIsCancel = true;
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            Logger2.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle bundle) {
        // The flag is cleared before notifying, so the woken thread sees it false and leaves its
        // wait loop.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            Logger2.info(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        try {
            if (mWriter != null) {
                // Flushed before closing so buffered records reach the file; an exception from
                // either call marks the backup failed.
                mWriter.flush();
                mWriter.close();
            }
        } catch (Exception e) {
            mIsFailed = true;
            Logger2.info(TAG, "mWriter.close() failed");
        }
        // Cursors are still closed when closing the writer throws, because that exception is
        // caught above.
        for (Cursor cursor : mSmsCursorArray) {
            if (cursor != null) {
                cursor.close();
            }
        }
        Bundle destroyBundle = new Bundle();
        // Result code is 3 when cancelled, 2 after a failed write or flush and 1 otherwise.
        ProgressHelper.putBRResult(destroyBundle, mIsCancel ? 3 : mIsFailed || mCompletedCount < mMaxCount ? 2 : 1);
        ProgressHelper.putMaxCount(destroyBundle, mMaxCount);
        ProgressHelper.putCompletedCount(destroyBundle, mCompletedCount);
        Logger2.debug(TAG, (Object) ("onDestroy =" + destroyBundle));
        return destroyBundle;
    }

    @Override
    public void onPause(Bundle bundle) {
        // Only sets the flag; onBackup checks it before each message, so the message in progress
        // finishes first.
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        Logger2.debug(TAG, (Object) ("onPrepare, bundle =" + bundle));
        // Skipped when onPreview has already opened and counted the cursors.
        if (mMaxCount < 0) {
            for (int i = 0; i < SMSURIARRAY.length; i++) {
                mSmsCursorArray[i] = mContext.getContentResolver().query(SMSURIARRAY[i], null,
                        null, null, "date ASC");
                if (mSmsCursorArray[i] != null) {
                    // Each cursor must sit on its first row, because backupOneSms reads the
                    // current row before moving; an empty cursor reports isAfterLast and is
                    // treated as exhausted.
                    mSmsCursorArray[i].moveToFirst();
                }
            }
            int count = 0;
            for (Cursor cursor : mSmsCursorArray) {
                if (cursor != null && !cursor.isClosed()) {
                    if (cursor.getCount() > 0) {
                        count += cursor.getCount();
                    }
                }
            }

            // Sum of the non-empty cursors' counts; 0 when both queries return null or no rows.
            mMaxCount = count;
        }
        Bundle prepareBundle = new Bundle();
        ProgressHelper.putMaxCount(prepareBundle, mMaxCount);
        if (mMaxCount > 0) {
            BREngineConfig engineConfig = this.getBREngineConfig();
            // Failures to create the directory or file are only logged; if the writer cannot be
            // opened, mWriter stays null and onDestroy reports 2 because nothing completes.
            File smsFile = new File(engineConfig.getBackupRootPath() + File.separator
                    + "Sms");
            if (!smsFile.exists()) {
                if (!smsFile.mkdirs()) {
                    Logger2.error(TAG, "onPrepare, smsFile.mkdirs failed!");
                }
            }
            File file = new File(smsFile.getAbsolutePath() + File.separator
                    + "sms.vmsg");
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        Logger2.error(TAG, "onPrepare, file.createNewFile");
                    }
                } catch (Exception e) {
                    Logger2.warn(TAG, (Object) ("onPrepare():file:" + file.getAbsolutePath() + "," +
                            "create file failed"));
                }
            }
            try {
                // FileOutputStream truncates an existing file, so each backup replaces the earlier
                // sms.vmsg content.
                mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                        file), "UTF-8"));
            } catch (Exception e) {
                Logger2.error(TAG, "onPrepare():mWriter init fail :" + e.getMessage());
            }
        }
        Logger2.debug(TAG, (Object) ("onPrepare end =" + prepareBundle));
        return prepareBundle;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        Logger2.debug(TAG, (Object) ("onPreview, bundle =" + bundle));
        // Same one-time query and count as onPrepare, so whichever runs first opens the cursors
        // and the other reuses them.
        if (mMaxCount < 0) {
            for (int i = 0; i < SMSURIARRAY.length; i++) {
                mSmsCursorArray[i] = mContext.getContentResolver().query(SMSURIARRAY[i], null,
                        null, null, "date ASC");
                if (mSmsCursorArray[i] != null) {
                    mSmsCursorArray[i].moveToFirst();
                }
            }
            int count = 0;
            for (Cursor cursor : mSmsCursorArray) {
                if (cursor != null && !cursor.isClosed()) {
                    if (cursor.getCount() > 0) {
                        count += cursor.getCount();
                    }
                }
            }

            mMaxCount = count;
        }

        Bundle previewBundle = new Bundle();
        ProgressHelper.putMaxCount(previewBundle, mMaxCount);
        // The size estimate is derived from the message count alone, not from the message lengths.
        ProgressHelper.putPreviewDataSize(previewBundle, DataSizeUtils.estimateSize(2, mMaxCount));
        Logger2.debug(TAG, (Object) ("onPreview end=" + previewBundle));
        return previewBundle;
    }

}
