/*
 * Drives a settings screen of six preferences: four rows open sub-screens through one
 * activity-result launcher, one starts the backup/restore activity directly, and one runs the
 * app's self-update. A tap on the update row asks MainSettingViewModel to check for updates. The
 * fragment then observes four LiveData streams from the view model and turns them into the row's
 * status text and colour, a toast, the UpdateInfoPanel and two numbered dialogs. The view model's
 * updateState field holds the last state drawn, so repeated values can be told apart from real
 * changes. A network listener added in onCreate and removed in onDestroy cancels a running
 * download when connectivity drops.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.preference.COUIJumpPreference
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.BackupRestoreMainActivity
import com.oplus.backuprestore.common.base.BasePreferenceFragment
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.activity.fragment.UpdateInfoPanel
import com.oplus.melsaren.activity.question.QuestionActivity
import com.oplus.melsaren.update.SelfUpdateManagerCompat
import com.oplus.melsaren.widget.OplusBasePreference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * getNavigationIcon and onViewCreated cast the host with a plain cast, so the host must be a
 * FollowHandActivity, or a ClassCastException follows.
 */
class MainSettingFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {

    companion object {
        const val TAG = "MainSettingFragment"

        /**
         * onPreferenceClick dispatches on these keys; a key absent from the preference XML leaves
         * its field null, so that row is never wired up.
         */
        const val KEY_CHECK_UPDATE = "preference_key_check_update"
        const val KEY_ABOUT = "setting_about"
        const val KEY_QUESTION = "setting_question"
        const val KEY_BACKUP_RESTORE = "backup_restore"
        const val KEY_PRIVACY = "privacy"
        const val KEY_PERSON_DATA = "person_data"
    }

    /**
     * Created in onCreate only when an activity is attached; used only to offer re-enabling a
     * disabled package.
     */
    private var permissionAlert: RuntimePermissionAlert? = null
    private var checkUpdatePreference: OplusBasePreference? = null
    private var aboutPreference: COUIJumpPreference? = null
    private var privacyPreference: COUIJumpPreference? = null
    private var questionPreference: COUIJumpPreference? = null
    private var backupRestorePreference: COUIJumpPreference? = null
    private var personDataPreference: COUIJumpPreference? = null
    /**
     * Created once in onCreate and reused; onConfigurationChanged redraws it so an open panel
     * keeps its state across a configuration change.
     */
    private var updateInfoPanel: UpdateInfoPanel? = null

