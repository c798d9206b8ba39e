/*
 * Wires an HTTP DNS service into a HeyCenter. The init block builds a shared DeviceResource, a
 * server host manager and the domain whitelist logic. Only when HTTP DNS or allnet DNS is enabled
 * does it also build the combined DNS, domain-unit and DNS-IP service logic, and it then registers
 * lookup interceptors plus request and response header handlers on the center. Outgoing requests
 * get TAP-SET and Route-Data headers built from cached unit sets and device info, while response
 * headers are passed to the command handler or stored. Most operations are gated on whitelist
 * membership, and background work runs on deviceResource.ioExecutor.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64

import com.heytap.common.bean.DnsType
import com.heytap.common.util.NumberUtils
import com.heytap.common.util.currentTime
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.command.CommandHandler
import com.heytap.httpdns.dns.DnsCombineListener
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.HttpDnsEnv
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteListHandler
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

import base.TaskRunner

import service.AllnetHostFilter
import service.DeviceInfoService
import service.HttpDnsService
import service.RequestHeaderHandler
import service.ResponseHeaderHandler

import trace.AppTrace

import java.util.concurrent.ExecutorService

/**
 * deviceResource and domainWhiteLogic are assigned in the init block; the nullable logic fields
 * stay null unless HTTP DNS or allnet DNS is enabled.
 */
