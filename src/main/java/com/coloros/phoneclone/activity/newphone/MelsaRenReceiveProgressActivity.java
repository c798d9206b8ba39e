/*
 * Shows the new phone's progress while it receives and restores cloned data, on top of the
 * progress base class. createSession opens the clone session that onCreate then uses to register a
 * NewPhoneFilter. initFromIntent turns the intent's "appData" bundle into a TransferData and a
 * list of ProgressItem rows. When the task ends, onTaskFinished either posts message 1281 or stops
 * and leaves, possibly through a screen-lock check first; whether that check happens depends on
 * showTextTip, which displayDiffSceneOnComplete sets. USB state changes arrive on any thread and
 * are moved to the UI thread before the dialog or toasts change.
 */
package com.coloros.phoneclone.activity.newphone;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvofen.support.dialog.panel.ColorBottomSheetDialog;
import com.coloros.backup.sdk.v2.host.PluginInfo;
import com.coloros.backuprestore.R;
import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.TransferData;
import com.coloros.foundation.activity.AbstractProgressActivity;
import com.coloros.foundation.activity.adapter.ProgressAdapter;
import com.coloros.foundation.message.FilterManager;
import com.coloros.foundation.model.ProgressItem;
import com.coloros.foundation.session.AppContext;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.utils.PackageUtils;
import com.coloros.foundation.utils.ProgressNotifier;
import com.coloros.foundation.utils.SignatureConflictUtils;
import com.coloros.foundation.utils.StatisticsUtils2;
import com.coloros.foundation.utils.VersionUtils2;
import com.coloros.foundation.utils.ViewUtils;
import com.coloros.phoneclone.MelsaRenMainActivity;
import com.coloros.phoneclone.activity.adapter.ReceiveProgressAdapter;
import com.coloros.phoneclone.album.AlbumLoader;
import com.coloros.phoneclone.filter.NewPhoneFilter;
import com.coloros.phoneclone.filter.ProgressUIFilter;
import com.coloros.phoneclone.hotspot.ApHelper;
import com.coloros.phoneclone.hotspot.HotspotManager;
import com.coloros.phoneclone.msg.MessageFactory;
import com.coloros.phoneclone.session.CloneSession;
import com.coloros.phoneclone.session.CloneSessionFactory;
import com.coloros.phoneclone.speed.SpeedCalculator;
import com.coloros.phoneclone.usb.UsbDialogFactory;
import com.coloros.phoneclone.utils.BrandUtils;
import com.coloros.phoneclone.utils.ConnectStateReporter;
import com.coloros.phoneclone.utils.StatisticsUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新手机接收数据进度界面
 */
