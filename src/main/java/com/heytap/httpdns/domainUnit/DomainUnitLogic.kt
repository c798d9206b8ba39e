/*
 * Stores and looks up a host's dnUnitSet string in a Cache shared by every instance, backed by the
 * database. directSave writes to memory and to the database. getDnUnitLocal reads through the
 * cache with a database loader limited to rows matching the current aug and adg. removeDnUnit and
 * hasCached touch only the memory layer. All four use the same key from buildKey, so they agree on
 * which entry they address.
 */
package com.heytap.httpdns.domainUnit

import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

import core.Cache
import core.Logger

import java.util.concurrent.ExecutorService

/**
 * HTTPDNS 域名单元（DnUnit）的逻辑层。
 */
class DomainUnitLogic(
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val statHelper: HttpStatHelper?,
) {

    private val loggerLazy: kotlin.Lazy<Logger> = lazy {
        deviceResource.logger
    }

    private val cacheLazy: kotlin.Lazy<Cache<DomainUnitEntity>> = lazy {
        getOrCreateCache(deviceResource.ioExecutor)
    }

    val logger: Logger get() = loggerLazy.value
    val cache: Cache<DomainUnitEntity> get() = cacheLazy.value

    fun buildKey(host: String): String {
        val appId = dnsConfig.aug()
        // Example: host a.com gives "a.com#-1" when aug is blank and "a.com#7" when aug is 7.
        return host + "#" + (if (appId.isBlank()) DEFAULT_SUFFIX else appId)
    }

    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        // An empty host or set is rejected with false before anything is logged or stored.
        if (host.isEmpty() || dnUnitSet.isEmpty()) return false
        logger.info(
            TAG,
            "directSave. host:$host, dnUnitSet:$dnUnitSet, expiredTime:$expiredTime,type:$type , sync:$sync"
        )
        val entity = DomainUnitEntity(dnUnitSet, 0, host)
        val cacheKey = buildKey(host)
        // aug and adg come from the current config and device, so the filter in getDnUnitLocal
        // matches this row later.
        entity.aug = dnsConfig.aug()
        entity.adg = deviceResource.deviceInfo.adg()
        // The memory entry is overwritten with a one-element list, and the database row is updated
        // afterwards.
        cache.memory().put(cacheKey, listOf(entity))
        databaseHelper.updateDnUnitSet(entity)
        return true
    }

    fun getDnUnitLocal(host: String): String? {
        val cacheKey = buildKey(host)

        return cache.query {
            val appId = dnsConfig.aug()
            // Rows saved under another aug or adg are filtered out, so after a config or device
            // change older rows are not returned. The result is the first remaining entry's
            // dnUnitSet, or null.
            databaseHelper.getDnUnitSet(host)
                .filter { it.aug == appId }
                .filter { it.adg == deviceResource.deviceInfo.adg() }
        }.key(cacheKey).get().firstOrNull()?.dnUnitSet
    }

    fun removeDnUnit(host: String) {
        val cacheKey = buildKey(host)
        // Only the memory entry is removed. The database row stays and can be read again through
        // the loader in getDnUnitLocal.
        cache.memory().remove(cacheKey)
    }

    fun hasCached(host: String): Boolean {
        val cacheKey = buildKey(host)
        // Checks memory only, so a host present only in the database reports false.
        return cache.memory().contains(cacheKey)
    }

    companion object {
        private const val TAG = "DnUnitLogic"
        private const val DEFAULT_SUFFIX = "-1"
        val NULL_SET_MARKER = "special-null-set"

        @Volatile
        private var sharedCache: Cache<DomainUnitEntity>? = null

        fun getOrCreateCache(executor: ExecutorService): Cache<DomainUnitEntity> {
            // Double-checked: the outer test avoids locking after creation, and the inner one
            // keeps racing threads from creating two caches.
            if (sharedCache == null) {
                synchronized(DomainUnitLogic::class.java) {
                    if (sharedCache == null) {
                        sharedCache = Cache.create(executor)
                    }
                }
            }
            return sharedCache!!
        }
    }
}
