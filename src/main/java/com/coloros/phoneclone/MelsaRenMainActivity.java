/*
 * Runs the entry screen of the clone flow, where the device either acts as the receiving side
 * (opens a hotspot, shows a QR code and waits for a client) or as the sending side (scans a QR
 * code and hands the hotspot name and key to a connecting screen). onCreate first gates on the
 * privacy statement and the user type, then initAndShowMainFragment builds the fragment stack; the
 * visible page is tracked in pageIndex and switched by setCurrentPage and the show* helpers.
 * Permission grants start a one-time InitThread for local version, storage and battery data.
 * HotspotCallback reacts to hotspot events by starting a file server and, once a client connects,
 * opening the prepare-restore screen and finishing. A saved break-restore record, when present,
 * diverts the receiving path into a resume dialog.
 */
package com.coloros.phoneclone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import color.support.v7.app.AlertDialog;

import com.coloros.backuprestore.R;
import com.coloros.backuprestore.activity.restore.RestoreProgressActivity;
import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.FoundationUtils;
import com.coloros.foundation.activity.BaseStatusBarActivity;
import com.coloros.foundation.app.RestoreServiceConnection;
import com.coloros.foundation.utils.CommonUtils;
import com.coloros.foundation.utils.DeviceUtils;
import com.coloros.foundation.utils.DialogHelper;
import com.coloros.foundation.utils.FoundationInit;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.utils.PairedDeviceInfo;
import com.coloros.foundation.utils.PermissionHelper;
import com.coloros.foundation.utils.SafeHandler;
import com.coloros.foundation.utils.StatisticsUtils2;
import com.coloros.foundation.utils.StorageUtils;
import com.coloros.foundation.utils.VersionUtils2;
import com.coloros.foundation.utils.ViewUtils;
import com.coloros.phoneclone.activity.fragment.MainFragment;
import com.coloros.phoneclone.activity.fragment.OPDownloadFragment;
import com.coloros.phoneclone.activity.fragment.OPSelectFragment;
import com.coloros.phoneclone.activity.fragment.OldPhoneTask;
import com.coloros.phoneclone.activity.fragment.OptionSelectListener;
import com.coloros.phoneclone.activity.fragment.PhoneCloneFragment;
import com.coloros.phoneclone.activity.fragment.QRCodeFragment;
import com.coloros.phoneclone.activity.fragment.StatementCallback;
import com.coloros.phoneclone.activity.fragment.StatementDialogFragment;
import com.coloros.phoneclone.activity.newphone.MelsaRenPrepareRestoreActivity;
import com.coloros.phoneclone.activity.oldphone.MelsaRenConnectingActivity;
import com.coloros.phoneclone.download.ios.apkplugin.ICloudRestoreCheckActivity;
import com.coloros.phoneclone.download.ios.apkplugin.IosPluginUtils;
import com.coloros.phoneclone.file.FileCloneHelper;
import com.coloros.phoneclone.file.transfer.FileServerManager;
import com.coloros.phoneclone.helper.AlbumLoader;
import com.coloros.phoneclone.record.CloneRecorder;
import com.coloros.phoneclone.session.CloneSession;
import com.coloros.phoneclone.session.CloneSessionFactory;
import com.coloros.phoneclone.usb.MtpManager;
import com.coloros.phoneclone.utils.BreakRestoreInfo;
import com.coloros.phoneclone.utils.BreakRestoreUtils;
import com.coloros.phoneclone.utils.BrandUtils;
import com.coloros.phoneclone.utils.StatisticsUtils;
import com.coloros.phoneclone.utils.SystemUtils;
import com.coloros.phoneclone.wifi.ApConnector;
import com.coloros.phoneclone.wifi.ApHelper;
import com.coloros.phoneclone.wifi.HotspotManager;
import com.coloros.sauaar.client.SauSelfUpdateAgent;
import com.google.zxing.client.android.CaptureActivity;
import com.heytap.common.os.OsVersion;
import com.heytap.compat.utils.util.VersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as DialogHelper's dialog source through getDialog, as MainFragment's listener for the two
 * role entries, and as the listener for the phone-type option list.
 */
public class MelsaRenMainActivity extends BaseStatusBarActivity implements DialogHelper.DialogCallback, MainFragment.Listener, OptionSelectListener {
    private static final String TAG = "MelsaRenMainActivity";
    /**
     * Read once when the class loads, from Log.isLoggable with tag "test_fd" and level 3 (DEBUG);
     * when true, InitThread shows a toast if FoundationUtils reports no support.
     */
    private static final boolean fd = Log.isLoggable("test_fd", 3);
    private BroadcastReceiver finishReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private OldPhoneTask oldPhoneTask;
    private MainFragment mainFragment;
    private QRCodeFragment qrCodeFragment;
    /**
     * Page currently shown: 0 at start, 2 for the QR page, 5 and 6 for the select and download
     * pages, and 3 or 4 set from other paths; saved in onSaveInstanceState and compared by every
     * page switch to pick animations.
     */
    private int pageIndex = 0;
    /**
     * Protocol chosen by openNewPhone, default 2; passed on as the old_phone_type extra to the
     * prepare-restore screen.
     */
    private int oldPhoneType = 2;
    private InitThread initThread;
    /**
     * Set to true when the screen is rebuilt from saved state.
     */
    private boolean isRestoringState;
    private Handler handler;
    private HotspotCallback hotspotListener;
    private PermissionHelper permissionHelper;
    private Looper versionCheckLooper;
    /**
     * Resume intent from buildBreakRestoreIntent, null when no break-restore record exists; dialog
     * 2033 starts it on confirm.
     */
    private Intent restoreIntent;
    private AlertDialog updateDialog;
    private StatementDialogFragment statementDialogFragment;
    private FragmentManager fragmentManager;
    private StatementCallback statementCallback;
    /**
     * True from onCreate until the first window focus, so the focus-time setup in
     * onWindowFocusChanged runs only once per instance.
     */
    private boolean isCreatingActivity;
    /**
     * Always this activity; used by the hotspot callbacks and the location-mode check.
     */
    private Activity currentActivity;
    private long apEnabledTime;
    private long sessionStartTime;
    private int selectedPhoneType;
    /**
     * Session for the transfer; startNewPhoneSession, startOldPhoneSession and onApEnabled create
     * it only when null, while onWindowFocusChanged assigns a new one on first focus.
     */
    private CloneSession transferSession;
    private HotspotManager hotspotManager;
    /**
     * Stays null unless ensureFragmentListener sets it; the select and download fragments receive
     * whatever value it holds when they are created.
     */
    private PhoneCloneFragment.FragmentListener fragmentListener;
    private BatteryReceiver batteryReceiver;

