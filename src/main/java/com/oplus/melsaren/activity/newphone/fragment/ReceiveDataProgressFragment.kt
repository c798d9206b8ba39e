/*
 * Drives the new phone's receive progress screen. Results from ReceiveDataProgressViewModel reach
 * updateMainUI, and the screen then switches between a receive-complete state and a complete-page
 * state. It navigates on by emitting to the activity-scoped MelsaRenReceiveUIViewModel's
 * destinationFlow. Two values decide the state: viewModel.isCancelEnabled, and
 * shouldGoToCompletePage, which only the app store activity's result sets. Button ids from the
 * shared layout go through buttonClickListener to the retry, stop, statistics and app-update
 * handlers. initView registers the overheat callback and the activity-result launcher, and
 * onDestroyView removes the callback again.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.manager.ReceiverCallback
import app.manager.ReceiverManager
import app.pc.transfer.ProcessTaskManager
import app.remaintime.RemainTimeManager
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.extension.getStringOrNull
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.market.MarketAppDistCompat
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.CodebookTipLayoutBinding
import com.oplus.bootguide.newphone.activity.QuickSetupMainActivity
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.OnItemClickListener
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.activity.viewmodel.SubTitle
import com.oplus.foundation.service.ForeGroundService
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompat
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.activity.newphone.MelsaRenAppStoreActivity
import com.oplus.melsaren.activity.newphone.adapter.ReceiveDataProgressAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.ReceiveDataProgressViewModel
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.filter.AbstractMelsaRenUIFilter
import com.oplus.melsaren.statistics.PerformanceStatisticsManager
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.RiskyAppUtil
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.melsaren.utils.WalletCloneUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receive-side subclass of the shared progress fragment: the overridden constants below (isBackup
 * false, taskType, progressType 4, flowType 4, layout type 2) select the receive variant of the
 * base class's behaviour.
 */
class ReceiveDataProgressFragment : AbstractMelsaRenProgressFragment() {

    private var receivedFlag = false
    lateinit var appUpdateActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Created lazily so that the same instance is registered in initView and removed in
     * onDestroyView; any action other than the overheating one is ignored.
     */
    val overheatReceiver: ReceiverCallback by lazy {
        object : ReceiverCallback {
            override fun onReceive(action: String?, intent: Intent) {
                when (action) {
                    "com.oplus.melsaren.action_prompt_device_overheating" -> {
                        // Shows dialog 2050 with this fragment as both host and listener;
                        // onConfigurationUpdated restores it after a configuration change.
                        DialogUtils2.showDialog(this@ReceiveDataProgressFragment, this@ReceiveDataProgressFragment, 2050)
                    }
                }
            }
        }
    }
    /**
     * Lazy, so requireContext is only called when the adapter is first read, which must happen
     * while the fragment is attached.
     */
    override val dataAdapter: ReceiveDataProgressAdapter by lazy {
        ReceiveDataProgressAdapter(requireContext())
    }
    /**
     * Activity-scoped, so it outlives navigation away from this fragment and carries
     * oldPhoneTypeFlow, retryCount, transferTask and destinationFlow between screens; viewModel
     * below is scoped to this fragment only.
     */
    private val melsaRenViewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    override val viewModel: ReceiveDataProgressViewModel by viewModels()

    /**
     * Maps button ids as follows: 2 retries, 3 stops, 4 and 5 report the confirm dialog's negative
     * and neutral clicks, and 6 opens the app store; any other id does nothing.
     */
    private val buttonClickListener: OnItemClickListener by lazy {
        object : OnItemClickListener {

            override fun onItemClick(view: View?, id: Int) {
                when (id) {
                    2 -> onRetryClick()
                    3 -> onStopClick(view)
                    4 -> reportNegativeButtonClick()
                    5 -> reportStopClick()
                    6 -> onContinueAppUpdateClicked()
                }
            }
        }
    }

    /**
     * 应用商店页面返回要求进入完成页时置为 true
     */
    private var shouldGoToCompletePage = false

