/*
 * Backup selection screen. It loads the backupable items into a list, lets the user choose them,
 * then picks a destination, checks free space and hands the selection to BackupProgressActivity.
 * Each onResume reloads the list through the RestoreLoader built in initData, and onDataChanged
 * ends the loading state. Numbered dialogs drive the flow: the optional detail tip (2028) leads to
 * startBackup, which asks for a location (2022) when external storage exists. Low space shows
 * storage-full (2002), choosing the phone adds the sandbox tip (2023), and stop (2037) cancels
 * loading.
 */
package com.coloros.backuprestore.activity.backup;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import color.support.v7.app.AlertDialog;
import color.support.v7.widget.Toolbar;

import com.calvofen.support.widget.ColorButton;
import com.coloros.backuprestore.R;
import com.coloros.backuprestore.activity.adapter.RestoreAdapter;
import com.coloros.backuprestore.manager.BackupRestoreFactory;
import com.coloros.foundation.filter.FilterManager;
import com.coloros.foundation.activity.AbstractPrepareDataActivity;
import com.coloros.foundation.activity.adapter.DataItemAdapter;
import com.coloros.foundation.activity.view.DividerView;
import com.coloros.foundation.activity.view.TransferRecyclerView;
import com.coloros.foundation.loader.BaseRestoreJob;
import com.coloros.foundation.loader.DataItem;
import com.coloros.foundation.loader.RestoreLoader;
import com.coloros.foundation.utils.CommonUtils;
import com.coloros.foundation.utils.DialogHelper;
import com.coloros.foundation.utils.DeviceUtils2;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.utils.SignatureConflictUtils;
import com.coloros.foundation.utils.StatisticsUtils2;
import com.coloros.foundation.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BackupActivity extends AbstractPrepareDataActivity {

    private DividerView dividerView;
    /**
     * Dialog references are kept so createDialog can avoid rebuilding one that is already showing,
     * onPause can dismiss them, and a night-mode change can refresh them.
     */
    private AlertDialog backupPathDialog;
    private AlertDialog sandboxTipsDialog;
    private AlertDialog detailDialog;
    private AlertDialog stopBackupDialog;
    private AlertDialog storageFullDialog;
    /**
     * True while the item list is loading. It is set in onResume before load and cleared in
     * onDataChanged.
     */
    private boolean isBackupRunning;
    /**
     * Set by the stop dialog when it is pressed during a load, so onDataChanged finishes the
     * activity once the loader reports back.
     */
    private boolean finishAfterStop;
    private TextView titleView;

    /**
     * Delegates to createDialog. The result is null for an unknown id or for a dialog that is
     * still showing.
     */
    @Override
    public Dialog createDialogById(int id) {
        return createDialog(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_layout);
        // exitBackupPage is called from the home action and from the stop dialog.
        CommonUtils.enterBackupPage();
        initViews();
        // initData must run here because onResume, which follows onCreate, relies on
        // taskController being set.
        initData();
    }

    @Override
    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.new_backup);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
            super.initToolBar();
        }
    }

    private void initViews() {
        // set toolbar
        mToolBar = (Toolbar) findViewById(R.id.tb_backup);
        initToolBar();

        // loading
        loadingView = findViewById(R.id.loading_layout);
        // transfer list
        transferList = (TransferRecyclerView) findViewById(R.id.recycler_view);
        dividerView = (DividerView) findViewById(R.id.divider_view);
        titleView = ((TextView) findViewById(R.id.tv_title));

        adapter = new RestoreAdapter(this,thumbnailLoader, 1);
        transferList.setLayoutManager(new LinearLayoutManager(this));
        transferList.setAdapter(adapter);
        transferList.setScrollDividerView(dividerView);
        if (DeviceUtils2.isStickScreen()) {

            titleView.setTextColor(getColor(R.color.main_color_for_stick_screen));
        }
        // Keeps the backup button's enabled state in step with the selection whenever the
        // adapter's data changes.
        adapter.setDataChangeListener(new DataItemAdapter.DataChangeListener() {

            @Override
            public void onDataChanged() {
                updateButtonState(adapter.hasSelectedItem());
            }
        });
        // backup button
        actionButton = (ColorButton) findViewById(R.id.btn_backup);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackupButtonClick();
            }
        });

        // The button starts in whatever state the still-empty adapter reports, and both flags
        // start cleared.
        updateButtonState(adapter.hasSelectedItem());
        isBackupRunning = false;
        finishAfterStop = false;
    }

    @Override
    protected void initData() {
        // Manager type 0, the same type BackupProgressActivity.getAppContext requests.
        dataManager = BackupRestoreFactory.getManager(this, 0);
        BaseRestoreJob baseRestoreJob = new BaseRestoreJob(dataManager);
        taskController = new RestoreLoader(baseRestoreJob);
        // This activity is registered as the loader's listener, so its load callbacks below are
        // driven by taskController.load in onResume.
        taskController.setLoadListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // While the loading view is visible, leaving asks for confirmation with the stop
                // dialog (2037) instead of closing the screen.
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    DialogHelper.showDialog(this, 2037);
                } else {
                    CommonUtils.exitBackupPage();
                    finish();
                }
                return true;

            case R.id.text_menu_button:
                onBackupButtonClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Every tracked dialog is dismissed and cleared on pause, so a later createDialog builds a
        // fresh one rather than reusing a stale instance.
        super.onPause();
        if (detailDialog != null) {
            detailDialog.dismiss();
            detailDialog = null;
        }
        if (backupPathDialog != null) {
            backupPathDialog.dismiss();
            backupPathDialog = null;
        }
        if (sandboxTipsDialog != null) {
            sandboxTipsDialog.dismiss();
            sandboxTipsDialog = null;
        }
        if (stopBackupDialog != null) {
            stopBackupDialog.dismiss();
            stopBackupDialog = null;
        }
        if (storageFullDialog != null) {
            storageFullDialog.dismiss();
            storageFullDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar home action: while loading, back opens the stop dialog. Unlike
        // that action, it does not call exitBackupPage.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            DialogHelper.showDialog(this, 2037);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items and only syncs the button state. Returning true still lets the menu
        // be created.
        updateButtonState(adapter.hasSelectedItem());
        return true;
    }

    @Override
    public void onLoadStart() {
        Logger2.debug("BackupActivity", "onLoadStart");
        super.onLoadStart();
        // The list is hidden during loading, and refreshDataView makes it visible again.
        transferList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDataChanged(ArrayList<DataItem> dataList) {
        super.onDataChanged(dataList);
        // A stop pressed during the load is honoured here, once the data arrives. Both flags are
        // reset either way, so the next load starts clean.
        if (finishAfterStop && !isFinishing()) {
            finish();
        }
        isBackupRunning = false;
        finishAfterStop = false;
    }

    @Override
    protected void refreshDataView() {
        // The list is only shown when the loading view exists; otherwise nothing changes here.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            transferList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDataLoaded() {
    }

    /**
     * Wraps the selected items from getSelectedItems(false) in a bundle under
     * select_data_item_list, and nests that bundle in the intent as send_data_item_bundle. It
     * returns the same intent, so the call can be chained.
     */
    protected Intent putBackupData(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(
                "select_data_item_list",
                adapter.getSelectedItems(false)
        );
        intent.putExtra("send_data_item_bundle", bundle);
        return intent;
    }

    /**
     * Returns null for unknown ids, and for 2002, 2022, 2023 and 2037 while that dialog is still
     * showing, so a repeated request does not stack a second copy. 2028 always goes to
     * createDetailDialog, which returns its cached dialog once one exists.
     */
    public androidx.appcompat.app.g createDialog(int dialogId) {
        AlertDialog dialog = null;
        switch (dialogId) {
            case 2002:
                if (storageFullDialog == null || !storageFullDialog.isShowing()) {
                    dialog = createStorageFullDialog();
                    storageFullDialog = dialog;
                }
                break;
            case 2022:
                if (backupPathDialog == null || !backupPathDialog.isShowing()) {
                    dialog = createBackupPathDialog();
                    this.backupPathDialog = dialog;
                }
                break;
            case 2023:
                if (sandboxTipsDialog == null || !sandboxTipsDialog.isShowing()) {
                    dialog = createSandboxTipsDialog();
                    this.sandboxTipsDialog = dialog;
                }
                break;
            case 2028:
                dialog = createDetailDialog();
                break;
            case 2037:
                if (stopBackupDialog == null || !stopBackupDialog.isShowing()) {
                    dialog = createStopBackupDialog();
                    this.stopBackupDialog = dialog;
                }
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Checks the selection, then shows the detail tip dialog or starts the backup.
     */
    protected void onBackupButtonClick() {
        Logger2.debug("BackupActivity", "Backup button click");
        // With nothing selected, only a warning toast is shown and no dialog opens.
        if (!adapter.hasSelectedItem()) {
            showToast(R.string.backup_option_warning);
            return;
        }
        // The tip appears only when SignatureConflictUtils requires it and the user has not ticked
        // "don't ask again". The preference defaults to true, so the tip shows on first use.
        if (SignatureConflictUtils.isDetailTipRequired(this)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isShow = sp.getBoolean("show_detail_backup_tip", true);
            if (isShow) {
                DialogHelper.showDialog(this, 2028);
            } else {
                startBackup();
            }
        } else {
            startBackup();
        }
    }

    /**
     * Last step before the progress screen. A null backup path means there is no usable
     * destination, and only the sdcard_removed toast is shown. Otherwise the start toast names USB
     * or phone storage, the start event is logged with is_develop_mode 1 or 0, and
     * BackupProgressActivity is launched with the selection while this screen finishes.
     */
    private void startBackupProgress() {
        String mergeXmlPath = StorageUtils.getBackupPath(this);
        if (null != mergeXmlPath) {
            File usbDeviceFile = StorageUtils.getExternalStorageDir(this);
            // Plain string containment, for example external dir /storage/X with backup path
            // /storage/X/Backup picks the USB message. A null external dir always picks the phone
            // message.
            if ((null != usbDeviceFile) && (mergeXmlPath.contains(usbDeviceFile.getPath()))) {
                String usbStore = getString(R.string.backup_path_usb);
                String usbTips = getString(R.string.backup_usb_begin_toast, usbStore);
                Toast.makeText(this, usbTips, Toast.LENGTH_SHORT).show();
            } else {
                String phoneStore = getString(R.string.backup_path_phone);
                String phTips = getString(R.string.backup_phone_begin_toast, phoneStore);
                Toast.makeText(this, phTips, Toast.LENGTH_SHORT).show();
            }
            HashMap<String, String> result = new HashMap<>();
            // Recorded as the string "1" or "0", not as a boolean.
            result.put("is_develop_mode", Logger2.isDevelopMode() ? "1" : "0");
            StatisticsUtils2.onEvent(this, "backup_restore_start_backup", result);
            Intent backupIntent = new Intent(this, BackupProgressActivity.class);
            putBackupData(backupIntent);
            startActivity(backupIntent);
            finish();
            // Called right after startActivity and finish so the custom transition replaces the
            // default one.
            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
        } else {
            showToast(R.string.sdcard_removed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RestoreLoader.onResume();
        // The button stays disabled until the reload delivers a selection through the adapter's
        // change listener.
        updateButtonState(false);
        if (taskController != null) {
            // Flagged before load so a stop pressed during loading knows to finish the screen when
            // onDataChanged arrives.
            isBackupRunning = true;
            taskController.load();
        }
    }

    /**
     * A null directory leaves size at 0 and so counts as not enough. The result of
     * getAvailableSpace is compared with 300 in whatever unit it returns: 299 gives false and 300
     * gives true.
     */
    private boolean hasEnoughSpace(File mergeXmlFile) {
        long size = 0;
        if (null != mergeXmlFile) {
            String mergeXmlPath = mergeXmlFile.getAbsolutePath();
            size = StorageUtils.getAvailableSpace(mergeXmlPath);
        }
        if (size < 300) {
            return false;
        }
        return true;
    }

    /**
     * Non-cancelable, so the user must choose. The positive button first tries a vendor-specific
     * file manager action, then the generic OPEN_FILEMANAGER action, and only logs if neither
     * resolves. The negative button just closes the dialog.
     */
    private AlertDialog createStorageFullDialog() {
        return new AlertDialog.Builder(this)
                .setTitle((int) R.string.storage_is_full_summary)
                .setPositiveButton(R.string.storage_is_full_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                Intent startFileManagerIntent = new Intent();
                                startFileManagerIntent
                                        .setAction("oppo.intent.action.OPEN_FILEMANAGER");
                                try {
                                    startActivity(startFileManagerIntent);
                                } catch (ActivityNotFoundException e) {
                                    startFileManagerIntent.setAction("android.intent.action.OPEN_FILEMANAGER");
                                    try {
                                        startActivity(startFileManagerIntent);
                                    } catch (ActivityNotFoundException exception) {
                                        Logger2.error("BackupActivity", "createSDCardFullDialog exception :" + exception.getMessage());
                                    }
                                }
                            }
                        })
                .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * Phone button: checks internal space, stores storage type 0, then shows the sandbox tip
     * (2023). SD card button: checks external space, stores type 1, then starts at once. Either
     * button shows storage-full (2002) when space is short, and cancel only closes the dialog.
     */
    private AlertDialog createBackupPathDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setDialogType(1)
                .setPositiveButton(R.string.tips_backup_phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasEnoughSpace(StorageUtils.getInternalStorageDir(BackupActivity.this))) {
                            StorageUtils.setStorageType(BackupActivity.this, 0);
                            DialogHelper.showDialog(BackupActivity.this,
                                    2023);
                        } else {
                            DialogHelper.showDialog(BackupActivity.this,
                                    2002);
                        }
                    }
                })
                .setNeutralButton(R.string.tips_backup_sdcard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasEnoughSpace(StorageUtils.getExternalStorageDir(BackupActivity.this))) {
                            StorageUtils.setStorageType(BackupActivity.this, 1);
                            startBackupProgress();
                        } else {
                            DialogHelper.showDialog(BackupActivity.this,
                                    2002);
                        }
                    }
                })
                .setNegativeButton(R.string.tips_backup_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        // Shown here rather than left to the caller, and the neutral SD card button is recoloured
        // after showing.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.dialog_button_text_color));
        return dialog;
    }

    /**
     * Cancel here closes the whole activity, not just the dialog. The positive button re-checks
     * internal space before starting, falling back to the storage-full dialog.
     */
    private AlertDialog createSandboxTipsDialog() {
        return new AlertDialog.Builder(this).setTitle(R.string.tips_title)
                .setMessage(R.string.sandbox_tips_content)
                .setNegativeButton(R.string.tips_backup_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.tips_backup, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasEnoughSpace(StorageUtils.getInternalStorageDir(BackupActivity.this))) {
                            startBackupProgress();
                        } else {
                            DialogHelper.showDialog(BackupActivity.this,
                                    2002);
                        }
                    }
                }).create();
    }

    /**
     * Reuses the cached instance until onPause clears it. The "don't ask again" box is saved only
     * when OK is pressed with it ticked. The details button reveals the text and hides itself, and
     * because the dialog is non-cancelable, OK, which always proceeds to startBackup, is its only
     * exit.
     */
    private AlertDialog createDetailDialog() {
        if (detailDialog != null) {
            return detailDialog;
        }
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        final View view = View.inflate(this, R.layout.cmcc_backup_detail, null);
        final CheckBox box = (CheckBox) view.findViewById(R.id.cb_isShow);
        box.setText(R.string.check_network_permission_dont_askagain);
        final TextView detailText = (TextView) view.findViewById(R.id.detail_text);
        final TextView detailButton = (TextView) view.findViewById(R.id.button_detail);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailText.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.INVISIBLE);
            }
        });
        detailDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.cmcc_tip_title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (box.isChecked()) {
                            editor.putBoolean("show_detail_backup_tip", false);
                            editor.apply();
                        }
                        startBackup();
                    }
                })
                .setCancelable(false)
                .create();
        return detailDialog;
    }

    /**
     * Cancels the manager and, if present, its filter manager. When a load is still running it
     * marks finishAfterStop so onDataChanged closes the screen; otherwise the screen stays open.
     */
    private AlertDialog createStopBackupDialog() {
        return new AlertDialog.Builder(this)
                .setDialogType(1)
                .setNeutralButton(R.string.bt_stop_backup,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (dataManager != null) {
                                    dataManager.cancel();
                                    FilterManager manager = dataManager.getFilterManager();
                                    if(manager != null) {
                                        manager.onCancel(BackupActivity.this);
                                    }
                                }
                                if (isBackupRunning) {
                                    finishAfterStop = true;
                                }
                                CommonUtils.exitBackupPage();
                            }
                        }).setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
    }

    /**
     * With external storage present the user picks the location. Without it the internal space is
     * checked, and the backup either starts or shows the storage-full dialog.
     */
    protected void startBackup() {
        if (StorageUtils.hasExternalStorage(this)) {
            // select where to store data.
            DialogHelper.showDialog(this, 2022);
        } else {
            if (hasEnoughSpace(StorageUtils.getInternalStorageDir(this))) {
                startBackupProgress();
            } else {
                DialogHelper.showDialog(this, 2002);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a night-mode switch the title is recoloured, and each tracked dialog is handed to
        // DialogHelper.refreshDialog with an id.
        if(isSwitchNightMode(newConfig)){
            TextView title = (TextView) findViewById(R.id.tv_title);
            if(title!=null){
                title.setTextColor(getResources().getColor(R.color.main_title_text_color));
            }
            DialogHelper.refreshDialog(this,backupPathDialog,2022);
            DialogHelper.refreshDialog(this,sandboxTipsDialog,2023);
            DialogHelper.refreshDialog(this,detailDialog,2025);
            DialogHelper.refreshDialog(this,stopBackupDialog,2037);
            DialogHelper.refreshDialog(this,storageFullDialog,2002);
        }
        Logger2.info("BackupActivity", "onConfigurationChanged : " + newConfig);
    }

    /**
     * Left empty: a cancelled load changes nothing on this screen.
     */
    @Override
    public void onLoadCanceled() {
    }
}
