/*
 * Runs the backup selection screen: it shows the data list from BackupPrepareDataViewModel through
 * BackupPrepareDataAdapter, then picks a storage target and hands the selection to the progress
 * screen. A backup button click runs onBackupButtonClicked and then startBackupFlow, which
 * branches into USB or phone space checks and ends in startBackupWithMode. Low space at those
 * checks opens the no-storage dialog. Dialogs are addressed by integer tags through DialogUtils2,
 * and the fragment serves as the DialogFactory by forwarding to BackupDialogFactory. backViewRef
 * and backByGesture are set before a dialog opens, so anchorView can choose where follow-hand
 * dialogs attach.
 */
package com.oplus.backuprestore.activity.backup.fragment

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.clone.stats.DcsEventUtil
import app.clone.stats.PathConstants
import app.clone.stats.SDCardUtils
import app.clone.stats.StoragePrefs
import app.clone.stats.StorageSizeUtils
import app.json2.LoadingAnimationHelper
import app.manager.PrepareDataHandlerManager
import app.backup.dialog.BackupDialogFactory
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.adapter.BackupPrepareDataAdapter
import com.oplus.backuprestore.activity.backup.viewmodel.BackupPrepareDataViewModel
import com.oplus.backuprestore.common.extension.showShortToast
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.BackupLayoutBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.AbstractPrepareDataFragment
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.DeviceValueUtils
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.navigateSafely
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import dialog.DialogFactory
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlinx.coroutines.launch

class BackupFragment : AbstractPrepareDataFragment<BackupLayoutBinding>(), DialogFactory {
    companion object {
        const val TAG = "BackupFragment"
        const val OPEN_FILEMANAGER_ACTION = "android.intent.action.OPEN_FILEMANAGER"
        /**
         * These are passed to startBackupWithMode; only MODE_USB, together with a backup path
         * under the external root, switches the start toast to the USB text.
         */
        const val MODE_PHONE = 1
        const val MODE_USB = 2
    }

    /**
     * Created lazily because requireContext throws until the fragment is attached to a context.
     */
    private val adapterLazy: Lazy<BackupPrepareDataAdapter> = lazy {
        BackupPrepareDataAdapter(requireContext())
    }

    private val viewModelLazy: Lazy<BackupPrepareDataViewModel> = viewModels()

    private val dialogDelegate = BackupDialogFactory

    override val adapter: BackupPrepareDataAdapter
        get() = adapterLazy.value

    override val viewModel: BackupPrepareDataViewModel
        get() = viewModelLazy.value

    override val selectAllButton: COUIButton
        get() = binding.btnBackup

    override val pageMode: Int
        get() = 2

    override val recyclerView: TransferRecyclerView
        get() = binding.recyclerView

    override val layoutId: Int
        get() = R.layout.backup_layout

    private var buttonWrap: SingleButtonWrap? = null

    /** The view whose click opened the current dialog; follow-hand dialogs are anchored to it. */
    private var backViewRef: WeakReference<View>? = null

    /** Whether the current back request came from the gesture rather than a button. */
    private var backByGesture = false

    /**
     * Held weakly so a stored anchor does not keep a discarded view alive; set from the backup
     * button click and from the toolbar back button.
     */
    private fun bindBackView(view: View) {
        backViewRef = WeakReference(view)
    }

    /**
     * Called on every back request: true from handleOnBackPressed, false from the toolbar, so a
     * gesture makes anchorView return null even though the last clicked view stays stored.
     */
    private fun setBackAvailable(byGesture: Boolean) {
        backByGesture = byGesture
    }

