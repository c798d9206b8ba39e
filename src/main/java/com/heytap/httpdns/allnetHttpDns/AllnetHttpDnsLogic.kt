/*
 * Resolves host names to IP lists through one AllnetDnsSub per host and turns each returned
 * address string into InetAddress objects. A single process-wide instance, built once by
 * createInstance, does the work; the static lookupIps, getEnabledValue and notifyResult calls
 * forward to it and return null, 0 or nothing until it exists. A lookup passes the enabled,
 * empty-host, global-flag and literal-IP checks, then querySub reuses or creates the host's sub.
 * After the sub answers, the sub is dropped from the map once it has no active lookups. The region
 * stored in the companion makes setCallback and setGlobalEnabled do nothing unless it equals "CN".
 * Query results go to callbacks on the IO executor.
 */
package com.heytap.httpdns.allnetHttpDns

import android.content.Context
import com.heytap.common.util.IpUtils
import com.heytap.common.util.toIntOrZero
import com.heytap.common.util.toNullableInt
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.HttpDnsResult
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsEnv
import logging.Logger
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

/**
 * The enabled flag is copied from envVariant.isEnabled once, at construction, so later changes to
 * the env are not seen here.
 */
internal class AllnetHttpDnsLogic(
    val envVariant: HttpDnsEnv,
    val httpDnsDao: HttpDnsDao,
    val deviceResource: DeviceResource,
    val allnetDnsConfig: AllnetDnsConfig
) {
    private val appContext: Context by lazy {
        deviceResource.getContext().applicationContext
    }
    /**
     * The logger is first touched inside init, so this lazy value is created during construction.
     */
    private val logger: Logger by lazy {
        deviceResource.getLogger()
    }
    /**
     * Keyed by host; an entry stays only while its sub still reports active lookups after a query.
     */
    private val subs = ConcurrentHashMap<String, AllnetDnsSub>()
    private val threadExecutor: ExecutorService by lazy {
        deviceResource.getIoExecutor()
    }

    private val enabled: Boolean

    init {
        // An empty appId or appSecret throws IllegalArgumentException; createInstance then
        // propagates it and stores no instance.
        require(allnetDnsConfig.appId.isNotEmpty()) { "appId cannot be null" }
        require(allnetDnsConfig.appSecret.isNotEmpty()) { "appSecret cannot be null" }
        logger.debug(
            HTTP_DNS_ALLNET_LOG_TAG,
            "init. appId:${allnetDnsConfig.appId}"
        )
        this.enabled = envVariant.isEnabled
    }

    internal companion object {
        private const val HTTP_DNS_ALLNET_LOG_TAG = "AllnetHttpDnsLogic"

        /**
         * global config
         */
        private var region: String = ""

        /**
         * global allnet dns enabled
         */
        private var globalEnabled = true
        /**
         * Written only inside the synchronized block of createInstance; the forwarding methods
         * read it without locking.
         */
        private var instance: AllnetHttpDnsLogic? = null
        private var callback: AllnetDnsCallback? = null

        /**
         * Returns false while no callback is registered, and a callback can only be registered
         * while the region is "CN".
         */
        fun checkHost(context: Context?, host: String?, port: Int?, url: String?): Boolean {
            callback?.let {
                return it.checkHost(context, host, port, url)
            }
            return false
        }

        /**
         * look lookup host ips
         *
         * @param host the host that need be resolve.
         * @param originUrl url that need request.
         *
         * @return resolved ip info list, or null
         */
        fun lookupIps(host: String, originUrl: String, onlyCache: Boolean): List<IpInfo>? {
            return instance?.lookup(host, originUrl, onlyCache)
        }

        fun createInstance(
            context: Context?,
            region: String,
            appId: String,
            appSecret: String,
            executor: ExecutorService,
            deviceResource: DeviceResource
        ): AllnetHttpDnsLogic? {
            // A null context returns null even when an instance already exists.
            context ?: return null

            // The second null check inside the lock makes concurrent first calls build only one
            // instance; later calls return it and ignore their own region and credentials.
            if (instance == null) {
                synchronized(AllnetHttpDnsLogic::class.java) {
                    if (instance == null) {
                        // The region is stored before construction, so isCnRegion already reflects
                        // it for calls made afterwards.
                        setRegion(region)

                        // http dns env
                        val envVariant = HttpDnsEnv(ApiEnv.RELEASE, region.toUpperCase())

                        // http dns dao
                        val httpDnsDao = HttpDnsDao.getOrCreate(context)

                        context.getSharedPreferences("allnetHttpDnsInstance", Context.MODE_PRIVATE)

                        val allnetDnsConfig = AllnetDnsConfig(
                            isPreScan = true,
                            region = region,
                            appId = appId,
                            appSecret = appSecret
                        )
                        // The new instance is returned straight from inside the lock after being
                        // stored.
                        return AllnetHttpDnsLogic(
                            envVariant = envVariant,
                            httpDnsDao = httpDnsDao,
                            deviceResource = deviceResource,
                            allnetDnsConfig = allnetDnsConfig
                        ).also { setInstance(it) }
                    }
                }
            }
            return instance
        }

        /**
         * Outside "CN" the call is silently ignored, and a callback stored earlier stays in place.
         */
        fun setCallback(callback: AllnetDnsCallback) {
            if (!isCnRegion()) {
                return
            }
            this.callback = callback
        }

        /**
         * Ignored outside "CN", leaving the global flag at its previous value, true by default.
         */
        fun setGlobalEnabled(enabled: Boolean) {
            if (!isCnRegion()) {
                return
            }
            this.globalEnabled = enabled
        }

        /**
         * Gives 1 only when an instance exists, its enabled flag is set and the global flag is on;
         * otherwise 0.
         */
        fun getEnabledValue(): Int {
            return instance?.getEnabledValue().toIntOrZero()
        }

        fun notifyResult(callback: AllnetDnsCallback?, url: String, ip: String, result: HttpDnsResult) {
            instance?.notifyResult(callback, url, ip, result)
        }

        fun setRegion(region: String) {
            this.region = region
        }

        private fun setInstance(logic: AllnetHttpDnsLogic) {
            Companion.instance = logic
        }

        private fun isCnRegion(): Boolean = region == "CN"
    }

    /**
     * fill inetAddress && inetAddressList
     *
     * @param ipInfo #IpInfo
     */
    fun fillInetAddress(ipInfo: IpInfo) {
        // Only UnknownHostException is caught, for example from a malformed address byte array;
        // other exceptions reach the caller.
        try {
            when {
                // For IPv4 the address bytes are paired with the host name, so the InetAddress
                // carries the requested host without a DNS query.
                IpUtils.isIpv4(ipInfo.ip) -> {
                    // ipv4
                    val inetAddress = InetAddress.getByAddress(
                        ipInfo.host,
                        IpUtils.ipToBytes(ipInfo.ip)
                    )
                    ipInfo.inetAddress = inetAddress
                    ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(inetAddress))
                }
                // For IPv6 the literal is parsed by getByName, so no host name is attached; any
                // other string leaves both fields unchanged.
                IpUtils.isIpv6(ipInfo.ip) -> {
                    // ipv6
                    val inetAddress = InetAddress.getByName(ipInfo.ip)
                    ipInfo.inetAddress = inetAddress
                    ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(inetAddress))
                }
                else -> {
                    // unknow
                }
            }
        } catch (e: UnknownHostException) {
            logger.error(HTTP_DNS_ALLNET_LOG_TAG, "create inetAddress fail " + ipInfo.ip)
        }
    }

    /**
     * look lookup host ips
     *
     * @param host the host that need be resolve.
     * @param originUrl url that need request.
     *
     * @return resolved ip info list, or null
     */
    private fun lookup(host: String, originUrl: String, onlyCache: Boolean): List<IpInfo>? {
        // The checks run in this order and each one returns null, so a disabled instance never
        // logs anything.
        if (!enabled) {
            return null
        }

        if (host.isEmpty()) {
            logger.warn(HTTP_DNS_ALLNET_LOG_TAG, "ignore empty host. url:$originUrl")
            return null
        }

        // global not enabled
        if (!globalEnabled) {
            logger.debug(HTTP_DNS_ALLNET_LOG_TAG, "allnet global disabled. ignore host:$host")
            return null
        }

        // ignore ip. not base on host
        if (IpUtils.isIp(host)) {
            logger.warn(HTTP_DNS_ALLNET_LOG_TAG, "ignore ip. host($host)")
            return null
        }

        // fill inetAddress && inetAddressList
        return querySub(host, originUrl, onlyCache)?.also { ipList ->
            ipList.forEach { ipInfo ->
                fillInetAddress(ipInfo)
            }
            if (ipList.size.toIntOrZero() > 0) {
                logger.info(HTTP_DNS_ALLNET_LOG_TAG, "lookup ext dns $ipList")
            }
        }
    }

    private fun querySub(host: String, originUrl: String, onlyCache: Boolean): List<IpInfo>?{
        // The global flag is checked again because it can change after lookup's own check.
        if (!globalEnabled) {
            return null
        }

        val sub: AllnetDnsSub
        // If two threads create a sub for the same host, the one stored first is used by both.
        val exist = subs[host]
        if (exist != null) {
            // get exist sub
            sub = exist
            logger.debug(HTTP_DNS_ALLNET_LOG_TAG, "get exist sub($host)")
        } else {
            // create new sub
            val created = AllnetDnsSub(host, envVariant, deviceResource, httpDnsDao)
            // If another thread stored a sub first, putIfAbsent returns that one and the local one
            // is discarded.
            sub = subs.putIfAbsent(host, created) ?: created
            logger.debug(HTTP_DNS_ALLNET_LOG_TAG, "create sub($host)")
        }

        // lookup dns info list
        val ips = sub.lookupDnsList(originUrl,
            onlyCache, allnetDnsConfig.appId,
            allnetDnsConfig.appSecret)

        // check if used
        if (!sub.hasActiveLookups()) {
            sub.clearRamCache()
            // The two-argument remove only deletes the entry if the map still holds this same sub,
            // so a newer sub stored by another thread survives.
            subs.remove(host, sub)
            logger.debug(HTTP_DNS_ALLNET_LOG_TAG, "sub ($host) cache release")
        } else {
            logger.debug(HTTP_DNS_ALLNET_LOG_TAG, "sub($host) still in the cache")
        }
        return ips
    }

    /**
     * get allnet dns enabled
     */
    private fun getEnabledValue(): Int {
        if (!enabled) {
            return 0
        }
        return if (globalEnabled) 1 else 0
    }

    /**
     * set find ips
     *
     * @param url find url
     * @param ip dns server ip
     * @param result dns query result
     */
    private fun notifyResult(callback: AllnetDnsCallback?, url: String, ip: String, result: HttpDnsResult) {
        // Results for an empty URL or a disabled instance are dropped before anything is queued.
        if (!enabled) return

        if (url.isEmpty()) return

        postResult(callback, url, ip, result)
    }

    private fun postResult(callback: AllnetDnsCallback?, url: String, ip: String, result: HttpDnsResult) {
        // Both the callback passed in and the registered one are called on the IO executor, in
        // that order, each only if it is non-null; ttl is converted with toNullableInt before
        // delivery.
        threadExecutor.execute {
            callback?.onResult(appContext, url, ip, result.ips, result.errorMsg, result.ttl.toNullableInt())
            Companion.callback?.onResult(appContext, url, ip, result.ips, result.errorMsg, result.ttl.toNullableInt())
        }
    }
}
