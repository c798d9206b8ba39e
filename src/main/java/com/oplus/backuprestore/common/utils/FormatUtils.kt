package com.oplus.backuprestore.common.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.StringRes
import com.garberex.appcompat.unitconversionutil.COUIUnitConversionUtils
import com.oplus.backuprestore.common.R
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale

/**
 * 格式化工具类，提供多种格式化相关方法。
 *
 * 主要功能：
 * - 文件大小格式化（Byte/KB/MB/GB/TB/PB 及简写）
 * - 文本与分数格式化（整数、十进制、分数、MAC 地址等）
 * - 百分比文本格式化（包含样式构造）
 * - 时长格式化（全格式/短格式）
 * - 时钟时间格式化
 */
object FormatUtils {
    // region 文件大小格式化常量
    /**
     * 单位换算阈值：数值超过该值时进位到下一个单位。
     */
    const val SIZE_SCALE_LIMIT = 900

    /**
     * 二进制单位基（1024），适用于 KiB/MiB/GiB 等二进制单位。
     */
    const val BINARY_BASE = 1024

    /**
     * 数值 1，用于单位判断与数组索引。
     */
    const val UNIT_ONE = 1

    /**
     * 十进制换算边界（10），用于整数与小数位切换。
     */
    const val TEN = 10

    /**
     * 二进制 1024 的长整型常量，用于字节换算。
     */
    const val BINARY_BASE_LONG = 1024L

    /**
     * 1 MiB 对应的字节数（1024 * 1024），用于单位边界判断。
     */
    const val MEGABYTE_LONG = 1024L * 1024L

    /**
     * 浮点常量 1.0f。
     */
    const val FLOAT_ONE = 1.0f
    // endregion

    // region 整数/数组索引常量
    const val HUNDRED = 100
    const val HOURS_PER_DAY = 24

    const val UNIT_INDEX_PLURAL = 2
    const val ZERO = 0
    const val UNIT_INDEX_SINGULAR = 1
    const val UNIT_INDEX_PAIR = 2
    const val UNIT_INDEX_TRIPLE = 3
    const val UNIT_INDEX_QUAD = 4
    const val UNIT_INDEX_QUINT = 5

    const val SECONDS_PER_MINUTE = 60

    /**
     * 一天的小时数常量。
     * 用于时间单位转换（如日转小时）。
     */
    const val HOURS_PER_DAY_ALT = 24

    /**
     * 一秒的毫秒数常量。
     * 用于时间单位转换（如秒转毫秒）。
     */
    const val MILLIS_PER_SECOND = 1000
    // endregion

    /**
     * 格式化文件大小为可读字符串（由 COUIUnitConversionUtils 换算）。
     *
     * @param context Context 用于获取单位文本与资源
     * @param size 字节数
     * @return 格式化后的字符串，例如 "10 MB"；结果为空时返回 "size: error"
     */
    @JvmStatic
    fun formatFileSize(context: Context, size: Long): String {
        val value = COUIUnitConversionUtils(context).getUnitValue(size)
        // An empty or null conversion result is replaced by the fixed text "size: error".
        return if (TextUtils.isEmpty(value)) "size: error" else value!!
    }

    /**
     * 格式化文件大小，使用十进制单位基（KB、MB、GB 等属于 1000 的倍数）。
     *
     * @param context Context 用于获取单位文本与资源
     * @param size 字节数
     * @return 格式化后的字符串，例如 "10KB"
     */
    @JvmStatic
    fun formatFileSizeShort(context: Context, size: Long): String = formatFileSizeOptional(context, size, true)

    /**
     * 格式化文件大小（是否使用十进制基数）。
     *
     * @param context Context 用于获取单位文本与资源
     * @param size 字节数
     * @param decimalBase 是否使用十进制基数（true：1000 为基，false：1024 为基）
     * @return 格式化后的字符串，例如 "10.24MB"
     */
    @JvmStatic
    fun formatFileSizeOptional(context: Context, size: Long, decimalBase: Boolean): String = formatFileSizeWithSuffix(context, size, false, decimalBase)

