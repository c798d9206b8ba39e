/*
 * Sits in a transfer filter chain and turns chain callbacks into Kotlin flows that a view model
 * can collect. onMessage first passes each message down the chain, then reacts to a few command
 * codes and to incoming apk files. Command payloads and timestamps go to messageFlow, transfer
 * progress goes to progressFlow, and apk install failure codes go to resultCodeFlow. Every flow
 * write is launched as a coroutine in viewModelScope, so it runs after the callback returns and
 * does not run once that scope is cancelled. All other lifecycle callbacks are handed unchanged to
 * a DefaultFilter.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.chain.DefaultFilter
import app.chain.FilterChain.NextFilter
import app.chain.FilterMessage
import app.chain.TransferFilter
import app.chain.TransferFilter.FileGroup
import app.json2.JsonUtils
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.appexchange.ApkExchangeManager
import com.oplus.melsaren.appexchange.ExchangeApkInfo
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.FileMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Implements CoroutineScope by forwarding to viewModelScope, so an unqualified launch here would
 * run in that scope too; the shown code always names viewModelScope explicitly.
 */
class MelsaRenBeforePrepareDataFilter(val viewModelScope: CoroutineScope) : TransferFilter,
    CoroutineScope by viewModelScope {

    /**
     * Receives every TransferFilter callback that this class does not handle itself, with the same
     * arguments it was given.
     */
    private val delegate = DefaultFilter()

    /**
     * Created with no replay and no buffer, so a pair emitted while nothing is collecting is
     * dropped rather than kept for a later collector.
     */
    var messageFlow = MutableSharedFlow<Pair<Int, Any>>()

    /**
     * Holds only the latest progress, starting at 0f; as a StateFlow it skips a value equal to the
     * current one, so a repeated identical progress report reaches collectors once.
     */
    var progressFlow = MutableStateFlow<Float>(0f)

    /**
     * Starts at 0 and afterwards holds the last install failure reason; two failures in a row with
     * the same code, say 5 then 5, notify collectors only once because StateFlow ignores equal
     * values.
     */
    var resultCodeFlow = MutableStateFlow(0)

    /**
     * Fetched from PluginProcessorCache on first use, which in this class is the reply to command
     * 1099, and then reused for every later reply.
     */
    private val processor: AbsMelsaRenPluginProcessor by lazy {
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 0)
    }

    companion object {
        const val TAG = "MelsaRenBeforePrepareDataFilter"
    }

    /**
     * The value is always forwarded to progressFlow; the log line is written only when detailed
     * transfer logging is switched on.
     */
    override fun onProgress(next: NextFilter?, progress: Float) {
        if (TransferDebugFlags.detailsLogEnabled) BackupLogger.d(
            TAG,
            "handleApkReceiveProgressChange $progress"
        )
        // StateFlow emit never suspends, so the launch only moves the write off the caller and
        // onto viewModelScope.
        viewModelScope.launch {
            progressFlow.emit(progress)
        }
    }

    override fun onMessage(next: NextFilter?, message: FilterMessage?, context: Context?) {
        // The message is handed to the next filter before this filter reacts, so later filters see
        // it whichever branch runs below.
        next?.handleMessage(message, context)
        when (message) {
            is CommandMessage -> {
                // Codes not listed below fall to the else branch and are only logged, without
                // reaching messageFlow.
                when (val type = message.command) {
                    1099 -> {
                        // With null args nothing is stored and no reply is sent; the first
                        // argument is parsed as the JSON text of an ExchangeApkInfo.
                        message.args?.let {
                            val info = JsonUtils.fromJsonWithType<ExchangeApkInfo>(it[0], ExchangeApkInfo::class.java)
                            // Stored on ApkExchangeManager, where code outside this filter can
                            // read it.
                            ApkExchangeManager.pairedExchangeApkInfo = info
                            BackupLogger.d(TAG, "messageReceived, CommandMessage $type: $it")
                            // 收到info直接应答MSG_EXCHANGE_APK_INFO_CONFIRM
                            processor.onMessage(MessageFactory.INSTANCE.createCommand(1100, ""))
                        }
                    }
                    1100 -> {
                        BackupLogger.d(
                            TAG,
                            "messageReceived MSG_EXCHANGE_APK_INFO_CONFIRM"
                        )
                        // The confirmation carries no payload here, so the pair's second element
                        // is the receive time in milliseconds instead.
                        Pair(type, System.currentTimeMillis()).emit()
                    }
                    // these commands forward their arguments to messageFlow
                    1000, 1068, 1101, 1102 -> {
                        message.args?.let {
                            BackupLogger.d(TAG, "messageReceived, CommandMessage $type: $it")
                            // The second element is the raw args object, not parsed; with null
                            // args nothing is emitted.
                            Pair(type, it).emit()
                        }
                    }
                    else -> {
                        BackupLogger.d(TAG, "messageReceived, $type")
                    }
                }
            }
            is FileMessage -> {
                val info: FileInfo = message.fileInfo
                // source 8 marks an apk file that is installed on arrival
                if (info.source == 8 && !TextUtils.isEmpty(info.targetPath)) {
                    // Only a failed install is reported back through the callback; a successful
                    // install leads to nothing further in this filter.
                    ApkExchangeManager.installApk(info.targetPath,
                        "1", object:
                            ApkExchangeManager.InstallFailCallback {
                            // On failure the reason code goes to resultCodeFlow for collectors and
                            // is also passed on to ApkExchangeManager.onApkInstallFinished.
                            override fun onInstallFailed(reasonCode: Int, pkg: String?) {
                                viewModelScope.launch {
                                    resultCodeFlow.emit(reasonCode)
                                }
                                ApkExchangeManager.onApkInstallFinished("2", reasonCode, "2")
                            }
                        })
                }
            }
        }
    }

    /**
     * Used by onMessage: the pair goes to messageFlow only when its first element passes
     * isValidIntId, and is otherwise dropped without a log. The launch is needed because emit on
     * this SharedFlow suspends while a collector is still busy with the previous value.
     */
    fun Pair<Int, Any>.emit() {
        takeIf { isValidIntId(it.first) }?.let {
            viewModelScope.launch {
                messageFlow.emit(it)
            }
        }
    }

    /**
     * Returns the log TAG, so the filter and its log lines share one name.
     */
    override fun getFilterName(): String {
        return TAG
    }

    /**
     * From here to the end of the class, each callback only passes its arguments to the
     * DefaultFilter delegate and does no work of its own.
     */
    override fun onActivityAttach(activity: Activity?) {
        delegate.onActivityAttach(activity)
    }

    override fun onPrepare(
        nextFilter: NextFilter, pluginInfo: PluginInfo?, bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPrepare(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginComplete(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginComplete(next, pluginInfo, extra, context)
    }

    override fun onPluginPause(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginPause(next, pluginInfo, extra, context)
    }

    override fun onDataReady(next: NextFilter?, extra: Bundle?, context: Context?) {
        delegate.onDataReady(next, extra, context)
    }

    override fun onCountsReady(
        next: NextFilter?,
        countMap: HashMap<String, FileGroup>?,
        context: Context?
    ) {
        delegate.onCountsReady(next, countMap, context)
    }

    override fun onContextReady(next: NextFilter?, context: Context?) {
        delegate.onContextReady(next, context)
    }

    override fun onPluginDone(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginDone(next, pluginInfo, extra, context)
    }

    override fun isSupported(): Boolean {
        return delegate.isSupported()
    }

    override fun onPluginStart(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginStart(next, pluginInfo, extra, context)
    }

    override fun onRestore(next: NextFilter?, extra: Bundle?, context: Context?) {
        delegate.onRestore(next, extra, context)
    }

    override fun onBegin(next: NextFilter?, pluginInfo: PluginInfo?, extra: Bundle?) {
        delegate.onBegin(next, pluginInfo, extra)
    }

    override fun onPluginSkip(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginSkip(next, pluginInfo, extra, context)
    }

    override fun onStateChanged(
        next: NextFilter?,
        pluginId: Int,
        state: Int,
        context: Context?
    ) {
        delegate.onStateChanged(next, pluginId, state, context)
    }

    override fun onPluginRestore(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginRestore(next, pluginInfo, extra, context)
    }

    override fun onPluginInit(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginInit(next, pluginInfo, extra, context)
    }

    override fun onFinish(next: NextFilter?, extra: Bundle?, context: Context?) {
        delegate.onFinish(next, extra, context)
    }

    override fun onPluginPrepare(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginPrepare(next, pluginInfo, extra, context)
    }

    override fun onPluginCreate(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginCreate(next, pluginInfo, extra, context)
    }

    override fun onExecute(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        isLastPlugin: Boolean
    ) {
        delegate.onExecute(next, pluginInfo, extra, isLastPlugin)
    }

    override fun onDataSent(next: NextFilter?, extra: Bundle?, context: Context?) {
        delegate.onDataSent(next, extra, context)
    }

    /**
     * Commands arriving through this callback go straight to the delegate; this class only handles
     * commands in onMessage.
     */
    override fun onCommand(
        next: NextFilter?,
        message: CommandMessage?,
        context: Context?
    ) {
        delegate.onCommand(next, message, context)
    }

    override fun onStatus(
        next: NextFilter?,
        status: Int,
        extra: MutableMap<String, Any>?,
        context: Context?
    ) {
        delegate.onStatus(next, status, extra, context)
    }

    /**
     * Errors are not turned into flow values; resultCodeFlow only ever receives apk install
     * failure codes.
     */
    override fun onError(
        nextFilter: NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?,
        throwable: Throwable?
    ) {
        delegate.onError(nextFilter, info, bundle, context, throwable)
    }

    override fun onPluginResume(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginResume(next, pluginInfo, extra, context)
    }

    override fun onPluginCancel(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginCancel(next, pluginInfo, extra, context)
    }

    override fun onPluginUpdate(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        extra: Bundle?,
        context: Context?
    ) {
        delegate.onPluginUpdate(next, pluginInfo, extra, context)
    }

    override fun onCommandSent(
        next: NextFilter?,
        pluginInfo: PluginInfo?,
        message: CommandMessage?,
        context: Context?
    ) {
        // Sent commands are not observed by this filter, which only reacts in onMessage and
        // onProgress.
        delegate.onCommandSent(next, pluginInfo, message, context)
    }
}
