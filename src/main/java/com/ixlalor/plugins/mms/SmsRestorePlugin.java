/*
 * Restores text messages saved under the restore root one at a time through SmsHelper and reports
 * progress after each one written. onPrepare, which onPreview also calls, asks the helper to
 * prepare the restore and reads the count. onRestore prepares again, then takes each next message
 * and writes it, blocking on mLock while paused, and ends with finishRestore. Pause, continue and
 * cancel are flags that the restore thread reads, and continue and cancel also wake it; onDestroy
 * releases the helper and reports the result code and counts.
 */
package com.ixlalor.plugins.mms;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;

import sms.SmsHelper;

public class SmsRestorePlugin extends RestorePlugin {

    private static final String TAG = "SmsPlugin_Restore";

    private Context mContext;

    private int mCompletedCount = 0;

    /**
     * Set equal to mSmsCount in onPrepare and reported as the progress total.
     */
    private int mMaxCount = 0;

    private int mSmsCount = 0;

    private SmsHelper mSmsHelper;

    private boolean mIsChangeOver;

    /**
     * Result of the latest prepareRestore call.
     */
    private boolean mPerpareForRestore;

    private Object mLock = new Object();

    private boolean mIsCancel = false;

    private boolean mIsPause = false;

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler,
                         BREngineConfig brEngineConfig) {
        BackupLogger.verbose(TAG, "onCreate");
        super.onCreate(context, pluginHandler, brEngineConfig);
        mContext = context;
        mSmsHelper = new SmsHelper(mContext);
        // Unlike the backup plugin, init runs here with no permission check.
        mSmsHelper.init(mContext);
    }

    @Override
    public Bundle onPrepare(Bundle restoreExtras) {
        BackupLogger.verbose(TAG, "onPrepare, bundle = " + restoreExtras);
        final BREngineConfig config = this.getBREngineConfig();
        mIsChangeOver = "MelsaRen".equals(config.getSource());
        BackupLogger.verbose(TAG, "onPrepare mIsChangeOver = " + mIsChangeOver);
        mSmsHelper.setChangeOver(mIsChangeOver);
        // Each call prepares anew; if it fails, mSmsCount keeps its earlier value, which is 0 on
        // the first call.
        mPerpareForRestore = mSmsHelper.prepareRestore(config.getRestoreRootPath());
        if (mPerpareForRestore) {
            mSmsCount = mSmsHelper.getRestoreCount();
        }
        mMaxCount = mSmsCount;
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, mMaxCount);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle previewExtras) {
        BackupLogger.verbose(TAG, "onPreview, bundle = " + previewExtras);
        // Preview shares the prepare path, so prepareRestore also runs and the count is read at
        // preview time.
        return onPrepare(previewExtras);
    }

    @Override
    public void onRestore(Bundle restoreExtras) {
        BackupLogger.verbose(TAG, "onRestore, bundle = " + restoreExtras);
        BackupLogger.verbose(TAG, "onRestore Sms count : " + mSmsCount);
        // A zero count from onPrepare skips everything, including finishRestore, and no progress
        // is sent.
        if (mSmsCount > 0) {
            // prepareRestore runs again here; if this call fails, nothing is restored,
            // finishRestore is skipped and no progress is sent.
            mPerpareForRestore =
                    mSmsHelper.prepareRestore(this.getBREngineConfig().getRestoreRootPath());
            if (mPerpareForRestore) {
                // Cancel is checked before each message, so a cancel during a write takes effect
                // after it.
                for (int i = 0; i < mSmsCount && !mIsCancel; i++) {
                    synchronized (mLock) {
                        while (mIsPause) {
                            try {
                                BackupLogger.verbose(TAG, "on pause wait lock here");
                                mLock.wait();
                            } catch (InterruptedException e) {
                                BackupLogger.e(TAG, "process sms restore error.", e);
                            }
                        }
                    }

                    // nextRestoreSms is called once per pass even when restoreSms then fails, so a
                    // failed message is skipped, not retried.
                    if (mSmsHelper.restoreSms(mContext, mSmsHelper.nextRestoreSms())) {
                        mCompletedCount++;

                        Bundle result = new Bundle();
                        ProgressHelper.putMaxCount(result, mMaxCount);
                        ProgressHelper.putCompletedCount(result, mCompletedCount);
                        getPluginHandler().updateProgress(result);
                    }
                }
                // Runs once the loop ends, whether it finished every message or was cancelled.
                mSmsHelper.finishRestore();
            }
        }
    }

    @Override
    public void onCancel(Bundle cancelExtras) {
        BackupLogger.verbose(TAG, "onCancel, bundle = " + cancelExtras);
        mIsCancel = true;
        // Pause is cleared before notifying, so a waiting loop wakes and then stops at the cancel
        // check.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.verbose(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onPause(Bundle pauseExtras) {
        BackupLogger.verbose(TAG, "onPause, bundle = " + pauseExtras);
        mIsPause = true;
    }

    @Override
    public void onContinue(Bundle continueExtras) {
        BackupLogger.verbose(TAG, "onContinue, bundle = " + continueExtras);
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.verbose(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle destroyExtras) {
        BackupLogger.verbose(TAG, "onDestroy, bundle = " + destroyExtras);
        if (mSmsHelper != null) {
            mSmsHelper.release();
        }
        Bundle result = new Bundle();
        // Result code 3 after a cancel, else 1; messages that failed to restore show up only as
        // completed below max.
        ProgressHelper.putBRResult(result,
                mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        return result;
    }

}
