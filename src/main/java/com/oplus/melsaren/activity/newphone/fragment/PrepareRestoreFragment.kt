/*
 * Runs the new-phone screen while a connection to the old phone is prepared, and steers it to
 * success, failure or exit. initView registers the hotspot callback and the activity-result
 * launchers, starts a 60 s connect check, and subscribes to flows on receiveViewModel's prepare
 * and quick-setup filters. It then calls dataStore.onInit. Incoming commands arrive through
 * handleCommandMessage, which switches the hotspot, runs the APK update exchange, verifies the
 * code, or starts screen-lock setup. Replies go back to the peer as commands through
 * dataStore.onMessage. Shared state is a few flags and Jobs: later handlers cancel the jobs or
 * read the flags that earlier steps set.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.extension.setTextResource
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.broadcast.BroadcastCompat
import com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.bootguide.newphone.activity.QuickSetupMainActivity
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.app.keepalive.AppKeepAliveManager
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.ClonerSystemHelper
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.mtp.MTPManager
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.MelsaRenIncompatibleTipsActivity
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.QCodeInfo
import com.oplus.melsaren.activity.base.MelsaRenBaseConnectFragment
import com.oplus.melsaren.activity.fragment.UpdateInfoPanel
import com.oplus.melsaren.activity.newphone.MelsaRenDialogFactory
import com.oplus.melsaren.activity.newphone.MelsaRenVerifyCodeCheckActivity
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.activity.question.QuestionActivity
import com.oplus.melsaren.activity.setting.PersonData
import com.oplus.melsaren.appexchange.ApkExchangeManager
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.feature.ApkUpdateFeature
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.RandomPortFeature
import com.oplus.melsaren.file.transfer.FileTransferServer
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.filter.PriorityInstallApkFilter
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.statistics.NewPhoneStatisticsFilter
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.melsaren.utils.TextSpanUtils
import com.google.gson.Gson
import crypto.AgreementKeyUtil
import dialog.DialogFactory
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.connect.network.ConnectCallback
import app.connect.network.RemoteDeviceWifiBandInfo
import app.clone.stats.DcsEventUtil
import app.clone.stats.StorageSizeUtils

/**
 * 新机，准备连接或传输过程界面
 */
open class PrepareRestoreFragment : MelsaRenBaseConnectFragment(), DialogFactory {

    /**
     * Counts onResume calls. Example: the first resume makes it 1 and sends nothing; returning
     * from the lock-setting screen makes it 2, so the local version is resent as command 1000.
     */
    private var resumeTimes = 0

    /**
     * Holds the delayed check started by initDelayJobs. It is cancelled when connection state 1
     * arrives or when handleClientDisconnect runs, so a later timeout cannot overwrite a live
     * session.
     */
    private var connectCheckJob: Job? = null
    /**
     * Holds the coroutine that handleClientDisconnect launches to call showConnectFailed.
     * onConnected and connection state 1 cancel it, but this only helps if it has not run yet.
     */
    private var disconnectJob: Job? = null

    /**
     * Receives the result of the verify-code activity. It is lateinit, so initLauncher must run
     * before command 1045 is handled. initView calls initLauncher before intDataObserve subscribes
     * to the message flows.
     */
    private lateinit var mLauncher: ActivityResultLauncher<Intent>
    /**
     * Its result handler moves quickSetupViewModel to the basic data sync page and sends command
     * 4008, but only on RESULT_OK.
     */
    private lateinit var lockScreenLauncher: ActivityResultLauncher<Intent>
    /**
     * Registered in initView; launched only through startSetPasswordActivity.
     */
    private lateinit var mSetPasswordLauncher: ActivityResultLauncher<Intent>
    /**
     * Set by command 1087 and cleared by command 1088. On a successful lock result, the peer is
     * told "true" only while this is set.
     */
    private var waitingLockSet = false
    private var setPasswordInProgress = false //记录是否头已经在进行设置屏幕锁的操作

    /**
     * Result of the last checkExchangeUpdate call. Together with isWaitingPeerUpdate, it keeps the
     * wait-for-update screen up when command 1101 reports false.
     */
    private var needWaitPairUpdateApk = false
    /**
     * Auto-skip timer for the update dialog. It is replaced on each showUpdateApkDialog call and
     * cleared by confirm, skip, showConnectFailed and onDestroy.
     */
    private var updateApkDialogJob: Job? = null
    /**
     * Deferred disconnect handling from onSocketClosed. Each call cancels the previous one, and
     * onDestroy cancels it too.
     */
    private var pendingJob: Job? = null
    /**
     * Every DialogFactory method of this fragment forwards to this object, so dialog ids such as
     * 2030 and 2032 are built there.
     */
    private val dialogDelegate = MelsaRenDialogFactory
    /**
     * Cached by getQrCodeString and read by notifyBleClientToConnectApIfNeed. It stays empty when
     * the hotspot is off or has no config.
     */
    private var qrCodeString = ""

    /**
     * Created on first use and kept for the fragment's lifetime, so isDialogShowing checks in
     * lifecycle methods query the same panel instance.
     */
    val updateInfoPanel: UpdateInfoPanel by lazy { UpdateInfoPanel() }

    /**
     * Registered in initView and again before each hotspot start in command 4016 and
     * setWifiApEnable; removed in onDestroyView.
     */
    private val mApCallback: ConnectCallback = object : ConnectCallback {
        override fun onConnected() {
            BackupLogger.d(TAG, "onHotspotClientConnected")
            // Only Wi-Fi Direct and BLE connection types react here. The animation change is
            // posted with runOnUIThread, so the view is touched on the UI thread.
            if (receiveViewModel.isConnectTypeWifiDirect() || receiveViewModel.isConnectTypeBle()) {
                TaskExecutorManager.runOnUIThread { updateAnimationState(2) }
                quickSetupViewModel.onUserCancel(false)
                CloudBackupUtil.disconnectIfConflict()
                receiveViewModel.unregisterQuickStartFilter()
            }
            // A client arriving cancels any pending connect-failed coroutine, whatever the
            // connection type.
            disconnectJob?.cancel()
        }

        override fun onApEnabled(type: Int, ssid: String?, shareKey: String?) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the hotspot reports it is enabled.
            val intent = requireActivity().intent
            // The intent extra defaults to 0. Value 2 enables the QR and file-server setup below
            // even for connection types other than BLE and Wi-Fi Direct.
            val enterType = IntentUtils.getIntExtra(intent, "openPrepareRestoreFragment", 0)
            if (receiveViewModel.isConnectTypeBle() || receiveViewModel.isConnectTypeWifiDirect() || enterType == 2) {
                // The QR string must be built before notifyBleClientToConnectApIfNeed, because
                // that method reads the cached field.
                qrCodeString = getQrCodeString()
                // Wi-Fi Direct on its own does not notify. Only soft-AP or BLE types do, and
                // inside the call only phoneType 1 proceeds.
                if (receiveViewModel.isConnectTypeSoftAp() || receiveViewModel.isConnectTypeBle()) {
                    notifyBleClientToConnectApIfNeed()
                }
                BackupLogger.d(TAG, "onApEnableSuccess")
                activity?.let {
                    UICompat.instance.setIgnoreHotSpotAnimation(it)
                }
                // Binds the file transfer server to dataStore so later transfers use it.
                // closeWifiApAndFileServer destroys the same instance.
                val fileTransfer = FileTransferServer.getInstance(
                    receiveViewModel.dataStore
                )
                receiveViewModel.dataStore.setFileTransfer(fileTransfer)
                // Clears the stored pending QR content by setting it to an empty string once the
                // hotspot is up.
                StoreProvider.getLocalConfigStore().setPendingQrContent("")
            }
        }

        override fun onError(error: Int, message: String?, detail: String?) {
            BackupLogger.d(TAG, "onApEnableFailed")
            // A hotspot failure is handled the same way as a lost client: the failed screen is
            // shown and the hotspot and server are closed.
            handleClientDisconnect()
        }

