/*
 * Runs the old-phone connecting screen: it starts a Wi-Fi connection from the launch extras or
 * from a rescanned QR code, turns connection state into views and animation stages, handles
 * waiting for the peer app to update, and navigates on to the prepare-data destination. Both view
 * models are activity-scoped, so the waiting-peer-update flag and isVerifyPending outlive a
 * recreated fragment and are re-applied from them. Coroutine jobs hold the update-dialog timeout
 * and the reconnect loop and deadline. initView registers the result launcher and the observers
 * before it calls connect. Once gotoPreparePage sets prepareStarted, doStop does nothing.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setTextResource
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.compat.broadcast.BroadcastCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.ClonerSystemHelper
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.QCodeInfo
import com.oplus.melsaren.activity.base.AbstractMelsaRenUIActivity
import com.oplus.melsaren.activity.base.MelsaRenBaseConnectFragment
import com.oplus.melsaren.activity.fragment.UpdateInfoPanel
import com.oplus.melsaren.activity.newphone.MelsaRenDialogFactory
import com.oplus.melsaren.activity.oldphone.MelsaRenCaptureActivity
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenConnectingViewModel
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenSendUIViewModel
import com.oplus.melsaren.activity.question.QuestionActivity
import com.oplus.melsaren.appexchange.ApkExchangeManager
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.melsaren.utils.TextSpanUtils
import app.clone.stats.DcsEventUtil
import dialog.DialogFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.wifi2.WifiConnector
import app.connect.network.WifiApConfig

/**
 * 连接过程页面(旧手机)
 */
class MelsaRenConnectingFragment : MelsaRenBaseConnectFragment(), DialogFactory {

    /**
     * Frame ranges of the connect animation that playConnect uses: stage one is 0..149, the loop
     * is 150..270, success is 271..420 and failure is 421..631, so the segments are contiguous and
     * do not overlap. reconnectIntervalMs is the pause between reconnect attempts.
     */
    companion object {
        const val TAG = "MelsaRenConnectingFragment"
        const val stageZeroStartFrame = 0
        const val stageOneEndFrame = 149
        const val connectLoopEndFrame = 270
        const val connectSuccessStartFrame = 271
        const val connectSuccessEndFrame = 420
        const val connectFailStartFrame = 421
        const val connectFailEndFrame = 631
        const val maxRetryCount = 100
        const val reconnectIntervalMs = 3000L

        /**
         * 默认的预计更新时间
         */
        const val DEFAULT_EXPECT_UPDATE_TIME = 20

        /*
         * Accessors for the flow collectors split out of this fragment (CommandCollector,
         * ConnectStateCollector).
         */
        @JvmStatic
        fun sendUIViewModelOf(fragment: MelsaRenConnectingFragment): MelsaRenSendUIViewModel = fragment.sendUIViewModel

        /**
         * Each of these wrappers only forwards to the same fragment's instance method, so the
         * collector classes can reach private members without taking any state of their own.
         */
        @JvmStatic
        fun gotoPrepareStatic(fragment: MelsaRenConnectingFragment) = fragment.gotoPreparePage()

        /**
         * Despite its name, this forwards to checkNeedWaitPairUpdate, which sends the 1101 command
         * and may switch to the waiting view.
         */
        @JvmStatic
        fun callCheckAndShowUpdateDialog(fragment: MelsaRenConnectingFragment) = fragment.checkNeedWaitPairUpdate()

        @JvmStatic
        fun showUpdateApkDialogStatic(fragment: MelsaRenConnectingFragment) = fragment.showUpdateApkDialog()

        @JvmStatic
        fun connectSuccessStatic(fragment: MelsaRenConnectingFragment) = fragment.onConnectSuccess()

        @JvmStatic
        fun reconnectStatic(fragment: MelsaRenConnectingFragment) = fragment.reconnect()

        /**
         * Forwards to showConnectFailView, which also commits the failure statistics, so each call
         * records one more failure.
         */
        @JvmStatic
        fun connectFailStatic(fragment: MelsaRenConnectingFragment) = fragment.showConnectFailView()
    }

    /**
     * Assigned in initView. The rescan button launches through it, so it must be registered before
     * that click can happen.
     */
    lateinit var mLauncher: ActivityResultLauncher<Intent>

    /**
     * Every DialogFactory method below forwards to this object, and DialogUtils2 calls back into
     * them by dialog id.
     */
    private val dialogDelegate = MelsaRenDialogFactory

