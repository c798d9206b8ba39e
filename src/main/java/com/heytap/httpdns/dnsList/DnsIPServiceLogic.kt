/*
 * Looks up stored address info for a host through a Cache shared by every instance.
 * getLocalAddressInfo builds a key from the host, the device carrier and the configured aug. It
 * then queries the cache with a loader that reads the database. The shared Cache is created once
 * per process and receives the IO executor of whichever instance first touches it.
 */
package com.heytap.httpdns.dnsList

import com.heytap.common.bean.DnsType
import com.heytap.common.util.NumberUtils
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig

import core.Cache

import device.DeviceInfo

import java.util.concurrent.ExecutorService

/**
 * HTTPDNS IP 服务的逻辑层。
 */
class DnsIPServiceLogic(
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val database: HttpDnsDao,
) {

    /**
     * Deferred to first use; later instances get the already-created cache and their own executor
     * is not used for it.
     */
    private val cacheLazy: kotlin.Lazy<Cache<AddressInfo>> = lazy {
        getOrCreateCache(deviceResource.ioExecutor)
    }

    private val deviceInfoLazy: kotlin.Lazy<DeviceInfo> = lazy {
        deviceResource.deviceInfo
    }

    val cache: Cache<AddressInfo> get() = cacheLazy.value
    val deviceInfo: DeviceInfo get() = deviceInfoLazy.value

    /** 缓存 key：host + carrier + aug（空白 aug 用 -1 兜底）。 */
    fun buildCacheKey(host: String, carrier: String?): String {
        val augId = dnsConfig.aug()
        // Example: host a.com with a null carrier and a blank aug gives "a.comnull-1", because
        // Kotlin concatenation renders null as "null".
        return host + carrier + (if (augId.isBlank()) "-1" else augId)
    }

    /** 从缓存 / 库读 IP 信息。 */
    fun getLocalAddressInfo(host: String): AddressInfo? {
        val carrier = deviceInfo.carrier()
        val cacheKey = buildCacheKey(host, carrier)

        return cache.query {
            // The loader wraps the single database result in a list, or gives an empty list when
            // it is null, in which case firstOrNull yields null.
            database.queryAddressInfoList(host, DnsType.TYPE_HTTP, NumberUtils.normalize(carrier))
                ?.let { listOf(it) } ?: emptyList()
        }.key(cacheKey).get().firstOrNull()
    }

    companion object {
        @Volatile
        private var sharedCache: Cache<AddressInfo>? = null

        fun getOrCreateCache(executor: ExecutorService): Cache<AddressInfo> {
            // The outer check skips locking once the cache exists. The inner check stops two
            // racing threads from each creating one, and @Volatile makes the write visible to
            // other threads.
            if (sharedCache == null) {
                synchronized(DnsIPServiceLogic::class.java) {
                    if (sharedCache == null) {
                        sharedCache = Cache.create(executor)
                    }
                }
            }
            return sharedCache!!
        }
    }
}
