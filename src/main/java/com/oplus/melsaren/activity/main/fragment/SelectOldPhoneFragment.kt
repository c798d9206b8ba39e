/*
 * Shows a set of cards for choosing which kind of old phone the data comes from, and carries that
 * choice through to the receiving screen. A tap passes a visibility and fast-click guard and is
 * then routed by type: the cloud type jumps out to the cloud app, airplane mode blocks the others,
 * and the rest go through a permission statement and a runtime permission request. The chosen type
 * is then posted to the activity-scoped view model's primary page event. That event's observer
 * stores the type on WifiAp and calls openNewPhone, which resets shared transfer state, starts
 * statistics and launches MelsaRenReceiveUIActivity. The cloud card's visibility follows the
 * fragment-scoped cloud view model, which reloads its state on every resume and refresh.
 */
package com.oplus.melsaren.activity.main.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.extension.isFinishingOrDestroyed
import com.oplus.backuprestore.common.extension.isPermissionDenied
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.backuprestore.databinding.SelectOldPhoneFragmentBinding
import com.oplus.backuprestore.databinding.ViewSelectOldPhoneCardBinding
import com.oplus.cloud.viewmodel.CloudFullBackupStatusViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.activity.main.viewmodel.MelsaRenViewModel
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import com.oplus.melsaren.utils.IndoorOrOutdoorManager
import com.oplus.melsaren.utils.PrivacyDataContainer
import com.oplus.melsaren.utils.StatisticsUtils
import app.dialog2.AlertDialogFactory
import dialog.DialogFactory
import app.clone.stats.DcsEventUtil
import util.net.DeviceUtil

