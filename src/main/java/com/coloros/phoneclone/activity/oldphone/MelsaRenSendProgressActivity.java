/*
 * Runs the old phone's sending screen during a clone and ties it to that phone's clone session.
 * initAppContext gets the session and stores it as both cloneSession and progressPresenter.
 * onPrepare registers a plugin filter and a statistics filter on that session's filter manager.
 * onDestroy removes the statistics filter and releases the session, unless the activity is about
 * to be recreated. MTP state callbacks are moved to the UI thread, where they show toasts and show
 * or dismiss one cached USB dialog. Stop choices made by the user are sent to the peer as command
 * messages.
 */
package com.coloros.phoneclone.activity.oldphone;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvofen.support.dialog.panel.ColorBottomSheetDialog;
import com.coloros.backuprestore.R;
import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.activity.AbstractProgressActivity;
import com.coloros.foundation.activity.adapter.ProgressAdapter;
import com.coloros.foundation.context.AppContext;
import com.coloros.foundation.message.FilterManager;
import com.coloros.foundation.message.PluginMessage;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.utils.ProgressNotifier;
import com.coloros.foundation.utils.VersionUtils2;
import com.coloros.foundation.utils.ViewUtils;
import com.coloros.phoneclone.MelsaRenMainActivity;
import com.coloros.phoneclone.activity.adapter.SendProgressAdapter;
import com.coloros.phoneclone.file.transfer.manager.FileTransferManager;
import com.coloros.phoneclone.filter.PluginFilter;
import com.coloros.phoneclone.msg.MessageFactory;
import com.coloros.phoneclone.session.CloneSession;
import com.coloros.phoneclone.session.CloneSessionFactory;
import com.coloros.phoneclone.statistics.OldPhoneStatisticsFilter;
import com.coloros.phoneclone.usb.UsbDialogFactory;
import com.coloros.phoneclone.utils.BrandUtils;
import com.coloros.phoneclone.utils.ConnectStateReporter;
import com.coloros.phoneclone.utils.StatisticsUtils;

public class MelsaRenSendProgressActivity extends AbstractProgressActivity {

    /**
     * 本地缓存的对话框
     */
    private ColorBottomSheetDialog usbDialog;
    private Drawable okAnimDrawable;
    private ImageView animationView;
    private OldPhoneStatisticsFilter statisticsFilter;
    /**
     * The clone session of the old phone.
     */
    protected CloneSession cloneSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so the base setup sees this screen's
        // operation type and video assets rather than their defaults.
        operationType = 3;
        videoAsset = "video_asset/success_video_low_res.mp4";
        popupVideoAsset = "video_asset/popup_effect_low_res.mp4";
        super.onCreate(savedInstanceState);
        animationView = findViewById(R.id.iv_ok_anim);
        okAnimDrawable = getDrawable(R.drawable.ok_svg_anim);

        Intent intent = getIntent();
        // If the screen is opened from the notification while no transfer is in progress, there is
        // nothing to show, so it goes to the main screen instead; return skips the window setup
        // and the notifier start below.
        if (intent != null && intent.getBooleanExtra("start_from_notification", false)
                && !inProgress) {
            Intent mainIntent = new Intent(this, MelsaRenMainActivity.class);
            startActivity(mainIntent);
            finish();
            return;
        }

        ViewUtils.initWindow(this);
        ProgressNotifier.getInstance(this).start();

