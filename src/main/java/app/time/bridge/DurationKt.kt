/*
 * Converts durations between Kotlin and Java as whole seconds plus nanoseconds.
 */
package app.time.bridge

import kotlin.time.toDuration

@SinceKotlin("1.6")
inline fun kotlin.time.Duration.toJavaDuration(): java.time.Duration =
    toComponents { seconds, nanoseconds ->
        java.time.Duration.ofSeconds(seconds, nanoseconds.toLong())
    }

@SinceKotlin("1.6")
inline fun java.time.Duration.toKotlinDuration(): kotlin.time.Duration =
    this.seconds.toDuration(kotlin.time.DurationUnit.SECONDS) +
        this.nano.toDuration(kotlin.time.DurationUnit.NANOSECONDS)
