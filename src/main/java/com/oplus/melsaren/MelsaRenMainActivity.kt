/*
 * Hosts the entry screen of the phone-clone flow. onCreate chooses one of three starts: a
 * privacy-gated start behind a mask, a direct start on the main page, or a blocking dialog for
 * users who are neither the system user nor an admin. initUI stacks two fragments in one container
 * and shows one at a time through setCurrentPage, which the view model's page index drives.
 * Permission handling leads into initSdkDependOnStoragePermission; the permission-granted path
 * also registers the battery receiver and may offer to resume an interrupted restore. Intent
 * extras can open a QR page, a capture page or a scan result, with a touch-blocking cover shown
 * during the delay. onResume re-runs the privacy and permission checks and starts MTP as a reader,
 * which onDestroy releases along with the receivers.
 */
package com.oplus.melsaren

import android.Manifest
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.extension.isPermissionGranted
import com.oplus.backuprestore.common.extension.setTouchBlocking
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.PopConditionUtil
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.market.MarketAppDistCompat
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.AcquireHelper
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.StorageConfig
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.mtp.MTPManager
import com.oplus.melsaren.activity.main.fragment.BaseMainFragment
import com.oplus.melsaren.activity.main.fragment.SelectOldPhoneFragment
import com.oplus.melsaren.activity.main.viewmodel.MelsaRenViewModel
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.connect.ble.AdvertiserManager
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import com.oplus.melsaren.utils.PrivacyDataContainer
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils
import com.oplus.melsaren.utils.RiskyAppUtil
import com.oplus.third.activity.main.fragment.ThirdFragment
import app.clone.stats.DcsEventUtil
import app.clone.stats.StorageSizeUtils
import dialog.DialogFactory
import app.dialog2.AlertDialogFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.oplus.mtp.ProgressListener
import com.oplus.sauaar.SauUpdateAgent
import java.lang.ref.WeakReference

/**
 * Dialogs come from the DialogFactory interface, delegated to AlertDialogFactory; DialogUtils2
 * calls receive this activity both as the context and as that factory.
 */
class MelsaRenMainActivity : BaseStatusBarActivity(), DialogFactory by AlertDialogFactory {
    companion object {
        const val TAG = "MelsaRenMainActivity"
        const val MAIN_FRAGMENT_TAG = "MainFragment"
        const val SELECT_OLD_PHONE_FRAGMENT_TAG = "SelectOldPhoneFragment"

        const val REQUEST_CODE_PERMISSION: Int = 100

        /**
         * Page indices shared by setCurrentPage, the view model's page index and the page events;
         * initUI's type argument uses the same two values.
         */
        const val TYPE_MAIN = 0
        const val TYPE_SELECT_OLD_PHONE = 1

        /**
         * Read once when the companion is initialized, so a change to the test_fd log property
         * takes effect here only in a new process.
         */
        val FD_TEST_LOG_ENABLED = Log.isLoggable("test_fd", Log.DEBUG)

        /**
         * Delays in milliseconds before initUI posts the QR and capture page events.
         */
        const val QR_PAGE_DELAY: Long = 500
        const val CAPTURE_PAGE_DELAY: Long = 500
        const val SUPER_SCAN_DELAY: Long = 200
        /**
         * Bundle keys written in onSaveInstanceState and read back in onCreate and initUI after
         * recreation.
         */
        const val SHOW_CLONE_DIALOG_KEY: String = "SHOW_CLONE_DIALOG"
        const val IS_NIGHT_MODE_KEY: String = "is_night_mode"
    }

    /**
     * Never set to true in this class, so shouldRegisterZenlaRel always returns false here.
     */
    private var dialogEnabled = false

    override fun isContentExtendable(): Boolean {
        return false
    }

    /**
     * Created by the activity-scoped viewModels delegate, so it survives configuration changes,
     * and its page index LiveData replays the last value to the observer set in
     * observeSavedPageIndex.
     */
    private val viewModel: MelsaRenViewModel by viewModels()

    /** 申请敏感权限 */
    private val runtimePermissionAlert by lazy {
        // Created on first use, which is the first privacy or permission check that touches it.
        RuntimePermissionAlert.obtain(this, 1)
    }

    /**
     * Assigned only in initFragments; setCurrentPage and onNewIntent read them, so those must not
     * run before initUI.
     */
    private lateinit var mMainFragment: Fragment
    private lateinit var mSelectOldPhoneFragment: Fragment

    private lateinit var mContainerLayout: ViewGroup
    private lateinit var mMaskLayout: ViewGroup
    private lateinit var mCoverLayout: View

    /**
     * initSdkJob is set once and never cleared, so the IO setup runs at most once per activity
     * instance; sdkInitDone is set true in initUI when state is restored; isCreatingActivity lets
     * onWindowFocusChanged run the update check only on the first focus after onCreate.
     */
    private var initSdkJob: Job? = null
    private var sdkInitDone = false
    private var isCreatingActivity = false

    /**
     * The same listener instance is handed to MTPManager on every onResume.
     */
    private val mtpStateListener = MtpStateListener()

