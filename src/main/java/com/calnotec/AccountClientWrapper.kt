/*
 * Implements AccountClient by sending each call to one of three backing clients, chosen anew on
 * every call. A guest client is used when either account manager reports guest mode. An inner
 * client is used when a binder provider exists. Otherwise the shared OldAccountClient instance is
 * used, after a one-time attempt to register an OP agent when the device and installed package
 * qualify. Each public method passes runWithClient an error lambda and an action; the synchronous
 * methods start from a default value and overwrite it in whichever lambda runs. The backing
 * clients are created lazily, and opAgent is the only state that changes after construction.
 */
package com.calnotec

import android.content.Context
import android.os.Build
import android.text.TextUtils
import client.AccountClient
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentInterface
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.g_2
import opagent.OpAgentHelper
import java.util.Locale

private const val TAG = "AcClientWrapper"

/**
 * 账号客户端变量，免除鉴权
 * @param appId
 * @param mContext 应用上下文，最好维持整个application生命周期
 */
internal class AccountClientWrapper(private val appId: String, private var mContext: Context) :
    AccountClient {

    // 欧加载lazy，直到isGuest为false的时候，才能初始化 ak 实例
    private val guestClient by lazy {
        GuestAccountClient()
    }
    /**
     * Built only the first time a non-guest call finds the binder provider present.
     */
    private val defaultClient by lazy {
        AcInnerAccountClient(appId, mContext)
    }


    /**
     * Stays null until initOpAgent assigns it, so each non-guest call without a provider repeats
     * the device and package checks, and an earlier failed attempt is retried.
     */
    private var opAgent: AccountAgentInterface? = null

    // 通过品牌名的 MD5 判断是否为 OP 设备，判断失败时视为否
    private fun isOpDevice(): Boolean {
        return try {
            val brand = Build.BRAND
            // The brand is uppercased with the default locale before comparison, so the result
            // follows that locale's case rules.
            TextUtils.equals(
                "5836b6c1f251363d1ebc8e1c2e1fb9b9",
                g_2.b(brand.uppercase(Locale.getDefault()))
            )
        } catch (e: Throwable) {
            AcLogUtil.e("AcApkUtils", "isOpDevice failed $e")
            false
        }
    }

    // 注册欧加载环境下 op agent 的检测代理
    @Throws(Throwable::class)
    private fun initOpAgent(isHt: Boolean) {
        // Uses the no-argument wrapper only when OpAgentHelper is not available and isHt is false;
        // otherwise uses the Boolean-constructor wrapper with !isHt, so isHt=true passes false.
        // Reflection errors propagate to runWithClient.
        val agent = if (!OpAgentHelper.isAvailable && !isHt) {
            AcLogUtil.i(TAG, "initOpAgent，try to init opOwn")
            Class.forName("com.heytap.opsdk.OPOwnAccountAgentWrapper")
                .newInstance() as AccountAgentInterface
        } else {
            AcLogUtil.i(TAG, "initOpAgent，try to init opAccount")
            Class.forName("com.heytap.OPAccountAgentWrapper")
                .getConstructor(Boolean::class.java)
                .newInstance(!isHt) as AccountAgentInterface
        }
        // opAgent is assigned before register runs, so if register throws, opAgent stays set and
        // later calls skip this setup.
        opAgent = agent
        AccountAgent.register(mContext, agent)
    }


    /**
     * Runs action once with the chosen client; the only path that calls onError instead is a
     * failed OP agent setup, which passes that error's code and message and skips action. Either
     * guest check on its own is enough to pick the guest client.
     */
    private fun runWithClient(
        onError: (Int, String) -> Unit,
        action: (AccountClient) -> Unit
    ) {
        // 游客免鉴权
        if (AcAccountManager.isGuest() || AccountAgent.isGuest(null)) {
            action(guestClient)
        } else {
            // 两种情况
            // 1）存在AcBinderProvider 2）存在android ui的apk，可通过ipc 方式下取token
            // 否则需要本地令牌， 即存在apk可供ipc调用or存在sp令牌
            if (BinderProvider.isProviderExist(mContext)) {
                action(defaultClient)
            } else {
                // 要求接入方自行保证，切换期间不能出现 getAccountClient，否则会出现异常
                if (opAgent == null && isOpDevice() &&
                    AccountPackageHelper.isPackageInstalled(
                        mContext,
                        AcConstants.PACKAGE_NAME_OPS_ACCOUNT
                    )
                ) {
                    AcLogUtil.i(TAG, "try to init opAgent")
                    // A missing config for appId makes isHt false.
                    val isHt = AcAccountManager.getConfig(appId)?.isOpHeytap ?: false
                    // Runs before initOpAgent so that the isAvailable check there sees the helper
                    // after init.
                    OpAgentHelper.init(mContext)
                    AcLogUtil.i(TAG, "initOpAgent，try to initial opAgent, isHt? $isHt")
                    try {
                        initOpAgent(isHt)
                    } catch (e: Throwable) {
                        AcLogUtil.e(TAG, "find opAgent error! $e")
                        val error = ResponseEnum.ERROR_GET_OP_AGENT_ERROR
                        onError(error.e(), error.j())
                        return
                    }
                }
                // The timeout is set again on every such call from the current config, falling
                // back to DEFAULT_REQ_TIMEOUT when the config or its timeout is null.
                OldAccountClient.factory.getInstance(mContext).logger.setTimeout(AcAccountManager.getConfig(appId)?.timeout?:AcAccountConfig.DEFAULT_REQ_TIMEOUT)
                action(OldAccountClient.factory.getInstance(mContext))
            }
        }
    }


    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        // Async methods report an OP agent setup failure through the same callback, as a response
        // carrying only a code and message.
        runWithClient({ code, message ->
            callback.call(AcApiResponse(code, message))
        }) {
            it.getAccountInfo(callback)
        }
    }

    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        // Starts as an unknown-client error so that a value is returned even if no lambda assigns
        // one; in the shown paths one of the two lambdas always replaces it.
        val error = ResponseEnum.ERROR_UNKNOWN_CLIENT_ERROR
        var response: AcApiResponse<AcAccountToken> = AcApiResponse(error.e(), error.j())
        runWithClient({ code, message ->
            response = AcApiResponse(code, message)
        }) {
            response = it.getAccountToken()
        }
        return response
    }

    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        runWithClient({ code, message ->
            callback.call(AcApiResponse(code, message))
        }) {
            it.getAccountTokenAsync(callback)
        }
    }

    override fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        runWithClient({ code, message ->
            callback.call(AcApiResponse(code, message))
        }) {
            it.getH5Token(callback)
        }
    }

    override fun getId(): AcApiResponse<String> {
        val error = ResponseEnum.ERROR_UNKNOWN_CLIENT_ERROR
        // Same default-then-overwrite pattern as getAccountToken, but with a String payload.
        var response: AcApiResponse<String> = AcApiResponse(error.e(), error.j())
        runWithClient({ code, message ->
            response = AcApiResponse(code, message)
        }) {
            response = it.getId()
        }
        return response
    }

    override fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        runWithClient({ code, message ->
            callback.call(AcApiResponse(code, message))
        }) {
            it.getSdkToken(callback)
        }
    }

    override fun isTokenExist(): Boolean {
        var response: Boolean = false
        // A failed OP agent setup reads as false, the same as a missing token.
        runWithClient({ _, _ ->
            response = false
        }) {
            response = it.isTokenExist()
        }
        return response
    }

    override fun login(
        context: Context,
        isShowPage: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        runWithClient({ code, message ->
            callback.call(AcApiResponse(code, message))
        }) {
            it.login(context, isShowPage, callback)
        }
    }

    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        param: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        runWithClient({ code, message ->
            callback.call(AcApiResponse(code, message))
        }) {
            it.loginWithParam(context, isShowPage, param, callback)
        }
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        runWithClient({ code, message ->
            callback.call(AcApiResponse(code, message))
        }) {
            it.refreshToken(callback)
        }
    }

    override fun switchEnv(env: Int, isOpOverSea: Boolean?): Boolean {
        var response: Boolean = false
        // The error lambda does nothing, so a failed OP agent setup leaves the result false.
        runWithClient({ _, _ ->
        }) {
            response = it.switchEnv(env, isOpOverSea)
        }
        return response
    }

}