class HttpDnsCore(
    private val heyCenter: HeyCenter,
    private val env: HttpDnsEnv,
    private val config: HttpDnsConfig,
    private val allnetConfig: AllnetDnsConfig,
    private val dnsDao: HttpDnsDao,
    val spConfig: SharedPreferences,
    private val appTrace: AppTrace?,
    private val executor: ExecutorService?
) : HttpDnsService {
    val deviceResource: DeviceResource
    /**
     * Always assigned in init despite being a nullable var; it is handed to DnsServerHostGet to
     * pick the server host for the DNS client.
     */
    var serverHostManager: ServerHostManager? = null
    val domainWhiteLogic: DomainWhiteLogic
    /**
     * When this is null, the refresh and dn unit methods return false or null instead of doing
     * work.
     */
    var dnsCombineLogic: DnsCombineLogic? = null
    var domainUnitLogic: DomainUnitLogic? = null
    var dnsIpServiceLogic: DnsIPServiceLogic? = null

    companion object {
        @Volatile
        var instance: TaskRunner<String>? = null
            private set

        fun getOrCreateInstance(executor: ExecutorService): TaskRunner<String>? {
            if (instance == null) {
                synchronized(HttpDnsCore::class.java) {
                    if (instance == null) {
                        instance = TaskRunner.create(executor)
                    }
                }
            }
            return instance
        }
    }

    /**
     * 获取指令处理器
     */
    val glsbHandler: CommandHandler by lazy {
        // Lazy, so the CommandHandler is built on the first header call rather than during
        // construction.
        CommandHandler(this)
    }

    val cc: HeyCenter
        get() = heyCenter

    /**
     * 获取dao
     */
    fun getDao(): HttpDnsDao {
        return dnsDao
    }

    /**
     * 是否走gslb 强制local dns
     */
    fun isGslbForceLocalDns(host: String): Boolean {
        // Reads a per-host flag whose key is the prefix followed by the host; a missing key means
        // false.
        return deviceResource.spConfig.getBoolean("gslb_force_local_dns_" + host, false)
    }

    fun buildHeaders(url: String): Map<String, String> {
        val uri = Uri.parse(url)
        val host = uri.host
        // If Uri yields no host, no headers are returned at all, not even Route-Data.
        if (host.isNullOrEmpty()) return emptyMap()

        val headers = mutableMapOf<String, String>()

        // For hosts forced to local DNS, TAP-SET is left out; otherwise it is always sent, empty
        // unless a cached unit set exists and differs from the default set.
        if (!isGslbForceLocalDns(host)) {
            headers["TAP-SET"] = ""
            val dnSet = getDnUnitSet(host)
            if (dnSet != null && dnSet != DomainUnitLogic.getDefaultDNSet()) {
                headers["TAP-SET"] = dnSet
            }
        }
        // Command handler headers are merged after TAP-SET, so a TAP-SET key among them would
        // replace the value above.
        headers.putAll(glsbHandler.headers(host))
        headers["Route-Data"] = buildRouteData()
        return headers
    }

    /**
     * 白名单域名的dn unit为空时异步刷新
     */
    fun refreshEmptyDnUnit(host: String) {
        // Only whitelisted hosts whose cached unit set is null or blank trigger an asynchronous
        // refreshDnsInfo.
        if (isInWhiteList(host)) {
            val dnUnitSet = getDnUnitSet(host)
            if (dnUnitSet.isNullOrBlank()) {
                deviceResource.logger.debug("HttpDnsCore", "async refresh dn unit when make special for empty dnunit")
                refreshDnsInfo(host, false)
            }
        }
    }

    fun applyResponseHeaders(url: String, headerGet: (String) -> String?) {
        // Each header is handled only when the getter returns non-null.
        headerGet("TAP-GSLB")?.let {
            glsbHandler.collect(url, it)
        }
        headerGet("TAP-GSLB-KEY")?.let {
            deviceResource.saveTapGslbKey(it)
        }
    }

    fun updateWhiteList() {
        domainWhiteLogic.preloadCache()
    }

    init {
        // Built first because every later component and the executor fallback use it; the !!
        // throws if no DeviceInfoService component is registered.
        this.deviceResource = DeviceResource(
            heyCenter.context, heyCenter.logger,
            spConfig, heyCenter.getComponent(DeviceInfoService::class.java)!!,
            executor ?: HeyCenter.ioExecutor
        )
        val statHelper = heyCenter.getComponent(HttpStatHelper::class.java)
        this.serverHostManager = ServerHostManager(env, config, deviceResource, dnsDao, statHelper)
        // This local lazy delegate is evaluated when it is passed to DomainWhiteLogic below, and
        // DnsCombineLogic then reuses the same client.
        val serverCli by lazy {
            DnsServerClient(
                env, deviceResource.logger, appTrace,
                DnsServerHostGet.getServerHost(env, serverHostManager), deviceResource
            )
        }

        this.domainWhiteLogic = DomainWhiteLogic(
            env, config, deviceResource, dnsDao,
            serverCli, statHelper
        )
        // Loading the inner whitelist is posted to the io executor, so construction does not wait
        // for it.
        deviceResource.ioExecutor.execute {
            domainWhiteLogic.setInnerWhiteList(config.innerWhiteList)
        }
        heyCenter.addLookupInterceptor(DomainWhiteListHandler(domainWhiteLogic, heyCenter.logger))

        if (config.enableHttpDns || allnetConfig.enable) {
            this.dnsCombineLogic = DnsCombineLogic(
                env, config, deviceResource, dnsDao,
                serverCli, statHelper
            )
            // The API env is set whenever either flag is on, while AllnetHttpDnsLogic.init below
            // runs only when allnet is enabled.
            AllnetHttpDnsLogic.setApiEnv(env.apiEnv)
            heyCenter.addLookupInterceptor(
                DnsCombineListener(
                    dnsCombineLogic!!,
                    heyCenter.logger,
                    config.enableHttpDns,
                    allnetConfig.enable,
                    allnetConfig.appId
                )
            )
            domainUnitLogic = DomainUnitLogic(
                config, deviceResource, dnsDao,
                statHelper
            )
            dnsIpServiceLogic =
                DnsIPServiceLogic(config, deviceResource, dnsDao)
        }
        if (allnetConfig.enable) {
            AllnetHttpDnsLogic.init(
                deviceResource.context, allnetConfig.region,
                allnetConfig.appKey, allnetConfig.appSecret,
                executor ?: HeyCenter.ioExecutor, deviceResource
            )
        }

        // The header handlers are registered last, after every logic field is assigned, because
        // buildHeaders reads dnsCombineLogic through getDnUnitSet.
        heyCenter.addRequestHeaderHandler(object : RequestHeaderHandler {
            override fun getHeaders(url: String): Map<String, String> = buildHeaders(url)
        })
        heyCenter.addResponseHeaderHandler(object : ResponseHeaderHandler {
            override fun onHeaders(url: String, headerGet: (String) -> String?) = applyResponseHeaders(url, headerGet)
        })
    }

    override fun isInWhiteList(host: String): Boolean {
        return domainWhiteLogic.isHostCached(host)
    }

    override fun refreshWhiteList(force: Boolean, sync: Boolean): Boolean {
        // With force, the list is always resent; otherwise it is resent only when expired, and
        // false is returned when nothing is sent.
        val refresh: () -> Boolean = refresh@{
            if (force) {
                return@refresh domainWhiteLogic.resendWhiteList()
            } else {
                if (domainWhiteLogic.isListExpired()) {
                    return@refresh domainWhiteLogic.resendWhiteList()
                }
            }
            return@refresh false
        }
        return if (sync) {//同步以当前线程运行
            refresh()
        } else {
            // The async path returns false at once, because the task's result is never awaited.
            deviceResource.ioExecutor.execute(WhiteListRefreshTask(refresh))
            false
        }
    }

    override fun addWhiteHost(host: String) {
        domainWhiteLogic.addHost(host)
    }

    override fun refreshDns(host: String, sync: Boolean): Boolean {
        return dnsCombineLogic?.refreshHost(host, false, sync, false) ?: false
    }

    override fun getDnsType(host: String): Int {
        // Example: if HTTP DNS is enabled, the host is whitelisted and the filter also excludes
        // it, the result is 1, because the whitelist check comes first.
        if (!config.enableHttpDns && !allnetConfig.enable) {
            return 0
        }
        val checker = HeyCenter.getService(AllnetHostFilter::class.java)
        return when {
            config.enableHttpDns && isInWhiteList(host) -> 1
            checker?.isExcluded(host) == true -> 0
            allnetConfig.enable -> AllnetHttpDnsLogic.getDnsType()
            else -> 0
        }
    }

    override fun updateIpState(
        host: String,
        port: Int?,
        connIp: String,
        connected: Boolean,
        errorMsg: String
    ) {
        // Connection results for hosts that are not whitelisted are ignored.
        if (!isInWhiteList(host)) {
            return
        }
        // Without combine logic or a cached entry, a new TYPE_HTTP AddressInfo for the current
        // carrier is used instead.
        val addressInfo = dnsCombineLogic?.getAddressInfo(host)
            ?: AddressInfo(host, DnsType.TYPE_HTTP.value, NumberUtils.toNonNull(deviceResource.deviceInfo.carrier))

        val carrier = deviceResource.deviceInfo.carrier
        val dnSet = NumberUtils.toNonNull(dnsCombineLogic?.getCachedDnUnitSet(host))
        // Keeps entries whose carrier matches the device carrier with case-sensitive comparison
        // and whose resolved addresses include connIp; a null port matches any port, while port
        // 443 keeps only entries on port 443.
        val ipInfos = addressInfo.ipList.filter {
            it.carrier.equals(carrier, false) &&
                it.inetAddressList?.map { i -> i.hostAddress }?.contains(connIp) == true
        }.filter { port == null || port == it.port }
        // This filter also has side effects: on success each match becomes latelyIp, so the last
        // match wins, and it is kept only if markSuccess returns true; on failure every match is
        // marked failed with count 1 and kept.
        val stat = ipInfos.filter {
            if (connected) {
                addressInfo.latelyIp = it
                if (it.markSuccess()) {
                    deviceResource.logger.debug("HttpDnsCore", "mark ip success:${it}")
                    true
                } else {
                    false
                }
            } else {
                it.markFailed(1, currentTime(), errorMsg)
                deviceResource.logger.warn("HttpDnsCore", "mark IP failed:${it}")
                true
            }
        }
        // Only the entries kept above are written back to the dao.
        dnsDao.updateIpInfo(stat)
        deviceResource.ioExecutor.execute {
            // The refresh runs only after a failure leaves the address with no available IP; when
            // dn unit sets are enabled, it also needs a non-empty cached set.
            if (!addressInfo.isAddressAvailable() && !connected) {
                deviceResource.logger.warn("HttpDnsCore", "refresh dns dnSet ${dnSet} for has not available ip info")
                if (!config.isEnableDnUnitSet || dnSet.isNotEmpty()) {
                    dnsCombineLogic?.refreshDnUnitAndDnsList(addressInfo, false, false, false)
                }
            }
        }
    }

    override fun refreshDnsInfo(host: String, sync: Boolean): Boolean {
        return dnsCombineLogic?.let { logic ->
            if (sync) {
                logic.refreshHost(host, false, true, true)
            } else {
                deviceResource.ioExecutor.execute(DnsRefreshTask(logic, this, sync, host))
                false
            }
        } ?: false
    }

    override fun getDnUnitSet(host: String): String? {
        return dnsCombineLogic?.getCachedDnUnitSet(host)
    }

    override fun updateDnUnitSet(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        val dnsCombineLogic = dnsCombineLogic ?: return false
        // The host is refreshed synchronously only after the unit set update succeeds.
        return if (dnsCombineLogic.refreshDnUnit(host, dnUnitSet, expiredTime, type, sync)) {
            dnsCombineLogic.refreshHost(host, false, true, false)
        } else {
            return false
        }
    }

    override fun reportDnsResult(url: String, ip: String, dnsType: Int, result: Boolean, dnUnitChangeV: Boolean, error: String) {
        // Only allnet results are reported, and only while allnet is enabled; other DNS types are
        // ignored.
        if (dnsType == DnsType.TYPE_HTTP_ALLNET.value) {
            val resultInfo = HttpDnsResult().apply {
                dnUnitChange = dnUnitChangeV
                success = result
                this.errorMsg = error
            }
            if (allnetConfig.enable) {
                AllnetHttpDnsLogic.reportResult(allnetConfig.appId, url, ip, resultInfo)
            }
        }
    }

    fun buildRouteData(): String {
        val sb = StringBuilder().apply {
            append("1").append("\u0001")
            append(deviceResource.deviceInfo.deviceId).append("\u0001")
            append(config.appVersion).append("\u0001")
            append(deviceResource.deviceInfo.model).append("\u0001")
            append(deviceResource.deviceInfo.osVersion).append("\u0001")
            append(config.region).append("\u0001")
            append(config.routeSuffix())
        }
        // NO_WRAP keeps the Base64 value on one line, so it can be used as a single header value.
        return Base64.encode(sb.toString().toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)
    }

    /**
     * Wraps the refresh closure as a Runnable so it can be posted to the io executor.
     */
    class WhiteListRefreshTask(private val refresh: () -> Boolean): Runnable {
        override fun run() {
            refresh()
        }
    }

    class DnsRefreshTask(
        private val logic: DnsCombineLogic,
        private val core: HttpDnsCore,
        private val sync: Boolean,
        private val host: String
    ): Runnable {
        override fun run() {
            // Refreshes with the same flags as the sync branch of refreshDnsInfo.
            logic.refreshHost(host, false, true, true)
        }
    }
}