    /**
     * DialogHelper.DialogCallback hook: maps a dialog id to a dialog through createDialog.
     */
    @Override
    public Dialog getDialog(int dialogId) {
        return createDialog(dialogId);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context start the activity;
     * CommonUtils.onPrepareRestoreStart runs first inside the same try, and a missing target
     * activity is only logged.
     */
    private void startPrepareRestoreActivity(final Context context) {
        if (context == null) {
            return;
        }
        Logger2.info(TAG, "startPrepareRestoreActivity");
        Intent intent = new Intent();
        intent.setClass(context, MelsaRenPrepareRestoreActivity.class);
        intent.putExtra("old_phone_type", oldPhoneType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CommonUtils.onPrepareRestoreStart();
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.warn(TAG, "startPrepareRestoreActivity ActivityNotFoundException :" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs.
        currentActivity = this;
        isCreatingActivity = true;
        super.onCreate(savedInstanceState);
        CommonUtils.onMelsaRenCreate();
        SystemUtils.initEnvironment();
        Intent i = getIntent();
        // Launchers set the source bounds of the tapped icon, so a non-null value is counted as a
        // launcher start in the statistics event.
        if ((i != null) && (i.getSourceBounds() != null)) {
            Logger2.debug(TAG, "launch from launcher");
            HashMap<String, String> map = new HashMap<>();
            map.put("phone_clone_app_launch_from", "1");
            StatisticsUtils2.onEventWithParams(this, "phone_clone_app_launch", map);
        }
        // The device starts unmarked as the new phone; openNewPhone switches this to true and
        // revertState resets ApHelper.
        ApHelper.getInstance().setNewPhone(false);
        handler = new Handler();
        ((BackupRestoreApplication) getApplicationContext()).setActivity(this);
        hotspotManager = HotspotManager.getInstance(getApplicationContext());
        hotspotListener = new HotspotCallback();
        fragmentManager = getSupportFragmentManager();
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, 1);
        }
        // System user with a pending statement: show the statement, and the main UI is built only
        // after PermissionCallback reports a grant. Non-system user: dialog 2042, whose only
        // button finishes the activity, so setContentView never runs. Otherwise the UI is built at
        // once.
        if (isSystemUser() && permissionHelper.needShowStatement()) {
            showPrivacyStatement(savedInstanceState);
        } else if (!isSystemUser()) {
            DialogHelper.showDialog(this, 2042);
        } else {
            initAndShowMainFragment(savedInstanceState, 0);
        }
        // Removes the notification with id 1 if it is still posted.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(1);
        }
        // MTP is marked inactive while this screen lives; onDestroy releases the manager.
        MtpManager.getInstance().setActive(false);
    }

    /**
     * After recreation the FragmentManager already holds the statement fragment under its tag, so
     * it is reused; the callback is attached on every call, whether the fragment is new or
     * restored, and show runs only when no fragment with that tag exists, so no second copy
     * appears.
     */
    private void showPrivacyStatement(Bundle savedInstanceState) {
        Logger2.debug(TAG, "showPrivacyStatement");
        if (savedInstanceState != null) {
            statementDialogFragment = (StatementDialogFragment) fragmentManager.findFragmentByTag("StatementDialogFragment");
        }
        if (statementDialogFragment == null) {
            statementDialogFragment = new StatementDialogFragment();
        }
        statementCallback = new StatementCallback(1,
                new PermissionCallback(this));
        statementDialogFragment.setCallback(statementCallback);
        if (fragmentManager.findFragmentByTag("StatementDialogFragment") == null) {
            statementDialogFragment.show(fragmentManager, "StatementDialogFragment");
        }
        // Recorded on every call, including calls that only reattach a restored fragment.
        permissionHelper.onStatementShown();
    }

    /**
     * Builds the listener lazily and only when the DeviceUtils support check returns true;
     * otherwise the field stays null.
     */
    private void ensureFragmentListener() {
        if (fragmentListener == null && DeviceUtils.supportOnePlus()) {
            fragmentListener = this::forwardFragmentEvent;
        }
    }

    /**
     * Method reference target for fragmentListener; every fragment event goes through
     * dispatchPageEvent.
     */
    private void forwardFragmentEvent(int eventType, PhoneCloneFragment fragment) {
        dispatchPageEvent(eventType, fragment);
    }

    /**
     * Static and holding only a WeakReference, so the statement callback does not keep the
     * activity reachable; if the activity has been collected the grant is ignored. On grant the
     * storage check runs first, then the main UI is built without saved state.
     */
    public static class PermissionCallback implements PermissionHelper.Callback {
        WeakReference<MelsaRenMainActivity> ref;

        public PermissionCallback(MelsaRenMainActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onPermissionsGranted() {
            MelsaRenMainActivity activity = ref.get();
            if (activity != null) {
                activity.checkStoragePermissionAndInit();
                activity.initAndShowMainFragment(null, 1);
            }
        }
    }

