/*
 * Hosts the new-phone receiving screen. It reads launch extras into its MelsaRenReceiveUIViewModel
 * and, when asked, jumps straight to the prepare-restore fragment. It then reacts to (what, data)
 * command messages from the view model's prepare filter. onCreate both registers the filters when
 * requested and starts the collector in intDataObserver, so it must run before any message is
 * handled. handleCommandMessage stores the parsed quick-setup values in the view model and
 * forwards lock-check results to QuickSetupLockProvider. On the count-map message it relaunches
 * this activity and emits the navigation to the data progress fragment.
 */
package com.oplus.melsaren.activity.newphone

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.bootguide.newphone.provider.QuickSetupLockProvider
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.melsaren.activity.base.AbstractMelsaRenUIActivity
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import kotlinx.coroutines.launch

class MelsaRenReceiveUIActivity : AbstractMelsaRenUIActivity() {

    /**
     * Activity-scoped view model from viewModels(); it survives configuration changes, so values
     * set on a fresh start remain after recreation.
     */
    override val progressViewModel: MelsaRenReceiveUIViewModel by viewModels()

    companion object {
        const val TAG = "MelsaRenReceiveUIActivity"
        const val receiveStatus = 3
    }

    override val layoutResId: Int
        get() = R.layout.activity_phone_clone_receive_ui

    override val navGraphResId: Int
        get() = R.navigation.phone_clone_new_navi_graph

    override fun isContentExtendable(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to 2 when the extra is absent; emit is a suspend call, hence the coroutine.
        val oldPhoneType = IntentUtils.getIntExtra(intent, "old_phone_type", 2)
        lifecycleScope.launch {
            progressViewModel.oldPhoneTypeFlow.emit(oldPhoneType)
        }

        val openPrepareRestoreFragment = IntentUtils.getIntExtra(intent, "openPrepareRestoreFragment", 0)
        BackupLogger.d(TAG, "onCreate  oldPhoneType:$oldPhoneType $this, savedInstanceState = ${savedInstanceState?.hashCode()}" +
                " , openPrepareRestoreFragment = $openPrepareRestoreFragment")
        // Runs only on a fresh start (savedInstanceState is null), so a recreated activity does
        // not register the filters again or repeat the jump; both 1 and 2 open the prepare-restore
        // fragment.
        if ((openPrepareRestoreFragment == 1 || openPrepareRestoreFragment == 2) && savedInstanceState == null) {
            progressViewModel.registerPrepareDataFilter()
            progressViewModel.registerQuickStartFilter()
            progressViewModel.apkInstalled = true
            jumpToAppointFragment(R.id.prepareRestoreFragment)
        }

        val connectType = IntentUtils.getIntExtra(this.intent, "connect_type", 2)
        progressViewModel.setConnectType(connectType)

        // Started before the value-2 branch below, so the collector is already running when
        // onApkUpdatedRestart is called.
        intDataObserver()
        // Value 2 builds on the branch above: apkInstalled, just set to true, is reset to false
        // before onApkUpdatedRestart is invoked.
        if (openPrepareRestoreFragment == 2 && savedInstanceState == null) {
            progressViewModel.apkInstalled = false
            progressViewModel.onApkUpdatedRestart()
            val uiCompat = UICompat.instance
            uiCompat.setIgnoreHotSpotAnimation(this)
        }
    }

    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // 新机退出进度页,如果是Android 16及以上则禁用返回键
            if (Build.VERSION.SDK_INT >= 36 /* Android 16 */) {
                BackupLogger.d(TAG, "onOptionsItemSelected disable above Android 16")
                // Returning false reports the item as not handled and skips super, so the default
                // up-navigation does not run.
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Collects in lifecycleScope, so the collection is cancelled with the activity; onCreate calls
     * it once per instance.
     */
    fun intDataObserver() {
        lifecycleScope.launch {
            progressViewModel.prepareFilter.messageFlow.collect {
                val commandMessage = it.first
                BackupLogger.d(TAG, "intDataObserve prepareDataFilter commandMessage $commandMessage")
                handleCommandMessage(commandMessage, it.second)
            }
        }
    }

    /**
     * 处理命令消息
     * 收到的data可能为null，需要进行非空判断
     */
    private fun handleCommandMessage(what: Int, data: Any?) {
        when (what) {
            // QUICK_SETUP_START_TYPE
            4001 -> {
                BackupLogger.d(TAG, "handleCommandMessage CommandMessage.QUICK_SETUP_START_TYPE")
                // Needs an array of at least three strings, in the order data type, retry count
                // and host type; otherwise the message is dropped.
                val splits = data as? Array<String> ?: return
                if(splits.size < 3) return
                val dataType = splits[0]
                val retryCount = splits[1]
                val hostType = splits[2]
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_START_TYPE ${splits[0]}, ${splits[1]}, ${splits[2]}")

                // Values are parsed one by one. With ["2", "x", "1"], dataType becomes 2,
                // retryCount fails with NumberFormatException and hostType keeps its old value;
                // the error is only logged.
                runCatching {
                    progressViewModel.dataType = Integer.parseInt(dataType)
                    progressViewModel.retryCount = Integer.parseInt(retryCount)
                    progressViewModel.hostType = Integer.parseInt(hostType)
                }.onFailure { e ->
                    BackupLogger.e(TAG, "handleCommandMessage QUICK_SETUP_START_TYPE $e")
                }
            }
            // QUICK_SETUP_LOCK_CHECK_RESULT
            4009 -> {
                BackupLogger.d(TAG, "handleCommandMessage QUICK_SETUP_LOCK_CHECK_RESULT")
                // Checked only when the data type stored by message 4001 is 2. Only the first
                // comma-separated field is used: "true,1" gives true, and anything other than a
                // case-insensitive "true" gives false.
                if (progressViewModel.dataType == 2) {
                    val result = data as? String ?: return
                    val splits = result.split(",")
                    BackupLogger.d(TAG,"QUICK_SETUP_LOCK_CHECK_RESULT result: ${splits[0]}")
                    QuickSetupLockProvider.notifyResult(splits[0].toBoolean())
                }
            }
            // INIT_COUNT_MAP
            10 -> {
                // A safe cast: a null or differently typed payload is ignored by
                // returning.
                val sharedSelectedInfo = data as? SharedSelectedData ?: return
                BackupLogger.dWithObject(TAG, "handleCommandMessage CommandMessage.INIT_COUNT_MAP sharedSelectedInfo :\n$sharedSelectedInfo")

                progressViewModel.selectedData = sharedSelectedInfo

                // Relaunches this activity with the same intent plus KEY_LAUNCH_SELF set to true;
                // putExtra writes into this activity's own intent as well, since it modifies the
                // intent in place.
                startActivity(intent.putExtra(AbstractMelsaRenUIActivity.KEY_LAUNCH_SELF, true))
                lifecycleScope.launch {
                    progressViewModel.destinationFlow.emit(R.id.action_prepareRestoreFragment_to_receiveDataProgressFragment)
                }

                // Called once the count map has arrived, after the navigation emit has been
                // launched.
                progressViewModel.unregisterPrepareDataFilter()
            }
        }
    }

}
