/*
 * Shared base for the backup and restore progress screens. It picks the success video, reloads the
 * list when a finished run comes back to the foreground, and builds a progress adapter whose
 * failed-state text comes from the subclass's resetClickTimer. getAppContext returns null here,
 * and BackupProgressActivity overrides it with a real manager.
 */
package com.coloros.backuprestore.activity;

import android.os.Bundle;

import com.coloros.backuprestore.R;
import com.coloros.backuprestore.activity.adapter.BRProgressAdapter;
import com.coloros.foundation.activity.AbstractProgressActivity;
import com.coloros.foundation.activity.adapter.ProgressAdapter;
import com.coloros.foundation.core.AppContext;

public abstract class BaseBRProgressActivity extends AbstractProgressActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the superclass's
        // creation code runs.
        videoAsset = "video_asset/success_video_simple_low_res.mp4";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a successful run does returning to the screen refresh the adapter's list.
        if (finishedSuccessfully) {
            refreshAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected AppContext getAppContext() {
        return null;
    }

    @Override
    protected void onExit() {
        // When finishing is allowed, the exit is deferred by posting message 1281 to the UI
        // handler. Otherwise the application is told of the exit and the activity finishes at
        // once.
        if (isFinishAllowed()) {
            uiHandler.obtainMessage(1281).sendToTarget();
        } else {
            if (mApplication != null) {
                mApplication.onActivityExit();
            }
            finish();
        }
    }

    protected abstract CharSequence resetClickTimer();

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.backup_app_only);
    }

    @Override
    protected ProgressAdapter createProgressAdapter() {
        // Anonymous subclass so the adapter's failed-state label comes from resetClickTimer, which
        // each concrete screen supplies.
        BRProgressAdapter mProgressAdapter = new BRProgressAdapter(this, backgroundLoader, operationType) {
            @Override
            protected CharSequence getFailedStateText() {
                return resetClickTimer();
            }
        };
        return mProgressAdapter;
    }

}
