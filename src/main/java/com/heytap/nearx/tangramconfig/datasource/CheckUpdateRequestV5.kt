/*
 * Builds one batched check-update request for a single product and sends it behind an error
 * backoff stored in preferences. requestUpdateConfig turns the match conditions, the id provider
 * values and the caller's items into a BatchCheckUpdateConfigRequest holding one product entry,
 * and sets pkgName before handing the request to sendCheckUpdateRequest. That method skips the
 * call while a cached error expiry is still in the future or the device is offline. Otherwise it
 * sends a gzipped, Base64-encoded body and decodes the gzipped protobuf reply. Every response
 * either clears or renews the error cache, so the outcome of one call decides whether the next one
 * is allowed.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.heytap.mspsdk.core.MspCore
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.IIdProvider
import com.heytap.nearx.tangramconfig.bean.BatchCheckUpdateConfigRequest
import com.heytap.nearx.tangramconfig.bean.BatchCheckUpdateConfigResponse
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.tangramconfig.bean.CommonSystemCondition
import com.heytap.nearx.tangramconfig.bean.SystemCondition
import com.heytap.nearx.tangramconfig.bean.gzip
import com.heytap.nearx.tangramconfig.bean.unGzip
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import com.heytap.nearx.tangramconfig.strategy.StrategyHelper
import com.heytap.nearx.tangramconfig.util.Base64
import com.heytap.nearx.tangramconfig.util.KitSPUtils
import com.heytap.nearx.tangramconfig.util.printDesensitize
import com.heytap.nearx.tangramconfig.util.printHostDesensitize
import log.Logger
import java.util.Random
import java.util.UUID

class CheckUpdateRequestV5(
    client: ICloudHttpClient,
    controller: TangramConfigCtrl,
    private val productId: String,
    private val matchConditions: MatchConditions
) {
    val logger: Logger = controller.logger
    val provider: IIdProvider = controller.idProvider
    /**
     * Stays empty until requestUpdateConfig copies matchConditions.package_name into it;
     * sendCheckUpdateRequest reads it for the X-PkgName header and the kit check.
     */
    var pkgName = ""
    /**
     * These three preference keys carry no productId, so a cached error blocks every product that
     * reads the same KitSPUtils store.
     */
    private val errorCacheTimeKey = "error_cache_time"
    private val errorCacheCodeKey = "error_cache_code"
    private val errorCacheMessageKey = "error_cache_message"
    /**
     * Preference key scoped per product, e.g. productId "p1" gives "p1-intervalParameter".
     */
    private val INTERVAL_PARAMS = "$productId-intervalParameter"
    private val client = client
    private val controller = controller

    /**
     * Blocks later requests for a random span of 0 to the strategy backoff (in seconds), so many
     * clients do not retry at the same moment. With the default 120 the expiry is now plus 0..120 s.
     */
    private fun cacheErrorInfo(errorCode: Int, errorMessage: String?) {
        val currentTime = System.currentTimeMillis()
        val strategyString = KitSPUtils.getSpString("strategy")
        // Falls back to 120 seconds when no strategy is stored or when the stored one cannot be
        // parsed.
        val backoffTime = if (strategyString.isNullOrEmpty()) {
            120L
        } else {
            try {
                StrategyHelper.convJsonToStrategy(strategyString).backoff.toLong()
            } catch (e: Exception) {
                120L
            }
        }
        val randomBackoffTime = Random().nextInt(backoffTime.toInt() + 1)
        print("cacheErrorInfo: randomBackoffTime $randomBackoffTime backoffTime $backoffTime")
        // The seconds are scaled to milliseconds because shouldBlockRequest compares this expiry
        // with currentTimeMillis.
        val invalidTime = currentTime + randomBackoffTime * 1000L
        // A positive expiry is what makes shouldBlockRequest refuse calls; clearErrorCache writes
        // 0 to lift it.
        KitSPUtils.updateSpLong(errorCacheTimeKey, invalidTime)
        KitSPUtils.updateSpString(errorCacheCodeKey, errorCode.toString())
        KitSPUtils.updateSpString(errorCacheMessageKey, errorMessage ?: "Unknown error")

        print("cacheErrorInfo: 缓存异常信息 - 当前时间: $currentTime, 到期时间: $invalidTime, 最大屏蔽时长: ${backoffTime}s, 随机屏蔽时长: ${randomBackoffTime}s, 错误码: $errorCode, 错误信息: $errorMessage")
    }

    private fun checkResponse(response: IResponse) {
        try {
            // A response flagged isException clears the cache just as a success does, so only a
            // plain non-success response starts a backoff.
            if (response.isSuccess || response.isException) {
                clearErrorCache()
            } else {
                cacheErrorInfo(response.code, response.message)
            }
        } catch (throwable: Throwable) {
            // A failure in this bookkeeping is only logged, so it cannot abort handling of the
            // response.
            error(throwable)
        }
    }

    private fun clearErrorCache() {
        KitSPUtils.updateSpLong(errorCacheTimeKey, 0L)
        KitSPUtils.updateSpString(errorCacheCodeKey, "")
        KitSPUtils.updateSpString(errorCacheMessageKey, "")
        print("clearErrorCache: 清除异常缓存")
    }

    /**
     * Both logging helpers tag their output with "Request" unless the caller passes another tag.
     */
    private fun error(throwable: Any?, from: String = "Request") {
        logger.error(from, throwable.toString())
    }

    private fun print(value: Any?, from: String = "Request") {
        logger.debug(from, value.toString())
    }

    /**
     * 请求的常规的
     * 包含多个product的拉取更新。
     */
    private fun sendCheckUpdateRequest(
        context: Context,
        checkUpdateUrl: String,
        checkUpdateRequest: BatchCheckUpdateConfigRequest
    ): BatchCheckUpdateConfigResponse? {
        // Runs before the network check, and returns the same null a failed request returns, so
        // callers cannot tell a blocked call from a failed one.
        if (shouldBlockRequest()) {
            print("sendCheckUpdateRequest: 请求被异常缓存屏蔽，跳过本次请求")
            return null
        }

        if (!DeviceInfo(context).isConnectNet()) {
            print("sendCheckUpdateRequest: 当前网络不可用")
            return null
        }

        // toUrl encodes the whole request a second time just for this log line.
        print("sendCheckUpdateRequest url : ${toUrl(checkUpdateUrl, checkUpdateRequest).printHostDesensitize()}")

        val kitPkg = MspCore.getInstance(controller.context).getKitPackageName()
        // The kit version is appended only when a kit package name exists and contains pkgName;
        // while pkgName is still empty, contains("") is true for any non-empty kit name.
        val extUrl = if (!TextUtils.isEmpty(kitPkg)) {
            if (kitPkg.contains(pkgName)) {
                "?kitversion=${MspCore.getInstance(controller.context).getKitVersion()}"
            } else {
                ""
            }
        } else {
            ""
        }
        print("sendCheckUpdateRequest extUrl : $extUrl")

        // toBody supplies the compressed, encoded payload, and the headers name the package and
        // declare the gzip encoding.
        val request = IRequest.Builder()
            .url(checkUpdateUrl + extUrl)
            .addParams("body", toBody(checkUpdateRequest))
            .addHeader(HEADER_KEY, pkgName)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("Content-Encoding", "gzip")
            .setTimeOut(10000, 10000, -1)
            .build()

        try {
            val response =
                client.sendRequest(request)
            print("sendCheckUpdateRequest batchResponse isSuccess : ${response.isSuccess}")
            // Cache bookkeeping runs before the body is read, so a successful call lifts the
            // backoff even if decoding later throws.
            checkResponse(response)

            if (response.isSuccess && response.body() != null) {
                val batchResponse =
                    BatchCheckUpdateConfigResponse.ADAPTER.decode(response.body()!!.unGzip())
                print(
                    ("url: ${request.url.printHostDesensitize()} \n request: ${checkUpdateRequest.printDesensitize()}" +
                            " \n response: $batchResponse")
                )

                // 判断结果.
                if (batchResponse.error_code != null && batchResponse.error_code == 200) {
                    // Interval parameters are refreshed only when error_code is 200 and at least
                    // one product came back, but the decoded response is returned in every case.
                    if (batchResponse.product != null && batchResponse.product.size > 0) {
                        print("batchResponse : ${batchResponse.printHostDesensitize()}")
                        print("batchResponse productList : ${batchResponse.product.printHostDesensitize()}")
                        updateSpTimeParams(response)
                        val product = batchResponse.product[0]
                    }
                }
                return batchResponse
            } else {
                // For a non-success status or an empty body, any raw body is logged as UTF-8 text
                // and the method falls through to return null.
                val responseBody =
                    response.body()?.toString(Charsets.UTF_8)
                error(
                    "url: ${request.url.printHostDesensitize()} , request: " +
                            "${checkUpdateRequest.printDesensitize()} \n error response: code[${response.code}], " +
                            "reason: ${response.message}, " +
                            "\n header[${response.header}],\n body:[$responseBody] "
                )
            }
        } catch (throwable: Throwable) {
            // Network and decode exceptions are logged with the masked url and request, and the
            // method ends in null.
            val scope = "url: ${request.url.printHostDesensitize()}" +
                    " , request: ${checkUpdateRequest.printDesensitize()}" +
                    " \n error :$throwable  "
            error(scope)
        }

        return null
    }

    /**
     * 检查异常缓存是否对本次请求进行屏蔽
     * 根据配置的策略时长进行时间判断
     * @return true 表示需要屏蔽请求，false 表示可以正常请求
     */
    private fun shouldBlockRequest(): Boolean {
        val expireTime = KitSPUtils.getSpLong(errorCacheTimeKey, 0L)
        val currentTime = System.currentTimeMillis()
        print("shouldBlockRequest: expireTime $expireTime currentTime $currentTime")
        // An expiry of 0 means no error is cached; clearErrorCache writes that value.
        if (expireTime > 0) {
            if (currentTime < expireTime) {
                // 异常缓存还未过期，屏蔽本次请求
                val errorCode = KitSPUtils.getSpString(errorCacheCodeKey) ?: "unknown"
                val errorMessage = KitSPUtils.getSpString(errorCacheMessageKey) ?: "unknown"
                val remainingTime = expireTime - currentTime
                print("shouldBlockRequest: 异常缓存未过期，屏蔽请求。错误码: $errorCode, 错误信息: $errorMessage, 剩余屏蔽时间: ${remainingTime}ms")
                return true
            } else {
                // 异常缓存已过期，清除缓存信息
                clearErrorCache()
                print("shouldBlockRequest: 异常缓存已过期，清除缓存并允许请求")
            }
        }

        return false
    }

    /**
     * Encodes the request as protobuf, gzips it, applies URL-safe Base64 and appends the fixed
     * sdkVersion parameter.
     */
    private fun toBody(requestV4: BatchCheckUpdateConfigRequest): String {
        return "body=" +
                Base64.getUrlEncoder()
                    .encodeToString(BatchCheckUpdateConfigRequest.ADAPTER.encode(requestV4).gzip()) +
                "&sdkVersion=1216"
    }

    /**
     * Builds a string used only for logging: the same encoded body as toBody, prefixed with the
     * host.
     */
    private fun toUrl(
        checkUpdateUrl: String,
        requestV4: BatchCheckUpdateConfigRequest
    ): String {
        return "host : $checkUpdateUrl" +
                "\nbody : ${
                    Base64.getUrlEncoder()
                        .encodeToString(BatchCheckUpdateConfigRequest.ADAPTER.encode(requestV4).gzip())
                }" +
                "&sdkVersion=1216"
    }

    private fun updateSpTimeParams(responseV5: IResponse) {
        // When the header lookup yields null, the template passes the text "null" on to the
        // discrete time manager.
        val partingProductMinutes = "${responseV5.header[PARTING_PRODUCT_MINUTES]}"
        logger.debug("partingProductMinutes", "partingProductMinutes is $partingProductMinutes")
        controller.discreteTimeManager.updateIntervalTimeParamsWithSP(
            INTERVAL_PARAMS,
            partingProductMinutes
        )
    }

    fun requestUpdateConfig(
        context: Context,
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem>,
        dimen: Int
    ): BatchCheckUpdateConfigResponse? {
        // This list only ever receives the single product built below.
        val productList: MutableList<CheckUpdateConfigRequest> = mutableListOf()
        val product = CheckUpdateConfigRequest.Builder()

        print("++ matchConditions : ${matchConditions.printDesensitize()}")
        // Must be assigned here, because sendCheckUpdateRequest reads pkgName for the header and
        // for the kit version check.
        pkgName = matchConditions.package_name

        val systemCondition = SystemCondition.Builder()
        systemCondition.adg_model(matchConditions.adg)
        systemCondition.build_number(matchConditions.build_number)
        systemCondition.channel_id(matchConditions.channel_id)
        systemCondition.package_name(matchConditions.package_name)
        systemCondition.preview(matchConditions.preview)
        systemCondition.region_code(matchConditions.regionCode)
        systemCondition.version_code(matchConditions.version_code)
        systemCondition.platform_os_version(matchConditions.platform_os_version)
        systemCondition.platform_android_version(matchConditions.platform_android_version)
        systemCondition.version_name = matchConditions.versionName
        systemCondition.resolution_width = matchConditions.resolution_width
        systemCondition.resolution_height = matchConditions.resolution_height
        systemCondition.imei = provider?.imei

        val commonSystemCondition = CommonSystemCondition.Builder()
        commonSystemCondition.duid = provider?.duid
        commonSystemCondition.ouid = provider?.ouid
        commonSystemCondition.guid = provider?.guid
        commonSystemCondition.model = matchConditions.model
        commonSystemCondition.platform_brand = matchConditions.platform_brand
        commonSystemCondition.android_version = Build.VERSION.RELEASE
        commonSystemCondition.os_version = controller.oSVersion

        print("++ SystemCondition : ${systemCondition.build().printDesensitize()}")

        val itemList = mutableListOf<CheckUpdateConfigItem>()
        var resetVersion = false
        // A null entry, which a Java caller can pass, is skipped and does not stop the loop.
        items.forEachIndexed { i, itemResponse ->
            if (itemResponse == null) {
                return@forEachIndexed
            }

            val item = CheckUpdateConfigItem.Builder()
            item.config_code(itemResponse.config_code)
            // version is copied only when present, narrowed with toInt().
            itemResponse.version?.let { item.version(it.toInt()) }

            item.config_version = itemResponse.config_version
            itemList.add(item.build())

            // 检测是否请求版本型配置,如果存在version,则重置进行重新请求
            if (itemResponse.config_version == Int.MIN_VALUE && itemResponse.version == Int.MIN_VALUE && !resetVersion) {
                // 请求产品化版本为0,以拉取最新的配置
                print("++ batchRequestV2 : 说明存在未拉取过的配置,重置请求产品版本")
                // A single item with both config_version and version equal to Int.MIN_VALUE sets
                // the flag, which later forces product_version to 0.
                resetVersion = true
            }
        }
        product.item(itemList)
        product.system_condition(systemCondition.build())
        product.product_id = productId

        // 生成请求唯一标识UUID
        val reqIdUUID = UUID.randomUUID().toString()
        product.req_id(reqIdUUID)

        // Any extra entries in matchConditions.map travel as custom_params.
        product.custom_params.putAll(matchConditions.map)

        // Uses the second element of the pair from productVersion(), or 0 when it is null.
        // resetVersion overrides both cases: a stored version of 5 plus one item with both
        // versions at Int.MIN_VALUE still sends 0.
        val productVersion = controller.productVersion()
        if (productVersion != null) {
            product.product_version(productVersion.second)
        } else {
            product.product_version(0)
        }

        if (resetVersion) {
            product.product_version(0)
        }

        productList.add(product.build())

        // The batch wraps the single product together with the device-wide CommonSystemCondition.
        val requestV5 = BatchCheckUpdateConfigRequest.Builder()
        requestV5.product.addAll(productList)
        requestV5.common_system_condition(commonSystemCondition.build())
        print("++ batchRequestV2 : ${requestV5.build().printDesensitize()}")

        return sendCheckUpdateRequest(context, checkUpdateUrl, requestV5.build())
    }

    companion object {
        private const val HEADER_KEY = "X-PkgName"
        private const val PARTING_PRODUCT_MINUTES = "parting-product-minutes"
    }
}
