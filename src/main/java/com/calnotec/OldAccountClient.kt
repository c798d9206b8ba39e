/*
 * Adapts an older account SDK to the BaseAccountClient API, reporting every outcome as an
 * AcApiResponse with a ResponseEnum or mapped code. Each request method gets a fresh trace id and
 * runs its body through the AsyncCallRegistry's executeAsync. The body checks login state with
 * AccountAgent, then asks the SDK for the signed-in account. Account-info requests map user fields
 * inline, while token requests (getAccountTokenAsync, login, refreshToken) pass the SDK result to
 * a SignInCallback. login and refreshToken first save the active SDK config in sdkConfig and
 * re-init the SDK with an AcPageState extension, and SignInCallback restores the saved config when
 * the request finishes.
 */
package com.calnotec

import android.annotation.SuppressLint
import android.content.Context
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.TraceHelper
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils
import app.lifecycle.ProcessForegroundMonitor
import asynccall.AsyncCallRegistry

/**
 * Built only through the companion's getInstance, so one client and one sdkConfig are shared by
 * every caller in the process.
 */
internal class OldAccountClient(contextV: Context) : BaseAccountClient(contextV) {

    /**
     * Context given at construction, used for all SDK calls except those in login, which use
     * login's own context argument.
     */
    private var clientContext = contextV
    /**
     * Config that was active before initAccountSdk last swapped it. SignInCallback re-inits the
     * SDK with it when a sign-in request finishes. While it is null, nothing is restored.
     */
    internal var sdkConfig: AccountSDKConfig? = null
    /**
     * Runs each named request with its trace id and callback. Its timeoutMillis also bounds the
     * blocking wait in getAccountToken.
     */
    private val logger = AsyncCallRegistry(TAG, "")


    /**
     * Possible results: ERROR_NOT_AUTH when the SDK reports no login, REMOTE_DATA_NULL when it
     * returns no account, a mapped error when the returned account is not logged in, and otherwise
     * SUCCESS with an AcAccountInfo.
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        val runOnThread = AcThreadPoolUtils

        // On the main thread the request moves to a new thread running runGetAccountInfo and this
        // call returns at once, so the caller hears back only through callback.
        if (runOnThread.isMainThread) {
            AcLogUtil.i(TAG, "run getAccountInfo on new thread")
            runOnThread.runOnNewThread { runGetAccountInfo(callback) }
            return
        }

        // The trace id is appended to every log line of this request so its steps can be matched
        // up.
        val traceId = TraceHelper.getUuid()
        logger.executeAsync("REQUEST_GET_USER_INFO", traceId, callback) { innerCallback ->
            val isLogin = AccountAgent.isLogin(clientContext, "")
            LogHelper.log(StringBuilder("realGetAccountInfo, isLogin? $isLogin\uff0ctraceId: "), traceId, TAG)
            if (!isLogin) {
                innerCallback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.message))
                return@executeAsync
            }

            AccountAgent.getSignInAccount(
                    clientContext, "",
                    object : AccountNameTask.onReqAccountCallback {
                        override fun onReqStart() {
                            LogHelper.log(StringBuilder("realGetAccountInfo start..traceId: "), traceId, TAG)
                        }

                        override fun onReqLoading() {
                            LogHelper.log(StringBuilder("realGetAccountInfo loading..traceId: "), traceId, TAG)
                        }

                        override fun onReqFinish(result: Any?) {
                            // The SDK hands back an untyped result. Null or a SignInAccount is
                            // expected, and any other type would throw ClassCastException here.
                            val account = result as SignInAccount?
                            AcLogUtil.infoInDebug(
                                TAG,
                                "request realGetAccountInfo finish, data: $account" + "\uff0c" + "traceId: " + traceId
                            )
                            LogHelper.log(
                                StringBuilder("request realGetAccountInfo finish, data is null? ${account == null}\uff0ctraceId: "),
                                traceId,
                                TAG
                            )

                            if (account == null) {
                                innerCallback.call(
                                    AcApiResponse(
                                        ResponseEnum.REMOTE_DATA_NULL.code,
                                        ResponseEnum.REMOTE_DATA_NULL.message,
                                        null
                                    )
                                )
                                return
                            }

                            // This second login check uses the flag on the returned account.
                            // resultCode goes through ResponseCodeMapper into this client's codes,
                            // and a null resultMsg becomes an empty message.
                            val isLogin = account.isLogin
                            if (!isLogin) {
                                val code = ResponseCodeMapper.mapper.map(account.resultCode)
                                val msg = account.resultMsg ?: ""
                                AcLogUtil.e(
                                    TAG,
                                    "request realGetAccountInfo fail, code: $code, msg: $msg\uff0ctraceId: $traceId"
                                )
                                innerCallback.call(AcApiResponse(code, msg, null))
                                return
                            }

                            LogHelper.log(StringBuilder("realGetAccountInfo success\uff0ctraceId: "), traceId, TAG)

                            // userInfo may be null. The four constructor fields then fall back to
                            // empty strings and the remaining fields stay null.
                            val info = account.userInfo
                            val accountInfo = AcAccountInfo(
                                info?.avatarUrl ?: "",
                                info?.userName ?: "",
                                info?.accountName ?: "",
                                info?.ssoid ?: ""
                            )
                            accountInfo.sex = info?.gender
                            accountInfo.classifyByAge = info?.classifyByAge
                            accountInfo.status = info?.status

                            accountInfo.maskedMobile = info?.boundPhone
                            accountInfo.maskedEmail = info?.boundEmail
                            accountInfo.country = info?.country
                            // The name counts as modified only when user info exists and the SDK
                            // does not ask for a name change. Example: info null gives false, and
                            // userNameNeedModify true also gives false.
                            accountInfo.setNameHasModified(info != null && !info.userNameNeedModify)
                            accountInfo.registerTime = info?.registerTime
                            innerCallback.call(
                                AcApiResponse(
                                    ResponseEnum.SUCCESS.code,
                                    ResponseEnum.SUCCESS.message,
                                    accountInfo
                                )
                            )
                        }
                    })

        }
    }

    /**
     * Blocking form of getAccountTokenAsync, meant for worker threads. On the main thread it
     * returns GET_TOKEN_IN_MAIN_ERROR instead of blocking.
     */
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        val runOnThread = AcThreadPoolUtils
        if (runOnThread.isMainThread) {
            AcLogUtil.e(TAG, "getAccountToken error: main thread")
            return AcApiResponse(
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.code,
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.message,
                null
            )
        }

