/*
 * Drives the self-update flow of a settings screen and exposes its state to the UI through
 * LiveData. A tap goes to onUpdateClick, which either starts checkUpdate or reopens the
 * new-version panel. requestUpdate gates a download on update state, tap rate, connectivity and
 * mobile data before calling startDownload. startDownload collects the update state flow and turns
 * each status into progress, update state and dialog values, stopping at a terminal status.
 * updateStateLiveData and dialogTypeLiveData are both written by these steps and read back as
 * guards, so only one dialog type is current at a time.
 */
package com.oplus.melsaren.activity.setting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat
import app.clone.stats.DcsEventUtil
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.activity.fragment.UpdateInfoPanel
import com.oplus.melsaren.connect.manager.WifiApUtils
import com.oplus.melsaren.update.DownloadInfo2
import com.oplus.melsaren.update.SelfUpdateManagerCompat
import com.oplus.melsaren.update.SelfUpdateManagerCompat.CheckUpdateResult
import com.oplus.melsaren.update.SelfUpdateManagerCompat.DownloadFailedReason
import com.oplus.melsaren.update.SelfUpdateManagerCompat.DownloadStatus
import com.oplus.melsaren.update.SelfUpdateManagerCompat.UpdateState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainSettingViewModel : ViewModel() {

    /**
     * The single dialog the screen should show; NO_DIALOG means none, and every show or dismiss
     * method replaces the previous value.
     */
    enum class DialogTypeOfUpdate {
        NO_DIALOG,
        // 发现新版本弹框
        NEW_VERSION_PANEL,
        // 使用流量时更新版弹框
        MOBILE_NETWORK_WARNING,

        //更新签名冲突
        SIGN_CONFLICT
    }

    // 更新的状态
    var updateState = UpdateState.INIT

    var updatePanelState = MutableLiveData(UpdateInfoPanel.UpdatePanelState.INIT)

    // 更新状态的持有类
    val updateStateLiveData = MutableLiveData(updateState)

    // 当前展示的Dialog的持有类
    val dialogTypeLiveData = MutableLiveData<DialogTypeOfUpdate>()

    // 更新的下载进度,如果无效值是-1
    val progressLiveData = MutableLiveData(-1)

    // 当前下载状态的收集任务
    private var downloadCollectJob: Job? = null

    // 更新下载状态
    val downloadState: LiveData<DownloadInfo2.DownloadState> by lazy {
        // Created on first access, including the read in onCleared; distinctUntilChanged drops a
        // state equal to the one just emitted.
        SelfUpdateManagerCompat.getUpdateStateFlow().asLiveData().distinctUntilChanged()
    }

    /**
     * 发起升级请求
     * @param context who
     * @param checkMobile 是否检查当前是否使用移动网络
     */
    fun requestUpdate(context: Context?, checkMobile: Boolean = true) {
        // A request while a download runs, or a rapid repeat tap, returns without touching dialogs
        // or state.
        if (updateStateLiveData.value == UpdateState.IS_UPDATING || ClickUtils.isFastClick()) {
            BackupLogger.w(
                TAG,
                "requestUpdate, is in updating or frequently click, return"
            )
            return
        }

        if(!ConnectivityManagerCompat.getInstance().isNetworkConnected()) {
            BackupLogger.w(TAG, "requestUpdate, no network")
            showNetworkUnavailableTip(context)
            // Closes any open dialog, such as the mobile warning, since no download can start
            // without a connection.
            dismissDialog()
            return
        }

        // 如果检测到移动网络则需要进行提醒
        if(checkMobile && WifiApUtils.instance.hasMobileInternet()) {
            // 使用流量时弹框提示流量费用
            showMobileNetworkWarning()
            // With checkMobile true and mobile internet present, this path always returns, so a
            // download here only starts from a call with checkMobile = false.
            BackupLogger.i(TAG, "requestUpdate, isMobileConnected return")
            return
        }

        startDownload(context)
    }

    private fun showDownloadFailedTip(context: Context?, reason: DownloadFailedReason?) {
        // A null or unlisted reason maps to 0, which suppresses the toast below; NETWORK_REASON
        // picks its text from connectivity at the time of failure.
        val resId = when (reason) {
            DownloadFailedReason.FILE_REASON -> R.string.self_update_is_low_rom
            DownloadFailedReason.UNKNOWN_REASON -> R.string.self_update_connect_over_time_tips
            DownloadFailedReason.NETWORK_REASON -> {
                if(!ConnectivityManagerCompat.getInstance().isNetworkConnected()) {
                    R.string.self_update_download_failed
                } else {
                    R.string.self_update_connect_over_time_tips
                }
            }
            else -> 0
        }
        if(resId != 0) {
            context?.showShortToastRes(resId)
        }
    }

    /**
     * 提醒连接移动网络
     */
    fun showMobileNetworkWarning() {
        dialogTypeLiveData.value = DialogTypeOfUpdate.MOBILE_NETWORK_WARNING
    }

    /**
     * 提示请连接网络
     */
    fun showNetworkUnavailableTip(context: Context?) {
        context?.showShortToastRes(R.string.network_unavailable)
    }

    /**
     * 提示更新签名冲突
     */
    fun showSignConflict() {
        dialogTypeLiveData.value = DialogTypeOfUpdate.SIGN_CONFLICT
    }

    fun notifyInstalling(context: Context?) {
        // The initial dialog value is null, not NO_DIALOG, so before any dialog was set this still
        // dismisses and shows the installing toast; only an explicit NO_DIALOG suppresses it.
        if (dialogTypeLiveData.value == DialogTypeOfUpdate.NO_DIALOG) {
            return
        }
        dismissDialog()
        context?.showShortToastRes(R.string.self_update_is_installing)
    }

    /**
     * 显示新版本弹框
     */
    fun showNewVersionPanel() {
        dialogTypeLiveData.value = DialogTypeOfUpdate.NEW_VERSION_PANEL
    }

    /**
     * 检测是否有版本更新,已有新版本时显示新版本弹框
     */
    fun onUpdateClick(context: Context?) {
        // IS_CHECKING, IS_UPDATING and NO_UPDATE only reach the log branch, so repeated taps
        // during a check or download do nothing.
        when (val state = updateStateLiveData.value) {
            UpdateState.INIT -> {
                if(!ConnectivityManagerCompat.getInstance().isNetworkConnected()) {
                    BackupLogger.i(TAG, "check no network!")
                    showNetworkUnavailableTip(context)
                    return
                }
                checkUpdate()
            }
            UpdateState.NEW_VERSION_DETECTED -> {
                showNewVersionPanel()
            }
            else -> BackupLogger.i(TAG, "state is ${state}")
        }
    }

    fun startDownload(context: Context?) {
        BackupLogger.i(TAG, "startDownload")
        // Progress goes from the -1 invalid marker to 0, and the state is set before any launch so
        // the guard in requestUpdate blocks a second start at once.
        progressLiveData.value = 0
        updateStateLiveData.value = UpdateState.IS_UPDATING
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on IO but receives viewModelScope and the two string resources.
            SelfUpdateManagerCompat.getInstance().startDownload(viewModelScope, R.string.phone_clone_head, R.string.self_update_is_downloading)
        }
        // collect download state updates
        downloadCollectJob?.cancel()
        // The previous collector is cancelled first so only one collector writes progress and
        // state; this one runs on the main dispatcher of viewModelScope, which lets it set values
        // directly.
        downloadCollectJob = viewModelScope.launch {
            SelfUpdateManagerCompat.getUpdateStateFlow().collect { downloadState ->
                BackupLogger.i(TAG, "startDownload downloadState = ${downloadState}")
                when (downloadState.downloadStatus) {
                    DownloadStatus.PROGRESS -> {
                        // A null progress leaves the last shown value.
                        downloadState.progress?.let {
                            progressLiveData.value = it.toInt()
                        }
                    }
                    DownloadStatus.FAILED -> {
                        // update updateStateLiveData and
                        // turn "click update button immediately" back to "listen NEW_VERSION_DETECTED state"
                        updateStateLiveData.value = UpdateState.NEW_VERSION_DETECTED
                        showDownloadFailedTip(context, downloadState.failedReason)
                        // Cancels this collecting coroutine, so no status after a terminal one is
                        // handled.
                        cancel()
                    }
                    DownloadStatus.SUCCESSFUL -> {
                        // Installing is treated as terminal for this collector;
                        // updateStateLiveData stays IS_UPDATING.
                        notifyInstalling(context)
                        cancel()
                    }
                    DownloadStatus.INVALID -> {
                        //更新签名冲突
                        if (dialogTypeLiveData.value != DialogTypeOfUpdate.NO_DIALOG) {
                            // Any open dialog is cleared before the sign-conflict dialog replaces
                            // it.
                            dismissDialog()
                        }
                        showSignConflict()
                        // NO_UPDATE makes later taps on the update entry only log.
                        updateStateLiveData.value = UpdateState.NO_UPDATE
                        cancel()
                    }
                    // A null status is ignored and collection continues.
                    null -> {}
                    else -> BackupLogger.i(TAG, "downloadStatus is invalid")
                }
            }
        }
    }

    companion object {
        const val TAG = "MainSettingViewModel"
        /**
         * Used by trimVersionSuffix to cut off the part after the first underscore.
         */
        const val VERSION_SEPARATOR = '_'
        /**
         * Sent as the check_result value in the report.
         */
        const val CHECK_RESULT_NO_UPDATE = 1      // 无可更新版本
        const val CHECK_RESULT_NEW_VERSION = 2    // 有可更新版本
    }

    /**
     * 上报检查更新的结果
     */
    private fun uploadUpdateCheckResult(result: Int) {
        // Reporting runs off the main thread, and runCatching turns any failure into a warning log
        // only.
        viewModelScope.launch(Dispatchers.Default) {
            runCatching {
                val params = HashMap<String, String>()
                params["check_result"] = result.toString()
                params["can_update_version"] = ""
                if (result == CHECK_RESULT_NEW_VERSION) {
                    // If no download info is present, the safe call yields null and toString()
                    // sends the text "null".
                    params["can_update_version"] = SelfUpdateManagerCompat.getInstance().getDownloadInfo()?.appVersionCode.toString()
                }
                params["model"] = VersionUtils.getLocalVersion().model
                params["device_name"] = VersionUtils.getLocalVersion().deviceName
                params["android"] = VersionUtils.getLocalVersion().androidVersion
                params["osVersion"] = VersionUtils.getLocalVersion().osVersionString
                DcsEventUtil.reportCommon(BaseApplication.instance, "user_click_check_update", params)
            }.onFailure {
                BackupLogger.w(TAG, "uploadUpdateCheckResult $it")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // asLiveData collects only while the LiveData has active observers, so if downloadState
        // was never observed, value is null here and nothing is cancelled.
        // viewModelScope is already cancelled here, so the cancel runs in a scope of its own.
        if (downloadState.value?.downloadStatus == DownloadStatus.PROGRESS) {
            // This scope is not tied to the view model, so the cancel request outlives it.
            cancelDownload(CoroutineScope(Dispatchers.IO))
        }
    }

    /**
     * 取消更新下载
     */
    fun cancelDownload(scope: CoroutineScope = viewModelScope) {
        BackupLogger.i(TAG, "cancelDownload")
        // Defaults to viewModelScope; the cancel itself runs on IO.
        scope.launch(Dispatchers.IO) {
            SelfUpdateManagerCompat.getInstance().cancelDownload()
        }
    }

    /**
     * 发起更新状态检测的总接口
     */
    fun checkUpdate() {
        BackupLogger.i(TAG, "checkUpdate")
        // postValue lets this be called from any thread; the value is applied later on the main
        // thread.
        updateStateLiveData.postValue(UpdateState.IS_CHECKING)

        // handle the first check result, then stop collecting
        viewModelScope.launch {
            SelfUpdateManagerCompat.getCheckUpdateResultFlow().collect { result ->
                when(result) {
                    CheckUpdateResult.HAVE_NEW_VERSION -> {
                        // update updateStateLiveData
                        updateStateLiveData.value = UpdateState.NEW_VERSION_DETECTED
                        // A found version opens the panel at once, without a second tap.
                        dialogTypeLiveData.value = DialogTypeOfUpdate.NEW_VERSION_PANEL
                        uploadUpdateCheckResult(CHECK_RESULT_NEW_VERSION)
                    }
                    CheckUpdateResult.NO_NEW_VERSION -> {
                        updateStateLiveData.value = UpdateState.NO_UPDATE
                        // No dialog is shown for NO_UPDATE; only the state and the report change.
                        uploadUpdateCheckResult(CHECK_RESULT_NO_UPDATE)
                    }
                    else -> { }
                }
                // Ends this collector, so a later check starts a new one.
                cancel()
            }
        }

        // request
        viewModelScope.launch(Dispatchers.IO) {
            // The request runs on IO after the collector is in place.
            SelfUpdateManagerCompat.getInstance().checkUpdate()
        }
    }

    /**
     * 执行后不弹出任何Dialog, 清空当前的弹框状态
     */
    fun dismissDialog() {
        // Later code treats NO_DIALOG as the explicit nothing-shown state, for example in
        // notifyInstalling.
        dialogTypeLiveData.value = DialogTypeOfUpdate.NO_DIALOG
    }

    fun trimVersionSuffix(versionName: String): String {
        // For "12.3.0_beta" the first separator is at 6, giving "12.3.0"; a leading separator
        // (index 0) or none (-1) returns the name unchanged.
        val index = versionName.indexOfFirst {
            it == VERSION_SEPARATOR
        }
        return if(0 < index && index < versionName.length) {
            versionName.substring(0, index)
        } else {
            versionName
        }
    }
}
