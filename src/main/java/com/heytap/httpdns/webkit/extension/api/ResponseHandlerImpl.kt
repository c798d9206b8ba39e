/*
 * Reports each response's outcome for a host and IP back to the HostService cache. The response
 * code is reduced to success or failure, and a trace id is parsed from the URL. The report is sent
 * only when the HttpDnsConfig component exists and is enabled and a HostService component exists;
 * otherwise the call just logs.
 */
package com.heytap.httpdns.webkit.extension.api

import android.net.Uri
import com.heytap.common.util.NumberUtils
import com.heytap.nearx.taphttp.core.HeyCenter
import request.RequestInfoParser
import service.HostService
import service.HttpDnsConfig

class ResponseHandlerImpl(private val heyCenter: HeyCenter) : ResponseHandler {

    private val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        heyCenter.logger
    }

    override fun handleResponse(
        url: String,
        ip: String,
        rspCode: Int,
        rspHeader: Map<String?, String?>
    ) {
        logger.info(LOG_TAG, "url: $url, ip: $ip, rspCode: $rspCode")

        val httpDnsConfig = heyCenter.getComponent(HttpDnsConfig::class.java)
        val hostCache = heyCenter.getComponent(HostService::class.java)

        val result = when (rspCode) {
            // 399 及 501-504 视为失败
            399, 501, 502, 503, 504 -> false
            // 其余结果均为true
            else -> true
        }

        // A URL the parser cannot handle gives a null trace id, which is still passed on.
        val reqInfo = RequestInfoParser().parse(url)
        val cTraceId = reqInfo?.traceId

        if (httpDnsConfig?.isEnabled == true && hostCache != null) {
            val host = Uri.parse(url).host
            // The last argument is a text reason holding the raw code, e.g. "rsp code 503".
            hostCache.reportResult(NumberUtils.orEmpty(host), cTraceId, ip, result, "rsp code $rspCode")
        }
    }

    companion object {
        private const val LOG_TAG = "ResponseHandlerNearX"
    }
}
