/*
 * Keeps, per preset host, a list of DNS server hosts. It reads them through an in-memory cache
 * backed by the database, filters them by carrier and freshness, and refreshes them from a remote
 * endpoint on the IO executor once an expiry time stored in SharedPreferences has passed.
 * getServerHostList is the read path: it calls filterServerHosts and, when it has no fresh entries
 * to return, scheduleUpdateIfExpired, which leads to updateServerHosts and then
 * requestServerHosts. requestServerHosts parses the response with parseServerHostLine, writes the
 * results to the cache and database, and moves the stored expiry to the earliest known entry
 * expiry. init preloads the whole table into the cache asynchronously.
 */
package com.heytap.httpdns.serverHost

import android.content.SharedPreferences
import android.text.TextUtils
import base.CacheCallback
import base.CacheLoader
import base.Logger
import com.heytap.common.manager.CarrierManager
import com.heytap.common.util.NumberUtils
import com.heytap.common.util.nowMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.HttpDnsEnv
import com.heytap.httpdns.env.WhiteHttpPolicy
import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.net.NetResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import iinterface.IAppInfo
import iinterface.IDevice
import iinterface.IRequestHandler
import model.FilterResult
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * statHelper may be null, in which case reportSuccess and reportFailure send nothing.
 */
class ServerHostManager(
        private val envariant: HttpDnsEnv,
        val dnsConfig: HttpDnsConfig,
        private val deviceResource: DeviceResource,
        private val databaseHelper: HttpDnsDao,
        val statHelper: HttpStatHelper?) {

    private val spConfig: SharedPreferences by lazy {
        deviceResource.spConfig
    }

    private val logger: Logger by lazy {
        deviceResource.logger
    }

    private val deviceInfo : IDevice by lazy {
        deviceResource.deviceInfo
    }

    val cacheLoader: CacheLoader<ServerHostInfo> by lazy {
        CacheLoader.create<ServerHostInfo>()
    }

    /**
     * Preset hosts whose refresh is in progress, touched from IO executor threads, so
     * updateServerHosts can skip a second request for the same host.
     */
    private val updatingHosts = CopyOnWriteArraySet<String>()


    fun scheduleUpdateIfExpired(presetHost: String) {
        // A missing key reads as 0, so a preset host that has never been fetched always counts as
        // expired and gets a refresh.
        val expiredAt = spConfig.getLong(EXPIRED_AT_KEY + presetHost, 0)
        val now = nowMillis();
        if (expiredAt < now) {
            // The carrier is read on the calling thread before the task is handed to the IO
            // executor.
            val carrier = deviceInfo.getCarrierName()
            deviceResource.getIOExecutor().execute { updateServerHosts(presetHost, carrier) }
        }
    }

    fun getServerHostList(presetHost: String?): List<ServerHostInfo>? {
        if (presetHost == null || presetHost.isEmpty()) return null
        // The cache is keyed by preset host. On a miss the loader queries the database, and null
        // becomes an empty list. The result is copied to a mutable list because filterServerHosts
        // removes invalid entries from it.
        val hostList = cacheLoader.withLoader { databaseHelper.queryServerListByHost(presetHost) ?: listOf() }.withKey(presetHost).get();
        val filterResult = filterServerHosts(presetHost, NumberUtils.toNonNullString(deviceInfo.getCarrierName()), hostList.toMutableList())
        if (!filterResult.getData().isNullOrEmpty()) {
            filterResult.getData()?.map {it.host}?.distinct()?.toList()?.let {WhiteHttpPolicy.addAll(it)}
            filterResult.getData()?.filter{ it.scheme != "https"}?.map{it.presetHost.replace("http://", "")}?.let {
                WhiteHttpPolicy.addAll(it)}
        }
        logger.debug(TAG, "get ip list $presetHost from cache:${filterResult.getData()},$filterResult")
        // Fresh, non-empty data is returned without scheduling a refresh. If any host contains
        // INVALID_HOST_MARK, the call returns null instead.
        if (!filterResult.isExpired() && filterResult.getData()?.isNotEmpty() == true) {
            filterResult.getData()?.let {
                for (e in it) {
                    if (e.host.contains(INVALID_HOST_MARK)) {
                        return null
                    }
                }
            }
            return filterResult.getData();
        }
        // Reached when the data is expired or empty; the refresh runs in the background only if
        // the stored expiry has passed.
        scheduleUpdateIfExpired(presetHost);
        // Data that is non-empty at this point is always expired, so the hyphen check always runs,
        // and stale entries are served as a fallback while the refresh runs.
        if (filterResult.getData()?.isNotEmpty() == true) {
            if (filterResult.isExpired()) {
                filterResult.getData()?.let {
                    for (e in it) {
                        if (e.host.contains(INVALID_HOST_MARK)) {
                            return null
                        }
                    }
                }
            }
            return filterResult.getData();
        }
        return null;
    }

    fun init() {
        cacheLoader.withLoader { databaseHelper.queryServerHostList() ?: listOf() }
                .asyncLoad(object: CacheCallback<ServerHostInfo> {
                    // Rows are grouped by preset host, and each group replaces that key's cache
                    // entry.
                    override fun onResult(data: List<ServerHostInfo>) {
                        for (e in data) {
                            val grouped = data.groupBy { it.presetHost }
                            for ((k, v) in grouped) {
                                cacheLoader.getCache().put(k, v)
                            }
                        }
                    }
                })
    }

    // line format: host,ttl,schema.
    fun parseServerHostLine(presetHost: String, carrier: String, line: String): ServerHostInfo? {
        // For example "a.example,60,1" gives host a.example, expiredAt now + 60000, scheme https,
        // port 443, weight 1. "h,60," splits to two fields once trailing empties are dropped and
        // is rejected, as is a TTL that is not a positive integer.
        if (line.isEmpty()) return null;
        val segments = line.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        if (segments.size < 3) return null;
        var ip = ServerHostInfo(presetHost, carrier)
        ip.host = segments[0];
        try {
            val ttl = segments[1].toInt()
            if (ttl <= 0) return null;
            ip.expiredAt = ttl * 1000 + nowMillis();
            val schemeFlag = segments[2].toInt()
            ip.scheme = if (schemeFlag == 1) "https" else "http"
        } catch (t: Throwable) {
            return null;
        }
        ip.port = if ("https" == ip.scheme) 443 else 80;
        ip.weight = 1;
        return ip;
    }

    /**
     * Entries not matching the preset host and carrier are ignored. Invalid ones are also removed
     * from the caller's list. Unexpired valid entries are preferred; only when there are none are
     * the expired ones returned, with the expired flag set. An empty input list leaves the result
     * untouched.
     */
    fun filterServerHosts(presetHost: String, carrier: String, ips: MutableList<ServerHostInfo>): FilterResult<ServerHostInfo> {
        val result = FilterResult<ServerHostInfo>()
        if (ips.isNotEmpty()) {
            val validServers: MutableList<ServerHostInfo> = mutableListOf()
            val effectiveServers: MutableList<ServerHostInfo> = mutableListOf()
            val invalidServers: MutableList<ServerHostInfo> = mutableListOf()
            for (temp in ips) {
                if (!temp.isMatched(presetHost, carrier)) continue; // Skip unmatched servers

                if (!temp.isValid()) {
                    invalidServers.add(temp)
                } else if (temp.isExpired()) {
                    effectiveServers.add(temp)
                } else {
                    validServers.add(temp)
                }
            }

            invalidServers.forEach { ips.remove(it) } // Remove invalid servers from ips list

            if (validServers.isNotEmpty()) {
                result.setData(validServers)
                result.setExpired(false)
            } else {
                result.setData(effectiveServers)
                result.setExpired(true)
            }
        }
        return result
    }

    @Throws(IOException::class)
    fun NetRequest.sendRequest() : NetResponse {
        val requestHandler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        return requestHandler.doRequest(this)
    }

    fun requestServerHosts(presetHost: String, carrier: String): List<ServerHostInfo>? {
        val url = DnsServerHost.getHostUrl(envariant)
        val urlStr = url + DnsServerHost.Api.getPath() + "?region=" + envariant.getRegion()
        val request = NetRequest.Builder()
                .url(urlStr)
        request.setTimeout(TIMEOUT, TIMEOUT, TIMEOUT)
        request.addHeader("Connection", "Close")
        request.addHeader(DnsServerHost.Header.getName(), DnsServerHost.Header.getValue())
        val deviceInfo = HeyCenter.getService(IAppInfo::class.java)!!
        request.addHeader("Package-Name", deviceInfo.getPackageName())
        request.addHeader("TAP-GSLB-KEY", deviceResource.tapGslbKey)
        // The prefix test ignores case, so both "https:" and "HTTPS:" preset hosts send
        // forceHttps.
        if (presetHost.startsWith("https:", true)) {
            request.addHeader("forceHttps", "1")
        }
        logger.debug(TAG, "request host server. url:$urlStr ,header:${request.getHeaders()}")
        var newCarrier: String? = carrier
        var port: Int? = null

        val serverResponse: ServerHostResponse = try {
            val nearxResponse = request.build().sendRequest()

            val newGslbKey = nearxResponse.getHeaders()?.get("TAP-GSLB-KEY")
            // Only when the carrier is the default one does a non-empty TAP-GSLB-KEY response
            // header replace it as the carrier for parsed entries and for the database update.
            if (carrier == CarrierManager.getDefaultCarrier() && !TextUtils.isEmpty(newGslbKey)) {
                newCarrier = newGslbKey
            }

            deviceResource.saveTapGslbKey(newGslbKey)

            // A non-numeric or absent debug port header leaves port null; the port only overrides
            // entry ports outside release environments.
            port = nearxResponse.getHeaders()["httpdns_debug_port"]?.toIntOrNull()

            ServerHostResponse.create("DnsServerHost.Manager", urlStr, nearxResponse, true, envariant, logger)
        } catch (e: Exception) {
            logger.error("DnsServerHost.Client", "request server ip failed", e)
            // Any exception turns into an unsuccessful response carrying the exception text as its
            // message, which is then reported as a failure.
            ServerHostResponse(null, false, null, e.toString())
        }
        if (serverResponse.isSuccess()) {
            reportSuccess(DnsServerHost.Api.getPath(), "", NumberUtils.toNonNullString(serverResponse.getMsg()))
            val ret = serverResponse.getBody()
            if (ret.isNullOrEmpty()) {
                logger.info(TAG, "updateServerHostThread success but body empty. msg:" + NumberUtils.toNonNullString(serverResponse.getMsg()))
            } else {
                val now = nowMillis()
                // A non-empty body first pushes the next refresh five minutes ahead. That value
                // stays only if no valid entry is parsed or no earlier expiry is found.
                spConfig.edit().putLong(EXPIRED_AT_KEY + presetHost, now + 5 * 60 * 1000).apply() // 5 min
                val validServerHosts: MutableList<ServerHostInfo> = java.util.ArrayList()
                val lines = ret.split("\\r?\\n".toRegex())
                // Tracks the earliest expiry. With a 60 s TTL the entry expires at now + 60000,
                // which beats the five-minute value, so the next refresh is due after a minute.
                var closestExpireTime = Long.MAX_VALUE
                for (line in lines) {
                    val temp = parseServerHostLine(presetHost, NumberUtils.toNonNullString(newCarrier), line)
                    if (temp != null) {
                        if (temp.isValid()) {
                            if (!envariant.isRelease() && port != null) {
                                temp.port = NumberUtils.toNonNullInt(port)
                            }
                            validServerHosts.add(temp)
                            if (closestExpireTime > temp.expiredAt) {
                                closestExpireTime = NumberUtils.toNonNullLong(temp.expiredAt)
                            }
                        }
                    }
                }
                // If no line yields a valid entry, the cache and database keep their old data and
                // the method returns null.
                if (validServerHosts.isNotEmpty()) {
                    cacheLoader.getCache().put(presetHost, validServerHosts)
                    databaseHelper.updateServerHostList(presetHost, newCarrier, validServerHosts)
                    // Rows of every preset host are scanned, so the stored expiry becomes the
                    // earliest expiry across the whole table, not just this host.
                    val serverHosts = databaseHelper.queryServerHostList()
                    if (serverHosts != null) {
                        for (serverHost in serverHosts) {
                            if (serverHost.expiredAt < closestExpireTime) {
                                closestExpireTime = serverHost.expiredAt
                            }
                        }
                    }
                    if (closestExpireTime != Long.MAX_VALUE) {
                        spConfig.edit().putLong(EXPIRED_AT_KEY + presetHost, closestExpireTime).apply()
                    }
                    return validServerHosts
                }
            }
        } else {
            reportFailure(DnsServerHost.Api.getPath(), "", NumberUtils.toNonNullString(serverResponse.getMsg()))
            logger.warn(TAG, "updateServerHostThread failed. msg:${NumberUtils.toNonNullString(serverResponse.getMsg())}")
        }
        return null;
    }

    fun updateServerHosts(presetHost: String, carrier: String) {
        // A refresh already in progress for this preset host makes the call return at once,
        // without a second request.
        if (updatingHosts.contains(presetHost)) return;
        updatingHosts.add(presetHost);
        requestServerHosts(presetHost, carrier)
        updatingHosts.remove(presetHost);
    }

    /**
     * Empties the in-progress set, so later refreshes for any preset host are no longer skipped.
     */
    fun clearUpdating() {
        updatingHosts.clear()
    }

    /**
     * At the call sites ipStr receives the API path and errHost is empty; the region, network type
     * and app id are added here.
     */
    fun reportFailure(ipStr: String, errHost: String, errMsg: String) {
        statHelper?.reportServerHost(false, ipStr, errHost, envariant.getRegion(), deviceResource.deviceInfo.getNetworkType(), dnsConfig.getAppId(), errMsg)
    }

    fun reportSuccess(ipStr: String, errHost: String, errMsg: String) {
        statHelper?.reportServerHost(true, ipStr, errHost, envariant.getRegion(), deviceResource.deviceInfo.getNetworkType(), dnsConfig.getAppId(), errMsg)
    }

    companion object {
        private const val TAG = "DnsServerHost.Manager"
        /**
         * Any cached entry whose host contains this mark makes getServerHostList return null
         * instead of the list.
         */
        private const val INVALID_HOST_MARK = "-"
        const val EXPIRED_AT_KEY = "server_host.expired_at"
        /**
         * In milliseconds; requestServerHosts passes it for all three timeouts of setTimeout, and
         * getTimeout exposes it.
         */
        private const val TIMEOUT = 3000
        fun getTimeout(): Int {
            return TIMEOUT
        }
    }
}
