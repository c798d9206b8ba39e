// Stand-in for the near-field SRP SDK's logger: writes to the Android log, error codes in front of the message.
package com.oplus.omes.nearfield.srp.utils

import android.util.Log

object SrpLogger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, code: Int, msg: String) {
        Log.e(tag, "$code: $msg")
    }

    fun e(tag: String, code: Int, msg: String) {
        error(tag, code, msg)
    }
}
