/*
 * Holds one trace chain: its ids, creation time and an ordered list of span maps, and renders
 * itself as JSON for upload. Each add call stamps the caller's map with a hierarchical span id,
 * timing, method and version fields, then appends it, so spans within a chain are numbered in call
 * order.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context
import androidx.annotation.Keep
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.JsonHelper
import com.platform.usercenter.common.util.SdkInfoUtil

/**
 * @Description  用一个 class 表示一条链路
 */
@Suppress("WeakerAccess")
@Keep
class Chain {

    /**
     * 链路ID
     */
    val traceId: String

    /**
     * 业务ID
     */
    val businessId: String

    /**
     * trace 列表, 线程不安全
     */
    val list: java.util.ArrayList<MutableMap<String, Any>> = ArrayList()

    /**
     * Set at construction; AcChainManager sorts restored chains by this value, oldest first.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * Transient counters are meant to stay out of the JSON when the serializer honors the
     * modifier.
     */
    @Transient
    var curLogId = 0
    private val terminal: String = TERMINAL_SDK
    @Transient
    val logParentId: String

    @Transient
    var curLogSpanId: String = ""

    constructor(
        traceId: String,
        businessId: String,
        logParentId: String = TraceNames.DEFAULT_LOG_PARENT_ID
    ) {
        this.traceId = traceId
        this.businessId = businessId
        this.logParentId = logParentId
    }

    fun add(
        context: Context,
        map: MutableMap<String, Any>,
        startMillis: Long,
        endMillis: Long,
        methodId: String,
        eventId: String?,
        requestBody: String?,
        responseBody: String?, result: Boolean? = null
    ) {
        // Pre-increment makes the first span 1, then 2, and so on.
        val spanLogId = ++curLogId
        // With the default parent "0" the ids are "1", "2"; with parent "3" they become "3.1",
        // "3.2".
        curLogSpanId = if (TraceNames.DEFAULT_LOG_PARENT_ID == logParentId)
            "$spanLogId"
        else "$logParentId.$spanLogId"
        // Writes into the caller's map, so the caller sees these keys added.
        map["logSpanId"] = curLogSpanId
        map["logParentId"] = logParentId
        // Times are stored as strings, not numbers.
        map["startMillis"] = "$startMillis"
        map["endMillis"] = "$endMillis"
        map["methodId"] = methodId
        eventId?.also {
            map["eventId"] = it
        }
        requestBody?.also {
            map["requestBody"] = it
        }
        responseBody?.also {
            map["responseBody"] = it
        }
        map["appVersion"] = AcEnvUtil.getAppVersion(context)
        map["sdkVersion"] = SdkInfoUtil.getSdkVersionName()
        // A null result leaves "_result" absent rather than marking it failed.
        result?.also { map["_result"] = if (it) RESULT_SUCCESS else RESULT_FAIL }
        list.add(map)
    }

    /**
     * The same JSON is what uploadChains sends, so changing fields here changes the upload
     * payload.
     */
    override fun toString(): String {
        return JsonHelper.toJson(this)
    }

    private companion object {
        @Deprecated("")
        private const val RESULT_SUCCESS = "SUCCESS"

        @Deprecated("")
        private const val RESULT_FAIL = "FAIL"

        @Deprecated("")
        private const val TERMINAL_SDK = "ACCOUNT_SDK"
    }
}
