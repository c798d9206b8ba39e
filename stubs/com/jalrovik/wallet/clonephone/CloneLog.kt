// Stand-in for the wallet SDK's logger: forwards to the callback the host sets.
package com.jalrovik.wallet.clonephone

object CloneLog {
    @Volatile
    private var callback: CloneLogCallback? = null

    fun setCallback(logCallback: CloneLogCallback?) {
        callback = logCallback
    }

    fun getCallback(): CloneLogCallback? = callback

    fun clearCallback() {
        callback = null
    }

    fun logDebug(msg: String) {
        callback?.verbose(msg)
    }

    fun logInfo(msg: String) {
        callback?.info(msg)
    }

    fun logWarn(msg: String) {
        callback?.warning(msg)
    }
}
