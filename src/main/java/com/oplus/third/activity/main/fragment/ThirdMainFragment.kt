/*
 * Runs a main-page fragment whose button starts a chain of permission and Wi-Fi checks before
 * moving on, and which shows a Lottie animation supplied by melsaRenViewModel. Each tap goes
 * through checkPermissionsAndProceed. It stops at the first missing write-settings, overlay or
 * all-files permission and shows a dialog for it. The overlay, all-files and Wi-Fi screens are
 * opened through settingsLauncher, whose result callback runs the chain again. After the
 * permissions pass, a brand-specific tip dialog is shown while the companion flag
 * smartWlanDialogShown is false, then the Wi-Fi state decides between showOpenWlanDialog and
 * selectOtherPhone. The animation drawable is swapped in applyComposition, cancelled or replayed
 * when the fragment is hidden or shown, and cancelled and cleared when the view is destroyed.
 */
package com.oplus.third.activity.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.databinding.MelsaRenThirdFragmentBinding
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.activity.main.fragment.BaseMainFragment
import app.acquire.AppDataManager

class ThirdMainFragment : BaseMainFragment<MelsaRenThirdFragmentBinding>() {
    /**
     * Read only by onAllCheckPass; while it is null, that branch does nothing.
     */
    var thirdFragment: ThirdFragment? = null
    override val layoutId: Int
        get() = R.layout.phone_clone_third_fragment

    override fun initView(savedInstanceState: Bundle?) {
        binding.btnMelsaRenThird.setOnClickListener { checkPermissionsAndProceed() }

        val lottieAnimation = binding.mainPageAnimView
        // The view is resized before the first composition arrives, and again on every
        // refreshCards call.
        resizeAnimView(lottieAnimation)
        // The observer uses viewLifecycleOwner, the same as observeConsumableEvent.
        melsaRenViewModel.getMainAnim().observe(viewLifecycleOwner) { composition ->
            applyComposition(
                lottieAnimation,
                composition
            )
        }

        observeConsumableEvent()
    }

    /**
     * 获取权限 进入下个界面
     */
    override fun onAllCheckPass() {
        // Any check state other than 1 hands off to thirdFragment; only state 1 continues with the
        // base class behaviour.
        if(AppDataManager.getInstance().getCheckState() != 1) {
            thirdFragment?.showCheckAppDataFragment()
        } else {
            super.onAllCheckPass()
        }

    }

    override fun refreshCards() {
        super.refreshCards()
        val lottieAnimation = binding.mainPageAnimView
        resizeAnimView(lottieAnimation)
    }

    /**
     * 检查权限
     */
    private fun checkPermissionsAndProceed() {
        BackupLogger.debug(TAG102, "clickCheck ")
        // The checks run in a fixed order: write settings, then overlay, then all-files access.
        // Each check that fails shows its own dialog and returns false, so at most one permission
        // dialog appears per tap.
        if (checkWriteSettingsPermission()) {
            if (checkOverlayPermission()) {
                if (checkAllFilesPermission()) {
                    // The first pass after the permissions succeed only shows the tip dialog; its
                    // OK button calls back into this method, which then reaches the Wi-Fi branches
                    // below.
                    if (!smartWlanDialogShown) {
                        smartWlanDialogShown = true
                        BackupLogger.warn(TAG102, "clickCheck createAndShowSmartWLANDialog ")
                        showSmartWlanDialog(Version.getBrand())
                    } else if (!WifiManagerCompat.getInstance().isWifiEnabled()) {
                        // Below Android 10 a disabled Wi-Fi does not block the flow and goes
                        // straight to selectOtherPhone.
                        if (SdkVersionUtils.isAndroid10OrLater()) {
                            showOpenWlanDialog()
                        } else {
                            selectOtherPhone()
                        }
                    } else {
                        selectOtherPhone()
                    }
                }
            }
        }
    }