public class MelsaRenReceiveProgressActivity extends AbstractProgressActivity {
    private static final String TAG = "MelsaRenReceiveProgressActivity";
    private NewPhoneFilter filter;
    private ColorBottomSheetDialog usbDialog;
    private CloneSession cloneSession;
    /**
     * Chosen once in createSession from the old phone's brand and version; it picks which subtitle
     * the all-apps row and getDefaultRootPath use on ColorOS.
     */
    private boolean useWechatLabel;
    /**
     * Set in displayDiffSceneOnComplete when type 1090 was selected; onTaskFinished then goes
     * through resetClickTimer instead of finishing directly.
     */
    private boolean showTextTip = false;
    /**
     * Defaults to 2 when the intent has no "old_phone_type" extra; passed back to the main screen
     * on retry.
     */
    private int oldPhoneType = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so they are already set during anything that call
        // does.
        operationType = 4;
        videoAsset = "video_asset/success_video_simple_low_res.mp4";
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A launch from the notification redirects to the main screen, unless the activity is
            // being restored, in which case the progress screen stays.
            if (intent.getBooleanExtra("start_from_notification", false) && !isRestored) {
                // 从通知栏启动时直接打开主界面
                startActivity(new Intent(this, MelsaRenMainActivity.class));
                finish();
                return;
            }
            oldPhoneType = intent.getIntExtra("old_phone_type", 2);
        }
        ViewUtils.init(this);
        ProgressNotifier.getInstance(this)
                .cancel();
        // cloneSession is only assigned in createSession, so that method must have run before this
        // point.
        FilterManager filterManager = cloneSession.getFilterManager();
        filter = new NewPhoneFilter(cloneSession);
        // Removing by name first means a filter left under the same name is replaced, not kept
        // alongside the new one.
        filterManager.removeFilter(filter.getFilterName());
        filterManager.addFilter(filter.getFilterName(), filter);
    }

    @Override
    protected boolean isBrightnessDimmable() {
        return !BrandUtils.isScreenDimDisabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HotspotManager.getInstance(this)
                .addListener(this);
    }

    @Override
    protected AppContext createSession() {
        // Also fixes useWechatLabel here, so every later subtitle lookup uses the same old-phone
        // brand and version.
        cloneSession = CloneSessionFactory.create(this, 1);
        useWechatLabel = VersionUtils2.shouldUseWechatLabel(cloneSession.getOldPhoneBrand(),
                cloneSession.getOldPhoneVersion());
        return cloneSession;
    }

    @Override
    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.phone_clone_this_new_phone);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
        }
    }

    @Override
    protected ProgressAdapter createProgressAdapter() {
        return new ReceiveProgressAdapter(this, backgroundLoader);
    }

    @Override
    protected void initFromIntent(Intent intent) {
        // Nothing is built when the "appData" bundle is missing; transferData and selectedItems
        // then keep whatever they held before.
        String folderPath2Restore = intent.getStringExtra("folderName");
        Bundle b = intent.getBundleExtra("appData");
        if (b != null) {
            ArrayList<String> selectedType = b.getStringArrayList("selectedType");
            ArrayList<String> selectAppPath = b.getStringArrayList("selectPackagePath");
            ArrayList<String> selectPackages = b.getStringArrayList("selectPackage");
            ArrayList<String> selectAppTitles = b.getStringArrayList("selectApplication");
            String countMapStr = b.getString("typeCountMapJson");
            String sizeMapStr = b.getString("typeSizeMapJson");
            // A missing total size falls back to 0.
            long requestSize = intent.getLongExtra("selectedTotalSize", 0);
            HashMap<String, Integer> countMap = null;
            HashMap<String, Long> sizeMap = null;
            // Each map stays null when its JSON string is null or empty; the size and count steps
            // below then leave items at their defaults.
            if (!TextUtils.isEmpty(countMapStr)) {
                countMap = gson.fromJson(countMapStr,
                        new TypeToken<HashMap<String, Integer>>() {
                        }.getType());
                Logger2.debug(TAG,
                        (Object) ("init, countMap: " + countMap));
            }
            if (!TextUtils.isEmpty(sizeMapStr)) {
                sizeMap = gson.fromJson(sizeMapStr,
                        new TypeToken<HashMap<String, Long>>() {
                        }.getType());
                Logger2.verbose(TAG,
                        (Object) ("init, sizeMap: " + sizeMap + " packages:" + selectPackages));
            }
            transferData = new TransferData();
            transferData.folderName = folderPath2Restore;
            transferData.selectedTypes = selectedType;
            transferData.selectedFiles = null;
            transferData.selectedApplications = selectAppTitles;
            transferData.selectedPackages = selectPackages;
            transferData.selectedPackagePaths = selectAppPath;
            transferData.typeSizeMap = sizeMap;
            transferData.typeCountMap = countMap;
            transferData.selectedTotalSize = requestSize;
            StatisticsUtils.setTransferData(transferData);

            HashMap<String, PluginInfo> pluginMap = new HashMap<>();
            Logger2.info(TAG, "init, mPluginProcessor.listPlugin");
            // Only plugins with a non-null unique ID whose package is installed go into the map; a
            // repeated ID keeps the last plugin listed.
            List<PluginInfo> list = pluginProcessor.listPlugin();
            if (list != null) {
                for (PluginInfo plugin : list) {
                    String mUniqueID = plugin.getUniqueID();
                    String pkgName = plugin.getPackageName();
                    if (mUniqueID != null && PackageUtils.isPackageInstalled(this, pkgName)) {
                        pluginMap.put(mUniqueID, plugin);
                        Logger2.debug(TAG,
                                (Object) ("Add Plugin: " + pkgName + ", id:" + mUniqueID));
                    }
                }
            }
            // Types 800 and 850 are dropped from the selection, which is also stored in
            // transferData, unless an installed plugin provides them; even when kept, the loop
            // below never builds a row for them.
            String[] ids = {String.valueOf(800), String.valueOf(850)};
            for (String id : ids) {
                if (!pluginMap.containsKey(id)) {
                    selectedType.remove(id);
                }
            }

            selectedItems = new ArrayList<>();
            for (String itemId : selectedType) {
                if (itemId.equals(ids[0]) || itemId.equals(ids[1])) {
                    continue;
                }
                PluginInfo info = pluginMap.get(itemId);
                // A type without a plugin still gets a row if it is built in, using a plugin info
                // carrying this app's own package name; any other unknown type is skipped.
                if (info == null) {
                    if (!SignatureConflictUtils.isBuiltInType(itemId)) {
                        Logger2.debug(TAG,
                                "info == null: id:" + itemId);
                        continue;
                    }
                    info = new PluginInfo();
                    info.setUniqueID(itemId);
                    info.setPackageName(this.getPackageName());
                }
                ProgressItem mItem = new ProgressItem(itemId);
                if (sizeMap != null && sizeMap.get(itemId) != null) {
                    mItem.size = sizeMap.get(itemId)
                            .longValue();
                }
                mItem.packageName = info.getPackageName();
                // Type 16 is the all-apps row, and its size includes every selected package's
                // size. Example: sizeMap {"16":100, "pkgA":50, "pkgB":30}, selectPackages [pkgA,
                // pkgB, pkgC] gives 100+50+30 = 180, since pkgC has no entry.
                if (String.valueOf(16)
                        .equals(itemId)) {
                    mItem.title = getString(VersionUtils2.isColorOs() ?
                            R.string.select_all_app :
                            R.string.select_all_app_android);

                    if (VersionUtils2.isColorOs()) {
                        if (useWechatLabel) {
                            mItem.subTitle = getString(R.string.select_all_app_sub_wechat);
                        } else {
                            mItem.subTitle = getString(R.string.select_all_app_sub_oppo);
                        }
                    } else {
                        mItem.subTitle = getString(R.string.select_all_app_sub_android);
                    }
                    mItem.iconRes = R.drawable.sym_def_app_icon;
                    if (selectPackages != null && sizeMap != null) {
                        for (String pkgPath : selectPackages) {
                            if (sizeMap.get(pkgPath) != null) {
                                mItem.size += sizeMap.get(pkgPath)
                                        .longValue();
                            }
                        }
                    }
                } else {
                    int iconResId;
                    // Every other type ID must be numeric here, or parseInt throws
                    // NumberFormatException.
                    iconResId = SignatureConflictUtils.getTypeIcon(Integer.parseInt(itemId));
                    mItem.title = SignatureConflictUtils.getTypeTitle(this, info);
                    // The looked-up icon is used only when it is positive and not the default
                    // icon; otherwise the item keeps whatever icon it started with.
                    if (iconResId != SignatureConflictUtils.getDefaultIcon() && iconResId > 0) {
                        mItem.iconRes = iconResId;
                    }
                }
                if (countMap != null && countMap.containsKey(String.valueOf(itemId))) {
                    mItem.count = countMap.get(String.valueOf(itemId));
                }
                selectedItems.add(mItem);
            }
        }
    }

    @Override
    protected void onRetryAction() {
        Logger2.debug(TAG,
                "returnToRetryPage, mOldPhoneType = " + oldPhoneType + " mInRestore " + inRestore);
        // The main screen is opened with CLEAR_TOP. A failure during restore asks it to retry the
        // restore; otherwise it gets the old phone type and a flag to go straight to QR code
        // creation.
        finish();
        Intent intent = new Intent(this, MelsaRenMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (inRestore) {
            // 恢复错误，直接回到恢复页面
            intent.putExtra("retry_restore", inRestore);
        } else {
            intent.putExtra("old_phone_type", oldPhoneType);
            intent.putExtra("direct_intent_create_qrcode", true);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_close_slide_enter, R.anim.oppo_close_slide_exit);
    }

    @Override
    protected void onSessionStateChanged(boolean connected) {
        super.onSessionStateChanged(connected);
        // The connection state is sent to the other phone as message 1058, as the strings
        // "true"/"false" plus "NCS", only when album sync is supported.
        if (AlbumLoader.isAlbumSyncSupported()) {
            cloneSession.sendMessage(MessageFactory.INSTANCE
                    .createMessage(1058,
                            new String[]{connected + "", 
                                    "NCS"}));
        }
    }

    @Override
    protected void onTaskFinished() {
        ApHelper.getInstance()
                .setKeepAlive(false);
        // When finishing is not allowed, the stop path records statistics, clears the
        // application's paths and leaves, either at once or after resetClickTimer.
        if (isFinishAllowed()) {
            uiHandler.obtainMessage(1281)
                    .sendToTarget();
        } else {
            if (canShowProgressDetails()) {
                StatisticsUtils2.recordEvent(this, "phone_clone_complete_in_new_phone");
            }
            onCancelConfirmed();
            if (mApplication != null) {
                mApplication.clearPaths();
            }
            if (showTextTip) {
                resetClickTimer();
            } else {
                finish();
            }
        }
    }

    @Override
    public void displayDiffSceneOnComplete(boolean hasDiffScene) {
        super.displayDiffSceneOnComplete(hasDiffScene);
        if (progressAdapter == null) {
            Logger2.debug(TAG,
                    "displayDiffSceneOnComplete , mAdapter is null , return");
            return;
        }
        // This local list shadows the selectedItems field; it reads the types the adapter holds.
        List<String> selectedItems = progressAdapter.getSelectedTypes();
        if ((selectedItems != null) && (selectedItems.contains(String.valueOf(1090)))) {
            showTextTip = true;
        } else {
            showTextTip = false;
        }
        if (showTextTip) {
            // After the first inflate the stub leaves the layout, so a later call finds null and
            // the layout is not changed twice.
            ViewStub vs = (ViewStub) findViewById(R.id.text_view_stub);
            if (vs != null) {
                LinearLayout infoLayout = (LinearLayout) vs.inflate();
                // The list is moved below the inflated info block and its top padding is set to 0;
                // tapping the block runs the same path as finishing with showTextTip set.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, infoLayout.getId());
                recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), 0,
                        recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom());
                recyclerView.setLayoutParams(lp);
                infoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetClickTimer();
                    }
                });
            }
        }
    }

    private void resetClickTimer() {
        // With a secure lock screen the user must verify first, and onActivityResult finishes on
        // request 1. Without one, a delete broadcast goes to a fixed package and the activity
        // finishes at once.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean haveScreenLockKey = keyguardManager != null
                && keyguardManager.isKeyguardSecure();
        if (haveScreenLockKey) {
            Logger2.debug(TAG,
                    "verifyScreenLockForCodebook, have screen lock");
            Intent intent = new Intent("oppo.action.CODEBOOK_VERIFY_BR");
            intent.putExtra("verify_from", 1);
            startActivityForResult(intent, 1);
        } else {
            Logger2.debug(TAG,
                    "verifyScreenLockForCodebook, not set screen lock , notify codebook to clear data");
            Intent i = new Intent("oppo.action.CODEBOOK_BR_DELETE_TEMP_ACTION");
            i.setPackage("com.coloros.codebook");
            sendBroadcast(i);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onCancelConfirmed() {
        // Records operation 212 as a key operation, with the stop time and the current speed, as
        // string extra info.
        StatisticsUtils
                .addOp(new StatisticsUtils.OpFlow(212)
                        .setIsKeyOp(true)
                        .setTag(TAG + " createConfirmDialog Click NeutralButton"));
        StatisticsUtils
                .putExtInfo("NEW_PHONE_STOP_TIME", System.currentTimeMillis() + "");
        StatisticsUtils
                .putExtInfo("SPEED_AT_NEW_PHONE_STOP", SpeedCalculator.getInstance()
                        .getSpeed() + "");
    }

    @Override
    public void onCancelDeclined() {
        StatisticsUtils
                .addOp(new StatisticsUtils.OpFlow(211).setIsKeyOp(true)
                        .setTag(TAG + " createConfirmDialog Click NegativeButton"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG,
                "onDestroy mIsSaveInstanceState:" + recreating);
        // When recreating, the session and the pending message 2 are kept for the new instance;
        // the filter is released in both cases.
        if (!recreating) {
            if (cloneSession != null) {
                cloneSession.release();
            }
            if (uiHandler != null) {
                uiHandler.removeMessages(2);
            }
        } else {
            Logger2.info(TAG,
                    "onDestroy unexpected finish, will recreate activity");
        }
        if (filter != null) {
            filter.release();
        }
    }

    @Override
    protected void prepareFilter() {
        Logger2.debug(TAG, "initUIFilter");
        // Progress updates are routed through a ProgressUIFilter bound to the base class's
        // progressViewHandler.
        progressController = new ProgressUIFilter(progressViewHandler);
    }

    private void showMtpStateOnUi(final int oldState, final int newState) {
        setSpeedStyle(oldState, newState);
    }

    @Override
    public void onMtpStateChanged(final int oldState, final int newState) {
        // State changes can arrive off the main thread, and dialogs and toasts must be touched on
        // it.
        runOnUiThread(() -> showMtpStateOnUi(oldState, newState));
    }


    private void setSpeedStyle(int oldState, int newState) {
        Logger2.debug(TAG, "showUIForMtpState o="
                              + oldState + "n=" + newState);
        // State 2 creates the USB dialog on first use and shows it if it is hidden; states 0, 1
        // and 4 dismiss it. Unknown states are only logged.
        switch (newState) {
            case 0:
                Toast.makeText(BackupRestoreApplication.getAppContext(),
                        R.string.mtp_connected_tip, Toast.LENGTH_SHORT)
                        .show();
                if (this.usbDialog != null) {
                    this.usbDialog.dismiss();
                }
                break;
            case 2:
                if (this.usbDialog == null) {
                    this.usbDialog = UsbDialogFactory.createUsbDialog(this);
                }
                if (!this.usbDialog.isShowing()) {
                    this.usbDialog.show();
                }
                break;
            // The toast for state 1 appears only when the previous state was 0; other transitions
            // into 1 just dismiss the dialog.
            case 1:
                if (this.usbDialog != null) {
                    this.usbDialog.dismiss();
                }
                if (oldState != 0) {
                    return;
                }
                Toast.makeText(BackupRestoreApplication.getAppContext(),
                        R.string.mtp_disconnected_tip, Toast.LENGTH_SHORT)
                        .show();
                break;
            // The tip for state 4 changes when the previous state was 0.
            case 4:
                int tipId = R.string.battery_low_old_phone_enter_tip;
                if (oldState == 0) {
                    tipId = R.string.battery_low_old_phone_transfer_tip;
                }
                Toast.makeText(BackupRestoreApplication.getAppContext(), tipId, Toast.LENGTH_SHORT)
                        .show();
                if (this.usbDialog != null) {
                    this.usbDialog.dismiss();
                }
                break;
            default:
                Logger2.error(TAG,
                        "showUIForMtpState un-know state" + oldState);
                break;
        }
    }

    @Override
    protected void onStartOperation() {
        super.onStartOperation();
        if (uiHandler != null) {
            uiHandler.removeMessages(2);
            // Any earlier timeout is removed first, so only one message 2 is pending; it fires
            // 3600000 * 2 ms (two hours) after the latest start, and onDestroy cancels it.
            uiHandler.sendEmptyMessageDelayed(2, 3600000 * 2);
        }
        ConnectStateReporter.getInstance()
                .report("1");
    }

    @Override
    protected Intent createNotificationIntent() {
        return new Intent(this, MelsaRenReceiveProgressActivity.class);
    }

    @Override
    protected String getDefaultTitle() {
        int title;
        if (VersionUtils2.isColorOs()) {
            title = R.string.select_all_app;
        } else {
            title = R.string.select_all_app_android;
        }
        return getString(title);
    }

    @Override
    protected String getDefaultRootPath() {
        String defaultRootPath;
        if (VersionUtils2.isColorOs()) {
            if (useWechatLabel) {
                defaultRootPath = getString(R.string.select_all_app_sub_wechat);
            } else {
                defaultRootPath = getString(R.string.select_all_app_sub_oppo);
            }
        } else {
            defaultRootPath = getString(R.string.select_all_app_sub_android);
        }
        return defaultRootPath;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.phone_clone_this_new_phone);
        }
        // Only a night-mode switch triggers dimScreen.
        boolean isSwitch = isSwitchNightMode(newConfig);
        if (isSwitch) {
            dimScreen();
        }
    }

    private void dimScreen() {
        // A showing USB dialog is replaced by a freshly created one. A hidden one is dropped, so
        // the next state 2 creates it anew.
        if (this.usbDialog != null) {
            if (this.usbDialog.isShowing()) {
                this.usbDialog.dismiss();
                this.usbDialog = UsbDialogFactory.createUsbDialog(this);
                this.usbDialog.show();
            } else {
                this.usbDialog = null;
            }
        }
    }

    @Override
    protected int getBackingUpText() {
        return R.string.restoring;
    }

    @Override
    protected int getBackupOperation() {
        return 4;
    }

    @Override
    protected int getRestoreOperation() {
        return 9;
    }

    @Override
    protected boolean isProgressHidden() {
        return true;
    }
}
