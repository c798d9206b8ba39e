/*
 * Listens on a transfer filter chain and republishes connection states and selected command
 * messages as Kotlin flows. onStatus pushes each state into stateFlow, and onMessage pushes
 * (command, payload) pairs into messageFlow through emitMessage. Both emit by launching coroutines
 * in the scope passed in, so emission is asynchronous and stops once that scope is cancelled.
 * Every call is also handed on to the next filter, so this filter observes traffic without
 * consuming it. The other TransferFilter methods are delegated to DefaultFilter.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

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

class AccountReceiveFilter(
    val viewModelScope: CoroutineScope
) : TransferFilter by DefaultFilter(), CoroutineScope by viewModelScope {

    override fun getFilterName(): String = TAG

    /**
     * Starts as the invalid-id marker with no payload. As a StateFlow it keeps only the latest
     * pair and skips a new pair equal to the current one.
     */
    var messageFlow =
        MutableStateFlow<Pair<Int, Any?>>(getInvalidIntId() to null)

    var stateFlow = MutableStateFlow<Int>(getInvalidIntId())

    override fun onStatus(listener: FilterChain.NextFilter?, state: Int, params: MutableMap<String, Any>?, context: Context?) {
        BackupLogger.d(TAG, "connectionStateChanged state $state")
        // Emitting inside a coroutine keeps the chain call from suspending, so the next filter may
        // see the state before collectors do.
        launch {
            stateFlow.emit(state)
        }
        listener?.handleStatus(state, params, context)
    }

    override fun onMessage(
        listener: FilterChain.NextFilter?,
        bundle: FilterMessage?,
        context: Context?
    ) {
        // The message is forwarded before it is inspected, so later filters get it whatever this
        // filter does with it.
        listener?.handleMessage(bundle, context)
        val message = bundle as? CommandMessage
        if (null != message) {
            val type = message.command
            when (type) {
                4001 -> {
                    BackupLogger.d(TAG, "messageReceived, CommandMessage.QUICK_SETUP_START_TYPE")
                    val args = message.args
                    // Only a non-empty array payload is published. Any other payload, including an
                    // empty array, is dropped after logging.
                    if (args is Array<*>) {
                        if (args.isNotEmpty()) {
                            args
                        } else {
                            null
                        }
                    } else {
                        null
                    }?.let {
                        emitMessage(type to it)
                    }
                }

                4003,
                4004,
                4005,
                4009,
                4017,
                4018
                -> {
                    BackupLogger.d(TAG, "messageReceived $type")
                    // These commands carry a string payload. A null argsString means nothing is
                    // published.
                    message.argsString?.let {
                        emitMessage(type to it)
                    }
                }

                else -> {
                    BackupLogger.d(TAG, "messageReceived, $type")
                }
            }
        }
    }

    fun emitMessage(message: Pair<Int, Any>) {
        val dispatched = if (isValidIntId(message.first)) {
            message
        } else {
            null
        }

        dispatched?.let {
            launch {
                messageFlow.emit(it)
            }
        }

    }

    companion object {
        const val TAG = "AccountReceiveFilter"
    }
}
