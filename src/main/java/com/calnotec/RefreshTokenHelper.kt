/*
 * Refreshes a cached authorization over the network and hands the outcome to a callback.
 * refreshToken first makes sure the cache carries an id, parsing it from the id token and saving
 * it if it is absent. It then builds a signed request that includes the device duid, records a
 * request trace and sends the request through the shared ApiClient to the cache's host. The reply
 * goes to onRefreshResponse, which clears local data when the account has expired and records a
 * response trace. On success it builds a fresh AuthResponse from v3 tokens, or reuses the old
 * cache when none come back; on failure it reports the code and then uploads an error trace.
 * Results reach the caller only through the callback, never as a return value.
 */
package com.calnotec

import android.content.Context
import app.json.JsonUtil
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.TraceHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.SdkInfoUtil
import function.DialogBuilderFunction

internal class RefreshTokenHelper {

    companion object {
        @Deprecated("优化这里的缓存设计")
        private var legacyCache: AuthCache? = null
    }

    fun refreshToken(
        context: Context,
        authCache: AuthResponse,
        appId: String,
        appKey: String,
        traceId: String,
        callback: DialogBuilderFunction<AcApiResponse<AuthResponse>, Unit>
    ) {
        // Marks the start of the whole refresh and becomes the request trace's start time;
        // requestTime below marks when the request is ready to send.
        val refreshStartTime = System.currentTimeMillis()

        // The sign combines the app credentials with the package signature and device id stored in
        // the cache, so it is tied to the context the cache was issued for.
        val sign = AcEnvUtil.buildSign(context, appId, appKey, authCache.pkgSign, authCache.deviceId)

        // 兼容id字段没存储
        if(authCache.id.isNullOrEmpty()){
            // The cache is saved back only when parsing fills the id, so later refreshes skip this
            // step; a failed parse leaves the id empty and is caught just below.
            if (AcRequestHelper.parseIdToken(authCache)) {
                AcRequestHelper.saveAuthResponse(context, authCache, appId)
            }
        }
        val parsedId = authCache.id
        // No request can be built without an id, so the caller gets PARSE_ID_ERROR at once and no
        // trace or network call happens.
        if (parsedId.isNullOrEmpty()) {
            AcLogUtil.e("AcRefreshTokenApi", "refreshToken error: parse id error!" + "traceId: " + traceId)
            callback.invoke(
                AcApiResponse(
                    code = ResponseEnum.PARSE_ID_ERROR.code,
                    msg = ResponseEnum.PARSE_ID_ERROR.message
                )
            )
            return
        }

        val accessToken = authCache.accessToken
        val refreshToken = authCache.refreshToken
        // The duid comes from the open-id helper, not from the cache.
        val duid = AcOpenIdHelper.getInstance(context).duid
        val request = RefreshTokenRequest(appKey, parsedId, sign, accessToken, refreshToken, duid)

        val params = TraceHelper.buildHostParams(appId, appKey, authCache.host)
        val requestTime = System.currentTimeMillis()
        // The request trace records the id and whether each token is present as the string form
        // of a map, for example {i=..., at=true, rt=true}.
        val requestCode = mapOf(
            "i" to parsedId,
            "at" to (!request.accessToken.isNullOrEmpty()).toString(),
            "rt" to (!request.refreshToken.isNullOrEmpty()).toString()
        ).toString()
        AcChainManager.addTrace(
            traceId,
            context,
            params,
            refreshStartTime,
            requestTime,
            "AcRefreshTokenApi_request",
            null,
            requestCode,
            null
        )

        // The Retrofit service is bound to the host saved in the cache, so the refresh goes to the
        // host recorded with these tokens.
        val refreshTokenApi = ApiClient.getInstance(context)
            .getRetrofitApi(authCache.host, RefreshTokenApi::class.java)

        // These headers identify the calling package, its version name, the app key, and the SDK
        // type and versions.
        val header = HashMap<String, String>()
        header["X-BIZ-PACKAGE"] = AcEnvUtil.packageName(context)
        header["X-BIZ-VERSION"] = AcEnvUtil.versionName(context)
        header["X-BIZ-APPKEY"] = appKey
        val sdkVersion = SdkInfoUtil.getSdkVersionName()
        header["X-SDK-VERSION"] = sdkVersion
        header["X-SDK-TYPE"] = "ID_SDK"
        header["X-ID-SDK-VERSION"] = "10405"

        val refreshTokenCall = refreshTokenApi.refreshToken(header, request)
        AcLogUtil.s(
            "AcRefreshTokenApi",
            "refresh token by $request, sign: ${request.sign}, traceId: $traceId"
        )
        // Every reply, success or failure, is passed to onRefreshResponse together with the
        // original inputs it needs to rebuild the cache or report the error.
        ApiClient.getInstance(context).handleRetrofitCall(refreshTokenCall, traceId) { response ->
            onRefreshResponse(
                context,
                traceId,
                appId,
                appKey,
                authCache,
                callback,
                request,
                response
            )
        }
    }

