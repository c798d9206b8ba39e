/*
 * Restores MMS messages one at a time through MmsRestoreHelper. onPrepare builds the helper from
 * the engine's restore root, passes it the change-over flag and counts the items once. onRestore
 * then calls restoreNextMms that many times and pushes progress after each success. onPause,
 * onContinue and onCancel drive the loop through mIsPause, mIsCancel and the mLock monitor.
 * onDestroy closes the helper, clears its caches and reports the counts.
 */
package com.ixlalor.plugins.mms;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;

import sms.MmsRestoreHelper;

public class MmsRestorePlugin extends RestorePlugin {

    private static final String TAG = "MmsRestorePlugin";

    private Context mContext;

    private MmsRestoreHelper mMmsHelper;
    private boolean mIsChangeOver;

    private int mCompletedCount = 0;
    private int mMaxCount = 0;
    /**
     * -1 means not yet counted; a second onPrepare reuses the first count instead of asking the
     * helper again.
     */
    private int mMmsCount = -1;
    private final Object mLock = new Object();
    private boolean mIsCancel = false;
    private boolean mIsPause = false;

    @Override
    public void onCancel(Bundle bundle) {
        BackupLogger.verbose(TAG, "onCancel, bundle = " + bundle);
        mIsCancel = true;
        // Clearing the pause flag first lets a waiting restore loop wake up and then stop on the
        // !mIsCancel check.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            BackupLogger.verbose(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle bundle) {
        BackupLogger.verbose(TAG, "onContinue, bundle = " + bundle);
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
        BackupLogger.verbose(TAG, "onDestroy, bundle = " + bundle);
        if (mMmsHelper != null) {
            mMmsHelper.close();
        }
        if (mMmsHelper != null) {
            mMmsHelper.clearCaches();
        }
        Bundle result = new Bundle();
        // The result is 3 after a cancel, otherwise 1.
        ProgressHelper.putBRResult(result,
            mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        return result;
    }

    @Override
    public void onPause(Bundle bundle) {
        BackupLogger.debug(TAG, "onPause, bundle = " + bundle);
        // The restore loop notices this flag only at the start of its next item.
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        BackupLogger.verbose(TAG, "onPrepare, bundle = " + bundle);
        BREngineConfig brEngineConfig = getBREngineConfig();
        // True only when the engine's source equals the literal MelsaRen.
        mIsChangeOver = "MelsaRen".equals(brEngineConfig.getSource());
        BackupLogger.verbose(TAG, "onPrepare mIsChangeOver = " + mIsChangeOver);

        mMmsHelper = MmsRestoreHelper.create(mContext, brEngineConfig.getRestoreRootPath());
        // Tells the helper whether the source is MelsaRen before any item is read.
        mMmsHelper.setChangeOver(mIsChangeOver);

        if (mMmsCount < 0) {
            mMmsCount = mMmsHelper.getRestoreCount();
        }
        // The max equals the item count, so progress reads completed out of all items found.
        mMaxCount = mMmsCount;

        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, mMaxCount);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        // Returns the incoming bundle unchanged, so preview adds no count or size here.
        return bundle;
    }

    @Override
    public void onRestore(Bundle bundle) {
        BackupLogger.verbose(TAG, "onRestore Mms count : " + mMmsCount);
        // Nothing runs when onPrepare found no items or was never called, since mMmsCount then
        // stays at 0 or -1.
        if (mMmsCount > 0) {
            for (int i = 0; i < mMmsCount && !mIsCancel; i++) {
                synchronized (mLock) {
                    while (mIsPause) {
                        try {
                            BackupLogger.verbose(TAG, "on pause wait lock here");
                            // An interrupt is only logged, and the loop waits again while the
                            // pause flag stays set.
                            mLock.wait();
                        } catch (InterruptedException e) {
                            BackupLogger.e(TAG, "process mms restore error.", e);
                        }
                    }
                }

                // Failed items are skipped without counting, so 10 items with 2 failures end at 8
                // of 10.
                if (mMmsHelper.restoreNextMms()) {
                    mCompletedCount ++;
                    Bundle progress = new Bundle();
                    ProgressHelper.putMaxCount(progress, mMaxCount);
                    ProgressHelper.putCompletedCount(progress, mCompletedCount);
                    getPluginHandler().updateProgress(progress);
                }
            }
        }
    }
}
