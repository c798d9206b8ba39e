/*
 * Backs the old phone's data-preparation screen by forwarding nearly every call to a
 * PrepareSendDataHandler obtained from PrepareDataHandlerManager under key 1. It exposes the
 * handler's flows as read-only, de-duplicated flows for the screen to collect. It keeps a resume
 * counter and a screen-lock flag in the SavedStateHandle, so both survive process recreation. It
 * also implements TransferFilter by passing every callback unchanged to a DefaultFilter, adding no
 * behavior of its own. reTryStartProgress polls the handler's connection on a timer and either
 * advances the start state or pushes a value into the storage flow.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.chain.FilterMessage
import app.chain.TransferFilter
import app.chain.TransferFilter.FileGroup
import app.manager.PrepareDataHandlerManager
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataViewModel
import com.oplus.melsaren.msg.CommandMessage
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class MelsaRenPrepareDataViewModel(val state: SavedStateHandle) :
    AbstractPrepareDataViewModel(), TransferFilter {

    companion object {
        const val TAG = "MelsaRenPrepareDataViewModel"
        const val KEY_RESUME_TIMES = "resume_times"
        const val KEY_CHECK_SYSTEM_SCREEN_LOCK = "check_system_screen_lock"

        const val STATE_CHECKING = 1
        const val STATE_PREPARING = 2
        const val STATE_WAITING = 3

        const val MAX_RETRY_TIMES = 5
        const val RETRY_INTERVAL_MS = 400L

        const val DEFAULT_PROGRESS_STEP = 5
    }

    /**
     * Lazy, but the flow properties below read it during construction, so registration happens
     * when the view model is built; the cast throws if registerHandler returns another type.
     */
    override val dataHandler: PrepareSendDataHandler by lazy {
        PrepareDataHandlerManager.registerHandler(
            1,
            PrepareSendDataHandler()
        ) as PrepareSendDataHandler
    }

    /**
     * Receives every TransferFilter callback this class gets, with the same arguments.
     */
    private val delegate = DefaultFilter()

    /**
     * distinctUntilChanged drops consecutive equal values: pairs (3, 10), (3, 10), (4, 10) reach a
     * collector as two values.
     */
    internal val progressFlow: Flow<Pair<Int, Int>> = dataHandler.pairStateFlow.asSharedFlow().distinctUntilChanged()
    internal val stepFlow: Flow<Int> = dataHandler.storageStateFlow.asSharedFlow().distinctUntilChanged()
    internal val startStateFlow: Flow<Pair<StartState, Any?>> = dataHandler.startStateFlow.asSharedFlow().distinctUntilChanged()

    /**
     * Starts at step 5 with false; resetProgressState builds a fresh item with the same values,
     * not a copy of the current one.
     */
    internal var progressState: UnifiedDataCoverItem =
        UnifiedDataCoverItem(DEFAULT_PROGRESS_STEP, false)

    fun resetProgressState() {
        progressState = UnifiedDataCoverItem(DEFAULT_PROGRESS_STEP, false)
    }

    fun sendMessage(msg: FilterMessage) {
        dataHandler.sendCommandMessage(msg)
    }

    fun setResumeTimes(resumeTimes: Int) {
        // Written to the SavedStateHandle, so getResumeTimes reads it back after the process is
        // recreated.
        state[KEY_RESUME_TIMES] = resumeTimes
    }

    fun setCheckSystemScreenLock(checkSystemScreenLock: Boolean) {
        state[KEY_CHECK_SYSTEM_SCREEN_LOCK] = checkSystemScreenLock
    }

    /**
     * Called with no argument, this passes CHECK_DATA_COVER.
     */
    fun updateStartState(state: StartState = StartState.CHECK_DATA_COVER) {
        dataHandler.handleStartState(state)
    }

    fun setCloneEnabled(isEnable: Boolean) {
        dataHandler.updateShouldTransferCloneDataForMultiApp(isEnable)
    }

    /**
     * The log shows the count before the increment. Trace: a stored 0 becomes 1 and the size check
     * is skipped; the next call makes it 2 and runs the check, as does every later call.
     */
    fun checkEnoughSize() {
        BackupLogger.d(TAG, "checkEnoughSize:${getResumeTimes()}")
        setResumeTimes(getResumeTimes() + 1)
        if (getResumeTimes() > 1) {
            dataHandler.checkEnoughSize()
        }
    }

    /**
     * Read from the handler on each access, not cached, and may be null.
     */
    val preparedProgress: Int?
        get() {
            return dataHandler.getBackupModeCode()
        }

    fun isReady(): Boolean {
        return dataHandler.isShowUnSupportMultiApp()
    }

    fun refresh() {
        dataHandler.cancelCoverData()
    }

    fun reTryStartProgress() {
        BackupLogger.d(TAG, "reTryStartProgress ")
        viewModelScope.launch {
            // Each round waits 400 ms before polling, so even an immediate connection is noticed
            // only after 400 ms; five failed polls take about 2000 ms.
            var hasConnected = false
            // Polling ends at the first poll that finds a connection, so CHECK_HIGHER_VERSION is
            // sent only once.
            repeat(MAX_RETRY_TIMES) {
                delay(RETRY_INTERVAL_MS)
                if (isConnected()) {
                    hasConnected = true
                    updateStartState(StartState.CHECK_HIGHER_VERSION)
                    return@launch
                } else {
                    BackupLogger.w(TAG, "reTryStartProgress not connected!")
                }
            }
            // Reached only when all five polls found no connection.
            if (!hasConnected) dataHandler.storageStateFlow.emit(3)
        }
    }

    fun removeFilter() {
        dataHandler.removeFilter()
    }

    fun isConnected(): Boolean {
        return dataHandler.isConnected()
    }

    internal suspend fun checkPermission(): Boolean {
        return dataHandler.removePrivateData()
    }

    suspend fun checkAvailableSpace(): Boolean {
        return dataHandler.removeCodeBook()
    }

    fun resetSession() {
        dataHandler.release()
    }

    fun getResumeTimes(): Int {
        // Falls back to 0 when the key was never written, so the first checkEnoughSize call skips
        // the check.
        return state[KEY_RESUME_TIMES] ?: 0
    }

    val isCheckSystemScreenLock: Boolean
        get() = state[KEY_CHECK_SYSTEM_SCREEN_LOCK] ?: true

    /**
     * The filter's support and name are the delegate's.
     */
    override fun isSupported(): Boolean {
        return delegate.isSupported()
    }

    override fun getFilterName(): String {
        return delegate.getFilterName()
    }

    override fun onPluginInit(
        callback: FilterChain.NextFilter?,
        pluginInfo: PluginInfo?,
        savedData: Bundle?,
        activity: Context?
    ) {
        // This and each lifecycle callback below pass the chain's next-filter callback straight
        // on, so the chain advances only as the delegate decides.
        delegate.onPluginInit(callback, pluginInfo, savedData, activity)
    }

    override fun onPrepare(
        callback: FilterChain.NextFilter?,
        pluginInfo: PluginInfo,
        params: Bundle?,
        activity: Context?
    ) {
        delegate.onPrepare(callback, pluginInfo, params, activity)
    }

    override fun onRestore(
        callback: FilterChain.NextFilter,
        params: Bundle?,
        activity: Context
    ) {
        delegate.onRestore(callback, params, activity)
    }

    override fun onBegin(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?
    ) {
        delegate.onBegin(callback, info, data)
    }

    override fun onPluginStart(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginStart(callback, info, data, activity)
    }

    override fun onPluginCreate(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginCreate(callback, info, data, activity)
    }

    override fun onPluginResume(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginResume(callback, info, data, activity)
    }

    override fun onPluginPause(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginPause(callback, info, data, activity)
    }

    override fun onCommand(
        callback: FilterChain.NextFilter?,
        message: CommandMessage?,
        activity: Context?
    ) {
        // Command messages reach the delegate unchanged; they are not routed into dataHandler,
        // which only receives messages sent through sendMessage.
        delegate.onCommand(callback, message, activity)
    }

    override fun onPluginPrepare(
        callback: FilterChain.NextFilter?,
        pluginInfo: PluginInfo?,
        savedData: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginPrepare(callback, pluginInfo, savedData, activity)
    }

    override fun onPluginRestore(
        callback: FilterChain.NextFilter?,
        pluginInfo: PluginInfo?,
        savedData: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginRestore(callback, pluginInfo, savedData, activity)
    }

    override fun onError(
        callback: FilterChain.NextFilter?,
        pluginInfo: PluginInfo?,
        savedData: Bundle?,
        activity: Context?,
        th: Throwable?
    ) {
        // The throwable goes to the delegate as is; no flow or saved state here changes on an
        // error.
        delegate.onError(callback, pluginInfo, savedData, activity, th)
    }

    override fun onMessage(callback: FilterChain.NextFilter?, msg: FilterMessage?, data: Context?) {
        delegate.onMessage(callback, msg, data)
    }

    override fun onPluginDone(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginDone(callback, info, data, activity)
    }

    override fun onPluginComplete(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginComplete(callback, info, data, activity)
    }

    override fun onFinish(
        callback: FilterChain.NextFilter?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onFinish(callback, data, activity)
    }

    override fun onCommandSent(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        message: CommandMessage?,
        activity: Context?
    ) {
        delegate.onCommandSent(callback, info, message, activity)
    }

    override fun onDataSent(
        callback: FilterChain.NextFilter?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onDataSent(callback, data, activity)
    }

    override fun onDataReady(
        callback: FilterChain.NextFilter?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onDataReady(callback, data, activity)
    }

    override fun onPluginUpdate(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginUpdate(callback, info, data, activity)
    }

    override fun onProgress(callback: FilterChain.NextFilter?, progress: Float) {
        // Progress reported through the chain does not update progressState or progressFlow, which
        // only take values from dataHandler.
        delegate.onProgress(callback, progress)
    }

    override fun onPluginCancel(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginCancel(callback, info, data, activity)
    }

    override fun onPluginSkip(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        activity: Context?
    ) {
        delegate.onPluginSkip(callback, info, data, activity)
    }

    override fun onStateChanged(
        callback: FilterChain.NextFilter?,
        prevState: Int,
        currentState: Int,
        activity: Context?
    ) {
        delegate.onStateChanged(callback, prevState, currentState, activity)
    }

    override fun onCountsReady(
        callback: FilterChain.NextFilter?,
        prevState: HashMap<String, FileGroup>?,
        activity: Context?
    ) {
        // The per-group map goes to the delegate unchanged, including when it is null.
        delegate.onCountsReady(callback, prevState, activity)
    }

    override fun onExecute(
        callback: FilterChain.NextFilter?,
        info: PluginInfo?,
        data: Bundle?,
        isAsync: Boolean
    ) {
        // The isAsync flag is passed on without this class choosing a thread.
        delegate.onExecute(callback, info, data, isAsync)
    }

    override fun onActivityAttach(activity: Activity?) {
        // The activity goes only to the delegate; this view model keeps no reference to it.
        delegate.onActivityAttach(activity)
    }

    override fun onStatus(
        callback: FilterChain.NextFilter?,
        status: Int,
        extra: MutableMap<String, Any>?,
        activity: Context?
    ) {
        // Status codes and the extra map are forwarded unchanged, including when the map is null.
        delegate.onStatus(callback, status, extra, activity)
    }

    override fun onContextReady(callback: FilterChain.NextFilter?, activity: Context?) {
        // The last callback in this class, forwarded like the others.
        delegate.onContextReady(callback, activity)
    }
}