class SelectOldPhoneFragment : BaseStatusBarFragment<SelectOldPhoneFragmentBinding>(),
    DialogFactory by AlertDialogFactory {

    /**
     * The PHONE_TYPE values are the ints that the cards pass to onPhoneTypeSelected and that
     * checkNewPhonePermissionAndPost posts, and KEY_DATA_SOURCE_TYPE is the map key for the
     * entrance statistics event.
     */
    companion object {
        const val TAG = "SelectOldPhoneFragment"
        const val KEY_IS_RECREATE_FRAGMENT = "is_recreate_fragment"
        const val PHONE_TYPE_ONE = 1
        const val PHONE_TYPE_TWO = 2
        const val PHONE_TYPE_THREE = 3
        const val PHONE_TYPE_FOUR = 4
        const val PHONE_TYPE_FIVE = 5
        const val KEY_DATA_SOURCE_TYPE = "data_source_type"
    }

    /**
     * Scoped to the host activity, so the primary page event and the page index are shared with
     * MelsaRenMainActivity and its other fragments.
     */
    val melsaRenViewModel by activityViewModels<MelsaRenViewModel>()
    private val cloudBackupViewModel by viewModels<CloudFullBackupStatusViewModel>()
    /**
     * Replaced by each loadSelectCardLayout call, and null until the first inflate, so every
     * reader goes through a safe call.
     */
    private var selectCardBinding: ViewSelectOldPhoneCardBinding? = null // 选卡的View

    override val layoutId: Int
        get() = R.layout.select_old_phone_fragment

    override fun getLayoutMode(): Int {
        return 4
    }

    /**
     * Read once in initView; when true, onSelectAndroidOrIPhone skips the permission statement and
     * goes straight to the runtime request.
     */
    private var isNewPhoneCheckPassed = false
    private var isRecreated = false
    private var needHideStatusBar = false
    /**
     * Lazy because requireActivity is only valid once the fragment is attached, so it is first
     * resolved at the first permission request.
     */
    private val permissionAlert: RuntimePermissionAlert by lazy {
        RuntimePermissionAlert.obtain(requireActivity(), 1)
    }

    override fun isContentExtendable() = true

    override fun isNavigationBarTransparent(): Boolean = true

    override fun isNeedHideStatusBar(): Boolean = needHideStatusBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
        // onSaveInstanceState always writes true, so any restore from saved state marks the
        // fragment as recreated.
        savedInstanceState?.let { bundle ->
            isRecreated = bundle.getBoolean(KEY_IS_RECREATE_FRAGMENT, false)
        }
        // Observed with the fragment as owner rather than the view, so it outlives a destroyed
        // view, and updateCardVisibility tolerates a missing card binding.
        cloudBackupViewModel.backupSupportState.observe(this) {
            updateCardVisibility(it!!)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")
        isNewPhoneCheckPassed = MelsaRenSelneZoHelper.isSelneZoMergeDialogAgree(this.context)
        // The first load leaves the cloud card's visibility to the backupSupportState observer,
        // which is fed once onResume calls loadCloudBackupSupportState.
        loadSelectCardLayout(true)

        melsaRenViewModel.getSelectOldAnim().observe(viewLifecycleOwner) {
            BackupLogger.d(TAG, "setComposition")
            it?.let { composition -> binding.selectAnimView.setComposition(composition) }
        }
        observeNewPhoneTypeEvent()
    }

    private fun observeNewPhoneTypeEvent() {
        // Each posted type arrives here on the main thread, because postValue defers delivery. The
        // apType is set before openNewPhone so the launched screen already sees it.
        melsaRenViewModel.getPrimaryPageEvent().observe(viewLifecycleOwner) {
            BackupLogger.d(TAG, "selectNewPhoneTypeEvent type = $it")
            WifiAp.instance.apType = it
            openNewPhone(it)
        }
    }

    fun loadSelectCardLayout(isFirstLoad: Boolean = false) {
        BackupLogger.d(TAG, "loadSelectCardLayout isFirstLoad = $isFirstLoad")
        // Inflating with attachToRoot true appends the card to selectCardLayout, which is why
        // onRefreshView clears that layout first; without the clear a second card would stack
        // under the first.
        selectCardBinding = DataBindingUtil.inflate(layoutInflater, R.layout.view_select_old_phone_card, binding.selectCardLayout, true)
        selectCardBinding?.apply {
            selectOplus.setOnClickListener { onPhoneTypeSelected(PHONE_TYPE_TWO) }
            selectAndroid.setOnClickListener { onPhoneTypeSelected(PHONE_TYPE_ONE) }
            // PHONE_TYPE_THREE - 3 evaluates to 0, so the iPhone card enters onPhoneSelected
            // through the 0 branch, not through the airplane-mode branch.
            selectIphone.setOnClickListener { onPhoneTypeSelected(PHONE_TYPE_THREE - 3) }
            // On a debuggable device the HarmonyOS card and its divider are removed and the iPhone
            // card takes the select_card_bg_bottom background; otherwise the HarmonyOS card routes
            // as type 4.
            if (com.oplus.backuprestore.compat.utils.DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                selectHarmonyos.visibility = View.GONE
                selectHarmonyosDivider.visibility = View.GONE
                context?.let { selectIphone.background = ContextCompat.getDrawable(it, R.drawable.select_card_bg_bottom) }
            } else {
                selectHarmonyos.setOnClickListener { onPhoneTypeSelected(PHONE_TYPE_FOUR) }
            }
        }
        selectCardBinding?.selectCloud?.setOnClickListener {
            // When the cloud package is disabled, a fresh alert offers to enable it and no type is
            // selected. Otherwise PHONE_TYPE_FIVE - 2 passes 3, which onPhoneSelected treats as
            // the cloud jump.
            if (PackageManagerCompat.getInstance().isPackageDisabled("com.heytap.cloud")) {
                RuntimePermissionAlert.obtain(requireActivity(), 1).showEnabledAppDialog("com.heytap.cloud", getString(R.string.ocloud_subscription_title))
            } else {
                onPhoneTypeSelected(PHONE_TYPE_FIVE - 2)
            }
        }
        // On a reload the visibility is computed here. The card is hidden when the device is
        // debuggable, or when full backup is unsupported and the cloud package is enabled.
        // Example: not debuggable, supportFullBackup false, package enabled gives !(false ||
        // true), which is false, so the card is INVISIBLE.
        if (!isFirstLoad) {
            updateCardVisibility(!(com.oplus.backuprestore.compat.utils.DeviceUtilCompat.getInstance().isDeviceDebuggable()
                || (!com.oplus.foundation.utils.CloudBackupUtil.supportFullBackup && !PackageManagerCompat.getInstance().isPackageDisabled(
                    "com.heytap.cloud"))))
        }
    }

    private fun openNewPhone(phoneType: Int) {
        BackupLogger.i(TAG, "openNewPhone, click phoneType :$phoneType")
        // Clears the results and privacy data left by an earlier attempt before a new session
        // starts.
        WifiAp.instance.preCacResult.reset()
        PrivacyDataContainer.reset()
        if (phoneType == PHONE_TYPE_TWO) {
            DeviceUtil.generateRandomId()
        }
        VersionUtils.setPhoneTypeNew()
        activity?.let {
            UICompat.instance.setIgnoreHotSpotAnimation(it)
        }
        StatisticsUtils.start()
        StatisticsUtils.asNewPhone()
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(201))
            .setRole(1)
        StatisticsUtils.setNewPhoneInfo(VersionUtils.initVersion(requireContext().applicationContext).toVersionString())
        BackupLogger.i(TAG, "openNewPhone, show QR activity")
        // The QR flag is read from the host intent and then removed, so only the first selection
        // after launch carries true and every later selection passes false.
        val createQrCode = IntentUtils.getBooleanExtra(
            activity?.intent, "direct_intent_create_qr_code", false
        )
        activity?.intent?.removeExtra("direct_intent_create_qr_code")
        context?.let {
            val intent = Intent(it, MelsaRenReceiveUIActivity::class.java).putExtra("old_phone_type", phoneType)
                .putExtra("direct_intent_create_qr_code", createQrCode)
            startActivity(intent)
        }
        // With the QR flag set, the host activity is finished after launching the receive screen,
        // unless it is already finishing or destroyed.
        activity?.let {
            if (!it.isFinishingOrDestroyed()) {
                if (createQrCode) {
                    it.finish()
                }
            }
        }
        activity?.overridePendingTransition(
            com.oplus.sauaar.R.anim.coui_open_slide_enter, com.oplus.sauaar.R.anim.coui_open_slide_exit
        )
    }

    fun onPhoneTypeSelected(phoneType: Int) {
        // Taps on a hidden fragment are ignored, and ClickUtils drops a tap that follows the
        // previous one too quickly.
        if (!this.isVisible) {
            return
        }
        if (ClickUtils.isFastClick()) {
            return
        }
        onPhoneSelected(phoneType)
    }

    /**
     * Returns true only when the default branch proceeds with airplane mode off. The 0, 3 and 4
     * branches and the airplane dialog path all return false.
     */
    fun onPhoneSelected(phoneType: Int): Boolean {
        BackupLogger.d(TAG, "onPhoneSelected phoneType: $phoneType ")
        when (phoneType) {
            0 -> {
                onSelectAndroidOrIPhone(0)
            }
            3 -> {
                (activity as MelsaRenMainActivity).stopBleAdvertise()
                context?.let {
                    if (CloudBackupUtil.jumpToCloud(it, false, "MelsaRen", false)) {
                        DcsEventUtil.reportCommon(it, "phone_clone_entrance_select", mapOf(KEY_DATA_SOURCE_TYPE to "5"))
                    }
                }
            }
            4 -> {
                onSelectAndroidOrIPhone(4)
            }
            else -> {
                // If the airplane setting cannot be read, it is treated as off, so the selection
                // continues.
                val airplaneOn: Boolean = try {
                    Settings.Global.getInt(this.requireActivity().contentResolver,
                        Settings.Global.AIRPLANE_MODE_ON) != 0
                } catch (e: Settings.SettingNotFoundException) {
                    BackupLogger.w(TAG, "get airplane mode, e = ${e.message}")
                    false
                }
                if (airplaneOn) {
                    showAirplaneModeDialog()
                } else {
                    BackupLogger.i(TAG, "Android onClick")
                    onSelectAndroidOrIPhone(phoneType)
                }
                if (!airplaneOn) return true
            }
        }
        return false
    }

    fun showAirplaneModeDialog() {
        BackupLogger.i(TAG, "airplaneOn, need close first")
        // The dialog's positive action opens the system settings screen; a failed launch is only
        // logged.
        DialogUtils2.showDialog(this, this, 2041, { _, _ ->
            try {
                startActivity(Intent("android.settings.SETTINGS"))
            } catch (e: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity action: android.settings.SETTINGS, error: ${e.message}")
            }
        })
    }

    fun onSelectAndroidOrIPhone(phoneType: Int) {
        val permissions = getRequiredPermissions()
        BackupLogger.d(TAG, "onSelectAndroidOrIPhone phoneType: $phoneType")
        // The statement is shown only when it is pending, at least one permission is still denied,
        // and the check has not already passed. Its continuation proceeds only if the reference it
        // receives still holds an object.
        if (RuntimePermissionAlert.isNeedShowPermissionStatement(102) && permissions.isNotEmpty() && !isNewPhoneCheckPassed) {
            PrivacyStatementHelper.showPermissionStatement(requireActivity(), 102) {
                if (it?.get() != null) {
                    checkNewPhonePermissionAndPost(phoneType, permissions)
                }
            }
        } else {
            checkNewPhonePermissionAndPost(phoneType, permissions)
        }
    }

    fun checkNewPhonePermissionAndPost(phoneType: Int, permissions: Array<String>) {
        BackupLogger.d(TAG, "checkNewPhoneNeedPermissionAndPost phoneType: $phoneType")
        // The when block runs only if permissionAlert invokes the callback. Types 0, 1 and 4 also
        // stop BLE advertising, while type 2 leaves it running.
        requestPermissionsThen(permissions) {
            // Any type other than 0, 1, 2 or 4 posts nothing, yet the log line and indoor
            // detection after the when block still run.
            when (phoneType) {
                0 -> {
                    context?.let { DcsEventUtil.reportCommon(it, "phone_clone_entrance_select", mapOf(KEY_DATA_SOURCE_TYPE to "3")) }
                    melsaRenViewModel.getPrimaryPageEvent().postValue(0)
                    (activity as MelsaRenMainActivity).stopBleAdvertise()
                }
                PHONE_TYPE_ONE -> {
                    context?.let { DcsEventUtil.reportCommon(it, "phone_clone_entrance_select", mapOf(KEY_DATA_SOURCE_TYPE to "2")) }
                    melsaRenViewModel.getPrimaryPageEvent().postValue(1)
                    (activity as MelsaRenMainActivity).stopBleAdvertise()
                }
                PHONE_TYPE_TWO -> {
                    context?.let { DcsEventUtil.reportCommon(it, "phone_clone_entrance_select", mapOf(KEY_DATA_SOURCE_TYPE to "1")) }
                    melsaRenViewModel.getPrimaryPageEvent().postValue(2)
                }
                PHONE_TYPE_FOUR -> {
                    context?.let { DcsEventUtil.reportCommon(it, "phone_clone_entrance_select", mapOf(KEY_DATA_SOURCE_TYPE to "4")) }
                    melsaRenViewModel.getPrimaryPageEvent().postValue(PHONE_TYPE_FOUR)
                    (activity as MelsaRenMainActivity).stopBleAdvertise()
                }
            }
            BackupLogger.d(TAG, "checkNewPhoneNeedPermissionAndPost success phoneType: $phoneType")
            IndoorOrOutdoorManager.startDetectInOutDoor()
        }
    }

    /**
     * With a null callback, nothing is requested at all.
     */
    private fun requestPermissionsThen(permissions: Array<String>, callback: (() -> Unit)? = null) {
        BackupLogger.d(TAG, "requestNewPhoneNeedPermission :$permissions")
        callback?.let {
            permissionAlert.checkAndRequestPermissions(permissions, false, it)
        }
    }

    /**
     * Gathers the permissions that apply to the SDK level and the features, then keeps only those
     * still denied. Example: on Android 13 with the installed-apps permission defined and indoor
     * detect off, the list is that permission plus two Bluetooth, nearby Wi-Fi and notification
     * permissions plus the compat list, filtered down to the denied ones. It is empty when all are
     * granted.
     */
    private fun getRequiredPermissions(): Array<String> {
        val lists = mutableListOf<String>()
        if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(
                BackupRestoreApplication.getAppContext())) {
            lists.add("com.android.permission.GET_INSTALLED_APPS")
        }
        if (SdkVersionUtils.isAndroid12OrLater()) {
            lists.add("android.permission.BLUETOOTH_CONNECT")
            lists.add("android.permission.BLUETOOTH_ADVERTISE")
        }
        if (SdkVersionUtils.isAndroid13OrLater()) {
            lists.add("android.permission.NEARBY_WIFI_DEVICES")
            lists.add("android.permission.POST_NOTIFICATIONS")
        }
        if (MelsaRenFeatureConfig.shouldEnableNewPhoneIndoorDetect()) {
            lists.add("android.permission.ACCESS_FINE_LOCATION") // 室内外定位需要依赖此权限
        }
        lists.addAll(ConstantCompat.getInstance().getRequiredPermissions())
        return lists.filter {
            BackupRestoreApplication.getAppContext().isPermissionDenied(it)
        }.toTypedArray()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        BackupLogger.d(TAG, "onHiddenChanged $hidden")
        try {
            if (!hidden) {
                // Resets the fast-click timer when the fragment is shown again, so the first tap
                // is not dropped by the guard. Any throwable from the binding or animation is
                // logged and swallowed.
                ClickUtils.resetClickTime()
                binding.selectAnimView.playAnimation()
            } else {
                if (binding.selectAnimView.isAnimating) binding.selectAnimView.cancelAnimation()
            }
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "onHiddenChanged, err $e")
        }
    }

    override fun onRefreshView() {
        super.onRefreshView()
        // The old card is removed before re-inflating, and the support state is reloaded so the
        // observer then sets the new card's cloud visibility.
        binding.selectCardLayout.removeAllViews()
        loadSelectCardLayout()
        cloudBackupViewModel.loadCloudBackupSupportState()
    }

    override fun onResume() {
        BackupLogger.d(TAG, "onResume")
        super.onResume()
        cloudBackupViewModel.loadCloudBackupSupportState()
    }

    // 更新云卡片的可见性
    fun updateCardVisibility(isSupportOrOplusPackage: Boolean) {
        // Uses INVISIBLE rather than GONE, so the hidden cloud card still takes its place in the
        // layout.
        selectCardBinding?.selectCloud?.setVisibility(if (isSupportOrOplusPackage) View.VISIBLE else View.INVISIBLE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the animation and drops the drawable so the animation view stops holding its
        // composition after the view is gone.
        binding.selectAnimView.cancelAnimation()
        binding.selectAnimView.setImageDrawable(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Always true, so the next onCreate that receives this bundle sets isRecreated.
        outState.putBoolean(KEY_IS_RECREATE_FRAGMENT, true)
    }

    override fun handleOnBackPressed() {
        BackupLogger.d(TAG, "handleOnBackPressed")
        // Inside the setup wizard, back leaves through boot registration; otherwise the pager is
        // reset to the first page.
        if (ActivityStateChecker.isDeviceUnprovisioned(activity)) {
            MelsaRenSelneZoHelper.startSelneZo(activity, false)
        } else {
            melsaRenViewModel.setCurrentPageIndex(0)
        }
    }

    override fun getIgnoredViewIds() = intArrayOf(R.id.tv_select_old_phone)

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The insets listener is installed only when the navigation bar contrast is enforced;
        // otherwise the card keeps its layout margin.
        if (!com.oplus.backuprestore.common.utils.StatusBarUtil.isNavBarContrastEnforced()) {
            return
        }

        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val navigationBarInsets = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
            BackupLogger.d(TAG, "onViewCreated setOnApplyWindowInsetsListener navbar" + navigationBarInsets)

            selectCardBinding?.cardLayout?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                // Example: a 48 px navigation bar inset gives a 48 px bottom margin below Android
                // 15, and 0 on Android 15 or later.
                params.bottomMargin = if (SdkVersionUtils.isAndroid15OrLater()) 0 else navigationBarInsets.bottom
                it.layoutParams = params
            }

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}
