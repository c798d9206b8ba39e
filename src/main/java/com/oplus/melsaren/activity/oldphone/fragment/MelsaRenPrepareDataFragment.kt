/*
 * Drives the old-phone data preparation screen. It shows the selectable list from
 * MelsaRenPrepareDataViewModel, and after the next button it steps through StartState values (data
 * cover, code book and screen lock, privacy, local verify code, fold display) until the selection
 * is copied into the activity-scoped MelsaRenSendUIViewModel and navigation to the send progress
 * fragment is emitted. States collected from startStateFlow go to handleStartState, which often
 * opens a dialog by numeric id or an activity through a result launcher; the dialog callbacks or
 * launcher results then move the view model to the next state. Launchers are registered in
 * initView before the superclass setup, and dialog callbacks are rebound in
 * onConfigurationUpdated. A timer started on each resume opens the retry page if no connection
 * exists, and the exit paths release the session and restart the main activity.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieCompositionFactory
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.compat.codebook.CodeBookCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.provider.SettingsCompat
import com.oplus.backuprestore.compat.ui.TypeFaceCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.MelsaRenSelectLayoutBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.AbstractPrepareDataFragment
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.MelsaRenRetryActivity
import com.oplus.melsaren.activity.base.AbstractMelsaRenUIActivity
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import com.oplus.melsaren.activity.base.bean.PrepareSendData
import com.oplus.melsaren.activity.newphone.MelsaRenDialogFactory
import com.oplus.melsaren.activity.oldphone.MelsaRenUnSupportTransferActivity
import com.oplus.melsaren.activity.oldphone.MelsaRenVerifyCodeActivity
import com.oplus.melsaren.activity.oldphone.MelsaRenWaitLockSetActivity
import com.oplus.melsaren.activity.oldphone.adapter.MelsaRenPrepareDataAdapter
import com.oplus.melsaren.activity.oldphone.viewmodel.CodeBookState
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenPrepareDataViewModel
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenSendUIViewModel
import com.oplus.melsaren.activity.oldphone.viewmodel.StartState
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.ChooseLockSettingsHelper
import com.oplus.melsaren.utils.CodeBookUtil
import com.oplus.melsaren.utils.RiskyAppUtil
import com.oplus.melsaren.utils.StatisticsUtils
import dialog.DialogFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.manager.PrepareDataHandlerManager
import app.clone.stats.DcsEventUtil
import brineto.strategy.BrineToAppStrategyManager
import app.pc.transfer.CleanJobManager
import app.untar.TarFileTaskManager

/**
 * 描述：旧机准备数据页：
 */