    /**
     * Set only by showConnectingView from an intent extra. connect reads it right after calling
     * showConnectingView to choose between the delayed P2P start and a direct Wi-Fi connect.
     */
    private var isP2pSwitchApMode = false
    /**
     * Shared with the hosting activity, so connectState and connectStatus survive fragment
     * recreation and are read by the back and stop logic.
     */
    val connectingViewModel by activityViewModels<MelsaRenConnectingViewModel>()
    private val sendUIViewModel by activityViewModels<MelsaRenSendUIViewModel>()
    /**
     * Stays -1 when the launch intent lacks the extra, and it is passed to the helper as it is.
     */
    private var newPhoneQuickSetupVersion: Int = -1
    /**
     * Set from elapsedRealtime when connect starts. onConnectSuccess subtracts it, so a start at
     * 10000 and a success at 14500 store "4500".
     */
    private var connectStartTime: Long = 0

    /**
     * Set by doStop so that a connection finishing after the user stopped does not send the
     * connect message.
     */
    private var userCanceled = false
    /**
     * Becomes true in gotoPreparePage and never goes back to false here, so every later doStop
     * returns early.
     */
    private var prepareStarted = false
    /**
     * Timeout coroutine for the update dialog. It is cancelled on confirm, on a decision, on
     * failure and in onDestroy, so a stale timeout cannot navigate a second time.
     */
    private var updateDialogJob: Job? = null
    private var reconnectJob: Job? = null
    private var reconnectLoopJob: Job? = null

    /**
     * Created on first use. Its isDialogShowing decides whether onConfigurationUpdated re-shows
     * the dialog and whether onPause posts a notification.
     */
    internal val updateInfoPanel: UpdateInfoPanel by lazy {
        UpdateInfoPanel()
    }

    /**
     * There are three branches. While waiting for a peer update, or in any state other than 1, the
     * stop confirmation dialog appears. In connectState 1 the user returns to the main activity
     * without being asked.
     */
    private fun cancelOrBackPress(gesture: Boolean, backButton: View? = null) {
        setBackByGesture(gesture)
        if (backButton != null) {
            setTriggerView(backButton)
        }
        BackupLogger.debug(TAG, "cancelOrBackPress, isWaitingPeerUpdate=${sendUIViewModel.isWaitingPeerUpdate()}")
        if (sendUIViewModel.isWaitingPeerUpdate()) {
            stopConnectingDialog()
        } else if (connectingViewModel.connectState.value == 1) {
            returnToMain()
        } else {
            stopConnectingDialog()
        }
    }

    /**
     * Safe to call when no job exists. Clearing the field keeps later checks from seeing a
     * finished job.
     */
    private fun cancelUpdateDialogJob() {
        updateDialogJob?.cancel()
        updateDialogJob = null
    }

