/*
 * Shows the restore selection page for one backup folder, loads its items into the view model, and
 * leads the restore button through checks before opening the progress page. initView takes the
 * folder from the "filename" argument and starts loading. updateMainUI then swaps the loading
 * animation for the list once loading finishes. A click passes the cloud-conflict check, then
 * startRestore, then checkDataAndProceed, and finally goToProgressPage, which caches the selection
 * and navigates. Dialogs are built by BackupDialogFactory through the DialogFactory methods, and
 * onConfigurationUpdated re-binds the callbacks of dialogs 2016, 2024, 2046 and 2045.
 */
package com.oplus.backuprestore.activity.restore.fragment

import android.app.Dialog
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
import androidx.recyclerview.widget.LinearLayoutManager
import app.clone.stats.DcsEventUtil
import app.clone.stats.SDCardUtils
import app.json2.LoadingAnimationHelper
import app.manager.PrepareDataHandlerManager
import app.backup.dialog.BackupDialogFactory
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.adapter.RestorePrepareDataAdapter
import com.oplus.backuprestore.activity.restore.viewmodel.RestorePrepareDataViewModel
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.databinding.RestoreLayoutBinding
import com.oplus.foundation.activity.AbstractPrepareDataFragment
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.navigateSafely
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import dialog.DialogFactory
import java.io.File
import kotlinx.coroutines.launch

/**
 * Restore detail fragment
 */
class RestoreFragment : AbstractPrepareDataFragment<RestoreLayoutBinding>(), DialogFactory {

    companion object {
        const val TAG = "RestoreFragment"
    }

    override val layoutId: Int
        get() = R.layout.restore_layout

    /**
     * viewModels() scopes the view model to this fragment, so it survives configuration changes
     * and the loaded data is kept across recreation.
     */
    override val viewModel: RestorePrepareDataViewModel by viewModels()

    /**
     * Lazy because requireContext() throws before the fragment is attached; the adapter is first
     * built when the adapter property is read.
     */
    private val restoreAdapter by lazy { RestorePrepareDataAdapter(requireContext()) }

    /**
     * Null until initView runs; it is kept so onDestroy can release it and onConfigurationUpdated
     * can forward the new configuration.
     */
    private var buttonWrap: SingleButtonWrap? = null

    /**
     * Every DialogFactory method below delegates to this shared object, so the dialog ids used in
     * this class resolve there.
     */
    private val dialogHelper = BackupDialogFactory

    private fun navigateToMainFragment() {
        findNavController().navigateSafely(R.id.action_restoreFragment_to_backupRestoreMainFragment)
    }

    override val adapter: RestorePrepareDataAdapter
        get() = restoreAdapter

    override val selectAllButton: COUIButton
        get() = binding.btnRestore

    override val recyclerView: TransferRecyclerView
        get() = binding.recyclerView

