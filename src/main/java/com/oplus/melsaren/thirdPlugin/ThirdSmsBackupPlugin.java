/*
 * Backs up the device's SMS inbox and sent messages into one sms.vmsg file in the backup root's
 * Sms folder. Whichever of onPreview or onPrepare runs first opens one date-ordered cursor per box
 * and totals their rows into mMaxCount, and onPrepare also opens the UTF-8 writer. onBackup then
 * writes one message per step through backupOneSms, draining the inbox cursor before the sent
 * cursor, and reports progress after each step. onPause, onContinue and onCancel steer that loop
 * through flags and mLock, and onDestroy closes the writer and cursors and reports the final
 * result and counts.
 */
package com.oplus.melsaren.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.coloros.melsaren.thirdPlugin.VcardStringUtils;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.extension.CursorExtensionsKt;
import com.oplus.backuprestore.compat.FileOutputStreamCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class ThirdSmsBackupPlugin extends BackupPlugin {
    private static final String COLUMN_NAME_ADDRESS = "address";
    private static final String COLUMN_NAME_BODY = "body";
    private static final String COLUMN_NAME_DATE = "date";
    private static final String COLUMN_NAME_LOCKED = "locked";
    private static final String COLUMN_NAME_READ = "read";
    private static final String COLUMN_NAME_SEEN = "seen";
    private static final String COLUMN_NAME_THREAD_ID = "thread_id";
    private static final String COLUMN_NAME_TYPE = "type";
    private static final int BOX_TYPE_INBOX = 1;
    private static final int BOX_TYPE_SENDBOX = 2;
    private static final String TAG = "ThirdSmsBackupPlugin";
    private static final String TRICKY_TO_GET_DRAFT_SMS_ADDRESS =
            "canonical_addresses.address from sms,threads,canonical_addresses"
                    + " where sms.thread_id=threads._id and threads.recipient_ids=canonical_addresses._id"
                    + " and sms.thread_id =";
    /**
     * Index order matters: slot 0 is the inbox and slot 1 the sent box, matching mSmsCursorArray,
     * so every inbox row is written before any sent row.
     */
    private static final Uri[] SMSURIARRAY = {
            Telephony.Sms.Inbox.CONTENT_URI,
            Telephony.Sms.Sent.CONTENT_URI
    };
    private Context mContext;
    private int mCompletedCount;
    /**
     * Starts at -1 to mean the cursors are not yet opened; once it holds a count, neither
     * onPreview nor onPrepare queries again.
     */
    private int mMaxCount;
    private boolean mIsCancel;
    private boolean mIsPause;
    private boolean mIsFailed;
    private Writer mWriter = null;
    /**
     * Holds one cursor per SMSURIARRAY entry at the same index; a slot stays null if its query
     * returned null, and onDestroy closes both.
     */
    private final Cursor[] mSmsCursorArray = new Cursor[]{null, null};
    /**
     * Monitor that the backup loop waits on while paused; onContinue and onCancel notify it.
     */
    private final Object mLock = new Object();

    public ThirdSmsBackupPlugin() {
        mMaxCount = -1;
    }

    @Override
    public void onPause(Bundle bundle) {
        mIsPause = true;
    }

    @Override
    public void onContinue(Bundle bundle) {
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.info(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        mIsCancel = true;
        // Clearing the pause flag before notifying lets a paused loop leave its wait, see
        // mIsCancel and stop.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onBackup(Bundle bundle) {
        // With no writer, onPrepare either found no messages or could not open the file, so
        // nothing is written and the completed count stays 0.
        if (mWriter == null) {
            BackupLogger.error(TAG, "onBackup mWriter ==null");
            return;
        }
        if (mMaxCount > 0) {
            while (!mIsCancel && !isAfterLast()) {
                synchronized (mLock) {
                    // The flag is rechecked so that a wakeup while still paused goes back to
                    // waiting.
                    while (mIsPause) {
                        try {
                            BackupLogger.info(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException ignored) {

                        }
                    }
                }
                if (backupOneSms()) {
                    mCompletedCount++;
                }
                // Progress is sent after every step, including failed writes, which do not raise
                // the completed count.
                Bundle resultBundle = new Bundle();
                ProgressHelper.putMaxCount(resultBundle, mMaxCount);
                ProgressHelper.putCompletedCount(resultBundle, mCompletedCount);
                getPluginHandler().updateProgress(resultBundle);
            }
        }
    }

    /**
     * Writes the message at the current row of the first cursor that still has rows, then advances
     * that cursor, so each call handles at most one message. Returns true on a successful write or
     * a skipped empty body, and false on a write error or when every cursor is exhausted.
     */
    private boolean backupOneSms() {
        boolean isSuccess = false;
        String version = "0";
        for (int i = 0; i < mSmsCursorArray.length; i++) {
            Cursor cursor = mSmsCursorArray[i];
            if (cursor != null && !cursor.isAfterLast()) {
                long time = CursorExtensionsKt.getLongOrDefault(cursor, COLUMN_NAME_DATE);
                String timeText = formatTimeStampString(mContext, time);
                int readint = CursorExtensionsKt.getIntOrDefault(cursor, COLUMN_NAME_READ);
                String readflag = "UNREAD";
                if (readint != 0) {
                    readflag = "READ";
                }
                String seen = CursorExtensionsKt.getStringOrEmpty(cursor, COLUMN_NAME_SEEN);
                int boxType = CursorExtensionsKt.getIntOrDefault(cursor, COLUMN_NAME_TYPE);
                // Any type other than 1 or 2 is also written as INBOX.
                String inboxtype = "INBOX";
                if (boxType == BOX_TYPE_INBOX) {
                    inboxtype = "INBOX";
                } else if (boxType == BOX_TYPE_SENDBOX) {
                    inboxtype = "SENDBOX";
                }

                int ifLocked = CursorExtensionsKt.getIntOrDefault(cursor, COLUMN_NAME_LOCKED);
                String ifLockedStr = "UNLOCKED";
                // Only the value 1 counts as locked; any other value is written as UNLOCKED.
                if (ifLocked == 1) {
                    ifLockedStr = "LOCKED";
                }

                String address = CursorExtensionsKt.getStringOrEmpty(cursor, COLUMN_NAME_ADDRESS);

                String stringBody = CursorExtensionsKt.getStringOrEmpty(cursor, COLUMN_NAME_BODY);
                // An empty body is skipped, but returning true still counts that row as completed.
                if (TextUtils.isEmpty(stringBody)) {
                    BackupLogger.error(TAG, " body ===== null");
                    cursor.moveToNext();
                    return true;
                }
                StringBuilder stringBuilder = new StringBuilder(stringBody);
                int pos = stringBuilder.indexOf("END:VBODY");
                // escape END:VBODY inside the body as /END:VBODY
                while (pos >= 0) {
                    stringBuilder.insert(pos, "/");
                    // Moving 10 characters past the inserted slash skips the whole escaped
                    // "/END:VBODY", so the same marker is not found again. For example,
                    // "aEND:VBODY" becomes "a/END:VBODY", pos goes from 1 to 11, and the next
                    // search finds nothing.
                    pos += 10;
                    pos = stringBuilder.indexOf("END:VBODY", pos);
                    if (pos < 0) {
                        break;
                    }
                }
                String body = stringBuilder.toString();
                // Escaping happens before encoding because the search needs the plain text.
                body = encodeQuotedPrintable(body);
                try {
                    if (mWriter != null) {
                        mWriter.write(VcardStringUtils.combineVmsg(timeText, readflag, inboxtype, version, ifLockedStr,
                                address, body, seen));
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    isSuccess = false;
                    BackupLogger.error(TAG, "mWriter.write() failed");
                } finally {
                    // The cursor advances even when the write throws, so a failing row is never
                    // retried and the loop still reaches the end.
                    cursor.moveToNext();
                }
                return isSuccess;
            }
        }
        return isSuccess;
    }

    /**
     * Encodes every UTF-8 byte as "=XX", plain ASCII included, so "é" becomes "=C3=A9". Each byte
     * adds 3 to count, so after 23 bytes count reaches 69, which is at least 67, and a soft break
     * "=\r\n" is added. After 22 bytes count is only 66, so no break is added yet.
     */
    private String encodeQuotedPrintable(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes != null) {
            int count = 0;
            for (int i = 0; i < bytes.length; i++) {
                // When %X is given a Byte, a negative value prints as its unsigned form, so byte
                // 0xC3 gives "C3" with no sign.
                builder.append(String.format("=%02X", new Object[]{Byte.valueOf(bytes[i])}));
                count += 3;
                if (count >= 67) {
                    builder.append("=\r\n");
                    count = 0;
                }
            }
        }

        return builder.toString();
    }

    private String formatTimeStampString(Context context, long timeMillis) {
        String fmt = "yyyy/MM/dd kk:mm:ss";
        // The date column holds milliseconds, and this renders it as a text pattern in the
        // device's default time zone.
        return DateFormat.format(fmt, timeMillis).toString();
    }

    private boolean isAfterLast() {
        // A null cursor counts as finished, so the result is true only when no cursor has a row
        // left.
        boolean isAfterLast = true;
        for (Cursor c : mSmsCursorArray) {
            if (c != null && !c.isAfterLast()) {
                isAfterLast = false;
                break;
            }
        }
        return isAfterLast;
    }

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig config) {
        // The context is stored first because the onPreview and onPrepare queries use it.
        mContext = context;
        super.onCreate(context, handler, config);
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        try {
            if (mWriter != null) {
                mWriter.flush();
                mWriter.close();
            }
        } catch (Exception e) {
            // Setting this flag makes onDestroy report 2 even when every write succeeded.
            mIsFailed = true;
            BackupLogger.info(TAG, "mWriter.close() failed");
        }
        for (Cursor cursor : mSmsCursorArray) {
            if (cursor != null) {
                cursor.close();
            }
        }
        Bundle outBundle = new Bundle();
        // A cancelled run reports 3; a run where writes or the flush failed reports 2; every other
        // run reports 1.
        ProgressHelper.putBRResult(outBundle, mIsCancel ? 3 : mIsFailed || mCompletedCount < mMaxCount ? 2 : 1);
        ProgressHelper.putMaxCount(outBundle, mMaxCount);
        ProgressHelper.putCompletedCount(outBundle, mCompletedCount);
        BackupLogger.debug(TAG, "onDestroy =" + outBundle);
        return outBundle;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        BackupLogger.debug(TAG, "onPrepare, bundle =" + bundle);
        // If onPreview already counted the rows, the query is skipped and its cursors, still on
        // their current rows, are reused.
        if (mMaxCount < 0) {
            for (int i = 0; i < SMSURIARRAY.length; i++) {
                Cursor smsCursor = mContext.getContentResolver().query(SMSURIARRAY[i], null, null, null,
                        COLUMN_NAME_DATE + " ASC");
                mSmsCursorArray[i] = smsCursor;
                if (mSmsCursorArray[i] != null) {
                    // backupOneSms reads the current row without moving first, so each cursor must
                    // start on row 0. On an empty cursor this leaves it after last, and it is
                    // treated as finished.
                    mSmsCursorArray[i].moveToFirst();
                }
            }

            int count = 0;
            for (Cursor cursor : mSmsCursorArray) {
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    count += cursor.getCount();
                }
            }
            // For example, 5 inbox rows and 3 sent rows give 8.
            mMaxCount = count;
        }
        Bundle outBundle = new Bundle();
        ProgressHelper.putMaxCount(outBundle, mMaxCount);
        // The file and writer are opened only when there is something to write. With 0 messages,
        // onBackup returns at once and onDestroy reports 1, because 0 is not less than 0.
        if (mMaxCount > 0) {
            BREngineConfig brEngineConfig = getBREngineConfig();
            File smsFile = new File(brEngineConfig.getBackupRootPath() + File.separator + "Sms");
            if (!smsFile.exists() && !smsFile.mkdirs()) {
                BackupLogger.error(TAG, "onPrepare, smsFile.mkdirs failed!");
            }
            File file = new File(smsFile.getAbsolutePath() + File.separator + "sms.vmsg");
            if (!file.exists()) {
                try {
                    boolean result = file.createNewFile();
                    if (!result) {
                        BackupLogger.error(TAG, "onPrepare, file.createNewFile");
                    }
                } catch (Exception e) {
                    BackupLogger.warn(TAG, "onPrepare():file:" + file.getAbsolutePath() + ",create file failed");
                }
            }
            try {
                // Buffered output reaches the file only when the buffer fills or when onDestroy
                // flushes it.
                mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStreamCompat(file), StandardCharsets.UTF_8));
            } catch (Exception e) {
                BackupLogger.error(TAG, "onPrepare():mWriter init fail :" + e.getMessage());
            }
        }
        BackupLogger.debug(TAG, "onPrepare end =" + outBundle);
        return outBundle;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        BackupLogger.debug(TAG, "onPreview, bundle =" + bundle);
        if (mMaxCount < 0) {
            for (int i = 0; i < SMSURIARRAY.length; i++) {
                Cursor smsCursor = mContext.getContentResolver().query(SMSURIARRAY[i], null, null, null,
                        COLUMN_NAME_DATE + " ASC");
                mSmsCursorArray[i] = smsCursor;
                if (mSmsCursorArray[i] != null) {
                    mSmsCursorArray[i].moveToFirst();
                }
            }

            int count = 0;
            for (Cursor cursor : mSmsCursorArray) {
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    count += cursor.getCount();
                }
            }
            mMaxCount = count;
        }
        Bundle outBundle = new Bundle();
        ProgressHelper.putMaxCount(outBundle, mMaxCount);
        // The preview also reports an estimated data size computed from the message count. The
        // cursors opened here stay open for onPrepare and onBackup.
        ProgressHelper.putPreviewDataSize(outBundle,
                DataSizeUtils.estimateSize(2, mMaxCount));
        BackupLogger.debug(TAG, "onPreview end=" + outBundle);
        return outBundle;
    }
}
