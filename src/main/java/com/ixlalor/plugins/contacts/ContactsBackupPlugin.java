/*
 * Backs up the device's contacts into a single vCard file. onPrepare or onPreview queries the
 * contacts chosen by getSelection and hands the cursor to a VCardComposer, whose count becomes the
 * progress total. onPrepare also opens Contact/contact.vcf under the backup root. onBackup then
 * pulls one entry at a time from the composer and writes it as UTF-8 to that stream, while
 * onPause, onContinue and onCancel share flags and mLock with that loop. onDestroy releases the
 * composer, cursor and stream and reports the result and counts.
 */
package com.ixlalor.plugins.contacts;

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

public class ContactsBackupPlugin extends BackupPlugin {
    private static final String TAG = "ContactsBackupPlugin";
    private Context mContext;
    private int mCompletedCount;
    private Cursor mCursor;
    private boolean mIsCancel;
    private boolean mIsChangeOver;
    private boolean mIsPause;
    private FileOutputStreamCompat mOutStream;
    private VCardComposer mVCardComposer;
    private int vCardType = -1040187392;
    private Object mLock = new Object();
    /**
     * -1 means the contact query has not yet succeeded, so onPreview and onPrepare build the
     * composer only once between them; getMaxConunt clamps it to 0 for reporting.
     */
    private int mMaxCount = -1;
    private int getMaxConunt() {
        return mMaxCount < 0 ? 0 : mMaxCount;
    }
    /**
     * Builds a Contacts selection of the form _id IN(SELECT DISTINCT contact_id FROM
     * view_raw_contacts WHERE ...), so a contact is included when any of its raw contacts matches.
     */
    private String getSelection() {
        StringBuilder selectionBuilder = new StringBuilder();
        // With a local phone account, matches raw contacts of that account, whose name and type
        // pair depends on a second AccountUtils check, or raw contacts with no account type.
        if (util.AccountUtils.hasLocalPhoneAccount(mContext)) {
            selectionBuilder.append("SELECT DISTINCT ");
            selectionBuilder.append("contact_id");
            selectionBuilder.append(" FROM view_raw_contacts WHERE (");
            if (util.AccountUtils.isVerizon()) {
                selectionBuilder.append("account_name").append("='").append("Phone").append("'");
                selectionBuilder.append(" AND ").append("account_type").append("='").append("com.verizon.Phone").append("'");
            } else {
                selectionBuilder.append("account_name").append("='").append("PHONE").append("'");
                selectionBuilder.append(" AND ").append("account_type").append("='").append("com.android.localphone").append("'");
            }
            selectionBuilder.append(") OR ");
            selectionBuilder.append("account_type IS NULL");
        } else {
            // Otherwise matches writable raw contacts whose account type is not one of these six,
            // or is null.
            String[] excludeAccountArray = {"com.google", "com.whatsapp",
                    "com.google.android.gm.exchange", "com.google.android.exchange", "com.android.exchange",
                    "com.android.exchangeas.bluemail"};
            selectionBuilder.append("SELECT DISTINCT ").append("contact_id")
                    .append(" FROM ").append("view_raw_contacts")
                    .append(" WHERE ").append("raw_contact_is_read_only").append("=0");
            selectionBuilder.append(" AND (");
            selectionBuilder.append("account_type").append(" NOT IN (");
            // The bound 6 is the array length; each value is quoted and followed by a comma and
            // the last comma is then deleted, so the values x and y would give NOT IN ('x','y').
            for (int i = 0; i < 6; i++) {
                selectionBuilder.append("'").append(excludeAccountArray[i]).append("',");
            }
            selectionBuilder.deleteCharAt(selectionBuilder.length() - 1);
            selectionBuilder.append(") OR ");
            selectionBuilder.append("account_type IS NULL)");
        }
        return "_id" + " IN(" + selectionBuilder.toString() + ")";
    }
    private void updateProgress() {
        Bundle backup = new Bundle();
        ProgressHelper.putMaxCount(backup, getMaxConunt());
        ProgressHelper.putCompletedCount(backup, mCompletedCount);
        // Progress is skipped when no plugin handler is set.
        if (getPluginHandler() != null) {
            getPluginHandler().updateProgress(backup);
        }
    }
    @Override
    public void onBackup(Bundle result) {
        BackupLogger.i(TAG, "onBackup =" + result);
        // Without a composer, because init failed or no query ran, nothing is written.
        if (mVCardComposer != null) {
            BackupLogger.i(TAG, "mVCardComposer =" + mVCardComposer.isAfterLast());
            // Runs until cancel or until the composer has produced every contact; while paused it
            // waits in the inner loop until onContinue or onCancel notifies mLock.
            while (!mIsCancel && !mVCardComposer.isAfterLast()) {
                synchronized (mLock) {
                    while (mIsPause) {
                        try {
                            BackupLogger.i(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException e) {
                            BackupLogger.w(TAG, "onBackup, InterruptedException:" + e.getMessage());
                        }
                    }
                }
                String data = null;
                try {
                    // A failure while building an entry is logged and leaves data null, so nothing
                    // is written for it.
                    data = mVCardComposer.createOneEntry();
                } catch (Exception e) {
                    BackupLogger.w(TAG, "onBackup createOneEntry exception:" + e);
                }
                // Only written entries raise mCompletedCount, so failed entries or a missing
                // stream leave the count below mMaxCount.
                if (data != null && data.length() > 0 && mOutStream != null) {
                    try {

                        byte[] value = data.getBytes(StandardCharsets.UTF_8);
                        mOutStream.write(value, 0, value.length);
                        mCompletedCount++;
                    } catch (Exception e) {
                        BackupLogger.w(TAG, "onBackup exception:" + e);
                    }
                }
                // Progress is sent after every attempt, whether or not an entry was written.
                updateProgress();
            }
        }
    }

    @Override
    public void onCancel(Bundle extra) {
        BackupLogger.i(TAG, "onCancel");
        mIsCancel = true;
        // Clearing pause too lets a paused onBackup wake from mLock, handle at most the current
        // entry and stop at its cancel check.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.i(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle result) {
        BackupLogger.i(TAG, "onContinue");
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.i(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler handler, BREngineConfig config) {
        // The context is stored before the superclass call, and the contact query and the composer
        // use it later.
        mContext = context;
        super.onCreate(context, handler, config);
        BackupLogger.i(TAG, "onCreate");
    }

    @Override
    public Bundle onDestroy(Bundle result) {
        BackupLogger.i(TAG, "onDestroy =" + result);
        // Releases the composer and its cursor, then flushes and closes the stream so that entries
        // written so far reach contact.vcf; errors on close are only logged.
        if (mVCardComposer != null) {
            mVCardComposer.terminate();
            mVCardComposer = null;
        }
        if (mCursor != null) {
            try {
                mCursor.close();
                mCursor = null;
            } catch (Exception e) {
                BackupLogger.e(TAG, "cursor close:" + e);
            }
        }
        if (mOutStream != null) {
            try {
                mOutStream.flush();
                mOutStream.close();
            } catch (IOException e) {
                BackupLogger.w(TAG, "onDestroy, stream exception: " + e.getMessage());
            }
        }
        Bundle destroy = new Bundle();
        // Reports result code 3 after a cancel and 1 otherwise, with the clamped total and the
        // count of written entries.
        ProgressHelper.putBRResult(destroy, mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(destroy, getMaxConunt());
        ProgressHelper.putCompletedCount(destroy, mCompletedCount);
        return destroy;
    }

    @Override
    public void onPause(Bundle result) {
        BackupLogger.i(TAG, "onPause");
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle result) {
        BackupLogger.i(TAG, "onPrepare =" + result);
        mIsChangeOver = "MelsaRen".equals(getBREngineConfig().getSource());
        BackupLogger.i(TAG, "onPrepare mIsChangeOver =" + mIsChangeOver);
        if (mMaxCount < 0) {
            // If init rejects the cursor, the composer is dropped and mMaxCount stays negative, so
            // a later onPrepare or onPreview queries again.
            mVCardComposer = new VCardComposer(mContext, vCardType, true);
            try {
                mCursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, getSelection(), null, null);
                if (mVCardComposer.init(mCursor)) {
                    mMaxCount = mVCardComposer.getCount();
                } else {
                    mVCardComposer = null;
                }
            } catch (Exception e) {
                BackupLogger.w(TAG, "onPrepare, query exception:" + e.getMessage());
            }
        }
        //生成vcf文件,边查询边生成
        String dirPath = getBREngineConfig().getBackupRootPath() + File.separator + "Contact";
        // Creates the Contact folder under the backup root when it is absent, before opening the
        // file inside it.
        File dirDir = new File(dirPath);
        if (!dirDir.exists()) {
            dirDir.mkdirs();
        }
        String vCardFileName = dirPath + File.separator + "contact.vcf";
        try {
            // A failed open leaves mOutStream null, so onBackup still walks the composer but
            // writes and counts nothing.
            mOutStream = new FileOutputStreamCompat(vCardFileName);
        } catch (IOException e) {
            mOutStream = null;
            BackupLogger.w(TAG, "onPrepare, mOutStream exception:" + e.getMessage());
        }
        Bundle bundle = new Bundle();
        ProgressHelper.putMaxCount(bundle, getMaxConunt());
        return bundle;
    }

    @Override
    public Bundle onPreview(Bundle result) {
        BackupLogger.i(TAG, "onPreview =" + result);
        // Uses the same lazy query as onPrepare and shares mMaxCount with it, so whichever runs
        // first does the work; preview opens no output file.
        if (mMaxCount < 0) {
            mVCardComposer = new VCardComposer(mContext, vCardType, true);
            try {
                mCursor = mContext.getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI, null, getSelection(), null, null);
                if (mVCardComposer.init(mCursor)) {
                    mMaxCount = mVCardComposer.getCount();
                } else {
                    mVCardComposer = null;
                }
            } catch (Exception e) {
                BackupLogger.w(TAG, "onPreview, exception:" + e.getMessage());
            }
        }
        Bundle bundle = new Bundle();
        ProgressHelper.putMaxCount(bundle, getMaxConunt());
        // The preview size is estimated from the clamped contact count, which is 0 after a failed
        // query.
        ProgressHelper.putPreviewDataSize(bundle, DataSizeUtils.estimateSize(1, getMaxConunt()));
        return bundle;
    }
}
