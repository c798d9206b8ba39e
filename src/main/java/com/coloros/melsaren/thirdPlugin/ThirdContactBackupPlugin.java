/*
 * Backs up contacts into Contact/contact.vcf under the backup root. onPreview or onPrepare queries
 * all contacts once and passes the cursor to mVCardComposer, taking the count from its c(); if the
 * query returns null or a(cursor) returns false, the composer is set to null and the count stays
 * -1. onPrepare also opens the output stream, which truncates any earlier file. onBackup appends
 * each string from the composer to that stream with progress per entry, and onDestroy calls b() on
 * the composer, closes the stream and reports the result, with pause, continue and cancel
 * coordinating through flags and mLock.
 */
package com.coloros.melsaren.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.android.a.c;
import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.compat.DataSizeUtils;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.BackupPlugin;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.foundation.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Backup plugin that writes the contacts to a vCard file.
 */

public class ThirdContactBackupPlugin extends BackupPlugin {

    private static final String TAG = "ThirdContactBackupPlugin";

    private Context mContext;

    /**
     * Opened in onPrepare and closed in onDestroy; it is null when opening failed, and onBackup
     * then writes nothing and progress stays at zero.
     */
    private FileOutputStream mOutStream;

    private c mVCardComposer;

    /**
     * -1 until a query succeeds; getMaxConunt clamps it to 0 for every report.
     */
    private int mMaxCount = -1;

    private int mCompletedCount = 0;

    private boolean mIsCancel;

    private boolean mIsPause;

    private boolean mIsFailed;

    private Object mLock = new Object();

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig breEngineConfig) {
        mContext = context;
        super.onCreate(context, pluginHandler, breEngineConfig);
    }

    @Override
    public void onBackup(Bundle inputParams) {
        Logger2.debug(TAG, (Object) ("onBackup =" + inputParams));
        // With no composer, because the query failed or onPrepare never ran, no entries are
        // written and onDestroy reports zero completed.
        if (mVCardComposer != null) {
            Logger2.info(TAG, "mVCardComposer =" + mVCardComposer.d());
            // d() ends the loop and a() yields the next entry. An entry it cannot write marks the
            // backup failed.
            while (!mIsCancel && !mVCardComposer.d()) {
                synchronized (mLock) {
                    // The flag is rechecked after each wake-up; an interrupt is swallowed and the
                    // thread waits again while still paused.
                    while (mIsPause) {
                        try {
                            Logger2.info(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                }
                String backupdate = mVCardComposer.a();
                Logger2.debug(TAG, (Object) ("onBackup  tmpVcard =" + backupdate));
                // Only non-empty entries that were actually written count toward progress.
                if (backupdate != null && backupdate.length() > 0 && mOutStream != null) {
                    try {
                        // Each entry is encoded as UTF-8 and appended straight to the single
                        // stream opened in onPrepare.
                        byte[] data = backupdate.getBytes("UTF-8");
                        mOutStream.write(data, 0, data.length);
                        mCompletedCount++;
                        Bundle outputParams = new Bundle();
                        ProgressHelper.putMaxCount(outputParams, getMaxConunt());
                        ProgressHelper.putCompletedCount(outputParams, mCompletedCount);
                        getPluginHandler().updateProgress(outputParams);
                    } catch (IOException ex) {
                        // A write error only sets the failure flag; the loop goes on with the next
                        // entry.
                        mIsFailed = true;
                    }
                }
            }
        }
    }

    @Override
    public void onCancel(Bundle inputParams) {
        // Pause is cleared before notifying so a paused thread leaves its wait loop and then sees
        // mIsCancel.
        mIsCancel = true;
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            Logger2.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle inputParams) {
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            Logger2.info(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle inputParms) {
        Logger2.debug(TAG, (Object) ("onDestroy =" + inputParms));
        if (mVCardComposer != null) {
            // Nulling the composer after b() makes a repeated onDestroy skip this block.
            mVCardComposer.b();
            mVCardComposer = null;
        }
        // A flush or close error is only logged and does not change the reported result.
        if (mOutStream != null) {
            try {
                mOutStream.flush();
                mOutStream.close();
            } catch (IOException ex) {
                Logger2.warn(TAG, "onDestroy exception :" + ex.getMessage());
            }
        }
        int result = 1;
        if (mIsCancel) {
            result = 3;
        } else if (mIsFailed) {
            result = 2;
        }

        Bundle outputParams = new Bundle();
        ProgressHelper.putBRResult(outputParams, result);
        ProgressHelper.putMaxCount(outputParams, getMaxConunt());
        ProgressHelper.putCompletedCount(outputParams, mCompletedCount);
        return outputParams;
    }

    @Override
    public void onPause(Bundle inputParm) {
        // Takes effect at the next loop pass, after the current entry is written.
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle inputParams) {
        Logger2.debug(TAG, (Object) ("onPrepare =" + inputParams));
        if (mMaxCount < 0) {
            // The same setup runs in onPreview; whichever comes first sets the count and the other
            // skips this block, unless the first query failed and left the count at -1, in which
            // case it is retried.
            mVCardComposer = new c(mContext, -1073741824, true);

            Cursor contactsCursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);

            if (contactsCursor != null && mVCardComposer.a(contactsCursor)) {
                mMaxCount = mVCardComposer.c();
            } else {
                mVCardComposer = null;
            }
        }
        // Folder and stream are set up even with no contacts, so an empty contact.vcf can be left
        // behind; a failed mkdirs is only logged, and if the folder is missing the open below
        // throws and marks the backup failed.
        String backupFilePath = getBREngineConfig().getBackupRootPath() + File.separator + "Contact";

        File folder = new File(backupFilePath);
        if (!folder.exists() && !folder.mkdirs()) {
            Logger2.error(TAG, "onPrepare, folder.exists failed!");
        }

        String path = backupFilePath + File.separator + "contact.vcf";
        try {
            // On failure mIsFailed is set, so onDestroy reports result 2 unless the backup was
            // cancelled.
            mOutStream = new FileOutputStream(path);
        } catch (IOException ex) {
            mOutStream = null;
            mIsFailed = true;
            Logger2.warn(TAG, "onPrepare exception :" + ex.getMessage());
        }
        Bundle outputParams = new Bundle();
        ProgressHelper.putMaxCount(outputParams, getMaxConunt());
        return outputParams;
    }

    @Override
    public Bundle onPreview(Bundle inputParams) {
        Logger2.debug(TAG, (Object) ("onPreview =" + inputParams));
        if (mMaxCount < 0) {
            mVCardComposer = new c(mContext, -1073741824, true);
            Cursor contactsCursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            if (contactsCursor != null && mVCardComposer.a(contactsCursor)) {
                mMaxCount = mVCardComposer.c();
            } else {
                mVCardComposer = null;
            }
        }
        Bundle outputParams = new Bundle();
        ProgressHelper.putMaxCount(outputParams, getMaxConunt());
        // Estimated with a per-entry size of 1, e.g. estimateSize(1, 250) for 250 contacts.
        ProgressHelper.putPreviewDataSize(outputParams, DataSizeUtils.estimateSize(1, getMaxConunt()));
        return outputParams;
    }

    /**
     * Clamps the not-yet-counted value -1 to 0 so no report carries a negative count.
     */
    private int getMaxConunt() {
        return mMaxCount < 0 ? 0 : mMaxCount;
    }
}
