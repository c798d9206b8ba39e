/*
 * Receives link events: connect, disconnect, progress with its total, error codes, addressed
 * messages and completion.
 */
package com.oplus.melsaren.connect.ble

interface BleLinkCallback {
    fun onConnected()

    fun onDisconnected()

    fun onProgress(progress: Int, total: Int)

    fun onError(code: Int)

    fun onMessage(message: String, address: String)

    fun onComplete()

    fun getAddress(): String
}
