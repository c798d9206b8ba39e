// Stand-in for the near-field SRP SDK's statistics reporter: no statistics service on this device, so events go to the Android log.
package com.oplus.omes.nearfield.srp.track

import android.content.Context
import android.util.Log

class TrackReporter {
    fun report(context: Context, eventId: String, success: Boolean, code: Int, spendTime: Long) {
        Log.d("TrackReporter", "event $eventId success=$success code=$code spend=$spendTime")
    }
}
