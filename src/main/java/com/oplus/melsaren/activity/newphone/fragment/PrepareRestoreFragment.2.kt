package com.oplus.melsaren.activity.newphone.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.appexchange.ApkExchangeManager
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 新手机恢复前准备页
 */
class PrepareRestoreFragment : BasePrepareRestoreFragment(), OnResultCallback {

    companion object {
        private const val TAG = "PrepareRestoreFragment"
    }

    private val mRestorePrepareDataViewModel by lazy {
        ViewModelProvider(
            requireActivity(), ViewModelFactory(
                requireActivity().application, RestorePrepareDataViewModel::class.java
            )
        ).get(RestorePrepareDataViewModel::class.java)
    }

    private val quickSetupViewModel by lazy {
        ViewModelProvider(
            requireActivity(), ViewModelFactory(
                requireActivity().application, QuickSetupNewPhoneViewModel::class.java
            )
        ).get(QuickSetupNewPhoneViewModel::class.java)
    }

    override val mSyncPrepareDataViewModel get() = mRestorePrepareDataViewModel

    override fun onInitLinkSuccess() {
        BackupLogger.debug(TAG, "######### onInitLinkSuccess")
        updateInfoPanel.setPromptText(AppUtil.getString(R.string.quick_setup_message))
        // While the quick setup panel is up the prompt shows the quick setup message; dismissing
        // it restores the restore progress message.
        updateInfoPanel.addOnDismissListener {
            updateInfoPanel.setPromptText(AppUtil.getString(R.string.restore_progress_message))
        }
        // The observer is bound to this fragment's lifecycle, so it stops when the fragment is
        // destroyed.
        AppFlowKey.key2APrepareComplete.sharedFlow().asLiveData().observe(this) {
            if (it == true) {
                // The flag is reset to false before the list module is invoked, so a replayed or
                // repeated true does not invoke it twice.
                AppFlowKey.key2APrepareComplete.reset(false)
                invokeListModule(true)
            }
        }
        // Both account calls run in order in one coroutine tied to the fragment lifecycle.
        lifecycleScope.launch {
            AccountUtil.E()
            AccountUtil.n()
        }
        // Only a band value of 1 applies the peer's wifi band info; other values are just logged.
        quickSetupViewModel.wifiBandFlow.onEach {
            BackupLogger.debug(TAG, "intDataObserve getBandInfo:$it")
            if (it == 1) {
                applyPeerSwitchInfo(quickSetupViewModel.getRemoteWifiBandInfo())
            }
        }.launchIn(lifecycleScope)

        mReceiveViewModel.quickSetupFilter.sharedFlow().onEach {
            val first = it.first
            val second = it.second
            BackupLogger.debug(TAG, "intDataObserve, quickSetupFilter commandMessage $first")
            dispatchCommandMessage(first, second)
        }.launchIn(lifecycleScope)

        mReceiveViewModel.oldPhoneTypeFlow.onEach {
            BackupLogger.debug(TAG, "intDataObserve oldPhoneType:$it")
        }.launchIn(lifecycleScope)

        mReceiveViewModel.connectStateFlow.onEach {
            BackupLogger.debug(TAG, "intDataObserve connectState:$it")
            when (it) {
                1 -> {
                    connectCheckJob?.cancel()
                    disconnectJob?.cancel()
                }
                3 -> {
                    BackupLogger.debug(
                        TAG, "intDataObserve CONNECTION_STATE_SOCKET_CLOSED" +
                                " waitForPeerUpdate :${mReceiveViewModel.autoStart}" +
                                " hasSendApkToPair:${mReceiveViewModel.apkInstalled}"
                    )
                    // A closed socket is deferred only when auto-start is on, the update panel is
                    // not showing and the apk was installed; otherwise the disconnect is handled
                    // at once.
                    if (mReceiveViewModel.autoStart &&
                        !updateInfoPanel.isShowing() &&
                        mReceiveViewModel.apkInstalled
                    ) {
                        // wait for the peer before handling the disconnect
                        setPendingJob(
                            lifecycleScope.launch {
                                // falls back to 120 s when no local apk info is available
                                val localExchangeApkInfo = ApkExchangeManager.localExchangeApkInfo
                                val maxWaitTime = localExchangeApkInfo?.updateMaxWaitTime ?: 120000L
                                kotlinx.coroutines.delay(maxWaitTime)
                                // After the wait the disconnect is handled only if the prepare
                                // state is still 3, so a state change during the wait drops it.
                                if (mReceiveViewModel.prepareFilter.stateFlow()
                                        .value == 3
                                ) {
                                    handleClientDisconnectCallback()
                                }
                            }
                        )
                    } else {
                        handleClientDisconnectCallback()
                    }
                }
                else -> {
                    BackupLogger.debug(TAG, "intDataObserve connect do nothing")
                }
            }
        }.launchIn(lifecycleScope)


    }

    private suspend fun emitReceiveDataProgress() {
        mReceiveViewModel.destinationFlow.emit(R.id.receiveDataProgressFragment)
    }

    /**
     * A 300 ms pause comes before the verify code failure is forwarded.
     */
    private suspend fun delayThenForwardVerifyCodeFail() {
        kotlinx.coroutines.delay(300)
        forwardVerifyCodeFail()
    }

}