    /**
     * Entry point for the main UI, called from onCreate or after the statement is accepted;
     * besides the fragments it records the entry intent, schedules direct launches, registers the
     * finish receiver and sets up the window.
     */
    private void initAndShowMainFragment(Bundle savedInstanceState, int from) {
        setContentView(R.layout.phone_clone_main_activity);
        ensureFragmentListener();
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            boolean throughLauncher = true;
            // Reading an extra unparcels the whole bundle, which can throw for unknown classes; on
            // failure the launcher default of true is kept.
            try {
                throughLauncher = launchIntent.getBooleanExtra("isEnterFromLauncher", true);
            } catch (Exception e) {

            }
            // For non-launcher starts every extra of the launch intent is copied onto a
            // start_new_phone intent stored in CloneStatusChecker; finish() later reads its
            // "package" extra. Launcher starts clear the stored intent.
            if (!throughLauncher) {
                Intent intent = new Intent("com.coloros.intent.action.phone_clone.start_new_phone");
                Bundle bundle = launchIntent.getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                } else {
                    Logger2.warn(TAG, "onCreate, getExtras is null");
                }
                CloneStatusChecker.setEntryIntent(intent);
                Logger2.debugObject(TAG, "intent getEntryString:" + CloneStatusChecker.getEntryString());
                Logger2.info(TAG, "onCreate, isStartByNotification = " + intent.getBooleanExtra("isStartByNotification", false));
            } else {
                CloneStatusChecker.setEntryIntent((Intent) null);
            }
        }
        // A fresh start creates the main fragment; a restored start finds the fragments the
        // FragmentManager re-created by tag and reattaches the listeners and the hotspot listener,
        // which live only in fields and are not restored.
        if (savedInstanceState == null) {
            mainFragment = new MainFragment(this);
        } else {
            isRestoringState = true;
            hotspotManager.registerListener(hotspotListener);
            mainFragment = (MainFragment) fragmentManager.findFragmentByTag("MainFragment");
            qrCodeFragment = (QRCodeFragment) fragmentManager.findFragmentByTag("QRCodeFragment");
            if (mainFragment != null) {
                mainFragment.setListener(this);
            }
            // Written by onSaveInstanceState, so the page switches compare against the page that
            // was visible before recreation.
            pageIndex = savedInstanceState.getInt("pageIndex");
            OPSelectFragment opSelectFragment = (OPSelectFragment) fragmentManager.findFragmentByTag("OPSelectFragment");
            if (opSelectFragment != null) {
                opSelectFragment.setFragmentListener(fragmentListener);
            }
            OPDownloadFragment opDownloadFragment = (OPDownloadFragment) fragmentManager.findFragmentByTag("OPDownloadFragment");
            if (opDownloadFragment != null) {
                opDownloadFragment.setFragmentListener(fragmentListener);
            }
        }
        // The main fragment is added only when not yet attached, so a restored instance is not
        // added twice.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mainFragment != null && !mainFragment.isAdded()) {
            transaction.add(R.id.container_layout, mainFragment, "MainFragment");
        }
        transaction.commit();
        // The argument is true when saved state exists; initOldPhoneTask acts on its negation.
        initOldPhoneTask((savedInstanceState == null) ? false : true);
        Logger2.info(TAG, "MelsaRenMainActivity.onCreate");
        // Direct launches are honoured only on a fresh start. The entrance is disabled so taps
        // during the 500 ms wait cannot start a second flow, and the delayed method enables it
        // again.
        if ((savedInstanceState == null) && (launchIntent != null)) {
            if (launchIntent.getBooleanExtra("direct_intent_create_qrcode", false)) {
                int phoneType = launchIntent.getIntExtra("old_phone_type", 2);
                Logger2.debug(TAG, "initAndShowMainFragment, oldPhoneType = " + phoneType);
                mainFragment.setEntranceEnabled(false);
                new Handler().postDelayed(() -> openNewPhoneDelayed(phoneType), 500);
            }
            if (launchIntent.getBooleanExtra("direct_intent_create_capture", false)) {
                mainFragment.setEntranceEnabled(false);
                new Handler().postDelayed(this::openOldPhoneDelayed, 500);
            }
        }
        // Any local broadcast with this action finishes the activity; the receiver is removed in
        // onDestroy.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.debug(TAG, "onReceive MelsaRenMainActivity finish!");
                MelsaRenMainActivity.this.finish();
            }
        };
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("oplus.intent.action.LOCAL_BACKUPRESTORE_MAIN_FINISH");
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
        setupWindow();
    }

    /**
     * Type 0 stays 0 and any other value becomes 2, so an old_phone_type of 1 opens the QR page as
     * protocol 2.
     */
    private void openNewPhoneDelayed(int phoneType) {
        mainFragment.setEntranceEnabled(true);
        if (phoneType == 0) {
            openNewPhone(0);
        } else {
            openNewPhone(2);
        }
    }

    /**
     * Unlike openNewPhoneDelayed, the entrance is enabled only after openOldPhone returns.
     */
    private void openOldPhoneDelayed() {
        openOldPhone();
        mainFragment.setEntranceEnabled(true);
    }

    public void setupWindow() {
        Window window = getWindow();
        // The navigation bar color applies only when the window draws the system bar backgrounds,
        // so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.refresh();
        ((BackupRestoreApplication) getApplicationContext()).setFinishing(true);
        // Runs on every resume once the statement is accepted and nothing is denied; the
        // InitThread inside is started only once per instance, so repeated grants do not restart
        // it.
        if (!permissionHelper.needShowStatement() && !permissionHelper.hasDeniedPermission()) {
            //初始化
            checkStoragePermissionAndInit();
        }
        //检查某项权限是否被禁止, 禁止了弹窗提醒用户手动打开
        if (permissionHelper.hasDeniedPermission()) {
            permissionHelper.showDeniedDialog(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The select page is refreshed on every focus change, before the one-time first-focus work
        // below.
        if (DeviceUtils.supportOnePlus()) {
            OPSelectFragment opSelectFragment = (OPSelectFragment) fragmentManager.findFragmentByTag("OPSelectFragment");
            if (opSelectFragment != null) {
                opSelectFragment.refresh();
            }
        }
        super.onWindowFocusChanged(hasFocus);
        Logger2.debug(TAG, "onWindowFocusChanged:" + hasFocus);
        // First focus only; isCreatingActivity is cleared at the end of this block.
        if (hasFocus && isCreatingActivity) {
            Logger2.debug(TAG, "onWindowFocusChange,  isCreatingActivity,  hasFocus");
            // Skipped when started with a new-phone intent, because showQrCodeFragment already
            // added the QR fragment during creation, or when state is saved, because a plain
            // commit would then throw IllegalStateException.
            if (CloneStatusChecker.isStartWithNewPhoneIntent() || fragmentManager.isStateSaved()) {
                Logger2.debug(TAG, "onWindowFocusChanged start with newPhone intent");
            } else {
                if (qrCodeFragment == null) {
                    qrCodeFragment = new QRCodeFragment(this);
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (qrCodeFragment != null && !qrCodeFragment.isAdded()) {
                    // Added hidden so setCurrentPage(2) only has to show it; until this runs
                    // setCurrentPage returns early on a null or detached QR fragment.
                    transaction.add(R.id.container_layout, qrCodeFragment, "QRCodeFragment").hide(qrCodeFragment);
                }
                transaction.commit();
            }
            // The self-update check runs once per instance, on first focus.
            SauSelfUpdateAgent updateAgent = new SauSelfUpdateAgent.SauSelfUpdateBuilder(MelsaRenMainActivity.this, R.style.Theme_ColorSupport_Dialog_Alert).build();
            updateAgent.sauCheckSelfUpdate();
            // Replaces any existing session with a new one created for this activity.
            transferSession = CloneSessionFactory.create(this, 1);
            isCreatingActivity = false;
        }
    }

    /**
     * The flag is true when saved state exists, so the QR fragment is added here only on a fresh
     * start with a new-phone intent.
     */
    private void initOldPhoneTask(boolean savedInstanceNull) {
        oldPhoneTask = new OldPhoneTask(this, this);
        if (!savedInstanceNull) {
            if (CloneStatusChecker.isStartWithNewPhoneIntent()) {
                showQrCodeFragment();
            }
        }
    }

    /**
     * Adds the QR fragment hidden. For a new-phone intent that is not a direct QR launch, the old
     * phone task starts 500 ms later on the main handler; direct QR launches skip that, since
     * initAndShowMainFragment schedules openNewPhoneDelayed instead. An already added fragment is
     * only hidden.
     */
    private void showQrCodeFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (qrCodeFragment == null) {
            qrCodeFragment = new QRCodeFragment(this);
        }
        if (!qrCodeFragment.isAdded()) {
            transaction.add(R.id.container_layout, qrCodeFragment, "QRCodeFragment");
            if (CloneStatusChecker.isStartWithNewPhoneIntent()) {
                if (handler != null) {
                    Intent intent = getIntent();
                    boolean needDelay = true;
                    if (intent != null) {
                        // With no launch intent needDelay stays true and the task is scheduled.
                        needDelay = !intent.getBooleanExtra("direct_intent_create_qrcode", false);
                    }
                    if (needDelay) {
                        handler.postDelayed(this::runOldPhoneTask, 500);
                    }
                }
                qrCodeFragment.setShowing(false);
            }
        }
        transaction.hide(qrCodeFragment).commit();
    }

    private void runOldPhoneTask() {
        if (oldPhoneTask != null) {
            oldPhoneTask.start();
        }
    }

    /**
     * Returns early for the current page or when either fragment is missing or detached; for
     * example, setCurrentPage(2) before the first focus does nothing and leaves pageIndex
     * unchanged.
     */
    public void setCurrentPage(int pageId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (pageIndex == pageId) {
            return;
        }
        if (mainFragment == null || qrCodeFragment == null || (mainFragment.getFragmentManager() == null) ||
                (qrCodeFragment.getFragmentManager() == null)) {
            return;
        }
        // Page indexes: 0 main, 2 QR code, 5 OnePlus select, 6 OnePlus download
        switch (pageId) {
            // Plays the closing slide only when coming back from page 2; from other pages the
            // switch has no animation.
            case 0:
                if (pageIndex == 2) {
                    transaction.setCustomAnimations(R.anim.fragment_close_slide_enter, R.anim.fragment_close_slide_exit);
                }
                transaction.hide(qrCodeFragment).show(mainFragment);
                qrCodeFragment.setShowing(false);
                break;
            // From 0 the old phone task is paused while the QR page is up. From 5 or 6 the page
            // fragment is added first if needed so it can be hidden. From 3 or 4 no inner case
            // matches, so only pageIndex changes and an empty transaction commits.
            case 2: {
                switch (pageIndex) {
                    case 0: {
                        transaction.setCustomAnimations(R.anim.fragment_open_slide_enter, R.anim.fragment_open_slide_exit);
                        oldPhoneTask.pause();
                        transaction.hide(mainFragment).show(qrCodeFragment);
                        break;
                    }
                    case 5: {
                        transaction.setCustomAnimations(R.anim.fragment_open_slide_enter, R.anim.fragment_open_slide_exit);
                        OPSelectFragment opSelectFragment = (OPSelectFragment) fragmentManager.findFragmentByTag("OPSelectFragment");
                        if (opSelectFragment == null) {
                            opSelectFragment = new OPSelectFragment(fragmentListener);
                        }
                        if (!opSelectFragment.isAdded()) {
                            transaction.add(R.id.container_layout, opSelectFragment, "OPSelectFragment");
                        }
                        transaction.hide(opSelectFragment).show(qrCodeFragment);
                        break;
                    }
                    case 6: {
                        transaction.setCustomAnimations(R.anim.fragment_open_slide_enter, R.anim.fragment_open_slide_exit);
                        OPDownloadFragment opDownloadFragment = (OPDownloadFragment) fragmentManager.findFragmentByTag("OPDownloadFragment");
                        if (opDownloadFragment == null) {
                            opDownloadFragment = new OPDownloadFragment(fragmentListener);
                        }
                        if (!opDownloadFragment.isAdded()) {
                            transaction.add(R.id.container_layout, opDownloadFragment, "OPDownloadFragment");
                        }
                        transaction.hide(opDownloadFragment).show(qrCodeFragment);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // pageIndex is updated before the commit on every path past the early returns.
        pageIndex = pageId;
        // After onSaveInstanceState a plain commit throws, so the transaction is committed with
        // possible state loss.
        if (fragmentManager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
            Logger2.debug(TAG, "setCurrentPage: commitAllowingStateLoss because the fragment's state is saved");
        } else {
            transaction.commit();
        }
    }

    /**
     * Requests storage permission; the listener performs the one-time initialization and checks
     * for a pending break restore.
     */
    private void checkStoragePermissionAndInit() {
        Logger2.debug(TAG, "checkStoragePermissionAndInit");
        permissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, new PermissionHelper.GrantedListener() {
            @Override
            public void onAllRequestPermissionGranted() {
                // InitThread starts once per activity instance; the field is never cleared before
                // onDestroy.
                if (initThread == null) {
                    initThread = new InitThread();
                    initThread.start();
                }
                hotspotManager = HotspotManager.getInstance(MelsaRenMainActivity.this);
                if (!isRestoringState && pageIndex != 2) {
                    isRestoringState = false;
                }
                // A retry_restore launch shows the resume dialog only when a break-restore record
                // exists.
                if (getIntent() != null
                        && getIntent().getBooleanExtra("retry_restore", false)) {
                    restoreIntent = buildBreakRestoreIntent();

                    if (restoreIntent != null) {
                        DialogHelper.showDialog(MelsaRenMainActivity.this, 2033);
                    }
                }
            }
        });
    }

    /**
     * Event codes match page ids: 2 opens the receiving flow as protocol 2, 0 returns to the main
     * page, 5 and 6 show the select and download pages.
     */
    private void dispatchPageEvent(int eventType, PhoneCloneFragment fragment) {
        switch (eventType) {
            case 2:
                openNewPhone(2);
                break;
            case 0:
                showMainFragment(fragment);
                break;
            case 5:
                showOpSelectFragment((Fragment) fragment);
                break;
            case 6:
                showOpDownloadFragment(fragment);
                break;
            default:
                break;
        }
    }

    /**
     * Always slides back, hides the fragment that sent the event and sets pageIndex to 0.
     */
    private void showMainFragment(PhoneCloneFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_close_slide_enter, R.anim.fragment_close_slide_exit);
        transaction.hide(fragment).show(mainFragment);
        pageIndex = 0;
        transaction.commit();
    }

    /**
     * Finds or creates the select page; the animation depends on origin: closing from 6, opening
     * from 0, none otherwise. The old phone task is paused while it is shown.
     */
    private void showOpSelectFragment(Fragment fragment) {
        OPSelectFragment opSelectFragment = (OPSelectFragment) fragmentManager.findFragmentByTag("OPSelectFragment");
        if (opSelectFragment == null) {
            opSelectFragment = new OPSelectFragment(fragmentListener);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!opSelectFragment.isAdded()) {
            transaction.add(R.id.container_layout, opSelectFragment, "OPSelectFragment");
        }
        if (pageIndex == 6) {
            transaction.setCustomAnimations(R.anim.fragment_close_slide_enter, R.anim.fragment_close_slide_exit);
        } else if (pageIndex == 0) {
            transaction.setCustomAnimations(R.anim.fragment_open_slide_enter, R.anim.fragment_open_slide_exit);
        }
        transaction.hide(fragment).show(opSelectFragment);
        pageIndex = 5;
        oldPhoneTask.pause();
        transaction.commit();
    }

    /**
     * Always uses the opening animation; unlike the select page it does not pause the old phone
     * task.
     */
    private void showOpDownloadFragment(PhoneCloneFragment fragment) {
        OPDownloadFragment opDownloadFragment = (OPDownloadFragment) fragmentManager.findFragmentByTag("OPDownloadFragment");
        if (opDownloadFragment == null) {
            opDownloadFragment = new OPDownloadFragment(fragmentListener);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_open_slide_enter, R.anim.fragment_open_slide_exit);

        if (!opDownloadFragment.isAdded()) {
            transaction.add(R.id.container_layout, opDownloadFragment, "OPDownloadFragment");
        }
        transaction.hide(fragment).show(opDownloadFragment);
        pageIndex = 6;
        transaction.commit();
    }

    /**
     * Protocol 2 starts the normal hotspot session and protocol 0 starts startIosHotspot after a
     * timeout of 600000 is set; protocol 1 starts no hotspot here. Then statistics are recorded,
     * the QR page is shown, and the QR mode follows the protocol: 2 gives 1, 1 gives 3, 0 gives 5.
     */
    private void openNewPhone(int remoteProtocol) {
        Logger2.info(TAG, "openNewPhone click");
        oldPhoneType = remoteProtocol;
        VersionUtils2.onNewPhoneSelected();
        ApHelper.getInstance().setNewPhone(true);
        // Connector state from a previous attempt is cleared before a new session starts.
        ApConnector.getInstance(this).clear();
        if (oldPhoneType == 2) {
            ViewUtils.prepareWindow(this);
            startNewPhoneSession();
        } else if (oldPhoneType == 0) {
            ViewUtils.prepareWindow(this);
            hotspotManager = HotspotManager.getInstance(getApplicationContext());
            hotspotManager.setTimeout(600000);
            startOldPhoneSession();
        }
        StatisticsUtils.start();
        StatisticsUtils.asNewPhone();
        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(201)).setRole(1);
        StatisticsUtils.setNewPhoneInfo(VersionUtils2.initLocalVersion(getApplicationContext()).getStatisticsInfo());
        setCurrentPage(2);
        // With no QR fragment, setCurrentPage(2) above was also a no-op, so only the warning
        // results.
        if (qrCodeFragment != null) {
            if (oldPhoneType == 2) {
                RestoreServiceConnection.getMigrationFolder(mApplication);
                qrCodeFragment.showQrCode(oldPhoneType, 1);
            } else if (oldPhoneType == 1) {
                qrCodeFragment.showQrCode(oldPhoneType, 3);
            } else if (oldPhoneType == 0) {
                qrCodeFragment.showQrCode(oldPhoneType, 5);
            }
        } else {
            Logger2.warn(TAG, "openNewPhone mMelsaRenQRCodeFragment not init!");
        }
    }

    /**
     * Requests storage, camera and fine location; from Q on, ACCESS_MEDIA_LOCATION is added. On
     * grant it opens the scanner, unless location is off on R.
     */
    private void openOldPhone() {
        Logger2.info(TAG, "openOldPhone click");
        final String[] permission;
        if (OsVersion.isAtLeastQ()) {
            permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_MEDIA_LOCATION};
        } else {
            permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        permissionHelper.requestPermissions(this, permission, false, new PermissionHelper.GrantedListener() {
            @Override
            public void onAllRequestPermissionGranted() {
                // LOCATION_MODE is read with OFF as default, so a missing setting counts as off.
                int locationMode = Settings.Secure.getInt(currentActivity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                if (VersionUtils.isR() && (locationMode == Settings.Secure.LOCATION_MODE_OFF)) {
                    DialogHelper.showDialog(MelsaRenMainActivity.this, 2044);
                    return;
                }
                FileCloneHelper.INSTANCE.init(getApplicationContext());
                VersionUtils2.onOldPhoneSelected();
                StatisticsUtils2.onEvent(MelsaRenMainActivity.this, "change_over_click_old_phone");
                Intent intent = new Intent(MelsaRenMainActivity.this, CaptureActivity.class);
                // Request code 1 is handled by case 1 of onActivityResult.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.activity_open_slide_enter, R.anim.activity_open_slide_exit);
                // The local hotspot is stopped after the scanner starts, since this side joins the
                // other device's network.
                HotspotManager.getInstance(MelsaRenMainActivity.this).stopHotspot();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(TAG, "onActivityResult : requestCode = " + requestCode + " resultCode = " + resultCode);
        switch (requestCode) {
            case 1: {
                // Logged before any check, so every scanner return counts, including cancelled
                // scans with no data.
                StatisticsUtils2.onEvent(MelsaRenMainActivity.this, "change_scan_success_3.0");
                if (data == null) {
                    Logger2.info(TAG, "onActivityResult : data = null,return. ");
                    return;
                }
                String content = null;
                // Reading extras can throw while unparcelling; content then stays null and the
                // empty check returns.
                try {
                    content = data.getStringExtra("SCAN_RESULT");
                } catch (Exception e) {

                }
                if (TextUtils.isEmpty(content)) {
                    Logger2.info(TAG, "onActivityResult : content = null,return. ");
                    return;
                }
                Logger2.debugValue(TAG, "onActivityResult content", content);
                QrCodeParser qrCodeParser = new QrCodeParser();
                qrCodeParser.parse(content);
                // A non-null version info means the text parsed as a pairing code; anything else
                // is treated as plain text below.
                PairedDeviceInfo deviceInfo = qrCodeParser.getVersionInfo();
                if (deviceInfo != null) {
                    VersionUtils2.setPairedVersion(deviceInfo);
                    // The local version is initialized here too in case InitThread has not filled
                    // it yet.
                    if (VersionUtils2.getLocalVersion() == null) {
                        VersionUtils2.initLocalVersion(getApplicationContext());
                    }
                    // The peer's version code decides the path: 1011 shows upgrade dialog 2032,
                    // while 1012 or higher starts the connecting screen.
                    int protocolVersion = deviceInfo.getVersionCode();
                    Logger2.debugValue(TAG, "checkTransferVersion", "" + VersionUtils2.getTransferVersion());
                    // Peers below version 1012 cannot be connected to
                    if (protocolVersion < 1012) {
                        DialogHelper.showDialog(this, 2032);
                        return;
                    }
                    startConnectingActivity(qrCodeParser);
                } else {
                    // A plain web address opens in a viewer and returns at once; if no app can
                    // open it, or the text is not an address, dialog 2031 is shown and counted.
                    boolean isWebUrl = Patterns.WEB_URL.matcher(content).matches();
                    if (isWebUrl) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(content));
                            startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            Logger2.info(TAG, "onActivityResult: ActivityNotFound");
                            DialogHelper.showDialog(this, 2031);
                            StatisticsUtils2.onEvent(MelsaRenMainActivity.this, "change_over_unrecognized_qrcode");
                        }
                    } else {
                        DialogHelper.showDialog(this, 2031);
                        StatisticsUtils2.onEvent(MelsaRenMainActivity.this, "change_over_unrecognized_qrcode");
                    }
                }

                break;
            }
            case 1003:
                if (permissionHelper != null) {
                    permissionHelper.checkPendingPermissions();
                }
                break;
            case 1004:
                if (permissionHelper != null) {
                    permissionHelper.checkPendingSettings();
                }
                break;
            default:
                break;
        }
        // Reached on every path except the early returns in case 1, which skip the super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the hotspot name, key and 5 GHz support from the scanned code to the connecting
     * screen; this activity stays open.
     */
    private void startConnectingActivity(QrCodeParser scanParser) {
        Logger2.info(TAG, "startConnectingActivity");
        Intent intent = new Intent(this, MelsaRenConnectingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("apName", scanParser.getApName());
        bundle.putString("apKey", scanParser.getApKey());
        bundle.putBoolean("support_5g", scanParser.isSupport5g());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initAndShowMainFragment when the activity is recreated.
        outState.putInt("pageIndex", pageIndex);
    }

    @Override
    protected void onDestroy() {
        Logger2.debug(TAG, "onDestroy");
        if (oldPhoneTask != null) {
            oldPhoneTask.stop();
        }
        // batteryReceiver is registered only by InitThread; if it never ran the field is null,
        // unregisterReceiver throws, and the failure is caught and logged.
        try {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        } catch (Exception e) {
            Logger2.debug(TAG, "onDestroy, unregisterReceiver failed.");
        }
        hotspotManager.unregisterListener(hotspotListener);
        if (initThread != null) {
            initThread = null;
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
        }
        // Removing callbacks drops the 500 ms runnables still waiting; nulling the handler makes
        // later postDelayed calls skip through their null checks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        MtpManager.getInstance().release();
    }

    /**
     * Undoes hotspot-side setup when the user leaves the QR page or the screen by back: clears the
     * connector, stops the hotspot and resets ApHelper.
     */
    private void revertState() {
        Logger2.debug(TAG, "revertState");
        ApConnector.getInstance(this).clear();
        if (hotspotManager != null) {
            hotspotManager.stopHotspot();
        }
        ApHelper.getInstance().reset();
    }

    /**
     * setCancelable(false) blocks the default back handling, so the key listener dismisses on back
     * key down and consumes the event; the OK button only closes the dialog.
     */
    private AlertDialog createUnrecognizedQrDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.phone_clone_unrecgonized_qrcode_dlg_title)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                }).setCancelable(false).create();
    }

    /**
     * The positive button has no listener, so both buttons only close the dialog.
     */
    private AlertDialog createUpdateDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.update_title_self)
                .setPositiveButton(R.string.update, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create();
    }

    /**
     * On confirm the last clone type sets the new one: 2 becomes 0, 4 becomes 1, anything else
     * becomes -1; for example, a last type of 4 calls setCloneType(1).
     */
    private AlertDialog createBreakRestoreDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.phone_clone_break_restore_message)
                .setPositiveButton(R.string.phone_clone_break_restore_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int id = CommonUtils.getLastCloneType();
                        if (id == 2) {
                            CommonUtils.setCloneType(0);
                        } else if (id == 4) {
                            CommonUtils.setCloneType(1);
                        } else {
                            CommonUtils.setCloneType(-1);
                        }
                        // The field can be null when the dialog is shown from a path that did not
                        // build it, so it is rebuilt here.
                        if (restoreIntent == null) {
                            restoreIntent = buildBreakRestoreIntent();
                        }
                        if (restoreIntent != null) {
                            startActivity(restoreIntent);
                        }
                        // The record is cleared on confirm as well as on cancel, so the prompt is
                        // not repeated for the same record.
                        BreakRestoreUtils.clearBreakRestoreInfo(MelsaRenMainActivity.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing comes first because onChangeToNewPhone shows this dialog again
                        // whenever buildBreakRestoreIntent returns non-null; retry_restore
                        // launches do not call it at all.
                        BreakRestoreUtils.clearBreakRestoreInfo(MelsaRenMainActivity.this);
                        dialog.dismiss();
                        if (getIntent() != null
                                && !getIntent().getBooleanExtra("retry_restore", false)) {
                            onChangeToNewPhone();
                        }
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * Shown by checkIosVersion when no network is available; the positive button opens the
     * wireless settings screen.
     */
    private AlertDialog createNeedNetworkDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.clone_from_iphone_need_network)
                .setPositiveButton(R.string.connect_network, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent wirelessSettingsIntent = new Intent();
                        wirelessSettingsIntent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(wirelessSettingsIntent);
                    }
                })
                .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create();
    }

    /**
     * Shown when airplane mode is on; the positive button opens the main Settings screen, and a
     * failure to start it is logged.
     */
    private AlertDialog createAirplaneOnDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.airplane_on_tips)
                .setPositiveButton(R.string.color_runtime_warning_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger2.error(TAG, "createAirplaneOnDialog, switch to settings error =" + e.getMessage());
                        }
                    }
                })
                .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create();
    }

    /**
     * Shown to non-system users from onCreate; since it cannot be cancelled, its button, which
     * finishes the activity, is the only way out.
     */
    private AlertDialog createAdminDialog() {
        return new AlertDialog.Builder(this).setDialogType(0)
                .setTitle(R.string.use_by_admin_tip)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create();
    }

    /**
     * Shown by openOldPhone when location is off on R; the positive button opens location settings
     * and a missing settings screen is logged.
     */
    private AlertDialog createLocationDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.need_location_service_tips)
                .setPositiveButton(R.string.dialog_setting_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            startActivity(locationIntent);
                        } catch (ActivityNotFoundException e) {
                            Logger2.error(TAG, "createLocationOnDialog, activity not found");
                        }
                    }
                })
                .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create();
    }

    /**
     * Maps dialog ids to builders; unknown ids return null. The dialog for 2035 is also kept in
     * updateDialog.
     */
    public androidx.appcompat.app.g createDialog(int dialogId) {
        AlertDialog dialog = null;
        switch (dialogId) {
            case 2031:
                dialog = createUnrecognizedQrDialog();
                break;
            case 2032:
                dialog = DialogHelper.createUpgradeDialog(this, false);
                break;
            case 2033:
                dialog = createBreakRestoreDialog();
                break;
            case 2034:
                dialog = createNeedNetworkDialog();
                break;
            case 2035:
                dialog = createUpdateDialog();
                updateDialog = dialog;
                break;
            case 2041:
                dialog = createAirplaneOnDialog();
                break;
            case 2042:
                dialog = createAdminDialog();
                break;
            case 2044:
                dialog = createLocationDialog();
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        switch (pageIndex) {
            case 2:
            case 3:
                setCurrentPage(0);
                if (qrCodeFragment != null) {
                    qrCodeFragment.setShowing(false);
                }
                revertState();
                StatisticsUtils2.recordEvent(MelsaRenMainActivity.this, "new_phone_qrcode_exit");
                break;
            case 4:
                setCurrentPage(2);
                if (qrCodeFragment != null) {
                    qrCodeFragment.showQrCode(2, 1);
                }
                break;
            default:
                revertState();
                super.onBackPressed();
                break;
        }
    }

    /**
     * Starts the normal hotspot, listens for its events through HotspotCallback, and starts the
     * session, reusing an existing one.
     */
    public void startNewPhoneSession() {
        hotspotManager = HotspotManager.getInstance(getApplicationContext());
        hotspotManager.startHotspot(true);
        hotspotManager.registerListener(hotspotListener);
        if (transferSession == null) {
            transferSession = CloneSessionFactory.create(this, 1);
        }
        transferSession.startSession();
        // Start time of the session in wall-clock milliseconds.
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Same as startNewPhoneSession except that startIosHotspot is called instead of startHotspot.
     */
    public void startOldPhoneSession() {
        hotspotManager = HotspotManager.getInstance(getApplicationContext());
        hotspotManager.startIosHotspot(true);
        hotspotManager.registerListener(hotspotListener);
        if (transferSession == null) {
            transferSession = CloneSessionFactory.create(this, 1);
        }
        transferSession.startSession();
        sessionStartTime = System.currentTimeMillis();
    }

    @Override
    public void onChangeToNewPhone() {
        StatisticsUtils2.recordEvent(MelsaRenMainActivity.this, "change_over_click_new_phone");
        restoreIntent = buildBreakRestoreIntent();
        if (restoreIntent != null) {
            DialogHelper.showDialog(this, 2033);
            return;
        }
        // The old phone task starts only while the main page is visible.
        if (oldPhoneTask != null && mainFragment.isVisible()) {
            oldPhoneTask.start();
        }
        // The QR fragment object is created if needed but not added; onWindowFocusChanged or
        // showQrCodeFragment adds it.
        if (qrCodeFragment == null) {
            qrCodeFragment = new QRCodeFragment(MelsaRenMainActivity.this);
        }
        qrCodeFragment.setShowing(false);
        CloneRecorder.getInstance().clear();
    }

    @Override
    public void onOldPhoneClick() {
        if (mainFragment.isVisible()) {
            openOldPhone();
        }
    }

    /**
     * Stores the protocol and routes it: 1 and 2 open the QR page with that protocol, 0 opens it
     * directly or runs checkIosVersion first, 4 shows the select page over the main page.
     */
    private void onSelectPhoneType(View v, int protocol) {
        selectedPhoneType = protocol;
        if (protocol == 1) {
            Logger2.info(TAG, "onSelectAndroidOrIPhone android click");
            StatisticsUtils2.recordEvent(this, "phone_clone_old_phone_other_android");
            openNewPhone(1);
        } else if (protocol == 0) {
            Logger2.info(TAG, "onSelectAndroidOrIPhone, iphone click");
            StatisticsUtils2.onEvent(this, "change_over_old_phone_iphone");
            // When AlbumLoader reports it is available the version check is skipped.
            if (AlbumLoader.isAvailable()) {
                openNewPhone(0);
            } else {
                checkIosVersion();
            }
        } else if (protocol == 2) {
            Logger2.info(TAG, "onSelectAndroidOrIPhone oppo click");
            StatisticsUtils2.recordEvent(this, "phone_clone_old_phone_oppo");
            openNewPhone(2);
        } else if (protocol == 4) {
            Logger2.info(TAG, "onSelectAndroidOrIPhone one_plus click");
            StatisticsUtils2.recordEvent(this, "phone_clone_old_phone_oneplus");
            showOpSelectFragment(mainFragment);
        }
    }

    private void showAirplaneModeTip() {
        Logger2.info(TAG, "airplaneOn, need close first");
        DialogHelper.showDialog(this, 2041);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the helper records the results, pending permission and settings requests are
        // checked again.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionHelper.checkPendingPermissions();
            permissionHelper.checkPendingSettings();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.debug(TAG, "onConfigurationChanged:" + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the looper of the CheckVersion thread; the handling flag lets only the first of the
     * timeout or the result act.
     */
    private class CheckVersionHandler extends SafeHandler {
        private boolean handling;

        public CheckVersionHandler(MelsaRenMainActivity activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        protected void handleMessage(Message msg, Object activity) {
            handleCheckMessage(msg, (MelsaRenMainActivity) activity);
        }

        public void setHandling(boolean handling) {
            this.handling = handling;
        }

        public boolean isHandling() {
            return handling;
        }

        /**
         * Case 1 fires when the check takes over 1000 ms and proceeds as type 4; case 2 carries
         * the real type in arg1. Example: a check that ends after 300 ms removes message 1 and
         * sends type 2 in case 2; a check that ends after 1500 ms has already been handled as type
         * 4 at 1000 ms, so its result is dropped.
         */
        protected void handleCheckMessage(Message msg, MelsaRenMainActivity activity) {
            // 1: version check timed out, 2: version check finished with an update type
            switch (msg.what) {
                case 1:
                    if (handling) {
                        break;
                    }
                    handling = true;
                    handleIosUpdate(activity, 4);
                    break;
                case 2:
                    if (handling) {
                        break;
                    }
                    handling = true;
                    int type = msg.arg1;
                    handleIosUpdate(activity, type);
                    break;
                default:
                    break;
            }

            // After any message the looper quits and the field is cleared, so the next
            // checkIosVersion starts a new thread and the worker sees null and sends no second
            // message.
            if (versionCheckLooper != null) {
                versionCheckLooper.quit();
                versionCheckLooper = null;
            }
        }
    }

    /**
     * Needs a network, otherwise dialog 2034 is shown. A non-null looper means a check is still
     * running, so a second tap is only logged.
     */
    private void checkIosVersion() {
        if (!BrandUtils.isNetworkAvailable(this)) {
            DialogHelper.showDialog(this, 2034);
            return;
        }
        if (versionCheckLooper == null) {
            HandlerThread versionCheckThread = new HandlerThread("CheckVersion");
            versionCheckThread.start();
            versionCheckLooper = versionCheckThread.getLooper();
            CheckVersionHandler checkVersionHandler = new CheckVersionHandler(this, versionCheckLooper);
            // The worker thread arms the 1000 ms timeout, runs the blocking update check, then
            // cancels the timeout and sends the result only if the timeout has not been handled
            // and the looper still exists.
            Runnable checkVersionRun = new Runnable() {
                @Override
                public void run() {
                    checkVersionHandler.sendEmptyMessageDelayed(1, 1000L);
                    checkVersionHandler.setHandling(false);
                    int type = IosPluginUtils.checkUpdateType(MelsaRenMainActivity.this);
                    checkVersionHandler.removeMessages(1);
                    if (!checkVersionHandler.isHandling() && versionCheckLooper != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = type;
                        checkVersionHandler.sendMessage(msg);
                    }
                }
            };
            new Thread(checkVersionRun).start();
        } else {
            Logger2.debug(TAG, "selectIPhoneGuide versionCheckHandler not end");
        }
    }

    /**
     * Runs on the CheckVersion thread. If an update is needed, the check screen opens with
     * UPDATE_TYPE and the old phone task stops 500 ms later on the main handler; otherwise
     * launchRestore is tried, and a false result moves to page 3 and stops the task on the UI
     * thread.
     */
    private void handleIosUpdate(Context context, int type) {
        if (IosPluginUtils.needUpdate(type)) {
            Intent intent = new Intent(context, ICloudRestoreCheckActivity.class);
            intent.putExtra("UPDATE_TYPE", type);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_slide_enter, R.anim.activity_open_slide_exit);
            if (handler != null) {
                handler.postDelayed(this::stopPhoneTaskOnSkip, 500);
            }
        } else {
            boolean result = ICloudRestoreCheckActivity.launchRestore(context);
            if (result) {
                if (handler != null) {
                    handler.postDelayed(this::stopPhoneTaskOnFail, 500);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentPage(3);
                        if (oldPhoneTask != null) {
                            oldPhoneTask.stop();
                        }
                    }
                });
            }
        }
    }

    private void stopPhoneTaskOnSkip() {
        if (oldPhoneTask != null) {
            oldPhoneTask.stop();
        }
    }

    private void stopPhoneTaskOnFail() {
        if (oldPhoneTask != null) {
            oldPhoneTask.stop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ((BackupRestoreApplication) getApplicationContext()).setFinishing(false);
        Intent intent = CloneStatusChecker.getEntryIntent();
        if (intent != null) {
            String packageName = "";
            try {
                packageName = intent.getStringExtra("package");
            } catch (Exception e) {

            }
            if ("com.coloros.gallery3d".equals(packageName)) {
                overridePendingTransition(R.anim.activity_close_slide_enter, R.anim.oppo_close_slide_exit);
            }
        }
    }

    /**
     * Returns null when no record exists; otherwise the resume screen gets the four selection
     * lists in break_restore_data, the folder name, and is_continue_restore set to true.
     */
    private Intent buildBreakRestoreIntent() {
        BreakRestoreInfo info = BreakRestoreUtils.getBreakRestoreInfo(this);
        if (info != null) {
            String backupPath = info.getFolderName();
            ArrayList<String> selectedType = info.getSelectedTypes();
            ArrayList<String> selectedAppPackages = info.getSelectedAppPackages();
            ArrayList<String> selectedAppLabel = info.getSelectedAppLabels();
            ArrayList<String> selectedApkPath = info.getSelectedApkPaths();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selected_type", selectedType);
            bundle.putStringArrayList("selected_app_packages", selectedAppPackages);
            bundle.putStringArrayList("selected_app_label", selectedAppLabel);
            bundle.putStringArrayList("selected_apk_path", selectedApkPath);
            Intent intent = new Intent(MelsaRenMainActivity.this, RestoreProgressActivity.class);
            intent.putExtra("break_restore_data", bundle);
            intent.putExtra("folderName", backupPath);
            intent.putExtra("is_continue_restore", true);
            return intent;
        }
        return null;
    }

    private void stopPhoneTask() {
        if (oldPhoneTask != null) {
            oldPhoneTask.stop();
        }
    }

    @Override
    public boolean onSelectPhoneOption(int which) {
        boolean airplaneOn = false;
        if (which == 0) {
            onSelectPhoneType(null, 0);
            return false;
        }
        if (which == 3) {
            if (CommonUtils.ProcessFlagCheck.check(this, false, "MelsaRen")) {
                if (handler != null) {
                    handler.postDelayed(this::stopPhoneTask, 500);
                }
                StatisticsUtils2.recordEvent(MelsaRenMainActivity.this,
                        "phone_clone_import_from_cloud_backup");
            }
            overridePendingTransition(R.anim.activity_open_slide_enter, R.anim.activity_open_slide_exit);
            return false;
        }

        try {
            // getInt without a default throws when the setting is missing; airplaneOn then stays
            // false.
            int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
            airplaneOn = airplaneMode != 0;
        } catch (Settings.SettingNotFoundException e) {
            Logger2.warn(TAG, "get airplane mode, e =" + e.getMessage());
        }
        if (airplaneOn) {
            showAirplaneModeTip();
        } else {
            Logger2.info(TAG, "Android onClick");
            onSelectPhoneType(null, which);
        }

        return !airplaneOn;
    }

    /**
     * Runs the one-time initialization off the main thread: local version, free storage, the
     * battery receiver and the open event. Battery broadcasts are still delivered on the main
     * thread.
     */
    private final class InitThread extends Thread {
        @Override
        public void run() {
            FoundationInit.init(MelsaRenMainActivity.this);
            VersionUtils2.initLocalVersion(getApplicationContext());
            long available = StorageUtils.getAvailableSize();
            PairedDeviceInfo oldPhoneInfo = VersionUtils2.getLocalVersion();
            if (oldPhoneInfo != null) {
                oldPhoneInfo.refresh();
                oldPhoneInfo.setAvailableSize(available);
            } else {
                Logger2.warn(TAG, "InitTask run, version is null");
            }
            Logger2.info(TAG, "init setAvailableSize: " + available);
            batteryReceiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
            StatisticsUtils2.onEvent(MelsaRenMainActivity.this, "change_over_app_opened");

            if (fd && !FoundationUtils.INSTANCE.isSupportFd()) {
                // Toast needs a looper, which this thread lacks, so it is posted to the UI thread.
                MelsaRenMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MelsaRenMainActivity.this, R.string.prompt_not_support_fd, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the current level arrives right after registration.
     * Integer math rounds down: level 45 on scale 100 gives 45, level 9 on scale 10 gives 90,
     * level 2 on scale 3 gives 66, and a missing level gives 0.
     */
    private static class BatteryReceiver extends BroadcastReceiver {
        private int batteryLevel;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int progress = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                batteryLevel = progress * 100 / scale;
                VersionUtils2.setBatteryLevel(batteryLevel);
            }
        }
    }

    /**
     * Connects hotspot events to this screen; registered by the session starters and on restore,
     * and unregistered on the first client connection and in onDestroy.
     */
    private final class HotspotCallback implements com.coloros.phoneclone.wifi.HotspotListener {
        @Override
        public void onClientConnected() {
            Logger2.info(TAG, "onHotspotClientConnected ");
            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(202).setTag("MelsaRenMainActivity onClientConnected"));
            startPrepareRestoreActivity(currentActivity);
            hotspotManager.unregisterListener(hotspotListener);
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        MelsaRenMainActivity.this.finish();
                    }
                }, 500);
            }
        }

        @Override
        public void onClientDisconnected() {
            Logger2.info(TAG, "onHotspotClientDisconnected ");
            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(203).setTag("MelsaRenMainActivity onClientDisconnected"));
        }

        @Override
        public void onApEnabled(String name) {

            Logger2.info(TAG, "onApEnabled");
            Activity activity = currentActivity;
            if (activity == null) {
                return;
            }
            ViewUtils.prepareWindow(activity);
            if (transferSession == null) {
                transferSession = CloneSessionFactory.create(MelsaRenMainActivity.this, 1);
            }
            FileServerManager fileServer = FileServerManager.create(transferSession);
            transferSession.setFileServer(fileServer);
            Logger2.info(TAG, "onApEnabled fileServer.start");
            fileServer.start();
            apEnabledTime = System.currentTimeMillis();
        }

        @Override
        public void onApEnableFailed() {
            Logger2.info(TAG, "onApEnableFailed");
        }

        @Override
        public void onApDisabled() {
            Logger2.info(TAG, "onApDisabled");
        }
    }

}
