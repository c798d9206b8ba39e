/*
 * Resolves a host to an ordered list of IpInfo entries by combining a domain unit set with an IP
 * list, serving from the memory and database caches and otherwise sending one combined server
 * request. lookupIpList reads the cached unit set, and lookupFromCache picks usable entries and
 * returns a state. That state decides whether refreshHost runs on the caller's thread, runs in the
 * background on the io executor, or does not run. A refresh goes through refreshAddress, which
 * calls combineRequest and then writes the unit set and the new IP list to memory and database
 * through updateDnUnitSet and notifyIpListChange. The shared inProgressHosts set holds off a
 * second refresh for the same host and carrier key while one is running.
 */
package com.heytap.httpdns.dns

import com.heytap.common.bean.DnsType
import com.heytap.common.manager.DeviceInfoManager
import com.heytap.common.util.IpUtils
import com.heytap.common.util.WeightRandom
import com.heytap.common.util.currentTimeMillis
import com.heytap.common.util.randomize
import com.heytap.common.util.toNonNullString
import com.heytap.httpdns.ClientNotifier
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.dnsList.DnsIndex
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.HttpDnsEnv
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.httpdns.serverHost.ServerRequest
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import common.Logger
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * When dnsServiceClient is null, combineRequest returns null and every refresh yields no data; a
 * null statHelper only skips the request statistics.
 */