class MelsaRenPrepareDataFragment :
    AbstractPrepareDataFragment<MelsaRenSelectLayoutBinding>(), DialogFactory {

    /**
     * Constants shared by the settings, lock, timeout and retry paths. The two verify-code results
     * are also passed as the reason to startRetryActivity, where only VERIFY_CODE_RESULT_FAIL
     * changes the retry page's title and button text.
     */
    companion object {
        const val TAG = "MelsaRenPrepareDataFragment"

        /**
         * Global setting read by revertWifiScanAlwaysState as a marker: when it holds 1, the
         * always-scan setting below is set back to 1 and this marker is reset to 0.
         */
        const val WIFI_SCAN_ALWAYS_STATE_KEY = "backuprestore.WIFI_SCAN_ALWAYS_STATE"
        const val WIFI_SCAN_ALWAYS_ENABLED_KEY = "wifi_scan_always_enabled"

        /**
         * Request code handed to ChooseLockSettingsHelper.confirmLockScreen in launchLockSettings.
         */
        const val LOCK_SETTINGS_REQUEST_CODE = 100

        /**
         * Delay in milliseconds (30 seconds) after each onResume before the connection is checked
         * and, if it is missing, the retry page is opened.
         */
        const val CONNECT_TIMEOUT_MS = 30000L

        const val VERIFY_CODE_RESULT_SUCCESS = 0
        const val VERIFY_CODE_RESULT_FAIL = 1

        /**
         * Title color applied by applyStatusBarStyle whenever coverType is nonzero.
         */
        const val RED_COLOR = -0x10000
    }

    /**
     * Every DialogFactory method of this fragment forwards to this object, and the fragment passes
     * itself to DialogUtils2, so dialogs shown by id here are built and bound by
     * MelsaRenDialogFactory.
     */
    private val dialogFactory: MelsaRenDialogFactory = MelsaRenDialogFactory

    /**
     * Built on first access with requireContext(), so it must not be read before the fragment is
     * attached; initView reads it when setting the RecyclerView adapter.
     */
    private val prepareDataAdapter: MelsaRenPrepareDataAdapter by lazy {
        MelsaRenPrepareDataAdapter(this.requireContext())
    }

    /**
     * 列表刷新后是否需要滚动到目标分组
     */
    private var scrollPending = false

    /**
     * ViewModel委托
     */
    private val prepareDataViewModel: MelsaRenPrepareDataViewModel by viewModels()

    /**
     * 获取 [MelsaRenPrepareDataViewModel].
     */
    override val viewModel: MelsaRenPrepareDataViewModel
        get() = prepareDataViewModel

    /**
     * 获取 [MelsaRenPrepareDataAdapter].
     */
    override val adapter: MelsaRenPrepareDataAdapter
        get() = prepareDataAdapter

    /**
     * 获取 [MelsaRenSendUIViewModel].
     */
    private val sendViewModel: MelsaRenSendUIViewModel by activityViewModels()

    /**
     * 锁屏设置页面返回
     */
    private lateinit var mLauncherLockSettingsActivity: ActivityResultLauncher<Intent>

    /**
     * 验证码页面返回.
     */
    private lateinit var mLauncherVerifyCodeActivity: ActivityResultLauncher<Intent>

    /**
     * 数据覆盖弹窗类型.
     */
    private var coverType = 0

    /**
     * Started in onResume and cancelled in onPause, so the timeout can only act while the page is
     * resumed.
     */
    private var connectTimeoutJob: Job? = null

    /**
     * code book页面返回
     */
    private lateinit var mLauncherCodeBookVerifyActivity: ActivityResultLauncher<Intent>

    /**
     * 锁屏设置页面返回，仅记录日志
     */
    private lateinit var lockSettingsLogLauncher: ActivityResultLauncher<Intent>

    /**
     * 底部按钮的包装类
     */
    private var nextButtonWrap: SingleButtonWrap? = null

    /**
     * Result of the lock-set waiting page opened from dialog 2088: RESULT_OK goes on to
     * startProgressActivity, RESULT_CANCELED shows dialog 2087.
     */
    private lateinit var launcherWaitSetLockActivity: ActivityResultLauncher<Intent>

    /**
     * Result of the lock-set waiting page opened with start_without_codebook; OK or cancel both
     * lead to navigation to the send progress fragment.
     */
    private lateinit var launcherCompleteLockActivity: ActivityResultLauncher<Intent>

    /**
     * Result of the unsupported-transfer notice; RESULT_OK runs startTransfer again.
     */
    private lateinit var launcherUnSupportActivity: ActivityResultLauncher<Intent>

    override val layoutId: Int
        get() = R.layout.phone_clone_select_layout

    override val recyclerView: TransferRecyclerView
        get() = binding.selectAllLayout.recyclerView

    override val selectAllButton: COUIButton
        get() = binding.selectAllLayout.nextButton

    /**
     * Mode 1 is the key passed to PrepareDataHandlerManager.setHandlerSaved when the page is left
     * through returnMain or startRetryActivity.
     */
    override val pageMode: Int
        get() = 1

    /**
     * 旧机状态点击的时候，页面需要滚动
     */
    override fun onClick(v: View) {
        super.onClick(v)
        // A scroll is requested only when exactly two items are selected after the superclass
        // handles the click. Example: a click that brings the count from 1 to 2 sets the flag; one
        // that brings it from 2 to 3 does not. updateAdapterList consumes the flag when the next
        // list arrives.
        if (viewModel.getSelectedCount() == 2) {
            scrollPending = true
        }
    }

    /**
     * The incompatible game list is loaded in lifecycleScope, so the load is cancelled if the
     * fragment is destroyed first. It is skipped when there is no activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            activity?.applicationContext?.let {
                RiskyAppUtil.loadIncompatibleGameList(it)
            }
        }
    }

    /**
     * A back gesture never leaves directly: it opens the exit confirmation dialog, whose positive
     * button calls stopMelsaRen.
     */
    override fun onBackPressed() {
        BackupLogger.debug(TAG, "back by gesture")
        showExitConfirmDialog()
    }

    /**
     * Both builder methods pass every argument, including the varargs, unchanged to
     * MelsaRenDialogFactory.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positiveCallback: ((DialogInterface, Int) -> Unit)?,
        negativeCallback: ((DialogInterface, Int) -> Unit)?,
        neutralCallback: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return dialogFactory.createDialog(
            activity, dialogId, positiveCallback, negativeCallback, neutralCallback, *args
        )
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        positiveCallback: ((DialogInterface, Int) -> Unit)?,
        negativeCallback: ((DialogInterface, Int) -> Unit)?,
        dialogView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        return dialogFactory.createFollowHandDialogBuilder(
            activity, dialogId, positiveCallback, negativeCallback, dialogView, *args
        )
    }

    /**
     * Adds four collectors after the superclass observers. Only the start-state collector uses
     * repeatOnLifecycle on the view lifecycle, so StartState values are handled only while the
     * view is at least STARTED, and collection restarts when it returns to that state. The UI data
     * and item list collectors run as long as lifecycleScope lives.
     */
    override fun intDataObserve() {
        super.intDataObserve()
        // The getter is read once into a local, so all collectors below use the same view model
        // instance.
        val viewModel = viewModel
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission is split into a state and its parameter; the parameter's type
                // depends on the state, as the casts in handleStartState require.
                viewModel.startStateFlow.collect { (state, param) ->
                    handleStartState(state, param)
                }
            }
        }
        lifecycleScope.launch {
            // MtpStateObserver runs with this view model and fragment in its own coroutine, next
            // to the other collectors.
            MtpStateObserver(viewModel, this@MelsaRenPrepareDataFragment).run()
        }
        lifecycleScope.launch {
            // The LiveData is turned into a Flow so each value passes through updateMainUI, which
            // also decides whether resume dialog 2026 appears.
            viewModel.mainUiLiveData.asFlow().collect {
                updateMainUI(it)
            }
        }
        lifecycleScope.launch {
            viewModel.itemsLiveData.asFlow().collect {
                updateAdapterList(it)
            }
        }
    }

    /**
     * 代码本弹窗 - 放弃code book 继续备份
     */
    private fun abortCodeBookAndContinue(dialog: DialogInterface) {
        dialog.dismiss()
        BackupLogger.debug(TAG, "abortCodeBookAndContinue")
        context?.let {
            DcsEventUtil.reportCommonEvent(it, "clone_code_book_abandon_it")
        }
        // checkAvailableSpace suspends, so the check runs in lifecycleScope. When space is short
        // nothing more happens here, and when no item is checked the progress step is refused with
        // only a warning.
        lifecycleScope.launch {
            val available = viewModel.checkAvailableSpace()
            if (available) {
                // Both space and a checked item are needed before startProgressActivity, which
                // moves the view model to CHECK_SELECT_SIZE.
                if (viewModel.dataHandler.hasCheckedItem()) {
                    startProgressActivity()
                } else {
                    BackupLogger.warn(TAG, "no item selected, cannot start")
                }
            }
        }
    }

    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        dialogFactory.bindDialog(owner, dialog, dialogId)
    }

    /**
     * 代码本弹窗 - 终止备份并放弃转移
     */
    private fun abortCodeBook(dialog: DialogInterface) {
        // Negative button of dialog 2043. The dialog is dismissed first; returnMain then releases
        // the session and restarts the main activity in a new task.
        dialog.dismiss()
        returnMain()
        context?.let {
            DcsEventUtil.reportCommonEvent(it, "clone_code_book_abort")
        }
    }

    /**
     * Every lateinit launcher is assigned in registerLaunchers, and using one before that throws.
     * registerForActivityResult must also run before the fragment is started, or it throws
     * IllegalStateException.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 先注册所有launcher
        registerLaunchers()
        // 然后调用父类的onCreate2
        super.initView(savedInstanceState)
        BackupLogger.debug(TAG, "initView:$savedInstanceState")
        val layout = binding.selectAllLayout
        // 设置标题
        layout.mainTitle.text = getString(R.string.quick_start_old_phone_prepare_data_title)
        // 设置RecyclerView
        layout.recyclerView.layoutManager = LinearLayoutManager(context)
        layout.recyclerView.adapter = adapter
        layout.recyclerView.setScrollDividerView(layout.dividerView)
        // 初始化底部按钮buttonWrap
        nextButtonWrap = SingleButtonWrap(layout.nextButton, 6)

        layout.nextButton.setOnClickListener {
            // Each tap first resets retryCount to 3, the value applyDataCoverType inspects;
            // saveWeChatCoverSelect may later replace it with 1 or 0, and applyDataCoverType with
            // 2.
            sendViewModel.retryCount = 3
            // The reset happens before the fast-click check, so a rejected second tap still
            // rewrites retryCount but starts nothing.
            if (!ClickUtils.isFastClick()) {
                // With multi-user support the cover dialog is skipped and the sequence starts at
                // once; otherwise showWeChatCoverDialog chooses between the cover dialog and the
                // unsupported notice.
                if (UserHandleCompat.instance.supportsMultiUser()) {
                    startTransfer()
                } else {
                    showWeChatCoverDialog()
                }
            }
        }
        // The toolbar back arrow follows the same confirmation path as the back gesture.
        binding.appBarLayout.toolbar.setNavigationOnClickListener {
            BackupLogger.debug(TAG, "back by toolbar back")
            showExitConfirmDialog()
        }

        bindSelectAllView(layout.selectAllContainer.selectAll)

        // large title
        val largeTextGroupLayout = binding.largeTextGroup
        // The regular typeface is applied to the big size text only when the compat layer returns
        // one; otherwise the layout's typeface stays.
        val mediumTypeface = TypeFaceCompat.instance.getRegularTypeface()
        if (mediumTypeface != null) {
            largeTextGroupLayout.headGroupBigText.setTypeface(mediumTypeface)
        }
        viewModel.dataHandler.onStart(false)
    }

    /**
     * Rebuilds what depends on the configuration: the button text, the dialogs shown by id, cover
     * dialog 2052, the last main UI data and the button wrapper.
     */
    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        binding.selectAllLayout.nextButton.setText(R.string.update_uncompat_app_next)
        // 布局完成后重新显示退出确认弹窗
        activity?.window?.decorView?.post {
            // Posted to the decor view so it runs after the new layout pass. The exit dialog 2030
            // is closed and shown again only while the fragment is visible, so it is rebuilt for
            // the new configuration.
            if (isVisible && DialogUtils2.isDialogShowing(this, 2030)) {
                DialogUtils2.dismissDialog(this, 2030)
                showExitConfirmDialog()
            }
        }
        // 重新弹出正在显示的弹窗
        DialogUtils2.restoreDialogs(
            this,
            this,
            mapOf(
                2026 to Pair(
                    { _: DialogInterface, _: Int ->
                        continueCodeBookBackup()
                    },
                    { _: DialogInterface, _: Int ->
                        cancelResume()
                    }
                ),
                2049 to Pair(
                    { _: DialogInterface, _: Int ->
                        chooseVerifyCode()
                    },
                    { _: DialogInterface, _: Int ->
                        chooseNoPrivacyData()
                    }
                ),
                2043 to Pair(
                    { dialog: DialogInterface, _: Int ->
                        abortCodeBookAndContinue(dialog)
                    },
                    { dialog: DialogInterface, _: Int ->
                        abortCodeBook(dialog)
                    }
                ),
                2088 to Pair(
                    { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        // Like every entry in this map, this callback for 2088 repeats the one
                        // given where the dialog is first shown (checkAndShowSetLockDialog).
                        // restoreDialogs attaches these callbacks to the dialogs it brings back,
                        // so the two copies must be kept the same.
                        viewModel.dataHandler.sendSetLockScreenMessage()
                        launcherWaitSetLockActivity.launch(
                            Intent(
                                BaseApplication.instance,
                                MelsaRenWaitLockSetActivity::class.java
                            )
                        )
                    },
                    { dialog: DialogInterface, p: Int ->
                        if (p == DialogInterface.BUTTON_POSITIVE) {
                            // The second slot of 2088 receives the clicked button id:
                            // BUTTON_POSITIVE continues without the code book, BUTTON_NEGATIVE
                            // only dismisses, and any other id is ignored.
                            abortCodeBookAndContinue(dialog)
                        }
                        if (p == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss()
                        }
                    }
                ),
                2074 to Pair(
                    { _: DialogInterface, _: Int ->
                        viewModel.updateStartState(
                            StartState.PREPARE_DATA_TO_BACKUP
                        )
                    },
                    null
                ),
                2087 to Pair(
                    { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    },
                    null
                ),
            )
        )

        // 数据覆盖弹窗正在显示时，关闭并重新显示
        if (DialogManager.isShowing(this, 2052)) {
            // When preparedProgress is null the rebuilt cover dialog uses type 1.
            // showWeChatCoverDialog, by contrast, stores -1 for null and does not show the dialog
            // at all.
            val progress = viewModel.preparedProgress ?: 1
            // The type is written into progressState before showing, because progressState is
            // handed to the dialog as its argument.
            viewModel.progressState.dataCoverType = progress
            // The dialog is closed and reopened with the same callbacks as in
            // showWeChatCoverDialog; each button resets the progress state first.
            DialogUtils2.dismissDialog(this, 2052)
            DialogUtils2.showDialog(
                this,
                this,
                2052,
                { dialog, _ ->
                    viewModel.resetProgressState()
                    handleUnifiedCoverCallback(dialog, progress)
                },
                { dialog, _ ->
                    viewModel.resetProgressState()
                    dialog.dismiss()
                },
                null,
                null,
                viewModel.progressState
            )
        }
        // The last posted UI data is applied again so texts and colors follow the new
        // configuration; nothing is applied if none has been posted yet.
        val mainUIData = viewModel.mainUiLiveData.value
        if (mainUIData != null) {
            updateMainUI(mainUIData)
        }
        nextButtonWrap?.onConfigurationChanged(newConfig)
    }

    /**
     * Stops and commits statistics and resets the view model session. It is called before the
     * retry page or the main activity replaces this page.
     */
    private fun releaseData() {
        BackupLogger.info(TAG, "releaseData")
        StatisticsUtils.stopAndCommit(context)
        viewModel.resetSession()
    }

    /**
     * Text views are updated only while a context exists, but coverType and the resume dialog are
     * handled even without one.
     */
    override fun updateMainUI(uiData: PrepareMainUIData) {
        super.updateMainUI(uiData)
        val context = context
        if (context != null) {
            // 更新全选按钮状态
            refreshSelectAllButton(uiData.startBtnEnable)
            val layout = binding.selectAllLayout
            // 更新标题、tips
            layout.mainTitle.text = uiData.getTitle(context)
            layout.mainTitle.setTextColor(uiData.getTextColor(context))
            layout.selectAllContainer.summaryText.text = uiData.getSummaryText(context)
            // update largeTextGroup
            val largeTextGroupLayout = binding.largeTextGroup
            largeTextGroupLayout.headGroupBigText.text = uiData.getSelectTotalSizeText(context)
            // The transfer titles are set only once loading has finished; the span title depends
            // on whether the device reports itself as encrypted.
            if (uiData.loadFinish) {
                largeTextGroupLayout.headGroupMainTitle.setText(R.string.data_to_be_transfer)
                largeTextGroupLayout.headGroupSpanTitle.setText(
                    if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
                        R.string.phone_clone_reset_data_tip_other
                    } else {
                        R.string.phone_clone_reset_data_tip_oplus
                    }
                )
            }
        }
        // Stored for applyStatusBarStyle, which colors the title red when the value is nonzero.
        coverType = uiData.checkSizeState
        // Every UI update with needShowResume set shows dialog 2026, whose buttons continue the
        // break-resume (continueCodeBookBackup) or cancel it (cancelResume).
        if (uiData.needShowResume) {
            DialogUtils2.showDialog(
                this,
                this,
                2026,
                { _, _ ->
                    continueCodeBookBackup()
                },
                { _, _ ->
                    cancelResume()
                }
            )
        }
    }

    /**
     * 本机或对端为折叠屏时，先弹出折叠屏提示弹窗
     */
    private fun checkFoldDisplay() {
        // Both the paired and the local device are checked; either one being a fold type is enough
        // to show the notice.
        val isPairedFold = VersionUtils.isFoldType(VersionUtils.getPairedVersion().getDisplayStatus())
        val isLocalFold = VersionUtils.isFoldType(VersionUtils.getLocalVersion().getDisplayStatus())
        BackupLogger.debug(
            TAG, "prepareDataToBackup: isPairedFold = $isPairedFold, isLocalFold = $isLocalFold"
        )
        // Both paths reach PREPARE_DATA_TO_BACKUP. With a fold device this happens only after the
        // positive button of dialog 2074, which has no negative callback.
        if (isPairedFold || isLocalFold) {
            DialogUtils2.showDialog(
                this, this, 2074,
                { _, _ ->
                    viewModel.updateStartState(StartState.PREPARE_DATA_TO_BACKUP)
                }
            )
        } else {
            viewModel.updateStartState(StartState.PREPARE_DATA_TO_BACKUP)
        }
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.debug(TAG, "onResume")
        NotificationManager.cancelNotification()
        viewModel.checkEnoughSize()
        // A new timer starts on every resume. Example: if the page resumes at t=0 and is still
        // unconnected at t=30000 ms, the retry page opens with the success reason, so it gets no
        // custom title or button extras. Pausing earlier cancels the timer.
        connectTimeoutJob = lifecycleScope.launch {
            delay(CONNECT_TIMEOUT_MS)
            BackupLogger.info(TAG, "handleMessage, CONNECTED_TIMEOUT")
            if (!viewModel.isConnected()) {
                startRetryActivity(VERIFY_CODE_RESULT_SUCCESS)
            }
        }
        LottieCompositionFactory.clearCache(BackupRestoreApplication.getAppContext())
    }

    override fun onPause() {
        super.onPause()
        BackupLogger.info(TAG, "onPause")
        // Safe call, because the job is null until the first onResume.
        connectTimeoutJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BackupLogger.debug(TAG, "onDestroyView")
        // Releases the button wrapper created in initView; the next view creates a new one.
        nextButtonWrap?.release()
    }

    private fun returnMain() {
        BackupLogger.debug(TAG, "returnMain")
        // Marks this page mode's handler as not saved, then stops pending tar work and cache
        // cleaning before leaving.
        PrepareDataHandlerManager.setHandlerSaved(pageMode, false)
        TarFileTaskManager.getManager().stopPrepareTarAndDeleteFiles()
        CleanJobManager.cancelCleanCacheJob()
        val i = Intent(context, MelsaRenMainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK replaces the whole task with the main activity, so
        // this page's activity does not stay on the back stack.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The session is released before the main activity is started.
        releaseData()
        startActivity(i)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BackupLogger.debug(TAG, "onViewCreated")
        // Keeps the screen on for the host activity's window.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        context?.let {
            InputMethodBRCompat.getInstance().sendMelsaRenPrepare(it)
        }

        // Only the first creation reports the entry event, restores the Wi-Fi scan setting and
        // starts loading; a view recreated from saved state skips all three.
        if (savedInstanceState == null) {
            context?.let {
                DcsEventUtil.reportEvent(it, "change_over_enter_backup_activity")
            }
            revertWifiScanAlwaysState()
            activity?.let {
                // initLoadData runs only from onFinished, that is, after CloudBackupUtil reports
                // that cloud backup has paused. The -1 and the loading text are passed through to
                // waitCloudPause.
                CloudBackupUtil.waitCloudPause(
                    it,
                    object : CloudBackupUtil.FinishCallback {
                        override fun onFinished() {
                            BackupLogger.debug(TAG, "onPauseEnd")
                            viewModel.initLoadData()
                        }
                    },
                    -1,
                    R.string.select_all_loading_text_1
                )
            }
        }
        BackupLogger.debug(
            TAG,
            "onViewCreated mConnectTimeCost=${sendViewModel.getSaveConnectTime()}"
        )
    }

    /**
     * Example: a marker of 1 sets wifi_scan_always_enabled to 1 and the marker to 0, so a second
     * call does nothing. A marker of 0 leaves both untouched. A missing marker throws
     * SettingNotFoundException, which is only logged.
     */
    private fun revertWifiScanAlwaysState() {
        val context = activity?.contentResolver
        try {
            if (Settings.Global.getInt(context, WIFI_SCAN_ALWAYS_STATE_KEY) == 1) {
                SettingsCompat.getInstance().putSetting(
                    SettingsCompat.TableType.Global,
                    SettingsCompat.FieldType.Int,
                    WIFI_SCAN_ALWAYS_ENABLED_KEY,
                    1
                )
                SettingsCompat.getInstance().putSetting(
                    SettingsCompat.TableType.Global,
                    SettingsCompat.FieldType.Int,
                    WIFI_SCAN_ALWAYS_STATE_KEY,
                    0
                )
                BackupLogger.info(TAG, "revertWifiScanAlwaysState ")
            }
        } catch (e: Settings.SettingNotFoundException) {
            BackupLogger.warn(TAG, "revertWifiScanAlwaysState e:$e")
        }
    }

    private fun cancelClone() {
        BackupLogger.debug(TAG, "cancel")
    }

    /**
     * Moves to CHECK_LOCAL_VERIFY_CODE, the state for which handleStartState opens
     * MelsaRenVerifyCodeActivity.
     */
    private fun requestLocalVerifyCode() {
        viewModel.updateStartState(StartState.CHECK_LOCAL_VERIFY_CODE)
    }

    /**
     * Handles PREPARE_DATA_TO_BACKUP: it settles the cover type, copies the selection into the
     * activity-scoped send view model, sends command 1086, relaunches the host activity, then
     * navigates to the send progress fragment, either directly or after the lock-set waiting page.
     */
    private fun handlePrepareSendData(prepareData: PrepareSendData) {
        BackupLogger.debugObject(TAG, "PREPARE_DATA_TO_BACKUP:$prepareData")
        // Must run before the selection is published, because it may change retryCount from 3 to
        // 2.
        applyDataCoverType()

        if (prepareData.permissionCloneTips) {
            context?.showShortToastRes(R.string.permission_clone_tip)
        }
        sendViewModel.lock = prepareData.selectList

        // 存储 SharedSelectedData 到共享的 ViewModel 中
        sendViewModel.selectedData = SharedSelectedData().apply {
            // A new SharedSelectedData is built on every call, so no field from an earlier attempt
            // is carried into it.
            isBreakResumeCopy = prepareData.breakResume
            selectedTotalSize = prepareData.totalSize
            selectedTransferAppDataPackages = prepareData.transferDataPackages
            notSupportPkgs = prepareData.notSupportPkgs
            notTransferPackages = prepareData.notTransferPackages
        }

        // Arguments are strings in this order: the size of the selected not-recommended list, its
        // toString, the size of the unselected not-recommended list, its toString. Example: lists
        // [a] and [] give "1", "[a]", "0", "[]".
        sendViewModel.dataStore.onMessage(
            MessageFactory.INSTANCE.createCommandWithArgs(
                1086, arrayOf(
                prepareData.selectNotRecommendAppList.size.toString(),
                prepareData.selectNotRecommendAppList.toString(),
                prepareData.notSelectNotRecommendAppList.size.toString(),
                prepareData.notSelectNotRecommendAppList.toString())
            )
        )
        activity?.let {
            // The host activity is started again with its own intent plus KEY_LAUNCH_SELF = true;
            // putExtra modifies that intent object itself.
            startActivity(it.intent.putExtra(AbstractMelsaRenUIActivity.KEY_LAUNCH_SELF, true))
        }

        // With no code book item selected and a lock screen already set, the waiting page opens
        // with start_without_codebook, and navigation follows from its result in
        // launcherCompleteLockActivity. Otherwise navigation is emitted here and the filter is
        // removed.
        if (!viewModel.dataHandler.hasSelectedCodeBookItem()
            && viewModel.dataHandler.isLockScreenSet
        ) {
            BackupLogger.debug(
                TAG,
                "startTransfer, not select codebook, but newDeviceLockPage has started, show dialog"
            )
            val mLauncherCompleteLockActivityIntent = Intent(
                BaseApplication.instance,
                MelsaRenWaitLockSetActivity::class.java
            )
            mLauncherCompleteLockActivityIntent.putExtra("start_without_codebook", true)
            launcherCompleteLockActivity.launch(mLauncherCompleteLockActivityIntent)
        } else {
            lifecycleScope.launch {
                // emit is a suspend call, so it runs in lifecycleScope.
                sendViewModel.destinationFlow.emit(R.id.action_prepareDataFragment_to_sendProgressFragment)
            }
            viewModel.removeFilter()
        }
    }

    // 根据选择情况设置数据覆盖类型
    private fun applyDataCoverType() {
        // Only the 3 left by the next button can change here. Example: child "1541" of group "8"
        // checked and hasWalletCard() false gives 2. A wallet card, or "1541" missing or
        // unchecked, keeps 3. The values 0 and 1 set by saveWeChatCoverSelect are kept.
        if (sendViewModel.retryCount == 3) {
            // A missing group "8" or missing children count as not selected.
            val switchSelected =
                viewModel.dataHandler.groupItemMap["8"]?.childItems?.any { it.id == "1541" && it.isChecked } == true
            val walletCoverVisible = AccountUtil.hasWalletCard()
            if (switchSelected && !walletCoverVisible) {
                sendViewModel.retryCount = 2
            }
        }
        BackupLogger.debug(TAG, "setDataCoverType = ${sendViewModel.retryCount}")
    }

    /**
     * Runs after the code book verify activity returns RESULT_OK. Dialog 2088 is shown unless the
     * paired device supports fusion or the send view model says to skip setting a lock password;
     * in those cases startProgressActivity runs at once.
     */
    private fun checkAndShowSetLockDialog() {
        BackupLogger.debug(
            TAG, "checkAndShowSetLockDialog , " +
                    VersionUtils.isPairedSupportFusion() +
                    ", shouldSkipLockPassword " + sendViewModel.shouldSkipLockPasswordSet()
        )

        if (!VersionUtils.isPairedSupportFusion() && !sendViewModel.shouldSkipLockPasswordSet()) {
            DialogUtils2.showDialog(
                this,
                this,
                2088,
                { dialog, _ ->
                    dialog.dismiss()
                    // The set-lock message is sent before the waiting page opens; its result is
                    // handled by launcherWaitSetLockActivity.
                    viewModel.dataHandler.sendSetLockScreenMessage()
                    launcherWaitSetLockActivity.launch(
                        Intent(
                            BaseApplication.instance,
                            MelsaRenWaitLockSetActivity::class.java
                        )
                    )
                },
                { dialog, p ->
                    if (p == DialogInterface.BUTTON_POSITIVE) {
                        // The dialog's second callback receives the clicked button id, so the
                        // positive button continues without the code book here.
                        abortCodeBookAndContinue(dialog)
                    }
                    if (p == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss()
                    }
                }
            )
        } else {
            startProgressActivity()
        }
    }

    /**
     * Positive button of dialog 2026. It reports the choice, sends command 1040 with an empty
     * argument, then moves to CONTINUE_BACKUP.
     */
    private fun continueCodeBookBackup() {
        context?.let {
            DcsEventUtil.reportEvent(it, "change_over_break_resume_continue")
        }
        viewModel.sendMessage(
            MessageFactory.INSTANCE.createCommand(1040, "")
        )
        viewModel.updateStartState(StartState.CONTINUE_BACKUP)
    }

    /**
     * Negative button of dialog 2026. It reports the choice and moves to CANCEL_RESUME.
     */
    private fun cancelResume() {
        context?.let {
            DcsEventUtil.reportEvent(it, "change_over_break_resume_cancel")
        }
        viewModel.updateStartState(StartState.CANCEL_RESUME)
    }

    /**
     * 进入锁屏校验检查
     */
    private fun checkVerifyScreenLock() {
        viewModel.updateStartState(StartState.CHECK_VERIFY_SCREEN_LOCK)
    }

    /**
     * 进入隐私检查
     */
    private fun checkPrivacy() {
        viewModel.updateStartState(StartState.CHECK_PRIVACY)
    }

    /**
     * Positive button of dialog 2049. It opens lock confirmation with isVerify = true and requests
     * the local verify code from the callback.
     */
    private fun chooseVerifyCode() {
        BackupLogger.debug(TAG, "chooseVerifyCode, ok")
        context?.let {
            DcsEventUtil.reportCommonEvent(it, "verify_privacy_password")
        }
        launchLockSettings(true) {
            requestLocalVerifyCode()
        }
    }

    private fun chooseNoPrivacyData() {
        BackupLogger.debug(TAG, "chooseNoPrivacyData, cancel")
        context?.let {
            DcsEventUtil.reportCommonEvent(it, "no_privacy_data")
        }
        // checkPermission suspends, so the flow waits in lifecycleScope; if the check fails, no
        // lock confirmation starts.
        lifecycleScope.launch {
            val pass = viewModel.checkPermission()
            if (pass) {
                // Same path as chooseVerifyCode, except that isVerify stays false.
                launchLockSettings {
                    requestLocalVerifyCode()
                }
            }
        }
    }

    /**
     * 处理开始备份流程的各个状态
     */
    internal fun handleStartState(state: StartState, param: Any?) {
        // Called for each state collected from startStateFlow. Most branches either move the view
        // model to another state or open a dialog or activity whose callback does so; unlisted
        // states only log. param must be a Boolean for CHECK_DATA_COVER and CHECK_PRIVACY, a
        // CodeBookState for CHECK_VERIFY_SCREEN_LOCK and a PrepareSendData for
        // PREPARE_DATA_TO_BACKUP; any other value makes the cast throw.
        BackupLogger.debug(TAG, "handleStartState:$state  param:$param")
        when (state) {
            StartState.CHECK_DATA_COVER -> {
                val pass = param as Boolean
                // On false a warning toast appears and the state is left as it is.
                if (pass) {
                    checkVerifyScreenLock()
                } else {
                    context?.showShortToastRes(R.string.backup_option_warning)
                }
            }

            StartState.CHECK_VERIFY_SCREEN_LOCK -> {
                val type = param as CodeBookState
                checkVerifyScreenLockState(type)
            }

            StartState.CHECK_SELECT_SIZE -> {
                // The select-all button is disabled before the view model retries starting
                // progress.
                refreshSelectAllButton(false)
                viewModel.reTryStartProgress()
            }

            // param is not read; the flow goes straight on to the privacy check.
            StartState.CHECK_HIGHER_VERSION -> {
                checkPrivacy()
            }

            StartState.CHECK_PRIVACY -> {
                val show = param as Boolean
                // On true, dialog 2049 first asks whether to verify or to go on without private
                // data; on false, lock confirmation opens directly.
                if (show) {
                    BackupLogger.debug(TAG, "show PrivacyPassword")
                    DialogUtils2.showDialog(
                        this,
                        this,
                        2049,
                        { _, _ ->
                            chooseVerifyCode()
                        },
                        { _, _ ->
                            chooseNoPrivacyData()
                        }
                    )
                } else {
                    launchLockSettings {
                        requestLocalVerifyCode()
                    }
                }
            }

            StartState.CHECK_LOCAL_VERIFY_CODE -> {
                // Skipped when there is no context; the result is read in
                // mLauncherVerifyCodeActivity.
                context?.let {
                    mLauncherVerifyCodeActivity.launch(
                        Intent(
                            it, MelsaRenVerifyCodeActivity::class.java
                        )
                    )
                }
            }

            StartState.PREPARE_DATA_TO_BACKUP -> {
                handlePrepareSendData(param as PrepareSendData)
            }

            // Here the account transfer step only forwards to CHECK_FOLD_DISPLAY.
            StartState.CHECK_ACCOUNT_TRANSFER -> {
                viewModel.updateStartState(StartState.CHECK_FOLD_DISPLAY)
            }

            StartState.CHECK_FOLD_DISPLAY -> {
                checkFoldDisplay()
            }

            else -> {
                BackupLogger.debug(TAG, "handleStartState do nothings")
            }
        }
    }

    /**
     * Sends the saved connect time as command 1043, then moves to CHECK_SELECT_SIZE, the state for
     * which handleStartState disables the select-all button and calls reTryStartProgress.
     */
    private fun startProgressActivity() {
        BackupLogger.debug(
            TAG,
            "startProgressActivity needCheckSystemScreenLock:${viewModel.isCheckSystemScreenLock}" +
                    " oldPhone connect time cost ${sendViewModel.getSaveConnectTime()} ms"
        )

        // The toLong result is not used; the call only throws when the saved connect time cannot
        // be converted. In that case command 1043 is not sent and a warning is logged. The state
        // change below runs either way.
        runCatching {
            sendViewModel.getSaveConnectTime().toLong()
            viewModel.sendMessage(
                MessageFactory.INSTANCE.createCommand(1043, sendViewModel.getSaveConnectTime())
            )
        }.onFailure {
            BackupLogger.warn(TAG, "startProgressActivity connectTimeCost not valid:${sendViewModel.getSaveConnectTime()}")
        }

        viewModel.updateStartState(StartState.CHECK_SELECT_SIZE)
    }

    /**
     * The helper is built with mLauncherLockSettingsActivity, whose RESULT_OK also leads to
     * requestLocalVerifyCode. The callback is handed to confirmLockScreen. Without an activity
     * nothing happens.
     */
    private fun launchLockSettings(isVerify: Boolean = false, callback: () -> Unit) {
        BackupLogger.debug(TAG, "launcherChooseLockActivity:$isVerify")
        activity?.let {
            val chooseLockSettingsHelper = ChooseLockSettingsHelper(it, mLauncherLockSettingsActivity)
            // isCheckSystemScreenLock is true after startTransfer and false after the code book
            // verify activity returns RESULT_OK.
            chooseLockSettingsHelper.confirmLockScreen(
                LOCK_SETTINGS_REQUEST_CODE,
                null, null, "secure",
                viewModel.isCheckSystemScreenLock,
                isVerify
            ) {
                callback.invoke()
            }
        }
    }

    /**
     * HAS_LOCK_SCREEN opens the code book verify action. NO_LOCK_SCREEN opens the same action when
     * the lock can be set automatically or may be skipped, and otherwise asks with dialog 2043.
     * NO_CODE_BOOK goes straight to startProgressActivity.
     */
    private fun checkVerifyScreenLockState(state: CodeBookState) {
        BackupLogger.debug(TAG, "checkVerifyScreenLockIfNeed $state")
        when (state) {
            CodeBookState.HAS_LOCK_SCREEN -> {
                BackupLogger.debug(TAG, "checkVerifyScreenLockIfNeed HAS_LOCK_SCREEN")
                val codeBookVerifyIntent = Intent(CodeBookCompat.instance.getVerifyAction())
                // verify_from = 0 is sent with the action; the result returns to
                // mLauncherCodeBookVerifyActivity.
                codeBookVerifyIntent.putExtra("verify_from", 0)
                mLauncherCodeBookVerifyActivity.launch(codeBookVerifyIntent)
            }

            CodeBookState.NO_LOCK_SCREEN -> {
                BackupLogger.debug(TAG, "checkVerifyScreenLockIfNeed NO_LOCK_SCREEN")
                context?.let {
                    DcsEventUtil.reportCommonEvent(it, "clone_code_book_need_set_screen_lock")
                }
                // Dialog 2043 offers to continue without the code book (abortCodeBookAndContinue)
                // or to stop and return to the main activity (abortCodeBook).
                if (!CodeBookUtil.isCodeBookAutoSetLockSupported() && !sendViewModel.shouldSkipLockPasswordSet()) {
                    DialogUtils2.showDialog(
                        this, this, 2043,
                        { dialog, _ ->
                            abortCodeBookAndContinue(dialog)
                        },
                        { dialog, _ ->
                            abortCodeBook(dialog)
                        }
                    )
                } else {
                    val codeBookVerifyIntent = Intent(CodeBookCompat.instance.getVerifyAction())
                    codeBookVerifyIntent.putExtra("verify_from", 0)
                    mLauncherCodeBookVerifyActivity.launch(codeBookVerifyIntent)
                }
            }

            CodeBookState.NO_CODE_BOOK -> {
                startProgressActivity()
            }
        }
    }

    /**
     * 启动数据传输
     */
    private fun startTransfer() {
        // Sets CHECK_IDLE, turns on the system screen lock check and clears the progress state.
        // Called from the next button, the cover dialog routing and the unsupported-notice result.
        BackupLogger.debug(TAG, "startTransfer")
        viewModel.updateStartState(StartState.CHECK_IDLE)
        viewModel.setCheckSystemScreenLock(true)
        viewModel.resetProgressState()
        DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "click_start_backup")
    }

    /**
     * 刷新准备数据
     */
    fun clearPreparedData() {
        // Called from saveWeChatCoverSelect when cover is refused.
        viewModel.refresh()
    }

    /**
     * 设置数据覆盖选中状态
     */
    private fun setDataCoverSelected(isCoverSelected: Boolean) {
        // The same choice goes both to BrineToAppStrategyManager and to the view model's clone
        // flag.
        BrineToAppStrategyManager.setEnabled(isCoverSelected)
        viewModel.setCloneEnabled(isCoverSelected)
    }

    /**
     * 保存微信覆盖选中结果，没有选中时清除数据
     */
    private fun saveWeChatCoverSelect(isCoverSelected: Boolean) {
        // 保存数据覆盖类型
        sendViewModel.retryCount = if (isCoverSelected) {
            // A selection stores 1 and a refusal 0, replacing the 3 set by the next button;
            // applyDataCoverType leaves either value alone.
            1
        } else {
            0
        }

        // dcs上报点击结果
        val params = HashMap<String, String>()
        // The reported value is the string "1" or "0".
        params["cover_select_result"] = (if (isCoverSelected) 1 else 0).toString()
        DcsEventUtil.reportCommon(
            BackupRestoreApplication.getAppContext(),
            "event_wechat_cover_select_result", params
        )

        // 不覆盖
        if (!isCoverSelected) {
            // 清空数据
            clearPreparedData()
        }
    }

    /**
     * 处理数据覆盖弹窗的确认
     */
    private fun handleUnifiedCoverCallback(dialog: DialogInterface, dataCoverType: Int) {
        // Looks up the radio button inside the dialog's cover item. If the dialog is not an
        // AlertDialog or a view is missing, coverData is null and counts as not selected.
        val coverCheckbox = (dialog as? AlertDialog)
            ?.window?.decorView
            ?.rootView
            ?.findViewById<View>(R.id.cover_data_item)
            ?.findViewById<RadioButton>(R.id.cover_data_item_radio)
        val coverData = coverCheckbox?.isChecked

        BackupLogger.debug(
            TAG,
            "setUnifiedCoverDialogCallback onPositive click coverData = $coverData, dataCoverType = $dataCoverType"
        )

        val isCoverSelected = coverData == true
        // 1. 根据dataCoverType执行不同的保存逻辑
        when (dataCoverType) {
            // Type 1 saves the cover choice, type 2 sets the cover flag, type 3 does both. Any
            // other type is logged and saves nothing, but still reaches the routing below.
            1 -> {
                saveWeChatCoverSelect(isCoverSelected)
            }

            2 -> {
                setDataCoverSelected(isCoverSelected)
            }

            3 -> {
                saveWeChatCoverSelect(isCoverSelected)
                setDataCoverSelected(isCoverSelected)
            }

            else -> {
                BackupLogger.warn(TAG, "Unknown dataCoverType: $dataCoverType, skip callback")
            }
        }

        // 2. 选择覆盖或覆盖数量超过阈值时进入不支持迁移提示
        val coverCountThreshold = if (dataCoverType == 2) 0 else 1
        // The threshold is 0 for type 2 and 1 otherwise. Choosing cover always opens the
        // unsupported notice. Without it, the notice opens when more of the types "10", "11" and
        // "13" are selected than the threshold. Example: type 2 with only "10" selected gives 1 >
        // 0, so the notice opens; type 1 with the same selection gives 1 > 1, false, so
        // startTransfer runs.
        if (coverData == true) {
            startUnsupportTransfer()
        } else if (listOf("10", "11", "13").count { viewModel.dataHandler.hasSelectByType(it) } > coverCountThreshold) {
            startUnsupportTransfer()
        } else {
            startTransfer()
        }
    }

    /**
     * Dialog 2030 has only a positive callback; onConfigurationUpdated rebuilds it too.
     */
    private fun showExitConfirmDialog() {
        DialogUtils2.showDialog(
            this, this, 2030, { _, _ ->
                stopMelsaRen()
            }, null, null
        )
    }

    /**
     * 点击弹窗YES的时候，调用这个方法停止连接，并返回
     */
    private fun stopMelsaRen() {
        // Sends command 1015 with "OldPhoneStopYes" through the view model, removes the filter,
        // reports the event, then leaves through returnMain.
        BackupLogger.debug(TAG, "stopMelsaRen, confirm stop connecting")
        viewModel.sendMessage(
            MessageFactory.INSTANCE.createCommand(1015, "OldPhoneStopYes")
        )
        viewModel.removeFilter()
        context?.let {
            DcsEventUtil.reportCommonEvent(it, "old_phone_stop_clone")
        }
        returnMain()
    }

    /**
     * The main activity is started with CLEAR_TOP before the superclass finishes, so a main
     * activity already in the task is brought forward and the activities above it are closed.
     */
    override fun finishActivity() {
        val newIntent = Intent(context, MelsaRenMainActivity::class.java)
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(newIntent)
        super.finishActivity()
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // Skips restyling when the fragment has no context.
        val activity = context
        if (activity == null) {
            return
        }
        // The colors are read from the current theme attributes, so each call picks up the theme
        // in effect.
        val titleColor = COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorLabelPrimary)
        val tipsColor = COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorLabelSecondary)

        // 选择列表
        val selectAllLayout = binding.selectAllLayout
        selectAllLayout.mainTitle.setTextColor(titleColor)
        selectAllLayout.mainTitleTips.setTextColor(tipsColor)
        selectAllLayout.recyclerView.refresh()
        // Set after the primary color, so a nonzero coverType overrides it.
        if (coverType != 0) {
            // 需要覆盖数据，标题提示文案显示红色
            selectAllLayout.mainTitle.setTextColor(RED_COLOR)
        }

        // 顶部提示
        val largeTextGroupLayout = binding.largeTextGroup
        largeTextGroupLayout.headGroupBigText.setTextColor(titleColor)
        largeTextGroupLayout.headGroupMainTitle.setTextColor(titleColor)
        largeTextGroupLayout.headGroupSpanTitle.setTextColor(tipsColor)
        largeTextGroupLayout.hotTipsBinding.hotTipsLayout.background = activity.getDrawable(R.drawable.new_top_tips_background)
        largeTextGroupLayout.hotTipsBinding.hotTipIcon.setImageResource(R.drawable.ic_warning_icon)
        largeTextGroupLayout.hotTipsBinding.hotTips.setTextColor(tipsColor)
    }

    override fun updateAdapterList(displayList: List<IItem>) {
        super.updateAdapterList(displayList)
        // A scroll request from onClick is consumed here exactly once, even when there is no
        // context to compute the target.
        if (scrollPending) {
            scrollPending = false
            val context = context ?: return
            var groupIndex = -1
            // Every match overwrites groupIndex, so the last group whose status pair starts with
            // true wins. Example: matches at 1 and 4 scroll to 4; no match leaves -1 and no scroll
            // happens.
            displayList.forEachIndexed { index, item ->
                if (item is IPrepareGroupItem && item.getStatusPair(context).first as Boolean) {
                    groupIndex = index
                }
            }
            BackupLogger.debug(TAG, "scroll to $groupIndex")
            if (groupIndex >= 0) {
                recyclerView.smoothScrollToPosition(groupIndex)
            }
        }
    }

    /**
     * Updates the wallet flag, then opens MelsaRenUnSupportTransferActivity with two extras:
     * whether to warn about versions (paired version compatible and device not encrypted) and
     * whether any cover type is selected.
     */
    private fun startUnsupportTransfer() {
        setWalletSelectedWithoutSystemSetting()
        // 判断选择列表是否包含数据覆写
        val isShow = viewModel.dataHandler.hasSelectedAnyCoverType()
        val i = Intent(context, MelsaRenUnSupportTransferActivity::class.java)
        val shouldShowVersionWarning =
            VersionUtils.isPairedVersionCompatible() && !DeviceUtilCompat.getInstance()
                .isDeviceEncrypted()
        i.putExtra("is_show_Version_Warning", shouldShowVersionWarning)
        i.putExtra("is_show_data_cover", isShow)
        launcherUnSupportActivity.launch(i)
        context?.let {
            DcsEventUtil.reportCommonEvent(it, "old_phone_click_unsupported_tips")
        }
    }

    /**
     * 根据分组 "8" 中子项 "1541" 与 "384" 的选中情况更新钱包选中标记
     */
    private fun setWalletSelectedWithoutSystemSetting() {
        // Sets the flag to true only when child "1541" of group "8" is checked and child "384" is
        // not. Example: both checked gives false. Without group "8" the flag is left unchanged.
        val group =
            viewModel.dataHandler.groupItemMap["8"]
        if (group != null) {
            val walletItem = group.childItems
                .firstOrNull { it.id == "1541" && it.isChecked }
            val extraItem = group.childItems
                .firstOrNull { it.id == "384" && it.isChecked }
            AccountUtil.setWalletSelectedWithoutSystemSetting(walletItem != null && extraItem == null)
            BackupLogger.debug(
                TAG, "setWalletSelectedWithoutSystemSetting" +
                    " isWalletSelectedWithoutSystemSetting=${AccountUtil.isWalletSelectedWithoutSystemSetting()}"
            )
        }
    }

    /**
     * 显示数据覆盖弹窗
     */
    private fun showWeChatCoverDialog() {
        // Used only without multi-user support. A preparedProgress of 2, 1 or 3 shows dialog 2052.
        // Any other value, or null, opens the unsupported notice instead; progressState keeps the
        // value, or -1 for null.
        val dataCoverTypes = listOf(2, 1, 3)
        val progress = viewModel.preparedProgress
        // Written before the dialog is shown, because progressState is handed to it as the dialog
        // argument.
        viewModel.progressState.dataCoverType = progress ?: -1
        BackupLogger.debug(TAG, "showWeChatCoverDialog $progress")
        if (progress != null && progress in dataCoverTypes) {
            DialogUtils2.showDialog(
                this,
                this,
                2052,
                { dialog, _ ->
                    viewModel.resetProgressState()
                    handleUnifiedCoverCallback(dialog, progress)
                },
                { dialog, _ ->
                    viewModel.resetProgressState()
                    dialog.dismiss()
                },
                null,
                null,
                viewModel.progressState
            )
        } else {
            startUnsupportTransfer()
        }
    }

    /**
     * Assigns every lateinit launcher; initView calls it before the superclass setup, so the
     * launchers exist before anything can use them.
     */
    private fun registerLaunchers() {
        mLauncherCodeBookVerifyActivity =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BackupLogger.debug(TAG, "mLauncherCodeBookVerifyActivity:${result.resultCode}")
                // RESULT_OK turns off the system screen lock check and continues to the set-lock
                // dialog; any other result returns the view model to CHECK_IDLE.
                if (result.resultCode == Activity.RESULT_OK) {
                    viewModel.setCheckSystemScreenLock(false)
                    checkAndShowSetLockDialog()
                } else {
                    viewModel.updateStartState(StartState.CHECK_IDLE)
                }
            }

        mLauncherVerifyCodeActivity =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BackupLogger.debug(TAG, "mLauncherVerifyCodeActivity:${result.resultCode}")
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.let {
                        // Result 0 continues to the fold check when connected, or opens the retry
                        // page with the success reason. Result 1 opens the retry page with the
                        // fail reason. Result 2 returns to the main activity. A missing extra
                        // (-1), other values, missing data or a non-OK result do nothing.
                        val verifyCodeResult = it.getIntExtra("verify_code_result", -1)
                        when (verifyCodeResult) {
                            0 -> {
                                if (viewModel.isConnected()) {
                                    viewModel.updateStartState(
                                        StartState.CHECK_FOLD_DISPLAY
                                    )
                                } else {
                                    startRetryActivity(VERIFY_CODE_RESULT_SUCCESS)
                                }
                            }

                            1 -> {
                                startRetryActivity(VERIFY_CODE_RESULT_FAIL)
                            }

                            2 -> {
                                returnMain()
                            }
                        }
                    }
                }
            }

        mLauncherLockSettingsActivity =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BackupLogger.debug(TAG, "mLauncherLockSettingsActivity:${result.resultCode}")
                // Only RESULT_OK continues; any other result leaves the flow where it stopped.
                if (result.resultCode == Activity.RESULT_OK) {
                    requestLocalVerifyCode()
                }
            }

        // Its callback only logs the result code.
        lockSettingsLogLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            BackupLogger.debug(TAG, "mLauncherLockSettingsActivity:${result.resultCode}")
        }

        launcherWaitSetLockActivity = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            BackupLogger.debug(TAG, "launcherWaitSetLockActivity activityResult = $result")
            when (result.resultCode) {
                // Both outcomes reset the lock screen status first. RESULT_OK then starts the
                // progress step, and RESULT_CANCELED shows dialog 2087, whose only button
                // dismisses it. Other result codes are ignored.
                Activity.RESULT_OK -> {
                    viewModel.dataHandler.resetLockScreenStatus()
                    lifecycleScope.launch {
                        startProgressActivity()
                    }
                }

                Activity.RESULT_CANCELED -> {
                    viewModel.dataHandler.resetLockScreenStatus()
                    DialogUtils2.showDialog(
                        this, this, 2087,
                        { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                }
            }
        }

        launcherCompleteLockActivity = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            BackupLogger.debug(TAG, "launcherCompleteLockActivity activityResult = $result")
            // OK or cancel both navigate to the same destination that handlePrepareSendData emits
            // directly; other result codes do nothing.
            if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                viewModel.dataHandler.resetLockScreenStatus()
                lifecycleScope.launch {
                    sendViewModel.destinationFlow.emit(R.id.action_prepareDataFragment_to_sendProgressFragment)
                }
            }
        }

        launcherUnSupportActivity = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            BackupLogger.debug(
                TAG,
                "launcherUnSupportActivity request result:" + result.resultCode
            )
            // RESULT_OK runs the start sequence again, RESULT_CANCELED goes to cancelClone, and
            // other codes are ignored.
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    startTransfer()
                }

                Activity.RESULT_CANCELED -> {
                    cancelClone()
                }
            }
        }
    }

    /**
     * Opens MelsaRenRetryActivity in a new task, then releases the session and finishes the host
     * activity. Both the resume timer and the verify-code result can call it.
     */
    private fun startRetryActivity(reason: Int) {
        // The whole sequence runs while holding the fragment's monitor.
        synchronized(this) {
            BackupLogger.info(TAG, "startRetryActivity, reason = $reason")
            PrepareDataHandlerManager.setHandlerSaved(pageMode, false)
            val retryIntent = Intent(context, MelsaRenRetryActivity::class.java)
            retryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only the fail reason adds a custom title and button text; the success reason sends
            // the retry page no such extras.
            if (reason == VERIFY_CODE_RESULT_FAIL) {
                retryIntent.putExtra("main_title", getString(R.string.verify_code_fail))
                retryIntent.putExtra("button_text", getString(R.string.verify_code_retry_btn))
            }
            // If the retry activity cannot be found, the exception is logged and releaseData and
            // finish are skipped, so this page stays in place.
            try {
                startActivity(retryIntent)
                releaseData()
                activity?.finish()
            } catch (e: ActivityNotFoundException) {
                BackupLogger.warn(TAG, "startRetryActivity exception :${e.message}")
            }
        }
    }
}