    /** Anchor of a follow-hand dialog: the clicked view, or none after a back gesture. */
    private fun anchorView(): View? = if (backByGesture) null else backViewRef?.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun initView(savedInstanceState: Bundle?) {
        val isRunning = PrepareDataHandlerManager.isProgressRunning()
        BackupLogger.d(TAG, "initView:$savedInstanceState isRunning:$isRunning")
        super.initView(savedInstanceState)
        // Paired with CloudBackupUtil.recheckResumeState, which each path in this class that leads
        // back to the main fragment also calls.
        CloudBackupUtil.sendPauseCloudBroadcast(true)

        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            recyclerView.setScrollDividerView(dividerView)
            buttonWrap = SingleButtonWrap(btnBackup, 6)
            btnBackup.setOnClickListener {
                // Rapid repeated taps are dropped; the tapped button is recorded as the dialog
                // anchor before the flow can open any dialog.
                if (ClickUtils.isFastClick()) return@setOnClickListener
                bindBackView(it)
                onBackupButtonClicked()
            }
            getToolbar()?.setNavigationOnClickListener { v ->
                BackupLogger.d(TAG, "back by toolbar back")
                handleBack(false, v)
            }
            bindSelectAllView(selectAllContainer.root)
            val value = viewModel.mainUiLiveData.value
            // Initial visibility comes from the current LiveData value, so a recreated view shows
            // the tip at once if loading already finished; INVISIBLE keeps its layout space
            // meanwhile.
            topTip.visibility = if (value?.loadFinish == true) View.VISIBLE else View.INVISIBLE
        }
        // Data loads on first creation, or on recreation when no preparation is running; e.g.
        // recreated with savedInstanceState while isProgressRunning was true skips initLoadData.
        if (savedInstanceState == null || !isRunning) {
            viewModel.initLoadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy $this")

        // Releases the wrapper that initView built around btnBackup.
        buttonWrap?.release()
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BackupLogger.d(TAG, "onDestroyView $this")
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        binding.apply {
            // Texts are set again so they resolve against the resources of the new configuration.
            tvTitle.setText(R.string.backup_title)
            backupTips.setText(R.string.backup_prepare_tips)
            btnBackup.setText(R.string.startBackup)
            // Posted to the decor view so refreshDialogsOnLayout runs on a later main-thread pass.
            // Tags 2037 and 2022 are absent from the restoreDialogs map below; they are dismissed
            // and reshown instead, so their anchors are taken again.
            this@BackupFragment.activity?.window?.decorView?.post { refreshDialogsOnLayout() }
        }
        // Replaces the listener set in initView; both routes end in handleBack(false, view).
        getToolbar()?.setNavigationOnClickListener { onToolbarBackNav(it) }
        // Rebinds the listeners of dialogs that are still shown after the configuration change
        DialogUtils2.restoreDialogs(
            this,
            this,
            mapOf(
                2028 to Pair({ _: DialogInterface, _: Int -> startBackupFlow() }, null),
                2023 to Pair(
                    { _: DialogInterface, _: Int -> checkAndStartBackupPhone() },
                    { _: DialogInterface, _: Int ->
                        CloudBackupUtil.recheckResumeState()
                        // Same exit as the negative button that checkAndStartUsbBackup sets for
                        // tag 2023.
                        findNavController().navigateSafely(R.id.action_backupFragment_to_backupRestoreMainFragment)
                    }
                ),
                2002 to Pair({ _: DialogInterface, _: Int -> openFileManager() }, null)
            )
        )
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // Colors are read from theme attributes, so the restyle only runs while a context is
        // attached.
        context?.let { context ->
            binding.apply {
                tvTitle.setTextColor(
                    COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorLabelPrimary)
                )
                recyclerView.refresh()
                topTip.background = context.getDrawable(R.drawable.new_top_tips_background)
                backupTips.setTextColor(
                    COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorLabelSecondary)
                )
            }
        }
    }

    override fun updateMainUI(uiData: PrepareMainUIData) {
        super.updateMainUI(uiData)
        // When isNeedFinish is set and the activity is not finishing, the screen returns to the
        // main fragment and skips the rest of the update.
        if (viewModel.isNeedFinish) {
            if (activity?.isFinishing == false) {
                CloudBackupUtil.recheckResumeState()
                findNavController().navigateSafely(R.id.action_backupFragment_to_backupRestoreMainFragment)
                return
            }
        }
        // Also reached when isNeedFinish was set but the activity is already finishing, so the
        // flag is false after any full update.
        viewModel.isNeedFinish = false
        refreshSelectAllButton(uiData.startBtnEnable)
        binding.apply {
            // The loading layout shows while loadFinish is false; e.g. loadFinish=false passes
            // visible=true and starts the animation.
            switchLoadViewStatus(loadingLayout, !uiData.loadFinish)
            getContext()?.run {
                selectAllContainer.summaryText.text = uiData.getSizeSummary(this)
            }
            topTip.visibility = if (uiData.loadFinish) View.VISIBLE else View.INVISIBLE
            recyclerView.visibility = if (uiData.loadFinish) View.VISIBLE else View.GONE
        }
        if (uiData.loadFinish) {
            // The stop dialog is opened for the unready state, so once loading ends any open one
            // is closed.
            DialogUtils2.dismissDialog(this, 2037)
        }
    }

    override fun handleOnBackPressed() {
        BackupLogger.d(TAG, "back by gesture")
        // true marks a gesture, so anchorView returns null and the stop dialog is not anchored to
        // an earlier clicked view.
        handleBack(true)
    }

    // ==================================================
    // private functions
    // ==================================================
    private fun handleBack(back: Boolean, v: View? = null) {
        // The trigger is recorded before any dialog is shown, because showStopDialog reads it
        // through anchorView.
        setBackAvailable(back)
        v?.let { bindBackView(it) }
        // While isMainUiUnready, leaving needs confirmation in the stop dialog; otherwise any stop
        // dialog still open is closed and the screen returns to the main fragment at once.
        if (viewModel.isMainUiUnready()) {
            showStopDialog()
        } else {
            DialogUtils2.dismissDialog(this, 2037)
            CloudBackupUtil.recheckResumeState()
            findNavController().navigateSafely(R.id.action_backupFragment_to_backupRestoreMainFragment)
        }
    }

    private fun onToolbarBackNav(v: View) {
        BackupLogger.d(TAG, "back by toolbar back")
        handleBack(false, v)
    }

    /**
     * 刷新对话框（配置变化后，先关闭正在显示的对话框，再重新显示）
     */
    private fun refreshDialogsOnLayout() {
        // Only acts while the fragment is visible; a hidden fragment keeps its dialogs as they
        // are.
        if (this@BackupFragment.isVisible && DialogUtils2.isDialogShowing(this@BackupFragment, 2037)) {
            DialogUtils2.dismissDialog(this@BackupFragment, 2037)
            showStopDialog()
        }
        if (this@BackupFragment.isVisible && DialogUtils2.isDialogShowing(this@BackupFragment, 2022)) {
            DialogUtils2.dismissDialog(this@BackupFragment, 2022)
            // startBackupFlow rechecks SD availability and free space, so if state changed the
            // result may be the no-storage dialog or a direct phone backup instead of the choice
            // dialog.
            startBackupFlow()
        }
    }

    private fun onBackupButtonClicked() {
        BackupLogger.d(TAG, "Backup button click")
        // Backup requires isSelectAll to be true; otherwise a warning toast is the only effect.
        if (viewModel.isSelectAll().not()) {
            context?.let {
                it.showShortToastRes(R.string.backup_option_warning)
            }
            return
        }

        // Without a context the click does nothing. Dialog 2028 appears only on a secure device
        // while show_detail_backup_tip is true or unset; its positive button continues to
        // startBackupFlow.
        context?.let { context ->
            if (DeviceUtilCompat.getInstance().isDeviceSecure() &&
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("show_detail_backup_tip", true)
            ) {
                DialogUtils2.showDialog(
                    this,
                    this,
                    2028,
                    positiveListener = { _, _ -> startBackupFlow() })
            } else {
                startBackupFlow()
            }
        }
    }

    private fun startBackupFlow() {
        // Checks run in order: an available external SD card opens choice dialog 2022 (positive
        // goes to startUsbBackup, negative to checkAndStartUsbBackup); else too little internal
        // space opens the no-storage dialog; else the phone backup starts.
        if (SDCardUtils.isExternalSdCardAvailable()) {
            DialogUtils2.showDialog(
                this,
                this,
                2022,
                positiveListener = { _, _ -> startUsbBackup() },
                negativeListener = { _, _ -> checkAndStartUsbBackup() },
                view = anchorView()
            )
        } else if (!StorageSizeUtils.isStorageSizeEnough(requireSize = viewModel.getSelectedTotalSize())) {
            showNoStorageDialog()
        } else {
            startBackupWithMode(MODE_PHONE)
        }
    }

    private fun startUsbBackup() {
        // Space is checked on PathConstants.externalRootPath, not the default location, and
        // external storage is saved to prefs only after the check passes.
        if (!StorageSizeUtils.isStorageSizeEnough(PathConstants.externalRootPath, viewModel.getSelectedTotalSize())) {
            showNoStorageDialog()
        } else {
            StoragePrefs.setStorageExternal()
            startBackupWithMode(MODE_USB)
        }
    }

    // Backs up to the phone while external storage is attached; asks for confirmation first
    private fun checkAndStartUsbBackup() {
        if (!StorageSizeUtils.isStorageSizeEnough(requireSize = viewModel.getSelectedTotalSize())) {
            showNoStorageDialog()
        } else {
            // Internal storage is saved to prefs before dialog 2023 opens, so it stays set
            // whichever button is then pressed.
            StoragePrefs.setStorageInternal()
            DialogUtils2.showDialog(
                this,
                this,
                2023,
                positiveListener = { _, _ -> checkAndStartBackupPhone() },
                negativeListener = { _, _ ->
                    CloudBackupUtil.recheckResumeState()
                    findNavController().navigateSafely(R.id.action_backupFragment_to_backupRestoreMainFragment)
                })
        }
    }

    private fun checkAndStartBackupPhone() {
        // Space is checked again because this can run from dialog 2023 some time after the first
        // check, including after the dialog is rebound in onConfigurationUpdated.
        if (!StorageSizeUtils.isStorageSizeEnough(requireSize = viewModel.getSelectedTotalSize())) {
            showNoStorageDialog()
        } else {
            startBackupWithMode(MODE_PHONE)
        }
    }

    private fun startBackupWithMode(mode: Int) {
        // A null backup path gives only a toast; nothing is reported and no navigation happens.
        val externalStorageDirectory = SDCardUtils.getStorageBackupPath()
        if (externalStorageDirectory == null) {
            context?.run {
                showShortToastRes(
                    R.string.sdcard_removed
                )
            }
        } else {
            val externalRootPath = PathConstants.externalRootPath
            var toastMsg: String =
                getString(R.string.backup_phone_begin_toast, getString(DeviceValueUtils.chooseValueForDevice(R.string.backup_path_phone, R.string.backup_path_phone_new)))
            // The USB toast needs both MODE_USB and a backup path containing externalRootPath;
            // e.g. MODE_USB with externalRootPath null keeps the phone toast.
            if (externalRootPath?.let { externalStorageDirectory.contains(it) } == true && mode == MODE_USB) {
                toastMsg = getString(R.string.backup_usb_begin_toast, getString(R.string.backup_path_usb))
            }
            context?.run {
                showShortToast(this, toastMsg)
            }

            val map = HashMap<String, String>()
            // The start event carries is_develop_mode as "1" or "0" from BackupLogger.isDevMode.
            val isDevelopMode: String = if (BackupLogger.isDevMode()) "1" else "0"
            map["is_develop_mode"] = isDevelopMode

            context?.run {
                DcsEventUtil.reportCommon(
                    this,
                    "backup_restore_start_backup", map
                )
            }

            // The selected items are stored in BigSizeDataHolder under select_data_item_list
            // before navigation to the progress fragment is issued, inside the fragment's
            // lifecycle scope.
            lifecycleScope.launch {
                BigSizeDataHolder.putCachedObject(
                    "select_data_item_list",
                    viewModel.getSelectDataList()
                )
                findNavController().navigateSafely(R.id.action_backupFragment_to_backupProgressFragment)
            }

        }
    }

    private fun showStopDialog() {
        // Only the negative button has an action: it asks the view model to finish and navigates
        // to the main fragment from the finish callback.
        DialogUtils2.showDialog(
            this@BackupFragment,
            this@BackupFragment,
            2037,
            negativeListener = { _, _ ->
                viewModel.finish {
                    // launchWhenResumed holds the navigation until the fragment is resumed;
                    // recheckResumeState below runs right after finish is called, not inside this
                    // callback.
                    lifecycleScope.launchWhenResumed {
                        findNavController().navigateSafely(R.id.action_backupFragment_to_backupRestoreMainFragment)
                    }
                }
                CloudBackupUtil.recheckResumeState()
            },
            view = anchorView()
        )
    }

    private fun showNoStorageDialog() {
        // The positive button opens a file manager; tag 2002 gets the same action again in
        // onConfigurationUpdated.
        DialogUtils2.showDialog(
            this@BackupFragment,
            this@BackupFragment,
            2002,
            positiveListener = { _, _ ->
                openFileManager()
            })
    }

    private fun openFileManager() {
        // Tries the action supplied by ConstantCompat first, then the same intent with
        // OPEN_FILEMANAGER_ACTION; if neither has a handler, only a warning is logged.
        val intent = Intent(ConstantCompat.getInstance().getOpenFileManagerAction())
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.action = OPEN_FILEMANAGER_ACTION
            try {
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                BackupLogger.w(TAG, "startFileManager exception :" + ex.message)
            }
        }
    }

    private fun switchLoadViewStatus(view: View?, visible: Boolean) {
        BackupLogger.d(TAG, "switchLoadViewStatus, visible:$visible")
        if (visible) {
            // The animation starts with the application context before the layout is made visible;
            // a null view makes both branches do nothing.
            view?.findViewById<EffectiveAnimationView>(R.id.loading_view)
                ?.let { LoadingAnimationHelper.playLoading(it, BackupRestoreApplication.getAppContext()) }
            view?.visibility = View.VISIBLE
        } else {
            view?.visibility = View.GONE
        }
    }

    override fun createDialog(
        activity: ComponentActivity,
        tag: Int,
        positive: ((DialogInterface, Int) -> Unit)?,
        negative: ((DialogInterface, Int) -> Unit)?,
        builderFunction: ((DialogInterface) -> Unit)?,
        vararg dataList: Any
    ): Dialog? {
        // The fragment is handed to DialogUtils2 as its DialogFactory; this and the two overrides
        // below pass every argument, including the spread dataList, unchanged to
        // BackupDialogFactory.
        return dialogDelegate.createDialog(activity, tag, positive, negative, builderFunction, *dataList)
    }

    override fun bindDialog(lifecycleOwner: LifecycleOwner, alertDialog: AlertDialog, tag: Int) {
        dialogDelegate.bindDialog(lifecycleOwner, alertDialog, tag)
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        tag: Int,
        positive: ((DialogInterface, Int) -> Unit)?,
        negative: ((DialogInterface, Int) -> Unit)?,
        force: View?,
        vararg dataList: Any
    ): COUIAlertDialogBuilder? {
        return dialogDelegate.createFollowHandDialogBuilder(activity, tag, positive, negative, force, *dataList)
    }

    override fun createItemDetailIntent(): Intent {
        // Adds start_from = 2 to whatever intent the base class builds.
        return super.createItemDetailIntent().also {
            it.putExtra(
                "start_from",
                2
            )
        }
    }
}
