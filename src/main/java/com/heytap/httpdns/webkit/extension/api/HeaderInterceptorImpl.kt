/*
 * Bridges header hooks to the interceptors registered on HeyCenter. Every response interceptor is
 * given a key lookup into the response map. Request headers are copied and then rewritten by each
 * request interceptor in turn, so a later interceptor overrides an earlier one.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.nearx.taphttp.core.HeyCenter

class HeaderInterceptorImpl(private val heyCenter: HeyCenter) : HeaderInterceptor {

    private val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        heyCenter.logger
    }

    override fun handleResponseHeader(
        url: String,
        rspHeader: Map<String?, String?>
    ) {
        heyCenter.responseHeaderInterceptors.forEach { interceptor ->
            interceptor.intercept(url) {
                // Keys absent from the response map give null.
                rspHeader[it]
            }
        }
    }

    override fun handleRequestHeader(
        url: String,
        oldHeader: Map<String, String>
    ): Map<String, String> {
        val interceptors = heyCenter.requestHeaderInterceptors
        if (interceptors.isNullOrEmpty()) {
            logger.info(LOG_TAG, "No request header interceptor")
            // The caller's own map is returned here, not a copy.
            return oldHeader
        }

        logger.info(LOG_TAG, "old header size: ${oldHeader.size}")
        val newHeader = mutableMapOf<String, String>()
        newHeader.putAll(oldHeader)
        interceptors.forEach {
            val result = it.intercept(url)
            result.entries.forEach { res ->
                if (res.value.isEmpty()) {
                    newHeader.remove(res.key)
                } else {
                    newHeader[res.key] = res.value
                }
            }
        }

        logger.info(LOG_TAG, "new header size: ${newHeader.size}")
        return newHeader
    }

    companion object {
        private const val LOG_TAG = "HeaderInterceptorNearX"
    }
}
