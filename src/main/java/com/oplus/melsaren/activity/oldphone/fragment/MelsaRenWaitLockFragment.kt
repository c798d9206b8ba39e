/*
 * Shows the old device's waiting screen while the other side sets a lock-screen password: it hides
 * the connecting animation, shows the wait-lock tips and sets the title. The exit button and back
 * press both go through onExitClicked. That method sends command 4018 through the plugin processor
 * of the activity-scoped view model, then finishes the activity with RESULT_CANCELED. Every dialog
 * method is forwarded unchanged to MelsaRenDialogFactory, so this screen builds its dialogs the
 * same way that factory does.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.activity.base.MelsaRenBaseConnectFragment
import com.oplus.melsaren.activity.newphone.MelsaRenDialogFactory
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenAccountSendViewModel
import com.oplus.melsaren.msg.MessageFactory
import dialog.DialogFactory

/**
 * 旧设备锁屏等待页面
 *
 */
class MelsaRenWaitLockFragment : MelsaRenBaseConnectFragment(), DialogFactory {
    /**
     * Target of all three dialog methods, createFollowHandDialogBuilder, createDialog and
     * bindDialog, which pass their arguments through unchanged.
     */
    private val dialogDelegate = MelsaRenDialogFactory

    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance,
     * including its lazily created plugin processor.
     */
    private val accountSendViewModel: MelsaRenAccountSendViewModel by activityViewModels()

    /**
     * Built lazily with enabled set to true; the override of handleOnBackPressed below calls it
     * directly, so back press leads to the same exit path as the exit button.
     */
    private val mBackPressCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                BackupLogger.d(TAG, "OnBackPressedCallback")
                onExitClicked()
            }
        }
    }

    /**
     * Sets the title again after the base refresh, so it stays the same title that initView shows.
     */
    override fun switchLanguage() {
        super.switchLanguage()
        binding.connectingTitle.setText(R.string.quick_start_setting_password_title)
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogID: Int,
        positiveButtonClickListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        negativeButtonClickListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        anchorView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        return dialogDelegate.createFollowHandDialogBuilder(activity, dialogID, positiveButtonClickListener, negativeButtonClickListener, anchorView, *args)
    }

    override fun isBackPressCustomized(): Boolean = true

    override fun handleOnBackPressed() = mBackPressCallback.handleOnBackPressed()

    /**
     * Loads the old-phone connect animation resource, though initView hides the connecting
     * animation view.
     */
    override fun LottieAnimationView.initAnimation() {
        setAnimation(R.raw.phone_clone_connect_old)
    }

    companion object {
        const val TAG = "MelsaRenWaitLockFragment"
    }

    override fun initView(bundle: Bundle?) {
        BackupLogger.d(TAG, "initView:$bundle")
        // The base setup runs first, so the visibility and title changes below override whatever
        // it set.
        super.initView(bundle)
        binding.exitButton.setOnClickListener {
            onExitClicked()
        }
        binding.connectingTitle.setText(R.string.quick_start_setting_password_title)
        binding.connectingAnimation.visibility = View.GONE
        binding.waitLockTips.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the tips' layout space, so the surrounding views do not
        // shift.
        binding.connectingTips.visibility = View.INVISIBLE
    }

    fun onExitClicked() {
        BackupLogger.d(TAG, "onExitClick")
        // The command carries the current time in milliseconds as a decimal string. It is handed
        // over before the activity finishes, while the view model and its processor are still
        // alive.
        accountSendViewModel.pluginProcess.onMessage(
            MessageFactory.INSTANCE.createCommand(
                4018,
                System.currentTimeMillis().toString()
            )
        )
        requireActivity()?.let {
            // RESULT_CANCELED tells the caller the flow was left without completing.
            it.setResult(Activity.RESULT_CANCELED)
            it.finish()
        }
    }

    override fun createDialog(
        activity: ComponentActivity,
        dialogID: Int,
        positiveButtonClickListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        negativeButtonClickListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        cancelListener: ((dialog: DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return dialogDelegate.createDialog(activity, dialogID, positiveButtonClickListener, negativeButtonClickListener, cancelListener, *args)
    }

    override fun bindDialog(
        owner: LifecycleOwner,
        dialog: AlertDialog,
        dialogId: Int
    ) {
        dialogDelegate.bindDialog(owner, dialog, dialogId)
    }
}
