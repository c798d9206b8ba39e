/*
 * Caller package, app version and SDK version details; the trace and business app fields stay
 * mutable and default to null.
 */
package com.platform.usercenter.account.ams.ipc

import androidx.annotation.Keep

@Keep
data class BasicInfoBean(
    val pkgName: String,
    val pkgVersion: String,
    val sdkVersion: String,
    var traceInfo: TraceLogBean? = null,
    var bizAppId: String? = null,
    var bizAppKey: String? = null
)
