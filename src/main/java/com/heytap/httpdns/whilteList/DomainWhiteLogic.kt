/*
 * Decides whether a host is on a domain whitelist and keeps that list fresh from a server. The
 * list is held in a database, a process-wide memory cache and spConfig, which stores the last pull
 * time. Reads go through databaseLoader. A miss, a never-pulled list or an expired pull time
 * starts requestNetList, which fetches the list, stores it and stamps the pull time. A
 * per-instance AtomicBoolean lets only one network pull run at a time, across both requestNetList
 * and resendWhiteList.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.util.NumberUtils
import com.heytap.common.util.TimeUtilKt
import com.heytap.httpdns.HostUpdateNotifier
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.HttpDnsEnv
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import core.CacheLoader
import core.CacheManager
import core.CacheRequester
import core.Logger
import provider.AppInfoProvider
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class DomainWhiteLogic(
        val dnsEnv: HttpDnsEnv,
        val dnsConfig: HttpDnsConfig,
        val deviceResource: DeviceResource,
        val databaseHelper: HttpDnsDao,
        val dnsServiceClient: DnsServerClient?,
        val statHelper: HttpStatHelper?
) {


    companion object {
        const val TAG = "WhiteDnsLogic"
        const val PULL_TIME_KEY = "dn_list_pull_time"
        const val CACHE_KEY = "white_domain_cache_key"

        @Volatile
        private var sharedCache: CacheManager<DomainWhiteEntity>? = null

        /**
         * Double-checked locking on the volatile field gives one cache per process, shared by
         * every instance. The executor passed on the first call is the one used, and later
         * executors are ignored.
         */
        fun getOrCreateCache(executor: ExecutorService): CacheManager<DomainWhiteEntity> {
            if (sharedCache == null) {
                synchronized(DomainWhiteLogic::class.java) {
                    if (sharedCache == null) {
                        sharedCache = CacheManager.create(executor)
                    }
                }
            }
            return sharedCache!!
        }
    }

    // ★ 懒加载：每个实例首次使用时才获取
    private val logger: Logger by lazy { deviceResource.logger }

    /**
     * Resolved through the shared companion cache, so memory entries written under CACHE_KEY by
     * one instance are seen by the others.
     */
    val cache: CacheManager<DomainWhiteEntity> by lazy { getOrCreateCache(deviceResource.ioExecutor) }

    /**
     * Set while a network pull is in flight. requestNetList and resendWhiteList both claim it with
     * compareAndSet and clear it afterwards, so a second caller backs off instead of sending a
     * duplicate request.
     */
    private val requesting = AtomicBoolean(false)

    // ★ 懒加载：首次使用时才获取
    private val packageName: String by lazy {
        NumberUtils.notNull(HeyCenter.getService(AppInfoProvider::class.java)?.packageName())
    }

    // ★ 懒加载：首次使用时才创建
    private val whiteRequest: DnsServerRequest<List<DomainWhiteEntity>> by lazy {
        // The body is a comma-separated host list: "a.com,,b.com" yields entries for a.com and
        // b.com, with blanks dropped. The checker rejects null or empty results, and each response
        // is reported as a success or failure stat before parsing.
        DnsServerRequest<List<DomainWhiteEntity>>(ServerConstants.Paths.whiteListPath(), true, mapOf("TAP-APP" to packageName)).run {
            addResultChecker { !(it.isNullOrEmpty()) }
            setParser { httpResponse ->
                if (httpResponse != null && httpResponse.isSuccess()) {
                    reportSuccess(requestPath(), "", httpResponse.errorMessage())
                } else {
                    reportFailure(requestPath(), "", httpResponse?.errorMessage())
                }
                httpResponse?.body()?.split(",")
                        ?.filter { it.isNotBlank() }
                        ?.map { DomainWhiteEntity(it) }
            }
        }
    }

    // ★ 懒加载：首次使用时才创建
    private val databaseLoader: CacheLoader<DomainWhiteEntity> by lazy {
        // Reads the whitelist from the database under CACHE_KEY.
        cache.loadFrom {
            databaseHelper.whiteDomainList
        }.buildLoader(CACHE_KEY)
    }

    // ★ 懒加载：首次使用时才创建
    private val requestNetList: CacheRequester<DomainWhiteEntity> by lazy {
        cache.requestFrom {
            // If a pull is already running, this returns an empty list instead of waiting. The
            // database and pull time change only for a non-empty result, so an empty reply leaves
            // the list expired and the next refresh tries again.
            if (requesting.compareAndSet(false, true)) {
                logger.info(TAG, "send white list request.")
                val list = dnsServiceClient?.sendRequest(whiteRequest)?.also {
                    if (it.isNotEmpty()) {
                        databaseHelper.updateWhiteDomainList(it)
                        updatePullTime()
                        logger.debug(TAG, "get white list from net ,size is " + it.size + ",update time ${TimeUtilKt.formatDateTime()}")
                    }
                } ?: emptyList()
                requesting.set(false)
                list
            } else {
                logger.info(TAG, "has already request white ..")
                emptyList<DomainWhiteEntity>()
            }
        }.refreshIf { isListExpired() }.buildRequester(CACHE_KEY)
    }

    /**
     * Forces a pull outside the cache's expiry rule. Returns false when a pull is already running,
     * there is no client, or the server yields nothing. On a non-empty list it stores the list,
     * updates the memory cache, notifies listeners and clears latelyIp on each host's cached
     * addresses.
     */
    fun resendWhiteList(): Boolean {
        if (!requesting.compareAndSet(false, true)) {
            return false
        }
        logger.debug(TAG, "resend white list request.")
        val result = dnsServiceClient?.sendRequest(whiteRequest)?.let {
            logger.debug(TAG, "refresh white list from net ,size is " + it.size + ",update time ${TimeUtilKt.formatDateTime()}")
            if (it.isNotEmpty()) {
                databaseHelper.updateWhiteDomainList(it)
                updatePullTime()
                cache.memoryCache().put(CACHE_KEY, it)
                HostUpdateNotifier.onHostsUpdated(it.map { it.host })
                it.forEach {
                    // Keys follow buildHostKey with the current carrier, so addresses cached under
                    // another carrier keep their latelyIp.
                    val carrier = deviceResource.deviceInfo.carrierName()
                    DnsIPServiceLogic.getAddressCache(deviceResource.ioExecutor).memoryCache()
                            .get(buildHostKey(it.host, carrier)).forEach {
                                it.latelyIp = null
                            }
                }
                true
            } else {
                false
            }
        }
        requesting.set(false)
        return result == true
    }

    fun isHostCached(host: String): Boolean {
        // A pull time of 0 means the list was never fetched from the server.
        val updateTime = deviceResource.spConfig.getLong(PULL_TIME_KEY, 0)
        val localList = databaseLoader.get().map { it.host }
        // On a hit it returns true at once, and if the list was never pulled it starts a
        // background refresh without delaying the answer. On a miss it refreshes only when the
        // list is empty or was never pulled, so a miss against a fetched, non-empty list is final.
        return if (localList.contains(host)) {
            logger.debug(TAG, "host:" + host + " hit cache ,last update time is $updateTime")
            if (updateTime == 0L)
                requestNetList.refreshAsync()
            true
        } else {
            if (updateTime != 0L && localList.isNotEmpty()) {
                logger.debug(TAG, "host:" + host + " cache not hit ,last update time is $updateTime")
            } else {
                logger.debug(TAG, "host:" + host + " not hit cache，local size is ${localList.size}" +
                        ",last update time is $updateTime" +
                        " and will send request ")
                requestNetList.refreshAsync()
            }
            false
        }
    }

    /**
     * 预热白名单缓存。
     */
    fun preloadCache() {
        // Unlike isHostCached, this calls requestNetList.get() rather than refreshAsync() when the
        // database list is empty or expired.
        if (databaseLoader.get().isEmpty() || isListExpired()) {
            requestNetList.get()
        }
    }

    /**
     * Concatenates host, carrier and aug, using "-1" for a blank aug: ("a.com", "X") with aug ""
     * gives "a.comX-1". A null carrier is appended as the text null.
     */
    fun buildHostKey(host: String, carrier: String?): String {
        return host + carrier + (dnsConfig.aug().let {
            if (it.isBlank()) "-1" else it
        })
    }

    /**
     * Appends to both the database and the memory list without checking for duplicates. The memory
     * list is turned into a new mutable list, the host is added, and the result replaces the
     * entry.
     */
    fun addHost(host: String) {
        databaseHelper.addWhiteList(listOf(DomainWhiteEntity(host)))
        cache.memoryCache().apply {
            put(CACHE_KEY, this.get(CACHE_KEY).toMutableList().also {
                it.add(DomainWhiteEntity(host))
            })
        }
    }

    /**
     * Seeds the database with built-in hosts only when it is empty and no server pull has ever
     * happened, so existing server data is not overwritten. A null list does nothing.
     */
    fun setInnerWhiteList(list: List<String>?) {
        list?.let {
            val serverList = databaseHelper.whiteDomainList
            val updateTime = deviceResource.spConfig.getLong(PULL_TIME_KEY, 0)
            if (serverList.isEmpty() && updateTime == 0L) {
                logger.debug(TAG, "setInnerWhiteList:$list")
                databaseHelper.updateWhiteDomainList(it.map { DomainWhiteEntity(it) })
            }
        }
    }

    /**
     * Synchronized on this instance, like isListExpired, so writes and reads of the pull time do
     * not interleave.
     */
    @Synchronized
    private fun updatePullTime() {
        deviceResource.spConfig.edit().putLong(PULL_TIME_KEY, (TimeUtilKt.currentTimeMillis())).apply()
    }

    @Synchronized
    fun isListExpired(): Boolean {
        val pullTime = deviceResource.spConfig.getLong(PULL_TIME_KEY, 0L)
        // The list counts as expired once 604,800,000 ms have passed since the stored pull time. A
        // missing time reads as 0, so a never-pulled list is always expired.
        return TimeUtilKt.currentTimeMillis() - pullTime >= 604_800_000L
    }

    fun isForceLocalDns(host: String): Boolean {
        // Reads a per-host flag from spConfig under the "gslb_force_local_dns_" prefix, and
        // returns false when it is unset.
        return deviceResource.spConfig.getBoolean("gslb_force_local_dns_$host", false)
    }

    /**
     * Both reporters pass the request path as method and an empty host.
     */
    private fun reportFailure(method: String, host: String, errorMsg: String?) {
        statHelper?.reportWhiteListRequest(false, method, host, dnsEnv.envName(), deviceResource.deviceInfo.networkType(), dnsConfig.aug(), errorMsg)
    }

    private fun reportSuccess(method: String, host: String, errorMsg: String?) {
        statHelper?.reportWhiteListRequest(true, method, host, dnsEnv.envName(), deviceResource.deviceInfo.networkType(), dnsConfig.aug(), errorMsg)
    }
}
