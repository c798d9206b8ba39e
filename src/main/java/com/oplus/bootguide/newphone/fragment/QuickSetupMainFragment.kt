/*
 * Fragment for the new-phone quick-setup screen. The user picks where the old data comes from
 * (Apple, Harmony, this vendor's device, another device) or cloud migration, or skips the step. A
 * device click may first show a privacy statement and then calls the view model's onPhoneSelected.
 * The phoneTypeEvent observer drives the next step: type 2 goes through a nearby-Wi-Fi and
 * Bluetooth permission check, and every other type opens the receive screen. onCreate fills
 * permissionAlert and initView fills transitionAnimationController, and later handlers rely on
 * both.
 */
package com.oplus.bootguide.newphone.fragment

import app.dialog2.AlertDialogFactory
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.ActivityQuickSetupMainBinding
import com.oplus.boot.ui.transition.TransitionAnimationController
import com.oplus.bootguide.newphone.base.BaseBootGuideActivity
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.utils.StatisticsUtils
import dialog.DialogFactory
import kotlinx.coroutines.launch
import app.clone.stats.DcsEventUtil

/**
 * new phone 主界面控制逻辑
 */
class QuickSetupMainFragment :
    BaseStatusBarFragment<ActivityQuickSetupMainBinding>(),
    View.OnClickListener, DialogFactory by AlertDialogFactory {
    companion object {
        const val TAG = "QuickSetupMainFragment"

        const val PLATFORM_PACKAGE = "android"
    }

    /**
     * Scoped to the host activity, so state such as accountLoggedIn and connectReady is shared
     * with the activity's other fragments and outlives this fragment's view.
     */
    private val viewModel by activityViewModels<QuickSetupNewPhoneViewModel>()

    val isStatusBarEnabled: Boolean
            = true

    val isBackInterceptEnabled: Boolean
            = false

    override fun isContentExtendable(): Boolean
            = true

    override fun initView(savedInstanceState: Bundle?) {
        // Runs first so that the lateinit controller exists before any click, including skip, can
        // reach startTransition.
        initTransitionAnimation()
        binding.btnBottomSkip.setOnClickListener(this)
        binding.includeDataMigration.appleDevice.setOnClickListener(this)
        binding.includeDataMigration.harmonyDevice.setOnClickListener(this)
        val deviceUtilCompat = DeviceUtilCompat.getInstance()
        // On debuggable devices the "other device" entry is hidden and never gets a listener, so
        // phone type 1 cannot be chosen there.
        if (deviceUtilCompat.isDeviceDebuggable()) {
            binding.includeDataMigration.otherDevice.visibility = View.GONE
        } else {
            binding.includeDataMigration.otherDevice.setOnClickListener(this)
        }
        binding.includeDataMigration.oplusDevice.setOnClickListener(this)
        binding.includeDataMigration.rlCloud.setOnClickListener(this)
        val activity = activity
        // The toolbar becomes the action bar only when the host is an AppCompatActivity; for other
        // hosts the two safe-cast calls below do nothing.
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(binding.toolbar)
        }
        (getActivity() as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (getActivity() as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
        // getViewLifecycleOwner is only valid once the view exists, so the observer is registered
        // here rather than in onCreate; it is removed when the view is destroyed.
        observeNewPhoneTypeEvent()
    }

    override fun onScreenChange() {
        super.onScreenChange()
        // Dimensions are re-read on each screen change, so the padding and button width follow the
        // current configuration.
        val dataMigrationPageTitlePaddingStart = getResources().getDimensionPixelOffset(R.dimen.data_migration_page_title_padding_start)
        binding.tvTitle.setPadding(dataMigrationPageTitlePaddingStart, 0, dataMigrationPageTitlePaddingStart, 0)
        val buttonWidth = getResources().getDimensionPixelOffset(R.dimen.quick_setup_skip_button_width)
        binding.btnBottomSkip.getLayoutParams().width = buttonWidth
    }

    fun getTitleResId(): Int {
        return 0
    }

    override val layoutId: Int
        get() = R.layout.activity_quick_setup_main

    /**
     * The skip button bypasses the fast-click guard and the click report because
     * onSkipBtnClickAction reports on its own. Other views are debounced, reported, then mapped to
     * phone type codes: apple 0, other 1, oplus 2, harmony 4.
     */
    override fun onClick(view: View) {
        BackupLogger.d(TAG, "onClick " + view.id)
        if (view.id == R.id.btn_bottom_skip) {
            onSkipBtnClickAction()
        } else if (!ClickUtils.isFastClick()) {
            reportQuickSetupClick(view.id)
            when (view.id) {
                R.id.apple_device -> checkPermissionAndOpen(0)
                R.id.harmony_device -> checkPermissionAndOpen(4)
                R.id.oplus_device -> checkPermissionAndOpen(2)
                R.id.other_device -> checkPermissionAndOpen(1)
                R.id.rl_cloud -> goCloudDataMigration()
                else -> {}
            }
        }
    }

    /**
     * Reports next_action "1" and tears down the view model's processor before leaving. The
     * boot-guide intent is only built when the host is a BaseBootGuideActivity; on other hosts
     * only the report and the teardown happen.
     */
    fun onSkipBtnClickAction() {
        BackupLogger.d(TAG, "onSkipBtnClickAction " + getActivity())
        val map = HashMap<String, String>()
        map["next_action"] = "1"
        DcsEventUtil.reportCommon(getContext(), "quick_setup_main", map)
        viewModel.destroyProcessor()
        if (getActivity() is BaseBootGuideActivity) {
            val intent =
                (getActivity() as BaseBootGuideActivity).createBootGuideIntent(
                    10001, "melsaren_quickstart"
                )

            val isAccountLogin = viewModel.accountLoggedIn
            BackupLogger.d(TAG, "onSkipBtnClickAction, isAccountLogin = " + isAccountLogin)
            // Passes the view model's account-login flag along so the next boot-guide step can use
            // it.
            intent.putExtra("skipAccountForQuickSetup", isAccountLogin)
            transitionAnimationController.startTransition(intent)
        }
    }

    /**
     * Checks run in a fixed order: network, then account, then cloud. With no network the method
     * only opens Wi-Fi settings and returns, so the user has to tap again after connecting.
     */
    fun goCloudDataMigration() {
        BackupLogger.d(TAG, "goCloudDataMigration new_phone")
        if (!viewModel.isNetworkAvailable()) {
            val activity = getActivity()
            if (activity != null) {
                viewModel.jumpToWifiSettings(activity)
            }
            return
        }
        // A missing login starts the account screen for a result instead of going to the cloud.
        if (!viewModel.checkAccountLogin(getActivity())) {
            BackupLogger.d(TAG, "go to BootAccountLoginActivity")
            val activity = getActivity()
            if (activity != null) {
                viewModel.startAccountForResult(activity)
            }
        } else {
            val context = getContext()
            if (context != null) {
                CloudBackupUtil.jumpToCloud(context, false, "new_phone", true)
            }
        }
    }

    /**
     * Decides only whether the privacy statement must be shown first. When it must, the phone is
     * selected only inside the dialog callback. If storage access is granted at that point, the
     * merge-dialog agreement is also recorded. Nothing happens when the fragment has no activity.
     */
    fun checkPermissionAndOpen(phoneType: Int) {
        val activity = getActivity()
        if (activity != null) {
            val alert = RuntimePermissionAlert.obtain(
                activity, 1
            )
            if (alert.isNeedShowPrivacyDialog()) {
                PrivacyStatementHelper.showMelsaRenStatement(activity, false) {
                    if (RuntimePermissionAlert.isStorageAccessGranted(requireContext())) {
                        MelsaRenSelneZoHelper.setSelneZoMergeDialogAgree(getContext())
                    }
                    viewModel.onPhoneSelected(
                        getActivity(), phoneType
                    )
                }
            } else {
                viewModel.onPhoneSelected(getActivity(), phoneType)
            }
        }
    }

    fun initTransitionAnimation() {
        BackupLogger.d(TAG, "initTransitionAnimation")
        // Collects the title, content, progress and button views into one controller, then calls
        // initAnimation before storing it in the field.
        val controller = TransitionAnimationController(getActivity())
        controller.setIcon(binding.titleAnimView)
        controller.setTitle(binding.tvTitle)
        controller.setContent(binding.percentLayout)
        controller.setIconView(binding.progressBarView.progressBar)
        controller.setFooter(binding.progressBarView.progressContainer)
        controller.setNavigationBar(binding.buttonLayout)
        controller.initAnimation()
        transitionAnimationController = controller
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate, isLocalJump = " + viewModel.connectReady)
        val activity = getActivity()
        if (activity != null) {
            // Obtained with the same arguments as in checkPermissionAndOpen. If there is no
            // activity here, the field stays null and checkNewPhonePermission treats that as not
            // allowed.
            permissionAlert = RuntimePermissionAlert.obtain(
                activity, 1
            )
            activity.window.setBackgroundDrawableResource(com.coloros.backuprestore.R.drawable.selnezo_page_background_color)
        }
    }

    /**
     * Marks this device as the new phone and starts statistics, then launches the receive activity
     * with old_phone_type set. A failed launch is only logged and the rest still runs.
     */
    fun openNewPhone(phoneType: Int) {
        BackupLogger.d(TAG, "openNewPhone, click phoneType :" + phoneType)
        VersionUtils.setPhoneTypeNew()
        UICompat.instance.setIgnoreHotSpotAnimation(requireActivity())
        StatisticsUtils.start()
        StatisticsUtils.asNewPhone()
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(201)).setRole(
            1
        )
        StatisticsUtils.setNewPhoneInfo(VersionUtils.initVersion(requireContext().applicationContext).toVersionString())
        BackupLogger.d(TAG, "openNewPhone, show QR activity")
        val intent = Intent(requireContext(), MelsaRenReceiveUIActivity::class.java).putExtra("old_phone_type", phoneType)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
        }
        val activity = getActivity()
        if (activity != null) {
            // When the host was opened with direct_intent_create_qr_code set and is still alive,
            // it is finished so that back does not return to this screen.
            if (!ActivityStateChecker.isAppOrActivityDestroyed(activity)) {
                val directIntent = activity.getIntent()
                if (directIntent.getBooleanExtra("direct_intent_create_qr_code", false)) {
                    BackupLogger.d(TAG, "finish")
                    activity.finish()
                }
            }
        }
        getActivity()?.overridePendingTransition(
            com.oplus.sauaar.R.anim.coui_open_slide_enter,
            com.oplus.sauaar.R.anim.coui_open_slide_exit
        )
        // Launch source "2" marks entry from quick setup in the launch event.
        val eventInfo = mapOf(
            "phone_clone_app_launch_from" to
                    "2"
        )
        DcsEventUtil.reportCommon(
            BaseApplication.instance,
            "phone_clone_app_launch",
            eventInfo
        )
    }

    /**
     * Maps each entry to a report code: apple "4", harmony "6", oplus "2", other "3", cloud "5";
     * skip uses "1" elsewhere. For example, rl_cloud sends next_action "5". Any other id leaves
     * seq unset and nothing is sent.
     */
    fun reportQuickSetupClick(id: Int) {
        var seq = ""
        when (id) {
            R.id.apple_device -> seq = "4"
            R.id.harmony_device -> seq = "6"
            R.id.oplus_device -> seq = "2"
            R.id.other_device ->seq = "3"
            R.id.rl_cloud -> seq = "5"
            else -> {}
        }
        if (seq.isNotEmpty()) {
            val map = HashMap<String, String>()
            map["next_action"] = seq
            DcsEventUtil.reportCommon(getContext(), "quick_setup_main", map)
        }
    }

    private fun observeNewPhoneTypeEvent() {
        viewModel
            .phoneTypeEvent
            .observe(getViewLifecycleOwner()) { type: Int ->
                BackupLogger.d(TAG, "selectNewPhoneTypeEvent type = " + type)
                // The type is stored on the shared WifiAp instance before routing, so later
                // hotspot code reads the chosen source.
                WifiAp.instance.apType = type
                onNewPhoneTypeClick(type)
            }
    }

    fun onNewPhoneTypeClick(phoneType: Int) {
        // Only type 2 needs nearby-Wi-Fi and Bluetooth permissions before the in-app connect path;
        // every other type goes straight to the receive screen.
        if (phoneType == 2) {
            checkNewPhonePermission(phoneType)
        } else {
            openNewPhone(phoneType)
        }
    }

    fun checkNewPhonePermission(phoneType: Int) {
        BackupLogger.d(TAG, "onItemClickAction")
        // The list depends on the SDK level. On Android 13 or later it holds NEARBY_WIFI_DEVICES
        // plus the two Bluetooth permissions, on Android 12 only the two Bluetooth ones, and on
        // older versions it stays empty.
        val permissions: MutableList<String> = ArrayList()
        if (SdkVersionUtils.isAndroid13OrLater()) {
            permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES)
        }
        if (SdkVersionUtils.isAndroid12OrLater()) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
        }
        var isAllow = permissionAlert?.hasAllPermissions(permissions.toTypedArray())
        BackupLogger.i(TAG, "checkNewPhoneNeedPermission callback isAllow =$isAllow")
        // A null alert gives a null isAllow, which takes the else branch. So without all
        // permissions the flow falls back to openNewPhone instead of asking for them here.
        if (isAllow == true) {
            onRightBtnClick()
        } else {
            openNewPhone(phoneType)
        }
    }

    fun onRightBtnClick() {
        BackupLogger.d(TAG, "onRightBtnClick")
        // Emits the navigation action id to the view model's connect flow. The coroutine is tied
        // to the fragment lifecycle, so it is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            viewModel.connectStateFlow.emit(R.id.action_main_to_quickSetup)
        }
    }

    /**
     * Reading this before initTransitionAnimation has run throws
     * UninitializedPropertyAccessException, for example on a skip tap handled before initView.
     */
    private lateinit var transitionAnimationController: TransitionAnimationController

    private var permissionAlert: RuntimePermissionAlert? = null
}
