/*
 * Runs the old phone's side of quick setup inside a bottom-sheet panel. It hosts a nested
 * navigation graph and turns view-model events and incoming command messages into navigation,
 * replies to the peer, and the end of the activity. initView builds the NavController and
 * registers a navigator that keeps no back stack, then starts three collectors: destination IDs
 * from stateFlow, command pairs from the filter's messageFlow, and remote-enable states. Commands
 * read and write shared view-model flags (isReady, startP2pSwitchAp) and the
 * needFinishAndRemoveTask field, so how a later disconnect is handled depends on which commands
 * came before it.
 */
package com.oplus.bootguide.oldphone.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.android.internal.widget.LockscreenCredential
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.AccountUtilCompat
import com.oplus.backuprestore.databinding.PanelOldPhoneQuickSetupNavigationLayoutBinding
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.navigateSafely
import com.oplus.foundation.utils.navigateWithAnim
import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import crypto.AgreementKeyUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuickSetupNavigationFragment : COUIPanelFragment() {

    private lateinit var mBinding: PanelOldPhoneQuickSetupNavigationLayoutBinding

    /**
     * Scoped to the hosting activity, so this panel and any other fragment of that activity share
     * the same flows, processor and flags.
     */
    private val quickSetupOldPhoneViewModel: QuickSetupOldPhoneViewModel by activityViewModels()

    /**
     * Null until initView runs, and stays null if the container is not a NavHostFragment; every
     * navigation call is null-safe, so in that case destination events are consumed without moving
     * anywhere.
     */
    private var navigator: NavController? = null

    private val naviGraphId: Int = R.navigation.quick_setup_old_navi_graph

    //断开连接结束时是否同时移除任务
    private var needFinishAndRemoveTask: Boolean = true

    companion object {
        const val TAG = "QuickSetupNavigationFragment"
        const val NO_STACK_NAVIGATOR_NAME = "no_stack_fragment"
        /**
         * Delay used before returning to the start destination after a connection drops.
         */
        const val DELAY_MS = 250L
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        // Starts each creation with the flag false; command 4008 sets it true when base data
        // transfer begins.
        AccountUtil.setFragmentActive(false)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        BackupLogger.d(TAG, "onCreateView")
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.panel_old_phone_quick_setup_navigation_layout,
            container,
            false
        )
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a notification posted while the panel was hidden is cleared
        // once it returns to the foreground.
        NotificationManager.cancelNotification()
    }

    /**
     * The no-stack navigator is bound to the NavHostFragment's own child manager and container,
     * handed to the view model, and registered under NO_STACK_NAVIGATOR_NAME before setGraph.
     * Inflating a graph looks up each destination's navigator by name, so it must be registered
     * first.
     */
    private fun initNavController(): NavController? {

        var navigator: NavController? = null
        val containerFragment = childFragmentManager.findFragmentById(
            R.id.old_phone_quick_start_layout_container
        )
        if (containerFragment is NavHostFragment) {
            navigator = containerFragment.navController
            val noStacksNavigator = NoStacksNavigator(
                requireActivity().applicationContext,
                containerFragment.childFragmentManager,
                R.id.old_phone_quick_start_layout_container
            )
            quickSetupOldPhoneViewModel.navigator = noStacksNavigator
            navigator.navigatorProvider.addNavigator(
                NO_STACK_NAVIGATOR_NAME, noStacksNavigator
            )
            navigator.setGraph(naviGraphId)
        }
        return navigator
    }

    /**
     * The navigator must exist before the collectors start, because the destination collector
     * reads the field on every emission.
     */
    override fun initView(panelView: View?) {
        navigator = initNavController()
        intDataObserve()
    }

    private fun intDataObserve() {

        BackupLogger.d(TAG, "intDataObserve")

        //响应并处理ViewModel中的导航事件
        lifecycleScope.launch {
            // Tied to the view lifecycle: collection stops when the view drops below STARTED and
            // restarts when it comes back, unlike the two plain lifecycleScope collectors below.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                quickSetupOldPhoneViewModel.stateFlow.collect { naviDestinationId ->
                    val currentDestinationId = navigator?.currentDestination?.id
                    BackupLogger.d(
                        TAG,
                        "intDataObserve, naviDestinationId:$naviDestinationId, $currentDestinationId"
                    )
                    // Zero and negative IDs are ignored.
                    if (naviDestinationId > 0) {
                        // An ID that is a node of the graph gets a fade transition, unless it is
                        // already the current destination, in which case only the reset below
                        // runs. An ID that is not a node, such as the action IDs emitted for
                        // commands 4008 and 4010, goes through navigateSafely instead.
                        val destination = navigator?.graph?.findNode(naviDestinationId)
                        if (destination != null) {
                            val currentDestination = navigator?.currentDestination
                            if (navigator != null &&
                                currentDestination != null &&
                                naviDestinationId == currentDestination.id
                            ) {

                            } else {
                                navigator?.let {
                                    it.navigateWithAnim(
                                        naviDestinationId,
                                        R.anim.phone_clone_alpha_in,
                                        R.anim.phone_clone_alpha_out
                                    )
                                }
                            }
                        } else {
                            navigator?.let {
                                it.navigateSafely(
                                    naviDestinationId
                                )
                            }
                        }

                        // 重置，方便下次重复使用
                        quickSetupOldPhoneViewModel.naviDestinationId = naviDestinationId
                        // The last handled ID is saved in the view model before the reset value is
                        // emitted.
                        quickSetupOldPhoneViewModel.stateFlow.emit(getInvalidIntId())
                    }
                }
            }
        }

        //监听所有command消息
        lifecycleScope.launch {
            // Each item is a (command, payload) pair. This collector runs until the fragment is
            // destroyed, so commands are still handled while the view is stopped.
            quickSetupOldPhoneViewModel.getQuickSetupOldPhoneFilter().messageFlow
                .collect { pair ->
                    BackupLogger.d(TAG, "intDataObserve, commandMessage")
                    handleCommandMessage(pair.first, pair.second)
                }
        }

        lifecycleScope.launch {
            quickSetupOldPhoneViewModel.remoteEnableFlow.collect { remoteEnableState ->
                BackupLogger.d(TAG, "intDataObserve remoteApEnableState:$remoteEnableState")
                // Only state 1 is acted on. It cancels the BLE link, records a user cancel and
                // finishes the activity while leaving its task in place; other values are only
                // logged.
                when (remoteEnableState) {
                    1 -> {
                        quickSetupOldPhoneViewModel.cancelBleConnect()
                        quickSetupOldPhoneViewModel.onUserCancel()
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * Marks the socket state as 2, then returns to the start screen after DELAY_MS.
     */
    private suspend fun onCancelConnect() {
        quickSetupOldPhoneViewModel.setSocketConnectionState(2)
        lifecycleScope.launch {
            TaskExecutorManager.runOnUIThreadDelay(DELAY_MS) {
                navigateToQuickSetupOldPhone()
            }
        }
    }

    private suspend fun navigateToQuickSetupOldPhone() {
        // Goes through the destination collector like any other ID, so nothing moves if this
        // fragment is already current.
        quickSetupOldPhoneViewModel.stateFlow.emit(R.id.QuickSetupOldPhoneFragment)
    }

    /**
     * Dispatches on the command code; codes not listed are ignored. Several branches launch
     * coroutines, so their work runs after this method returns.
     */
    private fun handleCommandMessage(command: Int, data: Any?) {
        when (command) {
            4006 -> {
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_NEW_PHONE_CANCEL")
                // Peer cancel: the BLE cancel is called with true, and the activity is removed
                // together with its task.
                quickSetupOldPhoneViewModel.cancelBleConnect(true)
                quickSetupOldPhoneViewModel.onUserCancel()
                activity?.finishAndRemoveTask()
            }
            4007 -> lifecycleScope.launch(Dispatchers.IO) {
                // A payload that is not a LockscreenCredential becomes null and is still passed to
                // verifyCredential, which refuses to run on the main thread.
                val credential = data as? LockscreenCredential
                val verified = AccountUtilCompat.getInstance().verifyCredential(credential)
                BackupLogger.d(
                    TAG,
                    "handleCommandMessage QUICK_SETUP_CHECK_LOCK_SCREEN, $credential, $verified"
                )
                // The reply has the form "<verified>,<credential>", for example "true,<credential
                // text>". It is sent either way; the credential is kept only when verification
                // succeeds.
                val sb = StringBuilder()
                sb.append(verified).append(",")
                sb.append(credential)
                if (verified) {
                    if (credential != null) {
                        BigSizeDataHolder.saveLockCredential(credential)
                    }
                }
                // The reply goes back through the view model's processor as command 4009.
                quickSetupOldPhoneViewModel.getProcessor().onMessage(
                    MessageFactory.INSTANCE.createCommand(4009, sb.toString())
                )
            }
            4012 -> {
                val args = data as? String
                BackupLogger.d(
                    TAG,
                    "handleCommandMessage QUICK_SETUP_PREPARE_P2P_SWITCH_AP data:$args"
                )
                // A missing or empty payload sends 4016 with an empty argument and starts the AP
                // switch in the view model. A non-empty payload is parsed and also launches the
                // connecting activity.
                if (args.isNullOrEmpty()) {
                    quickSetupOldPhoneViewModel.getProcessor().onMessage(MessageFactory.INSTANCE.createCommand(4016, ""))
                    quickSetupOldPhoneViewModel.startP2pSwitchAp()
                } else {
                    handlePrepareP2pSwitchAp(args)
                }
            }
            4015 -> {
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_END_BASE_DATA_SYNC")
                // isReady is set here and cleared by 4008. A later state-3 disconnect reads it to
                // choose between ending the activity and returning to the start screen.
                quickSetupOldPhoneViewModel.isReady = true
            }
            4008 -> {
                quickSetupOldPhoneViewModel.isReady = false
                lifecycleScope.launch {
                    BackupLogger.d(TAG, "start base data transfer, fragment change")
                    // Switches navigation through an action ID, which the destination collector
                    // hands to navigateSafely.
                    AccountUtil.setFragmentActive(true)
                    quickSetupOldPhoneViewModel.stateFlow.emit(R.id.action_waitLock_to_wait_dataSync)
                }
            }
            // 连接状态变化
            4013 -> {
                lifecycleScope.launch {
                    // A payload that is not an Int becomes null; it is still stored as the socket
                    // state but matches no branch.
                    val state = data as? Int
                    BackupLogger.d(TAG, "connectionStateChanged state: $state")
                    // While an AP switch is in progress, states are not forwarded, and state 1
                    // only clears the flag. For example, the sequence 3, 1, 3 drops the first 3,
                    // ends the switch on the 1, and handles the last 3 normally.
                    if (quickSetupOldPhoneViewModel.startP2pSwitchAp) {
                        if (state == 1) {
                            quickSetupOldPhoneViewModel.startP2pSwitchAp = false
                        }
                    } else {
                        quickSetupOldPhoneViewModel.setSocketConnectionState(state)
                        when (state) {
                            3 -> {
                                // Disconnect after base sync ended: the link is torn down and the
                                // activity closes. Whether its task is also removed depends on
                                // needFinishAndRemoveTask.
                                if (quickSetupOldPhoneViewModel.isReady) {
                                    quickSetupOldPhoneViewModel.cancelBleConnect()
                                    quickSetupOldPhoneViewModel.onUserCancel()
                                    if (needFinishAndRemoveTask) {
                                        activity?.finishAndRemoveTask()
                                    } else {
                                        activity?.finish()
                                    }
                                } else {
                                    // Disconnect before readiness: status 2 is published, then the
                                    // panel returns to the start destination after DELAY_MS.
                                    quickSetupOldPhoneViewModel.connectStatusFlow.emit(2)
                                    TaskExecutorManager.runOnUIThreadDelay(DELAY_MS) {
                                        navigateToQuickSetupOldPhone()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1105 -> {
                val accountSync = data as? String
                BackupLogger.d(
                    TAG,
                    "handleCommandMessage MSG_ACCOUNT_SYNC_IN_QUICK_SETUP $accountSync"
                )
                // Only a non-empty payload changes the setting; toBoolean gives true for "true" in
                // any case and false for any other text.
                if (!accountSync.isNullOrEmpty()) {
                    AccountUtil.setAccountSyncInQuickSetup(accountSync.toBoolean())
                }
            }
            4010 -> {
                lifecycleScope.launch {
                    BackupLogger.d(TAG, "start base data transfer, fragment change")
                    // Echoes 4010 back with an empty argument before moving navigation to the
                    // data-sync destination.
                    quickSetupOldPhoneViewModel.getProcessor().onMessage(
                            MessageFactory.INSTANCE.createCommand(
                                4010,
                                ""
                            )
                        )
                    quickSetupOldPhoneViewModel.stateFlow.emit(R.id.action_wait_confirm_to_wait_dataSync)
                }
            }
        }
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        BackupLogger.d(TAG, "onShow")
        val parentFragment = parentFragment
        // Only when hosted in a bottom-sheet dialog fragment: the panel is tinted with the themed
        // card-surface color and made non-cancelable, so back presses and outside touches cannot
        // dismiss it. The shown status is reported either way.
        if (parentFragment is COUIBottomSheetDialogFragment) {
            val dialog = parentFragment.dialog
            if (dialog is COUIBottomSheetDialog) {
                dialog.setPanelBackgroundTintColor(
                    COUIContextUtil.getAttrColor(
                        parentFragment.context,
                        com.oplus.sauaar.R.attr.couiColorSurfaceWithCard
                    )
                )
            }
            parentFragment.isCancelable = false
        }
        quickSetupOldPhoneViewModel.setPanelShowStatus(true)
    }

    fun startConnectingActivity(
        apName: String,
        apKey: String,
        support5g: Boolean
    ) {
        BackupLogger.i(TAG, "startConnectingActivity")
        val context = context
        // Does nothing when the fragment is detached and the context is null. The last two extras
        // are fixed: launched-from-panel is true and the quick-setup version is 0.
        context?.apply {
            val intent: Intent = Intent(this, MelsaRenSendUIActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString("apName", apName)
            bundle.putString("apKey", apKey)
            bundle.putBoolean("support_5g", support5g)
            bundle.putBoolean("connect_fragment_launch_from_panel", true)
            bundle.putInt("new_phone_quick_setup_version", 0)

            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    fun handlePrepareP2pSwitchAp(data: String) {
        // Arguments are positional: [0] is "1" when the peer supports the feature, [1] is a
        // feature config, [2] and [3] are the encrypted AP name and key. A missing argument or a
        // null decrypt result becomes "". For example, three arguments give an empty apKey.
        val args: Array<out String?>? = CommandMessage.splitArgs(data)
        if (args == null) {
            BackupLogger.d(TAG, "handlePrepareP2pSwitchAp data is null, so return")
            return
        }
        val sdkVersionSupport = (args[0] == "1")
        val argsLen = args.size
        if (argsLen > 1) {
            FeatureConfig.setFeatureConfig(args[1])
        }
        val apName = (if (argsLen > 2) AgreementKeyUtil.decrypt(args[2]) else null) ?: ""
        val apKey = (if (argsLen > 3) AgreementKeyUtil.decrypt(args[3]) else null) ?: ""
        ConnectManager.getInstance().setP2pSwitchAp(true)

        // 5G needs both the peer flag and local support. The result is sent as band "1" or "0" and
        // passed to the connecting activity.
        val support5g: Boolean = sdkVersionSupport && (ConnectManager2.getInstance().is5GSupported())
        val open5gFinal = support5g
        var usBand = if (open5gFinal) {
            "1"
        } else {
            "0"
        }
        val language = ""
        val eid = ""
        val appVersion = ""

        // Cleared before replying, so a later state-3 disconnect after readiness finishes the
        // activity without removing its task.
        needFinishAndRemoveTask = false
        // Reply 4016 carries the band followed by empty language, eid and app version fields, a
        // blank field and "NCS", in that order.
        quickSetupOldPhoneViewModel.getProcessor().onMessage(
                MessageFactory.INSTANCE.createCommandWithArgs(
                    4016,
                    arrayOf(
                        usBand,
                        language,
                        eid,
                        appVersion,
                        "",
                        "NCS"
                    )
                )
            )
        startConnectingActivity(apName, apKey, open5gFinal)
    }
}