    /**
     * The timeout is cancelled first so it cannot later send result "3" after the user has
     * confirmed. Then the panel shows progress 0 and command 1102 carries "1".
     */
    private fun confirmUpdateInstall() {
        cancelUpdateDialogJob()
        activity?.let {
            updateInfoPanel.updateProgressState(it, UpdateInfoPanel.UpdatePanelState.PROGRESSING, 0)
        }
        sendUIViewModel.dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1102, "1"))
    }

    /**
     * Shared by the panel's second callback, which reports "2", and by the dialog timeout, which
     * reports "3". The same 1102 command is used with a different result string each time.
     */
    private fun gotoPrepareAndReport(updateResult: String) {
        cancelUpdateDialogJob()
        gotoPreparePage()
        sendUIViewModel.dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1102, updateResult))
    }

    /**
     * The frame constants in the companion index into this raw animation.
     */
    override fun LottieAnimationView.initAnimation() {
        setAnimation(R.raw.phone_clone_connect_old)
    }


    /**
     * On a fresh start the shared waiting flag is cleared. On recreation with the flag still set,
     * the waiting view is rebuilt, because the view model kept the state while the views were
     * lost.
     */
    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.debug(TAG, "initView:$savedInstanceState")
        if(savedInstanceState == null){
            sendUIViewModel.setWaitingPeerUpdate(false)
        }else if(sendUIViewModel.isWaitingPeerUpdate()){
            showWaitApkUpdateView()
        }
        CloudBackupUtil.disconnectIfConflict()
        CloudBackupUtil.sendPauseCloudBroadcast(true)
        // Keeps the screen on for the whole connection so the display does not sleep mid-transfer
        // while this window is shown.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        BroadcastCompat.getInstance().sendProcessorStartBroadcast()
        super.initView(savedInstanceState)
        binding.run {
            //关闭按钮
            closeBtn.setOnClickListener {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                activity?.finishAffinity()
            }
            //重新扫描按钮
            rescanBtn.setOnClickListener {
                // The capture activity's result comes back through mLauncher to
                // handleReConnectResult.
                val intent = Intent(context, MelsaRenCaptureActivity::class.java)
                mLauncher.launch(intent)
                activity?.overridePendingTransition(R.anim.activity_open_slide_enter, R.anim.activity_open_slide_exit)
                context?.let {
                    DcsEventUtil.reportCommon(it, "phone_clone_old_click_rescan", null)
                }
            }
            //返回按钮
            backBtn.setOnClickListener {
                BackupLogger.debug(TAG, "back by button")
                setTriggerView(it)
                setBackByGesture(false)
                stopConnectingDialog()
            }
            //手机版本更新失败-继续迁移按钮
            continueButton.setOnClickListener {
                // Continuing after an update failure reports result "4" on command 1102 after
                // starting navigation.
                BackupLogger.debug(TAG, "update failed button click")
                gotoPreparePage()
                sendUIViewModel.dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1102, "4"))
            }
            getToolbar()?.navigationIcon = null
            // The callback sends every scan result, including a cancelled scan with no data, to
            // handleReConnectResult.
            mLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleReConnectResult(result)
            }
            intDataObserve()
            // Connects only when savedInstanceState is null, so recreating the fragment does not
            // start a second connection on top of the one the view model is tracking.
            activity?.intent?.takeIf {
                savedInstanceState == null
            }?.let {
                connect(it.extras)
            }
            // Removes any notification posted by onPause while this screen was in the background.
            lifecycleScope.launch(Dispatchers.Main) {
                NotificationManager.cancelNotification()
            }

        }
    }

    fun checkNeedWaitPairUpdate() {
        // Stays false when no paired exchange info exists. Otherwise ApkExchangeManager decides
        // from the current waiting flag and that info.
        val needWaitPairUpdate =
            ApkExchangeManager.pairedExchangeApkInfo?.run { ApkExchangeManager.shouldUpdatePeerMelsaRen(sendUIViewModel.isWaitingPeerUpdate(), this) }
                ?: false
        BackupLogger.debug(TAG, "checkAndShowUpdateDialog $needWaitPairUpdate")
        // The decision is always reported to the peer as "true" or "false" on command 1101, and
        // the waiting view is shown only for true.
        lifecycleScope.launch {
            sendUIViewModel.dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1101, needWaitPairUpdate.toString()))
        }
        if (needWaitPairUpdate) {
            showWaitApkUpdateView()
        }
    }

    /**
     * Texts and dialogs are rebuilt after a configuration change. The stop dialog 2030 is closed
     * and reopened after the decor view's next layout pass, and the dialogs with ids 2032 and 2031
     * are restored.
     */
    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        activity?.window?.decorView?.run {
            post {
                if (isVisible && DialogUtils2.isDialogShowing(this@MelsaRenConnectingFragment, 2030)) {
                    DialogUtils2.dismissDialog(this@MelsaRenConnectingFragment, 2030)
                    stopConnectingDialog()
                }
            }
        }
        DialogUtils2.restoreDialogs(this, this, 2032, 2031)
        // showUpdateApkDialog cancels the old timeout and starts a new full-length one, so each
        // configuration change while the panel shows restarts the user's confirm window.
        if (updateInfoPanel.isDialogShowing()) {
            showUpdateApkDialog()
        }
        // connectingTips is re-applied here: the timeout tip in state 1, or, while waiting for the
        // peer update, the plural waiting text.
        if (connectingViewModel.connectState.value == 1) {
            showConnectTimeoutTip(binding.connectingTips)
        } else {
            if (sendUIViewModel.isWaitingPeerUpdate()) {
                val expectUpdateTime =
                    ApkExchangeManager.localExchangeApkInfo?.expectUpdateTime ?: DEFAULT_EXPECT_UPDATE_TIME
                binding.connectingTips.text = context?.resources?.getQuantityString(
                    R.plurals.wait_apk_update_subtitle,
                    expectUpdateTime,
                    expectUpdateTime
                )
            }
        }
        // isVerifyPending lives in the view model, so the update-failed layout is re-applied after
        // the change.
        if (sendUIViewModel.isVerifyPending) {
            onUpdateFailed()
        }
    }

    /**
     * 建立连接
     * @param bundle 其中包含ap对应的ssid和sharedKey
     */
    fun connect(bundle: Bundle?) {
        // A null bundle only logs. The bundle needs "apName", "apKey" and "support_5g", the same
        // keys handleReConnectResult builds.
        bundle?.run {
            // This call must run first because it sets isP2pSwitchApMode. It also removes the
            // panel extra, so later calls from reconnect take the connectWifi branch.
            showConnectingView()
            BackupLogger.debug(TAG, "connect isP2pSwitchApMode:${isP2pSwitchApMode}")
            ConnectManager2.getInstance().setHotspotState(false)
            val config = WifiApConfig(bundle.getString("apName"), bundle.getString("apKey"))
            // 5G is used only when the QR data allows it and the device supports it. If either is
            // false, the config is treated as not 5G.
            val supported5g = bundle.getBoolean("support_5g") && ConnectManager2.getInstance().is5GSupported()
            if (isP2pSwitchApMode) {
                WifiConnector.getInstance().connectMode = 3
                ConnectManager.getInstance().setP2pSwitchAp(true)
                connectingViewModel.startConnectDelay(config, supported5g)
            } else {
                connectingViewModel.connectWifi(config, false)
            }
            // The start time is taken after the connect request is issued, so the measured cost
            // does not include the view setup above.
            connectStartTime = SystemClock.elapsedRealtime()
            StatusManagerCompat.getInstance().setMelsaRenStatus("3")
        } ?: BackupLogger.error(TAG, "connect bundle = null")
    }

    /**
     * 重新扫描结果处理
     */
    fun handleReConnectResult(result: ActivityResult) {
        // When the scan returns no data, nothing happens and the fail view stays as it was.
        val responseBundle = result.data
        responseBundle?.run {
            try {
                //获取返回的二维码信息
                val content = responseBundle.getStringExtra("scan_result")
                BackupLogger.verbose(TAG, "doReConnectResult content length ${content?.length}")
                //返回的二维码信息解析
                val qCodeInfo = QCodeInfo()
                qCodeInfo.parseFrom(content)
                qCodeInfo.getVersion()?.run {
                    VersionUtils.setPairedVersion(this)
                    // Initializes the local version if it is missing, so the comparison that
                    // follows has both sides.
                    val localVersion: Version? = VersionUtils.getLocalVersion()
                    if (localVersion == null) {
                        VersionUtils.initVersion(BackupRestoreApplication.getAppContext())
                    }
                    val transferVersion = this.getTransferVersion()
                    BackupLogger.info(TAG, "checkTransferVersion:${VersionUtils.compareVersions()}")
                    // A paired transfer version below 1012 shows dialog 2032 and returns from the
                    // whole method without connecting. For example, 1011 stops here and 1012 goes
                    // on.
                    if (transferVersion < 1012) {
                        DialogUtils2.showDialog(
                            this@MelsaRenConnectingFragment,
                            this@MelsaRenConnectingFragment,
                            2032
                        )
                        return
                    }
                    val connectBundle = Bundle()
                    connectBundle.putString("apName", qCodeInfo.getSsid())
                    connectBundle.putString("apKey", qCodeInfo.getSharedKey())
                    connectBundle.putBoolean("support_5g", qCodeInfo.isSupported())
                    // 重连界面
                    showConnectingView()
                    connect(connectBundle)
                    playConnect(1)
                    // The explicit Unit makes the run block non-null, so the elvis fallback dialog
                    // 2031 appears only when getVersion returned null.
                    Unit
                } ?: DialogUtils2.showDialog(
                    this@MelsaRenConnectingFragment,
                    this@MelsaRenConnectingFragment,
                    2031
                )
            } catch (e: Exception) {
                // Any exception from parsing or connecting is only logged, and the screen is left
                // unchanged.
                BackupLogger.info(TAG, "doReConnectResult : content = null,return. ")
            }
        }
    }

    /**
     * The end of stage one (index 1) starts the endless loop. The end of the success segment
     * (index 2) navigates to prepare-data and re-enables the back button that playConnect(2)
     * disabled.
     */
    override fun onAnimationEnd(index: Int) {
        super.onAnimationEnd(index)
        when (index) {
            1 -> {
                playConnect(4)
            }
            2 -> {
                lifecycleScope.launch {
                    sendUIViewModel.destinationFlow
                        .emit(R.id.action_connectingFragment_to_prepareDataFragment)
                }
                binding.backBtn.isEnabled = true
            }
        }
    }

    @UiThread
    internal fun onUpdateFailed() {
        BackupLogger.debug(TAG, "onUpdateFailed")
        updateInfoPanel.dismissDialog()
        sendUIViewModel.isVerifyPending = true
        with(binding) {
            connectingTitle.text = getString(R.string.phone_clone_apk_update_failed_title)
            connectingTips.text = getString(R.string.phone_clone_apk_update_failed_subtitle)
            continueButton.text = getString(R.string.phone_clone_continue_button_text)
            animationLayout.visibility = View.INVISIBLE
            updateStatusLayout.visibility = View.VISIBLE
            updateStatusText.text = getString(R.string.phone_clone_apk_update_failed_title)
            backBtn.visibility = View.INVISIBLE
            continueButton.visibility = View.VISIBLE
        }
    }

    /**
     * 返回
     */
    private fun returnToMain() {
        // CLEAR_TOP brings an existing main activity forward and closes whatever sits above it in
        // the task, and then this activity finishes.
        startActivity(Intent(context, MelsaRenMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        activity?.finish()
    }

    /**
     * 显示连接中界面
     */
    fun showConnectingView() {
        BackupLogger.info(TAG, "showConnectingView")

        val titleStringId: Int
        // The panel extra is read once and then removed from the activity intent, so only the
        // first connecting view after a panel launch uses P2P switch mode and the quick-start
        // title.
        if (IntentUtils.getBooleanExtra(activity?.intent, "connect_fragment_launch_from_panel", false)) {
            isP2pSwitchApMode = true
            activity?.intent?.removeExtra("connect_fragment_launch_from_panel")
            titleStringId = R.string.quick_start_old_phone_prepare_data_title
        } else {
            isP2pSwitchApMode = false
            titleStringId = R.string.phone_clone_connecting_title
        }
        // Read again on every call. When the extra is absent, -1 is passed to the helper.
        newPhoneQuickSetupVersion = IntentUtils.getIntExtra(
            activity?.intent,
            "new_phone_quick_setup_version",
            -1
        )
        MelsaRenSelneZoHelper.setNewPhoneQuickSetupVersion(context, newPhoneQuickSetupVersion)
        BackupLogger.debug(TAG, "showConnectingView isP2pSwitchApMode:${isP2pSwitchApMode}, newPhoneQuickSetupVersion:$newPhoneQuickSetupVersion")
        binding.run {
            connectingTitle.setTextResource(titleStringId)
            connectingTips.setTextResource(R.string.connection_building)
            backBtn.visibility = View.VISIBLE
            connectFailLayout.visibility = View.GONE
            // The waiting flag is cleared here, so a reconnect or rescan leaves the peer-update
            // state and restores the normal back behaviour.
            sendUIViewModel.setWaitingPeerUpdate(false)
            updateStatusLayout.visibility = View.GONE
            animationLayout.visibility = View.VISIBLE
            // Any toolbar menu items are removed while connecting.
            getToolbar()?.menu?.clear()
        }
    }

    /**
     * 重新连接
     */
    fun reconnect() {
        BackupLogger.debug(TAG, "reconnect")
        // The previous loop is cancelled before its replacement starts, so only one retry loop
        // runs at a time.
        reconnectLoopJob?.cancel()
        reconnectLoopJob = lifecycleScope.launch {
            // Retries up to 20 times, 3000 ms apart (about 60 s), reconnecting from the original
            // launch extras only while connectState is not 0. This loop job is kept in
            // reconnectLoopJob and replaced on each call; it stops with lifecycleScope.
            repeat(20) {
                delay(reconnectIntervalMs)
                if (connectingViewModel.connectState.value != 0) {
                    activity?.intent?.let {
                        connect(it.extras)
                    }
                }
            }
        }
        // Independent deadline: after updateMaxWaitTime, or 120000 ms when no exchange info
        // exists, the fail view is shown if connectState is still not 0. Earlier deadlines are
        // left running, so the first call bounds the wait; the latest is cancelled in onDestroy.
        reconnectJob = lifecycleScope.launch {
            val waitTime = ApkExchangeManager.localExchangeApkInfo?.updateMaxWaitTime ?: 120000L
            delay(waitTime)
            if (connectingViewModel.connectState.value != 0) {
                showConnectFailView()
            }
        }
    }

    /**
     *  显示连接失败页面
     */
    fun showConnectFailView() {
        BackupLogger.debug(TAG, "showConnectFailView")
        // The update timeout and panel are torn down first so neither can navigate after the
        // failure is shown.
        cancelUpdateDialogJob()
        updateInfoPanel.dismissDialog()
        ApkExchangeManager.resetSp()
        sendUIViewModel.setWaitingPeerUpdate(false)
        binding.updateStatusLayout.visibility = View.GONE
        binding.animationLayout.visibility = View.VISIBLE
        binding.continueButton.visibility = View.INVISIBLE
        // Maps the last connect status to a statistics code. For example, WIFI_CONNECT_TIMEOUT
        // gives 406, both socket-creation failures give 392, and any unlisted status gives 391.
        val errorCode = when (connectingViewModel.connectStatus) {
            ConnectStatus.WIFI_DISCONNECT -> 383
            ConnectStatus.WIFI_CONNECT_TIMEOUT -> 406
            ConnectStatus.SOCKET_EXCEPTION -> 396
            ConnectStatus.SOCKET_CONNECT_TIMEOUT -> 395
            ConnectStatus.SOCKET_CREATE_FAILED, ConnectStatus.SOCKET_SESSION_CREATED_FAILED -> 392
            else -> 391
        }
        //添加统计：迁移失败
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(errorCode).setIsKeyOp(true))
        // The failure operation is saved and committed right away, so each call to this method
        // records one failed attempt.
        StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext())
        StatisticsUtils.stopAndCommit(BackupRestoreApplication.getAppContext())
        StatusManagerCompat.getInstance().setMelsaRenStatus("0")
        binding.run {
            connectingTitle.setTextResource(R.string.phone_clone_connect_failed_title)
            playConnect(3)
            // Dialog 2087 is dismissed before the failure layout appears.
            DialogUtils2.dismissDialog(this@MelsaRenConnectingFragment, 2087)
            backBtn.visibility = View.GONE
            connectFailLayout.visibility = View.VISIBLE
            showConnectTimeoutTip(connectingTips)
        }
    }

    private fun onConnectSuccess() {
        // Outside the same system, and only when multi-user is not supported, the main activity
        // restarts in a new, cleared task. The connection manager is destroyed and the method
        // returns. With multi-user support, the normal success path runs.
        if (!VersionUtils.isInSameSystem()) {
            BackupLogger.debug(TAG, "onConnectSuccess not in same System return to main")
            if (!UserHandleCompat.instance.supportsMultiUser()) {
                val intent = Intent(BackupRestoreApplication.getAppContext(), MelsaRenMainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The extra added depends on UserHandleCompat.isSupported: "cloner_to_main" when
                // it is true, and "main_to_cloner" otherwise.
                if (UserHandleCompat.isSupported) {
                    intent.putExtra("cloner_to_main", true)
                } else {
                    intent.putExtra("main_to_cloner", true)
                }
                ConnectManager.getInstance().destroy()
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                }
                return
            }
        }
        // A cancel by the user wins over a late success, so no time is saved and no message is
        // sent.
        if (userCanceled) {
            BackupLogger.warn(TAG, "onConnectSuccess, but user has canceled. so return.")
            return
        }
        sendUIViewModel.setSaveConnectTime((SystemClock.elapsedRealtime() - connectStartTime).toString())
        BackupLogger.debug(TAG, "onConnectSuccess connectTimeCost  ${sendUIViewModel.getSaveConnectTime()} ms")
        // The stop confirmation 2030 no longer applies once connected, so it is dismissed.
        DialogUtils2.dismissDialog(this, 2030)
        lifecycleScope.launch(Dispatchers.Main) {
            ConnectManager.getInstance().sendWifiApAndSocketConnectMsg(sendUIViewModel.dataStore)
            BackupLogger.debug(TAG, "MSG_OLD_PHONE_WIFI_SOCKET_CONNECT_RESULT")
        }
    }

    /**
     * 显示应用更新弹框
     */
    private fun showUpdateApkDialog() {
        updateInfoPanel.dismissDialog()
        cancelUpdateDialogJob()
        lifecycleScope.launch {
            // userConfirmTimeOut is in seconds, with 30 as the default, so the default timeout is
            // 30000 ms. When it runs out, the flow navigates on and reports "3".
            val waitTimeSeconds = ApkExchangeManager.localExchangeApkInfo?.userConfirmTimeOut ?: 30
            val waitTime = waitTimeSeconds * 1000L
            delay(waitTime)
            gotoPrepareAndReport("3")
        }.also {
            updateDialogJob = it
        }
        activity?.let {
            // The first callback confirms behind a fast-click guard so a double tap cannot send
            // 1102 twice. The second reports "2".
            updateInfoPanel.showUpdateDialog(it, {
                if (!ClickUtils.isFastClick()) {
                    confirmUpdateInstall()
                }
            }, { gotoPrepareAndReport("2") })
        }
    }

    /**
     * 显示等待新手机应用更新
     */
    private fun showWaitApkUpdateView() {
        // Setting the flag changes how back and stop behave: cancelOrBackPress always asks, and
        // the stop dialog carries the waiting message.
        sendUIViewModel.setWaitingPeerUpdate(true)
        binding.run {
            connectingTitle.setTextResource(R.string.phone_clone_wait_new_device_apk_update_title)
            val expectUpdateTime =
                ApkExchangeManager.localExchangeApkInfo?.expectUpdateTime ?: DEFAULT_EXPECT_UPDATE_TIME
            // The plural is chosen and formatted with expectUpdateTime. With the default of 20,
            // both the quantity and the number shown are 20.
            connectingTips.text = context?.resources?.getQuantityString(
                R.plurals.wait_apk_update_subtitle,
                expectUpdateTime,
                expectUpdateTime
            )
            backBtn.visibility = View.INVISIBLE
            animationLayout.visibility = View.INVISIBLE
            updateStatusLayout.visibility = View.VISIBLE
            updateStatusText.text = getString(R.string.waiting_new_device_apk_update)
        }
    }

    /**
     * 准备页面任务执行
     */
    fun gotoPreparePage() {
        BackupLogger.debug(TAG, "gotoPreparePage")
        // The stored exchange state and the waiting flag are cleared, and prepareStarted turns
        // later doStop calls into no-ops.
        ApkExchangeManager.resetSp()
        sendUIViewModel.setWaitingPeerUpdate(false)
        prepareStarted = true
        updateInfoPanel.dismissDialog()
        activity?.let {
            // putExtra changes the activity's own intent in place, so KEY_LAUNCH_SELF stays set on
            // that intent for anything that reads it later.
            startActivity(it.intent.putExtra(AbstractMelsaRenUIActivity.KEY_LAUNCH_SELF, true))
        }
        lifecycleScope.launch {
            // With the animation visible, the success segment plays, and its end in onAnimationEnd
            // emits the navigation. When an update layout is shown instead, the navigation is
            // emitted directly.
            if (binding.animationLayout.visibility == View.VISIBLE) {
                playConnect(2)
            } else {
                sendUIViewModel.destinationFlow
                    .emit(R.id.action_connectingFragment_to_prepareDataFragment)
            }
        }
        (BackupRestoreApplication.getAppContext() as? BackupRestoreApplication)?.finishMelsaRenMainActivity()
    }

    /**
     * 停止当前操作
     */
    fun doStop() {
        //准备页面已启动时不再执行
        if (prepareStarted) {
            // Reached once navigation to prepare-data has begun, so a late positive click on the
            // stop dialog has no effect.
            BackupLogger.warn(TAG, "PrepareDataActivity has started, needn't execute dialog click action.")
            return
        }

        // Only in connectState 0 is the peer told with command 1015 and the data store stopped and
        // reset. In every state, the cancel flag is set and the user returns to main.
        if (connectingViewModel.connectState.value == 0) {
            sendUIViewModel.dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1015, "OldPhoneStopYes"))
            sendUIViewModel.dataStore.stop()
            sendUIViewModel.dataStore.onReset()
        }
        userCanceled = true
        BackupLogger.debug(TAG, "doStop")
        returnToMain()
        // The connection manager is destroyed after the main activity is started.
        ConnectManager.getInstance().destroy()
    }

    override fun onPause() {
        super.onPause()
        // If the app goes to the background with the update panel open, a notification is posted.
        // The "update_apk" intent handled in handleNewIntent then confirms the update.
        if (updateInfoPanel.isDialogShowing()) {
            NotificationManager.showNotificationWithOperation(true, 10)
        }
    }

    override fun onResume() {
        super.onResume()
        NotificationManager.cancelNotification()
    }

    override fun onDestroy() {
        // The confirm timeout is cancelled so it cannot call gotoPrepareAndReport after this
        // fragment is gone.
        cancelUpdateDialogJob()
        reconnectJob?.cancel()
        reconnectJob = null
        super.onDestroy()
    }

    override fun handleNewIntent(intent: Intent?) {
        BackupLogger.debug(TAG, "handleNewIntent ${intent?.action}")
        when (intent?.action) {
            "update_apk" -> {
                // This acts only while the panel shows, so a stale "update_apk" intent is ignored.
                // It sends the same 1102 "1" as confirmUpdateInstall but puts the panel in the
                // loading state.
                if (updateInfoPanel.isDialogShowing()) {
                    NotificationManager.cancelNotification()
                    cancelUpdateDialogJob()
                    updateInfoPanel.showLoadingState()
                    sendUIViewModel.dataStore.onMessage(MessageFactory.INSTANCE.createCommand(1102, "1"))
                }
            }
        }
    }

    override fun handleOnBackPressed() {
        BackupLogger.debug(TAG, "handleOnBackPressed - back by gesture")
        // No trigger view is passed, so the dialog anchors to the follow-hand view alone.
        cancelOrBackPress(true)
    }

    fun stopConnectingDialog() {
        // The dialog gets the waiting-update message only while waiting for the peer. Otherwise it
        // gets no extra arguments, and its positive button calls doStop.
        val msg: Array<out Any> = if (sendUIViewModel.isWaitingPeerUpdate()) {
            arrayOf(R.string.wait_apk_update_stop_dialog_message)
        } else {
            emptyArray()
        }
        val anchorView = getFollowHandView()
        DialogUtils2.showDialog(this, this, 2030, { _, _ -> doStop() }, view = anchorView, extraArgs = *msg)
    }

    private fun intDataObserve() {
        // Success is driven here only for manual connects, and only when the live data reports
        // true. The observer is tied to the view lifecycle.
        ClonerSystemHelper.clonerSystemLiveData.observe(viewLifecycleOwner) { initialized ->
            BackupLogger.debug(TAG, "intDataObserve ClonerSystemHelper.initialized $initialized")
            if (WifiConnector.getInstance().isManualConnect && initialized) {
                onConnectSuccess()
            }
        }
        connectingViewModel.run {
            lifecycleScope.launch {
                // Each SOCKET_CONNECT_TIMEOUT or WIFI_DISCONNECT emission calls reconnect again,
                // and other statuses are ignored.
                connectStatusFlow.collect {
                    when (it) {
                        ConnectStatus.SOCKET_CONNECT_TIMEOUT, ConnectStatus.WIFI_DISCONNECT -> reconnect()
                        else -> Unit
                    }
                }
            }
        }

        // These collectors run in lifecycleScope and are passed this fragment so they can use the
        // companion wrappers.
        lifecycleScope.launch {
            connectingViewModel.connectState.collect(ConnectStateCollector(this@MelsaRenConnectingFragment))
        }
        lifecycleScope.launch(Dispatchers.Main) {
            sendUIViewModel.prepareDataFilter.messageFlow.collect(CommandCollector(this@MelsaRenConnectingFragment))
        }
        lifecycleScope.launch {
            sendUIViewModel.prepareDataFilter.progressFlow.collect(ProgressCollector(this@MelsaRenConnectingFragment))
        }
        lifecycleScope.launch {
            // Any non-zero result code switches to the update-failed layout.
            sendUIViewModel.prepareDataFilter.resultCodeFlow.collect { code ->
                if (code != 0) {
                    onUpdateFailed()
                }
            }
        }

    }

    override fun createDialog(activity: ComponentActivity, dialogId: Int, positiveCallback: ((DialogInterface, Int) -> Unit)?, negativeCallback: ((DialogInterface, Int) -> Unit)?, itemsCallback: ((DialogInterface) -> Unit)?, vararg args: Any): Dialog? {
        // The variadic args are spread back out so the delegate receives them as separate
        // arguments.
        return dialogDelegate.createDialog(activity, dialogId, positiveCallback, negativeCallback, itemsCallback, *args)
    }

    override fun createFollowHandDialogBuilder(activity: ComponentActivity, dialogId: Int, positiveCallback: ((DialogInterface, Int) -> Unit)?, negativeCallback: ((DialogInterface, Int) -> Unit)?, styleView: View?, vararg args: Any): COUIAlertDialogBuilder? {
        return dialogDelegate.createFollowHandDialogBuilder(activity, dialogId, positiveCallback, negativeCallback, styleView, *args)
    }

    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        dialogDelegate.bindDialog(owner, dialog, dialogId)
    }


    override fun playConnect(position: Int) {
        super.playConnect(position)
        binding.connectAnimView.run {
            // repeatCount is reset first so that an endless loop started by position 4 stops
            // repeating whenever another stage is requested.
            repeatCount = 0
            when (position) {
                1 -> {
                    setMinAndMaxFrame(stageZeroStartFrame, stageOneEndFrame)
                    playAnimation()
                }
                2 -> {
                    binding.backBtn.isEnabled = false
                    // If the animation is still running at frame 270 or earlier, only the max
                    // frame is raised to 420. For example, from frame 200 it plays through to 420
                    // without jumping. Otherwise it jumps to the success segment 271..420.
                    if (isAnimating && (frame <= connectLoopEndFrame)) {
                        setMaxFrame(connectSuccessEndFrame)
                    } else {
                        setMinAndMaxFrame(connectSuccessStartFrame, connectSuccessEndFrame)
                        playAnimation()
                    }
                }
                3 -> {
                    setMinAndMaxFrame(connectFailStartFrame, connectFailEndFrame)
                    playAnimation()
                }
                4 -> {
                    // Loops frames 150..270 forever until another stage changes the range and
                    // repeat count.
                    setMinAndMaxFrame(150, connectLoopEndFrame)
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                }
            }
        }
    }

    private fun showConnectTimeoutTip(view: TextView) {
        // The navigation string is inserted into the timeout message and then made the clickable
        // span. Tapping it opens the question screen with its last item expanded, and a failed
        // start is only logged.
        val connectTime = getString(R.string.phone_clone_resolution_navigation)
        var connectTimeTip = getString(R.string.phone_clone_connection_timeout, connectTime)
        TextSpanUtils.setupClickableSpan(view, connectTimeTip, connectTime,  R.color.span_text_color,
            COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorLabelSecondary)
        ) {
            val questionIntent = Intent(requireContext(), QuestionActivity::class.java)
            questionIntent.putExtra("need_expand_last_item", true)
            try {
                startActivity(questionIntent)
            } catch (e: Exception) {
                BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
        }
    }
}
