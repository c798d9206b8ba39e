/*
 * Hosts a navigation-driven screen that reacts to account and lock-screen commands arriving
 * through the view model's receive filter. onCreate builds the nav host with a no-stack navigator,
 * clears account data, starts the observers, registers the filter, copies three int extras into
 * the view model and registers the lock-screen launcher. Destination ids emitted on the view
 * model's flow drive navigation. Command ids from the filter's message flow are dispatched by
 * handleCommandMessage, and a connection state of 3 closes the screen. The filter registered in
 * onCreate is unregistered in onDestroy.
 */
package com.oplus.melsaren.activity.newphone

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.bootguide.newphone.provider.QuickSetupLockProvider
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.navigateSafely
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAccountReceiveViewModel
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class MelsaRenAccountReceiveActivity : BaseStatusBarActivity() {
    /**
     * Activity-scoped view model, created on first access through viewModel and kept across
     * configuration changes.
     */
    private val viewModelLazy: Lazy<MelsaRenAccountReceiveViewModel> = viewModels()
    private lateinit var lockScreenLauncher: ActivityResultLauncher<Intent>
    val viewModel get() = viewModelLazy.value
    val navGraphId get() = R.navigation.phone_clone_account_receive_navi_graph
    private var controller: NavController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_clone_account_receive)
        controller = initNavHost()
        AccountUtil.clearAccount()
        initDataObserve()
        viewModel.registerAccountReceiveFilter()
        // Each missing extra defaults to 0.
        viewModel.mode = intent.getIntExtra(startTypeExtra, 0)
        // count and state are later passed to AccountUtil.startLockScreenCheck when command 4005
        // arrives.
        viewModel.count = intent.getIntExtra(lockTypeExtra, 0)
        viewModel.state = intent.getIntExtra(lockLengthExtra, 0)
        // On RESULT_CANCELED this sends command 4017 with the current elapsedRealtime text and
        // reports 0. RESULT_OK reports 1, and any other code reports 0. Both events get the same
        // map, and the activity finishes in every case.
        lockScreenLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BackupLogger.d(logTag, "lockScreenLauncher result = $it")
            val checkResult = when (it.resultCode) {
                RESULT_CANCELED -> {
                    viewModel.pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4017,
                        "${SystemClock.elapsedRealtime()}"))
                    0
                }
                RESULT_OK -> 1
                else -> 0
            }
            val reportMap = hashMapOf<String, String>()
            reportMap["check_result"] = checkResult.toString()
            DcsEventUtil.reportCommon(applicationContext, "quick_setup_lock_screen_result", reportMap)
            DcsEventUtil.reportCommon(applicationContext, "quick_setup_double_check_result", reportMap)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterAccountReceiveFilter()
    }

    private fun initNavHost(): NavController? {
        // Yields null when the container is not a NavHostFragment; the navigation collector then
        // navigates nowhere but still records and resets the id.
        val navController = (supportFragmentManager.findFragmentById(R.id.phone_clone_account_receive_container) as? NavHostFragment)?.let {
            it.navController.also { controller ->
                val host = it.childFragmentManager
                val navigator = NoStacksNavigator(this, host, R.id.phone_clone_account_receive_container)
                viewModel.navigator = navigator
                // The navigator is registered under "no_stack_fragment" before setGraph, so graph
                // destinations that name this navigator can be resolved when the graph is
                // inflated.
                controller.navigatorProvider.addNavigator("no_stack_fragment", navigator)
                controller.setGraph(navGraphId)
            }
        }
        return navController
    }

    private fun initDataObserve() {
        BackupLogger.d(logTag, "intDataObserve")
        val activity = this
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts from scratch on
            // each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.destinationFlow.distinctUntilChanged().collect { naviDestinationId ->
                    BackupLogger.d(logTag, "intDataObserve naviDestinationId:$naviDestinationId")
                    if (naviDestinationId > 0) {
                        controller?.let {
                            it.navigateSafely(naviDestinationId)
                        }
                        viewModel.destinationId = naviDestinationId
                        // Emitting the reset value between two requests makes a repeated request
                        // for the same destination differ from the last value, so
                        // distinctUntilChanged lets it through again.
                        viewModel.destinationFlow.emit(getInvalidIntId())
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Each item pairs a command id with its parameter. This collector is not tied to
            // STARTED, so commands are handled until the lifecycle scope is cancelled on destroy.
            viewModel.accountReceiveFilter.messageFlow.collect {
                val cmdId = it.first
                val cmdParam = it.second
                handleCommandMessage(cmdId, cmdParam)
                BackupLogger.d(logTag, "intDataObserve $cmdId")
            }
        }
        lifecycleScope.launch {
            viewModel.accountReceiveFilter.stateFlow.collect {
                BackupLogger.d(logTag, "intDataObserve connectState $it")
                // Connection state 3 ends the screen with RESULT_CANCELED. Other states are only
                // logged.
                if (it == 3) {
                    activity.setResult(RESULT_CANCELED)
                    activity.finish()
                }
            }
        }
    }

    private fun handleCommandMessage(cmdId: Int, param: Any?) {
        when (cmdId) {
            4003 -> {
                BackupLogger.d("MelsaRenReceiveUIActivity", "handleCommandMessage CommandMessage.QUICK_SETUP_START_PIN_CODE")
                lifecycleScope.launch {
                    // Emitted from a new coroutine; the STARTED-bound collector performs the
                    // navigation.
                    viewModel.destinationFlow.emit(R.id.action_account_qrcode_to_account_pinCode)
                }
            }

            4005 -> {
                BackupLogger.d(logTag, "handleCommandMessage QUICK_SETUP_START_LOCK_SCREEN_CHECK")
                // The lock screen opens first, then the account name is requested at once; the
                // launcher callback later finishes the activity.
                AccountUtil.startLockScreenCheck(lockScreenLauncher, viewModel.count, viewModel.state)//启动锁屏界面
                sendAccountInfo()
            }
            4004 -> {
                BackupLogger.d(logTag, "handleCommandMessage QUICK_SETUP_SET_PIN_CODE")
                // With an empty account name, no reply is sent.
                if (viewModel.accountName.isNotEmpty()) {
                    viewModel.pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4004, viewModel.accountName))
                }
            }
            4017 -> {
                BackupLogger.d(logTag, "handleCommandMessage QUICK_SETUP_CANCEL_ACCOUNT")
                setResult(RESULT_CANCELED)
                finish()
            }
            4009 -> {
                BackupLogger.d(logTag, "handleCommandMessage QUICK_SETUP_LOCK_CHECK_RESULT")
                (param as? String)?.let {
                    val split = it.split(",")
                    BackupLogger.d(logTag, "QUICK_SETUP_LOCK_CHECK_RESULT result: ${split[0]}")
                    // toBoolean is true only for "true" in any case. For example, "true,5"
                    // notifies true, while "1,5" notifies false.
                    QuickSetupLockProvider.notifyResult(split[0].toBoolean())
                }
            }
            4018 -> {
                // tell the settings app that the quick setup lock screen step is finished
                try {
                    val intent = Intent("com.oplus.settings.QUICK_SETUP_LOCK_SCREEN_FINISH")
                    // Any failure to start the activity is caught and logged, and this activity
                    // stays open.
                    this.startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.w("ACTIVITY_EXTS", "startActivity action: com.oplus.settings.QUICK_SETUP_LOCK_SCREEN_FINISH," +
                            " error: ${e.message}")
                }
            }
        }
    }

    fun sendAccountInfo() {
        // The second callback argument is ignored. The name goes back through the plugin process
        // as command 4014.
        AccountUtil.requestAccountName(this) { accountName, _ ->
            viewModel.pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4014, accountName))
        }
    }

    companion object {
        /**
         * Log tag shared by most messages in this class.
         */
        const val logTag = "MelsaRenAccountReceiveActivity"
        const val startTypeExtra = "old_phone_start_type"
        const val lockTypeExtra = "old_phone_lock_type"
        const val lockLengthExtra = "old_phone_lock_length"
    }
}
