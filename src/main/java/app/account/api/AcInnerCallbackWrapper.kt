package app.account.api

import com.platform.usercenter.account.ams.apis.AcCallback

/**
 * includes:
 * 1. ac sdk InnerCallback(original sdk callback)
 * 2. trace id(for log print)
 */
data class AcInnerCallbackWrapper(
    val traceId: String,
    val callback: AcCallback<Any>
)
