/*
 * Runs the old phone's send progress and result screen on top of the shared progress fragment,
 * supplying its own adapter, view models and fixed settings. Panel button clicks go through
 * PanelActionListener, which maps item ids to going back home, stopping, cancelling a stop or
 * confirming one; the stop commands are posted into viewModel.store. Each main UI update can do
 * two things: a success swaps the list for the result view and shows the wallet and account guide
 * panels according to OplusAccountServiceHelper flags, and a pending result that was neither
 * cancelled nor disconnected records completion once per prepare cycle. OplusAccountServiceHelper
 * is set up on first creation, and its receiver is unregistered when the view is destroyed.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.clone.stats.DcsEventUtil
import com.heytap.usercenter.accountsdk.AccountAgent
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.activity.OnItemClickListener
import com.oplus.foundation.activity.adapter.DataProgressAdapter
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.service.ForeGroundService
import app.pc.transfer.ProcessTaskManager
import com.oplus.foundation.utils.PluginFilter
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.activity.newphone.fragment.AbstractMelsaRenProgressFragment
import com.oplus.melsaren.activity.oldphone.adapter.SendDataProgressAdapter
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenSendUIViewModel
import com.oplus.melsaren.activity.oldphone.viewmodel.SendDataProgressViewModel
import com.oplus.melsaren.filter.AbstractMelsaRenUIFilter
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.statistics.PerformanceStatisticsManager
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager
import com.oplus.melsaren.utils.OplusAccountServiceHelper
import com.oplus.melsaren.utils.StatisticsUtils

/**
 * 数据发送结果页，旧手机
 */
class SendDataProgressFragment : AbstractMelsaRenProgressFragment() {
    /**
     * Passed with notificationId to NotificationManager in onPause.
     */
    override val isBackup = true
    val notificationId = 1
    val panelType = 3

    /**
     * Lazy, so requireContext runs on first use; that use must come after the fragment is
     * attached, or requireContext throws IllegalStateException.
     */
    override val dataAdapter: DataProgressAdapter by lazy {
        SendDataProgressAdapter(
            requireContext()
        )
    }
    /**
     * Scoped to this fragment, while sharedViewModel comes from the activity and supplies
     * retryCount in prepareBackupOrRestore.
     */
    override val viewModel: SendDataProgressViewModel by viewModels()
    override val sharedViewModel: MelsaRenSendUIViewModel by activityViewModels()
    override val buttonHandler: OnItemClickListener by lazy { PanelActionListener() }
    override fun getLayoutTypeValue() = 2062
    override val flowType = 3
    override val notifyId = ForeGroundService.OP_SEND_COMPLETED
    override val spanTitle = ""
    override val taskType = ProcessTaskManager.ProcessTask.FLAG_FOUR

