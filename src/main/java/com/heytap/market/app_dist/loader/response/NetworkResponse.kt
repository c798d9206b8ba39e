/*
 * Holds one HTTP result: the status code, the response headers, the parsed data and any exception,
 * with the request id read from the "req-id" header.
 */
package com.heytap.market.app_dist.loader.response

import okhttp3.Headers

/**
 * @param responseCode HTTP响应状态码
 * @param headers HTTP响应头
 * @param data 解析网络响应数据后得到的业务数据
 */
open class NetworkResponse<T>(
    val responseCode: Int,
    private val headers: Headers,
    val data: T?,
    exception: Exception?,
) {

    var exception: Exception? = exception
        private set

    fun getRequestId(): String? {
        // Returns null when the response has no "req-id" header.
        return headers["req-id"]
    }

    override fun toString(): String {
        return "NetworkResponse(responseCode=$responseCode, headers=$headers, data=$data, exception=$exception)"
    }
}
