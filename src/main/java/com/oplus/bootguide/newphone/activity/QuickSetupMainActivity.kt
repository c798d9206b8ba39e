/*
 * Runs the new-phone quick setup screen. It hosts a navigation graph whose destinations are driven
 * by integer IDs emitted into the view model's connectStateFlow, and turns incoming command
 * messages and p2p connect states into page changes, lock-screen confirmation handling and
 * statistics reports. onCreate builds the NavController before intDataObserve starts collecting,
 * because the collector navigates through it. The view model's blePending flag is shared by
 * startLockScreen, onLockScreenResult and handleConnectStateChange: one sets it and the others
 * consume it. A wake lock and a local finish receiver are held from onCreate until onDestroy.
 */
package com.oplus.bootguide.newphone.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.invalidIntId
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.bootguide.newphone.base.BaseBootGuideActivity
import com.oplus.bootguide.newphone.provider.QuickSetupLockProvider
import com.oplus.bootguide.newphone.viewmodel.BasicDataReceiveViewModel
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.PowerManagerHelper
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.navigateSafely
import com.oplus.foundation.utils.navigateWithAnim
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import com.oplus.backuprestore.compat.provider.SettingsCompat
import app.clone.stats.DcsEventUtil

@SuppressLint("ScreencaptureDetector")
class QuickSetupMainActivity : BaseBootGuideActivity() {

    companion object {
        const val TAG = "QuickSetupMainActivity"
        const val EXTRA_JUMP_TO_NEXT_GUIDE = "jumpToNextGuide"
        /**
         * Not compared with any activity result code; saveInSelneZo writes this value into the
         * secure setting KEY_CLONE_PHONE_QUICKSTARTED_STATE.
         */
        const val LOCK_SCREEN_RESULT_OK = 1
        const val ACTION_QUICK_SETUP_FINISH: String =
            "com.oplus.bootguide.newphone.quicksetupmain.finish"
        const val KEY_CLONE_PHONE_QUICKSTARTED_STATE = "clone_phone_quickstarted_state"
        /**
         * Used in three roles: as the connect stage handled by handleConnectStateChange, as the
         * start type that opens the confirm page, and as the string passed with
         * reportConnectResult(0, ...).
         */
        const val CONNECTED_STATE = 3
    }

