/*
 * Builds the key-value maps that account SDK code attaches to trace events, and sends two kinds of
 * event, network errors and binder depth, through the uploader registered with AcAccountManager.
 * The builders keep no state and each returns a new map. Id, access and refresh tokens pass
 * through maskToken, so a map records only whether a token is present. Both upload methods look up
 * the uploader on every call; when none is registered they log an error and return, so that event
 * is dropped. Thread ids come from the calling thread, so builders must run on the thread being
 * traced.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context

import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.oauth.beans.AcOAuthResult
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.SdkInfoUtil
import com.platform.usercenter.common.util.TimeFormatter

import kotlin.jvm.JvmStatic

/**
 * 链路追踪辅助类（用于埋点数据构建）
 */
object TraceHelper {

    const val TAG = "TraceHelper"
    /**
     * Both upload methods use this category id; the event id separates network errors (106) from
     * binder depth (100).
     */
    const val NETWORK_TRACE_CATEGORY_ID = "3012"
    const val MODULE_ID = "2130"
    const val TRACE_KEY = "YOUR_TRACE_KEY"
    const val NETWORK_TRACE_EVENT_ID = "106"
    const val BINDER_TRACE_EVENT_ID = "100"
    const val BINDER_TRACE_TAG = "100000"

    @JvmStatic
    fun getUuid(): String {
        return SdkInfoUtil.getUuid()
    }

    /**
     * Turns a token into "empty" when it is null or "" and "not empty" otherwise, so token text
     * never enters a trace map; for example, "abc" gives "not empty".
     */
    private fun maskToken(token: String?): String {
        return if (token.isNullOrEmpty()) "empty" else "not empty"
    }

    /**
     * When message is null the message key is left out rather than written as an empty string, and
     * code is stored as text. For example, host "h", code 500 and a null message give {host=h,
     * code="500"}.
     */
    @JvmStatic
    fun buildHostErrorParams(
        host: String,
        code: Int,
        message: String?,
    ): Map<String, Any> {
        val params = mutableMapOf<String, Any>(
            "host" to host,
            "code" to code.toString(),
        )
        message?.let { params["message"] = it }
        return params
    }

    /**
     * threadId is the Long id of the thread that calls this method; the other values come from the
     * environment and SDK utilities.
     */
    @JvmStatic
    fun buildAppInfoParams(context: Context): Map<String, Any> {
        return mutableMapOf(
            "threadId" to Thread.currentThread().id,
            "pkgName" to AcEnvUtil.getPkgName(context),
            "appVersion" to AcEnvUtil.getAppVersion(context),
            "sdkVersion" to SdkInfoUtil.getSdkVersion(),
        )
    }

    /**
     * Unlike the error builders, code keeps the response's own type. A null msg becomes "", so the
     * msg key is always present.
     */
    @JvmStatic
    fun buildResponseParams(
        context: Context,
        bizAppId: String,
        bizAppKey: String,
        response: AcApiResponse<*>,
    ): Map<String, Any> {
        return mutableMapOf(
            "bizAppId" to bizAppId,
            "bizAppKey" to bizAppKey,
            "threadId" to Thread.currentThread().id,
            "pkgName" to AcEnvUtil.getPkgName(context),
            "code" to response.code,
            "msg" to (response.msg ?: ""),
        )
    }

    /**
     * Gives {ac=authCode} only when the response carries data; a response without data gives an
     * empty map.
     */
    @JvmStatic
    fun buildAuthCodeParams(response: AcApiResponse<AcOAuthResult>): Map<String, Any> {
        return response.data?.let {
            mapOf("ac" to it.authCode)
        } ?: emptyMap()
    }