    /**
     * Turns the server reply into the callback result. A success flag with data yields SUCCESS
     * carrying either a rebuilt or the unchanged AuthResponse. Anything else passes the server
     * code and message through unchanged.
     */
    private fun onRefreshResponse(
        context: Context,
        traceId: String,
        appId: String,
        appKey: String,
        authCache: AuthResponse,
        callback: DialogBuilderFunction<AcApiResponse<AuthResponse>, Unit>,
        request: RefreshTokenRequest,
        response: AcApiResponse<*>
    ) {
        // An expired account wipes locally stored data first; the reply then continues through the
        // normal success or failure handling below.
        if (ResponseEnum.NET_ACCOUNT_EXPIRED.code == response.code) {
            AcRequestHelper.clearLocalData(context)
            AcLogUtil.d("AcRefreshTokenApi", "accountStateHandle NET_ACCOUNT_EXPIRED")
        }

        AcLogUtil.s("AcRefreshTokenApi", "refresh token response ${JsonUtil.toJson(response)}")
        AcLogUtil.i(
            "AcRefreshTokenApi",
            "refresh token response, code ${response.code}, data is null? ${response.data == null}"
        )
        //上传返回结果的埋点
        val resultCode = TraceHelper.getResultParams(appId, appKey, response.code, response.msg)
        val resultTime = System.currentTimeMillis()
        // The response trace reuses the request's traceId so both entries join one chain; the
        // refresh code is derived from the data, which may be null.
        AcChainManager.addTrace(
            traceId,
            context,
            resultCode,
            resultTime,
            System.currentTimeMillis(),
            "AcRefreshTokenApi_response",
            null,
            null,
            TraceHelper.getRefreshCode((response.data as AcRefreshTokenResponse?)).toString()
        )
        // Success needs both the success flag and a body; a success flag with null data takes the
        // error branch.
        if (response.isSuccess && response.data != null) {
            val data = response.data as AcRefreshTokenResponse?

            AcLogUtil.i("AcRefreshTokenApi", "refresh token success, v3TokenResp is null? ${data?.v3TokenResp == null}")

            val v3Response = data?.v3TokenResp
            val authResponse: AuthResponse
            // When the server issues v3 tokens, the new AuthResponse takes tokens and expiries
            // from the reply but keeps the package signature, device id and host from the cache; a
            // missing id token falls back to the cached one.
            if (v3Response != null) {
                authResponse = AuthResponse(
                    idToken = v3Response.idToken ?: authCache.idToken,
                    accessToken = v3Response.accessToken,
                    refreshToken = v3Response.refreshToken,
                    accessTokenExp = v3Response.accessTokenExp,
                    refreshTokenRfAdv = v3Response.refreshTokenRfAdv,
                    pkgSign = authCache.pkgSign,
                    deviceId = authCache.deviceId,
                    host = authCache.host,
                    refreshTokenExp = v3Response.refreshTokenExp,
                    accessTokenRfAdv = v3Response.accessTokenRfAdv
                )
                // Id, brand, country and idc are carried over from the old cache after
                // construction; without these lines the refreshed response would lose them.
                authResponse.id = authCache.id
                authResponse.brand = authCache.brand
                authResponse.country = authCache.country
                authResponse.idc = authCache.idc
            } else {
                AcLogUtil.i(
                    "AcRefreshTokenApi",
                    "Refresh token finish: Tokens are not expired! " + "traceId: $traceId"
                )
                // No v3 tokens means the current tokens are still valid, so the old cache is
                // returned unchanged as the success result.
                authResponse = authCache
            }
            callback.invoke(AcApiResponse(code = ResponseEnum.SUCCESS.code, data = authResponse))
        } else {
            AcLogUtil.e("AcRefreshTokenApi", "refresh token error")
            // The caller is told first; the error trace upload follows and does not change what
            // the callback received.
            callback.invoke(
                AcApiResponse(
                    code = response.code,
                    msg = response.msg
                )
            )
            uploadNetworkErrorTrace(
                context,
                appId,
                appKey,
                traceId,
                authCache,
                request,
                response.code,
                response.msg
            )
        }
    }

    /**
     * Uploads whether the cached tokens are present, the package signature and device id as JSON, together with the
     * request timestamp and the failing code and message.
     */
    private fun uploadNetworkErrorTrace(
        context: Context,
        appId: String,
        appKey: String,
        traceId: String,
        authCache: AuthResponse,
        request: RefreshTokenRequest,
        responseCode: Int,
        responseMsg: String?
    ) {
        //刷新失败

        val traceBean = RefreshTraceBean(
            (!authCache.accessToken.isNullOrEmpty()).toString(),
            (!authCache.refreshToken.isNullOrEmpty()).toString(),
            authCache.pkgSign,
            authCache.deviceId
        )
        val traceParam = JsonUtil.toJson(traceBean)
        val packageInfo = AcEnvUtil.getBasicInfo(context)
        val pkg = packageInfo.pkgName
        val versionCodeStr = packageInfo.pkgVersion
        // The request's own timestamp is reported in the server-time slot of the error trace.
        val serverTime = request.timestamp
        // A null response message is sent as "none".
        TraceHelper.uploadNetworkErrorTrace(
            appId,
            appKey,
            "refreshApi",
            traceParam,
            authCache.host,
            pkg,
            versionCodeStr,
            serverTime,
            responseCode,
            responseMsg ?: "none",
            traceId
        )
    }

}