    /**
     * 格式化文件大小（是否减少小数位数、是否使用十进制基数）。
     *
     * @param context Context 用于获取资源与单位文本
     * @param size 字节数
     * @param shortForm 是否减少小数位数
     * @param decimalBase 是否使用十进制基数（1000），否则使用二进制基数（1024）
     * @return 格式化后的字符串（例如 "10.24MB" 或 "10MB"）
     */
    @JvmStatic
    fun formatFileSizeWithSuffix(context: Context, size: Long, shortForm: Boolean, decimalBase: Boolean): String {
        val info = getSizePartsWithUnit(context, size, shortForm, decimalBase)
        return context.resources.getString(
            R.string.fileSizeSuffix,
            info.numberText,
            info.unitText,
        )
    }

    /**
     * 格式化整数为字符串。
     *
     * @param number 整数
     * @return 字符串形式
     */
    @JvmStatic
    fun formatInt(number: Int): String = String.format(Locale.getDefault(), "%d", number)

    /**
     * 将 MAC 地址格式化为含冒号分隔的字符串。
     *
     * @param macString 原始 MAC 字符串（可能已含冒号或仅由字符拼接）
     * @return 含冒号分隔的 MAC 字符串
     */
    @JvmStatic
    fun formatMacAddress(macString: String): String {
        // Input that already contains any colon is returned unchanged, with no further checks.
        if (macString.contains(":")) {
            return macString
        }
        val stringCharArr: CharArray = macString.toCharArray()
        val buffer = StringBuffer()
        for (index in stringCharArr.indices) {
            buffer.append(stringCharArr[index])
            // A colon goes after every odd index except the last one. For example, "a1b2c3"
            // becomes "a1:b2:c3". An odd-length input leaves a single character in the last group.
            if (index % 2 != 0 && index != stringCharArr.size - 1) {
                buffer.append(":")
            }
        }
        return buffer.toString()
    }

    /**
     * 格式化分数字符串。
     *
     * @param format 可选的输出格式模板（例如 "%s"）
     * @param molecule 分子
     * @param denominator 分母
     * @return 格式化后的分数字符串，例如 "1/2"
     */
    @JvmStatic
    fun formatFraction(
        format: String? = null,
        molecule: Int,
        denominator: Int,
    ): String {
        val stringBuilder = StringBuilder()
        val locale = Locale.getDefault()
        val rtlFlag = TextUtils.getLayoutDirectionFromLocale(locale) ==
            View.LAYOUT_DIRECTION_RTL
        // When the numerator is 0, only the denominator is output, with no slash.
        if (molecule == 0) {
            stringBuilder.append(String.format(locale, "%d", denominator))
        } else {
            if (rtlFlag) {
                // In RTL locales each number is wrapped in U+202B (RLE) and U+202C (PDF). This
                // keeps the "a/b" order stable inside right-to-left text.
                stringBuilder.append("\u202b")
            }
            stringBuilder.append(String.format(locale, "%d", molecule))
            if (rtlFlag) {
                stringBuilder.append("\u202c")
            }
            stringBuilder.append("/")
            if (rtlFlag) {
                stringBuilder.append("\u202b")
            }
            stringBuilder.append(String.format(locale, "%d", denominator))
            if (rtlFlag) {
                stringBuilder.append("\u202c")
            }
        }
        // `format` must take exactly one string argument for the fraction text. A null `format`
        // returns the bare fraction.
        return format?.let { String.format(locale, it, stringBuilder.toString()) }
            ?: stringBuilder.toString()
    }

    /**
     * 附加百分比文本（纯文本）。
     *
     * @param context Context
     * @param percent 百分比数字（如 "85"）
     * @return 拼接后的字符串（例如 "85%"）
     */
    @JvmStatic
    fun appendPercentText(context: Context, percent: String): CharSequence {
        // The sign comes from `getPercentSign`, so it follows the locale's percent character.
        val charSign = context.getString(R.string.process_percent, getPercentSign())
        val sb = StringBuilder(percent)
        sb.append(charSign)
        return sb
    }