    val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(this)
    }

    /**
     * Finishes the activity and removes its task when the main-finish action is broadcast locally;
     * it is registered in initUI and unregistered in onDestroy.
     */
    val mLocalReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                BackupLogger.d(TAG, "onReceive MelsaRenMainActivity finish!")
                finishAndRemoveTask()
            }
        }
    }
    /**
     * Turns the battery broadcast into a percentage, keeps the last value in level, and passes it
     * to VersionUtils off the main thread.
     */
    val mBatteryReceiver by lazy {
        object : BroadcastReceiver() {
            private var level: Int = 0
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
                    // Computes level * 100 / scale with integer division; a missing level reads as
                    // 0, and a missing or non-positive scale is replaced by 100, so there is no
                    // division by zero. Example: level 45 with scale 50 gives 90; level 7 with
                    // scale 0 gives 7.
                    level = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100) / (intent.getIntExtra(
                        BatteryManager.EXTRA_SCALE, 100
                    ).takeIf { it > 0 } ?: 100)
                    TaskExecutorManager.runInBackground {
                        VersionUtils.updateBatteryLevel(level)
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog after a switch between the cloner and main systems, chosen by two boolean
     * extras of the current intent; cloner_to_main is tested first, so if both are set only its
     * dialog appears.
     */
    fun checkMultiSystemSuccess() {
        if (IntentUtils.getBooleanExtra(intent, "cloner_to_main", false)) {
            BackupLogger.d(TAG, "checkMultiSystemSuccess CLONER_TRANSFER_TO_MAIN")
            // The dialog id follows the paired phone's OS version: an osVersionInt of 5 selects
            // 2042, while 6 or above selects 2086.
            if (VersionUtils.pairedVersion.osVersionInt < 6) {
                DialogUtils2.showDialog(
                    this,
                    this,
                    2042
                )
            } else {
                DialogUtils2.showDialog(
                    this,
                    this,
                    2086
                )
            }
        } else if (IntentUtils.getBooleanExtra(intent, "main_to_cloner", false)) {
            BackupLogger.d(TAG, "checkMultiSystemSuccess MAIN_TRANSFER_TO_CLONER")
            DialogUtils2.showDialog(
                this,
                this,
                2085
            )
        }
    }

    /**
     * Entry point for permission-gated setup, called from onResume and from the privacy statement
     * callbacks.
     */
    fun checkStoragePermissionAndInit() {
        BackupLogger.d(TAG, "checkStoragePermissionAndInit")
        // When the acquire helper handles an already selected old phone, this call does no
        // permission check and no SDK setup.
        if (AcquireHelper.handleOldPhoneSelected(this)) {
            return
        }
        // On exempt devices the SDK setup runs directly, so this path neither registers the
        // battery receiver nor calls handleRestoreWhenAbort.
        if (DeviceUtilCompat.getInstance().isStoragePermissionExempt()) {
            initSdkDependOnStoragePermission()
            if (!sdkInitDone) {
                sdkInitDone = false
            }
        } else {
            // Otherwise every permission checked by the alert must pass first, and only then is
            // storage requested.
            runtimePermissionAlert.checkAllPermissions {
                requestStoragePermission()
            }
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE is asked for only below Android 11; on 11 or later the array passed
     * on is empty.
     */
    private fun requestStoragePermission() {
        val allPermissions = mutableListOf<String>()
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            allPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        runtimePermissionAlert.checkAndRequestPermissions(allPermissions.toTypedArray(), false) {
            onStoragePermissionGranted()
        }
    }

    /**
     * Runs after the storage request succeeds: SDK setup, battery receiver registration, an
     * optional FD warning, then the interrupted-restore offer, in that order.
     */
    private fun onStoragePermissionGranted() {
        initSdkDependOnStoragePermission()

        //动态注册电量广播接收器
        registerReceiver(mBatteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // The toast appears only when the test_fd debug log is on and native binder is not
        // supported.
        if (FD_TEST_LOG_ENABLED && !AppDataServiceCompat.getInstance().isSupportNativeBinder()) {
            showShortToastRes(R.string.prompt_not_support_fd)
        }

        if (!sdkInitDone) {
            sdkInitDone = false
        }

        handleRestoreWhenAbort()
    }

    /**
     * Offers to continue a broken-off restore when the current intent carries retry_restore set to
     * true; a null intent, a false extra or an exception while reading the extras shows nothing.
     */
    fun handleRestoreWhenAbort() {
        val intent = intent
        if (intent != null) {
            val retryRestore = try {
                intent.getBooleanExtra("retry_restore", false)
            } catch (e: Exception) {
                BackupLogger.w(TAG, "getBooleanExtra exception: $e")
                false
            }
            BackupLogger.d(TAG, "handleRestoreWhenAbort, retryRestore: $retryRestore")
            if (retryRestore) {
                val restoreIntent = ReceiveBreakRestoreUtils.getContinueRestoreIntent(this)
                // With no saved restore intent there is nothing to continue; on an unprovisioned
                // device the activity finishes, and in every case the method returns without a
                // dialog.
                if (restoreIntent == null) {
                    if (ActivityStateChecker.isDeviceUnprovisioned(this)) {
                        BackupLogger.d(TAG, "handleRestoreWhenAbort, in SelneZo.")
                        finish()
                    }
                    BackupLogger.d(TAG, "handleRestoreWhenAbort, breakRestoreIntent is null.")
                    return
                }
                // Dialog 2033 gets both buttons: positive resumes the saved restore, negative
                // discards its data.
                DialogUtils2.showDialog(
                    this,
                    this,
                    2033,
                    { dialog, _ ->
                        onRestoreAbortPositive(restoreIntent, dialog)
                    },
                    { dialog, _ ->
                        onRestoreAbortNegative(dialog, retryRestore)
                    }
                )
            }
        }
    }

    /**
     * Pauses cloud sync with an argument chosen from the conflict type, then starts the saved
     * restore, clears the stored restore data and closes the dialog.
     */
    private fun onRestoreAbortPositive(intent: Intent, dialog: DialogInterface) {
        // Conflict type 2 maps to 0 and 4 maps to 1; any other value maps to -1, so type 3, for
        // example, pauses with -1.
        when (CloudBackupUtil.getConflictType()) {
            2 -> {
                CloudBackupUtil.pauseCloudSync(0)
            }

            4 -> {
                CloudBackupUtil.pauseCloudSync(1)
            }

            else -> {
                CloudBackupUtil.pauseCloudSync(-1)
            }
        }
        BackupLogger.sd(TAG, "handleRestoreWhenAbort, startActivity: $intent")
        startActivity(intent)
        ReceiveBreakRestoreUtils.clearRestoreData(this)
        dialog.dismiss()
    }

    /**
     * Discards the saved restore data and closes the dialog; on an unprovisioned device the
     * activity also finishes. The main page event is posted only when selectPhoneEvent is false.
     */
    private fun onRestoreAbortNegative(dialog: DialogInterface, selectPhoneEvent: Boolean) {
        ReceiveBreakRestoreUtils.clearRestoreData(this)
        dialog.dismiss()
        if (ActivityStateChecker.isDeviceUnprovisioned(this)) {
            BackupLogger.d(TAG, "handleRestoreWhenAbort, in SelneZo.")
            finish()
        }
        if (!selectPhoneEvent) {
            BackupLogger.sd(TAG, "handleRestoreWhenAbort, selectPhoneEvent: true")
            viewModel.getSecondaryPageEvent().postValue(TYPE_MAIN)
        }
    }

    /**
     * Looks the fragments up by tag first, so after recreation the fragment manager's restored
     * instances are reused instead of being added twice. Both go into container_layout, and the
     * select-old-phone fragment is added hidden, so the main fragment stays visible until
     * setCurrentPage swaps them. The commits are asynchronous, so isVisible is not yet true when
     * this returns.
     */
    fun initFragments() {
        var mainFragment = supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG)
        if (mainFragment == null) {
            mainFragment = BaseMainFragment.createFragment()
        }
        if (!mainFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container_layout, mainFragment, MAIN_FRAGMENT_TAG).commit()
        }
        mMainFragment = mainFragment
        var selectOldPhoneFragment = supportFragmentManager.findFragmentByTag(SELECT_OLD_PHONE_FRAGMENT_TAG)
        if (selectOldPhoneFragment == null) {
            selectOldPhoneFragment = SelectOldPhoneFragment()
        }
        if (!selectOldPhoneFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container_layout, selectOldPhoneFragment, SELECT_OLD_PHONE_FRAGMENT_TAG)
                .hide(selectOldPhoneFragment).commit()
        }
        mSelectOldPhoneFragment = selectOldPhoneFragment
    }

    /**
     * Has two independent parts: a background task that sets up the ROM update list and the
     * unsupported-app list on every call, and an IO coroutine launched only on the first call.
     */
    fun initSdkDependOnStoragePermission() {
        TaskExecutorManager.runInBackground {
            RomUpdateListManager.initialize(BackupRestoreApplication.getAppContext())
            // Where the platform defines the get-installed-apps permission, the list is built only
            // if that permission is granted; where it is not defined, the list is always built.
            if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(BackupRestoreApplication.getAppContext())) {
                if (BackupRestoreApplication.getAppContext()
                        .isPermissionGranted("com.android.permission.GET_INSTALLED_APPS")
                ) {
                    viewModel.initNotSupportAppList(BackupRestoreApplication.getAppContext())
                }
            } else {
                viewModel.initNotSupportAppList(BackupRestoreApplication.getAppContext())
            }
        }
        // initSdkJob is never reset, so later calls from onResume skip this block even after the
        // job has finished or was cancelled.
        if (initSdkJob == null) {
            initSdkJob = lifecycleScope.launch(Dispatchers.IO) {
                BackupLogger.d(TAG, "initSdkDependOnStoragePermission")
                if (!isActive) {
                    return@launch
                }
                // StorageConfig and VersionUtils are initialized before localVersion is read; a
                // null localVersion only logs a warning and skips the plugin and available-size
                // setup.
                StorageConfig.init(BackupRestoreApplication.getAppContext())
                VersionUtils.initVersion(BackupRestoreApplication.getAppContext())
                val availableSize = StorageSizeUtils.getAvailableSize()
                BackupLogger.d(TAG, "initSdkDependOnStoragePermission setAvailableSize: $availableSize")
                val version = VersionUtils.localVersion
                if (version != null) {
                    version.fillSupportPlugins(BackupRestoreApplication.getAppContext())
                    version.setAvailableSize(availableSize)
                } else {
                    BackupLogger.w(TAG, "initSdkDependOnStoragePermission run, version is null")
                }
                DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "change_over_app_opened")
                MarketAppDistCompat.getInstance().initAppDist(application)
                MarketDownloadCompat.getInstance().initDownloadSdk()
            }
        }
    }

    /**
     * Shows the privacy statement again. The callback gets a weak reference, and if the activity
     * has been collected by then, get() returns null and nothing runs.
     */
    private fun showPrivacyStatement() {
        PrivacyStatementHelper.showMelsaRenStatement(this) { weakReference ->
            weakReference?.get()?.run {
                checkStoragePermissionAndInit()
                showContainerLayout()
            }
        }

    }

    /**
     * The observer is tied to this activity's lifecycle and ignores a null index; each non-null
     * value switches the visible fragment.
     */
    private fun observeSavedPageIndex() {
        viewModel.getPageIndex().observe(this) { it ->
            it?.run {
                BackupLogger.d(TAG, "savedPageIndex index = $it")
                setCurrentPage(it)
            }
        }
    }

    /**
     * PopConditionUtil.cloning and the cloner-dialog flag are reset before super.onCreate. The
     * flag starts as the negation of isMelsaRenStartedBySelneZo and is replaced by the saved value
     * on recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        PopConditionUtil.cloning = false
        isCreatingActivity = true
        ActivityStateChecker.isCanShowClonerDialog =
            !MelsaRenSelneZoHelper.isMelsaRenStartedBySelneZo()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.phone_clone_main_activity)
        mContainerLayout = findViewById(R.id.container_layout)
        mMaskLayout = findViewById(R.id.mask_layout)
        mCoverLayout = findViewById(R.id.cover_layout)

        // The cover blocks touches on whatever lies under it; it starts hidden and is shown only
        // while a delayed page event is pending.
        mCoverLayout.setTouchBlocking(true)

        mCoverLayout.visibility = View.GONE
        //接口调用点上报
        val itent = intent
        // The launch report is sent only when the start intent has source bounds.
        if (itent != null && itent.sourceBounds != null) {
            DcsEventUtil.reportCommon(
                this,
                "phone_clone_app_launch",
                mapOf("phone_clone_app_launch_from" to "1")
            )
        }

        val application = applicationContext as BackupRestoreApplication

        application.setMainActivity(this)
        val isAdmin = UserHandleCompat.isAdminUser()
        // A system or admin user who still has to accept the privacy statement gets the UI behind
        // the mask, and the permission check, container reveal and scan handling wait for the
        // statement callback. A user who has accepted goes straight to the main UI and scan
        // handling. Any other user sees only dialog 2042, whose confirm button finishes the
        // activity, and initUI never runs for them.
        if ((UserHandleCompat.instance
                .isSystemUser() || isAdmin) && runtimePermissionAlert.isNeedShowPrivacyDialog()
        ) {
            initUI(savedInstanceState, TYPE_SELECT_OLD_PHONE)
            mMaskLayout.visibility = View.VISIBLE
            mContainerLayout.visibility = View.GONE
            // The app-platform check happens here because initUI skips it for
            // TYPE_SELECT_OLD_PHONE.
            PrivacyStatementHelper.showMelsaRenStatement(this) { weakReference ->
                weakReference?.get()?.run {
                    if (PackageManagerCompat.getInstance().isPackageDisabled("com.oplus.appplatform")) {
                        this@MelsaRenMainActivity.runtimePermissionAlert.showEnabledAppDialog(
                            "com.oplus.appplatform",
                            this@MelsaRenMainActivity.getString(R.string.app_platform_title)
                        )
                    }
                    checkStoragePermissionAndInit()
                    showContainerLayout()
                    openCaptureBySuperScan()
                }
            }

        } else if (UserHandleCompat.instance.isSystemUser() || isAdmin) {
            initUI(savedInstanceState, TYPE_MAIN)
            openCaptureBySuperScan()
        } else {
            BackupLogger.d(TAG, "onCreate, showDialog:  DLG_ONLY_USE_BY_ADMIN")
            DialogUtils2.showDialog(
                this, this, 2042, { _, _ ->
                    // 点击确定后退出应用
                    finish()
                }
            )
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // The as? cast yields null instead of throwing, and in that case the cancel of
        // notification 1 is skipped.
        notificationManager?.cancel(1)

        SelneZoReceiver.cancelNotification(this)
        ScreenUtil.setKeepScreenOn(this, true)
        CloudBackupUtil.recheckResumeState()
        RiskyAppUtil.clearLists()

        PrivacyDataContainer.reset()
        DialogUtils2.prepareDialog(this, this)

        // A fresh start passes the launch intent through onNewIntent, so the first and later
        // intents are handled the same way; after recreation only the cloner-dialog flag is
        // restored.
        if (savedInstanceState == null) {
            onNewIntent(intent)
        } else {
            ActivityStateChecker.isCanShowClonerDialog =
                savedInstanceState.getBoolean(SHOW_CLONE_DIALOG_KEY, false)
        }

        // Runs on every onCreate, including after recreation, because the extras stay on the
        // intent.
        checkMultiSystemSuccess()

        // App data cleanup runs off the main thread with the application context, so it holds no
        // reference to this activity.
        TaskExecutorManager.runInBackground {
            val appContext = BackupRestoreApplication.getAppContext()
            MelsaRenMiscUtils.cleanAppData(appContext)
        }
    }

    /**
     * Builds the UI from the intent extras: it reuses or adds the fragments and records the entry
     * source, and on a fresh start it may forward to the receive screen or schedule a direct QR or
     * capture page.
     */
    fun initUI(savedInstanceState: Bundle?, type: Int) {
        val nightMode = COUIDarkModeUtil.isNightMode(this)
        // If night mode changed since the state was saved, the view model's connection and process
        // data are cleared; a bundle without the key defaults to the current mode and counts as
        // unchanged.
        if (savedInstanceState != null && savedInstanceState.getBoolean(IS_NIGHT_MODE_KEY, nightMode) != nightMode) {
            viewModel.clearConnectData()
            viewModel.clearProcessData()
        }
        initFragments()

        // For TYPE_SELECT_OLD_PHONE this check is left to the privacy callback in onCreate.
        if (type != TYPE_SELECT_OLD_PHONE && PackageManagerCompat.getInstance()
                .isPackageDisabled("com.oplus.appplatform")
        ) {
            BackupLogger.d(TAG, "initUI, showEnabledAppDialog")
            runtimePermissionAlert.showEnabledAppDialog(
                "com.oplus.appplatform",
                getString(R.string.app_platform_title)
            )
        }
        val lastNewPhoneQuickSetupVersion =
            MelsaRenSelneZoHelper.getNewPhoneQuickSetupVersion(this)
        // These defaults apply when the intent is null or reading extras throws: launcher entry,
        // no notification, no direct page and old phone type 2. An exception also forces
        // openCapturePageDirectly back to false, but values read before the throw are kept.
        var isEnterFromLauncher = true
        var isStartByNotification = false
        var openQRPageDirectly = false
        var openCapturePageDirectly = false
        var oldPhoneType = 2
        try {
            intent?.run {
                isEnterFromLauncher =
                    getBooleanExtra("isEnterFromLauncher", true)
                isStartByNotification =
                    getBooleanExtra("isStartByNotification", false)
                openQRPageDirectly = getBooleanExtra(
                    "direct_intent_create_qr_code", false
                )
                oldPhoneType = getIntExtra("old_phone_type", 2)
                openCapturePageDirectly = getBooleanExtra(
                    "direct_intent_create_capture", false
                )
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "initUI error : ${e.message}")
            openCapturePageDirectly = false
        }
        BackupLogger.d(
            TAG,
            "initUI, isEnterFromLauncher: $isEnterFromLauncher isStartByNotification: $isStartByNotification openQRPageDirectly: " + "$openQRPageDirectly openCapturePageDirectly: $openCapturePageDirectly lastNewPhoneQuickSetupVersion: $lastNewPhoneQuickSetupVersion"
        )
        // The start intent is rebuilt under the start-new-phone action, with all original extras,
        // so MelsaRenSelneZoHelper can later tell the entry source. Launcher and super-scan
        // entries clear it instead.
        if (!isEnterFromLauncher && !ActivityStateChecker.isFromSuperScan) {

            // putExtras copies the current intent's extras into the new one; a null extras bundle
            // only logs a warning, and the intent is stored without extras.
            val intent = Intent(ConstantCompat.getInstance().getMelsaRenStartAction())
            this@MelsaRenMainActivity.intent.extras?.let { intent.putExtras(it) }
                ?: BackupLogger.w(TAG, "initUI, getExtras is null")
            MelsaRenSelneZoHelper.setStartNewPhoneIntent(intent)
            BackupLogger.sd(
                TAG, "initUI, intent getEntryString: ${MelsaRenSelneZoHelper.getStartSource()}"
            )
        } else {
            MelsaRenSelneZoHelper.setStartNewPhoneIntent(null)
        }

        if (savedInstanceState == null) {
            // A stored historic pre-clone value of "2" sends the user straight to the receive
            // screen as the new phone with old phone type 2. The stored value is then cleared, so
            // this happens once, and this activity finishes.
            if (StoreProvider.getStore().getHistoricPreClonePhone() == "2") {
                val receiveIntent = Intent(this, MelsaRenReceiveUIActivity::class.java)
                receiveIntent.putExtra("old_phone_type", 2)
                receiveIntent.putExtra("openPrepareRestoreFragment", 2)

                VersionUtils.setPhoneTypeNew()
                startActivity(receiveIntent)
                overridePendingTransition(
                    com.oplus.sauaar.R.anim.coui_open_slide_enter,
                    com.oplus.sauaar.R.anim.coui_open_slide_exit
                )
                StoreProvider.getStore().setHistoricPreClonePhone("")
                finish()
            }
            // The cover blocks touches during the 500 ms delay. The coroutine runs in
            // lifecycleScope, so if the activity is destroyed first it is cancelled and the event
            // is never posted.
            if (openQRPageDirectly) {
                //launch qr page
                mCoverLayout.visibility = View.VISIBLE
                lifecycleScope.launch {
                    delay(QR_PAGE_DELAY)
                    BackupLogger.d(TAG, "initUI ,openQRPageDirectly oldPhoneType: $oldPhoneType")
                    viewModel.getPrimaryPageEvent().postValue(oldPhoneType)
                    mCoverLayout.visibility = View.GONE
                }
            } else if (MelsaRenSelneZoHelper.isMelsaRenStartedBySelneZo()) {
                // For a SelneZo start there are three outcomes. A disabled app platform shows only
                // its enable dialog. An entry from settings clears that flag and opens the main
                // page with the cloner dialog allowed. Otherwise the select-old-phone page is
                // chosen.
                if (type != TYPE_SELECT_OLD_PHONE && PackageManagerCompat.getInstance()
                        .isPackageDisabled("com.oplus.appplatform")
                ) {
                    runtimePermissionAlert.showEnabledAppDialog(
                        "com.oplus.appplatform",
                        getString(R.string.app_platform_title)
                    )

                } else if (ActivityStateChecker.isEntryWithStartNewPhoneIntentFromSetting()) {
                    BackupLogger.d(
                        TAG,
                        "initUI, isEntryWithStartNewPhoneIntent isFromSetting setCurrentPageIndex 0"
                    )
                    ActivityStateChecker.setFromSetting(false)
                    viewModel.setCurrentPageIndex(TYPE_MAIN)
                    ActivityStateChecker.isCanShowClonerDialog = true
                } else {
                    BackupLogger.d(TAG, "initUI, isEntryWithStartNewPhoneIntent setCurrentPageIndex 1")
                    viewModel.setCurrentPageIndex(TYPE_SELECT_OLD_PHONE)
                }
            }

            // A quick setup version of 1 suppresses the direct capture page. For example, version
            // 2 with the capture extra set posts secondary page event 1 after 500 ms, and any case
            // without a direct capture resets the acquire state.
            if (openCapturePageDirectly && lastNewPhoneQuickSetupVersion != 1) {
                // 直接进入 CaptureFragment
                mCoverLayout.visibility = View.VISIBLE
                lifecycleScope.launch {
                    delay(CAPTURE_PAGE_DELAY)
                    BackupLogger.d(TAG, "initUI, openCapturePageDirectly")
                    viewModel.getSecondaryPageEvent().postValue(1)
                    mCoverLayout.visibility = View.GONE
                }
            } else {
                BackupLogger.d(TAG, "acquireServerDeny")
                AcquireHelper.resetAcquireState()
            }
        } else {
            // On recreation none of the start routing runs again, and the SDK is marked as
            // initialized.
            sdkInitDone = true
        }

        // Registered here and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(
            mLocalReceiver,
            IntentFilter("oplus.intent.action.LOCAL_BACKUP_RESTORE_MAIN_FINISH")
        )

        // 绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Observation starts only after the fragments exist, because a replayed page index
        // immediately calls setCurrentPage, which reads both fragment fields.
        observeSavedPageIndex()
    }

    /**
     * Applies only to system and admin users: dialog 2053 is dismissed, and if the privacy
     * statement is still pending it is shown again 200 ms later through the decor view, whose
     * pending callbacks onDestroy removes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        BackupLogger.d(TAG, "onConfigurationChanged:$newConfig")
        super.onConfigurationChanged(newConfig)
        if (UserHandleCompat.instance.isSystemUser() || UserHandleCompat.isAdminUser()) {
            DialogManager.dismiss(
                this,
                2053
            )
            if (runtimePermissionAlert.isNeedShowPrivacyDialog()) {
                // 如果Configuration发生变化，延迟200ms显示弹窗
                window.decorView.postDelayed({
                    showPrivacyStatement()
                }, 200)
            }
        }
    }

    /**
     * Runs the exit transition only when the start intent came from the gallery package. A
     * missing or unreadable "package" extra leaves pkg null.
     */
    override fun finish() {
        BackupLogger.d(TAG, "finish")
        // overridePendingTransition has to follow super.finish to apply to this closing
        // transition.
        super.finish()

        val intent = MelsaRenSelneZoHelper.getStartNewPhoneIntent()
        if (intent != null) {
            var pkg: String? = null
            try {
                pkg = intent.getStringExtra("package")
            } catch (er: Exception) {
            }
            if (ConstantCompat.getInstance().getGalleryPackage() == pkg) {
                overridePendingTransition(
                    R.anim.activity_close_slide_enter, com.oplus.sauaar.R.anim.coui_close_slide_exit
                )
            }
        }
    }

    /**
     * Acts only when the scan_result extra exists and the super-scan flag is set. The extra is
     * removed and the flag cleared before the event is posted, so later calls from onCreate or
     * onNewIntent do not handle the same scan twice.
     */
    fun openCaptureBySuperScan() {
        if (intent.hasExtra("scan_result") && ActivityStateChecker.isFromSuperScan) {
            BackupLogger.d(TAG, "openCaptureBySuperScan")
            val url = IntentUtils.getStringExtra(intent, "scan_result")
            // The scanned text is stored in the view model before secondary page event 2 is
            // posted.
            viewModel.setSelectedName(url)
            intent.removeExtra("scan_result")
            ActivityStateChecker.isFromSuperScan = false
            lifecycleScope.launch {
                viewModel.getSecondaryPageEvent().postValue(2)
                mCoverLayout.visibility = View.GONE
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable on the decor view's handler,
     * including the delayed privacy statement from onConfigurationChanged; runCatching keeps any
     * exception from stopping onDestroy.
     */
    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        runCatching {
            window.decorView.handler?.removeCallbacksAndMessages(null)
        }
        AcquireHelper.startAcquire(this)
        val receiver = mBatteryReceiver
        // The battery receiver is registered only on the permission-granted path, so unregistering
        // can throw IllegalArgumentException; the exception is logged and ignored.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            BackupLogger.w("ACTIVITY_EXTS", "unregisterReceiver failed, error: ${e.message}")
        }
        localBroadcastManager.unregisterReceiver(mLocalReceiver)

        // Releases the MTP reader started in onResume before super.onDestroy runs.
        MTPManager.getInstance().release()
        super.onDestroy()
    }

    /**
     * Passes an acquire result to the main fragment when it is a ThirdFragment, then adopts the
     * new intent and handles any scan result.
     */
    override fun onNewIntent(intent: Intent?) {
        BackupLogger.d(TAG, "onNewIntent")
        super.onNewIntent(intent)
        if (intent != null) {
            try {
                if (intent.hasExtra("acquire_result")) {
                    // hasExtra was checked first, so 1 is returned only when the stored value is
                    // not an int; removeExtra stops the same result from being delivered again.
                    val result = intent.getIntExtra(
                        "acquire_result", 1
                    )
                    intent.removeExtra("acquire_result")
                    (mMainFragment as? ThirdFragment)?.onAcquireResult(result)
                }

                // A system user who still has to accept the privacy statement keeps the old
                // intent, so scan handling waits for the statement callback. Everyone else adopts
                // the new intent first, so openCaptureBySuperScan reads its extras.
                if (!UserHandleCompat.instance.isSystemUser() || !runtimePermissionAlert.isNeedShowPrivacyDialog()) {
                    setIntent(intent)
                    openCaptureBySuperScan()
                }

            } catch (ex: Exception) {
                BackupLogger.e(TAG, "onNewIntent ${ex.message}")
            }
        }
    }

    /**
     * On API 36 and above the home action is reported as not handled, and the base class never
     * sees it; other items go to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && Build.VERSION.SDK_INT >= 36 /* Android 16 */) {
            BackupLogger.d(TAG, "onOptionsItemSelected disable above Andorid 16")
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * On each resume this parses acquire info from the current intent and applies the configured
     * log level to BRLog and the transfer flags.
     */
    override fun onResume() {
        super.onResume()

        val intent = intent
        if (intent != null) {
            AcquireHelper.parseAcquireInfo(intent)
        }
        BackupLogger.initLogConfig { level -> setMtpLogLevel(level) }

        // Non-system, non-admin users stop here, so they get neither permission setup nor the MTP
        // reader.
        if (!UserHandleCompat.instance.isSystemUser() && !UserHandleCompat.isAdminUser()) {
            return
        }
        // While the privacy statement is pending or the permission guide is showing, the
        // permission check is not started from here; after acceptance, the statement callback runs
        // it.
        if (runtimePermissionAlert.isNeedShowPrivacyDialog() || runtimePermissionAlert.isGuideDialogShowing()) {
            if (runtimePermissionAlert.isNeedShowPrivacyDialog()) {
                PrivacyStatementHelper.showMelsaRenStatement(this) { weakReference ->
                    onPrivacyStatementResumed(weakReference)
                }
            }
        } else {
            checkStoragePermissionAndInit()
        }

        // If the permission guide is showing, the rejected permissions are asked for again.
        if (runtimePermissionAlert.isGuideDialogShowing()) {
            runtimePermissionAlert.retryRejectedPermissions()
        }

        // Every resume that reaches this line starts MTP as a reader with the shared state
        // listener, then empties BigSizeDataHolder.
        MTPManager.getInstance()
            .initMtpAsReader(false, mtpStateListener)
        BigSizeDataHolder.clearAll()
    }

    /**
     * The weak reference lets the statement callback fire after the activity is gone without
     * holding it; a cleared reference skips the work.
     */
    private fun onPrivacyStatementResumed(weakReference: WeakReference<MelsaRenMainActivity>?) {
        weakReference?.get()?.run {
            checkStoragePermissionAndInit()
            showContainerLayout()
        }
    }

    /**
     * Both values are read back in onCreate and initUI when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BackupLogger.d(TAG, "onSaveInstanceState isCanShowClonerDialog = ${ActivityStateChecker.isCanShowClonerDialog}")
        outState.putBoolean(SHOW_CLONE_DIALOG_KEY, ActivityStateChecker.isCanShowClonerDialog)
        outState.putBoolean(IS_NIGHT_MODE_KEY, COUIDarkModeUtil.isNightMode(this))
    }

    /**
     * The update check runs once per onCreate, the first time the window gains focus;
     * isCreatingActivity is then cleared.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        BackupLogger.d(TAG, "onWindowFocusChanged:$hasFocus")
        if (hasFocus && isCreatingActivity) {
            BackupLogger.d(TAG, "onWindowFocusChange,  isCreatingActivity,  hasFocus")
            SauUpdateAgent
                .Builder(
                    this, com.oplus.sauaar.R.style.COUIAlertDialog_Center
                )
                .build()
                .checkUpdate()
            isCreatingActivity = false
        }
    }

    /**
     * Called through BackupLogger.initLogConfig with the configured level.
     */
    private fun setMtpLogLevel(level: Int) {
        BRLog.setLogLevel(level)
        TransferDebugFlags.loadLogFlags()
    }

    /**
     * Hides one fragment and shows the other with a slide animation, and sets
     * PopConditionUtil.cloning to true only for the select-old-phone page. If the target is
     * already visible it returns without committing; any other pageType commits an empty
     * transaction.
     */
    fun setCurrentPage(pageType: Int) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        BackupLogger.d(TAG, "setCurrentPage $pageType")
        when (pageType) {
            TYPE_MAIN -> {
                if (mMainFragment.isVisible) {
                    return
                }
                transaction.setCustomAnimations(
                    R.anim.fragment_close_slide_enter, R.anim.fragment_close_slide_exit
                )
                transaction.hide(mSelectOldPhoneFragment)
                transaction.show(mMainFragment)
                PopConditionUtil.cloning = false
            }

            TYPE_SELECT_OLD_PHONE -> {
                if (mSelectOldPhoneFragment.isVisible) {
                    return
                }
                transaction.setCustomAnimations(
                    com.oplus.sauaar.R.anim.coui_open_slide_enter, com.oplus.sauaar.R.anim.coui_open_slide_exit
                )
                transaction.hide(mMainFragment)
                transaction.show(mSelectOldPhoneFragment)
                PopConditionUtil.cloning = true
            }
        }
        // After onSaveInstanceState a plain commit throws IllegalStateException, so the change is
        // committed allowing state loss, and it may then be lost if the activity is recreated.
        if (fm.isStateSaved) {
            transaction.commitAllowingStateLoss()
            BackupLogger.d(
                TAG, "setCurrentPage: commitAllowingStateLoss because the fragment's state is saved"
            )
        } else {
            transaction.commit()
        }
    }

    /**
     * Reveals the fragment container and hides the mask shown while the privacy statement was
     * pending.
     */
    fun showContainerLayout() {
        mContainerLayout.visibility = View.VISIBLE
        mMaskLayout.visibility = View.GONE
    }

    /**
     * Stopping the advertiser runs on the Default dispatcher in lifecycleScope, so it does not run
     * if the activity is already destroyed.
     */
    fun stopBleAdvertise() {
        lifecycleScope.launch(Dispatchers.Default) {
            AdvertiserManager.instance.stopAdvertise()
        }
    }

    override fun getNavigationState(): NavigationState {
        return NavigationState.TRANSPARENT_ALL
    }

    override fun shouldRegisterZenlaRel() = dialogEnabled

    /**
     * A nested class, not inner, so it holds no activity reference. Toasts use the application
     * context and are posted to the main looper, so onProgress can be called from any thread.
     */
    class MtpStateListener : ProgressListener {
        override fun onProgress(oldState: Int, newStateInternal: Int) {
            BackupLogger.d(TAG, "onMtpConnectionStateChanged,onNewStateInternal = NULL")
            // Repeated states are ignored. State 1 shows the disconnected toast only when coming
            // from 0; state 0 shows the connected toast from any other state; other states do
            // nothing. Example: 0 to 1 shows disconnected, 2 to 1 shows nothing, 1 to 0 shows
            // connected.
            if (newStateInternal == oldState) {
                return
            }
            val appContext = BackupRestoreApplication.getAppContext()
            val handler = Handler(Looper.getMainLooper())
            when (newStateInternal) {
                1 -> {
                    if (oldState == 0) {
                        handler.post {
                            Toast.makeText(
                                appContext, R.string.mtp_disconnected_tip, Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                0 -> {
                    handler.post {
                        Toast.makeText(
                            appContext, R.string.mtp_connected_tip, Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                else -> {}
            }
        }
    }
}
