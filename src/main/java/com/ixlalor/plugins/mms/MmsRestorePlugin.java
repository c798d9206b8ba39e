package com.ixlalor.plugins.mms;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.p_2;

import l2.a_2;

public class MmsRestorePlugin extends RestorePlugin {

    private static final String TAG = "MmsRestorePlugin";

    private Context mContext;

    private a_2 mMmsHelper;
    private boolean mIsChangeOver;

    private int mCompletedCount = 0;
    private int mMaxCount = 0;
    /**
     * -1 means not yet counted, so onPrepare reads the count only once even if it runs again.
     */
    private int mMmsCount = -1;
    private final Object mLock = new Object();
    private boolean mIsCancel = false;
    private boolean mIsPause = false;

    @Override
    public void onCancel(Bundle bundle) {
        p_2.p(TAG, "onCancel, bundle = " + bundle);
        mIsCancel = true;
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            p_2.p(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public void onContinue(Bundle bundle) {
        p_2.p(TAG, "onContinue, bundle = " + bundle);
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            p_2.p(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onCreate(Context context, IPluginHandler brPluginHandler, BREngineConfig brEngineConfig) {
        super.onCreate(context, brPluginHandler, brEngineConfig);
        p_2.p(TAG, "onCreate");
        this.mContext = context;
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        p_2.p(TAG, "onDestroy, bundle = " + bundle);
        // Both helper calls are skipped when onPrepare never ran and no helper exists.
        if (mMmsHelper != null) {
            mMmsHelper.b();
        }
        if (mMmsHelper != null) {
            mMmsHelper.d();
        }
        Bundle result = new Bundle();
        // 3 marks a cancelled restore and 1 any other outcome.
        ProgressHelper.putBRResult(result,
            mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        return result;
    }

    @Override
    public void onPause(Bundle bundle) {
        p_2.r(TAG, "onPause, bundle = " + bundle);
        mIsPause = true;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        p_2.p(TAG, "onPrepare, bundle = " + bundle);
        BREngineConfig brEngineConfig = getBREngineConfig();
        mIsChangeOver = "MelsaRen".equals(brEngineConfig.getSource());
        p_2.p(TAG, "onPrepare mIsChangeOver = " + mIsChangeOver);

        mMmsHelper = a_2.a(mContext, brEngineConfig.getRestoreRootPath());
        // Tells the helper whether the source is MelsaRen before any item is read.
        mMmsHelper.f(mIsChangeOver);

        if (mMmsCount < 0) {
            mMmsCount = mMmsHelper.c();
        }
        // The max is set from the cached count each time, so a second onPrepare reports the same
        // total.
        mMaxCount = mMmsCount;

        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, mMaxCount);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        // Restore preview does nothing and hands back the incoming bundle unchanged.
        return bundle;
    }

    @Override
    public void onRestore(Bundle bundle) {
        p_2.p(TAG, "onRestore Mms count : " + mMmsCount);
        // Runs only for a positive count. onPrepare must run first, or mMmsCount stays -1 and
        // mMmsHelper is null.
        if (mMmsCount > 0) {
            for (int i = 0; i < mMmsCount && !mIsCancel; i++) {
                synchronized (mLock) {
                    // Waits while paused. onCancel clears the pause and wakes the thread, so
                    // cancelling while paused ends the loop.
                    while (mIsPause) {
                        try {
                            p_2.p(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException e) {
                            p_2.f(TAG, "process mms restore error.", e);
                        }
                    }
                }

                // Counts only items the helper reports as restored, so failed items lower the
                // final completed count.
                if (mMmsHelper.e()) {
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