    /**
     * Guards updateMainUI so that setCompleteData and recordHistory run once per transfer;
     * prepareBackupOrRestore clears it for the next run.
     */
    private var isLoadTriggered: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BackupLogger.debug(TAG, "initView")
        // The helper is set up only on first creation, and its callback rechecks cloud sync to
        // show the logout panel; a recreated fragment skips this.
        if (savedInstanceState == null) {
            activity?.let {
                OplusAccountServiceHelper.init(it) {
                    checkAndShowLogOutOplusAccountView()
                }
            }
        } else {
            BackupLogger.debug(TAG, "onCreate: recreate, get data from bundle")
        }
    }


    override fun prepareBackupOrRestore() {
        super.prepareBackupOrRestore()
        // The retry count must be copied before the run starts, and the load guard is reset so the
        // coming result is recorded again.
        viewModel.coverSelectResult = sharedViewModel.retryCount
        StatusManagerCompat.getInstance().setMelsaRenStatus("2")
        isLoadTriggered = false
    }

    /**
     * Sets margins from the orientation of transferResultPanel. Horizontal sets only the end
     * margin; vertical zeroes the other margins and sets the bottom one. The params object is read
     * from the wallet panel and assigned to both visible panels, so they end up sharing one
     * instance.
     */
    fun adaptResultGuidePanel() {
        BackupLogger.debug(TAG, "adaptResultGuidePanel")
        // Resources need an attached context, so a detached fragment or a missing tips binding
        // returns early.
        context ?: return
        val tipsBinding = this@SendDataProgressFragment.tipsBinding ?: return
        // transferResultPanel must be a LinearLayout, or this cast throws.
        val isLandscape = (tipsBinding.transferResultPanel as LinearLayout).orientation == LinearLayout.HORIZONTAL
        val marginLayoutParams =
            tipsBinding.walletCardDataGuideView.root.layoutParams as LinearLayout.LayoutParams
        if (isLandscape) {
            //横屏情况下
            marginLayoutParams.marginEnd = resources.getDimensionPixelOffset(R.dimen.transfer_result_panel_item_margin_horizontal)
        } else {
            marginLayoutParams.setMargins(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.transfer_result_panel_item_margin_vertical))
        }
        // Hidden panels keep their current params.
        if (tipsBinding.walletCardDataGuideView.root.visibility == View.VISIBLE) {
            tipsBinding.walletCardDataGuideView.root.layoutParams = marginLayoutParams
        }
        if (tipsBinding.logoutOplusAccountGuideView.root.visibility == View.VISIBLE) {
            tipsBinding.logoutOplusAccountGuideView.root.layoutParams = marginLayoutParams
        }
    }

    /**
     * Called from the helper's init callback and from onResume while compressing, as well as from
     * here.
     */
    fun checkAndShowLogOutOplusAccountView() {
        if (OplusAccountServiceHelper.getCloudSyncOn()) {
            showLogOutOplusAccountView()
        }
    }

    /**
     * Reached through panel item 4; posts command 1016 labelled "OldPhoneStopCancel" to the store.
     */
    private fun sendStopCancelMessage() {
        viewModel.store.onMessage(
            MessageFactory.INSTANCE.createCommand(
                1016,
                "OldPhoneStopCancel"
            )
        )
    }

    /**
     * Used for panel item 5 and for a stop click when not running. It uploads the periodic
     * performance data before posting command 1015, then tags the current Wi-Fi event and a key op
     * with code 215, and saves the keys through the store's context.
     */
    private fun confirmStopTransfer() {
        PerformanceStatisticsManager.uploadPerformanceDataPeriodic()
        viewModel.store.onMessage(
            MessageFactory.INSTANCE.createCommand(
                1015,
                "OldPhoneStopYes"
            )
        )
        WifiStatisticsManager.currentEvent.failureCode = 215
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(215)
            .setIsKeyOp(true))
        StatisticsUtils.saveKey(viewModel.store.context)
    }

    private fun returnToMainActivity() {
        // The need-restore flag is cleared only when uiFilter is an AbstractMelsaRenUIFilter;
        // otherwise this step is skipped.
        val filter: AbstractMelsaRenUIFilter? = viewModel.uiFilter as? AbstractMelsaRenUIFilter
        filter?.onNeedRestoreChanged(false)
        context?.let {
            val intent = Intent(it, MelsaRenMainActivity::class.java)
            // With CLEAR_TOP, an existing main activity is brought forward and the activities
            // above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("direct_intent_create_capture", true)
            startActivity(intent)
        }
        // The transition is overridden after startActivity so it applies to this switch; then the
        // app state is reset and this activity finishes.
        activity?.overridePendingTransition(
            R.anim.activity_close_slide_enter,
            com.oplus.sauaar.R.anim.coui_close_slide_exit
        )
        (activity?.application as? BackupRestoreApplication)?.resetAppState()
        activity?.finish()
    }

    /**
     * The DCS upload passes false here and true in jumpToWallet. While running, the base
     * cancelOrBackPress(false, view) handles the click. Otherwise the transfer is confirmed
     * stopped, PluginFilter is set from isCompleted, and a local finish broadcast goes out before
     * the store stops and the task is removed from recents.
     */
    @Suppress("DEPRECATION")
    private fun handleStopClick(view: View?) {
        BackupLogger.debug(TAG, "onStopClicked, inProgressState:" + viewModel.isRunning)
        val activityState =
            ActivityStateChecker.isDeviceUnprovisioned(context)
        StatisticsUtils.uploadDCSForGoToWalletApp(activityState, false)

        if (viewModel.isRunning) {
            BackupLogger.debug(TAG, "back by stop button")
            cancelOrBackPress(false, view)
        } else {
            confirmStopTransfer()
            val isTransferred = viewModel.isCompleted
            PluginFilter.initFilter(isTransferred, BackupRestoreApplication.getAppContext())

            context?.let {
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent("oplus.intent.action.LOCAL_BACKUP_RESTORE_MAIN_FINISH"))
            }
            viewModel.store.stop()
            activity?.finishAndRemoveTask()

            // The app state is reset only when the application context really is a
            // BackupRestoreApplication; any other context is skipped.
            val appContext = BackupRestoreApplication.getAppContext()
            val application: BackupRestoreApplication? = if (appContext is BackupRestoreApplication) appContext else null
            application?.resetAppState()
        }
    }

    //点击跳转到钱包界面
    fun jumpToWallet() {
        BackupLogger.debug(TAG, "jumpToWallet")
        val activityState =
            ActivityStateChecker.isDeviceUnprovisioned(context)
        StatisticsUtils.uploadDCSForGoToWalletApp(activityState, true)

        // Nothing opens when no account id is stored. The id string is parsed as the URI for an
        // ACTION_VIEW intent in a new task, and any exception from the launch is logged and
        // swallowed.
        val cloudAccountId = OplusAccountServiceHelper.getCloudAccountId()
        cloudAccountId?.let {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(it)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.warn(
                    "ACTIVITY_EXTS",
                    "startActivity action: " + Intent.ACTION_VIEW + ", error: " + e.message
                )
            }
        }
    }

    /**
     * If the list is already hidden, the result view is shown. Both guide panels are given one
     * shared Drawable instance as background.
     */
    private fun setupTipsPanel() {
        binding.recyclerView.apply {
            if (visibility == View.GONE) {
                showEmptyState()
            }
        }
        val drawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.phone_clone_report_tip_panel, null
        )
        drawable?.let {
            tipsBinding?.apply {
                walletCardDataGuideView.root.background = drawable
                logoutOplusAccountGuideView.root.background = drawable
            }
        }
    }

    /**
     * The base update runs first, so the extra panels here are layered over its result.
     */
    override fun updateMainUI(mainUIData: MainUIData) {
        super.updateMainUI(mainUIData)

        if (mainUIData.isSuccess) {
            showEmptyState()
            binding.bottomDivider.visibility = View.GONE

            //添加钱包卡包数据提示
            if (OplusAccountServiceHelper.getHasWalletCardData()) {
                showWalletGuideView()
            } else {
                tipsBinding?.walletCardDataGuideView?.root?.visibility = View.GONE
            }

            //添加退出欧加账号提示
            if (OplusAccountServiceHelper.getCloudSyncOn()) {
                // The flag lives in the view model and is also set by startUserAccountPage, so
                // only the first of "shown" or "clicked" is reported.
                if (!viewModel.hasShownAccountView) {
                    context?.let { DcsEventUtil.reportCommonEvent(it, "show_log_out_oplus_account_tip") }
                    viewModel.hasShownAccountView = true
                }
                showLogOutOplusAccountView()
            } else {
                tipsBinding?.logoutOplusAccountGuideView?.root?.visibility = View.GONE
            }

            // Runs after visibility is set, because margins go only to visible panels.
            adaptResultGuidePanel()
        }
        if (mainUIData.isResultPending) {
            // isCancel is an Int, and only 1 counts as cancelled. Example: isCancel 0, not
            // disconnected and isLoadTriggered false leads to completion being recorded once; a
            // second pending update in the same run is skipped.
            val isCancel = (mainUIData.isCancel) == 1
            val isDisconnected = mainUIData.isDisconnected
            if (!isCancel && !isDisconnected && !isLoadTriggered) {
                viewModel.setCompleteData()
                viewModel.recordHistory()
                isLoadTriggered = true
            }
        }
    }

    /**
     * Does nothing without a tips binding; each call sets the panel's icon, title and summary
     * again.
     */
    fun showLogOutOplusAccountView() {
        BackupLogger.debug(TAG, "showLogOutOplusAccountView")
        tipsBinding?.let {
            it.logoutOplusAccountGuideView?.root?.apply {
                visibility = View.VISIBLE
                it.logoutOplusAccountGuideView.panelItemIcon.setImageResource(R.drawable.ic_oplus_account)
                it.logoutOplusAccountGuideView.panelItemTitle.setText(R.string.logout_oplus_account_suggest_title)
                it.logoutOplusAccountGuideView.panelItemSummary.setText(R.string.logout_oplus_account_suggest_detail)
            }
        }
    }

    fun showWalletGuideView() {
        BackupLogger.debug(TAG, "showWalletGuideView")
        tipsBinding?.let {
            it.walletCardDataGuideView?.root?.apply {
                visibility = View.VISIBLE
                it.walletCardDataGuideView.panelItemIcon.setImageResource(R.drawable.ic_wallet_data)
                it.walletCardDataGuideView.panelItemTitle.setText(R.string.nfc_card_data_suggest_title)
                it.walletCardDataGuideView.panelItemSummary.setText(R.string.nfc_card_data_suggest_detail)
            }
        }
    }

    /**
     * After the base loads the tips, the panel is styled and click handlers are attached: the
     * logout panel opens account settings and the wallet panel calls jumpToWallet.
     */
    override fun loadSuccessUITips(isHarmonyOs: Boolean) {
        super.loadSuccessUITips(isHarmonyOs)
        setupTipsPanel()
        tipsBinding?.let {
            it.logoutOplusAccountGuideView?.root?.apply {
                setOnClickListener {
                    startUserAccountPage()
                }
            }
            it.walletCardDataGuideView?.root?.apply {
                setOnClickListener {
                    jumpToWallet()
                }
            }
        }
    }

    /**
     * Reports the click event only if no account event was reported yet. Any exception from
     * AccountAgent is logged and not rethrown.
     */
    private fun startUserAccountPage() {
        if (!viewModel.hasShownAccountView) {
            context?.let { DcsEventUtil.reportCommonEvent(it, "user_click_log_out_text") }
            viewModel.hasShownAccountView = true
        }
        try {
            activity?.let { AccountAgent.startAccountSettingActivity(it, it.packageName) }
        } catch (e: Exception) {
            BackupLogger.error(TAG, "startUserAccountPage: exception:" + e.message)
        }
    }

    /**
     * Always an empty string.
     */
    val emptyHint: String
        get() = ""

    override val mainTitle: String
        get() = getString(R.string.phone_clone_backup_data_transmitting)

    override val progressType: Int
        get() = 3

    override fun onDestroyView() {
        BackupLogger.debug(TAG, "onDestroyView")
        // The helper's receiver is unregistered before the base tears down the view.
        OplusAccountServiceHelper.unregisterReceiver()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        BackupLogger.debug(TAG, "onPause")
        // The notification is shown only when all three hold: a transfer is running, the app is in
        // the foreground, and the device runs Android 13 or later.
        if (viewModel.isRunning && isInForeground() && SdkVersionUtils.isAndroid13OrLater()) {
            NotificationManager.showNotificationWhenOnPause(
                isBackup,
                notificationId
            )
        }
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.debug(TAG, "onResume")
        // While compressing, cloud sync is rechecked on each resume, so the logout panel can
        // appear after the user returns.
        if (viewModel.isCompressing) {
            checkAndShowLogOutOplusAccountView()
        }
    }

    /**
     * Item ids other than 2 to 5 are ignored.
     */
    private inner class PanelActionListener : OnItemClickListener {
        override fun onItemClick(view: View?, itemId: Int) {
            when (itemId) {
                2 ->
                    // 返回Clone首页
                    returnToMainActivity()

                3 -> {
                    handleStopClick(view)
                }

                4 ->
                    sendStopCancelMessage()

                5 -> {
                    confirmStopTransfer()
                }
            }
        }
    }

    /** The list gives way to the result view, as the base does for a finished transfer. */
    private fun showEmptyState() {
        binding.recyclerView.visibility = View.GONE
        binding.dividerView.visibility = View.GONE
        binding.resultScrollView.visibility = View.VISIBLE
    }

    companion object {
        const val TAG = "SendDataProgressFragment"
    }
}
