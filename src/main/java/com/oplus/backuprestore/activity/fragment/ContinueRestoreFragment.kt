/*
 * The resume-restore variant of the restore progress screen. It uses the activity-scoped
 * RestoreUIViewModel, so the selection that the base class's prepareBackupOrRestore writes is
 * shared across the activity. It marks the progress view model as a resumed restore before the
 * base view is built. It routes the finish button, the progress button, the toolbar back button
 * and the back gesture either to finishing the activity or to the cancel confirmation dialog,
 * depending on the progress view model's state flags.
 */
package com.oplus.backuprestore.activity.fragment

import com.oplus.backuprestore.common.extension.isFinishingOrDestroyed
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.restore.viewmodel.RestoreUIViewModel
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.MelsaRenSelneZoHelper

/**
 * 续传恢复页
 */
open class ContinueRestoreFragment : RestoreProgressFragment() {
    override val shouldRegisterBackPressCallback: Boolean = true
    override val maxSpanCount: Int = 8
    override val minSpanCount: Int = 7
    var showDoubleConfirm = false
    /**
     * Scoped to the host activity through activityViewModels, so it is shared with other fragments
     * of that activity rather than being the fragment-scoped instance the base class creates.
     */
    private val activityUIViewModel: RestoreUIViewModel by activityViewModels()

    /**
     * Overrides the base getter, so every base call to getUIViewModel, including the selectedData
     * write in prepareBackupOrRestore, targets the activity-shared model.
     */
    override fun getUIViewModel(): RestoreUIViewModel {
        return activityUIViewModel
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        BackupLogger.d(TAG, "onCreateView ")
        // Set before super.onCreateView so the flag is already in place while the base class
        // builds the view.
        getProgressViewModel().setContinueRestore(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
                // 初始化Button
        with(binding.btnFinish) {
            setOnClickListener {
                onExitClick(it)
            }
        }

        with(binding) {
            // The progress button is relabelled with the connecting text and becomes a cancel
            // trigger.
            btnProgress.setText(R.string.phone_clone_connecting_btn)
            btnProgress.setOnClickListener {
                onConnectingButtonClick(it)
            }
        }

        getToolbar()?.setNavigationOnClickListener {
            onToolbarBackClick(it)
        }

    }

    /**
     * Does nothing unless verifying, transferring or compressing is set. When compressing and the
     * activity is still alive, it records a true result and starts the helper first. In each of
     * the three states it then finishes the whole task affinity, not just this activity.
     */
    private fun onExitClick(view: View) {
        if (getProgressViewModel().isVerifying || getProgressViewModel().isTransferring || getProgressViewModel().isCompressing) {
            if (activity?.isFinishingOrDestroyed() == false && getProgressViewModel().isCompressing) {
                MelsaRenSelneZoHelper.setMelsaRenResult(true)
                MelsaRenSelneZoHelper.startSelneZo(activity, getProgressViewModel().isCompressing)
            }
            activity?.finishAffinity()
        }
    }

    /**
     * The gesture path passes needConfirm true with no view, and the toolbar path passes false
     * plus the toolbar view as anchor. While running, a confirmation dialog is shown. Otherwise
     * the activity finishes immediately.
     */
    private fun cancelOrBackPress(needConfirm: Boolean, view: View? = null) {
        setGestureBack(needConfirm)
        if (view != null) {
            setAnchorView(view)
        }
        if (getProgressViewModel().isRunning) {
            showCancelConfirmDialog()
        } else {
            activity?.finish()
        }
    }
    /**
     * A no-op when nothing is running. Unlike the toolbar path, it never finishes the activity.
     */
    private fun onConnectingButtonClick(view: View) {
        if (getProgressViewModel().isRunning) {
            BackupLogger.d(TAG, "back by button")
            setAnchorView(view)
            setGestureBack(false)
            showCancelConfirmDialog()
        }
    }

    private fun onToolbarBackClick(view: View) {
        BackupLogger.d(TAG, "back by toolbar back")
        cancelOrBackPress(false, view)
    }

    override fun onBackPressed() {
        BackupLogger.d(TAG, "back by gesture")
        cancelOrBackPress(true)
    }
}