        override fun onDisconnected() {
            BackupLogger.d(
                TAG,
                "onHotspotClientDisconnected waitForPeerUpdate:${receiveViewModel.waitingForNewPhone}"
            )
            // While the view model's waitingForNewPhone flag is set, a client dropping is ignored.
            if (!receiveViewModel.waitingForNewPhone) {
                handleClientDisconnect()
            }
        }
    }

    /**
     * Both view models are scoped to the activity, so their flags (waiting for peer update,
     * loading shown, update failed) survive fragment recreation and configuration changes.
     */
    private val receiveViewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    private val quickSetupViewModel: QuickSetupNewPhoneViewModel by activityViewModels()

    override fun handleNewIntent(intent: Intent?) {
        // Acts only on the "update_apk" action while the update dialog is still showing, for
        // example after tapping the notification posted in onPause. It then confirms the update as
        // if the button had been pressed.
        if ("update_apk" == intent?.action && updateInfoPanel.isDialogShowing()) {
            NotificationManager.cancelNotification()
            updateInfoPanel.showLoadingState()
            confirmApkUpdate()
        }
    }

    override fun handleOnBackPressed() {
        BackupLogger.d(TAG, "back by gesture")
        // A gesture has no trigger view, so the stop dialog opens without a follow-hand anchor.
        cancelOrBackPress(isBackByGesture = true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The processor-start broadcast is sent before the base class builds the view.
        BroadcastCompat.getInstance().sendProcessorStartBroadcast()
        super.initView(savedInstanceState)
        BackupLogger.d(TAG, "initView")
        // On a fresh start the loading flag is reset. On recreation, the wait-for-update tips are
        // redrawn if the view model says the peer is still updating.
        if (savedInstanceState == null) {
            receiveViewModel.setLoadingShown(false)
        } else if (receiveViewModel.isWaitingPeerUpdate()) {
            showWaitUpdateTips()
        }

        // Cloud backup is paused for as long as this screen prepares a connection. The exit paths
        // call recheckResumeState.
        CloudBackupUtil.sendPauseCloudBroadcast(true)
        activity?.let {
            UICompat.instance.setIgnoreHotSpotAnimation(it)
            // 保持亮屏状态
            it.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Local exchange APK info is loaded off the main thread. checkExchangeUpdate and
        // onSocketClosed read ApkExchangeManager.localExchangeApkInfo and treat null as no info.
        lifecycleScope.launch(Dispatchers.IO) { ApkExchangeManager.initLocalExchangeApkInfo() }
        WifiAp.instance.addCallback(mApCallback)

        // AndroidX requires result launchers to be registered before the fragment is started, so
        // this registration and initLauncher happen during initView.
        mSetPasswordLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                setPasswordInProgress = false
                // Only RESULT_FIRST_USER counts as success. Example: RESULT_OK (-1) or
                // RESULT_CANCELED (0) both take the else branch and send command 1087 with
                // "false".
                if (result.resultCode == Activity.RESULT_FIRST_USER) {
                    BackupLogger.d(
                        TAG,
                        "set lock password success, start phone clone $waitingLockSet"
                    )
                    if (waitingLockSet) {
                        receiveViewModel.dataStore
                            .onMessage(
                                MessageFactory.INSTANCE.createCommand(
                                    1087,
                                    "true"
                                )
                            )
                    }
                } else {
                    BackupLogger.d(TAG, "set lock password failed, show dialog again")
                    receiveViewModel.dataStore
                        .onMessage(
                            MessageFactory.INSTANCE.createCommand(
                                1087,
                                "false"
                            )
                        )
                }
                // The raw result code is reported as text, for example "1" on success or "0" on
                // cancel.
                val attr = mapOf("lock_set_result" to result.resultCode.toString())
                DcsEventUtil.reportCommon(
                    BackupRestoreApplication.getAppContext(),
                    "event_new_device_set_lock_result",
                    attr
                )
            }
        binding.apply {
            val titleId: Int
            // The quick-start flag is consumed once, so a later recreation of this view falls back
            // to the connecting title.
            if (receiveViewModel.isFromQuickStart()) {
                receiveViewModel.setFromQuickStart(false)
                titleId = R.string.quick_start_new_phone_prepare_data_title
            } else {
                titleId = R.string.phone_clone_connecting_title
            }
            connectingTitle.setTextResource(titleId)
            btnExitConnect.setOnClickListener {
                BackupLogger.d(TAG, "onClick btnExitConnect, finish")
                // The MTP release here happens only when isDeviceUnprovisioned is true.
                if (ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())) {
                    MTPManager.getInstance().release()
                }
                CloudBackupUtil.recheckResumeState()
                this@PrepareRestoreFragment.activity?.finish()
            }

            btnRetry.setOnClickListener {
                // When unprovisioned, retry reopens QuickSetupMainActivity with retry_restore set.
                // Otherwise it reopens the main activity with CLEAR_TOP and asks it to create a QR
                // code for the remembered old-phone type.
                if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
                    val intent = Intent(context, QuickSetupMainActivity::class.java).apply {
                        putExtra("retry_restore", true)
                        putExtra("last_page_id", "recommend")
                        putExtra("page_id", "quicksetup")
                        putExtra("next_action", "com.coloros.selnezo.wizard.NEXT")
                        putExtra("next_package", "com.coloros.selnezo")
                        putExtra("progress_total", 7)
                    }
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                    }
                } else {
                    val retryConnectIntent =
                        Intent(activity, MelsaRenMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("direct_intent_create_qr_code", true)
                            .putExtra(
                                "old_phone_type",
                                receiveViewModel.oldPhoneTypeFlow.value
                            )
                    try {
                        startActivity(retryConnectIntent)
                    } catch (e: Exception) {
                        BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                    }
                }
                // The slide-out transition is applied before finishing, whichever retry target was
                // started.
                @Suppress("DEPRECATION")
                activity?.overridePendingTransition(
                    R.anim.activity_close_slide_enter,
                    com.oplus.sauaar.R.anim.coui_close_slide_exit
                )
                BackupLogger.d(TAG, "onClick RetryButton, finish")
                activity?.finish()
            }

            btnConnect.setOnClickListener { view ->
                BackupLogger.d(TAG, "back by button")
                // The button becomes the follow-hand anchor for the stop dialog.
                setTriggerView(view)
                setBackByGesture(false)
                showStopConnectDialog()
            }

            btnUpdateFailedClick.setOnClickListener {
                BackupLogger.d(TAG, "apk update failed button click")
                // The stored exchange state is reset before the UI returns to connected. Command
                // 1102 "4" then tells the peer that the user continued after the failure.
                ApkExchangeManager.resetSp()
                setConnectSuccessText()
                receiveViewModel.dataStore
                    .onMessage(
                        MessageFactory.INSTANCE.createCommand(
                            1102,
                            "4"
                        )
                    )
            }
        }

        getToolbar()?.setNavigationOnClickListener { view ->
            BackupLogger.d(TAG, "back by toolbar back")
            // When unprovisioned, the toolbar back button tears everything down and goes back to
            // QuickSetupMainActivity without asking. Otherwise it goes through cancelOrBackPress,
            // like the back gesture.
            if (ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())) {
                BackupLogger.d(TAG, "is run in selnezo, so finish activity")
                closeWifiApAndFileServer()
                MTPManager.getInstance().release()
                CloudBackupUtil.recheckResumeState()
                activity?.finish()
                val intent = Intent(context, QuickSetupMainActivity::class.java).apply {
                    putExtra("last_page_id", "recommend")
                    putExtra("page_id", "quicksetup")
                    putExtra("next_action", "com.coloros.selnezo.wizard.NEXT")
                    putExtra("next_package", "com.coloros.selnezo")
                    putExtra("progress_total", 7)
                }
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                }
            } else {
                cancelOrBackPress(false, view)
            }
        }

        // The statistics filter is removed by name before being appended, so repeated initView
        // calls do not stack duplicate filters on the same chain.
        val processor = receiveViewModel.dataStore
        processor.getFilterChain()?.let {
            BackupLogger.d(TAG, "initView,  add filter")
            val statisticsFilter = NewPhoneStatisticsFilter(processor, null)
            val filterName = statisticsFilter.getFilterName()
            it.remove(filterName)
            it.appendFilter(filterName, statisticsFilter)
        }
        // Order matters here. The launchers must exist before message handling starts, the timeout
        // is started before observers can cancel it, and dataStore.onInit comes last so no message
        // arrives before its handlers are subscribed.
        initLauncher()
        initDelayJobs()
        checkMelsaRenVersion()
        intDataObserve()
        startP2pSwitchApIfNeed()
        receiveViewModel.registerPrepareDataFilter()
        receiveViewModel.dataStore.onInit()
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        BackupLogger.d(TAG, "onInternalConfigurationChanged")
        super.onConfigurationUpdated(newConfig)
        // Posted to the decor view so the stop dialog is dismissed and rebuilt after the new
        // configuration is laid out, which keeps its follow-hand anchor placed correctly.
        activity?.window?.decorView?.post {
            if (isVisible && DialogUtils2.isDialogShowing(this, 2030)) {
                DialogUtils2.dismissDialog(this, 2030)
                showStopConnectDialog()
            }
        }
        // Dialogs 2032, 2035 and 2063 are rebuilt through this fragment's DialogFactory methods
        // after the configuration change.
        DialogUtils2.restoreDialogs(this, this, *intArrayOf(2032, 2035, 2063))
        //检测弹窗是否还在显示，显示则关掉重新弹窗
        if (updateInfoPanel.isDialogShowing()) {
            showUpdateApkDialog()
        }
        // The subtitle is recomputed because its plural text depends on resources. Example: with
        // no paired info, expectUpdateTime falls back to 20 and selects the plural form for 20.
        if (receiveViewModel.isWaitingPeerUpdate()) {
            val infoData = ApkExchangeManager.pairedExchangeApkInfo
            val expectUpdateTime = infoData?.expectUpdateTime ?: 20
            val subText = activity?.resources?.getQuantityString(
                R.plurals.wait_apk_update_subtitle,
                expectUpdateTime,
                expectUpdateTime
            )
            binding.connectingTips.text = subText
        }

        // A remembered update failure is redrawn, because the view model keeps the flag across
        // recreation.
        if (receiveViewModel.isApkUpdateFailed()) {
            onApkUpdateFailed()
        }
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        positiveListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        negativeListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        followHandView: View?,
        vararg params: Any
    ): COUIAlertDialogBuilder? {
        // Dialog building is forwarded to dialogDelegate unchanged, including the vararg
        // parameters.
        return dialogDelegate.createFollowHandDialogBuilder(
            activity,
            dialogId,
            positiveListener,
            negativeListener,
            followHandView,
            *params
        )
    }

    override fun createDialog(
        activity: ComponentActivity,
        id: Int,
        positiveListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        negativeListener: ((dialog: DialogInterface, which: Int) -> Unit)?,
        dialogDismissListener: ((dialog: DialogInterface) -> Unit)?,
        vararg params: Any
    ): Dialog? {
        return dialogDelegate.createDialog(
            activity,
            id,
            positiveListener,
            negativeListener,
            dialogDismissListener,
            *params
        )
    }

    override fun bindDialog(owner: LifecycleOwner, alertDialog: AlertDialog, id: Int) {
        dialogDelegate.bindDialog(owner, alertDialog, id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When unprovisioned, a local broadcast is sent as soon as this fragment is created,
        // asking the quick-setup main screen to finish.
        if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
            BackupLogger.d(TAG, "onCreate, isSelneZo")
            LocalBroadcastManager.getInstance(BackupRestoreApplication.getAppContext())
                .sendBroadcast(Intent("com.oplus.bootguide.newphone.quicksetupmain.finish"))
        }
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume, last resumeTimes:$resumeTimes")
        resumeTimes++
        activity?.let { mA -> WifiAp.instance.setActivity(mA) }

        // Skips the first resume, which is part of the initial show. Later resumes resend the
        // version because available storage and screen-lock state may have changed while the user
        // was away.
        if (resumeTimes > 1) {
            val messageBridgeService = receiveViewModel.dataStore
            // With no local version, nothing is sent.
            val version = VersionUtils.getLocalVersion() ?: return
            version.setAvailableSize(StorageSizeUtils.getAvailableSize())
            val hasScreenLock = VersionUtils.isKeyguardSecure(BackupRestoreApplication.getAppContext())
            version.setHasScreenLock(hasScreenLock)
            messageBridgeService.onMessage(
                MessageFactory.INSTANCE.createCommand(
                    1000,
                    version.toVersionString()
                )
            )
            BackupLogger.d(
                TAG,
                "onResume, sendMessage, CommandMessage.VERSION, hasScreenLock = $hasScreenLock"
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // If the update dialog is still up when the user leaves, a notification is posted. Its
        // "update_apk" intent is handled in handleNewIntent.
        if (updateInfoPanel.isDialogShowing()) {
            NotificationManager.showNotificationWithOperation(true, 11)
        }
    }

    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        // Timers are cancelled so no skip message or deferred disconnect runs after the fragment
        // is gone.
        cancelUpdateApkDialogJob()
        pendingJob?.cancel()
        pendingJob = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        BackupLogger.d(TAG, "onDestroyView")
        super.onDestroyView()
        // The callback is removed with the view, so hotspot events after this point no longer
        // reach the view-touching handlers.
        WifiAp.instance.removeCallback(mApCallback)
    }

    override fun onDetach() {
        BackupLogger.d(TAG, "onDetach")
        super.onDetach()
    }

    fun onConnectStatusChanged(status: Int) {
        // Only status 2 changes the animation (to state 4). Other statuses are handled by the
        // second connectionStateFlow collector in intDataObserve.
        if (status == 2) {
            updateAnimationState(4)
        }
    }

    override fun LottieAnimationView.initAnimation() {
        setAnimation(R.raw.phone_clone_connect_new)
    }

    /**
     * Plays one segment of a single animation, without repeating. 1 plays frames 0–120, 3 plays
     * failure frames 361–659, and 4 plays exit frames 660–899.
     */
    fun updateAnimationState(state: Int) {
        binding.lavConnect.apply {
            repeatCount = 0
            when (state) {
                1 -> {
                    setMinAndMaxFrame(PROGRESS_MIN, PROGRESS_HALF)
                    playAnimation()
                }

                2 -> {
                    // If the first half (0–120) is still playing, only the end frame is raised to
                    // 360 so playback continues smoothly. Otherwise frames 121–360 are played from
                    // the start. Example: at frame 80 while animating, the max becomes 360.
                    if (isAnimating && frame <= PROGRESS_HALF) {
                        setMaxFrame(CONNECT_PROGRESS_MAX)
                    } else {
                        setMinAndMaxFrame(
                            PROGRESS_CONNECTED_START,
                            CONNECT_PROGRESS_MAX
                        )

                        playAnimation()
                    }
                }

                3 -> {
                    setMinAndMaxFrame(PROGRESS_FAILED_START, PROGRESS_RETRY_START)
                    playAnimation()
                }

                4 -> {
                    setMinAndMaxFrame(PROGRESS_EXIT_START, PROGRESS_PAUSE_END)
                    playAnimation()
                }
            }
        }
    }

    override fun applyStatusBarStyle() {
        BackupLogger.d(TAG, "switchNightOperation")
        super.applyStatusBarStyle()
    }

    private fun cancelOrBackPress(isBackByGesture: Boolean, view: View? = null) {
        // The gesture flag and trigger view are stored before choosing, so a dialog shown below
        // knows how it was opened.
        setBackByGesture(isBackByGesture)
        if (view != null) {
            setTriggerView(view)
        }
        BackupLogger.i(TAG, "cancelOrBackPress, isWaitingPeerUpdate=${receiveViewModel.isWaitingPeerUpdate()}")
        // On the failed screen (retry layout visible), back leaves at once.
        if (binding.btnExitRetryLayout.visibility == View.VISIBLE) {
            returnToMain()
        } else if (!receiveViewModel.isWaitingPeerUpdate() && binding.btnConnect.visibility != View.VISIBLE) {
            returnToMain()
        } else {
            showStopConnectDialog()
        }
    }

    private fun showStopConnectDialog() {
        val followHandView = getFollowHandView()
        // While waiting for the peer's update, the dialog gets an extra message resource;
        // otherwise it gets no extra arguments.
        val args: Array<Any> = if (receiveViewModel.isWaitingPeerUpdate()) {
            arrayOf(R.string.wait_apk_update_stop_dialog_message)
        } else {
            emptyArray()
        }
        DialogUtils2.showDialog(
            this,
            this,
            2030,
            { _, _ ->
                closeWifiApAndFileServer()
                // On confirm, the hotspot and server are closed first. When unprovisioned, the
                // user's cancel is recorded and the app returns to QuickSetupMainActivity;
                // otherwise it goes back to the main screen.
                if (ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())) {
                    BackupLogger.d(TAG, "is run in selnezo, so finish activity")
                    quickSetupViewModel.onUserCancel(true)
                    MTPManager.getInstance().release()
                    CloudBackupUtil.recheckResumeState()
                    activity?.finish()
                    val intent = Intent(context, QuickSetupMainActivity::class.java).apply {
                        putExtra("last_page_id", "recommend")
                        putExtra("page_id", "quicksetup")
                        putExtra("next_action", "com.coloros.selnezo.wizard.NEXT")
                        putExtra("next_package", "com.coloros.selnezo")
                        putExtra("progress_total", 7)
                    }
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                    }
                } else {
                    returnToMain()
                }
            },
            view = followHandView,
            extraArgs = *args
        )
    }

    /**
     * Called from both the prepare filter's message flow and the quick-setup filter's event flow.
     * cmd selects the branch and arg is its payload. Unknown commands are ignored.
     */
    private fun handleCommandMessage(cmd: Int, arg: Any?) {
        when (cmd) {
            7 -> {
                // When both sides do not support that version bit, the received package list is
                // turned into a priority-install filter. The old filter with the same name is
                // removed first, so only one stays in the chain.
                if (!VersionUtils.isBothSupportBit40(VersionUtils.getLocalVersion(), VersionUtils.getPairedVersion())) {
                    BackupLogger.d(
                        TAG,
                        "handleCommandMessage CommandMessage.APP_SELECT_PACKAGE, not supportCustomAppData"
                    )
                    val processor = receiveViewModel.dataStore
                    val filter = PriorityInstallApkFilter(processor)
                    filter.setTransferAppData(VersionUtils.isBothSupportBit2000())
                    // The list is filtered to strings, JSON-encoded, and passed as a one-element
                    // array.
                    filter.receiveAppDataPackageList(arrayOf(Gson().toJson((arg as List<*>).filterIsInstance<String>())))
                    processor.getFilterChain().remove(filter.getFilterName())
                    processor.getFilterChain().addFilter(filter.getFilterName(), filter)
                }
            }

            1000 -> {
                // A new version message re-checks compatibility. When the APK update feature is
                // off, the UI goes straight to connected once state 1 is reached.
                checkMelsaRenVersion()
                val isConnect = receiveViewModel.prepareFilter.connectionStateFlow.value == 1
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.VERSION isConnect $isConnect")
                if (!FeatureConfig.hasFeature(ApkUpdateFeature) && isConnect) {
                    setConnectSuccessText()
                }
            }

            1045 -> {
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.CHECK_VERIFY_CODE")
                // A non-string arg becomes a null verify code in the intent extra.
                val verifyCode = arg as? String
                mLauncher.launch(
                    Intent(context, MelsaRenVerifyCodeCheckActivity::class.java)
                        .putExtra("verify_code", verifyCode)
                )
            }

            1080 -> {
                BackupLogger.v(
                    TAG,
                    "handleCommandMessage CommandMessage.OLD_PHONE_PREPARE_RECEIVE_OPTIMIZE_POLICY"
                )
                // The app optimize policy is sent back on request, with no local UI change.
                receiveViewModel.sendNewPhoneAppOptimizePolicy()
            }

            2020 -> {
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.OLD_ONE_PLUS_VERSION")
                remindNotSupportFusion()
            }

            4016 -> {
                val data = arg as? String
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_READY_P2P_SWITCH_AP arg:$data")
                // A non-empty payload starts the hotspot on the new phone. An empty or null
                // payload marks the switch data as empty and syncs via quickSetupViewModel
                // instead.
                if (!data.isNullOrEmpty()) {
                    receiveViewModel.setSwitchApDataEmpty(false)
                    val args = CommandMessage.splitArgs(data)
                    if (args == null) {
                        BackupLogger.d(
                            TAG,
                            "handleCommandMessage QUICK_SETUP_READY_P2P_SWITCH_AP data is null, so return"
                        )
                        return
                    }
                    // The first split field picks the band. Example: "1" starts type 4; any other
                    // value, such as "0", starts type 3.
                    val isUse5GAp = args[0] == "1"
                    BackupLogger.d(
                        TAG,
                        "handleCommandMessage QUICK_SETUP_READY_P2P_SWITCH_AP start enable AP, isUse5GAp:$isUse5GAp"
                    )
                    // The callback is added again before starting, so hotspot events from this
                    // start are delivered even if it was removed earlier.
                    WifiAp.instance.addCallback(mApCallback)
                    if (isUse5GAp) {
                        WifiAp.instance.startWithType(4, 3)
                    } else {
                        WifiAp.instance.startWithType(3, 3)
                    }
                    receiveViewModel.dataStore.onInit()
                    PersonData.insertPersonData(1)
                } else {
                    receiveViewModel.setSwitchApDataEmpty(true)
                    quickSetupViewModel.syncFromOldPhone(3)
                }
                // Setting-item config, keep-alive work and log-level listening are started on a
                // new plain thread, off the UI thread, whichever branch ran above.
                thread {
                    SettingItemsRestoreManager.getInstance().populateItemConfigs()
                    AppKeepAliveManager.saveUuid()
                    AppKeepAliveManager.startKeepWork()
                    BackupLogger.registerLogLevelListener { level ->
                        BRLog.setLogLevel(level)
                        TransferDebugFlags.loadLogFlags()
                    }
                }
            }

            1087 -> {
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.NOTIFY_NEW_DEVICE_SET_PASSWORD")
                waitingLockSet = true
                // Marks that the peer waits for the lock result, then opens the lock screen. If it
                // is already open, the call returns early.
                startSetPasswordActivity()
            }

            1088 -> {
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.CANCEL_WAIT_SET_LOCK")
                // Only clears the flag, so a later successful lock result is not reported as
                // "true".
                waitingLockSet = false
            }

            1089 -> {
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.REQUEST_AP_INFO")
                // Replies with the encrypted hotspot SSID and key as command 1090, if WifiAp has a
                // config.
                syncApInfoToOldPhone()
            }

            1100 -> {
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.MSG_EXCHANGE_APK_INFO")
                // Decides whether the peer must update and answers with command 1101.
                checkExchangeUpdate()
            }

            1101 -> {
                // Any non-string or non-"true" arg parses as false.
                val parseBoolean = (arg as? String).toBoolean()
                BackupLogger.v(
                    TAG,
                    "handleCommandMessage CommandMessage.MSG_APP_CHECK_UPDATE_CMD $parseBoolean, needWaitPairUpdateApk:$needWaitPairUpdateApk isWaitingPeerUpdate:${receiveViewModel.isWaitingPeerUpdate()}"
                )
                // True opens the update dialog. False goes to the connected state, unless this
                // side is still waiting for the peer's update.
                if (parseBoolean) {
                    showUpdateApkDialog()
                } else if (!(receiveViewModel.isWaitingPeerUpdate() && needWaitPairUpdateApk)) {
                    setConnectSuccessText()
                }
            }

            1102 -> {
                BackupLogger.v(TAG, "handleCommandMessage CommandMessage.MSG_APP_UPDATE_CONFIRM  $arg")
                // The first split field is the peer's choice. It is uploaded as stats, then "1"
                // starts sending the local APK file on IO, and "2", "3" or "4" return to the
                // connected screen.
                val args = CommandMessage.splitArgs(arg as? String)!!
                if (args.isNotEmpty()) {
                    ApkExchangeManager.uploadUpdateConfirmInfo(false, args[0])
                    when (args[0]) {
                        "1" -> lifecycleScope.launch(Dispatchers.IO) {
                            receiveViewModel.sendLocalApkFile()
                        }

                        "2", "3", "4" -> setConnectSuccessText()
                    }
                }
            }
        }
    }

    private fun initDelayJobs() {
        BackupLogger.d(TAG, "initCheckJobs")
        // Runs on lifecycleScope, so it is cancelled with the lifecycle. Example: if after 60,000
        // ms the file server still reports no connection, the failed screen is shown.
        connectCheckJob = lifecycleScope.launch {
            delay(CHECK_CONNECT_TIMEOUT_MS)
            BackupLogger.d(TAG, "initCheckJobs, CHECK_CONNECT_TIMEOUT")
            if (!FileTransferServer.getInstance(
                    receiveViewModel.dataStore
                ).isConnected
            ) {
                showConnectFailed()
            }
        }
    }

    fun initLauncher() {
        mLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BackupLogger.d(TAG, "registerForActivityResult activityResult")
                // A result without data is ignored, whatever its result code.
                val data = result.data ?: return@registerForActivityResult
                // A missing extra reads as -1 and only gets logged. 0 acknowledges with command
                // 1046 "success", 1 closes and leaves, and 2 is handled as a disconnect.
                when (val verifyCodeResult: Int = data.getIntExtra("verify_code_result", -1)) {
                    0 -> {
                        lifecycleScope.launch {
                            receiveViewModel.dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1046, "success"))
                        }
                    }

                    1 -> {
                        closeWifiApAndFileServer()
                        returnToMain()
                    }

                    2 -> {
                        handleClientDisconnect()
                    }

                    else -> {
                        BackupLogger.d(
                            TAG,
                            "registerForActivityResult activityResult, verifyResult:$verifyCodeResult"
                        )
                    }
                }
            }

        lockScreenLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BackupLogger.d(TAG, "lockScreenLauncher result = $result")
                // Only RESULT_OK moves on.
                if (result.resultCode == Activity.RESULT_OK) {
                    BackupLogger.d(TAG, "launch basic data sync")
                    lifecycleScope.launch {
                        quickSetupViewModel.connectStateFlow.emit(R.id.BasicDataSyncFragment)
                    }
                    receiveViewModel.dataStore
                        .onMessage(
                            MessageFactory.INSTANCE.createCommand(
                                4008,
                                ""
                            )
                        )
                }
            }
    }

    @UiThread
    fun showVerifyCodeFail() {
        BackupLogger.d(TAG, "showVerifyCodeFail")
        // Switches to the retry layout, plays the failure segment, and closes the hotspot and
        // server, but does not start the 60 s check or report statistics.
        binding.apply {
            connectingTitle.setTextResource(R.string.verify_code_fail)
            connectingTips.visibility = View.INVISIBLE
            btnExitRetryLayout.visibility = View.VISIBLE
            btnConnect.visibility = View.GONE
        }
        updateAnimationState(3)
        closeWifiApAndFileServer()
    }

    fun handleClientDisconnect() {
        BackupLogger.d(TAG, "handleClientDisconnect")
        // The dialog is dismissed and both timers are cancelled before the failed screen is
        // scheduled, so a late timeout cannot fire a second time.
        updateInfoPanel.dismissDialog()
        connectCheckJob?.cancel()
        disconnectJob?.cancel()
        disconnectJob = lifecycleScope.launch {
            showConnectFailed()
        }
        // Stored exchange state and the loading flag are reset, so a recreated view does not
        // restore update screens.
        ApkExchangeManager.resetSp()
        receiveViewModel.setLoadingShown(false)

        // If the lock-setting screen is open, an intent with this action is started so that screen
        // closes. A failure to start it is logged as a warning.
        if (setPasswordInProgress) {
            // 关闭设置屏幕锁界面
            lifecycleScope.launch {
                try {
                    val intent = Intent("com.oplus.settings.QUICK_SETUP_LOCK_SCREEN_FINISH")
                    startActivity(intent)
                } catch (ex: Exception) {
                    BackupLogger.w(
                        "ACTIVITY_EXTS",
                        "startActivity action: com.oplus.settings.QUICK_SETUP_LOCK_SCREEN_FINISH, error: ${ex.message}"
                    )
                }
            }
        }
    }

    fun cancelUpdateApkDialogJob() {
        updateApkDialogJob?.cancel()
        updateApkDialogJob = null
    }

    @UiThread
    fun showUpdateApkDialog() {
        // Any previous dialog and timer are dropped, so repeated calls (such as after a
        // configuration change) leave one dialog and one timer.
        updateInfoPanel.dismissDialog()
        cancelUpdateApkDialogJob()
        // 用户超时未确认时按取消处理
        updateApkDialogJob = lifecycleScope.launch {
            // With no paired info the timeout is 30 s. Example: 30 × 1000 = 30,000 ms later,
            // skipApkUpdate("3") reports the timeout to the peer.
            val waitPeerTime =
                (ApkExchangeManager.pairedExchangeApkInfo?.userConfirmTimeOut
                    ?: 30)
            delay(waitPeerTime * 1000L)
            skipApkUpdate("3")
        }
        activity?.let {
            updateInfoPanel.showUpdateDialog(
                it,
                {
                    // Fast repeated taps are dropped, so command 1102 "1" is not sent twice.
                    if (!ClickUtils.isFastClick()) {
                        confirmApkUpdate()
                    }
                },
                { skipApkUpdate("2") }
            )
        }
    }

    /**
     * Stops the auto-skip timer, shows progress at 0, tells the peer "1", uploads the confirm
     * stats and stores this phone's update role.
     */
    fun confirmApkUpdate() {
        BackupLogger.d(TAG, "confirmApkUpdate")
        cancelUpdateApkDialogJob()
        activity?.let { updateInfoPanel.updateProgressState(it, UpdateInfoPanel.UpdatePanelState.PROGRESSING, 0) }
        receiveViewModel.dataStore.onMessage(
            MessageFactory.INSTANCE.createCommand(
                1102,
                "1"
            )
        )
        ApkExchangeManager.uploadUpdateConfirmInfo(true, "1")
        StoreProvider.getApkExchangeStore().setUpdateRole(ApkExchangeManager.ROLE_TARGET)
    }

    /**
     * reportValue is sent as the command 1102 argument and uploaded as stats. showUpdateApkDialog
     * passes "2" for the skip button and "3" for the timeout.
     */
    fun skipApkUpdate(reportValue: String) {
        cancelUpdateApkDialogJob()
        ApkExchangeManager.resetSp()

        setConnectSuccessText()
        receiveViewModel.dataStore
            .onMessage(
                MessageFactory.INSTANCE.createCommand(
                    1102,
                    reportValue
                )
            )
        ApkExchangeManager.uploadUpdateConfirmInfo(true, reportValue)
    }

    fun checkClonerSystemAvailable() {
        BackupLogger.d(TAG, "checkClonerSystemAvailable")
        // Runs 2,000 ms later on the UI thread, giving ClonerSystemHelper time to settle. It acts
        // only if neither the paired version nor ClonerSystemHelper reports cloner system.
        TaskExecutorManager.runOnUIThreadDelay(CHECK_CLONER_DELAY_MS) {
            if (!VersionUtils.getPairedVersion().isClonerSystem()
                && !ClonerSystemHelper.clonerSystemEnabled
            ) {
                closeWifiApAndFileServer()
                MTPManager.getInstance().release()
                if (!ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())) {
                    val completeIntent =
                        Intent(BackupRestoreApplication.getAppContext(), MelsaRenMainActivity::class.java)
                    // The extra name depends on UserHandleCompat.isSupported. When unprovisioned,
                    // the activity just finishes instead of starting the main screen.
                    if (UserHandleCompat.isSupported) {
                        completeIntent.putExtra("cloner_to_main", true)
                    } else {
                        completeIntent.putExtra("main_to_cloner", true)
                    }
                    try {
                        startActivity(completeIntent)
                    } catch (e: Exception) {
                        BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                    }
                } else {
                    activity?.finish()
                }
                CloudBackupUtil.recheckResumeState()
            }
        }
    }

    fun checkMelsaRenVersion() {
        // Returns early while the paired version is unknown or its transfer version is still 0.
        val pairedVersion = VersionUtils.getPairedVersion() ?: return
        if (pairedVersion.getTransferVersion() == 0) {
            BackupLogger.d(TAG, "checkMelsaRenVersion, paired version not init")
            return
        }
        val isPairedSupportFusion = VersionUtils.isPairedSupportFusion()
        BackupLogger.d(TAG, "isPairedSupportFusion = $isPairedSupportFusion")
        // An incompatible peer leads to remindNotSupportFusion, which finishes this activity.
        if (!isPairedSupportFusion) {
            remindNotSupportFusion()
            return
        }
        // A peer transfer version below 1012 destroys the hotspot and shows dialog 2032 once. The
        // view model flag keeps later version messages from repeating it. Example: 1011 shows it,
        // 1012 does not.
        if (!receiveViewModel.isShowedOldVersionDialog() && pairedVersion.getTransferVersion() < 1012) {
            receiveViewModel.setShowedOldVersionDialog(true)
            WifiAp.instance.destroy()
            DialogUtils2.showDialog(this, this, 2032)
        }
    }

    fun remindNotSupportFusion() {
        // The view model flag makes this run once even if both the version check and command 2020
        // trigger it.
        if (!receiveViewModel.isRemindedNotSupportFusion()) {
            receiveViewModel.setRemindedNotSupportFusion(true)
            closeWifiApAndFileServer()
            val intent = Intent()
                .putExtra("key_is_as_new_device", true)
                .setClass(BackupRestoreApplication.getAppContext(), MelsaRenIncompatibleTipsActivity::class.java)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
            activity?.finish()
            BackupLogger.d(TAG, "remindNotSupportFusion, finish")
        }
    }

    @UiThread
    fun checkExchangeUpdate() {
        val exchangeInfo = ApkExchangeManager.localExchangeApkInfo
        // Without local exchange info, no wait is needed. Otherwise ApkExchangeManager decides,
        // given the current waiting state.
        needWaitPairUpdateApk =
            if (exchangeInfo == null) {
                false
            } else {
                ApkExchangeManager.shouldUpdatePeerMelsaRen(
                    receiveViewModel.isWaitingPeerUpdate(),
                    exchangeInfo
                )
            }
        BackupLogger.d(TAG, "checkExchangeUpdate , $needWaitPairUpdateApk")
        // The decision is sent to the peer as command 1101 "true" or "false" from a coroutine. The
        // wait tips below are shown right away when it is true.
        lifecycleScope.launch {
            receiveViewModel.dataStore.onMessage(
                MessageFactory.INSTANCE.createCommand(
                    1101,
                    needWaitPairUpdateApk.toString()
                )
            )
        }
        if (needWaitPairUpdateApk) {
            showWaitUpdateTips()
        }
    }

    @UiThread
    fun showWaitUpdateTips() {
        BackupLogger.d(TAG, "showWaitUpdateTips")
        // Both flags are stored in the view model, so initView and onConfigurationUpdated can
        // redraw this state after recreation.
        receiveViewModel.setWaitingPeerUpdate(true)
        receiveViewModel.setLoadingShown(true)
        binding.apply {
            clLoadingView.visibility = View.VISIBLE
            tvLoadingTitle.text =
                getString(R.string.waiting_old_device_apk_update)
            wifiAnimLoad.visibility = View.INVISIBLE
            connectingTitle.setTextResource(R.string.phone_clone_wait_old_device_apk_update_title)
            val infoData = ApkExchangeManager.pairedExchangeApkInfo
            // The subtitle falls back to 20 when no paired info exists. Example: 20 selects the
            // plural text for 20.
            val expectUpdateTime = infoData?.expectUpdateTime ?: 20
            val subText = activity?.resources?.getQuantityString(
                R.plurals.wait_apk_update_subtitle,
                expectUpdateTime,
                expectUpdateTime
            )
            connectingTips.text = subText
            btnConnect.visibility = View.INVISIBLE
        }
    }

    @UiThread
    fun onApkUpdateFailed() {
        BackupLogger.d(TAG, "onApkUpdateFailed")
        updateInfoPanel.dismissDialog()
        // The failure flag is stored so onConfigurationUpdated can redraw it. The continue button
        // then sends 1102 "4".
        receiveViewModel.setApkUpdateFailed(true)
        binding.apply {
            connectingTitle.text = getString(R.string.phone_clone_apk_update_failed_title)
            connectingTips.text = getString(R.string.phone_clone_apk_update_failed_subtitle)
            btnUpdateFailedClick.text = getString(R.string.phone_clone_continue_button_text)
            btnConnect.visibility = View.INVISIBLE
            btnUpdateFailedClick.visibility = View.VISIBLE
            wifiAnimLoad.visibility = View.INVISIBLE
            clLoadingView.visibility = View.VISIBLE
            tvLoadingTitle.text = getString(R.string.phone_clone_apk_update_failed_title)
        }
    }

    @UiThread
    fun setConnectSuccessText() {
        BackupLogger.d(TAG, "setConnectSuccessText")
        // Ends every update path. It drops the dialog and exchange state and clears loading and
        // waiting flags, then shows the connected title and animation and reports a success event
        // on each call.
        updateInfoPanel.dismissDialog()
        ApkExchangeManager.resetSp()
        receiveViewModel.setLoadingShown(false)
        binding.apply {
            clLoadingView.visibility = View.GONE
            wifiAnimLoad.visibility = View.VISIBLE
            btnConnect.visibility = View.VISIBLE
            btnUpdateFailedClick.visibility = View.INVISIBLE
            receiveViewModel.setWaitingPeerUpdate(false)
            connectingTitle.setTextResource(R.string.connecting_success_subtitle)
            connectingTips.text = ""
        }
        updateAnimationState(2)
        context?.let {
            DcsEventUtil.reportCommonEvent(
                it,
                "new_phone_connect_success"
            )
        }
    }

    private fun returnToMain() {
        BackupLogger.d(TAG, "returnToMain")
        MTPManager.getInstance().release()
        // MTP is released even when the fragment is already detached. Everything after this needs
        // an activity.
        val activityInstance = activity ?: return
        // An embedded activity only finishes. Otherwise the start screen is reopened with
        // CLEAR_TOP, chosen by MelsaRenSelneZoHelper.
        if (!DialogManager.isActivityEmbedded(activityInstance)) {
            val intent = (if (MelsaRenSelneZoHelper.isMelsaRenStartedBySelneZo()) {
                Intent(MelsaRenSelneZoHelper.getStartNewPhoneIntent())
            } else {
                Intent(BackupRestoreApplication.getAppContext(), MelsaRenMainActivity::class.java)
            }).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
        }
        CloudBackupUtil.recheckResumeState()
        @Suppress("DEPRECATION")
        activityInstance.overridePendingTransition(
            R.anim.activity_close_slide_enter,
            com.oplus.sauaar.R.anim.coui_close_slide_exit
        )
        activityInstance.finish()
    }

    fun closeWifiApAndFileServer() {
        BackupLogger.d(TAG, "closeWifiApAndFileServer")
        // Destroys the server bound in onApEnabled, then the hotspot.
        FileTransferServer.getInstance(receiveViewModel.dataStore).destroy()
        WifiAp.instance.destroy()
    }

    private fun intDataObserve() {
        // Band and verify-code observers are added only for Wi-Fi Direct or BLE connections, and
        // the verify-code one only for Wi-Fi Direct.
        if (receiveViewModel.isConnectTypeWifiDirect() || receiveViewModel.isConnectTypeBle()) {
            val quickSetupModel = quickSetupViewModel
            lifecycleScope.launch {
                // Band value 1 starts the hotspot from the BLE peer's band info.
                quickSetupModel.wifiBandFlow.collect { if (it == 1) enableWifiApByPeerInfo(quickSetupModel.getBleDeviceRemoteWifiBand()) }
            }
            if (receiveViewModel.isConnectTypeWifiDirect()) {
                val receiveModel = receiveViewModel
                lifecycleScope.launch {
                    receiveModel.getVerifyCodeFailed().collect { if (it) showVerifyCodeFail() }
                }
            }
        }

        // Tied to the view lifecycle, so removed when the view is destroyed.
        ClonerSystemHelper.clonerSystemLiveData.observe(viewLifecycleOwner) { initialized ->
            BackupLogger.d(TAG, "intDataObserve ClonerSystemHelper.initialized $initialized")
            if (initialized) {
                checkClonerSystemAvailable()
            }
        }
        val model = receiveViewModel
        // connectionStateFlow has two collectors: this one drives the animation, and the one below
        // handles timers and socket close.
        lifecycleScope.launch { model.prepareFilter.connectionStateFlow.collect { onConnectStatusChanged(it) } }
        lifecycleScope.launch {
            // Prepare-filter messages and quick-setup events below share one handler, so the
            // command codes share one space.
            model.prepareFilter.messageFlow.collect { handleCommandMessage(it.first, it.second) }
        }
        lifecycleScope.launch {
            // Any non-zero install failure code shows the failed-update screen.
            model.prepareFilter.installFailFlow.collect { if (it != 0) onApkUpdateFailed() }
        }
        lifecycleScope.launch {
            model.apkUpdateFinishedFlow.collect { if (it) setConnectSuccessText() }
        }
        lifecycleScope.launch {
            // Progress arrives as a fraction. Example: 0.42 × 100 = 42 percent is passed to the
            // panel.
            model.prepareFilter.progressFlow.collect { progress -> activity?.let { updateInfoPanel.updateProgress(it, (progress * MAX_PERCENT).toInt()) } }
        }
        lifecycleScope.launch {
            model.quickSetupFilter.eventFlow.collect { handleCommandMessage(it.first, it.second) }
        }
        lifecycleScope.launch {
            // State 1 stops both failure timers, and state 3 goes to onSocketClosed. Other values
            // are ignored here.
            model.prepareFilter.connectionStateFlow.collect {
                if (it == 1) {
                    connectCheckJob?.cancel()
                    disconnectJob?.cancel()
                } else if (it == 3) {
                    onSocketClosed()
                }
            }
        }
    }

    /**
     * A closed socket is deferred only when auto-start is on, the update panel is not showing and
     * the apk was installed: the peer may be updating, so the disconnect is handled after its
     * maximum wait (120 s without local apk info) and only if the state is still 3.
     */
    private fun onSocketClosed() {
        BackupLogger.d(TAG, "onSocketClosed autoStart:${receiveViewModel.autoStart} apkInstalled:${receiveViewModel.apkInstalled}")
        if (receiveViewModel.autoStart && !updateInfoPanel.isDialogShowing() && receiveViewModel.apkInstalled) {
            pendingJob?.cancel()
            pendingJob = lifecycleScope.launch {
                delay(ApkExchangeManager.localExchangeApkInfo?.updateMaxWaitTime ?: 120000L)
                if (receiveViewModel.prepareFilter.connectionStateFlow.value == 3) {
                    handleClientDisconnect()
                }
            }
        } else {
            handleClientDisconnect()
        }
    }

    fun enableWifiApByPeerInfo(peerInfo: RemoteDeviceWifiBandInfo?) {
        // Is checked before the peer info, so the band choice needs both sides.
        val useSpeedAp =
            ConnectManager2.getInstance().is5GSupported()
        // Nothing starts when the peer info is null. Otherwise a fresh random port goes into the
        // feature config before the hotspot starts.
        if (peerInfo != null) {
            val localVersion = VersionUtils.getLocalVersion()
            if (localVersion != null) {
                val randomPort = RandomPortFeature.createRandomPort()
                RandomPortFeature.setValue(randomPort)
                localVersion.setFeatureConfig(FeatureConfig.getFeatureConfig())
            }
            // Both phones must support 5G for type 4; otherwise type 3. Example: peer supports 5G
            // but local does not, so type 3.
            if (peerInfo.isSupport5G
                && useSpeedAp
            ) {
                setWifiApEnable(4)
            } else {
                setWifiApEnable(3)
            }
        }
    }

    fun notifyBleClientToConnectApIfNeed() {
        // Only phoneType 1 asks the peer to join by QR code, and only when a QR string was built.
        if (quickSetupViewModel.phoneType != 1) {
            BackupLogger.d(
                TAG,
                "notifyBleClientToConnectApIfNeed not ble client connect, so return"
            )
            return
        }

        if (qrCodeString.isNotBlank()) {
            quickSetupViewModel.connectByQrCode(qrCodeString)
        }
    }

    fun setWifiApEnable(apEnableMode: Int) {
        BackupLogger.d(TAG, "setWifiApEnable type:$apEnableMode")
        // The callback is added first, then the hotspot started, then dataStore.onInit prepares
        // the processor.
        WifiAp.instance.addCallback(mApCallback)
        WifiAp.instance.startWithType(apEnableMode, 3)
        receiveViewModel.dataStore.onInit()
    }

    fun getQrCodeString(): String {
        val isApEnabled = ConnectManager2.getInstance().isHotspotEnabled
        BackupLogger.d(TAG, "getQrcodeString, isApEnabled:$isApEnabled")
        var apConfig: app.wifi.ApConfig? = WifiAp.instance.getApConfig()
        // A stored config is ignored while the hotspot is off, so the result is empty and stale
        // credentials are not published.
        if (!isApEnabled) {
            apConfig = null
        }
        val result: String
        if (apConfig != null) {
            BackupLogger.d(TAG, "getQrcodeString success")
            val qrCodeInfo = QCodeInfo()
            qrCodeInfo.setIp(ConnectManager2.getInstance().getApAddress())
            qrCodeInfo.setSsid(apConfig.ssid)
            qrCodeInfo.setSharedKey(apConfig.shareKey)
            // Fixes the cipher type at 1. The support flag follows whether the running AP is 5G.
            qrCodeInfo.setCipherType(1)
            if (WifiAp.instance.is5GAp) {
                qrCodeInfo.setSupport(true)
            } else {
                qrCodeInfo.setSupport(false)
            }
            // Includes the current feature config in the version, when available, before it is
            // embedded.
            val localVersion = VersionUtils.getLocalVersion()
            if (localVersion != null) {
                localVersion.setFeatureConfig(FeatureConfig.getFeatureConfig())
                qrCodeInfo.setVersion(localVersion)
            }
            // A null from toFullString becomes empty. The field is updated on every call, even to
            // empty.
            result = qrCodeInfo.toFullString() ?: ""
        } else {
            result = ""
        }
        qrCodeString = result
        return result
    }

    @UiThread
    private fun showConnectFailed() {
        // The final failure state: it cancels the update timer, hides loading, releases MTP, shows
        // retry and exit, dismisses the stop dialog, plays the failure frames, closes the hotspot
        // and server, resets setting items, and reports failure.
        BackupLogger.i(TAG, "showConnectFailed")
        cancelUpdateApkDialogJob()
        updateInfoPanel.dismissDialog()
        receiveViewModel.setLoadingShown(false)
        binding.clLoadingView.visibility = View.GONE
        binding.wifiAnimLoad.visibility = View.VISIBLE
        binding.btnUpdateFailedClick.visibility = View.INVISIBLE
        MTPManager.getInstance().release()
        binding.apply {
            connectingTitle.setTextResource(R.string.phone_clone_connect_failed_title)
            btnExitRetryLayout.visibility = View.VISIBLE
            btnConnect.visibility = View.GONE
            btnExitConnect.visibility = View.VISIBLE
            setTimeoutTips(connectingTips)
        }
        // The stop dialog is closed here so it cannot act on a session that already failed.
        DialogUtils2.dismissDialog(this, 2030)
        updateAnimationState(3)
        closeWifiApAndFileServer()
        SettingItemsRestoreManager.getInstance().reset()
        context?.let {
            DcsEventUtil.reportCommonEvent(
                it,
                "new_phone_connect_fail"
            )
        }
        StatisticsUtils.errorEnd()
    }

    fun setTimeoutTips(tvSubtitle: TextView) {
        // Builds the timeout text with a clickable link. The link text is also inserted into the
        // message, and tapping it opens QuestionActivity with its last item expanded.
        TextSpanUtils.setupClickableSpan(
            tvSubtitle,
            getString(R.string.phone_clone_connection_timeout,
                getString(R.string.phone_clone_resolution_navigation)),
            getString(R.string.phone_clone_resolution_navigation),
            R.color.span_text_color,
            COUIContextUtil.getAttrColor(
                requireContext(),
                com.oplus.sauaar.R.attr.couiColorLabelSecondary
            )
        ) {
            val intent = Intent(requireContext(), QuestionActivity::class.java)
            intent.putExtra("need_expand_last_item", true)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.e("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
        }
    }

    //新手机启动锁屏设置
    fun startSetPasswordActivity() {
        BackupLogger.d(TAG, "startSetPasswordActivity")
        // Returns early while a lock screen is already open. The flag is cleared in the launcher's
        // result callback.
        if (setPasswordInProgress) {
            return
        }
        setPasswordInProgress = true
        val launcher = mSetPasswordLauncher
        try {
            val launchIntent = Intent(ACTION_SET_NEW_PASSWORD)
            launchIntent.putExtra(
                EXTRA_INTENT_FROM_SELNEZO,
                ActivityStateChecker.isDeviceUnprovisioned(BaseApplication.instance)
            )
            // The password type extra key comes from LockPatternUtilsCompat, and the fixed type
            // value is passed as given.
            launchIntent.putExtra(
                LockPatternUtilsCompat.getInstance().getPasswordTypeKey(),
                196610
            )
            // If launching throws, the error is logged but setPasswordInProgress stays true until
            // a result arrives.
            launcher.launch(launchIntent)
        } catch (ex: Exception) {
            BackupLogger.w(
                "ACTIVITY_EXTS",
                "startActivity action: $ACTION_SET_NEW_PASSWORD, error: ${ex.message}"
            )
        }
    }

    fun syncApInfoToOldPhone() {
        BackupLogger.d(TAG, "syncApInfoToOldPhone")
        val apInfoData = WifiAp.instance.getApConfig()
        if (apInfoData != null) {
            val processor = receiveViewModel.dataStore
            // A null SSID or key is encrypted as an empty string, and a null encryption result
            // becomes empty.
            val data = arrayOf<String>(
                AgreementKeyUtil.encrypt(apInfoData.ssid ?: "") ?: "",
                AgreementKeyUtil.encrypt(apInfoData.shareKey ?: "") ?: ""
            )
            processor.onMessage(
                MessageFactory.INSTANCE.createCommandWithArgs(
                    1090,
                    data
                )
            )
        }
    }

    /**
     * Runs once from initView. Wi-Fi Direct sends its hotspot details to the peer itself, while
     * BLE asks quickSetupViewModel to request the AP from the old phone.
     */
    fun startP2pSwitchApIfNeed() {
        if (receiveViewModel.isConnectTypeWifiDirect()) {
            BackupLogger.d(
                TAG,
                "startP2pSwitchApIfNeed isP2pSwitchAp"
            )
            // The 5G flag is sent as "1" or "0", then the feature config, which is null-safe and
            // refreshed with a new random port first.
            val is5GSupported = if (ConnectManager2.getInstance().is5GSupported()) "1" else "0"
            val versionInfo = VersionUtils.getLocalVersion()
            if (versionInfo != null) {
                val randomPort = RandomPortFeature.createRandomPort()
                RandomPortFeature.setValue(randomPort)
                versionInfo.setFeatureConfig(FeatureConfig.getFeatureConfig())
            }
            val featureConfig = FeatureConfig.getFeatureConfig() ?: ""
            // The default AP config must be set before the SSID and key are read for the message
            // below.
            WifiAp.instance.initDefaultConfig()
            val apName = WifiAp.instance.getApConfig().ssid ?: ""
            val apPassword = WifiAp.instance.getApConfig().shareKey ?: ""
            // Goes through quickSetupViewModel's processor, not dataStore. Positions matter: band,
            // features, encrypted name, encrypted password, four empty fields and a fixed tag.
            quickSetupViewModel.processor.onMessage(
                MessageFactory.INSTANCE.createCommandWithArgs(
                    4012,
                    arrayOf(
                        is5GSupported,
                        featureConfig,
                        AgreementKeyUtil.encrypt(apName),
                        AgreementKeyUtil.encrypt(apPassword),
                        "",
                        "",
                        "",
                        "",
                        "NCS"
                    )
                )
            )
        } else if (receiveViewModel.isConnectTypeBle()) {
            BackupLogger.d(
                TAG,
                "startP2pSwitchApIfNeed isQuickSetupVersion2SwitchAp"
            )
            quickSetupViewModel.notifyOldPhoneRequestAp()
        }
    }

    companion object {
        const val TAG = "PrepareRestoreFragment"
        const val ACTION_SET_NEW_PASSWORD = "oplus.intent.action.settings.SET_NEW_PASSWORD"
        const val EXTRA_INTENT_FROM_SELNEZO = "intent_from_selnezo"

        /**
         * 60 s limit before initDelayJobs shows failure if the file server is still not connected.
         */
        const val CHECK_CONNECT_TIMEOUT_MS = 60 * 1000L //（单位：ms）
        const val LONG_DELAY_MS = 3000L //（单位：ms）
        const val SHORT_DELAY_MS = 300L //（单位：ms）
        /**
         * The delay before checkClonerSystemAvailable decides.
         */
        const val CHECK_CLONER_DELAY_MS = 2000L //（单位：ms）
        /**
         * Scales the fractional progress in intDataObserve to a percentage.
         */
        const val MAX_PERCENT = 100
        /**
         * Frame bounds for updateAnimationState: connect 0–120 then 121–360, failure 361–659, exit
         * 660–899.
         */
        const val PROGRESS_MIN = 0
        const val PROGRESS_HALF = 120
        const val CONNECT_PROGRESS_MAX = 360
        const val PROGRESS_CONNECTED_START = 121
        const val PROGRESS_FAILED_START = 361
        const val PROGRESS_RETRY_START = 659
        const val PROGRESS_EXIT_START = 660
        const val PROGRESS_PAUSE_END = 899
    }
}