    private fun checkOverlayPermission(): Boolean {
        if (!SdkVersionUtils.isAndroid10OrLater()) {
            return true
        }
        BackupLogger.debug(TAG102, "checkCanDrawOverlaysPermission")
        // A detached fragment has no context, and this is treated as a pass, so the chain is not
        // stopped here.
        val context = context ?: return true
        if (!Settings.canDrawOverlays(context)) {
            COUIAlertDialogBuilder(context).apply {
                setBlurBackgroundDrawable(false)
                setTitle(R.string.runtime_manager_overlay_permission_title)
                setMessage(R.string.runtime_manager_overlay_permission_message)
                setNegativeButton(R.string.bt_cancel) { dialog, _ -> dialog.dismiss() }
                setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { _, _ ->
                    try {
                        // Launching through settingsLauncher makes the chain re-run when the user
                        // comes back from the settings screen, whether or not the permission was
                        // granted.
                        settingsLauncher.launch(Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                        ).apply {
                            data = Uri.parse("package:${context.packageName}")
                        })
                    } catch (e: Exception) {
                        BackupLogger.warn("ACTIVITY_EXTS", "startActivity action: android.settings.action.MANAGE_OVERLAY_PERMISSION, error: ${e.message}")
                    }
                }
                // With setCancelable(false), the dialog is left only through one of its buttons.
                setCancelable(false)
                show()
            }
            // Returning false while the dialog is still showing stops checkPermissionsAndProceed
            // at this step.
            return false
        }
        return true
    }

    private fun checkAllFilesPermission(): Boolean {
        // The all-files check applies only on Android 11 and later; earlier versions always pass.
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            return true
        }
        BackupLogger.debug(TAG102, "checkManagerFilePermission")
        val context = context ?: return true
        if (!Environment.isExternalStorageManager()) {
            COUIAlertDialogBuilder(context).apply {
                setBlurBackgroundDrawable(false)
                setTitle(R.string.runtime_manager_all_files_permission_title)
                setMessage(R.string.runtime_manager_all_files_permission_message)
                setNegativeButton(R.string.bt_cancel) { dialog, _ -> dialog.dismiss() }
                setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { _, _ ->
                    try {
                        settingsLauncher.launch(Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                        ).apply {
                            data = Uri.parse("package:${context.packageName}")
                        })
                    } catch (e: Exception) {
                        BackupLogger.warn("ACTIVITY_EXTS", "startActivity action: android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, error: ${e.message}")
                    }
                }
                setCancelable(false)
                show()
            }
            return false
        }
        return true
    }

    private fun showOpenWlanDialog() {
        BackupLogger.debug(TAG102, "createAndShowOpenWlanDialog")
        val context = context ?: return
        COUIAlertDialogBuilder(context).apply {
            setBlurBackgroundDrawable(false)
            setTitle(R.string.open_wlan_tip)
            setNegativeButton(R.string.bt_cancel) { dialog, _ -> dialog.dismiss() }
            setPositiveButton(R.string.dialog_setting_ok) { _, _ ->
                try {
                    // Coming back from the Wi-Fi settings screen runs the whole check chain again
                    // and re-reads the Wi-Fi state.
                    settingsLauncher.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
                } catch (e: Exception) {
                    BackupLogger.warn("ACTIVITY_EXTS", "startActivity action: android.settings.WIFI_SETTINGS, error: ${e.message}")
                }
            }
            setCancelable(false)
            show()
        }
    }

    fun checkWriteSettingsPermission(): Boolean {
        // This check applies only on Android 6 and later. Unlike the overlay and all-files checks,
        // a missing context here counts as a failure and returns false.
        if (SdkVersionUtils.isAndroid6OrLater() && !Settings.System.canWrite(context)) {
            val context = this.context ?: return false
            val runtimeErrorDialog = COUIAlertDialogBuilder(context).setTitle(
                context.getString(R.string.oplus_runtime_warning_dialog_title, context.getString(com.oplus.prinodor.R.string.app_name))
            ).setMessage(
                context.getString(
                    R.string.oplus_runtime_warning_dialog_disc,
                    context.getString(com.oplus.prinodor.R.string.app_name), context.getString(R.string.oplus_runtime_write_settings)
                )
            ).setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { _, _ ->
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:${context.packageName}")
                    // This screen is opened with startActivity rather than settingsLauncher, so
                    // returning from it does not re-run checkPermissionsAndProceed; the user has
                    // to tap the button again.
                    startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.warn("ACTIVITY_EXTS", "startActivity action: android.settings.action.MANAGE_WRITE_SETTINGS, error: ${e.message}")
                }
            }.setNegativeButton(R.string.tips_backup_cancel) { dialog, _ ->
                dialog.dismiss()
            }.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    // The dialog is not cancelable, but this key listener still lets a Back key
                    // press close it, and consumes that event.
                    dialog?.dismiss()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }.setCancelable(false).create()
            // The message view is centred horizontally after create() and before show().
            runtimeErrorDialog.findViewById<View>(android.R.id.message)?.let {
                (it as? TextView)?.gravity = Gravity.CENTER_HORIZONTAL
            }
            runtimeErrorDialog.show()
            return false
        }
        return true
    }

    /**
     * Registered in onCreate, before the fragment starts, as the Activity Result API requires;
     * each of its results runs checkPermissionsAndProceed.
     */
    lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            checkPermissionsAndProceed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The current Lottie drawable is stopped before the view reference is cleared, so it is
        // not left running without a visible view.
        binding.mainPageAnimView.drawable?.let {
            if (it is LottieDrawable) {
                it.cancelAnimation()
            }
        }
        binding.mainPageAnimView.setImageDrawable(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the platform is not supported, visibility changes never start or stop the
        // animation; this matches applyComposition, which also skips playAnimation in that case.
        if (melsaRenViewModel.isPlatformSupported() == false){
            return
        }
        if (!hidden) {
            binding.mainPageAnimView.drawable?.let {
                if (it is LottieDrawable) {
                    it.playAnimation()
                }
            }
        } else {
            binding.mainPageAnimView.drawable?.let {
                if (it is LottieDrawable && it.isAnimating) {
                    it.cancelAnimation()
                }
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.isNavBarContrastEnforced()

    }
    /**
     * The tip text is chosen by brand. Most branches fill a template string with one or two
     * brand-specific parts; any brand not listed uses R.string.i_love_freedom.
     */
    fun showSmartWlanDialog(brand: Version.Brand) {
        var smartWlanTip = when (brand) {
            Version.Brand.CHRYSANTHEMUM_DAD, Version.Brand.CHRYSANTHEMUM_SON -> {
                var tipH = getString(R.string.smart_wlan_tip_h)
                val configuration = resources.configuration.apply {}
                /*
                RTL布局时，把末尾的+移到最前面
                */
                if (tipH.length > 1 && configuration.layoutDirection ==
                    View.LAYOUT_DIRECTION_RTL && tipH.endsWith(PREFIX_CHAR)
                ) {
                    // In an RTL layout a trailing '+' is moved to the front; for example "abc+"
                    // becomes "+abc". A single "+" is left unchanged because of the length > 1
                    // test.
                    tipH = PREFIX_CHAR + tipH.substring(0, tipH.length - 1)
                }
                getString(R.string.smart_wlan_tip_all, tipH)
            }

            Version.Brand.MI -> getString(
                R.string.smart_wlan_tip_all_new,
                getString(R.string.smart_wlan_tip_m_all), getString(R.string.smart_wlan_tip_mi_na)
            )

            Version.Brand.OPLUS_RED -> getString(
                R.string.smart_wlan_tip,
                getString(R.string.smart_wlan_tip_op)
            )

            Version.Brand.BLUE_V -> getString(
                R.string.smart_wlan_tip_all,
                getString(R.string.smart_wlan_tip_ov_all)
            )

            Version.Brand.THREE_STAR -> getString(
                R.string.smart_wlan_tip,
                getString(R.string.smart_wlan_tip_sm)
            )

            Version.Brand.ST_DEVICE -> {
                getString(
                    R.string.smart_wlan_tip_part_new,
                    getString(R.string.smart_wlan_tip_st_category),
                    getString(R.string.smart_wlan_tip_st_content)
                )
            }

            Version.Brand.MEIZU_DEVICE -> {
                getString(
                    R.string.smart_wlan_tip_last,
                    getString(R.string.smart_wlan_tip_meizu_sn),
                    getString(R.string.smart_wlan_tip_meizu_na)
                )
            }

            Version.Brand.ZTE_DEVICE -> {
                getString(
                    R.string.smart_wlan_tip_part_new,
                    getString(R.string.smart_wlan_tip_zte_category),
                    getString(R.string.smart_wlan_tip_zte_content)
                )
            }

            Version.Brand.CP_DEVICE -> {
                getString(
                    R.string.smart_wlan_tip_part_new,
                    getString(R.string.smart_wlan_tip_cp_category),
                    getString(R.string.smart_wlan_tip_cp_content_new)
                )
            }

            else -> getString(R.string.i_love_freedom)
        }
        // An empty tip shows no dialog. smartWlanDialogShown was already set by the caller, so the
        // next tap goes on to the Wi-Fi checks. A null activity also shows no dialog.
        if (TextUtils.isEmpty(smartWlanTip)) {
            return
        }

        activity?.let {
            COUIAlertDialogBuilder(it).apply {
                setBlurBackgroundDrawable(false)
                setTitle(R.string.warm_tips)
                setMessage(smartWlanTip)
                // Pressing OK runs the check chain again before the dialog is dismissed; this time
                // smartWlanDialogShown is true, so the chain continues to the Wi-Fi checks.
                setPositiveButton(R.string.btn_ok) { dialog, _ ->
                    checkPermissionsAndProceed()
                    dialog.dismiss()
                }
                setCancelable(false)
                show()
            }
        }
    }

    private fun setAnimationVisibility() {
        binding.mainPageAnimView.visibility = View.VISIBLE
    }

    /**
     * Bound to viewLifecycleOwner, so the observer is removed with the view. Event value 1 makes
     * the animation view visible, and every other value is ignored.
     */
    private fun observeConsumableEvent() {
        melsaRenViewModel.getPrimaryPageEvent().observe(viewLifecycleOwner) { what->
            when(what) {
                1 -> {
                    setAnimationVisibility()

                }
            }
        }
    }

    companion object {
        /**
         * Used only by the RTL adjustment in showSmartWlanDialog.
         */
        const val PREFIX_CHAR = '+'

        const val TAG102 = "ThirdMainFragment-op"
        /**
         * Lives in the companion object, so every instance shares it for the life of the process.
         * It is set to true the first time the permission checks pass, and nothing in this class
         * sets it back to false.
         */
        @JvmField
        var smartWlanDialogShown = false
    }

    /**
     * Each new composition from the view model replaces the old drawable, and the old drawable is
     * cancelled first so two animations never run at once. A null composition clears the view.
     */
    private fun applyComposition(lottieAnimation: LottieAnimationView, composition: LottieDrawable?) {
        BackupLogger.debug(TAG102, "setComposition")
        lottieAnimation.drawable?.let {
            if (it is LottieDrawable) {
                it.cancelAnimation()
            }
        }
        lottieAnimation.setImageDrawable(composition)
        // A composition is set into the view even on an unsupported platform, but it only plays
        // when the platform is supported.
        if (melsaRenViewModel.isPlatformSupported() && composition != null){
            composition.playAnimation()
        }
    }
}
