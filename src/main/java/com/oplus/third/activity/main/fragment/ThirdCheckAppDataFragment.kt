/*
 * Gates a transfer behind three conditions: overlay permission, all-files access and, on Android
 * 10 and later, Wi-Fi being on. The two buttons only set onlyBasicItem and run that gate. When a
 * condition is missing, a dialog opens the matching settings screen through settingsLauncher, and
 * returning from it re-runs the whole gate. The base-class override onAllCheckPass reads
 * onlyBasicItem and the view model's serverState to pick one of three paths: basic-only, launching
 * the target app, or startAcquireTask. The same serverState also sets the check button's label,
 * and onAcquireResult either starts the backup or shows a failure toast.
 */
package com.oplus.third.activity.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.databinding.ThirdCheckAppDataFargmentBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.AcquireHelper
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.activity.main.fragment.BaseMainFragment
import app.acquire.AppDataManager

class ThirdCheckAppDataFragment : BaseMainFragment<ThirdCheckAppDataFargmentBinding>() {

    /**
     * Its serverState is read twice: by the observer for the button label and by onAllCheckPass
     * for path selection.
     */
    private val viewModel: ThirdCheckFragmentViewModel by viewModels()
    /**
     * Written by whichever button started the gate and read later in onAllCheckPass, so the last
     * tapped button decides the path.
     */
    private var onlyBasicItem = false
    /**
     * Shared by all three permission and Wi-Fi dialogs; it must be registered in onCreate before
     * any dialog's positive button can launch it.
     */
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    override fun getPageType(): Int {
        return 4
    }

    override val layoutId: Int
        get() = R.layout.third_check_app_data_fargment

    override fun getAdaptiveViewIds(): IntArray {
        return intArrayOf(R.id.ll_backup_item_detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result code is ignored. Every return from a settings screen re-evaluates all
        // conditions, so a permission still missing brings its dialog back.
        settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkPermissionsAndContinue()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.isNavBarContrastEnforced()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.btnOnlyBasic.setOnClickListener {
            // Drops rapid repeat taps so dialogs are not stacked by double clicks.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            onlyBasicItem = true
            checkPermissionsAndContinue()
        }

        binding.btnToAppCheck.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            onlyBasicItem = false
            checkPermissionsAndContinue()

        }
        // Observed with the fragment as lifecycle owner. For example, a state of 3 relabels the
        // button with the install text.
        viewModel.serverState.observe(this) {
            binding.btnToAppCheck.text = getTipText(it)
        }
        // Called after the observer is attached, so the first state the view model publishes
        // reaches the label.
        viewModel.startListening()
        binding.tvOpenCheckLabel.text = getString(
            R.string.open_app_to_check, AppDataManager.getInstance().getTargetAppName(activity)
        )
    }

