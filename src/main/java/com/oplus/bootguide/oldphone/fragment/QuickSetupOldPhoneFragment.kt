/*
 * Drives the old phone's quick-setup connect panel: it reads the new phone's details from the
 * hosting activity's intent, shows a prompt, and on confirm runs a chain of checks before asking
 * the shared view model to start connecting. The chain is permission checks, then battery and
 * usage access, then runtime permissions. The result arrives through the view model's
 * connectStatusFlow, which observeData routes to onConnectSuccess or onConnectFail. A 60-second
 * coroutine in checkJob forces the failure path if the file client is still not connected. The
 * fields connectState, isConnecting and needLocationService set the labels, the close button's
 * behaviour and the text rebuilt by switchLanguage. When location is off, the panel turns into a
 * location prompt and goes back to the connect path once onResume or onHiddenChanged finds
 * location enabled.
 */
package com.oplus.bootguide.oldphone.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentConnectBinding
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.ClientIdUtils
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.activity.setting.PrivacyStatementActivity
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.file.transfer.FileClient
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.IndoorOrOutdoorManager
import com.oplus.melsaren.utils.PrivacyDataContainer
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import app.clone.stats.DcsEventUtil
import dialog.quickstart.QuickStartDialogs
import dialog.DialogFactory
import app.textspan.ClickableLinkSpan
import util.net.DeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Quick setup connect page shown on the old phone.
 */
