/*
 * Builds the request header parameters from device data, product flavor values and the global
 * AppDistConfig, and returns them encrypted as a string. Device and flavor values are looked up
 * once and cached for the life of the process. Their lazy delegates use LazyThreadSafetyMode.NONE,
 * so a first access from several threads is not synchronized. buildHeaderParams creates a new map
 * on every call, with a fresh timestamp. getHeaderParams encrypts that map through
 * KMSHelper.encryptMap and decodes the resulting bytes as UTF-8.
 */
package com.heytap.market.app_dist.loader

import com.heytap.market.app_dist.AppDistLogger
import com.heytap.market.app_dist.DeviceBrandChecks
import com.heytap.market.app_dist.NetworkIdProvider
import com.heytap.market.app_dist.NetworkInitializer
import com.heytap.market.app_dist.base.AppDistGlobalHelper
import com.heytap.market.app_dist.kms.KMSHelper
import com.heytap.market.app_dist.util.ProductFlavor
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.LazyThreadSafetyMode

object HeaderParamsUtil {
    const val TAG = "HeaderParamsUtil"

    const val USER_AGENT = "User-Agent"
    const val CPU_ARCH_KEY = "cpu-arch"
    const val PKG_VER = "pkg-ver"
    const val T = "t"
    const val CH = "ch"
    const val LOCALE = "locale"
    const val ID = "id"
    const val NW = "nw"
    const val TOKEN = "token"
    const val CLASSIFY_BY_AGE = "classifyByAge"
    const val PR = "pr"
    const val INS_VER = "Ins-Ver"
    const val ENTER_ID = "enter-id"
    const val ROMVER = "romver"
    const val ACCEPT = "Accept"

    const val OUID_LIMIT_STATUS = "ouid-limit-status"
    const val EH = "eh"
    const val DEVICE_TYPE = "device_type"

    /**
     * 调用方包名
     */
    const val SRC_PKG = "srcPkg"

    /**
     * 调用方版本号
     */
    const val SRC_VERSION_CODE = "srcVersionCode"

    const val CONTENT_TYPE_PROTOSTUFF = "application/x2-protostuff; charset=UTF-8"

    /**
     * Computed on first read without locking and then kept; the same holds for the other lazy
     * values below.
     */
    private val brand: String by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getBrand()
    }
    val model: String by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getModel()
    }

    val androidVersionCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getAndroidVersionCode()
    }
    val androidVersionName: String by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getAndroidVersionName()
    }
    val osVersionName: String by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getOsVersionName()
    }

    val statAppCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        ProductFlavor.instance.appCode
    }

    val channel: Int by lazy(LazyThreadSafetyMode.NONE) {
        ProductFlavor.instance.channel
    }

    val cpuArch: String by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getCpuArch()
    }

    val heytapPackageVersion: String by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getHeytapPackageVersion()
    }

    val romVersionCode: String by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBrandChecks.getRomVersionCode()
    }

    fun buildHeaderParams(): Map<String, String> {
        val headerParams = HashMap<String, String>()
        var ua = ""
        val builder = StringBuilder()
        // The user agent is
        // brand/model/androidVersionCode/androidVersionName/osVersionName/statAppCode/channel; for
        // example, "B/M/30/11/V1/5/2" becomes "B%2FM%2F30%2F11%2FV1%2F5%2F2" after URL encoding.
        builder.append(brand).append("/")
            .append(model).append("/")
            .append(androidVersionCode)
            .append("/")
            .append(androidVersionName).append("/")
            .append(osVersionName).append("/")
            .append(statAppCode)
        // append changes the builder itself, so builder.toString() below already ends with the
        // channel.
        ua = builder.append("/").append(channel).toString()
        try {
            ua = URLEncoder.encode(builder.toString(), StandardCharsets.UTF_8.name())
            headerParams[USER_AGENT] = ua
        } catch (ex: UnsupportedEncodingException) {
            headerParams[USER_AGENT] = ua
        }

        headerParams[CPU_ARCH_KEY] = cpuArch.toString()

        headerParams[PKG_VER] = heytapPackageVersion
        // A new timestamp is set on every call, so two header maps built at different times never
        // match exactly.
        headerParams[T] = System.currentTimeMillis().toString()
        headerParams[CH] = channel.toString()
        val localeStr = DeviceBrandChecks.getLocaleWithRegion()
        headerParams[LOCALE] = localeStr

        val appDistConfig = AppDistGlobalHelper.instance.config
        // stdId comes from NetworkInitializer only when the config enables it; with no config, or
        // with the flag off, the fixed literal is used.
        val stdId = if (appDistConfig?.stdIdEnable == true) {
            NetworkInitializer.stdId()
        } else "111111111111111///"
        // When stdId is null, both id and ouid-limit-status are left out of the map.
        if (stdId != null) {
            headerParams[ID] = stdId
            headerParams[OUID_LIMIT_STATUS] = NetworkInitializer.ouidLimitStatus(true).toString()
        }
        // Without a config, enter-id, srcPkg, srcVersionCode, nw, token, classifyByAge, pr,
        // Ins-Ver and device_type are all absent.
        if (appDistConfig != null) {
            // enter-id and srcPkg both carry the caller's package name.
            headerParams[ENTER_ID] = appDistConfig.appPkgName
            headerParams[SRC_PKG] = appDistConfig.appPkgName
            headerParams[SRC_VERSION_CODE] = appDistConfig.appVersionCode.toString()
            NetworkIdProvider.getInstance(appDistConfig.application).getNetworkInfo().getNetworkType().getCode().also {
                headerParams[NW] = it.toString()
            }
            // Optional values (token, classifyByAge, Ins-Ver) are added only when they are
            // non-null; otherwise the key is absent.
            appDistConfig.accountToken?.let {
                headerParams[TOKEN] = it
            }
            appDistConfig.accountClassifyByAge?.let {
                headerParams[CLASSIFY_BY_AGE] = it.type
            }
            headerParams[PR] = if (appDistConfig.personalizedRecommendationEnable) "1" else "0"
            appDistConfig.instantPlatformVersionCode?.let {
                headerParams[INS_VER] = it
            }
            headerParams[DEVICE_TYPE] = appDistConfig.deviceType.code.toString()
        }

        headerParams[ROMVER] = romVersionCode


        // Logs the unencoded user agent and the stdId, not the encrypted result.
        AppDistLogger.info(TAG, "[uaBuild: $builder][stdId: $stdId][channel: $channel][locale: $localeStr]")

        return headerParams
    }

    /**
     * 将header参数加密后以字符串返回，加密失败时返回空串，出现异常时返回"null"。
     *
     * @param url 仅用于异常日志
     */
    fun getHeaderParams(url: String): String {
        return try {
            var encryptText = ""
            val headerParams = buildHeaderParams()
            // encryptMap returns null when the client is missing or fails; encryptText then stays
            // empty.
            val bytes = KMSHelper.instance.encryptMap(headerParams)
            bytes?.let {
                val out = String(it, StandardCharsets.UTF_8)
                encryptText = out
            }
            encryptText
        } catch (throwable: Exception) {
            AppDistLogger.error(TAG, "getHeaderParams for $url occur error: ${throwable.message}")
            "null"
        }
    }
}
