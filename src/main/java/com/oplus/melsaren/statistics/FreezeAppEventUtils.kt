package com.oplus.melsaren.statistics

import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Moves the recorded app freeze/restore events into a periodic upload, the way the plugin events
 * go: each event's key, joined by the separator, under one map entry; the queue is emptied.
 */
object FreezeAppEventUtils {

    private const val KEY_FREEZE_APP_EVENTS = "freeze_app_events"

    fun drainFreezeEvents(events: ConcurrentLinkedDeque<FreezeAppEvent>, uploadMap: MutableMap<String, String>) {
        if (events.isEmpty()) {
            return
        }
        val builder = StringBuilder()
        while (true) {
            val event = events.poll() ?: break
            builder.append(event.toKey()).append(PerformanceStatisticsManager.SEPARATOR)
        }
        uploadMap[KEY_FREEZE_APP_EVENTS] = builder.toString()
    }
}