    /**
     * The view model outlives fragment recreation, so update state, progress and panel state
     * persist while the view is rebuilt.
     */
    private val viewModel by viewModels<MainSettingViewModel>()
    /**
     * Assigned in onCreate, so a click handled before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>

    override fun getTitle(): String = getString(R.string.system_setting)

    override fun getNavigationIcon(): Drawable? {
        // Follow-hand mode gets a back arrow; otherwise a cancel icon is shown.
        val iconId = if ((activity as FollowHandActivity).isFollowHandMode()) {
            com.oplus.sauaar.R.drawable.coui_back_arrow
        } else {
            R.drawable.color_menu_ic_cancel_normal
        }
        // Returns null while the fragment is detached from a context.
        return context?.let { ContextCompat.getDrawable(it, iconId) }
    }

    /**
     * After the layout is reapplied, the panel is redrawn from the view model, with INIT and 0
     * used when the LiveData has no value yet; when no activity is attached, the early return
     * skips only the redraw.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (activity as? FollowHandActivity)?.applyFollowHandLayout(
            activity as AppCompatActivity,
            this,
            getListStyle(),
            this
        )
        (activity as? FollowHandActivity)?.updateHomeIndicator()
        updateInfoPanel?.refreshDialog(
            activity ?: return,
            btnClick = { retryUpdateCheck() },
            cancelClick = { onUpdatePanelDismissed() },
            panelState = viewModel.updatePanelState.value ?: UpdateInfoPanel.UpdatePanelState.INIT,
            progress = viewModel.progressLiveData.value ?: 0
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            permissionAlert = RuntimePermissionAlert.obtain(it, 2)
        }
        addPreferencesFromResource(R.xml.preference_fragment_main_setting)
        aboutPreference = findPreference(KEY_ABOUT)
        privacyPreference = findPreference(KEY_PRIVACY)
        questionPreference = findPreference(KEY_QUESTION)
        backupRestorePreference = findPreference(KEY_BACKUP_RESTORE)
        checkUpdatePreference = findPreference(KEY_CHECK_UPDATE)
        personDataPreference = findPreference(KEY_PERSON_DATA)
        // The backup/restore row stays hidden unless the device feature reports support.
        backupRestorePreference?.isVisible = PeldaLor.getInstance().isSupportDeviceRestore()
        aboutPreference?.onPreferenceClickListener = this
        privacyPreference?.onPreferenceClickListener = this
        questionPreference?.onPreferenceClickListener = this
        backupRestorePreference?.onPreferenceClickListener = this
        checkUpdatePreference?.onPreferenceClickListener = this
        personDataPreference?.onPreferenceClickListener = this
        updateInfoPanel = UpdateInfoPanel()
        // networkListener is set up when the object is built, so it is ready here even though it
        // is declared at the end of the class.
        ConnectivityManagerCompat.getInstance().addListener(networkListener)
        // Results from every activity started through this launcher are handled by
        // onActivityResult.
        launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onActivityResult(it)
            }
        // On a debuggable device the personal data row is hidden, whatever its XML visibility.
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            personDataPreference?.isVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BRLog.d(TAG, "onDestroy")
        ConnectivityManagerCompat.getInstance().removeListener(networkListener)
    }

    override fun getListStyle(): Int {
        return 9
    }

    /**
     * refreshPreferenceTitles attaches observers to viewLifecycleOwner, which exists only once the
     * view has been created, so it has to run here and not in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as FollowHandActivity).applyFollowHandLayout(
            activity as AppCompatActivity,
            this,
            getListStyle(),
            this
        )
        refreshPreferenceTitles()
    }

    /**
     * Always returns true, so every click counts as handled; a key with no branch is logged and
     * otherwise ignored.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        BRLog.i(TAG, "onPreferenceClick: ${preference.key}")
        when (preference.key) {
            KEY_ABOUT -> {
                val intent = Intent(activity, AboutSettingActivity::class.java)
                launcher.launch(intent)
            }

            KEY_PRIVACY -> {
                val intent = Intent(activity, AboutPrivacyActivity::class.java)
                launcher.launch(intent)
            }

            KEY_CHECK_UPDATE -> {
                // Fast repeat taps are dropped. The panel state is reset to INIT before the check
                // starts, so a panel opened next does not show an earlier progress or retry state.
                if (SelfUpdateManagerCompat.isSelfUpdateSupported() && !ClickUtils.isFastClick()) {
                    viewModel.updatePanelState.value = UpdateInfoPanel.UpdatePanelState.INIT
                    viewModel.onUpdateClick(activity)
                } else {
                    BRLog.d(TAG, "onPreferenceClick invalid!")
                }
            }

            KEY_BACKUP_RESTORE -> {
                // If the platform package is disabled, the user is offered a dialog to enable it
                // instead of opening backup/restore.
                if (PackageManagerCompat.getInstance().isPackageDisabled("com.oplus.appplatform")) {
                    permissionAlert?.showEnabledAppDialog(
                        "com.oplus.appplatform",
                        getString(R.string.app_platform_title)
                    )
                } else {
                    // Started with startActivity instead of the launcher, so its result never
                    // reaches onActivityResult and cannot close this screen.
                    val intent = Intent(activity, BackupRestoreMainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    activity?.overridePendingTransition(
                        com.oplus.sauaar.R.anim.coui_open_slide_enter,
                        com.oplus.sauaar.R.anim.coui_open_slide_exit
                    )
                }
            }

            KEY_QUESTION -> {
                val intent = Intent(activity, QuestionActivity::class.java)
                launcher.launch(intent)
            }

            KEY_PERSON_DATA -> {
                val intent = Intent(activity, PersonDataListActivity::class.java)
                launcher.launch(intent)
            }
        }
        return true
    }

    /**
     * RESULT_OK from any of the four launcher-started screens finishes the host activity; any
     * other code, such as RESULT_CANCELED after Back, keeps the settings open.
     */
    private fun onActivityResult(result: ActivityResult) {
        BRLog.d(TAG, "request result:${result.resultCode}")
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    /**
     * The summary shows the trimmed versionName and is left as it was when versionName is null.
     * When self-update is unsupported, the assignment is hidden and no observers are attached, so
     * the update streams never reach the UI.
     */
    private fun refreshPreferenceTitles() {
        checkUpdatePreference?.let { phonePhonePreference ->
            context?.let { context ->
                val updatePlan = context.packageManager.getPackageInfo(context.packageName, 0)
                updatePlan.versionName?.let {
                    phonePhonePreference.summary = viewModel.trimVersionSuffix(it)
                }
            }
            if (!SelfUpdateManagerCompat.isSelfUpdateSupported()) {
                phonePhonePreference.setAssignmentVisible(false)
            } else {
                observeViewModel()
            }
        }
        aboutPreference?.title = getString(
            R.string.about_backuprestore_title,
            activity?.getString(com.oplus.prinodor.R.string.app_name)
        )
        privacyPreference?.title = getString(R.string.settings_privacy_title)
    }

    private fun observeViewModel() {
        // Observers bound to viewLifecycleOwner are removed when the view is destroyed, and
        // LiveData hands each new observer its latest value. A rebuilt view therefore redraws the
        // current state and dialog without piling up duplicate observers.
        viewModel.updateStateLiveData.observe(viewLifecycleOwner, ::onUpdateStateChanged)
        viewModel.dialogTypeLiveData.observe(viewLifecycleOwner, ::onDialogTypeChanged)
        viewModel.progressLiveData.observe(viewLifecycleOwner, ::onProgressChanged)
        viewModel.updatePanelState.observe(viewLifecycleOwner, ::onPanelStateChanged)
    }

    private fun onUpdateStateChanged(updateState: SelfUpdateManagerCompat.UpdateState) {
        setUpdateState(updateState)
    }

    private fun onDialogTypeChanged(dialogType: MainSettingViewModel.DialogTypeOfUpdate) {
        showDialog(dialogType)
    }

    private fun onProgressChanged(progress: Int) {
        updateProgress(progress)
    }

    /**
     * The current progress is sent along with the state, so the panel draws the right bar when it
     * switches to PROGRESSING.
     */
    private fun onPanelStateChanged(panelState: UpdateInfoPanel.UpdatePanelState) {
        updatePanel(panelState, viewModel.progressLiveData.value ?: 0)
    }

    private fun retryUpdateCheck(
    ) {
        viewModel.requestUpdate(context)
    }

    /**
     * Closes the panel, and cancels the download only if one is running.
     */
    private fun onUpdatePanelDismissed() {
        updateInfoPanel?.dismissDialog()
        if (viewModel.updateStateLiveData.value == SelfUpdateManagerCompat.UpdateState.IS_UPDATING) {
            viewModel.cancelDownload()
        }
    }

    /**
     * Skipped while the fragment is detached.
     */
    private fun updateProgress(progress: Int) {
        updateInfoPanel?.updateProgress(activity ?: return, progress)
    }

    private fun updatePanel(panelState: UpdateInfoPanel.UpdatePanelState, progress: Int) {
        updateInfoPanel?.updateProgressState(activity ?: return, panelState, progress)
    }

    /**
     * viewModel.updateState still holds the previous state until the last line of this method. For
     * example, IS_CHECKING followed by NO_UPDATE shows the "newest" toast once, but NO_UPDATE
     * delivered again after view recreation does not, because the stored state already equals it.
     */
    private fun setUpdateState(updateState: SelfUpdateManagerCompat.UpdateState) {
        val lastUpdateState = viewModel.updateState
        BRLog.d(TAG, "setUpdateState: state=$updateState, lastUpdateState=$lastUpdateState")
        checkUpdatePreference?.setAssignment(
            resources.getString(
                when (updateState) {
                    SelfUpdateManagerCompat.UpdateState.INIT -> {
                        R.string.check_update
                    }

                    SelfUpdateManagerCompat.UpdateState.IS_CHECKING -> {
                        R.string.self_update_is_updating_tips
                    }

                    SelfUpdateManagerCompat.UpdateState.IS_UPDATING -> {
                        // Besides choosing the text, this sets the panel to PROGRESSING, which
                        // onPanelStateChanged then applies to the panel.
                        viewModel.updatePanelState.value = UpdateInfoPanel.UpdatePanelState.PROGRESSING
                        R.string.is_updating
                    }
                    SelfUpdateManagerCompat.UpdateState.NO_UPDATE -> {
                        if (viewModel.updateState != updateState) {
                            activity?.showShortToastRes(R.string.self_update_is_newest_tips)
                        }
                        R.string.self_update_is_newest_version
                    }

                    SelfUpdateManagerCompat.UpdateState.NEW_VERSION_DETECTED -> {
                        R.string.have_new_version
                    }
                }
            )
        )
        // INIT gets the theme label colour; every other state gets the secondary neutral colour.
        val assignmentColor =
            if (updateState == SelfUpdateManagerCompat.UpdateState.INIT) {
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorLabelTheme)
            } else {
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorSecondNeutral)
            }
        checkUpdatePreference?.setAssignmentColor(assignmentColor)
        viewModel.updateState = updateState
    }

    /**
     * DialogUtils2 uses the same numbers to show and dismiss a dialog, so NO_DIALOG closes the
     * panel and both numbered dialogs whichever one is open.
     */
    private fun showDialog(dialogTypeOfUpdate: MainSettingViewModel.DialogTypeOfUpdate) {
        BRLog.d(TAG, "showDialog: dialogTypeOfUpdate=$dialogTypeOfUpdate")
        when (dialogTypeOfUpdate) {
            MainSettingViewModel.DialogTypeOfUpdate.MOBILE_NETWORK_WARNING -> {

                // The panel is closed first, so the warning dialog is not stacked over it.
                updateInfoPanel?.dismissDialog()
                // 2081 is the mobile network warning dialog
                DialogUtils2.showDialog(
                    this,
                    SelfUpdateDialogFactory,
                    2081,
                    { _, _ -> onMobileNetworkConfirm() },
                    { _, _ -> onMobileNetworkCancel() },
                    { _ -> onMobileNetworkDismiss() },
                    null
                )
            }
            MainSettingViewModel.DialogTypeOfUpdate.SIGN_CONFLICT -> {
                // 2082 is the signature conflict dialog
                DialogUtils2.showDialog(
                    this,
                    SelfUpdateDialogFactory,
                    2082,
                    { _, _ -> onSignConflictConfirm() }
                )
            }

            MainSettingViewModel.DialogTypeOfUpdate.NEW_VERSION_PANEL -> {
                // The early return exits showDialog when no activity is attached, and the panel is
                // not shown.
                updateInfoPanel?.showSelfUpdateDialog(
                    activity ?: return,
                    btnClick = { retryUpdateCheckFromDialog() },
                    cancelClick = { onUpdatePanelCancel() },
                    panelState = viewModel.updatePanelState.value ?: UpdateInfoPanel.UpdatePanelState.INIT,
                    progress = viewModel.progressLiveData.value ?: 0
                )
            }
            MainSettingViewModel.DialogTypeOfUpdate.NO_DIALOG -> {
                updateInfoPanel?.dismissDialog()
                DialogUtils2.dismissDialog(
                    this,
                    2081
                )
                DialogUtils2.dismissDialog(
                    this,
                    2082
                )
            }
        }
    }

    /**
     * Confirming only tells the view model to clear the current dialog.
     */
    private fun onSignConflictConfirm() {
        viewModel.dismissDialog()
    }

    private fun retryUpdateCheckFromDialog() {
        viewModel.requestUpdate(context)
    }

    private fun onUpdatePanelCancel() {
        viewModel.dismissDialog()
        if (viewModel.updateStateLiveData.value == SelfUpdateManagerCompat.UpdateState.IS_UPDATING) {
            viewModel.cancelDownload()
        }
    }

    /**
     * Unlike the retry paths, this calls requestUpdate with false. The order of the next three
     * writes matters: setValue on the main thread reaches active observers at once, so showDialog
     * first closes the warning, then the panel state becomes PROGRESSING, and only then is the
     * panel opened. If the order were reversed, the panel would open with a stale state.
     */
    private fun onMobileNetworkConfirm() {
        viewModel.requestUpdate(context, false)
        viewModel.dialogTypeLiveData.value = MainSettingViewModel.DialogTypeOfUpdate.NO_DIALOG
        viewModel.updatePanelState.value = UpdateInfoPanel.UpdatePanelState.PROGRESSING
        viewModel.dialogTypeLiveData.value = MainSettingViewModel.DialogTypeOfUpdate.NEW_VERSION_PANEL
    }

    /**
     * Cancel and dismiss both just ask the view model to clear the dialog.
     */
    private fun onMobileNetworkCancel() {
        viewModel.dismissDialog()
    }

    private fun onMobileNetworkDismiss() {
        viewModel.dismissDialog()
    }

    /**
     * The listener acts only when the network is lost during IS_UPDATING. The download is
     * cancelled and the panel is set to RETRY, whose button calls requestUpdate again.
     */
    private val networkListener = object : ConnectivityManagerCompat.NetworkTypeListener {
        override fun onNetworkTypeChanged(state: ConnectivityManagerCompat.NetworkType) {
            if (state == ConnectivityManagerCompat.NetworkType.NO_NETWORK) {
                if (viewModel.updateStateLiveData.value == SelfUpdateManagerCompat.UpdateState.IS_UPDATING) {
                    viewModel.cancelDownload()
                    // The toast and the LiveData setValue run on the main dispatcher, since
                    // setValue must be called on the main thread. lifecycleScope drops this work
                    // if the fragment has been destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        activity?.showShortToastRes(R.string.self_update_download_failed)
                        viewModel.updatePanelState.value = UpdateInfoPanel.UpdatePanelState.RETRY
                    }
                }
            }
        }
    }
}
