/*
 * Sits in a message filter chain and turns selected incoming command messages into events on a
 * state flow. Each message is first passed to the next filter, so the chain keeps running, and
 * then inspected. Commands 4004, 4014 and 4017 publish the pair (id, argsString), and 4007
 * publishes (id, extra). When that payload is null, no event is published. Other commands are only
 * logged.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import android.content.Context
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.chain.FilterMessage
import app.chain.TransferFilter
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.msg.CommandMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 账号发送过滤器.
 *
 * Every callback except onMessage is delegated unchanged to a default filter.
 */
class AccountSendFilter(val viewModelScope: CoroutineScope) :
    TransferFilter by DefaultFilter(), CoroutineScope by viewModelScope {
    /**
     * Starts with an invalid id, so collectors can tell that no real event has arrived yet. As a
     * StateFlow it keeps only the latest pair, and an emitted pair equal to the current value does
     * not notify collectors again.
     */
    var eventFlow = MutableStateFlow<Pair<Int, Any?>>(
        Pair(
            getInvalidIntId(),
            null
        )
    )

    companion object {

        const val TAG = "AccountSendFilter"
    }

    /**
     * Pairs whose id fails isValidIntId are dropped. The emit runs in a new coroutine on the view
     * model scope, so it happens after the calling callback returns, and stops once that scope is
     * cancelled.
     */
    fun Pair<Int, Any>.emit() {
        takeIf { isValidIntId(it.first) }?.also {
            viewModelScope.launch {
                eventFlow.emit(it)
            }
        }
    }

    override fun onMessage(nextFilter: FilterChain.NextFilter?, message: FilterMessage?, context: Context?) {
        // Forwarding happens before the checks, so later filters see the message whether or not it
        // produces an event here.
        nextFilter?.handleMessage(message, context)
        (message as? CommandMessage)?.also {
            val commandId = it.command
            when (commandId) {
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

                4007 -> {
                    BackupLogger.d(
                        TAG,
                        "messageReceived, CommandMessage.QUICK_SETUP_CHECK_LOCK_SCREEN ${it.extra}"
                    )
                    it.extra?.also {
                        Pair(commandId, it).emit()
                    }
                }

                else -> {
                    BackupLogger.d(TAG, "messageReceived, $commandId")
                }

            }
        }
    }

    /**
     * This name is the key the view model uses to remove and re-append the filter in the chain.
     */
    override fun getFilterName(): String {
        return TAG
    }
}
