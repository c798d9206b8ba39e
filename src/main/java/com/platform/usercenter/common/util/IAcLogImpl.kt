package com.platform.usercenter.common.util

/**
 * Log output the host app can inject into AcLogUtil in place of android.util.Log.
 */
interface IAcLogImpl {
    /**
     * Each level gets the tag and message as the caller passed them.
     */
    fun d(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun e(tag: String, msg: String)
}
