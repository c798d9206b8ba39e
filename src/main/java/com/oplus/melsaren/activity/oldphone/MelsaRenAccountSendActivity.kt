/*
 * Runs a navigation-hosted screen on the sending side of an account transfer and closes it with a
 * result when the exchange ends. onCreate reads the intent extras, builds the nav controller,
 * starts three flow collectors, clears account state and registers a connection listener.
 * Destination ids from the view model drive navigation, and command pairs from the filter's event
 * flow go through handleCommandMessage. The activity finishes with RESULT_CANCELED on a connection
 * update, connect state 1 or command 4017, and with RESULT_OK after a passed lock-screen check or
 * an account request.
 */
package com.oplus.melsaren.activity.oldphone

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.android.internal.widget.LockscreenCredential
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import app.connect.network.ConnectStatusListener
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.AccountUtilCompat
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.navigateSafely
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenAccountSendViewModel
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenConnectingViewModel
import com.oplus.melsaren.connect.base.ConnectStatus
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class MelsaRenAccountSendActivity : BaseStatusBarActivity() {
    private val navGraphId: Int = R.navigation.phone_clone_account_send_navi_graph
    private var navController: NavController? = null
    private val accountSendViewModel: MelsaRenAccountSendViewModel by viewModels()

    /**
     * Read from "account_start_type"; a value of 1 makes onCreate emit the wait-lock destination.
     */
    private var accountStartType: Int = 0
    /**
     * Together with the login state, decides whether a passed lock-screen check leads to an
     * account request or straight to finishing.
     */
    private var containSelectedAccountData: Boolean = false
    private var skipCameraScan = false
    private var newAccountStatus = false

    private val connectingViewModel: MelsaRenConnectingViewModel by viewModels()

    /**
     * Only a status update ends the activity with RESULT_CANCELED; a status change is only logged.
     * Registered in onCreate and removed in onDestroy.
     */
    private val connectListener = object : ConnectStatusListener {
        override fun onConnectStatusChanged(type: ConnectStatus) {
            BackupLogger.d(TAG, "onConnectSuccess")
        }

        override fun onConnectStatusUpdated(type: ConnectStatus) {
            BackupLogger.d(TAG, "onConnectFailed")
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Handles commands from the filter's event flow. Every cast uses as?, so data of an unexpected
     * type arrives as null instead of throwing. Unknown command ids are only logged.
     */
    private fun handleCommandMessage(command: Int, data: Any?) {
        when (command) {
            4004 -> {
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_SET_PIN_CODE")
                accountSendViewModel.setSecret(data as? String)
            }
            4007 -> {
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_CHECK_LOCK_SCREEN")
                val credential = data as? LockscreenCredential
                // The credential may be null here if data was not a LockscreenCredential, and it
                // is passed on as it is.
                val checkLockScreenStatus = AccountUtilCompat.getInstance().verifyCredential(credential)
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_CHECK_LOCK_SCREEN, $checkLockScreenStatus")
                // The reply text is the boolean result, a comma, then the credential's string
                // form, for example "true," followed by that text.
                val responseStr = "$checkLockScreenStatus,$credential"
                // The reply is sent either way. On a failed check the activity stays open, so the
                // peer can retry with another credential.
                accountSendViewModel.pluginProcess.onMessage(
                    MessageFactory.INSTANCE.createCommand(
                    4009,
                    responseStr
                ))
                if (checkLockScreenStatus) {
                    credential?.let {
                        BigSizeDataHolder.saveLockCredential(it)
                    }
                    // With no account logged in and selected account data present, finishing is
                    // left to the account request's callback. Otherwise the activity closes with
                    // RESULT_OK at once.
                    if (!AccountUtil.isAccountLogin() && containSelectedAccountData) {
                        requestAccount(true)
                    } else {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
            4014 -> {
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_TRANSFER_GUID $data")
                // Stores the received value globally on AccountUtil; a non-String value clears it
                // to null.
                AccountUtil.accountName = data as? String
            }
            4017 -> {
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_CANCEL_ACCOUNT")
                setResult(RESULT_CANCELED)
                finish()
            }
            else -> {
                BackupLogger.d(TAG, "handleCommandMessage $command")
            }
        }
    }

    /**
     * Returns null when the container is missing or is not a NavHostFragment. Navigation calls use
     * navController?., so they then do nothing.
     */
    private fun initNavController(): NavController? {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id
            .phone_clone_account_send_container) as? NavHostFragment
            ?: return null
        val navController = navHostFragment.navController
        val navigator = NoStacksNavigator(
            this, navHostFragment.childFragmentManager,
            R.id.phone_clone_account_send_container
        )
        // The view model receives the same navigator instance that the nav controller uses.
        accountSendViewModel.setNavigator(navigator)
        // The navigator is added before setGraph, so the graph can resolve destinations that use
        // the "no_stack_fragment" navigator name.
        navController.navigatorProvider.addNavigator("no_stack_fragment", navigator)
        navController.setGraph(navGraphId)
        return navController
    }

    private fun initDataObserve() {
        BackupLogger.d(TAG, "intDataObserve")

        // The destination collector runs only while the activity is at least STARTED and restarts
        // on each start. The two collectors below run for the whole lifecycle scope.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                accountSendViewModel.getDestinationFlow().distinctUntilChanged()
                    .collect(NavDestinationCollector(this@MelsaRenAccountSendActivity))
            }
        }

        lifecycleScope.launch {
            accountSendViewModel.accountSendFilter.eventFlow.collect(PairCommandCollector(this@MelsaRenAccountSendActivity))
        }
        lifecycleScope.launch {
            connectingViewModel.connectState.collect(ConnectStateCollector(this@MelsaRenAccountSendActivity))
        }
    }

    /**
     * Each collector is a small class that forwards values to a private handler on the activity.
     */
    private class NavDestinationCollector(
        private val activity: MelsaRenAccountSendActivity
    ) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            activity.handleNaviDestination(value)
        }
    }

    /**
     * Ids of zero or less are ignored. After navigating, the id is saved on the view model and the
     * flow is reset to the invalid id. This puts a different value between two emissions, so
     * distinctUntilChanged lets a repeat of the same destination through.
     */
    private suspend fun handleNaviDestination(naviDestinationId: Int) {
        BackupLogger.d(TAG, "intDataObserve naviDestinationId:$naviDestinationId")
        if (naviDestinationId > 0) {
            navController?.navigateSafely(naviDestinationId)
            accountSendViewModel.naviDestinationId = naviDestinationId
            accountSendViewModel.getDestinationFlow().emit(getInvalidIntId())
        }
    }

    private class PairCommandCollector(
        private val activity: MelsaRenAccountSendActivity
    ) : FlowCollector<Pair<Int, Any?>> {
        override suspend fun emit(value: Pair<Int, Any?>) {
            activity.handleCommandPair(value)
        }
    }

    /**
     * Unpacks the pair and dispatches it; logging comes after handling.
     */
    private suspend fun handleCommandPair(pair: Pair<Int, Any?>) {
        val (command, data) = pair
        handleCommandMessage(command, data)
        BackupLogger.d(TAG, "intDataObserve $command")
    }

    private class ConnectStateCollector(
        private val activity: MelsaRenAccountSendActivity
    ) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            activity.handleConnectState(value)
        }
    }

    /**
     * Only state 1 is acted on, closing the screen as cancelled; other values are only logged.
     */
    private suspend fun handleConnectState(connectState: Int) {
        BackupLogger.d(TAG, "connectState change to $connectState")
        if (connectState == 1) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The callback forwards a non-null JSON result to the peer as command 4011. It finishes with
     * RESULT_OK even when the result is null.
     */
    private fun requestAccount(selection: Boolean) {
        AccountUtil.requestAccount(
            this,
            AccountUtil.requestType(),
            selection,
            object : AccountUtil.AccountCallback {
                override fun onResult(json: String?) {
                    BackupLogger.d(TAG, "onAccountRequest $json")
                    json?.let {
                        accountSendViewModel.pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4011, it))
                    }
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }

    /**
     * The filter is registered before the observers start collecting its events. navController is
     * assigned before initDataObserve, so destination handling has a controller to use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountSendViewModel.registerAccountSendFilter()
        setContentView(R.layout.activity_phone_clone_account_send)
        accountStartType = IntentUtils.getIntExtra(intent, "account_start_type", 0)
        containSelectedAccountData = IntentUtils.getBooleanExtra(intent, "contain_selected_account_data", false)
        skipCameraScan = IntentUtils.getBooleanExtra(intent, "account_skip_camera_scan", false)
        newAccountStatus = intent.getBooleanExtra("account_new_account_status", false)
        BackupLogger.d(
            TAG,
            "onCreate, $accountStartType, " +
                "$containSelectedAccountData, $skipCameraScan, $newAccountStatus"
        )
        navController = initNavController()
        initDataObserve()

        AccountUtil.clearAccount()

        // Launched in a coroutine because emit on the destination flow suspends.
        lifecycleScope.launch {
            if (accountStartType == 1) {
                val waitLockScreenDestId = R.id.melsaRenWaitLockFragment
                accountSendViewModel.getDestinationFlow().emit(waitLockScreenDestId)
            }
        }

        ConnectManager.getInstance().addListener(connectListener)
    }

    /**
     * Undoes the filter and listener registrations made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        accountSendViewModel.unregisterAccountSendFilter()
        ConnectManager.getInstance().removeListener(connectListener)
    }

    override fun onResume() {
        super.onResume()
        // Sends command 4004 with an empty payload through pluginProcess on every resume.
        accountSendViewModel.pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4004, ""))
    }

    companion object {
        private const val TAG = "MelsaRenAccountSendActivity"
    }
}