    override val pageMode: Int
        get() = 3

    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positiveAction: ((DialogInterface, Int) -> Unit)?,
        negativeAction: ((DialogInterface, Int) -> Unit)?,
        dismissAction: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        // The spread operator hands args on as separate vararg values, not as one array element.
        return dialogHelper.createDialog(
            activity,
            dialogId,
            positiveAction,
            negativeAction,
            dismissAction,
            *args,
        )
    }

    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        dialogHelper.bindDialog(owner, dialog, dialogId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy $this")
        buttonWrap?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BackupLogger.d(TAG, "onDestroyView $this")
    }

    /**
     * The folder is set on the view model before super.initView and before initLoadData, so
     * loading uses the directory from the arguments.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val isProgressRunning = PrepareDataHandlerManager.isProgressRunning()
        BackupLogger.d(TAG, "initView:$savedInstanceState isProgressRunning:$isProgressRunning")
        // Without a "filename" argument setFileDir is not called and the view model keeps its
        // current directory.
        arguments?.getString("filename")?.let {
            BackupLogger.dO(TAG, "onCreate, filePath = $it")
            viewModel.setFileDir(File(it))
        }
        super.initView(savedInstanceState)
        binding.apply {
            recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
            recyclerView.setAdapter(adapter)
            recyclerView.setScrollDividerView(binding.dividerView)
            buttonWrap = SingleButtonWrap(binding.btnRestore, 6)
            // Repeated fast taps are dropped. Otherwise CloudBackupUtil resolves any conflict with
            // mode 1 and then calls startRestore from its callback.
            binding.btnRestore.setOnClickListener {
                if (!ClickUtils.isFastClick()) {
                    CloudBackupUtil.autoResolveIfConflictInActivity(
                        requireActivity(),
                        this@RestoreFragment,
                        1,
                    ) {
                        startRestore()
                    }
                }
            }
            bindSelectAllView(selectAllContainer.root)
        }
        // A fresh start always loads. After recreation it reloads only when no prepare run is
        // active; for example, rotating mid-load gives a non-null bundle with isProgressRunning
        // true, so no reload happens.
        if (savedInstanceState == null || !isProgressRunning) {
            viewModel.initLoadData()
        }
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        positiveAction: ((DialogInterface, Int) -> Unit)?,
        negativeAction: ((DialogInterface, Int) -> Unit)?,
        listView: View?,
        vararg args: Any,
    ): COUIAlertDialogBuilder? {
        return dialogHelper.createFollowHandDialogBuilder(
            activity,
            dialogId,
            positiveAction,
            negativeAction,
            listView,
            *args,
        )
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        DialogUtils2.restoreDialogs(this, this, 2016)
        // Each map entry pairs a dialog id with its positive and negative button callbacks, and
        // null leaves that button without a handler here.
        DialogUtils2.restoreDialogs(
            this,
            this,
            mapOf(
                2016 to Pair(
                    { _: DialogInterface, _: Int -> returnToMainOnEmpty() },
                    null
                ),
                2024 to Pair(
                    { _: DialogInterface, _: Int -> retryRestoreCheck() },
                    { _: DialogInterface, _: Int -> returnToMainOnSkip() }
                ),
                2046 to Pair(
                    { _: DialogInterface, _: Int -> openCloudRestoreFirst() },
                    null
                ),
                2045 to Pair(
                    { _: DialogInterface, _: Int -> openCloudRestoreSecond() },
                    null
                )
            )
        )
        // re-apply the latest main UI data
        val data = viewModel.mainUiLiveData.value
        if (data != null) {
            updateMainUI(data)
        }
        // Texts are set again so a configuration change such as a new locale shows the current
        // strings.
        binding.run {
            tvSecondaryPageBigTitle.setText(R.string.restore_title)
            btnRestore.setText(R.string.startRestore)
        }
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun updateAdapterList(list: List<IItem>) {
        super.updateAdapterList(list)
        // An empty list shows dialog 2016, whose positive button returns to the main page because
        // there is nothing to restore.
        if (list.isEmpty()) {
            DialogUtils2.showDialog(this, this, 2016, { _: DialogInterface, _: Int -> returnToMain() })
        }
    }

    /**
     * The button's enabled state follows startBtnEnable, and the loading view shows while
     * loadFinish is false. The list stays GONE until loading finishes, and the size summary is
     * only written while a context exists.
     */
    override fun updateMainUI(uiData: PrepareMainUIData) {
        super.updateMainUI(uiData)
        refreshSelectAllButton(uiData.startBtnEnable)
        switchLoadViewStatus(binding.loadingLayout, !uiData.loadFinish)
        context?.let {
            binding.selectAllContainer.summaryText.text = uiData.getSizeSummary(it)
        }
        binding.recyclerView.visibility = if (uiData.loadFinish) View.VISIBLE else View.GONE
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        val titleColor = COUIContextUtil.getAttrColor(
            requireContext(),
            com.oplus.sauaar.R.attr.couiColorPrimaryNeutral
        )
        binding.run {
            tvSecondaryPageBigTitle.setTextColor(titleColor)
            recyclerView.refresh()
        }
    }

    fun startRestore() {
        BackupLogger.d(TAG, "Restore button click")
        // Nothing happens unless the view model reports all items selected.
        if (!viewModel.isSelectAll()) {
            return
        }
        // A completed state asks first with dialog 2024: continue goes on to the storage check,
        // and cancel returns to the main page.
        if (viewModel.isCompleted()) {
            DialogUtils2.showDialog(
                this,
                this,
                2024,
                { _: DialogInterface, _: Int -> continueRestore() },
                { _: DialogInterface, _: Int -> returnToMainOnCancel() }
            )
        } else {
            checkDataAndProceed()
        }
    }

    fun checkDataAndProceed() {
        // A null backup path stops here with dialog 2007, and no navigation happens.
        val path = SDCardUtils.getStorageBackupPath()
        if (path != null) {
            goToProgressPage()
        } else {
            DialogUtils2.showDialog(this, this, 2007)
        }
    }

    private fun switchLoadViewStatus(loadingLayout: View?, visible: Boolean) {
        BackupLogger.d(TAG, "switchLoadViewStatus, visible:$visible")
        // The animation only starts when showing; hiding only changes visibility.
        if (visible) {
            loadingLayout?.findViewById<EffectiveAnimationView>(R.id.loading_view)?.let {
                LoadingAnimationHelper.playLoading(
                    it, requireContext().applicationContext
                )
            }
            loadingLayout?.visibility = View.VISIBLE
        } else {
            loadingLayout?.visibility = View.GONE
        }
    }

    fun goToProgressPage() {
        val map = HashMap<String, String>()
        // The event records "1" in developer mode and "0" otherwise.
        map["is_develop_mode"] = if (BackupLogger.isDevMode()) "1" else "0"
        context?.let { DcsEventUtil.reportCommon(it, "backup_restore_start_restore", map) }
        // Launched in lifecycleScope, so it is cancelled if the fragment's lifecycle ends first.
        // The selected item list goes to BigSizeDataHolder under "select_data_item_list", and only
        // the folder path travels in the bundle.
        lifecycleScope.launch {
            BigSizeDataHolder.putCachedObject(
                "select_data_item_list",
                viewModel.getSelectedItems(),
            )
            val bundle = Bundle()
            bundle.putString("folderName", viewModel.getFileDir().absolutePath)
            findNavController().navigateSafely(
                R.id.action_restoreFragment_to_restoreProgressFragment,
                bundle,
            )
        }
    }

    private fun restartRestore() {
        // Re-entering startRestore repeats the full check sequence, the select-all test included.
        startRestore()
    }

    private fun continueRestore() {
        checkDataAndProceed()
    }

    private fun returnToMainOnCancel() {
        findNavController().navigateSafely(R.id.action_restoreFragment_to_backupRestoreMainFragment)
    }

    private fun returnToMainOnSkip() {
        findNavController().navigateSafely(R.id.action_restoreFragment_to_backupRestoreMainFragment)
    }

    private fun retryRestoreCheck() {
        checkDataAndProceed()
    }

    private fun returnToMainOnEmpty() {
        findNavController().navigateSafely(R.id.action_restoreFragment_to_backupRestoreMainFragment)
    }

    private fun returnToMain() {
        findNavController().navigateSafely(R.id.action_restoreFragment_to_backupRestoreMainFragment)
    }

    private fun openCloudRestoreFirst() {
        // Waits for the cloud pause with argument 0, then restarts the restore flow from the
        // beginning.
        CloudBackupUtil.waitCloudPause(activity, CloudBackupUtil.FinishCallback { restartRestore() }, 0)
    }

    private fun openCloudRestoreSecond() {
        // Same as openCloudRestoreFirst but passes argument 1.
        CloudBackupUtil.waitCloudPause(activity, CloudBackupUtil.FinishCallback { restartRestore() }, 1)
    }

    override fun createItemDetailIntent(): Intent {
        // Adds "start_from" = 1 to the intent built by the base class.
        return super.createItemDetailIntent().apply { putExtra("start_from", 1) }
    }
}
