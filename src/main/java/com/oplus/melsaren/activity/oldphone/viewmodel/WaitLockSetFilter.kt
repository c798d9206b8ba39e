/*
 * Acts as one link in a transfer filter chain that listens for command messages and republishes
 * one specific command to coroutine collectors. Each incoming message is first passed on to the
 * next filter. If the message is a CommandMessage with command 0x43f and a non-null argument
 * string, the command and the argument are emitted on messageFlow from a coroutine launched in the
 * given scope. Every other callback in the filter lifecycle is handed unchanged to one private
 * DefaultFilter instance, so this class adds behaviour only to message handling.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.chain.FilterMessage
import app.chain.TransferFilter
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.msg.CommandMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The class is itself a CoroutineScope through the `by viewModelScope` delegation, but emitPair
 * launches explicitly on viewModelScope. Any coroutine it starts ends when that scope is
 * cancelled.
 */
class WaitLockSetFilter(val viewModelScope: CoroutineScope) :
    TransferFilter, CoroutineScope by viewModelScope {
    companion object {
        const val TAG = "WaitLockSetFilter"
    }

    /**
     * A single instance receives every lifecycle callback except onMessage and getFilterName, so
     * changes to callback handling belong here rather than in each override.
     */
    private val delegate = DefaultFilter()

    /**
     * This flow is created with no replay and no buffer. Each emit suspends until every current
     * subscriber has received the value, and a value emitted while nothing is collecting is lost.
     * Collectors must therefore subscribe before the matching command arrives. The property is a
     * var, so a collector holding an old reference stops seeing values once it is reassigned.
     */
    var messageFlow: MutableSharedFlow<Pair<Int, Any>> = MutableSharedFlow()

    override fun getFilterName(): String {
        return TAG
    }

    override fun onMessage(
        nextFilter: FilterChain.NextFilter?,
        filterMessage: FilterMessage?,
        context: Context?
    ) {
        // Forwarding happens before the message is inspected, so later filters still see every
        // message whether or not it is republished below.
        nextFilter?.handleMessage(filterMessage, context)
        // The safe cast yields null for a null message or for any other FilterMessage type, and
        // the let block is then skipped without logging anything.
        val commandMessage = filterMessage as? CommandMessage
        commandMessage?.let {
            val command = commandMessage.command
            // Only this one command value is republished. Any other command is just logged at
            // debug level.
            if (command == 0x43f) {
                BackupLogger.d(TAG, "messageReceived, CommandMessage $command")
                // A matching command with a null argsString is dropped here with no emission and
                // no further logging beyond the debug line above.
                val arg = commandMessage.argsString ?: return
                // The pair carries the command as its first value and the argument string as its
                // second, so collectors can match on the first value when other pairs share the
                // flow.
                emitPair(Pair(command, arg))
            } else {
                BackupLogger.d(TAG, "messageReceived, $command")
            }
        }
    }

    /**
     * This method is public, so callers outside the chain can also push pairs, and they pass
     * through the same id check and launch path.
     */
    fun emitPair(message: Pair<Int, Any>) {
        // When isValidIntId rejects the first value of the pair, the message is silently discarded
        // and no coroutine is started.
        if (!isValidIntId(message.first)) {
            return
        }
        // Because emit can suspend until collectors take the value, it runs in a new coroutine so
        // the caller, such as onMessage on the filter thread, never blocks. Separate launches do
        // not guarantee that collectors see emissions in call order.
        viewModelScope.launch {
            messageFlow.emit(message)
        }
    }

    /**
     * This override and all later ones keep their arguments unchanged and pass them straight to
     * the delegate.
     */
    override fun onPrepare(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPrepare(nextFilter, info, bundle, context)
    }

    override fun onError(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?,
        e: Throwable?
    ) {
        delegate.onError(nextFilter, info, bundle, context, e)
    }

    override fun onActivityAttach(activity: Activity) {
        delegate.onActivityAttach(activity)
    }

    override fun onPluginSkip(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginSkip(nextFilter, info, bundle, context)
    }

    override fun onCountsReady(
        nextFilter: FilterChain.NextFilter?,
        countMap: HashMap<String, TransferFilter.FileGroup>?,
        context: Context?
    ) {
        delegate.onCountsReady(nextFilter, countMap, context)
    }

    override fun onDataSent(
        nextFilter: FilterChain.NextFilter?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onDataSent(nextFilter, bundle, context)
    }

    override fun onDataReady(nextFilter: FilterChain.NextFilter?, bundle: Bundle?, context: Context?) {
        delegate.onDataReady(nextFilter, bundle, context)
    }

    override fun onBegin(nextFilter: FilterChain.NextFilter?, info: PluginInfo?, bundle: Bundle?) {
        delegate.onBegin(nextFilter, info, bundle)
    }

    override fun onPluginComplete(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginComplete(nextFilter, info, bundle, context)
    }

    override fun onStateChanged(
        nextFilter: FilterChain.NextFilter?,
        userAction: Int,
        dataType: Int,
        context: Context?
    ) {
        delegate.onStateChanged(nextFilter, userAction, dataType, context)
    }

    override fun onPluginUpdate(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginUpdate(nextFilter, info, bundle, context)
    }

    override fun onPluginRestore(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginRestore(nextFilter, info, bundle, context)
    }

    override fun onPluginPause(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginPause(nextFilter, info, bundle, context)
    }

    override fun onPluginPrepare(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginPrepare(nextFilter, info, bundle, context)
    }

    override fun onFinish(nextFilter: FilterChain.NextFilter?, bundle: Bundle?, context: Context?) {
        delegate.onFinish(nextFilter, bundle, context)
    }

    override fun onPluginStart(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginStart(nextFilter, info, bundle, context)
    }

    override fun onContextReady(nextFilter: FilterChain.NextFilter?, context: Context?) {
        delegate.onContextReady(nextFilter, context)
    }

    override fun onPluginCancel(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginCancel(nextFilter, info, bundle, context)
    }

    override fun onProgress(nextFilter: FilterChain.NextFilter?, process: Float) {
        delegate.onProgress(nextFilter, process)
    }

    override fun onRestore(nextFilter: FilterChain.NextFilter?, bundle: Bundle?, context: Context?) {
        delegate.onRestore(nextFilter, bundle, context)
    }

    override fun onPluginResume(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginResume(nextFilter, info, bundle, context)
    }

    override fun onPluginDone(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginDone(nextFilter, info, bundle, context)
    }

    override fun onPluginInit(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginInit(nextFilter, info, bundle, context)
    }

    /**
     * Support is reported by whatever the delegate returns, with no condition of this class's own.
     */
    override fun isSupported(): Boolean {
        return delegate.isSupported()
    }

    override fun onPluginCreate(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        context: Context?
    ) {
        delegate.onPluginCreate(nextFilter, info, bundle, context)
    }

    override fun onStatus(
        nextFilter: FilterChain.NextFilter?,
        dataType: Int,
        status: MutableMap<String, Any>?,
        context: Context?
    ) {
        delegate.onStatus(nextFilter, dataType, status, context)
    }

    override fun onCommandSent(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        request: CommandMessage?,
        context: Context?
    ) {
        delegate.onCommandSent(nextFilter, info, request, context)
    }

    override fun onCommand(
        nextFilter: FilterChain.NextFilter?,
        request: CommandMessage?,
        context: Context?
    ) {
        delegate.onCommand(nextFilter, request, context)
    }

    override fun onExecute(
        nextFilter: FilterChain.NextFilter?,
        info: PluginInfo?,
        bundle: Bundle?,
        foreground: Boolean
    ) {
        // The foreground flag passes through unchanged; this filter keeps no state for it.
        delegate.onExecute(nextFilter, info, bundle, foreground)
    }

}
