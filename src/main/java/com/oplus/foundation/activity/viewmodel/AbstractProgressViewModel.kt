/*
 * Base ViewModel for progress screens that exposes a progress handler's flows and flags to the UI
 * and starts the transfer. startBackupOrRestore has the handler rebuild its groups, then waits
 * DELAY_MS. It then registers the UI filter and a CryptoFileFilter on the store's filter chain and
 * hands a snapshot of the selected data to the UI filter. Most properties read through to the
 * handler, lazily or on every access, and onCleared asks the handler to cancel itself.
 */
package com.oplus.foundation.activity.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.chain.DefaultFilter
import app.clone.stats.DcsEventUtil
import app.remaintime.RemainTimeManager
import app.selection.toSnapshot
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat
import com.oplus.backuprestore.compat.utils.OplusFreezeUtil
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.activity.newphone.viewmodel.CryptoFileFilter
import com.oplus.melsaren.filter.AbstractMelsaRenUIFilter
import com.oplus.melsaren.filter.MelsaRenReceiveUIFilter
import com.oplus.melsaren.filter.MelsaRenSendUiFilter
import com.oplus.melsaren.statistics.PerformanceStatisticsManager
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

abstract class AbstractProgressViewModel : ViewModel() {

    companion object {
        const val TAG = "AbstractProgressViewModel"
        const val DELAY_MS = 400L
    }

    open fun getTitleText(context: Context): String {
        return ""
    }

    abstract val isRestoreMode: Boolean

    abstract val uiFilter: DefaultFilter

    abstract val progressHandler: AbstractProgressHandler

    /**
     * Skips a snapshot equal to the previous one.
     */
    val itemsFlow by lazy {
        progressHandler.itemsFlow.asSharedFlow().distinctUntilChanged()
    }

    /**
     * Each read returns a new list, so later changes in the handler do not alter a list already
     * returned.
     */
    val items: List<IItem> get() = progressHandler.itemList.toList()

    val progressGroups: List<IProgressGroupItem> get() = progressHandler.groupItemMap.values.toList()

    var isInitialState: Boolean = true

    fun selectGroupItem(groupItem: IGroupItem) {
        progressHandler.updateGroupItemExpandState(groupItem)
    }

    val progressLiveData by lazy {
        progressHandler.transmissionSwitchingFlow.asLiveData().distinctUntilChanged()
    }

    val flagFlow by lazy {
        progressHandler.visibilityFlow.asSharedFlow()
    }

    val progressPairFlow by lazy {
        progressHandler.mtpStateFlow.asSharedFlow()
    }

    val statePairFlow by lazy {
        progressHandler.progressFlow.asSharedFlow()
    }

    val resultLiveData by lazy {
        progressHandler.mainUiDataState.asLiveData().distinctUntilChanged()
    }

    val newPhoneViewModel by lazy {
        CryptoFileFilter(store)
    }

    /**
     * These getters read handler flags whose names differ: isCompleted is mIsPrepared, isFailed is
     * mIsInProcess, isCancelEnabled is mIsResuming, isVerifying is mIsCancelComposer,
     * isTransferring is mIsFinished and isCompressing is isSuccess.
     */
    val isCompleted get() = progressHandler.mIsPrepared

    val isRunning get() = progressHandler.mIsRunning

    val isFailed get() = progressHandler.mIsInProcess

    val store get() = progressHandler.pluginFilter

    val isCancelEnabled
        get() = progressHandler.mIsResuming

    val isVerifying
        get() = progressHandler.mIsCancelComposer

    val isTransferring
        get() = progressHandler.mIsFinished

    val isCompressing
        get() = progressHandler.isSuccess

    /**
     * 上报用户自主取消迁移因子
     *
     */
    fun uploadUserCancelCloneInfo() {
        // Reports a user-cancel event on the main thread. The event carries the current progress,
        // battery, temperature, the combined speed divided by 1024 * 1024, both random ids and the
        // unfinished plugin keys.
        viewModelScope.launch(Dispatchers.Main) {
            val paramMap = mutableMapOf<String, String>()
            val isOldPhone = uiFilter is MelsaRenSendUiFilter
            paramMap["is_old_phone"] = if (isOldPhone) "1" else "2"
            paramMap["cur_progress"] = PerformanceStatisticsManager.progress.toString()
            paramMap["cur_power"] = MelsaRenMiscUtils.getBatteryCapacity(BaseApplication.instance)
                .toString()
            paramMap["cur_temp"] = TemperatureMonitorCompat.getInstance().getTemperature().toString()
            paramMap["cur_speed"] = (RemainTimeManager.getCombinedSpeed() / (1024 * 1024)).toString()
            paramMap["randomID"] = DcsEventUtil.getRandomId()
            paramMap["paired_randomID"] = VersionUtils.getPairedVersion().randomID
            val unprocessPlugins = StringBuilder()
            (uiFilter as AbstractMelsaRenUIFilter).unfinishedKeys.forEach {
                unprocessPlugins.append(it).append("-")
            }
            // is_restoring is 1 only on the receiving side once its transfer is complete; the
            // sending side always reports 0.
            val isRestoring = if (isOldPhone) {
                0
            } else {
                if ((uiFilter as? MelsaRenReceiveUIFilter)?.isTransferComplete() == true) {
                    1
                } else {
                    0
                }
            }
            paramMap["is_restoring"] = isRestoring.toString()
            paramMap["remain_plugins"] = if (unprocessPlugins.isNotEmpty()) {
                unprocessPlugins.substring(0, unprocessPlugins.length - 1)
            } else {
                ""
            }
            DcsEventUtil.reportCommon(
                BaseApplication.instance,
                "event_clone_cancel_by_user",
                paramMap
            )
        }
    }

    open fun prepareKeepAlive(selectedData: SharedSelectedData) {
        val context = BackupRestoreApplication.getAppContext()
        // Asks OplusFreezeUtil to keep the app alive, and marks system UI as not restoring, before
        // processing starts.
        OplusFreezeUtil.setKeepAlive(context, true)
        NotificationManager.setRestoringSystemUI(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Shuts the handler down only if its filter chain allows it.
        progressHandler.cancelSelfIfNeed()
        BackupLogger.d(TAG, "cleared")
    }

    fun consumeInitialState() {
        // One-way: once consumed, isInitialState stays false.
        if (isInitialState) isInitialState = false
    }

    open fun startBackupOrRestore(selectedData: SharedSelectedData, vararg args: Any) {
        viewModelScope.launch {
            progressHandler.prepareData(selectedData, args)
            delay(DELAY_MS)
            // Stops if the coroutine is no longer active after the pause that follows prepareData.
            if (!isActive) return@launch
            val dataSnapshot = selectedData.toSnapshot()
            BackupLogger.d(TAG, "startBackupOrRestore")
            with(store.filterChain) {
                val uiFilterName = uiFilter.getFilterName()
                // Each filter is removed by name before being appended, so repeated starts keep
                // one copy of each, with the UI filter added before the CryptoFileFilter.
                remove(uiFilterName)
                appendFilter(uiFilterName, uiFilter)
                val newPhoneFilterName = newPhoneViewModel.getFilterName()
                remove(newPhoneFilterName)
                appendFilter(newPhoneFilterName, newPhoneViewModel)
                prepareKeepAlive(selectedData)
                // 触发后台执行备份或者恢复流程
                uiFilter.processData(dataSnapshot, store)
            }
        }
    }

}
