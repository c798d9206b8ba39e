/*
 * Bridges a transfer filter chain to a coroutine flow. Incoming command messages and
 * connection-status changes are first passed on to the next filter, then selected ones are
 * repackaged as (id, payload) pairs and emitted on messageFlow from viewModelScope. Command
 * messages keep their own command number as the id, while status changes use a fixed id. Every
 * other chain callback, plus isSupported, is handed unchanged to a private DefaultFilter, so this
 * class adds behaviour only on the message and status paths. Because the flow keeps no replay,
 * collectors must already be subscribed when the chain delivers, or the pairs are lost.
 */
package com.oplus.bootguide.oldphone.filter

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class QuickSetupOldPhoneFilter(
    val viewModelScope: CoroutineScope
) : TransferFilter, CoroutineScope by viewModelScope {

    /**
     * Receives every TransferFilter callback that this class does not handle with its own logic.
     */
    private val delegate: DefaultFilter = DefaultFilter()

    companion object {
        const val TAG = "QuickSetupOldPhoneFilter"
    }

    /**
     * Created with default settings, so replay is zero and there is no extra buffer: emit suspends
     * until each current collector has taken the value, and when nobody is collecting the value is
     * dropped.
     */
    var messageFlow = MutableSharedFlow<Pair<Int, Any>>()

    override fun getFilterName(): String {
        return TAG
    }

    /**
     * Each emission runs in its own launched coroutine, so this returns at once even if a
     * collector is slow, and a cancelled viewModelScope means the pair is never emitted.
     */
    fun emitMessage(value: Pair<Int, Any>) {
        // Only pairs whose first value is a valid id are forwarded
        if (!isValidIntId(value.first)) return
        viewModelScope.launch { messageFlow.emit(value) }
    }

    override fun onMessage(
        filterChain: NextFilter?,
        filterMessage: FilterMessage?,
        context: Context?
    ) {
        // Forwarding happens before the type check, so downstream filters see every message,
        // including ones that are not CommandMessage and are ignored here; a null chain skips
        // forwarding but not the emission below.
        filterChain?.handleMessage(filterMessage, context)
        val message = filterMessage as? CommandMessage ?: return
        val cmd = message.command
        val args = message.args
        when (cmd) {
            // These commands carry their payload in argsString; for example, command 4006 with a
            // non-null argsString becomes Pair(4006, argsString), and a null argsString emits
            // nothing.
            1105, 4006, 4008, 4010, 4012, 4015 -> {
                BackupLogger.debug(TAG, "messageReceived, CommandMessage:$cmd")
                message.argsString?.let {
                    emitMessage(Pair(cmd, it))
                }
            }

            // This command uses extra rather than argsString as its payload, and again nothing is
            // emitted when it is null.
            4007 -> {
                BackupLogger.debug(TAG, "messageReceived, CommandMessage.QUICK_SETUP_CHECK_LOCK_SCREEN ${message.extra}")
                message.extra?.let { emitMessage(Pair(cmd, it)) }
            }

            else -> {}
        }
    }

    override fun onStatus(filterChain: NextFilter?, status: Int, map: MutableMap<String, Any>?, context: Context?) {
        // The status map goes only to the next filter; just the integer status is emitted, boxed
        // as Any, so a status of 2 arrives as Pair(4013, 2).
        filterChain?.handleStatus(status, map, context)
        BackupLogger.debug(TAG, "connectionStateChanged state: $status")
        // The connection state is forwarded under id 4013
        emitMessage(Pair(4013, status))
    }

    override fun onPluginCreate(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        // Each lifecycle callback from here on is passed to delegate with its arguments unchanged;
        // none of them emits to messageFlow.
        delegate.onPluginCreate(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginInit(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginInit(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginPrepare(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginPrepare(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginStart(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginStart(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginDone(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginDone(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginPause(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginPause(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginResume(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginResume(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginCancel(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginCancel(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginUpdate(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginUpdate(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginSkip(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginSkip(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginRestore(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginRestore(filterChain, pluginInfo, bundle, context)
    }

    override fun onPluginComplete(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginComplete(filterChain, pluginInfo, bundle, context)
    }

    override fun onProgress(filterChain: NextFilter?, f: Float) {
        delegate.onProgress(filterChain, f)
    }

    override fun onError(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?,
        throwable: Throwable?
    ) {
        // Errors are not surfaced on messageFlow, so collectors of the flow learn nothing about
        // them from this class.
        delegate.onError(filterChain, pluginInfo, bundle, context, throwable)
    }

    override fun onCommand(
        filterChain: NextFilter?,
        commandMessage: CommandMessage?,
        context: Context?
    ) {
        // Only onMessage turns commands into flow pairs; commands arriving through this callback
        // go straight to delegate.
        delegate.onCommand(filterChain, commandMessage, context)
    }

    override fun onCommandSent(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        commandMessage: CommandMessage?,
        context: Context?
    ) {
        delegate.onCommandSent(filterChain, pluginInfo, commandMessage, context)
    }

    override fun onFinish(filterChain: NextFilter?, bundle: Bundle?, context: Context?) {
        delegate.onFinish(filterChain, bundle, context)
    }

    override fun isSupported(): Boolean {
        return delegate.isSupported()
    }

    override fun onExecute(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        sync: Boolean
    ) {
        delegate.onExecute(filterChain, pluginInfo, bundle, sync)
    }

    override fun onPrepare(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPrepare(filterChain, pluginInfo, bundle, context)
    }

    override fun onRestore(filterChain: NextFilter?, bundle: Bundle?, context: Context?) {
        delegate.onRestore(filterChain, bundle, context)
    }

    override fun onActivityAttach(activity: Activity?) {
        // This class keeps no reference to the activity itself.
        delegate.onActivityAttach(activity)
    }

    override fun onBegin(
        filterChain: NextFilter?,
        pluginInfo: PluginInfo?,
        bundle: Bundle?
    ) {
        delegate.onBegin(filterChain, pluginInfo, bundle)
    }

    override fun onDataReady(filterChain: NextFilter?, bundle: Bundle?, context: Context?) {
        delegate.onDataReady(filterChain, bundle, context)

    }

    override fun onDataSent(filterChain: NextFilter?, bundle: Bundle?, context: Context?) {
        delegate.onDataSent(filterChain, bundle, context)
    }

    override fun onContextReady(filterChain: NextFilter?, context: Context?) {
        delegate.onContextReady(filterChain, context)
    }

    override fun onStateChanged(
        filterChain: NextFilter?,
        oldState: Int,
        newState: Int,
        context: Context?
    ) {
        // State transitions seen here are separate from the connection status in onStatus and are
        // not mapped to id 4013.
        delegate.onStateChanged(filterChain, oldState, newState, context)
    }

    override fun onCountsReady(
        filterChain: NextFilter?,
        map: HashMap<String, FileGroup>?,
        context: Context?
    ) {
        // The per-group count map is handed on as is, with no inspection here.
        delegate.onCountsReady(filterChain, map, context)
    }
}
