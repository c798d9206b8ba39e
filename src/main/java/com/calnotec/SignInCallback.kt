/*
 * Turns the SDK's sign-in result into an AcAccountToken response for OldAccountClient's token
 * requests. Start and loading events only log the request name and trace id. On finish it first
 * restores the config that OldAccountClient saved in sdkConfig. It then reports REMOTE_DATA_NULL
 * for no account, a mapped error when no token came back, or SUCCESS with the token.
 */
package com.calnotec

import com.calnotec.OldAccountClient.Factory.TAG
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil

internal class SignInCallback(
    private val requestName: String,
    private val traceId: String,
    private val client: OldAccountClient,
    private val callback: AcCallback<Any>
) : AccountNameTask.onReqAccountCallback {
    override fun onReqStart() {
        LogHelper.log(StringBuilder("request $requestName start..traceId: "), traceId, TAG)
    }

    override fun onReqLoading() {
        LogHelper.log(StringBuilder("request $requestName loading..traceId: "), traceId, TAG)
    }

    override fun onReqFinish(result: Any?) {
        val account = result as SignInAccount?

        // restore the SDK config saved before the sign-in request
        client.sdkConfig?.let {
            AccountAgentClient.get().init(it)
        }

        AcLogUtil.infoInDebug(
            TAG,
            "request $requestName finish, data: $account\uff0ctraceId: $traceId"
        )
        LogHelper.log(
            StringBuilder("request $requestName finish, data is null? ${account == null}\uff0ctraceId: "),
            traceId,
            TAG
        )

        if (account == null) {
            callback.call(
                AcApiResponse(
                    ResponseEnum.REMOTE_DATA_NULL.code,
                    ResponseEnum.REMOTE_DATA_NULL.message,
                    null
                )
            )
            return
        }


        val token = account.token
        val guid = account.deviceId ?: ""
        val userId = account.userInfo?.ssoid ?: ""
        val region = account.userInfo?.country ?: ""
        // Success is decided by a non-null token, not by the account's isLogin flag. Example: an
        // account with a token but no userInfo still succeeds, with empty userId and region.
        val isLogin = token != null
        if (!isLogin) {
            // resultCode is mapped into this client's codes, and a missing resultMsg becomes an
            // empty message.
            val code = ResponseCodeMapper.mapper.map(account.resultCode)
            val msg = account.resultMsg ?: ""
            AcLogUtil.e(
                TAG,
                "request $requestName fail, code: $code, msg: ${msg}\uff0ctraceId: $traceId"
            )
            callback.call(AcApiResponse(code, msg, null))
            return
        }

        LogHelper.log(StringBuilder("request $requestName success\uff0ctraceId: "), traceId, TAG)
        // deviceId, ssoid and country fall back to empty strings, and the two remaining
        // constructor arguments are passed as null.
        val atoken = AcAccountToken(
            token,
            guid,
            userId,
            null,
            region,
            null
        )
        callback.call(
            AcApiResponse(
                ResponseEnum.SUCCESS.code,
                data = atoken
            )
        )
    }
}
