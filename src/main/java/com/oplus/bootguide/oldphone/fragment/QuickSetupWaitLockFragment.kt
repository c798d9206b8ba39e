/*
 * Shows the old phone's waiting panel while the lock-screen password is awaited, with a single
 * close button. Tapping it opens dialog 2071 through DialogUtils2, with this fragment acting both
 * as the host and as the DialogFactory, which is delegated to QuickStartDialogs. Confirming aborts
 * the connection through the activity-shared view model and removes the task; dismissing only
 * closes the dialog. switchLanguage runs from initView, sets the tip text and restores dialog
 * 2071, but wires the exit handlers, which restart the connection instead of aborting it.
 */
package com.oplus.bootguide.oldphone.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentWaitLockBinding
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.foundation.utils.DialogUtils2
import dialog.DialogFactory
import dialog.quickstart.QuickStartDialogs

/**
 * [继续设置新设备]-等待用户输入锁屏密码
 * 旧机专用
 */

class QuickSetupWaitLockFragment :
    BaseStatusBarFragment<QuickSetupOldPhoneFragmentWaitLockBinding>(),
    DialogFactory by QuickStartDialogs{

    companion object {
        const val tag = "QuickSetupWaitLockFragment"
    }

    /**
     * Activity-scoped, so abort and restart act on the connection state shared with the other
     * quick-setup fragments.
     */
    private val quickSetupOldPhoneViewModel: QuickSetupOldPhoneViewModel by activityViewModels()

    private fun initCancelButton() {
        with(binding) {
            COUITextViewCompatUtil.setPressRippleDrawable(closePanelBtn)
            closePanelBtn.setOnClickListener(this@QuickSetupWaitLockFragment::onCancelWaitClick)
        }
    }

    private fun onCancelWaitClick(view: View) {
        BackupLogger.debug(tag, "cancelWaitButton clicked")
        // The same fragment is passed twice, once as the host and once as the dialog factory
        // through the QuickStartDialogs delegation.
        DialogUtils2.showDialog(
            this@QuickSetupWaitLockFragment,
            this@QuickSetupWaitLockFragment,
            2071,
            this::onCancelConfirm,
            this::onCancelDismiss
        )
    }

    /**
     * The abort runs even when the fragment is detached; only the task removal is skipped when
     * activity is null.
     */
    private fun onCancelConfirm(dialog: DialogInterface, which: Int) {
        quickSetupOldPhoneViewModel.abortConnection()
        activity?.finishAndRemoveTask()
    }

    private fun onCancelDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * switchLanguage comes after the button setup and also restores any saved dialog.
     */
    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.debug(tag, "initView")
        initCancelButton()
        switchLanguage()
        applyStatusBarStyle()
    }

    /**
     * Only the restored dialog reaches this handler, so confirming after a restore restarts the
     * connection rather than aborting it.
     */
    private fun onExitConfirm(dialog: DialogInterface, which: Int) {
        quickSetupOldPhoneViewModel.restartConnection()
        activity?.finishAndRemoveTask()
    }

    private fun onExitDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun switchLanguage() {
        super.switchLanguage()
        with(binding) {
            waitLockTipsDesc.text = getString(R.string.quick_start_wait_lock_screen_input_tips)
        }
        // Maps dialog id 2071 to the exit confirm and dismiss handlers, replacing the cancel
        // handlers that were used when the dialog was first shown.
        DialogUtils2.restoreDialogs(
            this@QuickSetupWaitLockFragment,
            this@QuickSetupWaitLockFragment,
            mapOf(
                2071 to Pair(
                    this::onExitConfirm, this::onExitDismiss
                )
            )
        )
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // With no context, the panel keeps its current background.
        context?.let {
            binding.waitLockPanelRoot.setBackgroundColor(
                COUIContextUtil.getColor(it, R.color.quick_start_panel_background)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.debug(tag, "onCreate")
    }

    override val layoutId = R.layout.quick_setup_old_phone_fragment_wait_lock
}
