/*
 * Backup-progress screen that supplies the base progress fragment with backup-specific view
 * models, list adapter, title, navigation target and progress type. It also acts as a
 * DialogFactory by forwarding every dialog call to BackupProgressDialogFactory, the same object
 * handed to the superclass constructor. As a result, dialogs built through this fragment and
 * through the base class come from one source.
 */
package com.oplus.backuprestore.activity.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.BackupProgressDialogFactory
import com.oplus.backuprestore.activity.BaseBRProgressFragment
import com.oplus.backuprestore.activity.adapter.BackupProgressAdapter
import com.oplus.backuprestore.activity.backup.viewmodel.BackupDataProgressViewModel
import com.oplus.backuprestore.activity.backup.viewmodel.BackupUIViewModel
import com.oplus.foundation.activity.adapter.DataProgressAdapter
import dialog.DialogFactory

class BackupProgressFragment : BaseBRProgressFragment(BackupProgressDialogFactory), DialogFactory {

    /**
     * Keeps a reference to the same singleton that is passed to the superclass, so every override
     * below forwards to it unchanged.
     */
    private val delegate = BackupProgressDialogFactory

    /**
     * Both view models are scoped to this fragment, so they survive configuration changes but not
     * removal of the fragment.
     */
    private val dataProgressViewModel: BackupDataProgressViewModel by viewModels()

    private val uiViewModel: BackupUIViewModel by viewModels()

    override val dataAdapter: DataProgressAdapter
        get() = progressAdapter

    override val progressType: Int
        get() = 1

    /**
     * Lazy because requireContext throws before the fragment is attached. The adapter is created
     * on the first dataAdapter access and reused afterwards.
     */
    private val progressAdapter: BackupProgressAdapter by lazy {
        val context = requireContext()
        BackupProgressAdapter(context)
    }

    override fun getProgressViewModel(): BackupDataProgressViewModel {
        return dataProgressViewModel
    }

    override fun getUIViewModel(): BackupUIViewModel {
        return uiViewModel
    }

    override fun getProgressTitle(): String {
        return getString(R.string.backuping)
    }

    override fun getNavigationActionId(): Int {
        return R.id.action_backupProgressFragment_to_backupRestoreMainFragment
    }

    override fun createDialog(
        activity: ComponentActivity,
        id: Int,
        onPositive: ((dialog: DialogInterface, which: Int) -> Unit)?,
        onNegative: ((dialog: DialogInterface, which: Int) -> Unit)?,
        onCancel: ((dialog: DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        // The spread operator passes the vararg elements one by one; without it the whole array
        // would arrive as a single argument.
        return delegate.createDialog(
            activity,
            id,
            onPositive,
            onNegative,
            onCancel,
            *args
        )
    }

    override fun bindDialog(
        lifecycleOwner: LifecycleOwner,
        dialog: AlertDialog,
        id: Int
    ) {
        // Binding is delegated as well, so dialogs created above are bound by the same factory
        // that built them.
        delegate.bindDialog(lifecycleOwner, dialog, id)
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        id: Int,
        onPositive: ((dialog: DialogInterface, which: Int) -> Unit)?,
        onNegative: ((dialog: DialogInterface, which: Int) -> Unit)?,
        transientView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        // Forwards the optional transient view together with the spread arguments to the shared
        // factory.
        return delegate.createFollowHandDialogBuilder(
            activity,
            id,
            onPositive,
            onNegative,
            transientView,
            *args
        )
    }
}