    /**
     * Sends one network-error event through the registered uploader, with timeStamp formatted by
     * TimeFormatter and the SDK version added. Any exception from the lookup, the formatting or
     * the upload is caught and logged, so it never reaches the caller.
     */
    @JvmStatic
    fun uploadNetworkErrorTrace(
        bizAppId: String,
        bizAppKey: String,
        methodId: String,
        params: String,
        host: String,
        pkgName: String,
        pkgVersion: String,
        timeStamp: Long,
        code: Int,
        message: String,
        traceId: String,
    ) {
        try {
            // 检查 uploader 是否注入
            val uploader = AcAccountManager.getTraceUploader()
            // No uploader is registered: log the values that would have been sent and skip the
            // event.
            if (uploader == null) {
                AcLogUtil.e(
                    TAG, "networkErrorTrace fail! " +
                            "uploader is null, code: $code, message: $message, traceId: $traceId"
                )
                return
            }

            uploader.upload(
                NETWORK_TRACE_CATEGORY_ID,
                NETWORK_TRACE_EVENT_ID,
                "AccountSdk_network",
                mutableMapOf(
                    "bizAppId" to bizAppId,
                    "bizAppKey" to bizAppKey,
                    "method_id" to methodId,
                    "params" to params,
                    "host" to host,
                    "pkgName" to pkgName,
                    "pkgVersion" to pkgVersion,
                    "sdkVersion" to SdkInfoUtil.getSdkVersion(),
                    "timeStamp" to TimeFormatter.formatTimestamp(timeStamp),
                    "code" to code.toString(),
                    "message" to message,
                    "sdk_trace_id" to traceId,
                ),
            )
            AcLogUtil.i(TAG, "networkErrorTrace upload, code: $code, message: $message, traceId: $traceId")
        } catch (e: Exception) {
            // The exception itself is not logged; only traceId identifies the failed event.
            AcLogUtil.e(TAG, "networkErrorTrace upload failed, traceId: $traceId")
        }
    }

    /**
     * Sends a binder-depth event under the same category as network errors, with method_id fixed
     * to "binder_depth". Unlike uploadNetworkErrorTrace this method has no try/catch, so an
     * exception from the uploader or TimeFormatter propagates to the caller.
     */
    fun uploadBinderDepthTrace(
        bizAppId: String,
        bizAppKey: String,
        pkgName: String,
        pkgVersion: String,
        timeStamp: Long,
        code: Int,
        message: String,
        traceId: String,
    ) {
        val uploader = AcAccountManager.getTraceUploader()
        if (uploader == null) {
            AcLogUtil.e(
                TAG,
                "binderDepthTrace fail! uploader is null, code: $code, message: $message, traceId: $traceId"
            )
            return
        }

        uploader.upload(
            NETWORK_TRACE_CATEGORY_ID,
            BINDER_TRACE_EVENT_ID,
            "100000",
            mutableMapOf(
                "bizAppId" to bizAppId,
                "bizAppKey" to bizAppKey,
                "method_id" to "binder_depth",
                "pkgName" to pkgName,
                "pkgVersion" to pkgVersion,
                "sdkVersion" to SdkInfoUtil.getSdkVersion(),
                "timeStamp" to TimeFormatter.formatTimestamp(timeStamp),
                "code" to code.toString(),
                "message" to message,
                "sdk_trace_id" to traceId,
            ),
        )
        AcLogUtil.i(TAG, "binderDepthTrace upload, code: $code, message: $message, traceId: $traceId")
    }

    /**
     * 构建 Token 信息的 Map（用于链路追踪埋点）
     * @param response 账户令牌对象
     * @return 构建的 Map，key 为短字段名（at: accessToken, dd: deviceId），response 为 null 时返回空 Map
     */
    fun buildTokenMap(response: AcAccountToken?): Map<String, String> {
        // A null response gives an empty map. deviceId is recorded as it is, while accessToken is
        // reduced to "empty" or "not empty".
        return response?.let {
            mutableMapOf(
                "at" to maskToken(it.accessToken),
                "dd" to it.deviceId,
            )
        } ?: emptyMap()
    }

