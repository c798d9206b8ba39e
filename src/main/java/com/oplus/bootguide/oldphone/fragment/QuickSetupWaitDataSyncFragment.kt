/*
 * Shows the waiting panel on the old phone and starts sending basic data as soon as the view is
 * built. initView clears the account, wires the close button, sets the texts and panel colour, and
 * then starts the send through the fragment-scoped BasicDataSendViewModel. When the button is
 * tapped, it checks the cached file client and the activity-shared P2P switch flag. If either
 * shows a link that is live or under way, the task moves to the background and the activity stays
 * alive. Otherwise it cancels the BLE connect, reports a user cancel and finishes the task.
 */
package com.oplus.bootguide.oldphone.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.QuickSetupWaitDataSyncFragmentBinding
import com.oplus.bootguide.oldphone.viewmodel.BasicDataSendViewModel
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.NotificationManager
import com.oplus.melsaren.file.transfer.FileClient
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [继续设置新设备]等待数据接收
 * 旧机专用
 */
class QuickSetupWaitDataSyncFragment : BaseStatusBarFragment<QuickSetupWaitDataSyncFragmentBinding>() {
    companion object {
        const val tag = "QuickSetupWaitDataSyncFragment"
    }

    /**
     * Scoped to this fragment, unlike the activity-shared model below, so the send state belongs
     * only to this panel.
     */
    val basicDataSendViewModel: BasicDataSendViewModel by viewModels()
    /**
     * Shared with the hosting activity, so the P2P flag and the cancel calls act on the same state
     * its other fragments use.
     */
    private val quickSetupOldPhoneViewModel: QuickSetupOldPhoneViewModel by activityViewModels()

    /**
     * A connection still in progress counts the same as an established one, so the close button
     * will not tear down a pending link.
     */
    private fun isAlreadyConnected(): Boolean {
        // Looks up processor 0 from the cache and wraps it in its FileClient on every check
        // instead of keeping a reference.
        val fileTransfer = PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 0).let {
            FileClient.getInstance(it)
        }
        BackupLogger.debug(
            tag, "alreadyStartConnect isOldPhone " +
                    "isConnected:${fileTransfer.isConnected()}, isConnecting:${fileTransfer.isConnecting()}"
        )
        return fileTransfer.isConnected() || fileTransfer.isConnecting()
    }

    private fun startBasicDataSend() {
        basicDataSendViewModel.startSend()
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.debug(tag, "initView")
        // The account clearing is queued on the main dispatcher, so it may run after the remaining
        // initView steps.
        lifecycleScope.launch(Dispatchers.Main) {
            AccountUtil.clearAccount()
        }
        initWaitButton()
        switchLanguage()
        applyStatusBarStyle()
        // The send starts last, once the button, texts and background are in place.
        startBasicDataSend()
    }

    override fun switchLanguage() {
        super.switchLanguage()
        with(binding) {
            waitSyncTitle.text = getString(R.string.quick_start_continue_setup_device_title)
            waitSyncSubtitle.text = getString(R.string.quick_start_old_phone_panel_still_connect_tips)
        }
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // With no context (fragment detached), the background colour is left unchanged.
        context?.let {
            binding.waitSyncPanelRoot.setBackgroundColor(
                COUIContextUtil.getColor(it, R.color.quick_start_panel_background)
            )
        }
    }

    fun initWaitButton() {
        with(binding) {
            COUITextViewCompatUtil.setPressRippleDrawable(closePanelBtn)
            closePanelBtn.setOnClickListener(this@QuickSetupWaitDataSyncFragment::onWaitDataSyncClick)
        }
    }

    override val layoutId = R.layout.quick_setup_wait_data_sync_fragment

    private fun onWaitDataSyncClick(view: View) {
        BackupLogger.debug(tag, "waitDataSyncButton click")
        // Either condition keeps the session alive; only when both are false does the tap end the
        // flow.
        if (isAlreadyConnected() || quickSetupOldPhoneViewModel.startP2pSwitchAp) {
            NotificationManager.showNotificationWhenOnPause(true, 9)
            // Moves the task to the background without finishing it, so the activity and its view
            // models survive.
            activity?.moveTaskToBack(true)
        } else {
            // The BLE connect is cancelled before the user cancel is reported, and only then is
            // the task removed.
            quickSetupOldPhoneViewModel.cancelBleConnect()
            quickSetupOldPhoneViewModel.onUserCancel()
            activity?.finishAndRemoveTask()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.debug(tag, "onCreate")
    }
}
