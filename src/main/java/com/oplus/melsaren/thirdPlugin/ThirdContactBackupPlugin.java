/*
 * Backs up all contacts into one vCard file, "contact.vcf", under the backup root's "Contact"
 * folder. onPreview or onPrepare builds a VCardComposer over the contacts provider's cursor and
 * records its entry count, and onPrepare also opens the output stream. onBackup asks the composer
 * for one entry at a time and appends each entry's UTF-8 bytes to the stream, waiting on mLock
 * while paused and stopping on cancel. onDestroy releases the composer, flushes and closes the
 * stream, and returns the result code with the counts.
 */
package com.oplus.melsaren.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.android.vcard.VCardComposer;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.FileOutputStreamCompat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ThirdContactBackupPlugin extends BackupPlugin {

    private static final String TAG = "ThirdContactBackupPlugin";

    private boolean mIsCancel;

    private boolean mIsPause;

    private boolean mIsFailed;

    private Context mContext;

    /**
     * Opened in onPrepare, appended to by onBackup, and flushed and closed by onDestroy. It is
     * null when the open failed.
     */
    private FileOutputStreamCompat mOutStream;

    /**
     * Paused onBackup calls wait on this lock, and onContinue and onCancel notify it.
     */
    private final Object mLock = new Object();

    /**
     * A value of -1 means the composer has not been initialized. getMaxConunt reports it as 0.
     */
    private int mMaxCount = -1;

    /**
     * Counts only the entries actually written to the stream.
     */
    private int mCompletedCount;

    /**
     * Non-null only after a successful init and before onDestroy terminates it.
     */
    private VCardComposer mVCardComposer;

    public ThirdContactBackupPlugin() {
    }

    /**
     * Writes entries until the composer is exhausted or cancel is set. Only non-empty entries that
     * are written count toward progress. An entry whose write throws is not counted and marks the
     * backup failed.
     * Does nothing if no composer was created.
     */
    @Override
    public void onBackup(Bundle args) {
        BackupLogger.debug(TAG, "onBackup =" + args);
        if (mVCardComposer != null) {
            BackupLogger.info(TAG, "mVCardComposer =" + mVCardComposer.isAfterLast());

            // The composer's own end-of-data check drives the loop, so null or empty entries are
            // skipped without ending the backup.
            while (!mIsCancel && !mVCardComposer.isAfterLast()) {
                synchronized (mLock) {
                    while (mIsPause) {
                        try {
                            BackupLogger.info(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException e) { //NOSONAR
                        }
                    }
                }
                String tmpVcard = mVCardComposer.createOneEntry();

                BackupLogger.debug(TAG, "onBackup  tmpVcard =" + tmpVcard);
                // If the stream is null, entries are still created but dropped, and progress stays
                // at 0.
                if (tmpVcard != null && tmpVcard.length() > 0 && mOutStream != null) {
                    try {
                        byte[] by = tmpVcard.getBytes(StandardCharsets.UTF_8);
                        mOutStream.write(by, 0, by.length);
                        mCompletedCount++;
                        Bundle updateArgs = new Bundle();
                        // For example, the fourth written entry out of 10 reports a completed
                        // count of 4 and a maximum of 10.
                        ProgressHelper.putMaxCount(updateArgs, getMaxConunt());
                        ProgressHelper.putCompletedCount(updateArgs, mCompletedCount);
                        getPluginHandler().updateProgress(updateArgs);
                    } catch (IOException e) {
                        // The loop goes on after a failed write, so later entries may still be
                        // written while the result is already marked failed.
                        mIsFailed = true;
                    }
                }
            }
        }
    }

    @Override
    public void onCancel(Bundle args) {
        mIsCancel = true;
        // The pause is cleared and waiters are notified so that a paused onBackup wakes up and
        // exits on the cancel flag.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle args) {
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.info(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig config) {
        mContext = context;
        super.onCreate(context, pluginHandler, config);
    }

    /**
     * Releases the composer, then flushes and closes the stream. The result code is 3 when
     * cancelled, 2 when the file could not be opened or an entry could not be written, 1 otherwise.
     */
    @Override
    public Bundle onDestroy(Bundle args) {
        BackupLogger.debug(TAG, "onDestroy =" + args);
        if (mVCardComposer != null) {
            // The composer is terminated and dropped first. The stream reference is not cleared
            // after closing.
            mVCardComposer.terminate();
            mVCardComposer = null;
        }

        if (mOutStream != null) {
            try {
                mOutStream.flush();
                mOutStream.close();
            } catch (IOException e) {
                BackupLogger.warn(TAG, "onDestroy exception :" + e.getMessage());
            }
        }
        Bundle destroyResult = new Bundle();
        // Cancel takes precedence over failure. For example, a cancelled run with a failed write
        // reports 3.
        ProgressHelper.putBRResult(destroyResult, mIsCancel ? 3 : mIsFailed ? 2 : 1);
        ProgressHelper.putMaxCount(destroyResult, getMaxConunt());
        ProgressHelper.putCompletedCount(destroyResult, mCompletedCount);
        return destroyResult;
    }

    @Override
    public Bundle onPrepare(Bundle args) {
        BackupLogger.debug(TAG, "onPrepare =" + args);
        // The composer is built only while the count is -1. If the query returns null or init
        // fails, the composer is discarded and the count stays -1, so a later call tries again.
        if (mMaxCount < 0) {
            mVCardComposer = new VCardComposer(mContext, -1073741824,
                    true);
            Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);
            if (cur != null && mVCardComposer.init(cur)) {
                mMaxCount = mVCardComposer.getCount();
            } else {
                mVCardComposer = null;
            }
        }

        // The folder and file are set up even when the count is 0 or init failed.
        String backupPath = getBREngineConfig().getBackupRootPath();
        String bkPath = backupPath + File.separator + "Contact";
        File folder = new File(bkPath);
        if ((!folder.exists()) && (!folder.mkdirs())) {
            BackupLogger.error(TAG, "onPrepare, folder.exists failed!");
        }
        // The file is opened even when there are no contacts, so an empty file can be left behind.
        // If the open fails, mOutStream stays null, onBackup writes no entries and the backup fails.
        String bkFile = bkPath + File.separator + "contact.vcf";
        try {
            mOutStream = new FileOutputStreamCompat(bkFile);
        } catch (IOException e) {
            mOutStream = null;
            mIsFailed = true;
            BackupLogger.warn(TAG, "onPrepare exception :" + e.getMessage());
        }
        Bundle prepareResult = new Bundle();
        // The maximum is reported through getMaxConunt, so a failed init is sent as 0.
        ProgressHelper.putMaxCount(prepareResult, getMaxConunt());
        return prepareResult;
    }

    @Override
    public Bundle onPreview(Bundle args) {
        BackupLogger.debug(TAG, "onPreview =" + args);
        if (mMaxCount < 0) {
            mVCardComposer = new VCardComposer(mContext, -1073741824,
                    true);
            Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);
            if (cur != null && mVCardComposer.init(cur)) {
                mMaxCount = mVCardComposer.getCount();
            } else {
                mVCardComposer = null;
            }
        }
        Bundle prepareResult = new Bundle();
        ProgressHelper.putMaxCount(prepareResult, getMaxConunt());
        // The size estimate comes from DataSizeUtils, using a fixed per-entry figure and the
        // clamped count.
        ProgressHelper.putPreviewDataSize(prepareResult, DataSizeUtils.estimateSize(
                1, getMaxConunt()));
        return prepareResult;
    }

    /**
     * Clamps the uninitialized marker for reporting. For example, -1 becomes 0 while 25 stays 25.
     */
    private int getMaxConunt() {
        return mMaxCount < 0 ? 0 : mMaxCount;
    }

    @Override
    public void onPause(Bundle args) {
        // Only the flag is set. An entry already being written completes before onBackup blocks on
        // mLock.
        mIsPause = true;
    }
}