        // runWithTimeout waits at most logger.timeoutMillis for the async callback to hand its
        // result to the submitter.
        val accountEntity: AcApiResponse<AcAccountToken>? =
            runOnThread.runWithTimeout(logger.timeoutMillis) { submitter ->
                getAccountTokenAsync(object : AcCallback<AcApiResponse<AcAccountToken>> {
                    override fun call(result: AcApiResponse<AcAccountToken>) {
                        submitter.onResult(result)
                    }
                })
            }

        // A null from runWithTimeout is turned into ERROR_UNKNOWN_INNER_ERROR rather than passed
        // on.
        if (accountEntity == null) {
            AcLogUtil.e(TAG, "getAccountToken error, data is null")
            return AcApiResponse(
                ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.code,
                ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.message
            )
        }

        return accountEntity
    }

    /**
     * if need show page when not login, must call [login] with isShowPage is true
     */
    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        // Nothing here calls initAccountSdk, so the SDK config is left as it is. SignInCallback
        // still restores sdkConfig if an earlier login or refresh saved one.
        val traceId = TraceHelper.getUuid()
        val requestName = "REQUEST_GET_ACCOUNT"
        logger.executeAsync(requestName, traceId, callback) { innerCallback ->
            val isLogin = AccountAgent.isLogin(clientContext, "")
            LogHelper.log(StringBuilder("getAccountTokenAsync, isLogin? $isLogin\uff0ctraceId: "), traceId, TAG)
            if (!isLogin) {
                innerCallback.call(
                    AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.message, null)
                )
                return@executeAsync
            }

            // getSignInAccount asks for the account already signed in. SignInCallback turns its
            // result into a token response.
            AccountAgent.getSignInAccount(
                clientContext, "",
                newRequestCallback(traceId, requestName, innerCallback)
            )

        }
    }

    /**
     * Reads the account entity directly, without executeAsync or a trace id. No entity gives
     * ERROR_NOT_AUTH, a missing ssoid gives REMOTE_DATA_NULL, and otherwise the ssoid is the data.
     */
    override fun getId(): AcApiResponse<String?> {
        val account = AccountAgent.getAccountEntity(clientContext, "")
        if (account == null) {
            AcLogUtil.e(TAG, "getId failed! User didn't login")
            return AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.message)
        }
        val id = account.ssoid
        if (id == null) {
            AcLogUtil.e(TAG, "getId failed! id is null")
            return AcApiResponse(ResponseEnum.REMOTE_DATA_NULL.code, "Id is null")
        }
        AcLogUtil.i(TAG, "getId success")
        return AcApiResponse(ResponseEnum.SUCCESS.code, data = id)
    }

    /**
     * Reports only the SDK's login flag. No token is fetched or inspected.
     */
    override fun isTokenExist(): Boolean {
        val isLogin = AccountAgent.isLogin(clientContext, "")
        return isLogin
    }

    override fun login(context: Context, isShowPage: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        // With a version code below 82300 and isShowPage false, only the login state is checked:
        // logged in goes on to getAccountTokenAsync, not logged in gets AUTH_NOT_SHOW_PAGE.
        // Example: version 82299 with isShowPage false and no login returns AUTH_NOT_SHOW_PAGE,
        // while the same version with isShowPage true takes the sign-in path below.
        if (AccountPackageHelper.versionCode(context) < 82300 && !isShowPage) {
            // maybe not logged in yet, use sdk.
            val isLogin = AccountAgent.isLogin(context, "")
            if (isLogin) {
                AcLogUtil.i(TAG, "account isLogin, start getAccountToken")
                // goto get ac token
                getAccountTokenAsync(callback)
            } else {
                AcLogUtil.i(TAG, "account isUnLogin, isShowPage needs to be set to true")
                callback.call(
                    AcApiResponse(ResponseEnum.AUTH_NOT_SHOW_PAGE.code, ResponseEnum.AUTH_NOT_SHOW_PAGE.message, null)
                )
            }
            return
        }

        val traceId = TraceHelper.getUuid()
        val requestName = "REQUEST_AUTH_SIGN_IN"
        // initAccountSdk runs before reqSignInAccount, so the SDK already carries
        // AcPageState(isShowPage) when the request is made. It also saves the prior config for
        // SignInCallback to restore.
        logger.executeAsync(requestName, traceId, callback) { innerCallback ->
            initAccountSdk(isShowPage)
            AccountAgent.reqSignInAccount(
                context, "",
                newRequestCallback(traceId, requestName, innerCallback)
            )
        }

    }

    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        param: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        // param is ignored, so this behaves exactly like login with the same isShowPage.
        AcLogUtil.i(TAG, "not support login with param, just common login")
        login(context, isShowPage, callback)
    }

    /**
     * Re-requests sign-in without allowing a page.
     */
    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val traceId = TraceHelper.getUuid()
        val requestName = "REQUEST_REFRESH_TOKEN"
        logger.executeAsync(requestName, traceId, callback) { innerCallback ->

            if (!ProcessForegroundMonitor.getInstance().isForeground) {
                AcLogUtil.e(TAG, "refreshToken failed, app is in background" + "\uff0c" + "traceId: " + traceId)
                innerCallback.call(
                    AcApiResponse(
                        ResponseEnum.ERROR_JUMP_IN_BACKGROUND.code,
                        "Can't refresh token in background"
                    )
                )
                return@executeAsync
            }

            val isLogin = AccountAgent.isLogin(clientContext, "")
            LogHelper.log(StringBuilder("refreshToken, isLogin? $isLogin\uff0ctraceId: "), traceId, TAG)
            if (!isLogin) {
                innerCallback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.message))
                return@executeAsync
            }

            // Passing false stores AcPageState(false) in the swapped config. SignInCallback puts
            // the saved config back once the request finishes.
            initAccountSdk(false)
            AccountAgent.reqSignInAccount(
                clientContext, "",
                newRequestCallback(traceId, requestName, innerCallback)
            )

        }
    }


    override fun switchEnv(type: Int, isOpenBackLogin: Boolean?): Boolean {
        // Reports true whatever the base implementation does.
        super.switchEnv(type, isOpenBackLogin)
        return true
    }

    /**
     * Every token request shares this adapter. It is given this client so it can reach sdkConfig
     * when the request finishes.
     */
    private fun newRequestCallback(
        traceId: String,
        requestName: String,
        callback: AcCallback<Any>
    ): AccountNameTask.onReqAccountCallback {
        return SignInCallback(requestName, traceId, this, callback)
    }

    /**
     * The current config is read and saved before the swap, so each call overwrites sdkConfig with
     * whatever config is active at that moment. The new config is a copy built from it with only
     * the AcPageState extension set.
     */
    private fun initAccountSdk(isShowPage: Boolean) {
        this.sdkConfig = AccountAgentClient.get().config

        val config = AccountAgentClient.get().config.newBuilder()
            .extension(AcPageState(isShowPage)).create()

        AccountAgentClient.get().init(config)
    }

    /**
     * Used by getAccountInfo when that method is called on the main thread. It makes the same
     * login check and the same getSignInAccount request on the new thread and returns the same
     * result codes.
     */
    private fun runGetAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        val traceId = TraceHelper.getUuid()
        logger.executeAsync("REQUEST_GET_USER_INFO", traceId, callback) { innerCallback ->
            val isLogin = AccountAgent.isLogin(clientContext, "")
            LogHelper.log(StringBuilder("realGetAccountInfo, isLogin? $isLogin\uff0ctraceId: "), traceId, TAG)
            if (!isLogin) {
                innerCallback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.message))
                return@executeAsync
            }

            AccountAgent.getSignInAccount(
                clientContext, "",
                object : AccountNameTask.onReqAccountCallback {
                    override fun onReqStart() {
                        LogHelper.log(StringBuilder("realGetAccountInfo start..traceId: "), traceId, TAG)
                    }

                    override fun onReqLoading() {
                        LogHelper.log(StringBuilder("realGetAccountInfo loading..traceId: "), traceId, TAG)
                    }

                    override fun onReqFinish(result: Any?) {
                        val account = result as SignInAccount?
                        AcLogUtil.infoInDebug(
                            TAG,
                            "request realGetAccountInfo finish, data: $account" + "\uff0c" + "traceId: " + traceId
                        )
                        LogHelper.log(
                            StringBuilder("request realGetAccountInfo finish, data is null? ${account == null}\uff0ctraceId: "),
                            traceId,
                            TAG
                        )

                        if (account == null) {
                            innerCallback.call(
                                AcApiResponse(
                                    ResponseEnum.REMOTE_DATA_NULL.code,
                                    ResponseEnum.REMOTE_DATA_NULL.message,
                                    null
                                )
                            )
                            return
                        }

                        val isLogin = account.isLogin
                        if (!isLogin) {
                            val code = ResponseCodeMapper.mapper.map(account.resultCode)
                            val msg = account.resultMsg ?: ""
                            AcLogUtil.e(
                                TAG,
                                "request realGetAccountInfo fail, code: $code, msg: $msg\uff0ctraceId: $traceId"
                            )
                            innerCallback.call(AcApiResponse(code, msg, null))
                            return
                        }

                        LogHelper.log(StringBuilder("realGetAccountInfo success\uff0ctraceId: "), traceId, TAG)

                        // The mapping matches getAccountInfo: missing user info leaves the four
                        // constructor fields as empty strings and the rest null.
                        val info = account.userInfo
                        val accountInfo = AcAccountInfo(
                            info?.avatarUrl ?: "",
                            info?.userName ?: "",
                            info?.accountName ?: "",
                            info?.ssoid ?: ""
                        )
                        accountInfo.sex = info?.gender
                        accountInfo.classifyByAge = info?.classifyByAge
                        accountInfo.status = info?.status

                        accountInfo.maskedMobile = info?.boundPhone
                        accountInfo.maskedEmail = info?.boundEmail
                        accountInfo.country = info?.country
                        accountInfo.setNameHasModified(info != null && !info.userNameNeedModify)
                        accountInfo.registerTime = info?.registerTime
                        innerCallback.call(AcApiResponse(ResponseEnum.SUCCESS.code, ResponseEnum.SUCCESS.message, accountInfo))
                    }
                })
        }
    }

    /**
     * Holds the single shared client.
     */
    companion object Factory {
        internal const val TAG = "AcOldAccountClient"

        /**
         * The first caller's context is kept for the life of the process, and contexts passed to
         * later calls are ignored.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: OldAccountClient? = null

        @JvmStatic
        fun getInstance(context: Context): OldAccountClient {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a client.
            return instance ?: synchronized(this) {
                instance ?: OldAccountClient(context).also { instance = it }
            }
        }
    }
}
