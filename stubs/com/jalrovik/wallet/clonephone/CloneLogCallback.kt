// Stand-in for the wallet SDK's log sink interface.
package com.jalrovik.wallet.clonephone

interface CloneLogCallback {
    fun verbose(s: String?)
    fun info(msg: String)
    fun warning(s: String?)
    fun error(s: String?)
}
