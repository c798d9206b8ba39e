/*
 * Backs up MMS messages one at a time through MmsBackupHelper and reports progress to the host.
 * Whichever of onPreview and onPrepare runs first counts the messages and stores the count in both
 * mMaxCount and mMmsCount. onBackup then asks the helper for that many items and counts each
 * success. onPause, onContinue and onCancel steer the loop through the mIsPause and mIsCancel
 * flags and the shared mLock monitor. onDestroy releases the helper and reports the result with
 * the final counts.
 */
package com.ixlalor.plugins.mms;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.compat.DataSizeUtils;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;

import java.io.File;

import sms.MmsBackupHelper;

public class MmsBackupPlugin extends BackupPlugin {

    private static final String TAG = "MmsBackupPlugin";

    private Context mContext;

    private boolean mIsChangeOver;
    private MmsBackupHelper mMmsHelper;
    private boolean mIsCancel = false;
    private boolean mIsPause = false;

    /**
     * -1 marks that no count has been taken yet, so later calls reuse the first count instead of
     * asking the helper again.
     */
    private int mMaxCount = -1;
    private int mMmsCount = 0;
    /**
     * Counts only items the helper reports as backed up, so it can end below mMaxCount.
     */
    private int mCompletedCount = 0;
    private final Object mLock = new Object();

    @Override
    public void onBackup(Bundle bundle) {
        if (mMaxCount > 0) {
            BackupLogger.verbose(TAG, "onBackup Mms count : " + mMmsCount);
            for (int i = 0; i < mMmsCount && !mIsCancel; i++) {
                // The pause flag is checked under the lock at the start of each item, so a pause
                // takes effect between items, not in the middle of one.
                synchronized (mLock) {
                    while (mIsPause) {
                        try {
                            BackupLogger.verbose(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the while loop re-checks mIsPause, so
                            // the thread keeps waiting until continue or cancel clears the flag.
                            BackupLogger.e(TAG, "process mms backup error.", e);
                        }
                    }
                }

                // Example: with 5 messages and one failing, the loop still runs 5 times and
                // reports 4 of 5.
                if (mMmsHelper.backupNextMms()) {
                    mCompletedCount ++;
                    Bundle progress = new Bundle();
                    ProgressHelper.putMaxCount(progress, Math.max(mMaxCount, 0));
                    ProgressHelper.putCompletedCount(progress, mCompletedCount);
                    getPluginHandler().updateProgress(progress);
                }
            }
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        BackupLogger.verbose(TAG, "onCancel");
        mIsCancel = true;
        // Clearing the pause flag before notifying lets a paused loop leave its wait, after which
        // the !mIsCancel condition ends it.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.verbose(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle bundle) {
        BackupLogger.verbose(TAG, "onContinue");
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.verbose(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler brPluginHandler, BREngineConfig brEngineConfig) {
        super.onCreate(context, brPluginHandler, brEngineConfig);
        BackupLogger.verbose(TAG, "onCreate");
        this.mContext = context;
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        BackupLogger.verbose(TAG, "onDestroy");
        if (mMmsHelper != null) {
            mMmsHelper.release();
        }
        Bundle result = new Bundle();
        // Reports 3 when cancelled, otherwise 1, with a negative max count clamped to 0.
        ProgressHelper.putBRResult(result, mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(result, mMaxCount < 0 ? 0 : mMaxCount);
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        BackupLogger.verbose(TAG, "onDestroy = " + result);
        return result;
    }

    @Override
    public void onPause(Bundle bundle) {
        BackupLogger.verbose(TAG, "onPause");
        // No notify is needed here; the backup loop sees the flag when it next takes the lock.
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        BackupLogger.debug(TAG, "onPrepare start = " + bundle);
        BREngineConfig brEngineConfig = getBREngineConfig();
        mIsChangeOver = "MelsaRen".equals(brEngineConfig.getSource());
        BackupLogger.verbose(TAG, "onPrepare mIsChangeOver = " + mIsChangeOver);
        // The helper is given the Mms folder under the engine's backup root and is initialised
        // before it is asked for a count.
        mMmsHelper = new MmsBackupHelper(mContext, brEngineConfig.getBackupRootPath() + File.separator + "Mms");
        mMmsHelper.init();

        if (mMaxCount < 0) {
            mMaxCount = mMmsCount = mMmsHelper.getMmsCount();
        }

        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, Math.max(mMaxCount, 0));
        BackupLogger.verbose(TAG, "onPrepare end = " + result);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        BackupLogger.debug(TAG, "onPreview start = " + bundle);
        if (mMaxCount < 0) {
            // When preview runs first, the helper made here serves only for counting; onPrepare
            // later replaces it but keeps the stored count.
            mMaxCount = mMmsCount = (mMmsHelper = new MmsBackupHelper(mContext, "")).getMmsCount();
        }
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, mMaxCount < 0 ? 0 :mMaxCount);
        ProgressHelper.putPreviewDataSize(result, DataSizeUtils.estimateSize(2,
            mMaxCount >= 0 ? mMaxCount : 0));
        BackupLogger.debug(TAG, "onPreview end = " + result);
        return result;
    }
}