    /**
     * 构建 AuthResponse 信息的 Map（用于链路追踪埋点）
     * @param response 授权响应对象
     * @return 构建的 Map，key 为短字段名（it: idToken, at: accessToken, rt: refreshToken,
     * ps: pkgSign, dd: deviceId, ht: host, rfe: refreshTokenExp, rfad: refreshTokenRfAdv,
     * ace: accessTokenExp, acad: accessTokenRfAdv），response 为 null 时返回空 Map
     */
    fun buildAuthResponseMap(response: AuthResponse?): Map<String, String> {
        // The four numeric expiry and advance fields go through toString so that every value in
        // the map is a String.
        return response?.let {
            mutableMapOf(
                "it" to maskToken(it.idToken),
                "at" to maskToken(it.accessToken),
                "rt" to maskToken(it.refreshToken),
                "ps" to it.pkgSign,
                "dd" to it.deviceId,
                "ht" to it.host,
                "rfe" to it.refreshTokenExp.toString(),
                "rfad" to it.refreshTokenRfAdv.toString(),
                "ace" to it.accessTokenExp.toString(),
                "acad" to it.accessTokenRfAdv.toString(),
            )
        } ?: emptyMap()
    }

    /**
     * Common base for a trace: the business ids plus the id of the calling thread.
     */
    fun buildBaseParams(bizAppId: String, bizAppKey: String): Map<String, Any> {
        return mutableMapOf(
            "bizAppId" to bizAppId,
            "bizAppKey" to bizAppKey,
            "threadId" to Thread.currentThread().id,
        )
    }

    /**
     * Here code stays an Int, whereas buildHostErrorParams and buildRequestErrorParams store it as
     * text. A null message leaves out the message key.
     */
    fun buildErrorParams(bizAppId: String, bizAppKey: String, code: Int, message: String?): Map<String, Any> {
        val params = mutableMapOf<String, Any>(
            "bizAppId" to bizAppId,
            "bizAppKey" to bizAppKey,
            "threadId" to Thread.currentThread().id,
            "code" to code,
        )
        message?.let { params["message"] = it }
        return params
    }

    /**
     * paramsJson is reduced to a presence flag, but only null counts as "empty". Unlike maskToken,
     * an empty string here reports "not empty".
     */
    fun buildRequestParams(requestType: Int, basicInfo: String, paramsJson: String?): Map<String, String> {
        return mutableMapOf(
            "requestType" to requestType.toString(),
            "basicInfo" to basicInfo,
            "paramsJson" to if (paramsJson == null) "empty" else "not empty",
        )
    }

    /**
     * Because the return type is MutableMap, callers can add keys to the result. code is stored as
     * text, and a null message leaves out the key.
     */
    fun buildRequestErrorParams(requestType: Int, code: Int, message: String?): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>(
            "requestType" to requestType.toString(),
            "code" to code.toString(),
        )
        message?.let { params["message"] = it }
        return params
    }

    fun buildHostParams(bizAppId: String, bizAppKey: String, host: String): Map<String, Any> {
        return mutableMapOf(
            "bizAppId" to bizAppId,
            "bizAppKey" to bizAppKey,
            "host" to host,
        )
    }

    /**
     * There are three outcomes. A null response gives an empty map, and a response whose
     * v3TokenResp is null gives {token=empty}. Otherwise each of the three tokens is masked: for
     * example, if only the access token is set the result is {it=empty, at=not empty, rt=empty}.
     */
    fun buildRefreshTokenParams(response: AcRefreshTokenResponse?): Map<String, String> {
        return response?.v3TokenResp?.let { tokenResp ->
            mutableMapOf(
                "it" to maskToken(tokenResp.idToken),
                "at" to maskToken(tokenResp.accessToken),
                "rt" to maskToken(tokenResp.refreshToken),
            )
        } ?: if (response != null) mutableMapOf("token" to "empty") else emptyMap()
    }

    /**
     * A null message becomes "", so both keys are always present.
     */
    fun buildResultParams(isSuccess: Boolean, message: String?): Map<String, String> {
        return mutableMapOf(
            "isSuccess" to isSuccess.toString(),
            "message" to (message ?: ""),
        )
    }
}
