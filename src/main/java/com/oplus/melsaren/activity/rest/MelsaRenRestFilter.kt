/*
 * Sits in a transfer filter chain as a pass-through: each callback other than onMessage and
 * getFilterName goes unchanged to a DefaultFilter. onMessage first hands the message on through
 * the chain. It then picks out a CommandMessage whose command is MSG_CLOSE_PHONE_REST_MODE and
 * republishes its string argument on messageFlow as a pair of command id and argument. Emission
 * runs in a coroutine launched in the supplied view-model scope, so chain callbacks return without
 * suspending. Cancelling that scope stops emissions that are still pending.
 */
package com.oplus.melsaren.activity.rest

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.chain.DefaultFilter
import app.chain.FilterChain.NextFilter
import app.chain.FilterMessage
import app.chain.TransferFilter
import app.chain.TransferFilter.FileGroup
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.msg.CommandMessage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Its own coroutine context is the view-model scope's context, so both share one job and
 * dispatcher.
 */
class MelsaRenRestFilter(val viewModelScope: CoroutineScope) : TransferFilter, CoroutineScope {
    private val delegate = DefaultFilter()
    /**
     * A default MutableSharedFlow has no replay and no buffer. Each emit waits for all current
     * collectors, and a pair emitted while nothing collects is lost. Collectors must subscribe to
     * the instance held here at that moment, since the property can be reassigned.
     */
    var messageFlow: MutableSharedFlow<Pair<Int, Any>> = MutableSharedFlow()

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext


    override fun onPrepare(
        c: NextFilter?,
        pi: PluginInfo?,
        data: Bundle?,
        context: Context?,
    ) {
        // This and the other forwarding overrides add no behaviour of their own.
        delegate.onPrepare(c, pi, data, context)
    }

    override fun onContextReady(c: NextFilter?, context: Context?) {
        delegate.onContextReady(c, context)
    }

    override fun onRestore(c: NextFilter?, data: Bundle?, context: Context?) {
        delegate.onRestore(c, data, context)
    }

    override fun onPluginCreate(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginCreate(c, pi, data, context)
    }

    override fun isSupported(): Boolean {
        return delegate.isSupported()
    }

    override fun onExecute(c: NextFilter?, pi: PluginInfo?, data: Bundle?, isInit: Boolean) {
        delegate.onExecute(c, pi, data, isInit)
    }

    override fun onDataReady(c: NextFilter?, data: Bundle?, context: Context?) {
        delegate.onDataReady(c, data, context)
    }

    override fun onActivityAttach(activity: Activity?) {
        delegate.onActivityAttach(activity)
    }

    override fun onProgress(c: NextFilter?, progress: Float) {
        delegate.onProgress(c, progress)
    }

    override fun onPluginStart(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginStart(c, pi, data, context)
    }

    override fun onMessage(c: NextFilter?, msg: FilterMessage?, context: Context?) {
        // The message is passed on before this filter looks at it, so later filters get it
        // whatever happens below.
        c?.handleMessage(msg, context)
        // receive message
        if (msg is CommandMessage) {
            val cmdId = msg.command
            val extras = msg.extra
            //command for receiver
            when (cmdId) {
                // This is the only command acted on; other commands and other message types pass
                // through with no effect here.
                CommandMessage.MSG_CLOSE_PHONE_REST_MODE -> {
                    BackupLogger.d(TAG, "messageReceived, CommandMessage.MSG_CLOSE_PHONE_REST_MODE");
                    // A null argsString means nothing is emitted, even though the command matched.
                    msg.argsString?.let {
                        emitMessage(Pair(cmdId, it))
                    }

                }
            }
        }
    }

    /**
     * Public, so other code can push pairs too. A pair whose first value fails isValidIntId is
     * dropped without a log line.
     */
    fun emitMessage(pair: Pair<Int, Any>) {
        if (isValidIntId(pair.first)) {
            // launch returns at once, while the suspending emit continues inside the scope until
            // the collectors take the pair.
            viewModelScope.launch { messageFlow.emit(pair) }
        }
    }

    override fun onPluginPause(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginPause(c, pi, data, context)
    }

    override fun onBegin(c: NextFilter?, pi: PluginInfo?, data: Bundle?) {
        delegate.onBegin(c, pi, data)
    }

    override fun onDataSent(c: NextFilter?, data: Bundle?, context: Context?) {
        delegate.onDataSent(c, data, context)
    }

    override fun onFinish(c: NextFilter?, data: Bundle?, context: Context?) {
        delegate.onFinish(c, data, context)
    }

    override fun onPluginRestore(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginRestore(c, pi, data, context)
    }

    override fun onPluginInit(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginInit(c, pi, data, context)
    }

    override fun onPluginResume(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginResume(c, pi, data, context)
    }

    override fun onCommand(c: NextFilter?, msg: CommandMessage?, context: Context?) {
        delegate.onCommand(c, msg, context)
    }

    override fun onStateChanged(c: NextFilter?, pi: Int, newState: Int, context: Context?) {
        delegate.onStateChanged(c, pi, newState, context)
    }

    override fun getFilterName(): String {
        // The view model uses this name as the key when it removes and appends the filter, so
        // every instance registers under the same key.
        return TAG
    }

    override fun onStatus(c: NextFilter?, status: Int, args: MutableMap<String, Any>?, context: Context?) {
        delegate.onStatus(c, status, args, context)
    }

    override fun onPluginDone(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginDone(c, pi, data, context)
    }

    override fun onPluginSkip(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginSkip(c, pi, data, context)
    }

    override fun onPluginCancel(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginCancel(c, pi, data, context)
    }

    override fun onCommandSent(c: NextFilter?, pi: PluginInfo?, msg: CommandMessage?, context: Context?) {
        delegate.onCommandSent(c, pi, msg, context)
    }

    override fun onError(
        c: NextFilter?,
        pi: PluginInfo?,
        data: Bundle?,
        context: Context?,
        t: Throwable?,
    ) {
        // The throwable is handed over as received, including null.
        delegate.onError(c, pi, data, context, t)
    }

    override fun onPluginComplete(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginComplete(c, pi, data, context)
    }

    override fun onPluginPrepare(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginPrepare(c, pi, data, context)
    }

    override fun onCountsReady(
        c: NextFilter?,
        g: HashMap<String, FileGroup>?,
        context: Context?,
    ) {
        // The per-group file counts are forwarded as the same map reference.
        delegate.onCountsReady(c, g, context)
    }

    override fun onPluginUpdate(c: NextFilter?, pi: PluginInfo?, data: Bundle?, context: Context?) {
        delegate.onPluginUpdate(c, pi, data, context)
    }

    companion object {
        const val TAG = "MelsaRenRestFilter"
    }
}
