/*
 * Turns special response codes into a RedirectResult that retries the same URL. If the URL's host
 * does not parse, null is returned. Code 399 builds retry headers with one IP picked at random
 * from the TAP-RETRY-IP response header, code 389 drops the host from the HostService cache, and
 * any other code yields null.
 */
package com.heytap.httpdns.webkit.extension.api

import android.net.Uri
import com.heytap.common.util.IpUtils
import com.heytap.common.util.NumberUtils
import com.heytap.common.util.RandomUtils
import com.heytap.nearx.taphttp.core.HeyCenter
import service.HostService

class RedirectFollowUpHandlerImpl(private val heyCenter: HeyCenter) : RedirectFollowUpHandler {

    private val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        heyCenter.logger
    }

    override fun handleRedirect(
        url: String,
        rspCode: Int,
        rspHeader: Map<String?, String?>
    ): RedirectResult? {
        // Because of the ?. call below, a null component skips the clear, but 389 still returns a
        // result.
        val hostCache = heyCenter.getComponent(HostService::class.java)

        var redirectResult: RedirectResult? = null
        val uri = Uri.parse(url)
        val host = uri.host
        if (host.isNullOrEmpty()) {
            logger.warn(LOG_TAG, "Parsed host is null")
            return null
        }
        when (rspCode) {
            // 399: 从TAP-RETRY-IP中随机选一个IP重试
            399 -> {
                val redirectHeader = mutableMapOf<String, String>()
                val redirectIp = pickRandomIp(rspHeader["TAP-RETRY-IP"])
                if (redirectIp?.isNotEmpty() == true) {
                    redirectHeader["TAP-RETRY-IP"] = redirectIp
                }
                // MAX-RETRY is set even when no IP was picked; in that case the third argument
                // comes from NumberUtils.orEmpty on null.
                redirectHeader["MAX-RETRY"] = "TRUE"
                redirectResult = RedirectResult(url, redirectHeader, NumberUtils.orEmpty(redirectIp))
            }
            // 389: 清除该host后重新请求
            389 -> {
                hostCache?.clearHost(host)
                // This retry carries no extra headers and an empty IP.
                redirectResult = RedirectResult(url, mapOf(), "")
            }
        }

        return redirectResult
    }

    private fun pickRandomIp(ipHeaderValue: String?): String? {
        if (ipHeaderValue.isNullOrEmpty()) return null
        val ips = ipHeaderValue.split(",").filter { IpUtils.isIp(it) && it.trim().isNotEmpty() }
        if (ips.isEmpty()) return null
        return ips[RandomUtils.nextInt(ips.size)]
    }

    companion object {
        private const val LOG_TAG = "RedirectFollowUpHandlerNearX"
    }
}
