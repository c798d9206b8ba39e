/*
 * Waits two hours, then sends the processor-start broadcast through the shared BroadcastCompat
 * instance.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.compat.broadcast.BroadcastCompat
import kotlinx.coroutines.delay

internal suspend fun prepareForBR() {
    // 7200 * 1000 ms = 7,200,000 ms, or two hours; if the calling coroutine is cancelled during
    // this wait, no broadcast is sent.
    delay(7200 * 1000)
    val broadCastCompat: BroadcastCompat = BroadcastCompat.getInstance()
    broadCastCompat.sendProcessorStartBroadcast()
}