    /**
     * Subtitle of the last successful result, kept so that onUIChangeToCompletePage can show it
     * after the app store page returns.
     */
    private var finishSubTitle: SubTitle? = null

    private var finishDateTime = 0L

    /**
     * Makes sure updateMainUI runs setCompleteData and saveCloneHistory only once per transfer;
     * prepareBackupOrRestore resets it.
     */
    private var hasInitializedUi = false

    override val isBackup: Boolean get() = false

    override val notifyId: Int get() = ForeGroundService.OP_RECEIVE_COMPLETED

    override val spanTitle: String get() = ""

    override val taskType: Int get() = ProcessTaskManager.ProcessTask.FLAG_FOUR

    fun isSupportedFeature(): Boolean {
        return true
    }

    override fun getLayoutTypeValue(): Int {
        return 2
    }

    override val progressType: Int get() {
        return 4
    }

    fun getStopDialogId(): Int {
        return 2063
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BackupLogger.debug(TAG, "initView")
        // 手机过热监听
        ReceiverManager.getInstance().registerReceivers(2, overheatReceiver)
        RiskyAppUtil.startLoadingLists(BackupRestoreApplication.getAppContext())
        binding.backBtn.visibility = View.INVISIBLE

        // The launcher is registered in initView and stored in a lateinit property, so it must be
        // assigned before onContinueAppUpdateClicked can run.
        appUpdateActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                BackupLogger.debug(
                    TAG,
                    "onActivityResult app update outside $result"
                )
                // Only result code 100 with a data intent is handled; any other result leaves the
                // fragment's state unchanged.
                if (result.data != null && result.resultCode == 100) {
                    val bundle = result.data?.extras
                    if (bundle != null) {
                        BackupLogger.debug(
                            TAG,
                            "onActivityResult app update outside " + bundle.getBoolean("app_update_entry") + " "
                                    + bundle.getBoolean("necessary_app_entry") + " "
                                    + bundle.getBoolean("should_go_to_complete_page")
                        )
                        // The cache is marked deleted when the store page reports an app update
                        // entry, or when the old phone type is anything other than 0, whatever the
                        // entry flag says.
                        if (bundle.getBoolean("app_update_entry")
                            || melsaRenViewModel.oldPhoneTypeFlow.value != 0) {
                            viewModel.setCacheDeleted(true)
                        }
                        if (bundle.getBoolean("necessary_app_entry")) {
                            viewModel.setExtraDataEnabled(true)
                        }
                        // The flag must be set before onUIChangeToCompletePage, which checks it.
                        // If showFinishedResult runs, its coroutine is dispatched on
                        // Dispatchers.Main, so clearAll below runs first and transfer_data_list is
                        // cached again afterwards.
                        if (bundle.getBoolean("should_go_to_complete_page")) {
                            shouldGoToCompletePage = true
                            onUIChangeToCompletePage()
                            context?.let { viewModel.deleteCacheFiles(it) }
                            BigSizeDataHolder.clearAll()
                        }
                    }
                }
            }
        ApkInstallerCompat.getInstance().reset()
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // Restores dialogs 2050 and 2075 before the early return, so they come back in every
        // state.
        DialogUtils2.restoreDialogs(this, this, *intArrayOf(2050, 2075))
        // In the receive-complete state the codebook tip panel is left untouched.
        if (isReceiveComplete()) {
            BackupLogger.debug(
                TAG,
                "onInternalConfigurationChanged, return " + viewModel.isCancelEnabled + " " + shouldGoToCompletePage
            )
            return
        }
        val itemBinding = binding
        // The codebook tip sits in a view stub, so its binding exists only once inflated; for any
        // other binding type the safe cast yields null and nothing is restyled.
        if (itemBinding.textViewStub.isInflated) {
            val codeBookTipLayoutBinding = (itemBinding.textViewStub.binding as? CodebookTipLayoutBinding)
            codeBookTipLayoutBinding?.apply {
                tipTitle.setText(R.string.clone_codebook_complete_tip2)
                tipsLayout.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.phone_clone_report_tip_panel
                    )
            }
        }
    }

    override fun prepareBackupOrRestore() {
        super.prepareBackupOrRestore()
        // Publishes status "1" through StatusManagerCompat and clears hasInitializedUi, so the
        // next pending result records completion data again.
        StatusManagerCompat.getInstance().setMelsaRenStatus("1")
        hasInitializedUi = false
    }

    /**
     * Turns Wi-Fi off only while the transfer is running and Wi-Fi is on; both checks run inside
     * the launched coroutine, so they read the state at dispatch time.
     */
    private fun checkAndDisableWifi() {
        BackupLogger.debug(TAG, "checkAndDisableWifi ${viewModel.isRunning}")
        lifecycleScope.launch {
            if (viewModel.isRunning && ConnectManager2.getInstance().isWifiEnabled) {
                BackupLogger.debug(TAG, "set wifi disable")
                ConnectManager2.getInstance().setWifiEnabled(false)
            }
        }
    }

    override val sharedViewModel: MelsaRenReceiveUIViewModel get() {
        return melsaRenViewModel
    }

    /**
     * Skips the refresh in the receive-complete state; otherwise the view is refreshed only while
     * the fragment is visible.
     */
    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        if (isReceiveComplete()) {
            BackupLogger.debug(
                TAG,
                "switchNightOperation " + viewModel.isCancelEnabled + " " + shouldGoToCompletePage
            )
            return
        }

        if (isVisible) {
            onRefreshView()
        }
    }

    /**
     * Exact negation of isReceiveComplete. Example: isCancelEnabled true and the flag false give
     * isReceiveComplete true and this false; setting the flag flips both; isCancelEnabled false
     * makes this true whatever the flag is.
     */
    private fun shouldShowCompleteUi(): Boolean {
        return shouldGoToCompletePage || !viewModel.isCancelEnabled
    }

    override fun updateMainUI(mainUIData: MainUIData) {
        super.updateMainUI(mainUIData)

        // On success the headline depends on the state: receive-complete shows receive_complete
        // with the continue-app button, and the complete page shows transfer_complete with the
        // finish button. showFinishedResult runs outside receive-complete, and also whenever
        // oldPhoneTypeFlow is 4, even in receive-complete.
        if (mainUIData.isSuccess) {
            BackupLogger.debug(TAG, "updateMainUIView is success")
            finishSubTitle = mainUIData.subTitleAlias

            val itemBinding = binding


            if (isReceiveComplete()) {
                itemBinding.largeTextGroup.headGroupMainTitle.text = getString(R.string.receive_complete)
                itemBinding.btnContinueApp.visibility = View.VISIBLE
            }
            if (shouldGoToCompletePage) {
                itemBinding.largeTextGroup.headGroupMainTitle.text = getString(R.string.transfer_complete)
                itemBinding.btnFinish.visibility = View.VISIBLE
            }
            if (shouldShowCompleteUi() || melsaRenViewModel.oldPhoneTypeFlow.value == 4) {
                showFinishedResult(mainUIData.subTitleAlias)
            }
        }

        // Completion is not recorded when a pending result was cancelled (isCancel 1), when
        // disconnected, when no result is pending, or when it was already recorded; for example, a
        // second pending result returns at the hasInitializedUi check.
        if (mainUIData.isResultPending && mainUIData.isCancel == 1) {
            return
        }

        if (mainUIData.isDisconnected) {
            return
        }

        if (!mainUIData.isResultPending || hasInitializedUi) {
            return
        }

        // Falls back to the application context if the fragment is detached.
        viewModel.setCompleteData(context ?: BaseApplication.getAppContext())
        viewModel.saveCloneHistory()
        hasInitializedUi = true
    }

    /**
     * Receive-complete state: the transfer can be cancelled-enabled finished, but the app store
     * has not yet asked for the complete page.
     */
    private fun isReceiveComplete(): Boolean {
        return !shouldGoToCompletePage && viewModel.isCancelEnabled
    }


    /**
     * Removes this screen's UI filter from the store's filter chain by its name, so it is no
     * longer in the chain when the flow restarts.
     */
    private fun onRetryClick() {
        BackupLogger.debug(TAG, "onRetryClicked")
        (viewModel.uiFilter as? AbstractMelsaRenUIFilter)?.let { viewModel.store.filterChain.remove(it.filterName) }
        // An unprovisioned device goes back into the setup wizard with retry extras; any other
        // device brings the main activity to the top with CLEAR_TOP.
        if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
            val intent = Intent(context, QuickSetupMainActivity::class.java)
            intent.putExtra("retry_restore", true)
            intent.putExtra("last_page_id", "recommend")
            intent.putExtra("page_id", "quicksetup")
            intent.putExtra("next_action", "com.coloros.selnezo.wizard.NEXT")
            intent.putExtra("next_package", "com.coloros.selnezo")
            intent.putExtra("progress_total", 7)
            // A failed start is logged and not rethrown; the current activity is finished either
            // way below.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
        } else {
            val intent = Intent(context, MelsaRenMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // After an earlier retry only retry_restore is passed; on the first retry the old
            // phone type and the QR code flag are passed instead.
            if (melsaRenViewModel.retryCount > 0) {
                intent.putExtra("retry_restore", true)
            } else {
                intent.putExtra(
                    "old_phone_type",
                    melsaRenViewModel.oldPhoneTypeFlow.value
                )
                intent.putExtra("direct_intent_create_qr_code", true)
            }
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
        }
        activity?.overridePendingTransition(
            R.anim.activity_close_slide_enter,
            com.oplus.sauaar.R.anim.coui_close_slide_exit
        )
        (activity?.application as? BackupRestoreApplication)?.setFilter(null)
        activity?.finish()
    }

    private fun onStopClick(view: View?) {
        BackupLogger.debug(TAG, "onStopClicked")
        // While running, the base class's cancel path handles the click with false and the clicked
        // view; once stopped, the click is reported, the store is stopped and the fragment leaves
        // through doJumpActivityWhenFinishSelf.
        if (viewModel.isRunning) {
            cancelOrBackPress(false, view)
        } else {
            reportStopClick()
            viewModel.store.stop()
            doJumpActivityWhenFinishSelf()
        }
    }

    private fun reportNegativeButtonClick() {
        StatisticsUtils.addOp(
            StatisticsUtils.OpFlow(211)
                .setIsKeyOp(true)
                .setTag("ReceiveDataProgressFragment createConfirmDialog Click NegativeButton")
        )
    }

    /**
     * Uploads performance data first, then records op 212, sets 212 as the current Wi-Fi event's
     * failure code, and stores the stop time and combined speed as extra info.
     */
    private fun reportStopClick() {
        PerformanceStatisticsManager.uploadPerformanceDataPeriodic()
        StatisticsUtils.addOp(
            StatisticsUtils.OpFlow(212)
                .setIsKeyOp(true)
                .setTag("ReceiveDataProgressFragment createConfirmDialog Click NeutralButton")
        )
        WifiStatisticsManager.currentEvent.failureCode = 212
        // 记录新机传送中，点击停止时的时间和速度
        StatisticsUtils.putExtInfo(
            "NEW_PHONE_STOP_TIME",
            System.currentTimeMillis().toString()
        )
        StatisticsUtils.putExtInfo(
            "SPEED_AT_NEW_PHONE_STOP",
            RemainTimeManager.getCombinedSpeed().toString()
        )
    }

    /**
     * Swaps the progress list for the result scroll view and shows the completion popup from the
     * current result; nothing is shown if there is no result yet or no context. With flowType 3
     * the popup text is the total time and size, otherwise it is the subtitle.
     */
    fun updateTitleView() {
        val itemBinding = binding
        val recyclerView = itemBinding.recyclerView
        recyclerView.visibility = View.GONE
        itemBinding.dividerView.visibility = View.GONE
        itemBinding.largeTextGroup.root.visibility = View.GONE
        itemBinding.resultScrollView.visibility = View.VISIBLE
        (viewModel.resultLiveData.value)?.let { resultData ->
            context?.let {
                val buttonText = resultData.mainTitleValue?.getDisplayText(it)
                val resultText = resultData.subTitleAlias?.getDisplayText(it)
                showCompletePopup(buttonText, if (flowType == 3) {
                    resultData.totalTimeCostAndSizeValue.getStringOrNull()
                } else {
                    resultText
                })
            }
        }
    }

    /**
     * Does nothing until isCancelEnabled is true. Old phone type 0 opens the app store with
     * verify_from 2, and types 1 and 2 open it with verify_from 1; any other type opens nothing.
     * The result comes back to the launcher's callback in initView.
     */
    private fun onContinueAppUpdateClicked() {
        BackupLogger.debug(TAG, "onContinueAppUpdateClicked()${melsaRenViewModel.oldPhoneTypeFlow.value} $shouldGoToCompletePage")
        if (!viewModel.isCancelEnabled) {
            return
        }
        if (melsaRenViewModel.oldPhoneTypeFlow.value == 0) {
            (activity)?.let {
                val intent = Intent(it, MelsaRenAppStoreActivity::class.java)
                val launcher = appUpdateActivityLauncher
                try {
                    intent.putExtra("should_go_to_complete_page", 100)
                    intent.putExtra("verify_from", 2)
                    // Launch failures, such as an activity that cannot be resolved, are logged as
                    // warnings instead of thrown.
                    launcher.launch(intent)
                } catch (e: Exception) {
                    BackupLogger.w("ACTIVITY_EXTS", "startActivity intent: $intent, error: ${e.message}")
                }
            }
        }
        if (melsaRenViewModel.oldPhoneTypeFlow.value == 1 || melsaRenViewModel.oldPhoneTypeFlow.value == 2) {
            (activity)?.let {
                val intent = Intent(it, MelsaRenAppStoreActivity::class.java)
                val launcher = appUpdateActivityLauncher
                try {
                    intent.putExtra("should_go_to_complete_page", 100)
                    intent.putExtra("verify_from", 1)
                    launcher.launch(intent)
                } catch (e: Exception) {
                    BackupLogger.w("ACTIVITY_EXTS", "startActivity intent: $intent, error: ${e.message}")
                }
            }
        }
    }

    override val buttonHandler: OnItemClickListener get() {
        return buttonClickListener
    }

    /**
     * 接收完成且应用商店页面要求进入完成页时，展示完成结果
     */
    private fun onUIChangeToCompletePage() {
        BackupLogger.debug(
            TAG,
            "onUIChangeToCompletePage, return " + viewModel.isCancelEnabled + " " + shouldGoToCompletePage
        )
        // All three conditions are needed. onResume calls this too, so if isCompressing is still
        // false when the store returns, a later resume can show the result.
        if (viewModel.isCancelEnabled && viewModel.isCompressing && shouldGoToCompletePage) {
            showFinishedResult(finishSubTitle)
        }
    }

    /**
     * The display text is only logged; the navigation target depends on the wallet state, not on
     * the title.
     */
    private fun showFinishedResult(title: SubTitle?) {
        var result: CharSequence? = null
        title?.let {
            result = it.getDisplayText(requireContext())
        }
        BackupLogger.debug(
            TAG,
            "showFinishedResult, result:$result, mFinishDateTime = $finishDateTime"
        )

        // Marks the UI filter's transfer as complete before the completion data is set and the
        // report is taken.
        viewModel.uiFilter.transferComplete = true

        viewModel.setCompleteData(context ?: BaseApplication.getAppContext())
        // checkWalletInfo runs before hasCard is read, so the value reflects this check.
        val hasCard = WalletCloneUtils.run { checkWalletInfo(); hasCard }
        uploadDCSForWalletCardRestore()
        // Queued on the main dispatcher and runs after the current call returns. The wallet screen
        // is chosen only when a card exists and an account is logged in; for example, hasCard true
        // but logged out goes to melsaRenCompleteFragment.
        lifecycleScope.launch(Dispatchers.Main) {
            val isAccountLogin = AccountUtil.isAccountLogin()
            BackupLogger.debug(TAG, "showFinishedResult, has card: $hasCard, accountLogin: $isAccountLogin")
            melsaRenViewModel.transferTask = viewModel.getCompleteReport()
            if (hasCard && isAccountLogin) {
                melsaRenViewModel.destinationFlow.emit(R.id.action_receiveDataProgressFragment_to_walletDataProgressFragment)
            } else {
                melsaRenViewModel.destinationFlow.emit(R.id.action_receiveDataProgressFragment_to_melsaRenCompleteFragment)
            }
            // Caches the progress groups under transfer_data_list after the destination has been
            // emitted.
            BigSizeDataHolder.putCachedObject("transfer_data_list", viewModel.progressGroups)
        }
    }

    /**
     * Fills the wallet-card restore record with "1"/"0" flags and uploads it; nothing is sent if
     * StatisticsUtils returns no record, and account is set only while context is non-null.
     */
    private fun uploadDCSForWalletCardRestore() {
        lifecycleScope.launch(Dispatchers.Main) {
            StatisticsUtils.getShowWalletCardRestore()?.apply {
                show = if (WalletCloneUtils.hasCard) "1" else "0"
                shiftCount = WalletCloneUtils.itemCount.toString()
                mobile = if (TelephonyManagerCompat.getInstance().isDataEnabled()) "1" else "0"
                wifi = if (ConnectManager2.getInstance().isWifiConnected) "1" else "0"
                context?.let {
                    account = if (AccountUtil.isAccountLogin()) "1" else "0"
                }
                uploadDCS()
            }
        }
    }

    override val flowType: Int get() {
        return 4
    }

    /**
     * Observes with the fragment itself as owner, not the view owner, so receivedFlag is updated
     * for the fragment's whole lifetime; onResume reloads the state during compression.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getCloudEntrySupportState().observe(this) {
            receivedFlag = it
        }
        viewModel.loadCloudEntrySupportState()
    }

    override fun onDestroy() {
        BackupLogger.debug(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Removes the overheat callback registered in initView, so each view creation registers and
     * removes it once, and releases MarketAppDistCompat.
     */
    override fun onDestroyView() {
        BackupLogger.debug(TAG, "onDestroyView")
        ReceiverManager.getInstance().removeCallback(overheatReceiver)
        MarketAppDistCompat.getInstance().release()
        super.onDestroyView()
    }

    override fun onDetach() {
        BackupLogger.debug(TAG, "onDetach")
        super.onDetach()
    }

    fun getPages(): String {
        return ""
    }

    /**
     * Hands the current activity to WifiAp on every resume, and retries the complete page when the
     * store has already asked for it.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.isCompressing) {
            viewModel.loadCloudEntrySupportState()
        }
        activity?.let {
            WifiAp.instance.setActivity(it)
        }
        if (viewModel.isCancelEnabled && shouldGoToCompletePage) {
            onUIChangeToCompletePage()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved state means the fragment is being recreated, so dialog 2075 is shown only on
        // first creation and only while the device is online.
        if (savedInstanceState == null && DeviceUtilCompat.getInstance().isDeviceOnline()) {
            // 显示弹窗
            DialogUtils2.showDialog(this, this, 2075)
            // 5s 后，如果页面仍在则关闭弹窗
            TaskExecutorManager.runOnUIThreadDelay(DELAY_TIME_MS) {
                if (isAdded) {
                    DialogUtils2.dismissDialog(this@ReceiveDataProgressFragment, 2075, true)
                }
            }
        }
    }

    override val mainTitle: String get() {
        return getString(R.string.phone_clone_restore_data_receiving)
    }

    companion object {
        private const val TAG = "ReceiveDataProgressFragment"
        private const val DELAY_TIME_MS = 5000L
    }
}