        // The pop-up player can be null here, for example after onPause released it, so the asset
        // is set only when a player exists.
        if(popPlayer!=null){
            popPlayer.setVideoAsset(popupVideoAsset);
        }
    }

    @Override
    protected boolean isBrightnessDimmable() {
        return !BrandUtils.isLowEndDevice();
    }

    @Override
    protected void scheduleCleanJobCheck() {
        super.scheduleCleanJobCheck();
        FileTransferManager.getInstance().checkCleanJob();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a player that is still playing is stopped and released on pause; an idle player is
        // kept and released in onDestroy.
        if(popPlayer!=null && popPlayer.isPlaying()){
            popPlayer.stop();
            popPlayer.release();
            popPlayer=null;
        }
    }

    @Override
    public void showCompletedView(boolean inSDCard) {
        super.showCompletedView(inSDCard);
        // The list is replaced by the check-mark animation only when the data went to the SD card;
        // the drawable is started only if it implements Animatable, otherwise it is shown as a
        // still image.
        if (inSDCard) {
            recyclerView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            animationView.setImageDrawable(okAnimDrawable);
            if(okAnimDrawable instanceof Animatable) {
                Animatable mAnimatable = (Animatable) okAnimDrawable;
                mAnimatable.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(popPlayer!=null){
            popPlayer.release();
            popPlayer=null;
        }
        Logger2.info("MelsaRenSendProgressActivity", "onDestroy mIsSaveInstanceState:" + recreating);
        // recreating true means the activity is being rebuilt, as the else-branch log says, so the
        // filter, notifier, session and pending message are kept for the new instance; only a real
        // finish tears them down.
        if (!recreating) {
            if (progressPresenter!= null) {
                FilterManager filterManager = progressPresenter.getFilterManager();
                if(filterManager != null && statisticsFilter != null) {
                    filterManager.removeFilter(statisticsFilter.getFilterName());
                }
            }
            ProgressNotifier.getInstance(this).stop();

            if (cloneSession != null) {
                cloneSession.release();
            }
            if (uiHandler != null) {
                // This clears the delayed message 2 that onStartOperation posts, so it cannot fire
                // after the screen is gone.
                uiHandler.removeMessages(2);
            }
        } else {
            Logger2.info("MelsaRenSendProgressActivity", "onDestroy unexpected finish, will recreate activity");
        }
    }

    @Override
    protected void onHighPerformanceModeChanged(boolean isHighPerformanceMode) {
        super.onHighPerformanceModeChanged(isHighPerformanceMode);
        if (isHighPerformanceMode) {
            Toast.makeText(this, R.string.high_performance_mode_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected AppContext initAppContext() {
        // One object from the factory (kind 0) becomes both the session and the presenter;
        // cloneSession must be set here because onPrepare and the cancel handlers use it.
        cloneSession = CloneSessionFactory.getInstance(this, 0);
        progressPresenter = cloneSession;
        return progressPresenter;
    }

    @Override
    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.phone_clone_this_old_phone);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
        }
    }

    @Override
    protected ProgressAdapter createAdapter() {
        return new SendProgressAdapter(this, backgroundLoader);
    }

    @Override
    protected void handleBack() {
        // When finishing is allowed, message 1281 is posted and uiHandler decides what to do.
        // Otherwise the stop is sent to the peer as if the user had confirmed it, all activities
        // of the application are finished, the main-finish local broadcast is sent, and this
        // screen closes.
        if (isFinishAllowed()) {
            uiHandler.obtainMessage(1281).sendToTarget();
        } else {
            onCancelConfirmed();
            if (mApplication != null) {
                mApplication.finishActivities();
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("oplus.intent.action.LOCAL_BACKUPRESTORE_MAIN_FINISH"));
            finish();
        }
    }

    @Override
    protected void onCancelConfirmed() {
        Logger2.debug("MelsaRenSendProgressActivity", "onConfirmButtonClicked");
        // Command 1015 tells the peer the stop was accepted, and op 215 is recorded as a key
        // operation; onCancelDeclined sends 1016 instead.
        cloneSession.sendMessage((PluginMessage) MessageFactory.INSTANCE.createCommand(1015, "OldPhoneStopYes"));
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(215).setIsKeyOp(true));
        StatisticsUtils.saveKey(cloneSession.getStatisticsKey());
    }

    @Override
    protected void onCancelDeclined() {
        cloneSession.sendMessage((PluginMessage) MessageFactory.INSTANCE.createCommand(1016, "OldPhoneStopCancel"));
    }

    @Override
    protected void onPrepare() {
        // Removing by name before adding means at most one statistics filter is registered, even
        // if onPrepare runs again on the same filter manager; onDestroy removes it by the same
        // name.
        progressController = new PluginFilter(progressViewHandler);
        statisticsFilter = new OldPhoneStatisticsFilter(progressViewHandler, cloneSession);
        FilterManager filterManager = progressPresenter.getFilterManager();
        filterManager.removeFilter(statisticsFilter.getFilterName());
        filterManager.addFilter(statisticsFilter.getFilterName(), statisticsFilter);
    }

    @Override
    protected void onStartOperation() {
        super.onStartOperation();
        if (uiHandler != null) {
            uiHandler.removeMessages(2);
            // The old message is removed before posting again, so only one delayed message 2 is
            // pending; 7,200,000 ms = 2 h × 3,600 s × 1,000 ms.
            uiHandler.sendEmptyMessageDelayed(2, 7200000);
        }
        ConnectStateReporter.getInstance().report("2");
    }

    @Override
    protected Intent createNotificationIntent() {
        // Tapping the progress notification opens this activity again, and onCreate then decides
        // whether to stay here.
        return new Intent(this, MelsaRenSendProgressActivity.class);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(VersionUtils2.isSameSystem() ? R.string.select_all_app : R.string.select_all_app_android);
    }

    @Override
    protected String getDefaultRootPath() {
        // Example: on the same system, with compatible local and peer versions and the app checked
        // by isWechatInstalled present, the wechat subtitle is used. On the same system with any
        // of those checks failing, the oppo subtitle is used. On a different system, the android
        // subtitle is used.
        if (VersionUtils2.isSameSystem()) {
            if (VersionUtils2.isCompatible(VersionUtils2.getLocalVersion(), VersionUtils2.getPeerVersion()) &&
                    BrandUtils.isWechatInstalled(getApplicationContext())) {
                return getString(R.string.select_all_app_sub_wechat);
            }
            return getString(R.string.select_all_app_sub_oppo);
        } else {
            return getString(R.string.select_all_app_sub_android);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mToolBar != null) {
            /** Setting the title of toolbar */
            mToolBar.setTitle(R.string.phone_clone_this_old_phone);
        }

        // The USB dialog is rebuilt only when night mode changes; other configuration changes just
        // reset the toolbar title.
        if (isSwitchNightMode(newConfig)) {
            resetClickTimer();
        }
    }

    /**
     * We need to rebuild the dialog.
     */
    private void resetClickTimer() {
        // A dialog that is showing is dismissed and replaced by a fresh one, which is shown again.
        // A hidden dialog is simply dropped, and setSpeedStyle creates a new one the next time
        // state 2 arrives.
        if (usbDialog != null) {
            if (usbDialog.isShowing()) {
                /** If the dialog is displayed, it needs to be rebuilt. */
                usbDialog.dismiss();
                usbDialog = null;
                usbDialog = UsbDialogFactory.createUsbDialog(this);
                usbDialog.show();
            } else {
                /** Don't display it, empty it. */
                usbDialog = null;
            }
        }
    }

    /**
     * change the ui according the mtp state.
     *
     * @param mtpType   which mtp is changed
     * @param mtpState which state is it exactly
     */
    private void handleMtpStateChange(final int mtpType, final int mtpState) {
        setSpeedStyle(mtpType, mtpState);
    }

    /**
     * there is some process to show and alter the ui for the mtp state.
     *
     * @param type   which mtp is changed
     * @param state which state is it exactly
     */
    private void setSpeedStyle(int type, int state) {
        // State 0 shows the connected toast and dismisses the dialog. State 1 dismisses the dialog
        // and shows the disconnected toast only when type is 0. State 2 creates the dialog if
        // needed and shows it if it is hidden. State 4 shows a low-battery toast whose text
        // depends on the type, then dismisses the dialog. State 3, and any other value, is only
        // logged. Example: type 0 with state 4 gives the transfer tip, and type 1 with state 4
        // gives the enter tip.
        switch (state) {
            case 0:
                Toast.makeText(BackupRestoreApplication.getAppContext(), R.string.mtp_connected_tip,
                        Toast.LENGTH_SHORT).show();
                if (this.usbDialog != null) {
                    this.usbDialog.dismiss();
                }
                break;

            case 1:
                if (this.usbDialog != null) {
                    this.usbDialog.dismiss();
                }
                if (type != 0) {
                    break;
                }
                Toast.makeText(BackupRestoreApplication.getAppContext(), R.string.mtp_disconnected_tip,
                        Toast.LENGTH_SHORT).show();
                break;

            case 2:
                if (this.usbDialog == null) {
                    this.usbDialog = UsbDialogFactory.createUsbDialog(this);
                }
                if (!this.usbDialog.isShowing()) {
                    this.usbDialog.show();
                }
                break;

            case 4:
                int toastContent = R.string.battery_low_new_phone_enter_tip;
                if (type == 0) {
                    toastContent = R.string.battery_low_new_phone_transfer_tip;
                }
                Toast.makeText(BackupRestoreApplication.getAppContext(), toastContent,
                        Toast.LENGTH_SHORT).show();
                if (this.usbDialog != null) {
                    this.usbDialog.dismiss();
                }
                break;

            default:
                Logger2.error("MelsaRenSendProgressActivity", "showUIForMtpState un-know state" + state);
                break;
        }
    }

    @Override
    public void onMtpStateChanged(final int mtpType, final int mtpState) {
        // The toasts and the dialog work in setSpeedStyle must run on the UI thread, so the
        // callback posts the work there; runOnUiThread runs it at once if the caller is already on
        // the UI thread.
        runOnUiThread(() -> handleMtpStateChange(mtpType, mtpState));
    }

    /**
     * Return to the beginning of the page backwards
     */
    @Override
    protected void onRetryAction() {
        Logger2.debug("MelsaRenSendProgressActivity", "returnToRetryPage");
        // This finishes first, then CLEAR_TOP returns to an existing main screen above which
        // activities are cleared, and the extra asks it to open capture directly.
        finish();
        Intent retryIntent = new Intent(this, MelsaRenMainActivity.class);
        retryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        retryIntent.putExtra("direct_intent_create_capture",true);
        startActivity(retryIntent);
        overridePendingTransition(R.anim.activity_close_slide_enter, R.anim.oppo_close_slide_exit);
    }

    @Override
    protected int getBackingUpText() {
        return R.string.phone_clone_backup_data_transmitting;
    }

    @Override
    protected int getBackupTipsText() {
        return R.string.phone_clone_old_phone_tip;
    }

    @Override
    protected int getBackupOperation() {
        // This matches the operationType of 3 set in onCreate; restore uses 8.
        return 3;
    }

    @Override
    protected int getRestoreOperation() {
        return 8;
    }

    @Override
    protected boolean isProgressHidden() {
        return true;
    }

}