    /**
     * 附加百分比样式（需要 AbsoluteSizeSpan）。
     *
     * @param context Context
     * @param percent 百分比数字（如 "227"）
     * @return 含样式的百分比文本（例如 "227%"）
     */
    @JvmStatic
    fun appendPercentSpan(context: Context, percent: String): CharSequence {
        val charSign = context.getString(R.string.process_percent, getPercentSign())
        val styledText = SpannableStringBuilder()
        styledText.append(charSign)
        // A copy of the percent sign is placed in front of the number and sized at 24dp. The next
        // span makes it transparent, so the number stays centred between two signs of equal width.
        styledText.setSpan(
            AbsoluteSizeSpan(HOURS_PER_DAY, true),
            0,
            charSign.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        // 前置的百分号设为透明色
        styledText.setSpan(
            ForegroundColorSpan(0),
            0,
            charSign.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        styledText.append(percent)
        styledText.append(charSign)
        // SPAN_EXCLUSIVE_INCLUSIVE lets this span also cover any text appended after the trailing
        // sign.
        styledText.setSpan(
            AbsoluteSizeSpan(HOURS_PER_DAY, true),
            styledText.length - charSign.length,
            styledText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE,
        )
        return styledText
    }

    /**
     * 文件大小缩写格式化。
     *
     * @param context Context
     * @param mSize 字节数
     * @return 缩写后的文件大小字符串
     */
    @JvmStatic
    fun formatFileSizeAbbrev(context: Context, mSize: Long): String =
        formatFileSizeOptional(context, mSize, true)

    /**
     * 文件大小格式化（可选是否使用十进制基数）。
     *
     * @param context Context
     * @param mSize 字节数
     * @param flag 是否使用十进制基数
     * @return 格式化后的字符串
     */
    @JvmStatic
    fun formatFileSizeFlag(context: Context, mSize: Long, flag: Boolean): String =
        formatFileSizeWithSuffix(context, mSize, false, flag)

    // region 数值与时长格式化
    /**
     * 按大小区间使用不同的资源文案格式化数值（保留两位小数）。
     *
     * @param context Context 用于获取资源
     * @param value 字节数
     * @param kbId 小于 1 MiB 时使用的资源 ID（数值以 KiB 计）
     * @param mbId 不小于 1 MiB 时使用的资源 ID（数值以 MiB 计）
     * @return 格式化后的本地化文本
     */
    @JvmStatic
    fun formatFloatSize(
        context: Context,
        value: Float,
        @StringRes kbId: Int,
        @StringRes mbId: Int,
    ): String {
        val fileSize = value
        return if (fileSize < MEGABYTE_LONG) {
            val sizeStr = StringBuilder()
            // Values below 1 MiB are shown in KiB by dividing by 1024. For example, 512000 gives
            // "500.00". The Formatter uses the default locale, so the decimal separator can be a
            // comma.
            val formattedStr = Formatter().format("%.2f", fileSize / FLOAT_ONE / BINARY_BASE_LONG)
            sizeStr.append(formattedStr)
            context.getString(kbId, sizeStr.toString())
        } else {
            val sizeStr = StringBuilder()
            // Values from 1 MiB upward are shown in MiB. For example, 2097152 gives "2.00". There
            // is no larger unit, so 5 GiB comes out as "5120.00".
            val formattedStr = Formatter().format("%.2f", fileSize / FLOAT_ONE / MEGABYTE_LONG)
            sizeStr.append(formattedStr)
            context.getString(mbId, sizeStr.toString())
        }
    }

    /**
     * 将时长毫秒数格式化为小时/分钟/秒的详细文本。
     * 支持提供小时、分钟和秒的格式化模板。
     *
     * @param millis 毫秒时间
     * @param units 时间单位格式数组（前三项为小时、分钟、秒，后三项为对应的单数形式）
     * @param formatHourMinute 含小时、分钟、秒的格式模板
     * @param formatOfMinute 含分钟与秒的格式模板
     * @return 本地化时长文本（含单位与格式）
     */
    @JvmStatic
    fun formatDurationFull(
        millis: Long,
        units: Array<String>,
        formatHourMinute: String?,
        formatOfMinute: String?,
    ): String {
        // Hours are taken modulo 24, so whole days are dropped. For example, 3723000 ms gives 1 h
        // 2 min 3 s, while 90000000 ms (25 h) shows as 1 h 0 min 0 s.
        var totalSeconds = millis / BS_TIME_ERROR_DIVISOR
        val seconds = (totalSeconds % SECONDS_PER_MINUTE).toInt()
        totalSeconds /= SECONDS_PER_MINUTE
        val minutes = (totalSeconds % SECONDS_PER_MINUTE).toInt()
        totalSeconds /= SECONDS_PER_MINUTE
        val hours = (totalSeconds % HOURS_PER_DAY_ALT).toInt()
        // `units` must hold at least six entries: plural hour, minute and second templates at
        // indexes 0 to 2, then singular ones at 3 to 5. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        var hoursUnit = units[0]
        var miniteUnit = units[UNIT_ONE]
        var secondUnit = units[UNIT_INDEX_PLURAL]
        val hourUnit = units[UNIT_INDEX_TRIPLE]
        val mUnit = units[UNIT_INDEX_QUAD]
        val sUnit = units[UNIT_INDEX_QUINT]

        // The singular template is chosen only when a count is exactly 1. Zero and all other
        // counts use the plural one.
        if (hours == UNIT_ONE) {
            hoursUnit = hourUnit
        }
        if (minutes == UNIT_ONE) {
            miniteUnit = mUnit
        }
        if (seconds == UNIT_ONE) {
            secondUnit = sUnit
        }
        val hourText: String
        val miniteText: String
        val secondsText: String
        return if (hours > 0) {
            if (formatHourMinute != null) {
                // The template receives hours, minutes and seconds in that order. The unit strings
                // are not used on this path.
                String.format(formatHourMinute, hours, minutes, seconds)
            } else {
                hourText = String.format(hoursUnit, hours)
                miniteText = String.format(miniteUnit, minutes)
                secondsText = String.format(secondUnit, seconds)
                hourText + miniteText + secondsText
            }
        } else if (minutes > 0) {
            if (formatOfMinute != null) {
                String.format(formatOfMinute, minutes, seconds)
            } else {
                miniteText = String.format(miniteUnit, minutes)
                secondsText = String.format(secondUnit, seconds)
                miniteText + secondsText
            }
        } else {
            secondsText = String.format(secondUnit, seconds)
            secondsText
        }
    }

    /**
     * 将时长毫秒数格式化为短格式文本（仅显示小时与分钟，分钟向上取整）。
     *
     * @param millis 毫秒时间
     * @param units 时间单位格式数组
     * @param formatHourMinute 小时与分钟的短格式模板
     * @return 本地化短时长文本
     */
    @JvmStatic
    fun formatDurationShort(millis: Long, units: Array<String>, formatHourMinute: String?): String =
        formatDurationRounded(millis, units, formatHourMinute, false)

    /**
     * 将时长毫秒数向上取整后格式化为文本。
     *
     * @param millis 毫秒时间
     * @param units 时间单位格式数组
     * @param formatHourMinute 小时与分钟的格式模板
     * @param flag 不足一分钟时：true 将秒数加一并显示秒，false 将分钟加一并显示分钟
     * @return 本地化时长文本
     */
    @JvmStatic
    fun formatDurationRounded(
        millis: Long,
        units: Array<String>,
        formatHourMinute: String?,
        flag: Boolean,
    ): String {
        // Days are dropped here as well, because hours wrap at 24 before the rounding step below.
        var totalSeconds = millis / BS_TIME_ERROR_DIVISOR
        var seconds = (totalSeconds % SECONDS_PER_MINUTE).toInt()
        totalSeconds /= SECONDS_PER_MINUTE
        var minutes = (totalSeconds % SECONDS_PER_MINUTE).toInt()
        totalSeconds /= SECONDS_PER_MINUTE
        var hours = (totalSeconds % HOURS_PER_DAY_ALT).toInt()
        var hoursUnit = units[0]
        var miniteUnit = units[UNIT_ONE]
        var secondUnit = units[UNIT_INDEX_PLURAL]
        val hourUnit = units[UNIT_INDEX_TRIPLE]
        val mUnit = units[UNIT_INDEX_QUAD]
        val sUnit = units[UNIT_INDEX_QUINT]
        // With `flag` set and less than a minute in total, one second is added. For example, 59 s
        // becomes 0 s and 1 min, and it is then shown in minutes.
        if (hours == 0 && minutes == 0 && flag) {
            seconds += 1
            if (seconds == SECONDS_PER_MINUTE) {
                seconds = 0
                minutes += 1
            }
        } else {
            // One minute is always added, even when the seconds are already zero. For example,
            // 120000 ms gives 3 minutes. At 59 minutes the value carries into the hour, so 1 h 59
            // min becomes 2 h 0 min.
            minutes += 1
            if (minutes == 60) {
                minutes = 0
                hours += 1
            }
        }
        if (hours == UNIT_ONE) {
            hoursUnit = hourUnit
        }
        if (minutes == UNIT_ONE) {
            miniteUnit = mUnit
        }
        if (seconds == UNIT_ONE) {
            secondUnit = sUnit
        }
        // Seconds are never printed once hours or minutes are above zero.
        return if (hours > 0) {
            if (formatHourMinute != null) {
                String.format(formatHourMinute, hours, minutes)
            } else {
                val hourText = String.format(hoursUnit, hours)
                val miniteText = String.format(miniteUnit, minutes)
                hourText + miniteText
            }
        } else if (minutes > 0) {
            String.format(miniteUnit, minutes)
        } else {
            // Reaching this branch needs both hours and minutes at 0 after rounding. Without
            // `flag` the minute is always incremented, so this branch is reached only with `flag`
            // set.
            val stringOfBuilder: String = if (flag) {
                String.format(secondUnit, seconds)
            } else {
                String.format(miniteUnit, minutes)
            }
            stringOfBuilder
        }
    }

    /** 将毫秒时间转换为本地化的时钟文本（HH:mm:ss）。 */
    @JvmStatic
    fun formatClockTime(timeMillis: Long): String {
        // A new formatter is created on each call, so no instance is shared between threads. It
        // uses the default time zone, and HH gives a 24-hour clock.
        val clockformat = SimpleDateFormat("HH:mm:ss")
        val system = Date(timeMillis)
        return clockformat.format(system)
    }

    /**
     * 计算文件大小的格式化信息（数值与单位字符串），供 UI 使用，使用十进制基数。
     *
     * @param context Context 用于获取单位文本
     * @param mSize 字节数
     * @param flag 是否减少小数位数
     * @return FileSizeTextInfo 结构体，包含数值与单位的本地化文本
     */
    @JvmStatic
    fun getSizeParts(context: Context, mSize: Long, flag: Boolean): FileSizeTextInfo =
        getSizePartsWithUnit(context, mSize, flag, true)

    /**
     * 将文件大小字节数转换为数值与单位字符串（带是否减少小数位数、是否使用十进制基数的选项）。
     *
     * @param context Context 用于获取单位文本
     * @param mSize 字节数
     * @param bShortForm 是否减少小数位数
     * @param bScale1000Based 是否使用十进制基数（1000），否则使用二进制基数（1024）
     * @return FileSizeTextInfo 结构体，包含数值与单位
     */
    @JvmStatic
    fun getSizePartsWithUnit(
        context: Context,
        mSize: Long,
        bShortForm: Boolean,
        bScale1000Based: Boolean,
    ): FileSizeTextInfo {
        val size = mSize.toFloat()
        var fileSize =
            size
        var unitFileSize =
            com.support.appcompat.R.string.byteShort
        // The decimal base reuses the value 1000 from MILLIS_PER_SECOND.
        val isScale = if (bScale1000Based) MILLIS_PER_SECOND else BINARY_BASE
        // Each step divides only while the value is above 900, so the number shown never exceeds
        // 900 up to PB. For example, 950 bytes with base 1024 becomes 0.93 KB. With base 1000,
        // 1500000 bytes goes 1500 KB to 1.5 MB, shown as "1.50", or "1.5" in short form.
        if (fileSize > SIZE_SCALE_LIMIT) {
            unitFileSize = com.support.appcompat.R.string.kilobyteShort
            fileSize /= isScale
        }
        if (fileSize > SIZE_SCALE_LIMIT) {
            unitFileSize =
                com.support.appcompat.R.string.megabyteShort
            fileSize /= isScale
        }
        if (fileSize > SIZE_SCALE_LIMIT) {
            unitFileSize = com.support.appcompat.R.string.gigabyteShort
            fileSize /= isScale
        }
        if (fileSize > SIZE_SCALE_LIMIT) {
            unitFileSize =
                com.support.appcompat.R.string.terabyteShort
            fileSize /= isScale
        }
        if (fileSize > SIZE_SCALE_LIMIT) {
            unitFileSize =
                com.support.appcompat.R.string.petabyteShort
            fileSize /= isScale
        }
        var resultBuffer: String
        // Values below 1 always keep two decimals, whatever `bShortForm` says, so that a figure
        // like 0.93 keeps its digits.
        if (fileSize < UNIT_ONE) {
            resultBuffer = String.format(Locale.getDefault(), "%.2f", fileSize)
        } else if (fileSize < TEN) {
            resultBuffer = if (bShortForm) {
                String.format(Locale.getDefault(), "%.1f", fileSize)
            } else {
                String.format(Locale.getDefault(), "%.2f", fileSize)
            }
        } else if (fileSize < HUNDRED) {
            resultBuffer = if (bShortForm) {
                String.format(Locale.getDefault(), "%.0f", fileSize)
            } else {
                String.format(Locale.getDefault(), "%.2f", fileSize)
            }
        } else {
            // At 100 and above, up to the 900 limit, no decimals are shown in either form.
            resultBuffer = String.format(Locale.getDefault(), "%.0f", fileSize)
        }
        val value = context.getString(unitFileSize)
        return FileSizeTextInfo(resultBuffer, value)
    }
    // endregion

    // region 数值格式与解析
    /** 将浮点数格式化为文本：flag 为 true 时四舍五入保留两位小数，否则取整。 */
    @JvmStatic
    fun formatDecimal(value: Float, flag: Boolean): String = if (flag) {
        // The BigDecimal is built from the float's decimal string, so the rounding works on what
        // the float prints as. For example, 1.005f gives "1.01" rather than a binary expansion.
        val dataDecimal = BigDecimal(value.toString())
        dataDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    } else {
        // toInt truncates toward zero, so 2.9f gives "2" and -2.9f gives "-2".
        value.toInt().toString()
    }

    /**
     * 解析整型，出现异常时返回 0。
     */
    @JvmStatic
    fun parseInt(value: String): Int = parseIntOrDefault(value, ZERO)

    /** [value] as an Int, or [defaultValue] when it is not a number. */
    @JvmStatic
    fun parseInt(value: String, defaultValue: Int): Int = parseIntOrDefault(value, defaultValue)

    /**
     * 安全解析带日志及默认值的整型。
     * 默认值缺省为 0。
     *
     * @param value 需要转换的字符串
     * @param defaultValue 解析错误时的默认值
     * @return 解析后的整型值或默认值
     */
    @JvmStatic
    fun parseIntOrDefault(value: String, defaultValue: Int = ZERO): Int {
        return try {
            value.toInt()
        } catch (e: NumberFormatException) {
            // Only NumberFormatException is caught. Empty, blank or out-of-range input logs the
            // error and returns the default.
            BackupLogger.error(TAG, "parseInt error value:$value")
            defaultValue
        }
    }

    /** 获取百分号字符（不同地区可能为全角或半角）。 */
    @JvmStatic
    fun getPercentSign(): String {
        val format: NumberFormat = NumberFormat.getPercentInstance(Locale.getDefault())
        val percentInstanceStr = format.format(0L)
        // The sign is taken from the default locale's percent symbol, whether it comes before or
        // after the number. For example, a full-width sign is returned where the locale uses one.
        return (format as? DecimalFormat)?.decimalFormatSymbols?.percent?.toString()
            ?: percentInstanceStr.substring(percentInstanceStr.length - 1)
    }

    /** 日志标签常量。 */
    private const val TAG = "FormatUtils"
    // endregion

    /** 毫秒转秒的除数。 */
    private const val BS_TIME_ERROR_DIVISOR = 1000L
}
