/*
 * Sends a request to DNS servers, trying candidates in turn until a parsed response passes the
 * request's validator. execute walks three tiers: server hosts resolved to an IP and Host header
 * pair, then the backup domain, then fallback IPs joined with the scheme and host that the address
 * provider resolves for that domain. Each attempt goes through requestServer, which builds the URL
 * and headers and sends through sendRequest with optional tracing. requestServer also stores any
 * TAP-GSLB-KEY response header in DeviceResource for later requests.
 */
package com.heytap.httpdns.serverHost

import c4.AppTrace
import com.heytap.common.util.CommonUtil
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsEnv
import com.heytap.nearx.net.Request
import com.heytap.nearx.net.Response
import com.heytap.nearx.taphttp.core.HeyCenter
import d2.Logger
import g2.AppInfo
import g2.IRequestHandler
import g2.ServerAddressProvider
import i2.UrlBuilder
import java.io.IOException

class DnsServerClient(
    val env: HttpDnsEnv,
    val logger: Logger?,
    val appTrace: AppTrace?,
    private val hostContainer: DnsServerHostGet,
    private val deviceResource: DeviceResource
) {
    companion object {
        const val TAG = "DnsServerHost.Client"

        /**
         * Used for each of the three timeouts set on every request.
         */
        const val TIMEOUT_MS = 2000
    }

    fun <RESULT> execute(request: ServerRequest<RESULT>): RESULT? {
        // try dns servers
        val dnsServers = hostContainer.serverHosts().toMutableList()
        if (dnsServers.isNotEmpty()) {
            while (dnsServers.size > 0) {
                // Removing the picked entry means each server is tried at most once, so the loop
                // ends when the list is exhausted.
                val addressInfo = CommonUtil.pick(dnsServers)!!
                dnsServers.remove(addressInfo)
                // A host with no IP pair is skipped without sending a request.
                val ipPair = hostContainer.ipPair(addressInfo)
                if (ipPair != null) {
                    val response = requestServer(ipPair.first, ipPair.second, request)
                    val result = request.responseParser?.invoke(response)
                    // Only a validator that returns true ends the search; if the parser or the
                    // validator is null, this check never passes.
                    if (request.responseValidator?.invoke(result) == true) {
                        return result
                    }
                }
            }
        }

        // Holds the last parsed result from the domain or fallback tiers and is returned even if
        // it failed validation; results from the server-host tier are never kept here.
        var result: RESULT? = null

        // try dns server by domain
        val backUpHost = hostContainer.domain()
        if (backUpHost.isNotEmpty()) {
            logger?.debug(TAG, "get $backUpHost ip info is null and retry use domain ")
            // With a null Host header, the domain itself is the URL host.
            val response = requestServer(backUpHost, null, request)
            result = request.responseParser?.invoke(response)
            if (request.responseValidator?.invoke(result) == true) {
                return result
            }
        }

        // fallback
        val ipList = hostContainer.fallbackHosts()
        if (ipList.isNotEmpty()) {
            for (fallbackIp in ipList) {
                if (!fallbackIp.isNullOrEmpty()) {
                    // Resolved again for every IP although it depends only on backUpHost; a
                    // missing service or a null resolution skips that IP.
                    val serverAddr = HeyCenter.getService(ServerAddressProvider::class.java)?.resolve(backUpHost)
                    if (serverAddr != null) {
                        val response = requestServer("${serverAddr.scheme()}://${fallbackIp}", serverAddr.host(), request)
                        result = request.responseParser?.invoke(response)
                        if (request.responseValidator?.invoke(result) == true) {
                            return result
                        }
                    }
                }
            }
        }

        return result
    }

    fun <RESULT> requestServer(
        reqHost: String,
        hostInHeader: String?,
        request: ServerRequest<RESULT>
    ): ServerResponse {
        // url
        val reqUrl = "${reqHost}${request.path}"
        val builder = UrlBuilder.parse(reqUrl)
        request.queryParams.forEach {
            builder.addQueryParameter(it.key, it.value)
        }
        val url = builder.build()

        // http
        val reqBuilder = Request.Builder()
            .url(url)

        if (hostInHeader != null) {
            reqBuilder.header("Host", hostInHeader)
        }

        // add header
        reqBuilder.header("Connection", "Close")

        // common header
        val commonHeader = ServerConstants.CommonHeader
        reqBuilder.header(commonHeader.key(), commonHeader.value())

        // package name
        val pkgName = HeyCenter.getService(AppInfo::class.java)!!.packageName()
        reqBuilder.header("Package-Name", pkgName)

        // tap gslb
        if (request.useTapGslb) {
            // The value is "hostTimestamp,gslbTime" keyed by reqHost, which in the fallback tier
            // is the scheme-plus-IP string; otherwise the stored key is sent.
            reqBuilder.header("TAP-GSLB", deviceResource.getGslbInfo(reqHost))
        } else {
            reqBuilder.header("TAP-GSLB-KEY", deviceResource.getTapGslbKey())
        }

        // extra header
        request.headers.forEach {
            // Request-specific headers are added after all the fixed headers.
            reqBuilder.header(it.key, it.value)
        }

        reqBuilder.setTimeouts(TIMEOUT_MS, TIMEOUT_MS, TIMEOUT_MS)

        logger?.debug(TAG, "request dns server: ${builder.build()} ,header:${reqBuilder.toHeaderString()}, hostInHeader:$hostInHeader, fast:true")

        // request by http
        return try {
            val response = sendRequest(reqBuilder.build())
            val tapGslbKey = response?.headers()?.get("TAP-GSLB-KEY")
            // saveTapGslbKey ignores null or empty values, so a response without this header
            // leaves the stored key unchanged.
            deviceResource.saveTapGslbKey(tapGslbKey)
            ServerResponse.create(
                TAG,
                url,
                response,
                request.options,
                env,
                logger
            )
        } catch (e: Exception) {
            logger?.debug(TAG, "dns server failed $e")
            // A failure becomes a ServerResponse that carries the exception text instead of
            // propagating, so execute parses it and moves on to the next candidate.
            ServerResponse(
                null,
                false,
                null,
                e.toString()
            )
        }
    }

    @Throws(IOException::class)
    fun sendRequest(request: Request): Response? {
        val requestHandler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        // If appTrace is null or its intercept returns null, the handler is called directly.
        return appTrace?.intercept(request, "GET") { requestHandler.handle(request) }
            ?: requestHandler.handle(request)
    }
}
