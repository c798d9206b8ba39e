/*
 * Backup version of the progress screen. It sets operation type 1 and supplies the backup manager
 * as the app context, backup-specific strings and a BackupProgressController built on the view
 * handler. It also adds backup titles to the completion notification. A launch from the
 * notification while no progress is running redirects to the main activity. Otherwise the pending
 * progress notification is cancelled once the screen is up.
 */
package com.coloros.backuprestore.activity.backup;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.backuprestore.R;
import com.coloros.backuprestore.activity.BackupRestoreMainActivity;
import com.coloros.backuprestore.activity.BaseBRProgressActivity;
import com.coloros.backuprestore.manager.BackupRestoreFactory;
import com.coloros.backuprestore.progress.BackupProgressController;
import com.coloros.foundation.core.AppContext;
import com.coloros.foundation.utils.ProgressNotifier;

public class BackupProgressActivity extends BaseBRProgressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base classes'
        // creation code runs.
        operationType = 1;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null
                && intent.getBooleanExtra(
                "start_from_notification", false)) {
            // Nothing to show, so the main screen opens instead and onCreate returns before the
            // notification is cancelled.
            if (!isProgressRunning){
                startActivity(new Intent(this, BackupRestoreMainActivity.class));
                finish();
                return;
            }
        }
        // The progress is now visible on screen, so the notification for it is removed.
        ProgressNotifier.getInstance(this).cancel();
    }

    @Override
    protected AppContext getAppContext() {
        // Manager type 0, the same one BackupActivity loads its items with.
        return BackupRestoreFactory.getManager(this, 0);
    }

    @Override
    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.new_backup);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
        }
    }

    @Override
    protected void onPrepare() {
        // The controller gets progressViewHandler so progress updates reach this screen's views.
        progressController = new BackupProgressController(this,
                progressViewHandler);
    }

    @Override
    protected Intent createNotificationIntent() {
        // Tapping the notification reopens this screen.
        return new Intent(this, BackupProgressActivity.class);
    }

    @Override
    protected Notification.Builder buildCompletionNotification(Context context, Intent intent) {
        // Keeps the base builder's settings and overrides only the title, subtext and ticker with
        // backup wording.
        Notification.Builder completeBuilder = super.buildCompletionNotification(context, intent);
        completeBuilder.setContentTitle(context.getString((R.string.backup_complete)));
        completeBuilder.setSubText(context.getString((R.string.main_label)));
        completeBuilder.setTicker(context.getString((R.string.backup_complete)));
        return completeBuilder;
    }

    @Override
    protected CharSequence resetClickTimer() {
        return getString(R.string.state_backup_fail);
    }

    @Override
    public boolean isBackup() {
        return true;
    }

    @Override
    public int getProgressButtonText() {
        return R.string.stop_backup;
    }

    @Override
    public int getCancelButtonText() {
        return R.string.bt_stop_backup;
    }

    @Override
    public int getBackingUpText() {
        return R.string.backuping;
    }

    @Override
    public int getBackupTipsText() {
        return R.string.backup_tips;
    }

    @Override
    protected int getBackupOperation() {
        return 1;
    }

    @Override
    protected int getRestoreOperation() {
        return 6;
    }
}
