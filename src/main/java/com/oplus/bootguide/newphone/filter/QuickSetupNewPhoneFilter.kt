/*
 * Sits in a transfer filter chain and passes every callback except onMessage and onStatus straight
 * to a DefaultFilter. onMessage and onStatus first hand the message or status to the next filter,
 * then turn selected command ids and status changes into (id, payload) pairs emitted on eventFlow.
 * emitEvent launches each emission in viewModelScope, which also serves as this filter's own
 * coroutine context. After each start-type command, a shared map of pending values holding the
 * lock type is emitted under id 4002.
 */
package com.oplus.bootguide.newphone.filter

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
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Forwards the filter callbacks to a default filter and emits the quick setup messages to a flow.
 */
class QuickSetupNewPhoneFilter(
    val viewModelScope: CoroutineScope
) : TransferFilter, CoroutineScope {
    companion object {
        const val TAG = "QuickSetupNewPhoneFilter"

        const val LOCK_TYPE_KEY = "lock_type"
    }


    /**
     * Supplies the default handling for every callback that this class does not treat itself.
     */
    private val delegate: DefaultFilter = DefaultFilter()
    /**
     * Created with no replay and no buffer, so emit suspends until each current collector takes
     * the value, and a value emitted while nothing collects is lost; collectors must be active
     * before events arrive.
     */
    var eventFlow: MutableSharedFlow<Pair<Int, Any>> = MutableSharedFlow()
    /**
     * The map object itself is sent as the 4002 payload, so collectors hold a live reference that
     * later start-type commands overwrite.
     */
    private val pendingValues = ConcurrentHashMap<String, Any>()

    override fun onContextReady(
        nextFilter: FilterChain.NextFilter,
        context: Context
    ) {
        delegate.onContextReady(nextFilter, context)
    }

    override fun onStateChanged(
        nextFilter: FilterChain.NextFilter,
        fromState: Int,
        toState: Int,
        context: Context
    ) {
        delegate.onStateChanged(nextFilter, fromState, toState, context)
    }

    override fun onProgress(
        nextFilter: FilterChain.NextFilter,
        progress: Float
    ) {
        delegate.onProgress(nextFilter, progress)
    }

    override fun onDataSent(
        nextFilter: FilterChain.NextFilter,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onDataSent(nextFilter, bundle, context)
    }

    override fun onDataReady(
        nextFilter: FilterChain.NextFilter,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onDataReady(nextFilter, bundle, context)
    }

    override fun onCountsReady(
        nextFilter: FilterChain.NextFilter,
        map: HashMap<String, TransferFilter.FileGroup>,
        context: Context
    ) {
        delegate.onCountsReady(nextFilter, map, context)
    }

    override fun onMessage(
        nextFilter: FilterChain.NextFilter?,
        filterMessage: FilterMessage?,
        context: Context?
    ) {
        // The message goes to the next filter before this one reacts, even when it is not a
        // CommandMessage.
        nextFilter?.handleMessage(filterMessage, context)
        // Anything other than a CommandMessage, including null, stops here.
        val commandMessage = filterMessage as? CommandMessage ?: return
        when (commandMessage.command) {
            // Commands 1093 and 4019 emit their args array whole; null args emit nothing.
            1093, 4019 -> {
                BackupLogger.d(TAG, "messageReceived, ${commandMessage.command}, ${commandMessage.args}")
                commandMessage.args?.let {
                    Pair(commandMessage.command, it).emitEvent()
                }
            }

            // Null or empty args do nothing for this command, not even the lock type update.
            4001 -> {
                BackupLogger.d(TAG, "messageReceived, CommandMessage.QUICK_SETUP_START_TYPE")
                // the second argument carries the lock type
                commandMessage.args?.takeIf { it.isNotEmpty() }?.let { args ->
                    if (args.size > 2) {
                        // With more than two args, the whole array is the payload; with one or
                        // two, only the first element is, and a null first element is skipped.
                        // Example: args of size 3 emit the array, and args [a, b] emit a.
                        Pair(commandMessage.command, args).emitEvent()
                    } else {
                        args[0]?.let { it ->
                            Pair(commandMessage.command, it).emitEvent()
                        }
                    }
                    // A missing second element gives lock type 0. It is stored, and the map is
                    // emitted under 4002 even when the first element was null. Example: args [a]
                    // store 0.
                    val lockType = args.getOrNull(1)?.toInt() ?: 0
                    pendingValues[LOCK_TYPE_KEY] = lockType
                    Pair(4002, pendingValues).emitEvent()
                }
            }

            4009, 4010, 4016 -> {
                BackupLogger.d(TAG, "messageReceived, ${commandMessage.command}")
                // These commands use the string form of the args; a null string emits nothing.
                commandMessage.argsString?.let {
                    Pair(commandMessage.command, it).emitEvent()
                }
            }
        }
    }

    fun Pair<Int, Any>.emitEvent() {
        // Pairs whose id fails isValidIntId are dropped silently. Otherwise each emission runs in
        // its own coroutine in viewModelScope, so the caller never suspends, and once that scope
        // is cancelled nothing more is emitted.
        if (isValidIntId(first)) {
            viewModelScope.launch {
                eventFlow.emit(this@emitEvent)
            }
        }
    }

    override fun onStatus(
        nextFilter: FilterChain.NextFilter?,
        state: Int,
        map: Map<String, Any>?,
        context: Context?
    ) {
        nextFilter?.handleStatus(state, map, context)
        BackupLogger.d(TAG, "connectionStateChanged state: $state")
        // Every status change, whatever its value, is emitted under id 4013 with the state as
        // payload; the map argument is only passed along.
        Pair(4013, state).emitEvent()
    }

    override fun getFilterName(): String {
        return TAG
    }

    override fun onActivityAttach(activity: Activity) {
        delegate.onActivityAttach(activity)
    }

    override fun onPluginPrepare(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginPrepare(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginCreate(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginCreate(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginInit(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginInit(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginRestore(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginRestore(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginStart(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginStart(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginPause(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginPause(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginResume(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginResume(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginCancel(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginCancel(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginSkip(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginSkip(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginUpdate(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginUpdate(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginComplete(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginComplete(nextFilter, pluginInfo, bundle, context)
    }

    override fun onPluginDone(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPluginDone(nextFilter, pluginInfo, bundle, context)
    }

    override fun onBegin(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle
    ) {
        delegate.onBegin(nextFilter, pluginInfo, bundle)
    }

    override fun onCommand(
        nextFilter: FilterChain.NextFilter,
        message: CommandMessage,
        context: Context
    ) {
        delegate.onCommand(nextFilter, message, context)
    }

    override fun onPrepare(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onPrepare(nextFilter, pluginInfo, bundle, context)
    }

    override fun onExecute(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        success: Boolean
    ) {
        delegate.onExecute(nextFilter, pluginInfo, bundle, success)
    }

    override fun onRestore(
        nextFilter: FilterChain.NextFilter,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onRestore(nextFilter, bundle, context)
    }

    override fun onFinish(
        nextFilter: FilterChain.NextFilter,
        bundle: Bundle,
        context: Context
    ) {
        delegate.onFinish(nextFilter, bundle, context)
    }

    override fun onError(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        bundle: Bundle,
        context: Context,
        error: Throwable
    ) {
        delegate.onError(nextFilter, pluginInfo, bundle, context, error)
    }

    override fun onCommandSent(
        nextFilter: FilterChain.NextFilter,
        pluginInfo: PluginInfo,
        message: CommandMessage,
        context: Context
    ) {
        delegate.onCommandSent(nextFilter, pluginInfo, message, context)
    }

    override fun isSupported(): Boolean {
        // Support is whatever DefaultFilter reports.
        return delegate.isSupported()
    }

    /**
     * Coroutines started on this filter share viewModelScope's job and dispatcher, so they are
     * cancelled together with it.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext
}
