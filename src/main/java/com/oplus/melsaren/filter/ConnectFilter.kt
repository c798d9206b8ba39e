package com.oplus.melsaren.filter

import android.content.Context
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.connect.network.ConnectStatusObserver
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.connect.base.ConnectStatus

/**
 * Watches the socket connection events of the transfer (status 1: connected, 3: connection
 * exception with its "exception_id") and reports them as [ConnectStatus] to the observer set by
 * the connect manager; a lost session is a socket exception, the drop the connect manager reacts
 * to. Every event goes on down the chain unchanged.
 */
class ConnectFilter : DefaultFilter() {
    private var statusCallback: ConnectStatusObserver? = null

    override fun getFilterName(): String = FILTER_NAME

    fun setStatusCallback(callback: ConnectStatusObserver?) {
        statusCallback = callback
    }

    override fun onStatus(next: FilterChain.NextFilter, status: Int, map: MutableMap<String, Any>?, context: Context?) {
        val connectStatus = when (status) {
            STATUS_CONNECTED -> ConnectStatus.SOCKET_CONNECTED
            // An exception without an Int "exception_id", or with the session-lost id -2, is
            // reported as a plain socket exception.
            STATUS_EXCEPTION -> when (map?.get(KEY_EXCEPTION_ID) as? Int) {
                REASON_CREATE_FAILED -> ConnectStatus.SOCKET_CREATE_FAILED
                REASON_CONNECT_TIMEOUT -> ConnectStatus.SOCKET_CONNECT_TIMEOUT
                else -> ConnectStatus.SOCKET_EXCEPTION
            }
            else -> null
        }
        // Other statuses, or a missing callback, report nothing.
        if (connectStatus != null) {
            BackupLogger.d(TAG, "onStatus $status -> $connectStatus")
            statusCallback?.onConnectStatusReceived(connectStatus)
        }
        // Always passed on, reported or not, so later filters still see every event.
        super.onStatus(next, status, map, context)
    }

    companion object {
        private const val TAG = "ConnectFilter"
        const val FILTER_NAME = "ConnectFilter"
        const val STATUS_CONNECTED = 1
        const val STATUS_EXCEPTION = 3
        const val KEY_EXCEPTION_ID = "exception_id"

        /** Exception ids of the file transfer: session lost, connect timed out, socket not made. */
        const val REASON_SESSION_LOST = -2
        const val REASON_CONNECT_TIMEOUT = -3
        const val REASON_CREATE_FAILED = -5
    }
}
