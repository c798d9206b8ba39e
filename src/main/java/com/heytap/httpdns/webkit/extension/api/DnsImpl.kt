/*
 * Resolves a host, optionally with a port, through HeyCenter's lookup and flattens each returned
 * record's addresses into ResolvedIp entries. Both public resolve methods build a DnsQuery and
 * share lookupIps. lookupIps logs through the lazily fetched logger and returns an empty list when
 * the lookup gives null or nothing.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.common.util.IpUtils
import com.heytap.httpdns.dnsList.DnsQuery
import com.heytap.nearx.taphttp.core.HeyCenter

class DnsImpl(private val heyCenter: HeyCenter) : DnsResolver {

    private val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        heyCenter.logger
    }

    override fun resolveHost(host: String): List<ResolvedIp> {
        return lookupIps(DnsQuery(host))
    }

    override fun resolveHostWithPort(host: String, port: Int): List<ResolvedIp> {
        return lookupIps(DnsQuery(host, port))
    }

    /**
     * 通过HeyCenter解析IP列表
     */
    private fun lookupIps(dnsIndex: DnsQuery): List<ResolvedIp> {
        val ips = heyCenter.lookup(
            host = dnsIndex.host,
            port = dnsIndex.port,
            isLocalFallBack = {
                logger.info(LOG_TAG, "fall back to local dns")
                emptyList()
            }
        )
        if (ips.isNullOrEmpty()) {
            logger.info(LOG_TAG, "http dns lookup is empty")
            return emptyList()
        }

        logger.info(LOG_TAG, "http dns lookup size: ${ips.size}")
        val newIPs = mutableListOf<ResolvedIp>()
        ips.forEach {
            // Records whose ip field is not an IP literal get ttl 0, but their addresses are still
            // added.
            val ttl = if (!IpUtils.isIp(it.ip)) {
                0L
            } else {
                it.ttl
            }
            // One record can produce several entries, one per address with a non-null host
            // address, all sharing that record's ttl, weight and port; a null address list adds
            // nothing.
            it.inetAddressList?.forEach { address ->
                address.hostAddress?.let { ip ->
                    newIPs.add(ResolvedIp(ip, ttl, it.weight, it.port))
                }
            }
        }
        return newIPs
    }

    companion object {
        const val LOG_TAG = "DnsNearX"
    }
}