    /**
     * Created lazily through the activity's ViewModelProvider, so it survives configuration
     * changes while the activity stays in use.
     */
    private val viewModel: QuickSetupNewPhoneViewModel by viewModels()
    private val navGraphId = R.navigation.quick_setup_new_navi_graph
    /**
     * Null when the layout has no NavHostFragment under quick_setup_new_phone_fragment; every use
     * is null-safe, so navigation requests then do nothing.
     */
    private var navController: NavController? = null
    private lateinit var lockScreenResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var runtimePermissionAlert: RuntimePermissionAlert
    /**
     * Pairs registration with unregistration so onDestroy unregisters finishReceiver only after
     * onCreate registered it, and only once.
     */
    var mReceiverRegistered = false
    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process with
     * the finish action close the activity.
     */
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            BackupLogger.d(TAG, "onReceive")
            if (intent?.action == ACTION_QUICK_SETUP_FINISH) {
                BackupLogger.d(TAG, "finish")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Runs before the layout is set; the settings write itself happens later on an IO
        // coroutine.
        saveInSelneZo()
        // Released in onDestroy, so the wake lock is held for the whole life of this screen.
        PowerManagerHelper.getInstance(this).acquireWakeLock()
        setContentView(R.layout.quick_setup_new_phone_activity)
        runtimePermissionAlert = RuntimePermissionAlert.obtain(this, 1)
        // The view model keeps the same alert instance this activity obtained.
        viewModel.mRuntimePermissionAlert = runtimePermissionAlert
        // Must come before intDataObserve, whose collector navigates through navController.
        navController = setupNavController()
        intDataObserve()
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why it sits in onCreate.
        lockScreenResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onLockScreenResult(result)
            }
        lifecycleScope.launch(Dispatchers.IO) {
            AccountUtil.checkAccount()
        }
        if (!mReceiverRegistered) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION_QUICK_SETUP_FINISH)
            LocalBroadcastManager.getInstance(BackupRestoreApplication.getAppContext())
                .registerReceiver(finishReceiver, intentFilter)
            mReceiverRegistered = true
        }
        // For a retry, connect type 1 sends the flow through the action_main_to_quickSetup
        // navigation; any other type opens MelsaRenReceiveUIActivity on top of this screen.
        if (IntentUtils.getBooleanExtra(intent, "retry_restore", false)) {
            if (MelsaRenSelneZoHelper.getSelneZoConnectType(this) == 1) {
                BackupLogger.d(TAG, "onCreate, main to quickSetup")
                lifecycleScope.launch {
                    viewModel.connectStateFlow
                        .emit(R.id.action_main_to_quickSetup)
                }
            } else {
                BackupLogger.d(TAG, "onCreate, show QR activity")
                val upRestoreIntent = Intent(
                    this,
                    MelsaRenReceiveUIActivity::class.java
                )
                // If the receive screen cannot be started, the failure is only logged and this
                // screen stays as it is.
                try {
                    startActivity(upRestoreIntent)
                } catch (e: Exception) {
                    BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$upRestoreIntent")
                }
            }
        }
        // 统计新机进入QuickSetup的次数
        DcsEventUtil.reportCommon(
            this,
            "enter_quick_setup",
            null
        )
    }

    override fun onResume() {
        super.onResume()
       BackupLogger.d(TAG, "onResume")
    }

    /**
     * 注册数据订阅事件
     */
    private fun intDataObserve() {
        BackupLogger.d(TAG, "intDataObserve")
        // repeatOnLifecycle restarts this collector each time the activity reaches STARTED and
        // cancels it when the activity stops.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // distinctUntilChanged drops an ID equal to the previous one, so each handled ID
                // is followed by the reset emission below.
                viewModel.connectStateFlow.distinctUntilChanged().collect {
                    BackupLogger.d(TAG, "intDataObserve, naviDestinationId:$it")
                    // Only positive IDs trigger navigation, so the reset value emitted after each
                    // navigation is not navigated to.
                    if (it > 0) {
                        // 判断对应界面的Node是否存在
                        val node: NavDestination? = navController?.graph?.findNode(it)
                        if (node != null) {
                            // 主页面不使用动画
                            if (it == R.id.QuickSetupMainFragment) {
                                navController?.navigateSafely(it)
                            } else {
                                navController?.navigateWithAnim(it, R.anim.tran_in, R.anim.tran_out)
                            }
                        } else {
                            navController?.navigateSafely(it)
                        }
                        // 通知已完成, 设置为无效ID
                        viewModel.naviDestinationId = it
                        // After navigating to BasicDataSyncFragment, this emission makes the
                        // flow's last value invalidIntId. A later emission of
                        // BasicDataSyncFragment then differs from it and passes
                        // distinctUntilChanged.
                        viewModel.connectStateFlow.emit(invalidIntId)
                    }
                }
            }
        }

        // Not wrapped in repeatOnLifecycle, so command messages are handled from creation until
        // lifecycleScope is cancelled, including while the activity is stopped. Each event pairs a
        // command code with its payload.
        lifecycleScope.launch {
            viewModel.filter.eventFlow.collect {
                BackupLogger.d(TAG, "intDataObserve, commandMessage ${it.first}")
                handleCommandMessage(it.first, it.second)
            }
        }

        lifecycleScope.launch {
            // Value 0 is treated like the connected stage; value 1 follows the start-type "3"
            // path, which opens the confirm page. Other values are ignored.
            viewModel.p2pConnectFlow.collect {
                BackupLogger.d(TAG, "intDataObserve bleConnectState:$it")
                if (it == 0) {
                    handleConnectStateChange(CONNECTED_STATE)
                } else if (it == 1){
                    startNextPageAfterConnect("3")
                }
            }
        }
    }

    /**
     * Acts only while a lock-screen step is pending. Clearing blePending first means a result is
     * handled at most once, and nothing is reported when handleConnectStateChange already consumed
     * the flag.
     */
    private fun onLockScreenResult(result: ActivityResult) {
        val quickSetupWaitLockScreen = viewModel.blePending

        BackupLogger.d(TAG, "lockScreenLauncher result = $result, "
            + "shouldFinishLock $quickSetupWaitLockScreen")
        if (!viewModel.blePending) {
            return
        }
        viewModel.blePending = false
        var isChecked = 0 // 上报结果统计值

        // On success, the flow moves to the data sync page and command 4008 with an empty payload
        // is passed to the processor; any other result code cancels quick setup.
        if (result.resultCode == RESULT_OK) {
            BackupLogger.d(TAG, "lockScreenLauncher RESULT_OK")
            lifecycleScope.launch {
                viewModel.connectStateFlow.emit(R.id.BasicDataSyncFragment)
                viewModel.processor.onMessage(
                    MessageFactory.INSTANCE.createCommand(
                        4008,
                        ""
                    )
                )
            }
            isChecked = 1
        } else {
            lifecycleScope.launch {
                viewModel.onCancelQuickSetup()
            }
        }

        // 统计锁屏确认通过率
        val confirmResult: HashMap<String, String> = HashMap()
        // Reported as "1" when the lock screen returned RESULT_OK and as "0" otherwise.
        confirmResult["check_result"] =
            isChecked.toString()
        DcsEventUtil.reportCommon(
            applicationContext,
            "quick_setup_lock_screen_result",
            confirmResult
        )
        // phoneType holds the last start type given to startNextPageAfterConnect. The double-check
        // event is skipped only when that type was 2.
        if (viewModel.phoneType != 2) {
            DcsEventUtil.reportCommon(
                applicationContext,
                "quick_setup_double_check_result",
                confirmResult
            )
        }
    }


    /**
     * Dispatches on the command code; codes not listed here are ignored.
     */
    private fun handleCommandMessage(commandCode: Int, result: Any?) {
        when (commandCode) {
            4001 -> {
                // The payload is either a string array or a plain string. Index 0 is the start
                // type, index 2 becomes both qrCodeString and the account name, and index 3 is
                // p2pConnected. For example, ["2","x","abc","true"] gives start type "2", account
                // "abc", p2pConnected true, and leads to startLockScreen.
                val resultArray = result as? Array<String>
                var startType: String? = null
                val accountName = AccountUtil
                // Cleared first so that an array shorter than three entries leaves no earlier
                // account name behind.
                accountName.accountName = null
                resultArray?.let {
                    startType = resultArray[0]
                    if (resultArray.size > 2) {
                        viewModel.qrCodeString = resultArray[2]
                        accountName.accountName = resultArray[2]
                    }
                    if (resultArray.size > 3) {
                        viewModel.p2pConnected = resultArray[3].toBoolean()
                    }
                }
                // Falls back to a plain string payload. If the array's first entry is empty, the
                // cast yields null and startNextPageAfterConnect only reports the connect result.
                if (startType.isNullOrEmpty()) {
                    startType = result as? String
                }
                BackupLogger.d(TAG, "handleCommandMessage , QUICK_SETUP_START_TYPE, $startType")
                startNextPageAfterConnect(startType)
            }
            4010 -> {
                lifecycleScope.launch {
                    // The receive view model state is reset before the data sync page is
                    // requested.
                    BasicDataReceiveViewModel.reset()
                    viewModel.connectStateFlow
                        .emit(R.id.quick_setup_confirm_to_dataSync)
                }
            }
            4009 -> {
                val msgResult = result as? String
                if (msgResult != null) {
                    // Only the first comma-separated field is used. toBoolean is true only for
                    // "true" in any letter case, so "true,x" gives true and any other first field
                    // gives false.
                    val msgResultList = msgResult.split(",")
                    BackupLogger.d(TAG, "QUICK_SETUP_LOCK_CHECK_RESULT result: ${msgResultList[0]}")
                    QuickSetupLockProvider.notifyResult(msgResultList[0].toBoolean())
                    AccountUtil.loggedIn = msgResultList[0].toBoolean()
                }
            }
            4013 -> {
                lifecycleScope.launch {
                    // A payload that is not an Int becomes null, which matches no stage in
                    // handleConnectStateChange.
                    val connectStage = result as? Int
                    handleConnectStateChange(connectStage)
                }
            }
            4019 -> {
                val costArray = result as? Array<String>
                // Expects exactly two entries: the time cost, then whether the connection was near
                // field.
                if (costArray != null && costArray.size == 2) {
                    // 连接耗时统计
                    val connectTimeCost: HashMap<String, String> = HashMap()
                    connectTimeCost["connect_time_cost"] =
                        costArray[0]
                    DcsEventUtil.reportCommon(
                        BackupRestoreApplication.getAppContext(),
                        "quick_setup_connect_time_cost",
                        connectTimeCost
                    )
                    BackupLogger.d(TAG, "QUICK_SETUP_CONNECT_TIME_COST connectTimeCost:${costArray[0]}")
                    // The same map is reused, so clearing it makes the second event carry only
                    // connect_device_type.
                    connectTimeCost.clear()
                    // 按连接方式统计
                    val isNearFieldConnect = costArray[1].toBoolean()
                    // The device-type lookup is given whether this device is not flagged isThird,
                    // together with the near-field flag.
                    val isOplusDevice = !DeviceUtilCompat.isThird
                    val deviceType = viewModel.getConnectDeviceType(
                        isOplusDevice, isNearFieldConnect
                    )
                    connectTimeCost["connect_device_type"] =
                        deviceType.toString()
                    DcsEventUtil.reportCommon(
                        BackupRestoreApplication.getAppContext(),
                        "quick_setup_connect_device_type",
                        connectTimeCost
                    )
                    BackupLogger.d(TAG, "EVENT_QUICK_SETUP_CONNECT_DEVICE_TYPE connectDeviceType:$deviceType")
                }
            }
            1093 -> {
                val connectResults = result as? Array<String>
                // Needs at least twelve entries. Entries 0 to 6 fill the BLE event and entries 7
                // to 11 fill the p2p event; any further entries are ignored.
                if (connectResults != null && connectResults.size >= 12) {
                    val bleConnectResult = HashMap<String, String>()
                    bleConnectResult["connect_result"] = connectResults[0]
                    bleConnectResult["discover_service_result"] = connectResults[1]
                    bleConnectResult["connect_protocol_version"] = connectResults[2]
                    bleConnectResult["connect_time_cost"] = connectResults[3]
                    bleConnectResult["user_cancel"] = connectResults[4]
                    bleConnectResult["retry_online_time"] = connectResults[5]
                    bleConnectResult["randomID"] = connectResults[6]
                    DcsEventUtil.reportCommon(
                        BackupRestoreApplication.getAppContext(),
                        "old_phone_ble_connect",
                        bleConnectResult
                    )

                    val p2pConnectResult = HashMap<String, String>()
                    p2pConnectResult["connect_result"] = connectResults[7]
                    p2pConnectResult["client_discover_result"] = connectResults[8]
                    p2pConnectResult["client_discover_result"] = connectResults[9]
                    p2pConnectResult["connect_time_cost"] = connectResults[10]
                    p2pConnectResult["randomID"] = connectResults[11]
                    DcsEventUtil.reportCommon(
                        BackupRestoreApplication.getAppContext(),
                        "old_phone_p2p_connect",
                        p2pConnectResult
                    )

                    BackupLogger.d(TAG, "handleCommandMessage MSG_OLD_PHONE_BLE_P2P_CONNECT_RESULT"
                        + " old phone ble connect time ${connectResults[3]}, old phone p2p "
                        + "connect time ${connectResults[10]}")
                }
            }
        }
    }

    /**
     * Only CONNECTED_STATE is handled; null and other stages do nothing. The connect result and
     * socket closing always run for that stage. If the main fragment was the last target, the
     * method returns before navigating and before the pending lock-screen check.
     */
    suspend fun handleConnectStateChange(stage: Int?) {
        BackupLogger.d(TAG, "handleConnectStateChange $stage")
        when (stage) {
            CONNECTED_STATE -> {
                viewModel.reportConnectResult(0, CONNECTED_STATE.toString())
                viewModel.onSocketClosed()
                val naviDestinationId = viewModel.naviDestinationId
                if (naviDestinationId == R.id.QuickSetupMainFragment) {
                    return
                }
                viewModel.connectStateFlow
                    .emit(R.id.QuickSetupNewPhoneFragment)
                // Consuming blePending here makes a later onLockScreenResult return early without
                // reporting. The lock-screen finish intent is implicit, and failure to start it is
                // only logged.
                if (viewModel.blePending) {
                    viewModel.blePending = false
                    try {
                        val launchAction = "com.oplus.settings.QUICK_SETUP_LOCK_SCREEN_FINISH"
                        startActivity(Intent(launchAction))
                    } catch (e: Exception) {
                        BackupLogger.w("ACTIVITY_EXTS",
                            "startActivity action: com.oplus.settings.QUICK_SETUP_LOCK_SCREEN_FINISH, " +
                                    "error: ${e.message}")
                    }

                }
            }
        }
    }

    /**
     * Returns null when the container fragment is not a NavHostFragment. The NoStacksNavigator is
     * registered under "no_stack_fragment" before setGraph, because graph inflation looks up each
     * destination's navigator by name.
     */
    fun setupNavController(): NavController? {
        val navHostFragment: Fragment? = supportFragmentManager
            .findFragmentById(R.id.quick_setup_new_phone_fragment)
        var controller: NavController? = null
        if (navHostFragment is NavHostFragment) {
            controller = navHostFragment.navController
            // Inside the is-check the cast always succeeds, so the non-null assertion below holds.
            val childFragmentManager = (navHostFragment as? NavHostFragment)?.childFragmentManager
            val navigator = NoStacksNavigator(
                this,
                childFragmentManager!!,
                R.id.quick_setup_new_phone_fragment
            )
            viewModel.navigator = navigator
            controller.navigatorProvider.addNavigator("no_stack_fragment", navigator)
            controller.setGraph(navGraphId)
        }
        return controller
    }

    /**
     * The start type must be a decimal integer string, since toInt is applied. "3" opens the
     * confirm page, "2" marks a pending lock-screen step, and other values only set phoneType. A
     * connect result is reported even when startType is null.
     */
    fun startNextPageAfterConnect(startType: String?) {
        BackupLogger.d(TAG, "startNextPageAfterConnect $startType")
        startType?.let {
            // Set synchronously, before the coroutine runs, so onLockScreenResult sees the type
            // that led to the lock-screen step.
            viewModel.phoneType = it.toInt()
            lifecycleScope.launch {
                if (startType.toInt() == CONNECTED_STATE)  {
                    // 进入确认界面
                    viewModel.connectStateFlow.emit(R.id.QuickSetupConfirmFragment)
                } else if (startType.toInt() == 2) {
                    // 启动锁屏
                    startLockScreen()
                }
            }
        }
        viewModel.reportConnectResult(1)
    }

    /**
     * Only marks the lock-screen step as pending; onLockScreenResult or handleConnectStateChange
     * later consumes the flag.
     */
    fun startLockScreen() {
        BackupLogger.d(TAG, "startLockScreen, ${viewModel.connectResult}, ${viewModel.lastConnectType}")
        viewModel.blePending = true
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        // Balances the acquireWakeLock in onCreate.
        PowerManagerHelper.getInstance(this).releaseWakeLock()
        if (mReceiverRegistered) {
            LocalBroadcastManager.getInstance(BackupRestoreApplication.getAppContext())
                .unregisterReceiver(finishReceiver)
            mReceiverRegistered = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BackupLogger.d(TAG, "onActivityResult requestCode = $requestCode, resultCode = $resultCode")
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            11 -> processJumpToNextGuide(data)
            2001 -> {
                // The cloud page is opened only when the view model confirms an account login.
                if (viewModel.checkAccountLogin(this)) {
                    CloudBackupUtil.jumpToCloud(this, false, "MelsaRen", true)
                }
            }
            2002 -> {
                // The account flow is started only when the network is available.
                if (viewModel.isNetworkAvailable()) {
                    viewModel.startAccountForResult(this)
                }
            }
        }
    }

    fun processJumpToNextGuide(data: Intent? = null) {
        // Falls back to false when the extra is absent.
        val needJump = IntentUtils.getBooleanExtra(
            data,
            EXTRA_JUMP_TO_NEXT_GUIDE,
            false
        )
        BackupLogger.d(TAG, "onActivityResult jumpToNextGuide = $needJump")
        if (needJump) {
            // The boot guide intent comes from the base activity's createBootGuideIntent, with
            // both skip flags added. If it cannot be started, the failure is only logged.
            val nextIntent = createBootGuideIntent(
                RESULT_OK,
                "melsaren_quickstart"
            )
            nextIntent.putExtra("skipAccountForQuickSetup", true)
            nextIntent.putExtra("skipCloudServiceForQuickSetup", true)
            try {
                startActivity(nextIntent)
            } catch (e: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$nextIntent")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 判断返回键是否可用
        if (item.itemId == android.R.id.home) {
            // Check if the Android version is 16 or higher
            val androidVersion = Build.VERSION.SDK_INT
            // For SDK 36 and above, the home item returns false without calling super, so the
            // default up handling never runs there.
            if (androidVersion >= 36) {
                BackupLogger.d(TAG, "onOptionsItemSelected disable above Andorid 16")
                // Disable the home button
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs only on Android 14 or later. The write happens on an IO coroutine, and the activity
     * state is checked again when the coroutine runs. Any Throwable from the settings write is
     * logged and swallowed, so it cannot break onCreate.
     */
    fun saveInSelneZo() {
        if (!SdkVersionUtils.isAndroid14OrLater()) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (!isFinishing && !isDestroyed) {
                    BackupLogger.d(TAG, "saveInSelneZo")
                    SettingsCompat.getInstance().putSetting(
                        SettingsCompat.TableType.Secure,
                        SettingsCompat.FieldType.Int,
                        KEY_CLONE_PHONE_QUICKSTARTED_STATE,
                        LOCK_SCREEN_RESULT_OK
                    )
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "saveInSelneZo e:$e")
            }
        }
    }
}
