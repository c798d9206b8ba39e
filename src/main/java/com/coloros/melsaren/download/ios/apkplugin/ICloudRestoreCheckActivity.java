/*
 * Runs a plugin update on a background thread while showing its progress, then opens
 * ICloudRestoreActivity once the install succeeds. onCreate creates a Handler on the UI thread and
 * starts an UpdateCheckTask for the UPDATE_TYPE extra. The task's PluginUpdater reports through
 * CheckListener, which posts every view change to that handler. inChecking is set when the first
 * posted progress update runs and cleared by any failure or success callback; while it is set, a
 * back press asks before quitting. cancelCheck, called on quit and in onDestroy, detaches the
 * listener and interrupts the thread.
 */
package com.coloros.melsaren.download.ios.apkplugin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import color.support.v7.app.AlertDialog;
import color.support.v7.widget.Toolbar;

import com.calvofen.support.widget.ColorLoadingView;
import com.coloros.backuprestore.R;
import com.coloros.foundation.activity.BaseStatusBarActivity;
import com.coloros.foundation.utils.DialogHelper;
import com.coloros.foundation.utils.Logger2;

/**
 * Shows progress while the iCloud restore module is checked and installed.
 */
public class ICloudRestoreCheckActivity extends BaseStatusBarActivity implements DialogHelper.DialogCallback{
    private static final String TAG = "ICR-CheckActivity";

    private Handler handler;
    private UpdateCheckTask checkTask;

    private ColorLoadingView loadingView;
    private TextView progressText;

