// Stand-in for the near-field SRP SDK's error reporter: no statistics service on this device, so errors go to the Android log.
package com.oplus.omes.nearfield.srp

import android.content.Context
import android.util.Log

class SrpReporter private constructor() {
    fun reportError(context: Context, code: Int, msg: String?) {
        Log.e("SrpReporter", "$code: $msg")
    }

    companion object {
        private val instance = SrpReporter()

        fun getInstance(): SrpReporter = instance
    }
}
