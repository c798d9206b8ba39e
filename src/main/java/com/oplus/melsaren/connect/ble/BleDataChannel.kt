/*
 * Declares a channel that sends payloads of a generic type T. sendData may take a ChannelCallback,
 * which reports file names, each send and receipt, completion and failures, and is polled through
 * isCancelled.
 */
package com.oplus.melsaren.connect.ble

interface BleDataChannel<T> {
    interface ChannelCallback<E> {
        fun onRequest(type: Int): Boolean

        fun onFileName(name: String)

        fun onSent(name: String, type: Int)

        fun onReceived(name: String)

        fun onFinish()

        fun onFailed(name: String?, error: Int)

        fun isCancelled(): Boolean
    }

    fun close(): Boolean

    fun isReady(): Boolean

    fun isConnected(): Boolean

    fun setEnabled(enabled: Boolean): Boolean

    fun setRole(client: Boolean, remoteRole: Int): Boolean

    fun sendData(data: T, callback: ChannelCallback<T>?, channelIndex: Int, role: Int, address: String?): Boolean
}
