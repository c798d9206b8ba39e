/*
 * Serves account info, tokens, the account id and login state for one appId from a locally cached
 * auth response. When that cache is missing, stale or belongs to another account, it falls back to
 * an IPC sign-in or a token refresh. Asynchronous requests all go through one AsyncCallRegistry
 * whose timeout comes from the app's config. Login and refresh wrap the caller's callback so each
 * run records a start and an end entry in a trace chain and then uploads it. Both also consult a
 * FrequencyController, built on first use and kept in a shared field, which can answer without
 * sending the request. getAccountToken blocks a worker thread on getAccountTokenAsync, which picks
 * cache, refresh or login by comparing stored expiry times with the clock.
 */
package com.calnotec

import android.app.Activity
import android.content.Context
import androidx.annotation.WorkerThread
import app.lifecycle.ProcessForegroundMonitor
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.AcAuthLoginRequestBean
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.TraceHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.common.util.JsonHelper
import com.platform.usercenter.common.util.ResultCallback
import asynccall.AsyncCallRegistry
import java.lang.ref.WeakReference

internal class AcInnerAccountClient(private val appId: String, mContext : Context)
    : BaseAccountClient(mContext) {
    /**
     * Every method below reads this copy of the constructor context; nothing in this class
     * reassigns it.
     */
    private var mContext = mContext

    /**
     * The three API helpers are created only on first use, so a client that never logs in,
     * refreshes or reads a profile never builds them.
     */
    private val authApi by lazy { LocalAuthApi() }
    private val refreshApi by lazy { RefreshTokenHelper() }
    private val profileApi by lazy { ProfileApi() }

    /**
     * The timeout is the config's value for this appId, or DEFAULT_REQ_TIMEOUT when no config is
     * registered. getAccountToken reuses timeoutMillis as its own blocking limit, so the sync and
     * async paths share one bound.
     */
    private val requestExecutor: AsyncCallRegistry = AsyncCallRegistry(TAG, appId).apply {
        setTimeoutMillis(AcAccountManager.getConfig(appId)?.let {
            it.timeout
        } ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT)
    }

    /**
     * loginWithParam fetches the API through this getter because it declares a local val also
     * named authApi inside its request lambda.
     */
    private fun getAuthApi(): LocalAuthApi {
        return authApi
    }

    /**
     * A fresh traceId is drawn per call, and the profile lookup runs inside the registry under the
     * "REQUEST_ACCOUNT_INFO" action. An unconfigured appId sends an empty appKey.
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        AcChainManager.startUpload(mContext, ApiClient.getInstance(mContext))
        val traceId = TraceHelper.getUuid()
        requestExecutor.executeAsync("REQUEST_ACCOUNT_INFO", traceId, callback, { innerCallback ->
            val ccrValue = AcAccountManager.getConfig(appId)?.appKey ?: ""
            // Logs the result code against the traceId, then hands the response to innerCallback,
            // through which the registry delivers it to the caller.
            val newCb = { acResponse: AcApiResponse<AcAccountInfo> ->
                val code = acResponse.code
                LogHelper.logWithTraceId(
                    StringBuilder().append("getAccountInfo response $code, appId: " + appId + ", traceId: "),
                    traceId, TAG
                )
                innerCallback.call(acResponse)
            }
            profileApi.getLocalProfile(mContext, appId, ccrValue, traceId, newCb)
        })
    }

    @WorkerThread
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        val thread = AcThreadPoolUtils
        if (thread.isMainThread) {
            AcLogUtil.error(TAG, "getAccountToken error: main thread")
            return AcApiResponse(
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.code,
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.msg,
                null
            )
        }

        // Waits up to the registry timeout for the async path to submit its result. A null result
        // from runWithTimeout is replaced by ERROR_UNKNOWN_INNER_ERROR, so callers never receive
        // null.
        val res = thread.runWithTimeout(
            requestExecutor.timeoutMillis,
            { submit: ResultCallback<AcApiResponse<AcAccountToken>> ->
                getAccountTokenAsync(AcCallback<AcApiResponse<AcAccountToken>> {
                    submit.onResult(it)
                })
            }) ?: AcApiResponse(
                ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.code,
                ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.msg
            )

        val code = res.code
        LogHelper.logWithTraceId(
            StringBuilder().append("getAccountToken response on thread: " + Thread.currentThread().id + ", code: " + code + ", appId: "),
            appId, TAG
        )
        AcChainManager.startUpload(mContext, ApiClient.getInstance(mContext))
        return  res
    }

    /**
     * Picks one of four outcomes from the account-side login status and the cached token: return
     * the cache, refresh, silent login, or ERROR_NOT_AUTH. Silent login and refresh answer through
     * newCb; every other branch calls callback directly.
     */
    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val loginStatus = AcAccountStateChecker.getLoginStatus(mContext)
        val response = authApi.getLocalAuthResponse(mContext, appId)
        AcLogUtil.infoInDebug(
            TAG,
            StringBuilder().append("getAccountTokenAsync cache ")
                .append(JsonHelper.toJson(response)).append(", appId: ").append(appId).toString()
        )
        AcLogUtil.info(TAG, "loginStatus $loginStatus, has cache? " + response.isSuccess)
        // Any failed login or refresh result collapses to ERROR_NOT_AUTH, and the original code
        // and message are dropped. Successful results are passed on unchanged.
        val newCb = AcCallback<AcApiResponse<AcAccountToken>> { acResponse ->
            AcLogUtil.infoInDebug(
                TAG,"getAccountTokenAsync callback " + JsonHelper.toJson(acResponse) + ", appId: " + appId
            )
            AcLogUtil.info(TAG,"getAccountTokenAsync callback code: " + acResponse.code + ", data is null? " + (acResponse.data == null)
            )
            if (!acResponse.isSuccess) {
                callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.msg))
            } else {
                callback.call(acResponse)
            }
        }
        // login status 1: logged in on the account side, 2: logged out
        if (loginStatus == 1 && !response.isSuccess) {
            // The account side reports logged in, but no usable local token exists, so a login is
            // attempted without showing a page.
            AcLogUtil.info(TAG, "getAccountTokenAsync to login")
            login(mContext, false, newCb)
        } else if (loginStatus == 2 && (response.isSuccess && response.data != null)) {
            // The account side reports logged out while a token is still cached. The local data is
            // wiped and ERROR_NOT_AUTH is returned without any request.
            AcLogUtil.info(TAG, "getAccountTokenAsync， ac logout, clear")
            AcRequestHelper.clearLocalData(mContext)
            callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.msg))
        } else {
            // Reached when status is 1 with a cache, status 2 without a cached token, or any other
            // status. Only a successful response with data continues; the rest end at
            // ERROR_NOT_AUTH.
            if (response.isSuccess && response.data != null) {
                // A cached token for a different account is discarded and replaced through a fresh
                // silent login instead of being returned.
                if (AcAccountStateChecker.isAccountChanged(mContext)) {
                    AcLogUtil.info(TAG, "getAccountToken but account changed, clear authCache and login")
                    AcRequestHelper.clearLocalData(mContext)
                    login(mContext, false, newCb)
                    return
                }
                val responseData = response.data
                val refreshExpTime = responseData?.refreshTokenExp ?: 0L
                val refreshRfAdvTime = responseData?.refreshTokenRfAdv ?: 0L
                // Expiry values are compared with currentTimeMillis, and the advance values are
                // multiplied by 1000 first. Example: refreshTokenExp 1_000_000_000 with
                // refreshTokenRfAdv 300 gives a threshold of 999_700_000, so login starts 300
                // seconds before expiry.
                val refreshSpaceTime = refreshExpTime - refreshRfAdvTime * 1000L
                val accessExpTime = responseData?.accessTokenExp ?: 0L
                val accessRfAdvTime = responseData?.accessTokenRfAdv ?: 0L
                val accessSpaceTime = accessExpTime - accessRfAdvTime * 1000L
                // A negative threshold, for example an expiry of 0 with an advance of 10, which
                // gives -10000, skips all expiry checks and returns the cache unchanged.
                if (refreshSpaceTime >= 0L && accessSpaceTime >= 0L) {
                    // If only one expiry is 0 with no advance, its threshold is 0 and the clock
                    // always passes it. A zero refresh expiry therefore leads to login, and a zero
                    // access expiry to a refresh.
                    if (refreshExpTime != 0L || accessExpTime != 0L) {
                        val currentTime = System.currentTimeMillis()
                        AcLogUtil.debug(TAG,"now $currentTime, refreshTokenGap $refreshSpaceTime, accessTokenGap $accessSpaceTime")
                        // The refresh threshold is tested first, so when both thresholds have
                        // passed the client logs in rather than refreshes.
                        if (currentTime >= refreshSpaceTime) {
                            AcLogUtil.info(TAG,"getAccountTokenAsync rf exp, to login")
                            login(mContext, false, newCb)
                        } else if (currentTime >= accessSpaceTime) {
                            AcLogUtil.info(TAG,"getAccountTokenAsync ac exp, to refresh")
                            // The refresh passes isRefreshOldToken as false, so the
                            // OldAccountClient refresh is not triggered on this path.
                            refreshTokenInternal(mContext, false, newCb)
                        } else {
                            AcLogUtil.info(TAG,"getAccountTokenAsync callback finish")
                            // Both tokens are still inside their windows, so the cached response
                            // is converted and returned with no request.
                            callback.call(convertResponse(response))
                        }
                    } else {
                        AcLogUtil.info(TAG, "getAccountTokenAsync refreshTokenExp=0 ,  to refresh")
                        refreshTokenInternal(mContext, false, newCb)
                    }
                } else {
                    AcLogUtil.info(TAG, "getAccountTokenAsync expTime is null, return")
                    callback.call(convertResponse(response))
                }
            } else {
                AcLogUtil.info(TAG, "getAccountTokenAsync no cache")
                callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.msg))
            }
        }
    }

    /**
     * Synchronous, and it does not check login status. It reads the AuthResponse cached under
     * "AuthLocal" for this appId. A blank id is filled by parseIdToken, and the patched response
     * is saved only when that parse succeeds, so later calls skip the parse.
     */
    override fun getId(): AcApiResponse<String> {
        val acApiResponse: AcApiResponse<String>
        val response = AcRequestHelper.loadCache(
            mContext,
            "AuthLocal",
            appId,
            AuthResponse::class.java
        ) as AuthResponse?
        if (response != null) {
            val cacheId: String?
            if (response.id == null || response.id!!.isEmpty()) {
                if (AcRequestHelper.parseIdToken(response)) {
                    AcRequestHelper.saveAuthResponse(mContext, response, appId)
                }
            }
            cacheId = response.id
            // An id still null or empty after parsing gives PARSE_ID_ERROR, while a missing cache
            // gives ERROR_NOT_AUTH.
            acApiResponse = if (cacheId != null && !cacheId.isEmpty()) {
                AcApiResponse(ResponseEnum.SUCCESS.code, data = response.id)
            } else {
                AcLogUtil.error("AcGetProfileApi", "parse token to id error. id is null!")
                AcApiResponse(ResponseEnum.PARSE_ID_ERROR.code, ResponseEnum.PARSE_ID_ERROR.msg)
            }
        } else {
            AcLogUtil.error("AcGetProfileApi", "Can't get id for it didn't auth login")
            acApiResponse = AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.msg)
        }
        val code = acApiResponse.code
        LogHelper.logWithTraceId(
            StringBuilder().append("getId response on " + Thread.currentThread().id + ", code: " + code + ", appId: "),
            appId, TAG
        )
        return acApiResponse
    }

    /**
     * Has side effects: an account-side logout or an account change wipes the local data and
     * returns false. Otherwise the result is true whenever the cached response carries data,
     * regardless of its isSuccess flag.
     */
    override fun isTokenExist(): Boolean {
        var isLogin = false
        val loginStatus = AcAccountStateChecker.getLoginStatus(mContext)
        if (loginStatus == 2) {
            AcLogUtil.info(TAG, "isTokenExist， ac logout, clear")
            AcRequestHelper.clearLocalData(mContext)
            return false
        }
        if (AcAccountStateChecker.isAccountChanged(mContext)) {
            AcLogUtil.info(TAG, "isTokenExist， ac changed, clear")
            AcRequestHelper.clearLocalData(mContext)
            return false
        }
        val response = authApi.getLocalAuthResponse(mContext, appId)
        if (response.data != null) {
            isLogin = true
        }
        AcLogUtil.info(TAG, "isTokenExist $isLogin")
        return isLogin
    }

    override fun login(
        context: Context,
        isShowPage: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        AcLogUtil.info(TAG, "common login")
        // Delegates with a null AcLoginParam.
        loginWithParam(context, isShowPage, null, callback)
    }

    /**
     * Records a start trace entry, then runs sign-in through the registry. Inside the registry the
     * frequency controller may answer at once; otherwise an IPC request is sent and its
     * AuthResponse is converted to an AcAccountToken.
     */
    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        acLoginParam: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        AcLogUtil.info(TAG, "loginWithParam request == $acLoginParam")
        val startTime = System.currentTimeMillis()
        val traceId: String = TraceHelper.getUuid()
        val acAccountConfig = AcAccountManager.getConfig(appId)
        val traceChain = AcChainManager.get(traceId, appId)
        // Wraps the caller's callback so each result adds an end entry with the code, message and
        // token map. The chain is then finished and uploaded, flagged as failed when the response
        // is not a success.
        val newCallback = AcCallback<AcApiResponse<AcAccountToken>> { response ->
            val responseCode = response.code
            val responseMsg = response.msg
            traceChain.add(
                mContext,
                TraceHelper.buildErrorParams(
                    appId,
                    acAccountConfig?.appKey ?: "",
                    responseCode,
                    responseMsg
                ),
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "AcInnerAccountClient_login_response",
                "end",
                null,
                TraceHelper.buildTokenMap(response.data).toString(),
                response.isSuccess
            )
            AcChainManager.finishAndUpload(mContext, ApiClient.getInstance(mContext), traceId, !response.isSuccess)
            callback.call(response)
        }
        traceChain.add(
            mContext,
            TraceHelper.buildBaseParams(
                appId,
                acAccountConfig?.appKey ?: ""
            ),
            startTime,
            System.currentTimeMillis(),
            "AcInnerAccountClient_login",
            "start",
            mapOf("isShowPage" to "$isShowPage").toString(),
            null
        )
        // Yields "REQUEST_AUTH_SIGN_IN_1" for an Activity context and "REQUEST_AUTH_SIGN_IN_0"
        // otherwise, so the registry sees these as separate actions.
        val action = StringBuilder().append("REQUEST_AUTH_SIGN_IN_")
            .append(if (context is Activity) "1" else "0").toString()
        requestExecutor.executeAsync(action, traceId, newCallback, { innerCallback ->
            val contextWeakReference = WeakReference(context)
            val ctx = mContext
            val authApi = getAuthApi()
            val configAppId = acAccountConfig?.appId ?: ""
            val configAppKey = acAccountConfig?.appKey ?: ""
            val wrapperCallback: (AcApiResponse<AuthResponse>) -> Unit = { acResponse ->
                val code = acResponse.code
                LogHelper.logWithTraceId(
                    StringBuilder().append("login response $code, appId: $appId, traceId: "),
                    traceId,
                    TAG
                )
                innerCallback.call(convertResponse(acResponse))
            }
            // One controller with two strategies is built on first use and stored in
            // LocalAuthApi.cache, so later logins reuse it. checkFrequency returns the name of the
            // blocking strategy, or null when the request may proceed.
            val b = LocalAuthApi.cache ?: FrequencyController.Builder(ctx, "authApiControl")
                .addStrategy("STRATEGY_SUCCESS").addStrategy("STRATEGY_ERROR").build()
                .apply { LocalAuthApi.cache = this }
            b.checkFrequency("${configAppId}_auth_api")?.run {
                AcLogUtil.error("AcAuthApi", "request freq, interrupted by $this , traceId: $traceId")
                // If STRATEGY_SUCCESS blocks, the caller gets whatever is currently cached. Any
                // other blocking strategy yields AUTH_CALLED_FREQUENTLY_ERROR, and no IPC is sent
                // in either case.
                when (this) {
                    "STRATEGY_SUCCESS" -> {
                        wrapperCallback.invoke(authApi.getLocalAuthResponse(ctx, configAppId))
                    }
                    else -> {
                        wrapperCallback.invoke(AcApiResponse(
                            ResponseEnum.AUTH_CALLED_FREQUENTLY_ERROR.code,
                            ResponseEnum.AUTH_CALLED_FREQUENTLY_ERROR.msg
                        ))
                    }
                }
            }?: run {
                val startTime = System.currentTimeMillis()
                val isForeground = ProcessForegroundMonitor.getInstance().isForeground
                // The request bean is serialized to JSON and carried in callerId, and the traceId
                // travels as the payload.
                val requestStr = JsonHelper.toJson(AcAuthLoginRequestBean(configAppId, configAppKey, isForeground, isShowPage, null, null, acLoginParam))
                val request = IpcRequest()
                request.type = -1001
                request.callerId = requestStr
                request.payload = traceId
                LogHelper.logWithTraceId(
                    StringBuilder().append("request by isShowPage: $isShowPage, isForeground: $isForeground, traceId: "),
                    traceId,
                    "AcAuthApi"
                )
                AcChainManager.addTrace(
                    traceId,
                    ctx,
                    TraceHelper.buildBaseParams(configAppId, configAppKey),
                    startTime,
                    System.currentTimeMillis(),
                    "AcAuthApi_request",
                    null,
                    mapOf(
                        "isShowPage" to isShowPage,
                        "isForeground" to isForeground
                    ).toString(),
                    null
                )
                val collectInfo = AcEnvUtil.getBasicInfo(ctx)
                collectInfo.bizAppId = (configAppId)
                collectInfo.bizAppKey = (configAppKey)
                // The handler gets the frequency controller b together with wrapperCallback, and
                // the IPC result reaches the caller through wrapperCallback.
                val resultHandler = AuthCallback(
                    traceId, ctx,
                    configAppId,
                    configAppKey,
                    b,
                    wrapperCallback
                )
                AcRequestHelper.requestIpcInternal(
                    true,
                    ctx,
                    contextWeakReference,
                    request,
                    collectInfo,
                    AuthResponse::class.java,
                    traceId,
                    true,
                    resultHandler
                )
            }
        })
    }

    /**
     * Public entry point: passes isRefreshOldToken as true, so the OldAccountClient refresh also
     * starts. The internal calls from getAccountTokenAsync pass false.
     */
    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        refreshTokenInternal(mContext, true, callback)
    }

    /**
     * Follows the same trace wrapping as loginWithParam, under its own traceId and "refreshToken"
     * entry names. The end entry and the upload happen in newCallback.
     */
    private fun refreshTokenInternal(
        context: Context,
        isRefreshOldToken: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        val traceId: String = TraceHelper.getUuid()
        val acAccountConfig = AcAccountManager.getConfig(appId)
        val traceChain = AcChainManager.get(traceId, appId)
        val startTime = System.currentTimeMillis()
        val newCallback = AcCallback<AcApiResponse<AcAccountToken>> { response ->
            val responseCode = response.code
            val responseMsg = response.msg
            traceChain.add(
                context,
                TraceHelper.buildErrorParams(
                    appId,
                    acAccountConfig?.appKey ?: "",
                    responseCode,
                    responseMsg
                ),
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "AcInnerAccountClient_refreshToken_response",
                "end",
                null,
                TraceHelper.buildTokenMap(response.data).toString(),
                response.isSuccess
            )
            AcChainManager.finishAndUpload(mContext, ApiClient.getInstance(mContext), traceId, !response.isSuccess)
            callback.call(response)
        }
        traceChain.add(
            context,
            TraceHelper.buildBaseParams(
                appId,
                acAccountConfig?.appKey ?: ""
            ),
            startTime,
            System.currentTimeMillis(),
            "AcInnerAccountClient_refreshToken",
            "start",
            null,
            null
        )
        requestExecutor.executeAsync("REQUEST_REFRESH_TOKEN", traceId, newCallback, { innerCallback ->
            val api = refreshApi
            val ctx = context
            val configAppId = acAccountConfig?.appId ?: ""
            val configAppKey = acAccountConfig?.appKey ?: ""
            val freeTraceId = traceId
            val wrapperCallback: (AcApiResponse<AuthResponse>) -> Unit = { acResponse ->
                val code = acResponse.code
                LogHelper.logWithTraceId(
                    StringBuilder().append("refreshToken response $code, appId: $appId, traceId: "),
                    freeTraceId,
                    TAG
                )
                innerCallback.call(convertResponse(acResponse))
            }
            // A refresh needs the cached AuthResponse. Without one the call ends with
            // ERROR_NOT_AUTH before the frequency check.
            val authResponse = AcRequestHelper.loadCache(ctx, "AuthLocal", configAppId, AuthResponse::class.java) as AuthResponse?
            if (authResponse == null) {
                AcLogUtil.error("AcRefreshTokenApi", "request error: auth token is null, traceId: $freeTraceId")
                wrapperCallback.invoke(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.msg))
            } else {
                // This controller is separate from the login one, named "refreshApiControl" and
                // kept in RefreshTokenHelper.refreshApiCache, so refresh throttling does not count
                // sign-in calls.
                val b = RefreshTokenHelper.refreshApiCache ?: FrequencyController.Builder(ctx, "refreshApiControl")
                    .addStrategy("STRATEGY_SUCCESS").addStrategy("STRATEGY_ERROR").build()
                    .apply { RefreshTokenHelper.refreshApiCache = this }
                b.checkFrequency("${configAppId}_refresh_token_api")?.run {
                        AcLogUtil.error("AcRefreshTokenApi", "request freq, interrupted by $this , traceId: $freeTraceId")
                        when (this) {
                            "STRATEGY_SUCCESS" -> {
                                // A block by STRATEGY_SUCCESS is reported as a success carrying
                                // the current cached token, with the message "request frequently".
                                // Any other blocking strategy gives REFRESH_FREQUENTLY_ERROR.
                                wrapperCallback.invoke(AcApiResponse(
                                    ResponseEnum.SUCCESS.code,
                                    "request frequently",
                                    authResponse
                                ))
                            }
                            else -> {
                                wrapperCallback.invoke(AcApiResponse(
                                    ResponseEnum.REFRESH_FREQUENTLY_ERROR.code,
                                    ResponseEnum.REFRESH_FREQUENTLY_ERROR.msg
                                ))
                            }
                        }
                } ?: let {
                    // The refresh result reaches wrapperCallback through
                    // RefreshTokenResultHandler, which also receives the controller b.
                    api.refreshToken(ctx, authResponse, configAppId, configAppKey, freeTraceId,
                        RefreshTokenResultHandler(freeTraceId, ctx, configAppId, b, wrapperCallback))
                    if (isRefreshOldToken) {
                        // This old-client refresh result goes to RefreshOldTokenCallback, not to
                        // callback, so it does not affect what the caller receives.
                        OldAccountClient.create(ctx).refreshToken(RefreshOldTokenCallback())
                    }
                }
            }
        })
    }

    /**
     * On success this relies on data being non-null and copies token fields into an
     * AcAccountToken, using "" when the id is null. On failure only the code and message are kept.
     */
    private fun convertResponse(response: AcApiResponse<AuthResponse>): AcApiResponse<AcAccountToken> {
        return if (response.isSuccess) {
            val responseCode = response.code
            val accessToken = response.data!!.accessToken
            val deviceId = response.data!!.deviceId
            val ssoid = if (response.data!!.id == null) "" else response.data!!.id
            val AccountToken = AcAccountToken(
                accessToken,
                deviceId,
                ssoid,
                response.data!!.brand,
                response.data!!.country,
                response.data!!.idc
            )
            AcApiResponse(responseCode, data = AccountToken)
        } else {
            val responseCode = response.code
            val responseMsg = response.msg
            AcApiResponse(responseCode, responseMsg)
        }
    }

    companion object {
        private const val TAG = "AcInnerAccountClient"
    }
}
