/*
 * Backs up non-deleted calendar events into Calendar/calendar.vcs under the backup root. Whichever
 * of onPreview or onPrepare runs first queries the events, and onPrepare then opens the file and
 * writes the vCalendar header. onBackup walks the cursor one event per step, reporting progress,
 * while onPause, onContinue and onCancel steer that loop through flags and mPauseLock. onDestroy
 * writes the footer, closes the file and cursor, and returns the result and counts.
 */
package com.coloros.phoneclone.thirdPlugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.compat.DataSizeUtils;
import com.coloros.backup.sdk.v2.component.IPluginHandler;
import com.coloros.backup.sdk.v2.component.plugin.BackupPlugin;
import com.coloros.backup.sdk.v2.host.listener.ProgressHelper;
import com.coloros.foundation.util.Logger2;
import com.mediatek.vcalendar.VCalComposer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ThirdCalendarBackupPlugin extends BackupPlugin {
    private static final Uri CALENDAR_EVENT_URI = CalendarContract.Events.CONTENT_URI;
    private static final String TAG = "ThirdCalendarBackupPlugin";
    /**
     * Counts cursor rows processed, whether or not an event was actually written.
     */
    private int mCompletedCount;
    private Context mContext;
    private Cursor mCursor;
    private boolean mIsCancel;
    private boolean mIsPause;
    /**
     * -1 means not yet queried, or the query returned a null cursor. 0 means no events, which
     * skips both file creation and the backup loop.
     */
    private int mMaxCount = -1;
    private BufferedWriter mOut;
    /**
     * Guards the pause wait; onContinue and onCancel notify on it to wake the backup thread.
     */
    private Object mPauseLock = new Object();
    private VCalComposer mVCalComposer;

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig engineConfig) {
        this.mContext = context;
        super.onCreate(context, pluginHandler, engineConfig);
    }

    @Override
    public void onBackup(Bundle params) {
        // Only a successful query with rows gets here; otherwise nothing is written and only the
        // error is logged.
        if (this.mMaxCount > 0) {
            while (!this.mIsCancel) {
                if (isAfterLast()) {
                    break;
                }
                // The pause flag is checked once per event, so a pause takes effect before the
                // next event. The inner loop re-checks the flag after each wake-up, and an
                // interrupt is ignored.
                synchronized (this.mPauseLock) {
                    while (this.mIsPause) {
                        try {
                            Logger2.info(TAG, "on pause wait lock here");
                            this.mPauseLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                backupOneCalendar();
                // Progress reports the running count against the total; with 10 events the bundles
                // go 1/10 through 10/10.
                this.mCompletedCount++;
                Bundle bundle = new Bundle();
                ProgressHelper.putMaxCount(bundle, this.mMaxCount);
                ProgressHelper.putCompletedCount(bundle, this.mCompletedCount);
                getPluginHandler().updateProgress(bundle);
            }
        } else {
            Logger2.error(TAG, "onBackup mWriter ==null");
        }
    }

    @Override
    public void onCancel(Bundle params) {
        this.mIsCancel = true;
        // Clearing the pause before notifying lets a waiting backup thread leave its wait loop,
        // reach the mIsCancel check and stop.
        this.mIsPause = false;
        synchronized (this.mPauseLock) {
            this.mPauseLock.notifyAll();
            Logger2.info(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle params) {
        this.mIsPause = false;
        synchronized (this.mPauseLock) {
            this.mPauseLock.notifyAll();
            Logger2.info(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle params) {
        // The footer is written only when both the composer and the writer exist; the finally
        // block closes the writer even if that write fails.
        if (!(this.mVCalComposer == null || this.mOut == null)) {
            try {
                String vCalEnd = this.mVCalComposer.getVCalEnd();
                if (vCalEnd != null) {
                    this.mOut.write(vCalEnd);
                    this.mOut.flush();
                }
            } catch (IOException e) {
                Logger2.error(TAG, "onDestroy() write file failed");
            } finally {
                try {
                    this.mOut.close();
                } catch (IOException e) {
                }
            }
        }
        if (this.mCursor != null) {
            this.mCursor.close();
            this.mCursor = null;
        }
        Bundle bundle = new Bundle();
        // A cancelled run reports 3, any other run 1.
        ProgressHelper.putBRResult(bundle, this.mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(bundle, this.mMaxCount);
        ProgressHelper.putCompletedCount(bundle, this.mCompletedCount);
        Logger2.debug(TAG, (Object) ("onDestroy =" + bundle));
        return bundle;
    }

    @Override
    public void onPause(Bundle params) {
        this.mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        if (this.mMaxCount < 0) {
            // The selection excludes deleted rows, and moveToFirst positions the cursor for
            // backupOneCalendar. A later onPreview skips this query because mMaxCount is then no
            // longer negative.
            this.mCursor = this.mContext.getContentResolver().query(CALENDAR_EVENT_URI, null, " deleted = 0", null, null);
            if (this.mCursor != null) {
                this.mCursor.moveToFirst();
                this.mMaxCount = this.mCursor.getCount();
                this.mVCalComposer = new VCalComposer(this.mContext);
            }
        }
        if (this.mVCalComposer != null && this.mMaxCount > 0) {
            String calendarBackupFolder = getBREngineConfig().getBackupRootPath() + File.separator + "Calendar";
            File mCalendarFolder = new File(calendarBackupFolder);
            // A folder or file creation failure is only logged; opening the stream below may then
            // throw, leaving mOut null so events are counted but not written.
            if (!mCalendarFolder.exists() && !mCalendarFolder.mkdirs()) {
                Logger2.error(TAG, "onPrepare, folder.mkdirs failed!");
            }
            File calendarFile = new File(calendarBackupFolder + File.separator + "calendar.vcs");
            if (!calendarFile.exists()) {
                try {
                    calendarFile.createNewFile();
                } catch (IOException e) {
                    Logger2.error(TAG, "onPrepare():create file failed");
                }
            }
            try {
                // FileOutputStream truncates any existing calendar.vcs, so each prepare starts the
                // file afresh with the header.
                this.mOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(calendarFile), "UTF-8"));
                String vCalHead = this.mVCalComposer.getVCalHead();
                if (vCalHead != null) {
                    this.mOut.write(vCalHead);
                }
            } catch (IOException e2) {
                Logger2.error(TAG, "onPrepare() write file failed");
            }
        }
        Bundle retBundle = new Bundle();
        ProgressHelper.putMaxCount(retBundle, this.mMaxCount);
        Logger2.debug(TAG, (Object) ("onPreview end=" + retBundle));
        return retBundle;
    }

    @Override
    public Bundle onPreview(Bundle params) {
        if (this.mMaxCount < 0) {
            this.mCursor = this.mContext.getContentResolver().query(CALENDAR_EVENT_URI, null, " deleted = 0", null, null);
            if (this.mCursor != null) {
                this.mCursor.moveToFirst();
                this.mMaxCount = this.mCursor.getCount();
                this.mVCalComposer = new VCalComposer(this.mContext);
            }
        }
        Bundle bundle = new Bundle();
        ProgressHelper.putMaxCount(bundle, this.mMaxCount);
        // The preview size is estimated from the event count alone.
        ProgressHelper.putPreviewDataSize(bundle, DataSizeUtils.estimateSize(8, this.mMaxCount));
        Logger2.debug(TAG, (Object) ("onPreview end=" + bundle));
        return bundle;
    }

    private boolean isAfterLast() {
        if (this.mCursor != null) {
            return this.mCursor.isAfterLast();
        }
        // A null cursor reads as finished, so the backup loop ends at once.
        return true;
    }

    private boolean backupOneCalendar() {
        boolean isBackuped = false;
        if (!(this.mCursor == null || this.mCursor.isAfterLast())) {
            String eventVCal;
            // The id is read and the cursor advanced before composing, so the loop progresses even
            // when no writer exists or composing yields nothing.
            int id = this.mCursor.getInt(this.mCursor.getColumnIndex("_id"));
            this.mCursor.moveToNext();
            if (!(this.mVCalComposer == null || this.mOut == null)) {
                try {
                    // The composer builds the event text from its id; a null result skips the
                    // write and returns false.
                    eventVCal = this.mVCalComposer.buildVEventString((long) id);
                    if (eventVCal != null) {
                        this.mOut.write(eventVCal);
                        isBackuped = true;
                    }
                } catch (IOException e) {
                    Logger2.error(TAG, "onBackup write file failed");
                }
            }
        }
        return isBackuped;
    }
}
