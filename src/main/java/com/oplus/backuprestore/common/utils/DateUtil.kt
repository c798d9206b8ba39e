/*
 * Formats millisecond timestamps in two ways: as file-name stamps in the DATE_TIME_PATTERN layout,
 * or as long Chinese-locale date and time text. It also parses file-name stamps back into a
 * Calendar. The three formatters are built lazily on first use and then shared by every caller.
 * getFileNameFormat therefore hands out the same instance that formatFileName, getCurrentFileName
 * and parseToCalendar use.
 */
package com.oplus.backuprestore.common.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object DateUtil {
    const val TAG = "DateUtil"
    const val DATE_TIME_PATTERN = "yyyy-MM-dd-HHmmss"
    const val MILLIS_PER_SECOND = 1000L
    const val MILLIS_PER_MINUTE = 60000L
    private val fileNameLazy: Lazy<SimpleDateFormat> = lazy { createFileNameFormat() }
    private val dateLazy: Lazy<DateFormat> = lazy { createChineseDateFormat() }
    private val timeLazy: Lazy<DateFormat> = lazy { createTimeFormat() }

    @JvmStatic
    fun getCurrentFileName(): String {
        // The Calendar only carries the instant, while the layout and locale come from the shared
        // file-name formatter, so the output matches formatFileName for the same millisecond.
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = System.currentTimeMillis()
        return getFileNameFormat().format(calendar.time)
    }

    /**
     * @param time 毫秒级时间戳
     */
    @JvmStatic
    @JvmOverloads
    fun formatDateTime(time: Long = System.currentTimeMillis()): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Date and time are formatted separately and joined with one space, and both use the
        // default time zone.
        return getDateFormat().format(calendar.time) + " " + getTimeFormat().format(calendar.time)
    }

    @JvmStatic
    fun formatFileName(time: Long): String {
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = time
        return getFileNameFormat().format(calendar.time)
    }

    private fun getDateFormat(): DateFormat = dateLazy.value

    fun getFileNameFormat(): SimpleDateFormat = fileNameLazy.value

    private fun createFileNameFormat(): SimpleDateFormat = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US)

    private fun getTimeFormat(): DateFormat = timeLazy.value

    private fun createChineseDateFormat(): DateFormat =
        DateFormat.getDateInstance(
            DateFormat.LONG,
            Locale.CHINA,
        )

    private fun createTimeFormat(): DateFormat =
        DateFormat.getTimeInstance(
            DateFormat.LONG,
            Locale.CHINA,
        )

    @Suppress("SwallowedException")
    @JvmStatic
    fun parseToCalendar(timeStr: String?): Calendar? {
        // Null or empty input returns null without logging anything.
        return if (timeStr.isNullOrEmpty()) {
            null
        } else {
            // A string that does not match DATE_TIME_PATTERN makes parse throw; runCatching logs
            // the error and the method returns null instead of propagating it.
            runCatching {
                val dateTime = getFileNameFormat().parse(timeStr)
                if (dateTime != null) {
                    val calendar = Calendar.getInstance()
                    calendar.time = dateTime
                    calendar
                } else {
                    null
                }
            }.onFailure {
                BackupLogger.error(TAG, "timeStrToCalendar err $it , check input:$timeStr")
            }.getOrNull()
        }
    }
}