internal class QuickSetupOldPhoneFragment :
    BaseStatusBarFragment<QuickSetupOldPhoneFragmentConnectBinding>(), DialogFactory by QuickStartDialogs {

    /**
     * STATE_ values are this fragment's own connectState codes. They are not the values of
     * viewModel.connectStatusFlow, where 1 is success and 2 is failure.
     */
    companion object {
        const val TAG: String = "QuickSetupOldPhoneFragment"
        const val STATE_IDLE = 0
        const val STATE_CONNECTING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
        const val ANIMATION_DURATION = 250L
        const val ANIMATION_START_DELAY = 134L
        /**
         * Timeout in milliseconds (60 s) that initCheckJobs waits after startConnect before
         * checking whether the file client is connected.
         */
        const val CONNECT_TIMEOUT = 60000L
        /**
         * Delay in milliseconds before onConnectSuccess sends its follow-up messages on a
         * background thread.
         */
        const val CONNECT_SUCCESS_DELAY = 100L
        /**
         * Length in milliseconds of the panel fade-in when the location prompt appears;
         * loadDiagramAnim starts when the fade ends.
         */
        const val FADE_DURATION = 1200L
    }

    /**
     * Filled from the intent in onCreate and passed unchanged to viewModel.startConnect.
     */
    private var advertiserMac: String? = null

    /**
     * Set asynchronously by requestAccountName. The "has_account" reports treat any non-null value
     * as having an account, even a blank one.
     */
    private var accountName: String? = null
    private var deviceName: String? = null
    /**
     * These defaults match the defaults given to getIntExtra in onCreate, so a missing extra or a
     * failed read leaves the same value.
     */
    private var deviceType: Int = 1
    private var connectType: Int = 0
    /**
     * When true, updateDescriptionByType wraps the account name in U+202A/U+202C directional
     * marks.
     */
    private var accountNameRtl = false
    private var protocolVersion: Int = 3
    private var quickSetupVersion: Int = 0
    /**
     * Written by initView, onConnectSuccess, onConnectFail and the connect chain.
     * onBtnConfirmClick and switchLanguage read it to choose their behaviour.
     */
    private var connectState: Int = STATE_IDLE
    /**
     * True only from the start of a connect attempt until success or failure. While true, the
     * close button asks for confirmation instead of exiting.
     */
    private var isConnecting: Boolean = false
    /**
     * Set when the user taps connect with location off, and cleared by checkLocationOnResume once
     * location is on. While set, the bottom button opens system location settings.
     */
    private var needLocationService: Boolean = false
    /**
     * Timeout coroutine from initCheckJobs. Both onConnectSuccess and onConnectFail cancel it, so
     * it can fire only when neither has run within the timeout.
     */
    private var checkJob: Job? = null
    private var newPhoneDevice: BluetoothDevice? = null

    /**
     * Scoped to the activity, so the connection state is shared with anything else using the same
     * activity's QuickSetupOldPhoneViewModel.
     */
    private val viewModel by activityViewModels<QuickSetupOldPhoneViewModel>()

    /**
     * Assigned in onCreate; initView, applyStatusBarStyle and the connect chain all use it, so
     * they rely on onCreate having run first.
     */
    private lateinit var permissionAlert: RuntimePermissionAlert

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
        VersionUtils.setPhoneTypeOld()
        PrivacyDataContainer.reset()
        // Created before initView, which asks it whether the privacy statement still has to be
        // shown.
        permissionAlert = RuntimePermissionAlert.obtain(requireActivity(), 1)
        // All intent reads share one try block. If one throws, the fields after it keep their
        // defaults and bindAlertDialogService is skipped, with only a log entry.
        try {
            val intent = requireActivity().intent
            newPhoneDevice = IntentUtils.getParcelableExtra(intent, "newPhoneBluetoothDevice") as BluetoothDevice?
            deviceName = IntentUtils.getStringExtra(intent, "newPhoneDeviceName")
            connectType = IntentUtils.getIntExtra(intent, "newPhoneConnectType", 0)
            protocolVersion = IntentUtils.getIntExtra(intent, "newPhoneCommunicationProtocolVersion", 3)
            deviceType = IntentUtils.getIntExtra(intent, "newPhoneDeviceType", 1)
            quickSetupVersion = IntentUtils.getIntExtra(intent, "newPhoneQuickSetupVersion", 0)
            advertiserMac = IntentUtils.getStringExtra(intent, "advertiserMac")
            viewModel.bindAlertDialogService(BackupRestoreApplication.getAppContext())
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "onCreate e:$e")
        }
    }

    /**
     * Stops the Lottie view and clears its drawable so the animation does not keep running or hold
     * its drawable after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.diagramAnimView.pauseAnimation()
        binding.diagramAnimView.cancelAnimation()
        binding.diagramAnimView.setImageDrawable(null)
    }

    /**
     * Hide/show transactions do not call onResume, so this repeats the location re-check for a
     * fragment shown again while the location prompt is up.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && needLocationService) {
            checkLocationOnResume()
        }
    }

    /**
     * Returning from the system location settings opened by requestLocationModeOrConnect resumes
     * the fragment, which is when the location mode is checked again.
     */
    override fun onResume() {
        super.onResume()
        if (needLocationService) {
            checkLocationOnResume()
        }
    }

    override val layoutId: Int
        get() = R.layout.quick_setup_old_phone_fragment_connect

    /**
     * Resets the fragment to STATE_IDLE and builds the prompt. The text depends on connectType:
     * type 1 shows account-based wording and a continue button, every other type shows the generic
     * start text.
     */
    override fun initView(bundle: Bundle?) {
        BackupLogger.d(TAG, "initView")
        isConnecting = false
        connectState = STATE_IDLE
        binding.btnBottom.text = getString(R.string.quick_start_connect_start_button)
        binding.btnBottom.visibility = View.VISIBLE
        binding.btnBottom.setOnClickListener { onConnectButtonClick(it) }
        COUITextViewCompatUtil.setPressRippleDrawable(binding.closePanelBtn)
        binding.closePanelBtn.setOnClickListener { onClosePanelClick(it) }
        // If deviceName is null, the title keeps whatever text the layout gives it.
        val deviceNameValue = deviceName
        if (deviceNameValue != null) {
            binding.title.text = deviceNameValue
        }
        if (connectType == 1) {
            // The account lookup is skipped while the privacy statement is pending; in that case
            // the description keeps its layout text until the lookup runs.
            requestAccountName(BackupRestoreApplication.getAppContext(), permissionAlert.isNeedShowPrivacyDialog())
            binding.btnBottom.text = getString(R.string.quick_start_continue_button_text)
        } else {
            updateDescriptionByType(connectType)
            binding.btnBottom.text = getString(R.string.quick_start_connect_start_button)
        }
        // Without the privacy text, the button's top and bottom margins switch to the values for a
        // panel with no policy line.
        activity?.let { safeActivity ->
            if (permissionAlert.isNeedShowPrivacyDialog()) {
                showPrivacyStatementText(safeActivity)
            } else {
                binding.policyStatement.visibility = View.GONE
                val layoutParams =
                    binding.btnBottom.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin =
                    resources.getDimensionPixelOffset(R.dimen.quick_setup_one_button_margin_top_not_show_policy)
                layoutParams.bottomMargin =
                    resources.getDimensionPixelOffset(R.dimen.quick_setup_one_button_margin_bottom)
                binding.btnBottom.layoutParams = layoutParams
            }
        }
        // When DeviceUtilCompat reports isDeviceOnline, the static diagram uses the fold drawable
        // instead of the layout's image.
        if (DeviceUtilCompat.getInstance().isDeviceOnline()) {
            binding.diagram.setImageResource(R.drawable.quick_setup_old_phone_connect_fold)
        }
        // Called last so the collector only touches binding views that are already set up.
        observeData()
    }

    /**
     * Only the location-prompt state shows the Lottie view, so the animation is reloaded only
     * while needLocationService is set.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (needLocationService) {
            loadDiagramAnim()
        }
    }

    /**
     * Resolves colors from theme attributes each time it runs. The privacy text is rebuilt as
     * well, because showPrivacyStatementText sets its color and link span itself.
     */
    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        val context = context
        if (context != null) {
            binding.connectPanelRoot.setBackgroundColor(
                COUIContextUtil.getColor(context, R.color.quick_start_panel_background)
            )
            binding.description.setTextColor(
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorLabelSecondary)
            )
            binding.connectingTitle.setTextColor(
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorLabelPrimary)
            )
            binding.title.setTextColor(
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorLabelPrimary)
            )
            binding.policyStatement.setTextColor(
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorSecondNeutral)
            )
            binding.closePanelBtn.setTextColor(
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorLabelTheme)
            )
        }
        binding.loadingIcon.setImageResource(R.drawable.wait)
        binding.btnBottom.refresh()
        activity?.let { safeActivity ->
            if (permissionAlert.isNeedShowPrivacyDialog()) {
                showPrivacyStatementText(safeActivity)
            }
        }
    }

    /**
     * ClickUtils.isFastClick filters repeated taps. One button serves both as the connect confirm
     * and, in the location prompt, as the opener for location settings.
     */
    fun onConnectButtonClick(view: View?) {
        if (!ClickUtils.isFastClick()) {
            requestLocationModeOrConnect()
        }
    }

    /**
     * While a connection is running or the location prompt is up, closing needs confirmation
     * through dialog 2071. Otherwise the panel reports the close event and exits at once.
     */
    fun onClosePanelClick(view: View?) {
        if (!ClickUtils.isFastClick()) {
            BackupLogger.d(TAG, "closePanelBtn $isConnecting")
            if (isConnecting || needLocationService) {
                showCancelConfirmDialog()
            } else {
                val extra: MutableMap<String, String> = HashMap<String, String>()
                // This local shadows the connectState field and reads the flow's value, so it is
                // compared against the flow's codes, not the STATE_ constants.
                val connectState: Int = viewModel.connectStatusFlow.value
                // 2 is the failed value of the connect status flow
                if (connectState == 2) {
                    extra.put("next_action", "0")
                    DcsEventUtil.reportCommon(getContext(), "quick_setup_connect_fail", extra)
                } else {
                    extra.put("next_action", "0")
                    extra.put("has_account", if (accountName != null) "1" else "0")
                    DcsEventUtil.reportCommon(getContext(), "quick_setup_find_dialog", extra)
                }
                exitPage()
            }
        }
    }

    /**
     * The animation is chosen by network state: the fold asset when the device is online and not
     * metered, otherwise the plain asset. The update listener runs on every frame; at frame 520 it
     * pauses and narrows the range to 520–810 with a repeat count of Int.MAX_VALUE.
     */
    fun loadDiagramAnim() {
        BackupLogger.d(TAG, "loadDiagramAnim")
        val lottieAnimationView = binding.diagramAnimView
        val deviceUtil = DeviceUtilCompat.getInstance()
        if (deviceUtil.isDeviceOnline() && !deviceUtil.isDeviceMetered()) {
            lottieAnimationView.setAnimation(R.raw.quick_setup_location_fold)
        } else {
            lottieAnimationView.setAnimation(R.raw.quick_setup_location_anim)
        }
        // Frames 0–810 give the first pass; the listener below then narrows the range to its tail.
        lottieAnimationView.setMinAndMaxFrame(0, 810)
        lottieAnimationView.addAnimatorUpdateListener { animator ->
            if (lottieAnimationView.frame == 520) {
                lottieAnimationView.pauseAnimation()
                lottieAnimationView.repeatCount = Int.MAX_VALUE
                lottieAnimationView.setMinAndMaxFrame(520, 810)
            }
        }
        lottieAnimationView.playAnimation()
    }

    /**
     * Reads LOCATION_MODE with LOCATION_MODE_OFF as the default, so a missing setting counts as
     * off. Only when the location prompt is active and location is now on does it restore the
     * static diagram and prompt text and continue connecting.
     */
    fun checkLocationOnResume() {
        activity?.let { safeActivity ->
            val contentResolver = safeActivity.contentResolver
            val locationMode = (Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
                    != Settings.Secure.LOCATION_MODE_OFF)
            BackupLogger.i(TAG, "checkNeedHandlerConfirmEvent locationMode isOpen:" + locationMode)
            if (needLocationService && locationMode) {
                binding.diagram.visibility = View.VISIBLE
                binding.diagramAnimView.visibility = View.GONE
                val deviceNameValue = deviceName
                // With a null deviceName, the location-prompt title stays on screen.
                if (deviceNameValue != null) {
                    binding.title.text = deviceNameValue
                }
                setDescriptionText(getString(R.string.quick_start_old_phone_tips_no_account))
                binding.btnBottom.text = getString(R.string.quick_start_continue_button_text)
                // The flag is cleared before the post, so a later onResume or onHiddenChanged
                // cannot queue a second onBtnConfirmClick.
                needLocationService = false
                // Posted to the button's message queue, so the confirm chain runs after the
                // current lifecycle callback and the view updates above.
                binding.btnBottom.post { onBtnConfirmClick() }
            }
        }
    }

    /**
     * Two-step flow. The first tap with location off turns the panel into the location prompt. The
     * next tap, with needLocationService set, opens the system location settings and returns
     * without connecting.
     */
    fun requestLocationModeOrConnect() {
        if (needLocationService) {
            try {
                // If no activity handles the settings intent, the exception is only logged and the
                // prompt stays as it is.
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } catch (e: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity action: android.settings.LOCATION_SOURCE_SETTINGS, error: ${e.message}")
            }
            return
        }
        // With no attached activity, neither branch runs and the tap does nothing.
        activity?.let { safeActivity ->
            val contentResolver = safeActivity.contentResolver
            val locationMode = (Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
                    != Settings.Secure.LOCATION_MODE_OFF)
            BackupLogger.i(TAG, "checkNeedOpenLocationMode locationMode isOpen:" + locationMode)
            if (!locationMode) {
                needLocationService = true
                binding.diagram.visibility = View.GONE
                binding.diagramAnimView.visibility = View.VISIBLE
                binding.title.text = getString(R.string.need_location_service_back_press_title)
                setDescriptionText(getString(R.string.need_location_service_back_press_tips))
                binding.btnBottom.text = getString(R.string.dialog_setting_ok)
                // Fades the panel in from alpha 0; when the fade ends, showBackgroundFade starts
                // loadDiagramAnim.
                showBackgroundFade()
            } else {
                onBtnConfirmClick()
            }
        }
    }

    /**
     * Builds the runtime permission list and hands it to permissionAlert together with the
     * callback. If the "com.oplus.appplatform" package is disabled, it shows the enable dialog
     * instead and returns without calling the callback, so the connect step never starts.
     */
    private fun checkPermissionsBeforeConnect(callback: (() -> Unit)? = null) {
        if (PackageManagerCompat.getInstance().isPackageDisabled("com.oplus.appplatform")) {
            val runtimePermissionAlert =
                RuntimePermissionAlert.obtain(requireActivity(), 1)
            val title = getString(R.string.app_platform_title)
            runtimePermissionAlert.showEnabledAppDialog(
                "com.oplus.appplatform",
                title
            )
            return
        }
        // Example: SDK 33, GET_INSTALLED_APPS defined, both SdkVersionUtils checks true and the
        // device not encrypted. The list is GET_INSTALLED_APPS, BLUETOOTH_CONNECT,
        // BLUETOOTH_ADVERTISE, POST_NOTIFICATIONS, NEARBY_WIFI_DEVICES, ACCESS_FINE_LOCATION and
        // CAMERA, then the required permissions.
        val permissions = mutableListOf<String>()
        if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(requireContext())) {
            permissions.add("com.android.permission.GET_INSTALLED_APPS")
        }
        // Compared with ==, so ACCESS_MEDIA_LOCATION is requested only on API 29 and not on later
        // levels.
        if (Build.VERSION.SDK_INT == 29) {
            permissions.add("android.permission.ACCESS_MEDIA_LOCATION")
        }
        if (SdkVersionUtils.isAndroid12OrLater()) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
        }
        if (SdkVersionUtils.isAndroid13OrLater()) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES)
        }
        val deviceUtil = DeviceUtilCompat.getInstance()
        // Fine location is added only when isDeviceEncrypted returns false.
        if (!deviceUtil.isDeviceEncrypted()) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION")
        }
        permissions.add(Manifest.permission.CAMERA)
        val requiredPermissions = ConstantCompat.getInstance().getRequiredPermissions()
        // The required permissions are appended without de-duplication against the entries added
        // above.
        permissions.addAll(requiredPermissions)
        val permArray = permissions.toTypedArray<String>()
        BackupLogger.d(TAG, "checkOldPhoneNeedPermission")
        // With a null callback the list is still built, but no request is made.
        callback?.let {
            permissionAlert.checkAndRequestPermissions(permArray, false, it)
        }
    }

    /**
     * Reloads localized strings for the current state. Connecting resets the title; failed resets
     * the title and the OK button; success only logs. Idle rebuilds the description and button,
     * and in the location prompt it sets the prompt texts and returns early, skipping the privacy
     * text and dialog restore.
     */
    override fun switchLanguage() {
        super.switchLanguage()
        val i = connectState
        if (i != STATE_CONNECTING) {
            if (i != STATE_SUCCESS) {
                if (i == STATE_FAILED) {
                    binding.title.text = getString(R.string.quick_start_panel_connect_failed)
                    binding.btnBottom.text = getString(R.string.btn_ok)
                } else if (i != STATE_IDLE) {
                    BackupLogger.d(
                        TAG,
                        "switchLanguage connectState:" + connectState + " not need reset"
                    )
                }
            } else {
                BackupLogger.d(TAG, "switchLanguage connectState:" + connectState + " not need reset")
            }
        } else {
            binding.title.text = getString(R.string.quick_start_panel_connecting)
        }
        if (connectState == STATE_IDLE) {
            updateDescriptionByType(connectType)
            if (!needLocationService) {
                binding.btnBottom.text = if (connectType == 1) {
                    getString(R.string.quick_start_continue_button_text)
                } else {
                    getString(R.string.quick_start_connect_start_button)
                }
            } else {
                binding.btnBottom.text = getString(R.string.dialog_setting_ok)
                binding.title.text = getString(R.string.need_location_service_back_press_title)
                setDescriptionText(getString(R.string.need_location_service_back_press_tips))
                return
            }
        }
        activity?.let { safeActivity ->
            if (permissionAlert.isNeedShowPrivacyDialog()) {
                showPrivacyStatementText(safeActivity)
            }
        }
        // Dialog 2071 is restored with the same confirm and dismiss actions that
        // showCancelConfirmDialog gives it, so a dialog rebuilt after the language change still
        // exits or dismisses.
        val dialogMap = mapOf(
            2071 to Pair<(DialogInterface, Int) -> Unit, (DialogInterface, Int) -> Unit>(
                { dialogInterface, which ->
                    onCancelConnectConfirmed(dialogInterface, which)
                },
                { dialogInterface, which ->
                    dismissDialog(dialogInterface, which)
                })
        )
        DialogUtils2.restoreDialogs(this, this, dialogMap)
    }

    /**
     * Forwards to QuickStartDialogs, the same object the class delegates DialogFactory to.
     * DialogUtils2 receives this fragment as its factory and so builds quick-start dialogs.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        listener: ((DialogInterface, Int) -> Unit)?,
        listener2: ((DialogInterface, Int) -> Unit)?,
        listener3: ((DialogInterface) -> Unit)?,
        vararg objects: Any
    ): Dialog? {
        return QuickStartDialogs.createDialog(
            activity, dialogId, listener, listener2, listener3,
            *objects
        )
    }

    /**
     * Forwards dialog binding to QuickStartDialogs unchanged.
     */
    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        QuickStartDialogs.bindDialog(owner, dialog, dialogId)
    }

    /**
     * Forwards to QuickStartDialogs with the anchor view and extra arguments unchanged.
     */
    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        listener: ((DialogInterface, Int) -> Unit)?,
        listener2: ((DialogInterface, Int) -> Unit)?,
        anchorView: View?,
        vararg objects: Any
    ): COUIAlertDialogBuilder? {
        return QuickStartDialogs.createFollowHandDialogBuilder(
            activity, dialogId, listener, listener2, anchorView, *objects
        )
    }

    /**
     * Second stage of the confirm chain. It returns silently when the fragment is detached. When
     * isSafeToClone returns true it shows dialog 2051 and stops. Without usage access it shows the
     * guide and calls callback only if the permission is granted when the guide reports back;
     * otherwise the chain ends without starting a connection.
     */
    private fun checkBatteryAndUsageStats(callback: () -> Unit) {
        val context = context ?: return
        if (MelsaRenMiscUtils.isSafeToClone(context)) {
            BackupLogger.d(TAG, "checkAllowToGetUsageStats, showDialog DLG_LOW_BATTERY")
            DialogUtils2.showDialog(this, this, 2051)
            return
        }
        val isAllowToGetUsageStats = permissionAlert.hasUsageStatsPermission()
        BackupLogger.d(
            TAG,
            "checkAllowToGetUsageStats, isAllowToGetUsageStats: $isAllowToGetUsageStats"
        )
        if (!isAllowToGetUsageStats) {
            permissionAlert.showUsageAccessGuide({
                if (permissionAlert.hasUsageStatsPermission()) callback()
            })
        } else {
            callback()
        }
    }

    /**
     * Animates the panel's alpha from 0 to 1 over FADE_DURATION, so the panel first vanishes and
     * then fades back in. Android calls onAnimationEnd after a cancel too, so loadDiagramAnim also
     * runs if the fade is cancelled.
     */
    private fun showBackgroundFade() {
        val animatorFadeOutLevel = ObjectAnimator.ofFloat(binding.connectPanelRoot, "alpha", 0.0f, 1.0f)
        animatorFadeOutLevel.duration = FADE_DURATION
        animatorFadeOutLevel.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                loadDiagramAnim()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorFadeOutLevel.start()
    }

    /**
     * Does nothing while the privacy statement is pending. Otherwise the callback stores the name
     * and its RTL flag and refreshes the description. It does not refresh when the flow is in its
     * failed state, so the failure screen keeps its text.
     */
    fun requestAccountName(context: Context, needShowPrivacy: Boolean) {
        BackupLogger.d(TAG, "requestAccountName $needShowPrivacy")
        if (needShowPrivacy) {
            return
        }
        try {
            AccountUtil.requestAccountName(context, object : AccountUtil.AccountNameCallback {
                override fun onResult(name: String?, isRtl: Boolean) {
                    BackupLogger.d(TAG, "requestAccountName responseData:$name")
                    accountName = name
                    accountNameRtl = isRtl
                    // 2 is the failed value of the connect status flow
                    if (viewModel.connectStatusFlow.value != 2) {
                        updateDescriptionByType(connectType)
                    }
                }
            })
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "e:$e")
        }
    }

    /**
     * The gravity update is posted because TextView.lineCount is 0 until the new text has been
     * laid out.
     */
    private fun setDescriptionText(text: String) {
        val description = binding.description
        description.text = text
        description.post(Runnable { this.updateGravity(description) })
    }

    /**
     * Multi-line text is start-aligned and single-line text is centered. For example, a two-line
     * description gets Gravity.START.
     */
    private fun updateGravity(textView: TextView) {
        val lineCount = textView.lineCount
        textView.gravity = if (lineCount > 1) Gravity.START else Gravity.CENTER
    }

    private fun updateDescriptionByType(connectType: Int) {
        try {
            if (connectType == 1) {
                if (!accountName.isNullOrBlank()) {
                    setDescriptionText(
                        getString(
                            R.string.quick_start_old_phone_tips_with_account,
                            if (accountNameRtl) "\u202a$accountName\u202c" else accountName
                        )
                    )
                } else {
                    setDescriptionText(getString(R.string.quick_start_old_phone_tips_no_account))
                }
            } else {
                setDescriptionText(getString(R.string.quick_start_connect_start_title))
            }
        } catch (e: Throwable) {
            BackupLogger.ee(TAG, "setDescriptionTextViewByConnectType ${e.message}")
        }
    }

    /**
     * Makes the privacy-name part of the statement a clickable span. LinkMovementMethod is what
     * lets the TextView deliver the span's clicks, and the transparent highlight color hides the
     * press highlight.
     */
    private fun showPrivacyStatementText(context: Context) {
        val policyStatement = binding.policyStatement
        policyStatement.visibility = View.VISIBLE
        val styleSpan = ClickableLinkSpan(context, R.color.span_text_color)
        styleSpan.setClickListener { openPrivacyStatement(context) }

        policyStatement.setTextColor(
            COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorSecondNeutral)
        )
        val privacyNameForMelsaRen = getString(R.string.privacy_name_for_phone_clone)
        val fullString =
            getString(R.string.quick_start_old_device_privacy_content, privacyNameForMelsaRen)
        policyStatement.text = decorateStringBuilder(
            fullString,
            privacyNameForMelsaRen,
            styleSpan
        )
        policyStatement.highlightColor =
            ContextCompat.getColor(requireContext(), R.color.transparent)
        policyStatement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * On devices that report isDeviceDebuggable it opens the page through PrivacyStatementHelper;
     * otherwise it starts PrivacyStatementActivity directly. Failures at either level are logged
     * and the tap is dropped.
     */
    private fun openPrivacyStatement(context: Context) {
        try {
            if (!ClickUtils.isFastClick()) {
                if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                    activity?.let { PrivacyStatementHelper.openStatementPage(it) }
                } else {
                    val intent = Intent(context, PrivacyStatementActivity::class.java)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                    }
                }
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "showPolicyStatementTextView e:$e")
        }
    }

    /**
     * Spans only the first occurrence of linkString. Example: "Read X policy" with link "X" gives
     * start 5 and end 6. If the link is missing, indexOf returns -1, setSpan throws, and the catch
     * returns the text with no span.
     */
    private fun decorateStringBuilder(
        fullString: String,
        linkString: String,
        styleSpan: ClickableLinkSpan
    ): SpannableStringBuilder {
        return try {
            val linkStart = fullString.indexOf(linkString)
            val linkEnd = linkStart + linkString.length
            val spannableStringBuilder = SpannableStringBuilder(fullString)
            spannableStringBuilder.setSpan(
                styleSpan,
                linkStart,
                linkEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "decorateStringBuilder e:$e")
            SpannableStringBuilder(fullString)
        }
    }

    /**
     * Launched on the fragment's lifecycleScope, so it is cancelled automatically when the
     * fragment is destroyed. It checks connection only once, 60 s after the connect chain calls
     * it.
     */
    private fun initCheckJobs() {
        BackupLogger.d(TAG, "initCheckJobs")
        checkJob = lifecycleScope.launch {
            delay(CONNECT_TIMEOUT)
            BackupLogger.d(TAG, "initCheckJobs, CHECK_CONNECT_TIMEOUT")
            // Goes through the failure path only if FileClient still reports not connected; a
            // connected client leaves the UI as it is.
            if (!FileClient.getInstance(viewModel.getProcessor()).isConnected()) {
                onConnectFail()
            }
        }
    }

    /**
     * Runs on the IO dispatcher: it initializes the client id, then the version, then stores the
     * battery level and a new random id on the local version. The connect chain does not wait for
     * it, so it runs concurrently with startConnect.
     */
    private fun initVersion() {
        lifecycleScope.launch(Dispatchers.IO) {
            ClientIdUtils.initClientId(BackupRestoreApplication.getAppContext())
            VersionUtils.initVersion(BackupRestoreApplication.getAppContext())
            val batteryLevel = MelsaRenMiscUtils.getBatteryCapacity(BackupRestoreApplication.getAppContext())
            val localVersion: Version? = VersionUtils.getLocalVersion()
            if (localVersion != null) {
                localVersion.resetRandomId()
                localVersion.setBatteryLevel(batteryLevel)
            } else {
                BackupLogger.w(
                    TAG,
                    "initSdkDependOnStoragePermission run, version is null"
                )
            }
        }
    }

    /**
     * Collects for the lifetime of the fragment's view. Any status other than 1 or 2 is only logged.
     */
    private fun observeData() {
        val viewModel = this.viewModel
        // Uses the view's lifecycle scope so collection stops with the view; both handlers write
        // to binding views.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.connectStatusFlow.collect { connectState ->
                val state: Int = connectState
                BackupLogger.d(TAG, "intDataObserve connectState:$state")
                // the connect status flow reports 1 on success and 2 on failure
                if (state == 1) {
                    DcsEventUtil.reportCommon(getContext(), "quick_setup_connect_success", null)
                    onConnectSuccess()
                } else if (state == 2) {
                    onConnectFail()
                }
            }
        }
    }

    /**
     * Loads R.anim.rotate_anim and then overrides its timing: one linear turn per 1000 ms,
     * restarting without end until the view's animation is replaced or cleared.
     */
    private fun startRotateAnimation() {
        val rotateAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_anim).apply {
            repeatMode = Animation.RESTART
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            fillAfter = true
        }
        binding.loadingIcon.startAnimation(rotateAnimation)
    }

    /**
     * Cross-fades from the prompt to the connecting state. All parts run for 250 ms with an ease
     * interpolator. The connecting title and loading icon start 134 ms late, so they finish at 384
     * ms, after the outgoing views have begun to fade.
     */
    private fun playExitAnimation() {
        val binding = binding
        binding.loadingIcon.visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        val titleAlphaOut = ObjectAnimator.ofFloat(binding.title, View.ALPHA, 1f, 0f)
        val connectingTitleAlphaIn = ObjectAnimator.ofFloat(binding.connectingTitle, View.ALPHA, 0f, 1f)
        val descriptionAlphaOut =
            ObjectAnimator.ofFloat(binding.description, View.ALPHA, 1f, 0f)
        val policyStatementAlphaOut =
            ObjectAnimator.ofFloat(binding.policyStatement, View.ALPHA, 1f, 0f)
        val policyStatementHeightAnimator =
            ValueAnimator.ofFloat(1f, 0f).apply {
                // The height is read once, when the animator is built. Example: 120 px at animated
                // value 0.5 gives 60 px. If the policy text is already GONE, the height is 0 and
                // the view stays collapsed.
                val height = binding.policyStatement.height
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    val params = binding.policyStatement.layoutParams
                    params.height = (height * value).toInt()
                    if (params.height == 0) {
                        binding.policyStatement.visibility = View.GONE
                    }
                    binding.policyStatement.layoutParams = params
                }
            }
        val btnAlphaOut = ObjectAnimator.ofFloat(binding.btnBottom, View.ALPHA, 1f, 0f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The button is hidden and its alpha put back to 1 so it is not left
                    // transparent when shown again.
                    binding.btnBottom.visibility = View.INVISIBLE
                    binding.btnBottom.alpha = 1f
                }
            })
        }
        val loadingIconAlphaIn = ObjectAnimator.ofFloat(binding.loadingIcon, View.ALPHA, 0f, 1f)
        connectingTitleAlphaIn.startDelay = ANIMATION_START_DELAY
        loadingIconAlphaIn.startDelay = ANIMATION_START_DELAY
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.interpolator = COUIEaseInterpolator()
        animatorSet.playTogether(
            titleAlphaOut, connectingTitleAlphaIn, descriptionAlphaOut,
            policyStatementAlphaOut, btnAlphaOut, loadingIconAlphaIn, policyStatementHeightAnimator
        )
        animatorSet.start()
        startRotateAnimation()
    }

    /**
     * Marks success, stops the timeout and navigates through stateFlow. After
     * CONNECT_SUCCESS_DELAY, a single background task sends command 4001 with "3", "0" and the
     * device id, then 4019 with the connect time cost and tablet flag, then sendConnectMessage, in
     * that order.
     */
    private fun onConnectSuccess() {
        BackupLogger.d(TAG, "onConnectSuccess Success")
        isConnecting = false
        connectState = STATE_SUCCESS
        checkJob?.cancel()
        AccountUtil.setAccountChecked(false)
        viewModel.connectionState = 3

        TaskExecutorManager.runInBackgroundDelay(
            CONNECT_SUCCESS_DELAY
        ) {
            val processor = viewModel.getProcessor()
            processor.onMessage(
                MessageFactory.INSTANCE.createCommandWithArgs(
                    4001,
                    arrayOf(
                        3.toString(),
                        0.toString(),
                        DeviceUtil.getDeviceId()
                    )
                )
            )
            viewModel.getProcessor().onMessage(
                MessageFactory.INSTANCE.createCommandWithArgs(
                    4019,
                    arrayOf(
                        viewModel.connectTimeCost,
                        DeviceUtilCompat.isTablet.toString()
                    )
                )
            )
            viewModel.sendConnectMessage()
        }
        // Runs on the fragment's lifecycleScope, so the navigation emit is dropped if the fragment
        // is destroyed first.
        lifecycleScope.launch {
            viewModel.stateFlow.emit(R.id.action_quickSetup_to_waitConfirm)
        }
    }

    /**
     * Reached from the flow observer or from the timeout job. Cancelling checkJob stops the
     * timeout from repeating this sequence after a flow failure. The button becomes OK, which
     * onBtnConfirmClick treats as exit while connectState is STATE_FAILED.
     */
    private fun onConnectFail() {
        BackupLogger.d(TAG, "onConnectFail Failed")
        isConnecting = false
        connectState = STATE_FAILED
        checkJob?.cancel()
        binding.btnBottom.alpha = 0f
        binding.btnBottom.text = getString(R.string.btn_ok)
        binding.btnBottom.visibility = View.VISIBLE
        binding.title.text = getString(R.string.quick_start_panel_connect_failed)
        binding.description.text = ""

        val loadingIconAlphaOut =
            ObjectAnimator.ofFloat(binding.loadingIcon, View.ALPHA, 1f, 0f)
        val btnAlphaIn = ObjectAnimator.ofFloat(binding.btnBottom, View.ALPHA, 0f, 1f)
        val titleAlphaIn = ObjectAnimator.ofFloat(binding.title, View.ALPHA, 0f, 1f)
        val connectingTitleAlphaOut =
            ObjectAnimator.ofFloat(binding.connectingTitle, View.ALPHA, 1f, 0f)
        val policyStatementAlphaOut =
            ObjectAnimator.ofFloat(binding.policyStatement, View.ALPHA, 1f, 0f)
        val diagramAlphaOut = ObjectAnimator.ofFloat(binding.diagram, View.ALPHA, 1f, 0f)
        val connectFailImageAlphaIn =
            ObjectAnimator.ofFloat(binding.connectFailImage, View.ALPHA, 0f, 1f)
        // Same collapse as in playExitAnimation, but hides the view once the animated value
        // reaches 0 or less, after applying the zero height.
        val policyStatementHeightAnimator3 =
            ValueAnimator.ofFloat(1f, 0f).apply {
                val height = binding.policyStatement.height
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    val params = binding.policyStatement.layoutParams
                    params.height = (height * value).toInt()
                    binding.policyStatement.layoutParams = params
                    if ((animation.animatedValue as Float) <= 0f) {
                        binding.policyStatement.visibility = View.GONE
                    }
                }
            }

        val connectFailedAnimatorSet = AnimatorSet()
        connectFailedAnimatorSet.duration = ANIMATION_DURATION
        connectFailedAnimatorSet.interpolator = COUIEaseInterpolator()
        connectFailedAnimatorSet.playTogether(
            loadingIconAlphaOut,
            btnAlphaIn,
            titleAlphaIn,
            connectingTitleAlphaOut,
            policyStatementAlphaOut,
            diagramAlphaOut,
            connectFailImageAlphaIn,
            policyStatementHeightAnimator3
        )
        connectFailedAnimatorSet.start()
    }

    /**
     * Cancels the file scan only when ConnectManager has left ConnectStatus.INIT. It then cancels
     * the BLE connect, notifies the view model of the user cancel, and finishes the activity with
     * finishAndRemoveTask, which also drops it from recents.
     */
    fun exitPage() {
        if (ConnectManager.getInstance().connectStatus != ConnectStatus.INIT) {
            FileScannerManager.instance.cancelOrResetTask()
        }
        viewModel.cancelBleConnect(true)
        viewModel.onUserCancel()
        activity?.finishAndRemoveTask()
    }

    /**
     * In the failed state this reports and exits. Otherwise it reports and runs the chain
     * checkAllPermissions → checkBatteryAndUsageStats → checkPermissionsBeforeConnect. Each stage
     * calls the next one only on success, so a stop anywhere leaves connectState at STATE_IDLE.
     */
    fun onBtnConfirmClick() {
        if (connectState == STATE_FAILED) {
            val extra = HashMap<String, String>()
            extra.put("next_action", "1")
            DcsEventUtil.reportCommon(getContext(), "quick_setup_connect_fail", extra)
            BackupLogger.d(TAG, "onBtnConfirmClick when connect fail, click button ok")
            exitPage()
        } else {
            val extra = HashMap<String, String>()
            extra.put("next_action", "1")
            extra.put("has_account", if (accountName == null) "0" else "1")
            DcsEventUtil.reportCommon(getContext(), "quick_setup_find_dialog", extra)
            permissionAlert.checkAllPermissions {
                checkBatteryAndUsageStats {
                    checkPermissionsBeforeConnect {
                        IndoorOrOutdoorManager.startDetectInOutDoor()
                        initVersion()
                        // The state is set before startConnect so that a close tap during the
                        // attempt already asks for confirmation.
                        isConnecting = true
                        connectState = STATE_CONNECTING
                        FileScannerManager.instance.startScan()
                        viewModel.startConnect(
                            newPhoneDevice,
                            connectType,
                            protocolVersion,
                            quickSetupVersion,
                            advertiserMac
                        )
                        // Started after startConnect, so the 60 s timeout is counted from the
                        // connect request; the exit animation runs last.
                        initCheckJobs()
                        playExitAnimation()
                    }
                }
            }
        }
    }

    /**
     * Confirm action used when dialog 2071 is restored in switchLanguage; it matches the confirm
     * lambda in showCancelConfirmDialog.
     */
    private fun onCancelConnectConfirmed(di: DialogInterface, i: Int) {
        BackupLogger.d(TAG, "showCancelConfirmDialog , cancel confirmed , fireAllCancel")
        DcsEventUtil.reportCommon(context, "old_phone_user_cancel_in_connecting", null)
        exitPage()
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Shows dialog 2071. Confirming reports the cancel and exits the page; the second action only
     * dismisses the dialog.
     */
    private fun showCancelConfirmDialog() {
        DialogUtils2.showDialog(
            this, this, 2071,
            { dialogInterface, which ->
                BackupLogger.d(
                    TAG,
                    "showCancelConfirmDialog , cancel confirmed , fireAllCancel"
                )
                DcsEventUtil.reportCommon(
                    context,
                    "old_phone_user_cancel_in_connecting",
                    null
                )
                exitPage()
            },
            { dialogInterface, which ->
                dialogInterface.dismiss()
            }
        )
    }
}
