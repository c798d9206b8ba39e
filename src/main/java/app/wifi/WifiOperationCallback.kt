/*
 * Callback for a Wi-Fi operation's success, or its failure with a reason code.
 */
package app.wifi

interface WifiOperationCallback {
    fun onFailure(reason: Int)
    fun onSuccess()
}
