/*
 * Resolves one host to a list of IP records, first from an in-memory map keyed by host plus
 * carrier, which is filled once from the database, and otherwise from a DNS server at most once a
 * minute. lookupDnsList is the entry point: it counts active callers under a separate lock and
 * runs loadDnsList while holding the instance monitor, which clearRamCache also takes. For a
 * server fetch, buildRequest signs the query parameters and attaches a transform that parses the
 * response body through parseExtDnsResult into IpInfo entries. A non-empty result is put in the
 * cache and written to the database on the IO executor, and hasActiveLookups reports whether any
 * lookup is still running.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.common.bean.DnsType
import com.heytap.common.util.NumberUtils
import com.heytap.common.util.SignUtil
import com.heytap.common.util.currentTimeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsEnv
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerRequest
import com.heytap.httpdns.serverHost.ServerRequestConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import logging.Logger
import service.DeviceInfo
import service.UrlProvider
import okhttp3.httpdns.IpInfo
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ExecutorService

class AllnetDnsSub(
    private val host: String,
    private val env: HttpDnsEnv,
    private val deviceResource: DeviceResource,
    private val database: HttpDnsDao
) {

    private val logger: Logger by lazy { deviceResource.logger }

    /**
     * Keys are the host joined directly to the carrier string, so host "a.com" with carrier "cm"
     * uses key "a.comcm"; database rows of the all-net type are merged in on the first load.
     */
    private val ramCache = LinkedHashMap<String, MutableList<IpInfo>>()

    /**
     * Millisecond time of the last server request; starting at zero lets the first request pass
     * the one-minute gap check.
     */
    private var lastRequestTime: Long = 0

    /**
     * Set before the query runs, so the database is read only once per instance even if it returns
     * nothing.
     */
    private var dbLoaded = false

    private val ioExecutor: ExecutorService by lazy { deviceResource.ioExecutor }

    private val deviceInfo: DeviceInfo by lazy { deviceResource.deviceInfo }

    private val httpUrl: UrlProvider? by lazy {
        HeyCenter.getService(UrlProvider::class.java)
    }

    private val requestClient: DnsServerClient by lazy {
        DnsServerClient(env, logger, null, DnsServerHostGet.create(env), deviceResource)
    }

    private val lock = Object()

    /**
     * Guarded by lock rather than the instance monitor, so hasActiveLookups never waits behind a
     * lookup that is blocked on the network.
     */
    private var activeLookups: Int = 0

    /**
     * Reached only through lookupDnsList, which holds the instance monitor, so ramCache, dbLoaded
     * and lastRequestTime are read and written by one thread at a time.
     */
    private fun loadDnsList(
        url: String,
        onlyCache: Boolean,
        appId: String,
        appSecret: String
    ): MutableList<IpInfo>? {
        val carrier = deviceInfo.carrier()
        if (!dbLoaded) {
            dbLoaded = true
            val map = database.queryIpInfoByType(DnsType.TYPE_HTTP_ALLNET)
            ramCache.putAll(map)

            logger.debug(
                TAG,
                "getDnsListImpl. read from db to cache. host:$host,$map,carrier:${carrier}"
            )
        }

        // Copied so that callers get their own list and not the cached one; a missing or empty
        // entry falls through to the server path.
        val ramValues = ramCache[host + carrier]?.toMutableList()
        if (!ramValues.isNullOrEmpty()) {
            logger.debug(TAG, "getDnsListImpl. got ram cache for host:$host, carrier:${carrier}")
            return ramValues
        }

        if (onlyCache) {
            logger.debug(TAG, "getDnsListImpl. return for only cache. host:$host, carrier:carrier")
            return null
        }

        // If the last request was 30000 ms ago this returns null without asking the server; after
        // 60000 ms or more it proceeds. The time is recorded after every attempt, so failed
        // requests are throttled too.
        if (currentTimeMillis() - lastRequestTime < 60 * 1000) {
            logger.debug(
                TAG,
                "getDnsListImpl. return for req gap less than 60_000 ms. host:$host, carrier:${carrier}"
            )
            return null
        }

        logger.debug(TAG, "getDnsListImpl. request from server. host:$host, carrier:${carrier}")

        val request = buildRequest(url, host, appId, appSecret)
        val requestList = requestClient.execute(
            request
        )
        lastRequestTime = currentTimeMillis()

        if (!requestList.isNullOrEmpty()) {
            logger.debug(TAG, "getDnsListImpl. store to ram. host:$host, carrier:${carrier}")

            var currentValues = ramValues

            // With no entry for this key, a new list is stored in the map under host plus carrier
            // and is filled just below.
            if (currentValues == null) {
                currentValues = ArrayList()
                ramCache[host + carrier] = currentValues
            }

            currentValues.clear()
            currentValues.addAll(requestList)

            logger.debug(TAG, "getDnsListImpl. store to db. host:$host, carrier:carrier")
            // The database write runs off the calling thread, after the cache has already been
            // updated.
            ioExecutor.execute {
                database.insertOrReplaceIpInfo(requestList)
            }
        }

        // A non-null empty result comes back as an empty read-only list, not as null.
        return if (requestList != null) Collections.unmodifiableList(requestList) else null
    }

    fun lookupDnsList(
        url: String, onlyCache: Boolean, appId: String, appSecret: String
    ): MutableList<IpInfo>? {
        // The count goes up before waiting for the instance monitor, so a caller that is blocked
        // behind another lookup already counts as active.
        synchronized(lock) {
            activeLookups += 1
        }
        try {
            synchronized(this@AllnetDnsSub) {
                logger.debug(TAG, "getDnsListImpl. start lookup url:$url, onlyCache:$onlyCache")
                return loadDnsList(url, onlyCache, appId, appSecret).also {
                    logger.debug(TAG, "getDnsListImpl. lookup over. url:$url, onlyCache:$onlyCache")
                }
            }
        } finally {
            // Decrementing in finally keeps the count balanced even when loadDnsList throws.
            synchronized(lock) {
                activeLookups -= 1
            }
        }
    }

    private fun buildRequest(
        url: String, host: String, appId: String, appSecret: String
    ): ServerRequest<List<IpInfo>> {
        val httpUrl = httpUrl
        val parsedUrl = httpUrl?.parse(url)

        var baseUri: String? = null
        if (parsedUrl != null) {
            val port =
                if ((parsedUrl.scheme() == "http" && parsedUrl.port() == 80) || (parsedUrl.scheme() == "https" && parsedUrl.port() == 443)) {
                    ""
                } else {
                    ":" + parsedUrl.port()
                }

            baseUri = "${parsedUrl.scheme()}://${host}${port}"
        }

        // baseUri is still null here when there is no UrlProvider service or the url did not
        // parse.
        val uri = NumberUtils.toNonNullString(baseUri)
        val cfg = ServerRequestConfig.Defaults.config()

        val request = ServerRequest<List<IpInfo>>(
            cfg,
            false,
            signed = true
        )
        // A null or empty list counts as an invalid result for this request.
        request.setValidator {
            !(it.isNullOrEmpty())
        }
        return request
            .transform {
                // A missing or failed response, or a parsed body whose ret is not 200, becomes an
                // empty list.
                if (it == null || !it.isSuccess) {
                    emptyList()
                } else {
                    val result = parseExtDnsResult(host, it.body())
                    if (result.isSuccess()) {
                        result.list
                    } else {
                        emptyList()
                    }
                }
            }
            .apply {
                val ts = currentTimeMillis().toString()
                // The signed string puts appId, appSecret, dn and ts in that fixed order;
                // appSecret is used only in the signature and is not added as a parameter.
                val sign = SignUtil.sign("appId=$appId&appSecret=$appSecret&dn=$host&ts=$ts")

                addParam("dn", host)
                addParam("ts", ts)
                addParam("appId", appId)
                addParam("sign", sign)
                addParam("uri", uri)
                addParam("f", "json") // 返回格式
            }
    }

    fun hasActiveLookups(): Boolean {
        synchronized(lock) {
            return activeLookups > 0
        }
    }

    /**
     * If ret or version is missing, the JSON is malformed, ttl is zero or less, or a flag is not
     * boolean, the catch sets ret to -1, so isSuccess is false and the transform discards any
     * entries already added.
     */
    private fun parseExtDnsResult(host: String, bodyText: String?): ExtDnsResult {
        val result = ExtDnsResult()
        if (bodyText.isNullOrEmpty()) {
            result.msg = "empty body"
            return result
        }

        try {

            val jsonObject = JSONObject(bodyText)
            result.ret = jsonObject.getInt(KEY_RET)
            result.version = jsonObject.getInt(KEY_VERSION)

            if (jsonObject.has(KEY_ERRMSG)) {
                result.msg = jsonObject.getString(KEY_ERRMSG)
            }

            if (jsonObject.has(KEY_RESULT)) {
                jsonObject.getJSONObject(KEY_RESULT).run {
                    val ttl = this.getInt(KEY_TTL)
                    if (ttl <= 0) {
                        throw IllegalArgumentException("Error: ttl <= 0")
                    }

                    val ips = if (this.has(KEY_IP)) this.getString(KEY_IP) else null
                    if (!(ips.isNullOrEmpty())) {
                        val arrayOfIp = ips.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // With an empty host, no entries are created even if ips were given.
                        if (host.isNotEmpty()) {
                            for (ip in arrayOfIp) {
                                val ipInfo = IpInfo(
                                    host,
                                    DnsType.TYPE_HTTP_ALLNET.value(),
                                    ttl,
                                    deviceInfo.carrier(),
                                    ip
                                )
                                // Every entry shares the response ttl and the current carrier;
                                // entries that are empty or already expired are not added to the
                                // list.
                                if (ip.isNullOrEmpty() || ipInfo.isExpire) {
                                    //去掉空ip和过期的数据
                                    continue
                                }
                                result.list.add(ipInfo)
                            }
                        }
                    }

                    if (this.has(KEY_WHITE)) {
                        result.white = this.getBoolean(KEY_WHITE)
                    }
                    if (this.has(KEY_BLACK)) {
                        result.black = this.getBoolean(KEY_BLACK)
                    }
                    if (this.has(KEY_EC_FILTER)) {
                        result.ecFilter = this.getBoolean(KEY_EC_FILTER)
                    }
                }
            }
        } catch (e: Throwable) {
            result.ret = -1
            result.msg = e.message
            logger.warn(TAG, "parse ext dns data $result")
        }
        return result
    }

    /**
     * ret starts at -1, so a result counts as successful only after the body sets ret to 200.
     */
    data class ExtDnsResult(
        var ret: Int = -1,
        var msg: String? = null,
        var version: Int = 0,
        val list: MutableList<IpInfo> = ArrayList(),
        var white: Boolean = false,
        var black: Boolean = false,
        var ecFilter: Boolean = false
    ) {
        fun isSuccess(): Boolean {
            return ret == 200
        }
    }

    /**
     * Takes the instance monitor so it cannot overlap loadDnsList; dbLoaded stays true, so the
     * database is not read again after a clear.
     */
    fun clearRamCache() {
        synchronized(this@AllnetDnsSub) {
            ramCache.clear()
        }
    }

    companion object {
        val TAG = "AllnetDnsSub"

        const val KEY_RET = "ret"
        const val KEY_ERRMSG = "errmsg"
        const val KEY_VERSION = "version"
        const val KEY_RESULT = "result"
        const val KEY_IP = "ip"
        const val KEY_TTL = "ttl"
        const val KEY_WHITE = "white"
        const val KEY_BLACK = "black"
        const val KEY_EC_FILTER = "ecFilter"
    }
}
