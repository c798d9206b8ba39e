/*
 * Implements StatisticHandler by logging one info line per call, then passing each custom event's
 * context, type, category, id and map unchanged to Statistics.record.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context
import com.oplus.nearx.cloudconfig.statistics.Statistics
import handler.StatisticHandler
import logging.Logger

/**
 *  Forwards custom events to the statistics module
 */
class OPlusStatisticHandler(
    context: Context,
    private val logger: Logger,
) : StatisticHandler {

    override fun recordCustomEvent(
        context: Context,
        eventType: Int,
        categoryId: String,
        eventId: String,
        map: Map<String, String>,
    ) {
        logger.i("OPlusStatisticHandler", "使用统计数据上报模块")
        // The trailing lambda lets Statistics log errors through this handler's logger, passing
        // tag, message and throwable straight to logger.e.
        Statistics
            .record(
                context,
                eventType,
                categoryId,
                eventId,
                map,
            ) { tag: String, msg: String, tr: Throwable? -> logger.e(tag, msg, tr) }
    }
}