class DnsCombineLogic(
    val dnsEnv: HttpDnsEnv,
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val dnsServiceClient: DnsServerClient?,
    val statHelper: HttpStatHelper?
) {
    /**
     * Holds the per-host unit set; updateDnUnitSet rewrites its memory cache and
     * getCachedDnUnitSet reads it.
     */
    val domainUnitLogic = DomainUnitLogic(dnsConfig, deviceResource, databaseHelper, statHelper)
    /**
     * Owns the IP list cache; its buildCacheKey, built from host and carrier, keys both the memory
     * cache writes here and inProgressHosts.
     */
    val ipServiceLogic = DnsIPServiceLogic(dnsConfig, deviceResource, databaseHelper)

    private val logger: Logger by lazy { deviceResource.logger }

    /**
     * Cache keys of refreshes currently inside refreshAddress, kept in a concurrent set because
     * refreshes run on caller threads and on the io executor.
     */
    private val inProgressHosts = ConcurrentSkipListSet<String>()

    /**
     * True when the entry has no failure within FAIL_INTERVAL_MS, its port equals the given port
     * exactly, its carrier matches ignoring case, and the unit set matches. An empty requested
     * unit set or a blank entry unit set counts as a match, so the "" passed by lookupIpList
     * accepts any unit set. Passing port 0 selects the entries stored without a connection port.
     */
    private fun isIpUsable(ipInfo: IpInfo, port: Int, unitSet: String?, carrier: String): Boolean {
        return !ipInfo.isFailedRecently(FAIL_INTERVAL_MS) && port == ipInfo.port
                && ipInfo.carrier.equals(carrier.toNonNullString(), ignoreCase = true)
                && (unitSet.isNullOrEmpty() || ipInfo.dnUnitSet.isNullOrBlank() || ipInfo.dnUnitSet.toNonNullString()
            .equals(unitSet, true))

    }

    /**
     * Same carrier and unit set rules as isIpUsable plus an exact ip match, but without the
     * failure check, so a recently failed entry still counts as present.
     */
    private fun isSameIpEntry(ipInfo: IpInfo, ip: String, port: Int, unitSet: String?, carrier: String): Boolean {
        return ip == ipInfo.ip && port == ipInfo.port
                && ipInfo.carrier.equals(carrier.toNonNullString(), ignoreCase = true)
                && (unitSet.isNullOrEmpty() || ipInfo.dnUnitSet.isNullOrBlank() || ipInfo.dnUnitSet.toNonNullString()
            .equals(unitSet, true))
    }


    /**
     * The first body line becomes the unit set as it stands, together with 0 and the current aug
     * and adg values; the result is never null here.
     */
    private fun buildDomainUnit(host: String, dnUnitLine: String): DomainUnitEntity? {
        logger.info(TAG, "requestDnUnitSetThread success. host:" + host +
                ", dnUnitSet:" + dnUnitLine)
        return DomainUnitEntity(dnUnitLine, 0, host,
                dnsConfig.aug(), deviceResource.deviceInfo.adg())
    }

    private fun parseIpInfo(host: String, carrier: String, dnsLine: String, dnUnitSet: String?): IpInfo? {
        if (dnsLine.isEmpty()) {
            logger.debug(TAG, "parseIpInfo empty line.")
            return null
        }
        // Trailing empty fields are dropped, so a line of only commas such as ",," or of only
        // spaces ends with no fields and returns null below.
        val dnsArray = dnsLine.trim().split(",".toRegex()).dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        if (dnsArray.isEmpty()) {
            return null
        }

        if (dnsArray.size < 5) {
            val ip = dnsArray[0]
            if (ip.isEmpty()) {
                return null
            }
            return IpInfo(host, DnsType.TYPE_HTTP.value(), 3600L,
                    carrier, ip)
        }

        return try {
            val ip = dnsArray[0]
            val ttl = dnsArray[1].toLong()
            val weight = dnsArray[2].toInt()
            val ipInfo = IpInfo(
                    host, DnsType.TYPE_HTTP.value(), ttl, carrier, ip, weight = weight,
                    dnUnitSet = dnUnitSet)
            logger.debug(TAG, "parseIpInfo--line:" + dnsLine + ", info:" + ipInfo)
            ipInfo
        } catch (e: Throwable) {
            logger.error(TAG, "parseIpInfo--Exception:", e)
            null
        }
    }


    /**
     * With sync, the caller's thread runs actionBefore and then the refresh, and the result is
     * true only if a non-blank unit set and a non-empty IP list came back. Without sync, both
     * steps are queued on the io executor in that order and false is returned at once, whatever
     * the outcome.
     */
    fun refreshDnUnitAndDnsList(addressInfo: AddressInfo, sleep: Boolean, sync: Boolean, refreshSet: Boolean, actionBefore: () -> Unit = {}): Boolean {
        fun actionAfter(): Boolean {
            val pair = refreshAddress(addressInfo, sleep, refreshSet)
            return pair != null && pair.first != null && !pair.second.isNullOrEmpty()
        }

        return if (sync) {
            actionBefore()
            actionAfter()
        } else {
            // The Boolean that actionAfter returns is discarded by ActionRunnable.
            deviceResource.ioExecutor.execute(ActionRunnable(actionBefore, ::actionAfter))
            false
        }
    }

    /**
     * Runs before strictly ahead of after on the same thread, which lets lookupIpList put its
     * deferred database write ahead of the background refresh.
     */
    class ActionRunnable(private val before: () -> Unit, private val after: () -> Unit) : Runnable {
        override fun run() {
            before.invoke()
            after.invoke()
        }
    }

    /**
     * Returns null when a refresh for the same key is already running or when combineRequest gives
     * nothing. Otherwise the pair holds the stored unit set (null if blank or missing) and the IP
     * list now kept for the address.
     */
    fun refreshAddress(addressInfo: AddressInfo,
                       sleep: Boolean, refreshSet: Boolean): Pair<String?, List<IpInfo>?>? {

        // The key comes from the carrier held at call time. combineRequest may replace
        // addressInfo.carrier from a response header, but this same key is used for the cache
        // writes in notifyIpListChange and for the removal below.
        val key = ipServiceLogic.buildCacheKey(addressInfo.host, addressInfo.carrier)
        return if (inProgressHosts.contains(key)) {
            null
        } else {
            inProgressHosts.add(key)
            try {
                val pair = combineRequest(addressInfo, sleep, refreshSet)
                @Suppress("IfThenToElvis")
                val result = if (pair == null) null else {
                    val dnUnitSet = updateDnUnitSet(addressInfo, pair.first)
                    val ipList = notifyIpListChange(key, addressInfo, pair.second)
                    Pair(dnUnitSet, ipList)
                }
                result
            } finally {
                // The key is freed in a finally block, so an exception from combineRequest or the
                // updates does not leave it in the set.
                inProgressHosts.remove(key)
            }
        }
    }

    /**
     * Returns the unit set used for matching and the ordered, resolved IP list, which can be
     * empty. STATE_REFRESH_NOW refreshes on this thread and looks up again. STATE_ASYNC_REFRESH
     * returns the expired entries now and refreshes in the background. STATE_CACHE_HIT does
     * nothing more.
     */
    fun lookupIpList(dnsIndex: DnsIndex): Pair<String, List<IpInfo>> {
        var dnUnitSet: String?
        var resultAddress: List<IpInfo>
        dnUnitSet = getCachedDnUnitSet(dnsIndex.host())
        if (dnUnitSet != null) {
            logger.info(TAG, "dns unit cache hit $this for ${dnsIndex.host()}, start lookup from cache")
            val triple = lookupFromCache(dnsIndex, dnUnitSet)
            resultAddress = triple.second
            when (triple.first) {
                STATE_REFRESH_NOW -> {
                    logger.debug(TAG, "ip list refresh now")
                    refreshHost(dnsIndex.host(), false, true, true)
                    resultAddress = lookupFromCache(dnsIndex, dnUnitSet).second
                }

                STATE_ASYNC_REFRESH -> {
                    logger.debug(TAG, "ip list async refresh")
                    // The background refresh sleeps a second inside combineRequest, and the
                    // deferred database write from lookupFromCache runs on the io thread just
                    // before it.
                    refreshHost(dnsIndex.host(), true, false, false, triple.third)
                }
            }
        } else {
            // With no cached unit set the caller blocks on a full refresh; if that still leaves
            // none, "" is used and returned, so isIpUsable ignores the unit set.
            refreshHost(dnsIndex.host(), false, true, true)
            logger.info(TAG, "pull dns unit and ip list sync")
            val targetUnitSet = getCachedDnUnitSet(dnsIndex.host()) ?: ""
            resultAddress = lookupFromCache(dnsIndex, targetUnitSet).second
            dnUnitSet = targetUnitSet
        }

        return Pair(dnUnitSet, resultAddress)
    }


    /**
     * The validator set below accepts only a pair with a non-null domain unit and a non-empty IP
     * list, and the parser reports success or failure statistics for each response it receives.
     */
    private fun combineRequest(addressInfo: AddressInfo, sleep: Boolean, refreshSet: Boolean): Pair<DomainUnitEntity?, List<IpInfo>>? {
        // A var because the response parser may swap it for the header carrier, and the IpInfo
        // entries parsed afterwards are tagged with the new value.
        var carrier: String = deviceResource.deviceInfo.carrier()

        // Blocks the calling thread for one second; only the asynchronous refresh from
        // lookupIpList asks for it.
        if (sleep) {
            Thread.sleep(1000)
        }

        val host = addressInfo.host

        val url = ServerConstants.Api.combine.path()
        val serverReq = ServerRequest(url, true)
        serverReq.setResultValidator {
            it != null && it.first != null && !it.second.isNullOrEmpty()
        }

        val request = serverReq.setResponseParser {
            val header = it?.headers()
            val carrierOfHeader = header?.get("TAP-GSLB-KEY")
            // Only a device carrier equal to the default carrier is replaced, and the new value is
            // also written into addressInfo, so later stored rows carry it.
            if (carrier == DeviceInfoManager.instance.defaultCarrier() && !carrierOfHeader.isNullOrEmpty()) {
                carrier = carrierOfHeader
                addressInfo.carrier = carrierOfHeader
            }

            if (it?.isSuccess() == true) {
                reportSuccessStat(url, addressInfo.host, it.message())
            } else {
                reportFailureStat(url, addressInfo.host, it?.message())
            }

            val body = it?.body()
            val result = if (body != null) {
                val lines = body.lines()
                val notEmptyLines = lines.filter { it.isNotBlank() }
                if (notEmptyLines.isEmpty()) {
                    logger.debug(TAG, "body is empty")
                    null
                } else {
                    val domainUnit = buildDomainUnit(addressInfo.host, lines[0])
                    //第二行开始，才是Ip数据
                    val ipDataLines = lines.drop(1)
                    val list = mutableListOf<IpInfo>()
                    ipDataLines.forEach { strings ->
                        parseIpInfo(host, carrier.toNonNullString(), strings, domainUnit?.dnUnitSet)?.let {
                            list.add(it)
                        }
                    }

                    val ipList = list.map {
                        // When unit sets are disabled in the config, every parsed entry carries
                        // the UNSET_UNIT_SET of DomainUnitLogic instead of the line's unit set.
                        if (!dnsConfig.isEnableDnUnitSet) {
                            it.dnUnitSet = DomainUnitLogic.UNSET_UNIT_SET
                        }
                        it
                    }
                    Pair(domainUnit, ipList)
                }
            } else null
            when {
                result != null -> result
                else -> {
                    logger.warn(TAG, "response is empty")
                    null
                }
            }
        }

        request.addParam("dn", host.toNonNullString())
        request.addParam("region", dnsEnv.region())
        request.addParam("adg", deviceResource.deviceInfo.adg())
        // The locally known unit set is sent as "set", or the UNSET_UNIT_SET of DomainUnitLogic
        // when none is cached; aug is added only when non-empty.
        if (!domainUnitLogic.getDnUnitLocal(host.toNonNullString()).isNullOrEmpty()) {
            request.addParam("set", domainUnitLogic.getDnUnitLocal(host.toNonNullString()).toString())
        } else {
            request.addParam("set", DomainUnitLogic.UNSET_UNIT_SET)
        }
        request.addParam("refreshSet", refreshSet.toString())
        val aug = dnsConfig.aug()
        if (aug.isNotEmpty()) {
            request.addParam("aug", aug)
        }
        // The safe call makes the whole method return null when no server client was given.
        return dnsServiceClient?.execute(request)
    }


    /**
     * Stops at the first entry for which createInetAddress returns true, which is the first host
     * name that getAllByName resolves. IP literals return false and the loop goes on, while
     * entries after a resolved host name are left as they were.
     */
    private fun resolveInetAddresses(list: List<IpInfo>?) {
        list?.let {
            for (item in it) {
                if (createInetAddress(item)) {
                    break
                }
            }
        }
    }

    /**
     * Returns true only when a non-literal ip resolves through getAllByName. An IPv4 literal gets
     * an inetAddressList holding its own address unless the list was already filled.
     */
    private fun createInetAddress(ipInfo: IpInfo): Boolean {
        // Only UnknownHostException is caught; it leaves the entry unchanged and returns false.
        return try {
            if (IpUtils.isIpv6(ipInfo.ip)) {
                // IPv6 text is turned into bytes locally and paired with the host name, so no
                // lookup takes place; inetAddress and inetAddressList values already present are
                // kept.
                val inetV6Address = InetAddress.getByAddress(ipInfo.host, IpUtils.toIpBytes(ipInfo.ip))
                if (ipInfo.inetAddress == null) {
                    ipInfo.inetAddress = inetV6Address
                }

                if (ipInfo.inetAddressList == null) {
                    ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(inetV6Address))
                }
                false
            } else if (IpUtils.isIpAddress(ipInfo.ip)) {
                val ipv6Address = InetAddress.getByName(ipInfo.ip)
                if (ipInfo.inetAddress == null) {
                    ipInfo.inetAddress = ipv6Address
                }

                if (ipInfo.inetAddressList == null) {
                    ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(ipv6Address))
                }
                false
            } else {
                // A host name replaces both fields with the full lookup result, taking its first
                // address as inetAddress.
                InetAddress.getAllByName(ipInfo.ip)?.let {
                    if (it.toList().isNotEmpty()) {
                        ipInfo.inetAddress = it.toList().first()
                        ipInfo.inetAddressList = CopyOnWriteArrayList(it.toList())
                        true
                    } else {
                        false
                    }
                } ?: false
            }
        } catch (e: UnknownHostException) {
            logger.error(TAG, "create inetAddress fail ${ipInfo.ip}")
            false
        }
    }

    /**
     * Returns the state, the ordered IP list and a deferred database write that does nothing
     * unless the state is STATE_ASYNC_REFRESH. The requested port defaults to 80 when the index
     * gives none. A usable, non-expired lately IP is returned alone. Otherwise a weighted pick
     * leads the list, and an empty list means STATE_REFRESH_NOW.
     */
    private fun lookupFromCache(dnsIndex: DnsIndex, dnUnitSet: String): Triple<Int, MutableList<IpInfo>, () -> Unit> {
        var state: Int
        var postDbCacheOp: () -> Unit = {}
        val resultAddress = mutableListOf<IpInfo>()

        val carrier = deviceResource.deviceInfo.carrier()

        // A host with no stored address gets a fresh empty AddressInfo, which matches nothing and
        // so ends in STATE_REFRESH_NOW without being saved.
        val addressInfo = getAddressInfo(dnsIndex.host())
                ?: AddressInfo(dnsIndex.host(), DnsType.TYPE_HTTP.value(),
                        carrier.toNonNullString())

        val lateIpInfo = addressInfo.latelyIp
        if (lateIpInfo != null && isIpUsable(lateIpInfo, dnsIndex.port() ?: 80, dnUnitSet, carrier)) {
            resultAddress.add(lateIpInfo)
            // A usable but expired lately IP is discarded by the clear below and competes again
            // only through ipList.
            if (!lateIpInfo.isExpire() && resultAddress.size > 0) {
                logger.debug(TAG, "late Ip cache hit :${resultAddress}")
                return Triple(STATE_CACHE_HIT, resultAddress, postDbCacheOp)
            }
        }

        resultAddress.clear()
        val validIpList = ArrayList<IpInfo>()

        addressInfo.ipList.forEach { ipInfo ->
            if (isIpUsable(ipInfo, 0, dnUnitSet, carrier)) {
                val realIpInfo = IpInfo(
                        ipInfo.host, ipInfo.dnsType, ipInfo.ttl,
                        ipInfo.carrier, ipInfo.ip,
                        dnsIndex.port() ?: 80, ipInfo.weight,
                        ipInfo.dnUnitSet, ipInfo.failCount,
                        ipInfo.failTime, ipInfo.failMsg,
                        ipInfo.expire, ipInfo.inetAddress, ipInfo.inetAddressList)

                validIpList.add(realIpInfo)

                // drop the copy again if an entry with this ip and the requested port already exists
                addressInfo.ipList.forEach {
                    // Because a stored entry with the same ip and requested port keeps the copy
                    // out, repeated lookups on one port do not keep growing ipList.
                    if (isSameIpEntry(it, ipInfo.ip, dnsIndex.port() ?: 80, dnUnitSet, carrier)) {
                        validIpList.remove(realIpInfo)
                    }
                }
            }
        }

        // New copies go to the database and the memory cache at once, so the next lookup finds
        // them under the requested port.
        if (validIpList.size != 0) {
            addressInfo.ipList.addAll(validIpList)
            databaseHelper.updateAddressInfo(addressInfo)
            val key = ipServiceLogic.buildCacheKey(addressInfo.host, addressInfo.carrier)
            ipServiceLogic.cache.memCache().put(key, listOf(addressInfo))
        }

        // Filtering on the requested port means the port-0 originals never appear in results
        // unless port 0 was requested.
        val matchIpList = addressInfo.ipList.filter {
            isIpUsable(it, dnsIndex.port() ?: 80, dnUnitSet, carrier)
        }
        val nonExpireIpList = matchIpList.filter {
            !it.isExpire()
        }

        var result: IpInfo? = null
        // Non-expired entries are preferred, and the pick falls to expired ones only when every
        // match has expired; if WeightRandom returns null, the first entry is used.
        if (nonExpireIpList.isNotEmpty()) {
            result = WeightRandom.instance.pick(nonExpireIpList) ?: nonExpireIpList.first()
        } else if (matchIpList.isNotEmpty()) {
            result = WeightRandom.instance.pick(matchIpList) ?: matchIpList.first()
        }

        result?.let {
            resultAddress.add(it)
            // The picked entry leads, followed by every other match in ipList order, expired ones
            // included.
            matchIpList.forEach { ipInfo ->
                if (!it.equals(ipInfo)) {
                    resultAddress.add(ipInfo)
                }
            }
        }

        // A result made only of expired entries is still returned. Entries past their expire time
        // are stripped from the address and the memory cache is updated now, while the database
        // write is handed back for the background refresh to run first.
        if (resultAddress.isNotEmpty() && nonExpireIpList.isEmpty()) {
            logger.debug(TAG, "all match ip expire:$matchIpList")

            state = STATE_ASYNC_REFRESH

            addressInfo.ipList.removeAll(addressInfo.ipList.filter {
                it.expire < currentTimeMillis()
            })

            val key = ipServiceLogic.buildCacheKey(addressInfo.host, addressInfo.carrier)
            ipServiceLogic.cache.memCache().put(key, listOf(addressInfo))

            postDbCacheOp = {
                databaseHelper.updateAddressInfo(addressInfo)
            }

        } else {
            state = STATE_CACHE_HIT
        }

        // With no match the state becomes STATE_REFRESH_NOW whichever branch ran above, and an
        // empty list is returned.
        if (resultAddress.isEmpty()) {
            logger.debug(TAG, "ip list cache not hit")
            state = STATE_REFRESH_NOW
        } else {
            logger.debug(TAG, "ip list cache hit :ip info $resultAddress")
            val ipList = sortAndFilterIps(resultAddress)

            // The state stays hit or async even when every entry is dropped for lacking resolved
            // addresses, so lookupIpList then returns an empty list without refreshing on the
            // caller's thread.
            if (ipList.isEmpty()) {
                logger.debug(TAG, "cname list can not be explained")
            }
            return Triple(state, ipList, postDbCacheOp)
        }
        return Triple(state, ArrayList(), postDbCacheOp)
    }

    /**
     * IPv4 entries keep their incoming order, so the weighted pick stays first when it is IPv4.
     * Only entries whose inetAddressList is non-empty after resolution are returned.
     */
    private fun sortAndFilterIps(resultAddress: List<IpInfo>): MutableList<IpInfo> {
        if (resultAddress.isEmpty()) {
            return resultAddress.toMutableList()
        }

        //Ipv4的IP放第一位
        val ipList = resultAddress.filter {
            IpUtils.isIpv4(it.ip)
        }.toMutableList()
        // IP随机
        val ipv6List = resultAddress.filter { !IpUtils.isIpv4(it.ip) }.toMutableList()
        ipList.addAll(randomize(ipv6List))
        // ip转换 InetAddress
        resolveInetAddresses(ipList)
        // 过滤掉ipv4/ipv6无解析数据
        ipList.apply {
            val iterator = iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.inetAddressList.isNullOrEmpty()) {
                    iterator.remove()
                }
            }
        }
        return ipList
    }

    /**
     * Copies the server's unit set into memory and database. A blank value removes the cached
     * entry and clears the stored row for this host and aug, while a non-blank one replaces both.
     * A null entity changes nothing, and the set is returned only when non-blank.
     */
    private fun updateDnUnitSet(addressInfo: AddressInfo, domainUnitEntity: DomainUnitEntity?): String? {
        if (domainUnitEntity != null) {
            val key = domainUnitLogic.buildKey(addressInfo.host)
            domainUnitLogic.cache.memCache().run {
                remove(key)
                if (domainUnitEntity.dnUnitSet.isNullOrBlank().not()) {
                    put(key,
                            listOf(domainUnitEntity))
                }
            }

            if (domainUnitEntity.dnUnitSet.isNullOrBlank()) {
                databaseHelper.clearDnUnitSet(addressInfo.host, dnsConfig.aug())
            } else {
                databaseHelper.updateDnUnitSet(domainUnitEntity)
            }
        }

        return if (domainUnitEntity != null && domainUnitEntity.dnUnitSet.isNullOrBlank().not()) {
            domainUnitEntity.dnUnitSet
        } else {
            null
        }
    }

    /**
     * On a non-empty list the address is rebuilt from the new entries, latelyIp is cleared, and
     * the result goes to the memory cache, the database and ClientNotifier. A null or empty list
     * leaves every cache untouched and is returned as is.
     */
    private fun notifyIpListChange(key: String, addressInfo: AddressInfo, ipList: List<IpInfo>?): List<IpInfo>? {
        if (!ipList.isNullOrEmpty()) {
            val realIpList = ArrayList<IpInfo>()
            val cache = ipServiceLogic.cache.memCache()
            val newResult = cache.get(key)?.firstOrNull()
            newResult?.ipList?.apply {
                for (a in this) {
                    // A cached entry that failed recently and whose ip is in the new list is kept
                    // with the new expire and weight, so its failure data stays in the list beside
                    // the fresh entry for the same ip.
                    if (a.isFailedRecently()) {
                        for (b in ipList) {
                            if (b.ip == a.ip) {
                                a.expire = b.expire
                                a.weight = b.weight
                                realIpList.add(a)
                            }
                        }
                    }
                }
            }
            val allIpInfoList = ArrayList(ipList)
            allIpInfoList.addAll(realIpList)
            addressInfo.ipList.clear()
            addressInfo.ipList.addAll(allIpInfoList)
            // Clearing latelyIp stops lookupFromCache from returning the old choice ahead of the
            // new list.
            addressInfo.latelyIp = null
            cache.put(key, listOf(addressInfo))
            databaseHelper.updateAddressInfo(addressInfo)
            logger.debug(TAG, "notify ${addressInfo.host} ip list change to client for evict the connection ")
            // Only the ips from the server list are announced, not the kept failed entries.
            ClientNotifier.instance.notifyIpChange(addressInfo.host, ipList.map {
                it.ip
            })
            return addressInfo.ipList
        }

        return ipList
    }

    /**
     * A newly created AddressInfo is not stored here; notifyIpListChange stores it only after a
     * non-empty IP list arrives.
     */
    private fun getOrCreateAddressInfo(host: String): AddressInfo {
        val carrier = deviceResource.deviceInfo.carrier()
        return getAddressInfo(host) ?: AddressInfo(host, DnsType.TYPE_HTTP.value(), carrier.toNonNullString())
    }

    fun refreshHost(host: String, sleep: Boolean, sync: Boolean, refreshSet: Boolean, actionBefore: () -> Unit = {}): Boolean {
        return refreshDnUnitAndDnsList(getOrCreateAddressInfo(host), sleep, sync, refreshSet, actionBefore)
    }

    /**
     * Always runs on the caller's thread and without actionBefore. It returns the pair from
     * refreshAddress, or null if another refresh holds the key or the request gave nothing.
     */
    fun lookupHost(host: String, sleep: Boolean, refreshSet: Boolean): Pair<String?, List<IpInfo>?>? {
        val addressInfo = getOrCreateAddressInfo(host)
        return refreshAddress(addressInfo, sleep, refreshSet)
    }

    private fun reportFailureStat(url: String, host: String, response: String?) {
        statHelper?.statDnsRequest(false, url,
            host, dnsEnv.region(), deviceResource.deviceInfo.adg(), dnsConfig.aug(), response)
    }

    private fun reportSuccessStat(url: String, host: String, response: String?) {
        statHelper?.statDnsRequest(true, url,
            host, dnsEnv.region(), deviceResource.deviceInfo.adg(), dnsConfig.aug(), response)
    }

    /**
     * Writes a unit set straight through DomainUnitLogic without a server request.
     */
    fun refreshDnUnit(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        return domainUnitLogic.directSave(host, dnUnitSet, expiredTime, type, sync)
    }

    fun getCachedDnUnitSet(host: String): String? {
        return domainUnitLogic.getDnUnitLocal(host)
    }

    fun getAddressInfo(host: String): AddressInfo? {
        return ipServiceLogic.getLocalAddressInfo(host)
    }

    companion object {
        const val TAG = "DnsUnionLogic"

        /**
         * 30 minutes, or 1,800,000 ms; isIpUsable skips entries that failed within this window.
         */
        const val FAIL_INTERVAL_MS = 30 * 60 * 1000L

        /**
         * States returned by lookupFromCache and acted on in lookupIpList.
         */
        const val STATE_CACHE_HIT = 0
        const val STATE_REFRESH_NOW = 1
        const val STATE_ASYNC_REFRESH = 2
        const val UNSET_UNIT_SET = "-1"
    }
}
