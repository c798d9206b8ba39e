/*
 * Converts instants between Kotlin and Java through epoch seconds plus the nanosecond-of-second
 * part.
 */
package app.time.bridge

import kotlin.time.ExperimentalTime

@SinceKotlin("2.1")
@ExperimentalTime
fun kotlin.time.Instant.toJavaInstant(): java.time.Instant =
    java.time.Instant.ofEpochSecond(this.epochSeconds, this.nanosecondsOfSecond.toLong())

@SinceKotlin("2.1")
@ExperimentalTime
fun java.time.Instant.toKotlinInstant(): kotlin.time.Instant =
    kotlin.time.Instant.fromEpochSeconds(this.epochSecond, this.nano)
