// Stand-in for the wallet SDK's call result (code 1000 means success).
package com.jalrovik.wallet.clonephone

class CloneResult<T>(val code: Int? = null, val data: T? = null, val error: String? = null) {
    val isSuccess: Boolean
        get() = code == 1000

    override fun toString(): String = "CloneResult(code=$code, data=$data, error=$error)"
}
