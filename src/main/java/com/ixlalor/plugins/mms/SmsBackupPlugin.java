/*
 * Backs up text messages one at a time through SmsHelper and reports progress after each one
 * saved. onCreate builds the helper and initialises it only when the app holds READ_SMS. onPrepare
 * counts the messages and asks the helper to prepare output under the backup root; onBackup then
 * walks that count, blocking on mLock while paused. onPause, onContinue and onCancel set flags
 * that the backup thread reads, and onContinue and onCancel also wake it. onDestroy releases the
 * helper and reports the result code, the message total and the completed count.
 */
package com.ixlalor.plugins.mms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;

import sms.SmsHelper;

public class SmsBackupPlugin extends BackupPlugin{

    private static final String TAG = "SmsBackupPlugin";

    /**
     * Monitor that the backup loop waits on while paused; onContinue and onCancel notify it.
     */
    private Object mLock = new Object();

    private Context mContext;

    private int mCompletedCount;

    /**
     * -1 means not yet counted; whichever of onPreview or onPrepare runs first fills it, so the
     * count is fetched only once.
     */
    private int mMaxCount = -1;

    /**
     * Number of passes the onBackup loop makes.
     */
    private int mSmsCount = 0;

    private boolean mIsChangeOver;

    private boolean mIsCancel = false;

    private boolean mIsPause = false;

    private SmsHelper mSmsHelper;

    /**
     * Set from prepareBackup; unless it is true, onBackup only sends one progress report.
     */
    private boolean mReadyForBackup = false;

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler,
        BREngineConfig brEngineConfig) {
        BackupLogger.verbose(TAG, "onCreate");
        super.onCreate(context, pluginHandler, brEngineConfig);
        mContext = context;
        mSmsHelper = new SmsHelper(mContext);
        // Without READ_SMS the helper is still created but skips init, and later calls reach it in
        // that state.
        if (mContext.checkSelfPermission("android.permission.READ_SMS")
            == PackageManager.PERMISSION_GRANTED) {
            mSmsHelper.init(mContext);
        }
    }

    @Override
    public Bundle onPrepare(Bundle backupExtras) {
        BackupLogger.verbose(TAG, "onPrepare start = " + backupExtras);
        final BREngineConfig config = this.getBREngineConfig();
        mIsChangeOver = "MelsaRen".equals(config.getSource());
        BackupLogger.verbose(TAG, "onPrepare mIsChangeOver = " + mIsChangeOver);
        mSmsHelper.setChangeOver(mIsChangeOver);
        if (mMaxCount < 0) {
            mSmsCount = mSmsHelper.getSmsCount();
            mMaxCount = mSmsCount;
        }
        // With zero messages prepareBackup is skipped, so mReadyForBackup stays false.
        if (mMaxCount > 0 && mSmsCount > 0) {
            mReadyForBackup = mSmsHelper.prepareBackup(config.getBackupRootPath());
        }
        Bundle result = new Bundle();
        // Clamped so that a negative count from the helper is reported as 0.
        ProgressHelper.putMaxCount(result, Math.max(mMaxCount, 0));
        BackupLogger.verbose(TAG, "onPrepare end = " + result);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle previewExtras) {
        BackupLogger.verbose(TAG, "onPreview start = " + previewExtras);
        if (mMaxCount < 0) {
            // If the helper is absent, mSmsCount keeps its current value, which is 0 unless set
            // earlier.
            if (mSmsHelper != null) {
                mSmsCount = mSmsHelper.getSmsCount();
            }
            mMaxCount = mSmsCount;
        }
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, Math.max(mMaxCount, 0));
        ProgressHelper.putPreviewDataSize(result, DataSizeUtils.estimateSize(2, Math.max(mMaxCount, 0)));
        BackupLogger.verbose(TAG, "onPreview end = " + result);
        return result;
    }

    @Override
    public void onBackup(Bundle backupExtras) {
        BackupLogger.info(TAG, "onBackup, ready = " + mReadyForBackup + ", count = " + mMaxCount + ", smsCount = " + mSmsCount);
        if (mReadyForBackup && mMaxCount > 0) {
            // Cancel is checked before each message, so a cancel that arrives during backupNextSms
            // takes effect after that message.
            for (int i = 0; i < mSmsCount && !mIsCancel; i++) {
                synchronized (mLock) {
                    // A while loop, so a wakeup while still paused waits again; an interrupt is
                    // logged and the wait resumes.
                    while (mIsPause) {
                        try {
                            BackupLogger.verbose(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException e) {
                            BackupLogger.e(TAG, "process sms backup error.",e);
                        }
                    }
                }

                // A false result skips both the count and the progress update, but the loop still
                // moves on, so completed can end below max.
                if (mSmsHelper.backupNextSms(mContext)) {
                    mCompletedCount++;

                    Bundle result = new Bundle();
                    ProgressHelper.putMaxCount(result, Math.max(mMaxCount, 0));
                    ProgressHelper.putCompletedCount(result, mCompletedCount);
                    getPluginHandler().updateProgress(result);
                }
            }
        } else {
            // When not ready or there is nothing to back up, a single report is sent with the
            // current completed count, which is 0 here.
            Bundle result = new Bundle();
            ProgressHelper.putMaxCount(result, Math.max(mMaxCount, 0));
            ProgressHelper.putCompletedCount(result, mCompletedCount);
            getPluginHandler().updateProgress(result);
        }
    }

    @Override
    public void onCancel(Bundle cancelExtras) {
        BackupLogger.verbose(TAG, "onCancel");
        mIsCancel = true;
        // Pause is cleared before notifying, so a waiting loop leaves its wait and then stops at
        // the cancel check.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.verbose(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onPause(Bundle pauseExtras) {
        BackupLogger.verbose(TAG, "onPause");
        // Takes effect before the loop's next message; no notify is needed because only the loop
        // waits.
        mIsPause = true;
    }

    @Override
    public void onContinue(Bundle continueExtras) {
        BackupLogger.verbose(TAG, "onContinue");
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.verbose(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle destroyExtras) {
        BackupLogger.verbose(TAG, "onDestroy");
        if (mSmsHelper != null) {
            mSmsHelper.release();
        }

        Bundle result = new Bundle();
        // Result code 3 after a cancel, else 1; messages that failed show up only as completed
        // below max.
        ProgressHelper.putBRResult(result,
            mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(result, Math.max(mMaxCount, 0));
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        BackupLogger.verbose(TAG, "onDestroy = " + result);

        return result;
    }

}
