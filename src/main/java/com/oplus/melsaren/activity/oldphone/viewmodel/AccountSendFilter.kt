package com.oplus.melsaren.activity.oldphone.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.extension.defaultIntValue
import com.oplus.backuprestore.common.extension.isValidValue
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.filter.BaseFilter
import com.oplus.foundation.filter.BaseMessage
import com.oplus.foundation.filter.Filter
import com.oplus.foundation.filter.FilterChain
import com.oplus.melsaren.msg.CommandMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 账号发送过滤器.
 *
 */
class AccountSendFilter(val viewModelScope: CoroutineScope) :
    Filter, CoroutineScope by viewModelScope {
    /**
     * Holds the most recent (commandId, payload) event. The initial default value has a null
     * payload. Since this is a StateFlow, emitting a pair equal to the current one does not notify
     * collectors.
     */
    var eventFlow = MutableStateFlow<Pair<Int, Any?>>(
        Pair(
            defaultIntValue(),
            null
        )
    )

    /**
     * Every callback except messageReceived is forwarded unchanged to this default filter.
     */
    private val filter: BaseFilter = BaseFilter()

    companion object {

        const val TAG = "AccountSendFilter"
    }

    override fun allStarted(nextFilter: FilterChain.NextFilter?, bundle: Bundle?, context: Context?) {
        filter.allStarted(nextFilter, bundle, context)
    }

    override fun pluginMessageReceived(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, message: CommandMessage?, context: Context?) {
        filter.pluginMessageReceived(nextFilter, plugin, message, context)
    }

    override fun pluginCreated(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginCreated(nextFilter, plugin, bundle, context)
    }

    override fun pluginPrepared(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginPrepared(nextFilter, plugin, bundle, context)
    }

    override fun pluginPreviewed(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginPreviewed(nextFilter, plugin, bundle, context)
    }

    override fun pluginStarted(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginStarted(nextFilter, plugin, bundle, context)
    }

    override fun progressChanged(nextFilter: FilterChain.NextFilter?, type: Int, map: MutableMap<String, Any>?, context: Context?) {
        filter.progressChanged(nextFilter, type, map, context)
    }

    override fun isEnabled(): Boolean {
        return filter.isEnabled()
    }

    override fun exceptionCaught(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?, throwable: Throwable?) {
        filter.exceptionCaught(nextFilter, plugin, bundle, context, throwable)
    }

    override fun pluginPaused(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginPaused(nextFilter, plugin, bundle, context)
    }

    /**
     * Pairs whose id fails isValidValue are dropped. The emit runs in a new coroutine on the view
     * model scope, so it happens after the calling callback returns, and stops once that scope is
     * cancelled.
     */
    fun Pair<Int, Any>.emit() {
        takeIf { isValidValue(it.first) }?.also {
            viewModelScope.launch {
                eventFlow.emit(it)
            }
        }
    }

    override fun pluginUpdated(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginUpdated(nextFilter, plugin, bundle, context)
    }

    override fun connectionStateChanged(nextFilter: FilterChain.NextFilter?, state: Int, reason: Int, context: Context?) {
        filter.connectionStateChanged(nextFilter, state, reason, context)
    }

    override fun allEnded(nextFilter: FilterChain.NextFilter?, bundle: Bundle?, context: Context?) {
        filter.allEnded(nextFilter, bundle, context)
    }

    override fun pluginLoaded(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?) {
        filter.pluginLoaded(nextFilter, plugin, bundle)
    }

    override fun pluginListChanged(
        nextFilter: FilterChain.NextFilter?,
        map: HashMap<String, Filter.Entry>?,
        context: Context?
    ) {
        filter.pluginListChanged(nextFilter, map, context)
    }

    override fun pluginCompleted(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, success: Boolean) {
        filter.pluginCompleted(nextFilter, plugin, bundle, success)
    }

    override fun pluginCancelled(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginCancelled(nextFilter, plugin, bundle, context)
    }

    override fun sessionClosed(nextFilter: FilterChain.NextFilter?, context: Context?) {
        filter.sessionClosed(nextFilter, context)
    }

    override fun messageReceived(nextFilter: FilterChain.NextFilter?, message: BaseMessage?, context: Context?) {
        // The message is passed down the chain first, so the filters after this one still see it
        // whatever this filter does with it.
        nextFilter?.messageReceived(message, context)
        (message as? CommandMessage)?.also {
            val commandId = it.commandId
            when (commandId) {
                // These commands carry their data in argsString. A null argsString produces no
                // event.
                4004,
                4014,
                4017 -> {
                    BackupLogger.d(
                        TAG,
                        "messageReceived, CommandMessage $commandId"
                    )
                    it.argsString?.also {
                        Pair(commandId, it).emit()
                    }
                }

                // This command carries its data in the parcelable. A null parcelable produces no
                // event.
                4007 -> {
                    BackupLogger.d(
                        TAG,
                        "messageReceived, CommandMessage.QUICK_SETUP_CHECK_LOCK_SCREEN ${it.parcelable}"
                    )
                    it.parcelable?.also {
                        Pair(commandId, it).emit()
                    }
                }

                else -> {
                    BackupLogger.d(TAG, "messageReceived, $commandId")
                }

            }
        }
    }

    override fun allCancelled(nextFilter: FilterChain.NextFilter?, bundle: Bundle?, context: Context?) {
        filter.allCancelled(nextFilter, bundle, context)
    }

    override fun messageSent(nextFilter: FilterChain.NextFilter?, message: CommandMessage?, context: Context?) {
        filter.messageSent(nextFilter, message, context)
    }

    override fun allPaused(nextFilter: FilterChain.NextFilter?, bundle: Bundle?, context: Context?) {
        filter.allPaused(nextFilter, bundle, context)
    }

    override fun pluginEnded(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginEnded(nextFilter, plugin, bundle, context)
    }

    override fun pluginDestroyed(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginDestroyed(nextFilter, plugin, bundle, context)
    }

    override fun pluginStopped(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginStopped(nextFilter, plugin, bundle, context)
    }

    override fun pluginContinued(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginContinued(nextFilter, plugin, bundle, context)
    }

    override fun attachActivity(activity: Activity?) {
        filter.attachActivity(activity)
    }

    override fun pluginRemoved(nextFilter: FilterChain.NextFilter?, plugin: PluginInfo?, bundle: Bundle?, context: Context?) {
        filter.pluginRemoved(nextFilter, plugin, bundle, context)
    }


    /**
     * This name is the key used to add the filter to the chain and to remove it again.
     */
    override fun getFilterName(): String {
        return TAG
    }
}
