/*
 * Converts java.time.Duration to a millisecond Long that is never negative and never overflows.
 * The coroutine wrappers below use it to give delay, timeouts, debounce and sample Duration
 * parameters.
 */
package app.duration

import java.time.Duration
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Zero or negative durations give 0. Positive durations under 1 ms round up to 1, so a tiny
 * timeout still waits. Values past Long.MAX_VALUE ms clamp, where Duration.toMillis() would throw
 * ArithmeticException.
 */
fun Duration.toMillisSafe(): Long {
    // 检查是否为零或负值
    if (this <= Duration.ZERO) {
        return 0L
    }

    // 如果不大于1毫秒，返回1毫秒
    if (this <= ChronoUnit.MILLIS.duration) return 1L

    // 检查是否超过Long.MAX_VALUE（以毫秒为单位）
    val maxMillis = Long.MAX_VALUE
    val seconds = this.seconds
    val nanos = this.nano

    // Long.MAX_VALUE毫秒 = 9223372036854775秒 + 807000000纳秒，达到或超过时返回最大值
    if (seconds >= maxMillis / 1000L && (seconds != maxMillis / 1000L || nanos >= 807_000_000)) {
        return maxMillis
    }

    // Truncates toward zero, so 1.9 ms yields 1.
    return toMillis()
}

@FlowPreview
public fun <T> Flow<T>.debounceFlow(timeout: Duration): Flow<T> = debounce(timeout.toMillisSafe())

public suspend fun delayDuration(duration: Duration): Unit = delay(duration.toMillisSafe())

public fun <R> SelectBuilder<R>.onTimeoutDuration(duration: Duration, block: suspend () -> R): Unit = onTimeout(duration.toMillisSafe(), block)

@FlowPreview
public fun <T> Flow<T>.sampleFlow(period: Duration): Flow<T> = sample(period.toMillisSafe())

public suspend fun <T> withTimeoutDuration(duration: Duration,
    block: suspend CoroutineScope.() -> T): T  = withTimeout(duration.toMillisSafe(), block)

public suspend fun <T> withTimeoutOrNullDuration(duration: Duration,
    block: suspend CoroutineScope.() -> T): T? = withTimeoutOrNull(duration.toMillisSafe(), block)
