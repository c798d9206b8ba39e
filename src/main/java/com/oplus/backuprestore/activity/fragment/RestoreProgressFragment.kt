/*
 * The restore progress screen on top of BaseBRProgressFragment. It supplies fragment-scoped
 * restore view models, a lazily built progress adapter, the title, the progress type and the
 * navigation target. It implements DialogFactory by forwarding every call unchanged to
 * RestoreDialogFactory, the same object it hands to the base constructor. In
 * prepareBackupOrRestore, an optional folderName argument becomes the UI model's selection, and
 * for resumed-restore copies the paired version is set from the UI model's lock.
 */
package com.oplus.backuprestore.activity.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.BaseBRProgressFragment
import com.oplus.backuprestore.activity.adapter.RestoreProgressAdapter
import com.oplus.backuprestore.activity.restore.RestoreDialogFactory
import com.oplus.backuprestore.activity.restore.viewmodel.RestoreDataProgressViewModel
import com.oplus.backuprestore.activity.restore.viewmodel.RestoreUIViewModel
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.adapter.DataProgressAdapter
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import dialog.DialogFactory

/**
 * 恢复页面Fragment。
 */
open class RestoreProgressFragment : BaseBRProgressFragment(RestoreDialogFactory), DialogFactory {
    /**
     * Fragment-scoped through viewModels, so each fragment instance has its own progress model.
     */
    override fun getProgressViewModel(): RestoreDataProgressViewModel {
        return dataViewModelLazy
    }

    /**
     * Fragment-scoped by default. Subclasses may override it to share a model with the activity.
     */
    override fun getUIViewModel(): RestoreUIViewModel {
        return uiViewModelLazy
    }

    override fun getProgressTitle(): String {
        return getString(R.string.restoring)
    }

    override val progressType: Int
        get() = 2

    override val dataAdapter: DataProgressAdapter
        get() = progressAdapterLazy

    /**
     * Built on first access, not at construction, because requireContext throws while the fragment
     * is not attached.
     */
    private val progressAdapterLazy: RestoreProgressAdapter by lazy { createProgressAdapter() }
    private val dataViewModelLazy: RestoreDataProgressViewModel by viewModels()
    private val uiViewModelLazy: RestoreUIViewModel by viewModels()


    /**
     * 创建进度条目适配器。
     */
    private fun createProgressAdapter(): RestoreProgressAdapter {
        return RestoreProgressAdapter(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BackupLogger.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
    }


    /**
     * Runs the base preparation first, then adjusts the selection and paired version.
     */
    override fun prepareBackupOrRestore() {
        super.prepareBackupOrRestore()

        // 从arguments获取folderName
        val folderName = arguments?.getString("folderName")
        // When folderName is present, selectedData is replaced by a new SharedSelectedData with
        // only restorePath set, for example restorePath set to that folder name. With no argument,
        // the existing selection is kept.
        folderName?.let {
            getUIViewModel().selectedData =
                SharedSelectedData(restorePath = it)
        }
        // The lock is passed to Version().parse only as a String, and the safe cast yields null
        // for any other type.
        if (getUIViewModel().selectedData.isContinueRestoreCopy) {
            VersionUtils.setPairedVersion(Version().parse(getUIViewModel().lock as? String))
        }
    }


    /**
     * The vararg is re-spread with * so each argument reaches RestoreDialogFactory separately
     * rather than as one nested array.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?,
        dismissListener: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return RestoreDialogFactory.createDialog(
            activity,
            dialogId,
            positiveListener,
            negativeListener,
            dismissListener,
            *args
        )
    }

    override fun bindDialog(
        lifecycleOwner: LifecycleOwner,
        dialog: AlertDialog,
        dialogId: Int
    ) {
        // Delegates binding directly to RestoreDialogFactory.
        RestoreDialogFactory.bindDialog(lifecycleOwner, dialog, dialogId)
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?,
        dialogView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        // Same forwarding as createDialog, with dialogView passed in place of the dismiss
        // listener.
        return RestoreDialogFactory.createFollowHandDialogBuilder(
            activity,
            dialogId,
            positiveListener,
            negativeListener,
            dialogView,
            *args
        )
    }

    /**
     * The navigation action to the main backup and restore screen.
     */
    override fun getNavigationActionId(): Int {
        return R.id.action_restoreProgressFragment_to_backupRestoreMainFragment
    }

    companion object {
        /**
         * Log tag for this class. Inside this class it takes precedence over the package-level TAG
         * by name resolution.
         */
        const val TAG = "RestoreProgressFragment"
    }
}
