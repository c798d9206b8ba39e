/*
 * Formats epoch milliseconds as day-month-year time with milliseconds, using Chinese-locale month
 * names.
 */
package com.platform.usercenter.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    fun formatTimestamp(timestamp: Long): String {
        val formatter = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS", Locale.CHINA)
        return formatter.format(Date(timestamp))
    }
}
