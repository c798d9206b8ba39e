/*
 * Immutable holder of a single log level string, kept through shrinking.
 */
package com.platform.usercenter.account.ams.ipc

import androidx.annotation.Keep

@Keep
data class TraceLogBean(
    val level: String
)