    /*
     * Set while checking or installing. In this period a back press asks
     * before quitting.
     */
    private volatile boolean inChecking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_icloud_restore_check);

        mToolBar = (Toolbar)findViewById(R.id.tb_icloud);
        initToolBar();
        progressText = (TextView)findViewById(R.id.progress_view);
        loadingView = (ColorLoadingView)findViewById(R.id.loading);
        handler = new Handler();
        // UPDATE_TYPE defaults to 4, which the task maps to updateToLatest. Types 2 and 3 select
        // the compatible and specified updates, and any other value only logs an error.
        startCheck(getIntent().getIntExtra("UPDATE_TYPE", 4));
    }

    @Override
    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.select_old_phone_iphone);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
            super.initToolBar();
        }
    }

    private void startCheck(int updateType) {
        checkTask = new UpdateCheckTask(updateType, this, new CheckListener());
        checkTask.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.debug(TAG, "onBackPressed: mInChecking: " + inChecking);
        // inChecking becomes true only after onPreExecute's posted runnable has run, so a back
        // press before that leaves at once.
        if (inChecking) {
            /*
             * If still in checking, pop up a dialog asking quit or not; if choose quit,
             * stop the checking logic.
             */
            DialogHelper.showDialog(this, 1);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        cancelCheck();
        super.onDestroy();
    }

    /**
     * Only id 1, the one onBackPressed passes to DialogHelper.showDialog, maps to a dialog; other
     * ids give null.
     */
    @Override
    public Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;

        switch (dialogId) {
            case 1:
                dialog = createQuitDialog();
                break;
        }

        return dialog;
    }

    /**
     * Nulls the listener on both the task and its checker before interrupting, so neither holds
     * this activity's listener afterwards. Whether the running update stops on interrupt depends
     * on PluginUpdater. A second call does nothing because checkTask is cleared.
     */
    private void cancelCheck() {
        if (checkTask != null) {
            checkTask.listener =null;
            checkTask.checker.setListener(null);
            checkTask.interrupt();
            checkTask = null;
        }
    }

    /**
     * Builds and shows the dialog itself before returning it. Quit dismisses it, cancels the check
     * and finishes the activity; cancel only dismisses.
     */
    private Dialog createQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setDialogType(1).setNeutralButton(R.string.quit_checking,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelCheck();
                        finish();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        dialog.show();

        return dialog;
    }

    /**
     * onPreExecute is called from the task thread, so every view update goes through handler.post.
     * inChecking is volatile because it is written here and read in onBackPressed.
     */
    private class CheckListener implements PluginUpdater.UpdateListener {
        @Override
        public void onStart() {
            Logger2.debug(TAG, "onStart");
        }

        public void onPreExecute() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(getString(R.string.new_version_checking, 0));
                    inChecking = true;
                    Logger2.debug(TAG, "onPreExecute: mInChecking: " + inChecking);
                }
            });
        }

        @Override
        public void onProgress(int result) {
            Logger2.debug(TAG, "onProgress: " + result);
            showProgress(result);
        }

        @Override
        public void onCheckFailed() {
            Logger2.debug(TAG, "onCheckFailed");
            // inChecking is cleared at once, before the posted failure text is shown; -22 is the
            // code displayed for a check failure.
            inChecking = false;
            showFailure(-22);
        }

        @Override
        public void onInstallFailed(int error) {
            Logger2.debug(TAG, "onInstallFailed: " + error);
            inChecking = false;
            showFailure(error);
        }

        @Override
        public void onInstallSuccess() {
            Logger2.debug(TAG,"onInstallSuccess");
            inChecking = false;
            finishOrShowFailure();
        }

        private void showProgress(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressText.setText(getString(R.string.new_version_checking, progress));
                }
            });
        }

        /**
         * The final text is the failure string followed by the code in brackets; for example,
         * error 5 gives the failure string plus "[5]". The loading view is hidden but keeps its
         * space in the layout.
         */
        private void showFailure(final int error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    progressText.setText(getString(R.string.new_version_check_failed));
                    String testText =  getString(R.string.new_version_check_failed) + "[" + error + "]";
                    progressText.setText(testText);
                }
            });
        }
    }

    /** Runs the update check off the UI thread, using the application context. */
    static class UpdateCheckTask extends Thread {
        /**
         * checker is built with the application context. The task's listener and the checker's
         * listener are the links back to the activity, and cancelCheck clears both.
         */
        private PluginUpdater checker;
        private CheckListener listener;
        private int updateType;

        UpdateCheckTask(int updateType, Context context, CheckListener listener) {
            this.updateType = updateType;
            this.checker = new PluginUpdater(context.getApplicationContext());
            this.listener = listener;
            this.checker.setListener(this.listener);
        }

        @Override
        public void run() {
            Logger2.debug(TAG, "NewVersionCheckTask , run");
            // listener is null only after cancelCheck; the update still runs in that case.
            if (listener != null) {
                listener.onPreExecute();
            }
            if (updateType == 2) {
                this.checker.updateToCompatible();
            } else if (updateType == 3) {
                this.checker.updateToSpecified();
            } else if (updateType == 4) {
                this.checker.updateToLatest();
            } else {
                Logger2.error(TAG, "NewVersionCheckTask , run, Wrong update type: " + updateType);
            }
        }
    }

    /**
     * Starts ICloudRestoreActivity at step 1 and reports false instead of throwing when
     * startActivity fails.
     */
    public static boolean launchRestore(Context context) {
        boolean startSuccess = true;

        Intent intent = new Intent(context, ICloudRestoreActivity.class);
        intent.putExtra("EXTRA_PROCESS_STEP", 1);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            startSuccess = false;
            Logger2.debug(TAG, "Exception on startActivity: " + intent);
        }

        return startSuccess;
    }

    /**
     * After a second, try to open ICloudRestoreActivity; if that fails, show
     * the failure text.
     */
    private void finishOrShowFailure() {
        // Runs 1000 ms after onInstallSuccess on the handler's thread. This activity finishes only
        // when the launch succeeded; otherwise the failure text stays and the loading view is
        // removed from the layout.
        final Context activity = this;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (launchRestore(activity)) {
                    finish();
                }else {
                    progressText.setText(getString(R.string.new_version_check_failed));
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }
}
