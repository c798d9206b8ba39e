/*
 * Backup plugin that writes every calendar event not marked deleted into one Calendar/calendar.vcs
 * file under the backup root. Whichever of onPreview or onPrepare runs first queries the events
 * and creates the composer. onPrepare opens the file and writes the vCalendar header, onBackup
 * walks the shared cursor writing one event per pass and reporting progress, and onDestroy writes
 * the trailer, closes the file and cursor and returns the result. onPause, onContinue and onCancel
 * flip flags that the backup loop checks, waking it through mPauseLock.
 */
package com.oplus.melsaren.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.mediatek.vcalendar.VCalComposer;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.extension.CursorExtensionsKt;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.FileOutputStreamCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class ThirdCalendarBackupPlugin extends BackupPlugin {
    private static final String TAG = "ThirdCalendarBackupPlugin";
    private Context mContext;
    private VCalComposer mVCalComposer;
    private final Object mPauseLock = new Object();
    private boolean mIsPause = false;
    private boolean mIsCancel = false;
    private BufferedWriter mOut;
    private Cursor mCursor;
    /**
     * -1 means not yet queried and stays so if the query returns null; otherwise it holds the
     * event count, which may be 0.
     */
    private int mMaxCount = -1;
    /**
     * Counts attempted events, including ones whose text could not be written.
     */
    private int mCompletedCount;

    private static final Uri CALENDAR_EVENT_URI = CalendarContract.Events.CONTENT_URI;


    @Override
    public void onBackup(Bundle bundle) {
        // Runs only when at least one event was found; with -1 or 0 it just logs.
        if (mMaxCount > 0) {
            while (!mIsCancel && !isAfterLast()) {
                synchronized (mPauseLock) {
                    // Rechecking in a loop keeps the thread waiting after an interrupt or spurious
                    // wake while the pause flag is still set.
                    while (mIsPause) {
                        try {
                            BackupLogger.info(TAG, "on pause wait lock here");
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                            BackupLogger.info(TAG, "on pause wait lock error");
                        }
                    }
                }
                backupOneCalendar();
                // Counted even when backupOneCalendar fails, so progress still reaches mMaxCount.
                mCompletedCount++;
                Bundle progressBundle = new Bundle();
                ProgressHelper.putMaxCount(progressBundle, mMaxCount);
                ProgressHelper.putCompletedCount(progressBundle, mCompletedCount);
                getPluginHandler().updateProgress(progressBundle);
            }
        } else {
            BackupLogger.error(TAG, "onBackup mWriter ==null");
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        mIsCancel = true;
        // Clearing the pause flag lets a waiting backup thread leave its wait loop, after which
        // the cancel flag ends the outer loop.
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            BackupLogger.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle bundle) {
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            BackupLogger.info(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig engineConfig) {
        mContext = context;
        super.onCreate(context, pluginHandler, engineConfig);
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        // The trailer is written only if onPrepare opened the file, and the close in finally runs
        // even when writing the trailer fails.
        if (mVCalComposer != null && (mOut != null)) {
            try {
                String strTmp;
                strTmp = mVCalComposer.getVCalEnd();
                if (strTmp != null) {
                    mOut.write(strTmp);
                    mOut.flush();
                }
            } catch (IOException e) {
                BackupLogger.error(TAG, "onDestroy() write file failed");
            } finally {
                try {
                    mOut.close();
                } catch (IOException e1) {
                    BackupLogger.error(TAG, "onDestroy() close file failed");
                }
            }
        }

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        Bundle bundleDestroy = new Bundle();
        // 3 when cancelled, 1 otherwise
        ProgressHelper.putBRResult(bundleDestroy, mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(bundleDestroy, mMaxCount);
        ProgressHelper.putCompletedCount(bundleDestroy, mCompletedCount);
        BackupLogger.debug(TAG, "onDestroy =" + bundleDestroy);
        return bundleDestroy;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        if (mMaxCount < 0) {
            // Shared with onPreview through the mMaxCount guard, so the events are queried once
            // and the cursor is left on the first row for onBackup.
            mCursor = mContext.getContentResolver().query(CALENDAR_EVENT_URI, null, " deleted = 0", null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                mMaxCount = mCursor.getCount();
                mVCalComposer = new VCalComposer(mContext);
            }
        }

        // The folder and file are set up only when there is at least one event to write.
        if (mVCalComposer != null && mMaxCount > 0) {
            String bkPath = getBREngineConfig().getBackupRootPath() + File.separator + "Calendar";
            File folder = new File(bkPath);
            if (!folder.exists()) {
                boolean result = folder.mkdirs();
                if (!result) {
                    BackupLogger.error(TAG, "onPrepare, folder.mkdirs failed!");
                }
            }

            String strTmp;
            File vcs = new File(bkPath + File.separator + "calendar.vcs");
            if (!vcs.exists()) {
                try {
                    vcs.createNewFile();
                } catch (IOException e) {
                    BackupLogger.error(TAG, "onPrepare():create file failed");
                }
            }

            OutputStreamWriter writer = null;
            try {
                writer = new OutputStreamWriter(new FileOutputStreamCompat(vcs), StandardCharsets.UTF_8);
                mOut = new BufferedWriter(writer);
                // The header is written before any event that onBackup writes.
                strTmp = mVCalComposer.getVCalHead();
                if (strTmp != null) {
                    mOut.write(strTmp);
                }
            } catch (IOException e) {
                BackupLogger.error(TAG, "onPrepare() write file failed");
            }
        }

        Bundle bundlePrepare = new Bundle();
        ProgressHelper.putMaxCount(bundlePrepare, mMaxCount);
        BackupLogger.debug(TAG, "onPreview end=" + bundlePrepare);
        return bundlePrepare;
    }


    @Override
    public Bundle onPreview(Bundle bundle) {
        if (mMaxCount < 0) {
            mCursor = mContext.getContentResolver().query(CALENDAR_EVENT_URI, null, " deleted = 0", null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                mMaxCount = mCursor.getCount();
                mVCalComposer = new VCalComposer(mContext);
            }
        }
        Bundle bundlePreview = new Bundle();
        ProgressHelper.putMaxCount(bundlePreview, mMaxCount);
        ProgressHelper.putPreviewDataSize(bundlePreview, DataSizeUtils.estimateSize(8, mMaxCount));
        BackupLogger.debug(TAG, "onPreview end=" + bundlePreview);
        return bundlePreview;
    }

    @Override
    public void onPause(Bundle bundle) {
        // Only sets the flag; onBackup blocks at the start of its next pass, so an event in
        // progress finishes first.
        mIsPause = true;
    }

    private boolean backupOneCalendar() {
        int id = -1;
        if (mCursor == null || mCursor.isAfterLast()) {
            return false;
        }
        // The cursor advances before the composer and writer are checked, so each call consumes a
        // row and the backup loop keeps moving toward the end.
        id = CursorExtensionsKt.getIntOrDefault(mCursor, "_id");
        mCursor.moveToNext();
        if (mVCalComposer == null || (mOut == null)) {
            return false;
        }

        boolean isSuccess = false;
        try {
            String tmp = mVCalComposer.buildVEventString(id);
            // A null event string writes nothing and reports failure.
            if (tmp != null) {
                mOut.write(tmp);
                isSuccess = true;
            }
        } catch (IOException e) {
            BackupLogger.error(TAG, "onBackup write file failed");
        }

        return isSuccess;
    }

    private boolean isAfterLast() {
        if (mCursor != null) {
            return mCursor.isAfterLast();
        }
        // A missing cursor counts as exhausted, so the backup loop exits.
        return true;
    }
}