    /**
     * Returns true below Android 11 or when no context is attached. Returns false while the dialog
     * is showing, which halts the gate until settingsLauncher's callback runs it again.
     */
    private fun checkAllFilesPermission(): Boolean {
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            return true
        }
        BackupLogger.d(TAG, "checkManagerFilePermission")
        context?.let {
            if (!Environment.isExternalStorageManager()) {
                COUIAlertDialogBuilder(it)
                    .apply { setBlurBackgroundDrawable(false) }
                    .setTitle(R.string.runtime_manager_all_files_permission_title)
                    .setMessage(R.string.runtime_manager_all_files_permission_message)
                    .setNegativeButton(R.string.bt_cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { dialog, _ ->
                        settingsLauncher.let { launcher ->
                            try {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                                )
                                // The package URI opens this app's own entry instead of the full
                                // list of apps.
                                intent.data = Uri.parse("package:" + it.packageName)
                                launcher.launch(intent)
                            } catch (e: Exception) {
                                // A launch failure is only logged, so the user stays on this page
                                // with the gate unfinished.
                                BackupLogger.w(
                                    "ACTIVITY_EXTS",
                                    "startActivity action: ${Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION}, error: ${e.message}"
                                )
                            }
                        }
                    }
                    .setCancelable(false)
                    .create()
                    .show()
                return false
            }
        }
        return true
    }

    /**
     * Same shape as checkAllFilesPermission, but the check starts at Android 10 and covers drawing
     * over other apps.
     */
    private fun checkOverlayPermission(): Boolean {
        if (!SdkVersionUtils.isAndroid10OrLater()) {
            return true
        }
        BackupLogger.d(TAG, "checkCanDrawOverlaysPermission")
        context?.let {
            if (!Settings.canDrawOverlays(it)) {
                COUIAlertDialogBuilder(it)
                    .apply { setBlurBackgroundDrawable(false) }
                    .setTitle(R.string.runtime_manager_overlay_permission_title)
                    .setMessage(R.string.runtime_manager_overlay_permission_message)
                    .setNegativeButton(R.string.bt_cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { dialog, _ ->
                        settingsLauncher.let { launcher ->
                            try {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                                )
                                intent.data = Uri.parse("package:" + it.packageName)
                                launcher.launch(intent)
                            } catch (e: Exception) {
                                BackupLogger.w(
                                    "ACTIVITY_EXTS",
                                    "startActivity action: ${Settings.ACTION_MANAGE_OVERLAY_PERMISSION}, error: ${e.message}"
                                )
                            }
                        }
                    }
                    .setCancelable(false)
                    .create()
                    .show()
                return false
            }
        }
        return true
    }

    override fun isSingleItemPage(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        BackupLogger.d(TAG, "onCreateOptionsMenu")
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    fun checkPermissionsAndContinue() {
        // The && short-circuits, so at most one permission dialog shows at a time, and all-files
        // access is only checked once overlay is granted.
        if (checkOverlayPermission() && checkAllFilesPermission()) {
            // Below Android 10, Wi-Fi state is not checked and selectOtherPhone always runs.
            if (WifiManagerCompat.getInstance().isWifiEnabled() || !SdkVersionUtils.isAndroid10OrLater()) {
                selectOtherPhone()
            } else {
                createAndShowOpenWlanDialog()
            }
        }
    }

    private fun createAndShowOpenWlanDialog() {
        BackupLogger.d(TAG, "createAndShowOpenWlanDialog")
        context?.let {
            // Opens the general Wi-Fi settings with no package data. Its result also re-runs the
            // full gate through settingsLauncher.
            COUIAlertDialogBuilder(it).apply { setBlurBackgroundDrawable(false) }.setTitle(R.string.open_wlan_tip).setNegativeButton(
                R.string.bt_cancel
            ) { dialog, _ ->
                dialog.dismiss()
            }.setPositiveButton(R.string.dialog_setting_ok) { _, _ ->
                settingsLauncher.let { launcher ->
                    try {
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        launcher.launch(intent)
                    } catch (e: Exception) {
                        BackupLogger.w("ACTIVITY_EXTS", "startActivity action: ${Settings.ACTION_WIFI_SETTINGS}, error: ${e.message}")
                    }
                }
            }.setCancelable(false).create().show()
        }
    }

    /**
     * Only an exact serverState of 0 leads to startAcquireTask. Any other value, including a null
     * not yet posted, launches the target app instead.
     */
    override fun onAllCheckPass() {
        if (onlyBasicItem) {
            // Marks acquisition state 1 before the base class continues with its own flow.
            AcquireHelper.setAcquireState(1)
            BackupLogger.d(TAG, "onAllCheckPass onlyBasicItem")
            super.onAllCheckPass()
        } else if (viewModel.serverState.value != 0) {
            activity?.let {
                viewModel.launchThirdApp(it)
            }
        } else {
            startAcquireTask()
        }
    }

    /**
     * Maps 2 to update text and 3 to install text. Any other value, 0 included, gets the default
     * text, each formatted with the target app's name.
     */
    fun getTipText(state: Int): String {
        val tipRes = when (state) {
            2 -> R.string.update_to_app_check
            3 -> R.string.install_to_app_check
            else -> R.string.to_app_check
        }
        return getString(tipRes, AppDataManager.getInstance().getTargetAppName(activity))
    }

    /**
     * Stores the state before logging, so the log shows the stored value.
     */
    fun onAcquireResult(acquireState: Int) {
        AcquireHelper.setAcquireState(acquireState)
        BackupLogger.d(TAG, "onAcquireResult ${AcquireHelper.getAcquireState()}")
        // State 2 starts the backup on a background thread and calls startOldPhoneCapture right
        // away, so neither waits for the other.
        if (acquireState == 2) {
            TaskExecutorManager.runInBackground {
                activity?.let {
                    it.application?.let { application ->
                        val backupEngine =
                            AppDataManager.getInstance().getBackupEngine(application)
                        backupEngine.startBackupTask()
                    }
                }
            }
            startOldPhoneCapture()

        } else {
            activity?.let {
                // The toast is posted on rlRoot 200 ms later and only appears if an activity was
                // attached when this ran.
                binding.rlRoot.postDelayed({
                    val tipsMarginBottom =
                        resources.getDimensionPixelSize(R.dimen.third_toast_margin_bottom)
                    val snackBar = COUISnackBar.make(
                        binding.rlRoot,
                        getString(R.string.acquire_failure_title),
                        TOAST_DURATION_MS,
                        tipsMarginBottom
                    )
                    // The snackbar's own container is reused. It is re-laid out as wrap-content
                    // and centered, its children and background are removed, and third_toast is
                    // inflated in their place. The result is only the custom view, shown for 1500
                    // ms above the configured bottom margin.
                    val snackLayout =
                        snackBar.findViewById<RelativeLayout>(com.coloros.backuprestore.R.id.snack_bar)
                    val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    snackLayout.layoutParams = layoutParams
                    snackLayout.removeAllViews()
                    snackLayout.background = null
                    it.layoutInflater.inflate(R.layout.third_toast, snackLayout)
                    snackBar.show()
                }, DELAY_MS)
            }
        }
    }

    /**
     * Runs off the main thread and reads the server state from AppDataManager rather than from the
     * view model, doing nothing unless it is 0 at that moment.
     */
    fun startAcquireTask() {
        TaskExecutorManager.runInBackground {
            activity?.let {
                if (AppDataManager.getInstance().getServerState() == 0) {

                    val backupEngine = AppDataManager.getInstance().getBackupEngine(it.applicationContext)
                    // Any running backup task is stopped before the acquire screen starts.
                    backupEngine.stopBackupTask()

                    // The activity start is moved back to the UI thread. The intent is pinned to
                    // this app's package and ACQUIRE_ACTION, with CLEAR_TOP.
                    it.runOnUiThread {
                        val intent = Intent()
                        intent.setPackage(BackupRestoreApplication.getAppContext().packageName)
                        intent.action = ACQUIRE_ACTION
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        val deviceName = BackupRestoreApplication.getAppContext().getString(R.string.device_name)
                        val acquireName = BackupRestoreApplication.getAppContext().getString(com.oplus.prinodor.R.string.app_name)

                        backupEngine.startAcquireActivity(it, intent, deviceName, acquireName)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ThirdCheckAppDataFragment"
        /**
         * Public so other code can build or match the same acquire intent.
         */
        const val ACQUIRE_ACTION = "com.mov.action.acquire"
        /**
         * Delay in milliseconds before the failure toast is built.
         */
        private const val DELAY_MS = 200L
        /**
         * Snackbar display time in milliseconds.
         */
        private const val TOAST_DURATION_MS = 1500
    }
}
