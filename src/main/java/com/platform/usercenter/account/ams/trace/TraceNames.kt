package com.platform.usercenter.account.ams.trace

/**
 * @Description  链路追踪常量
 */
object TraceNames {

    /* ========================== AcInnerAccountClient 登录 ========================== */

    /**
     * 登录入口表示登录入口
     */
    const val LOGIN_START = "AcInnerAccountClient_login"

    /**
     * 登录接口请求
     */
    const val AUTH_API_REQUEST = "AcAuthApi_request"

    /**
     * 登录接口返回
     */
    const val AUTH_API_RESPONSE = "AcAuthApi_response"

    /**
     * 登录接口返回
     */
    const val LOGIN_RESPONSE = "AcInnerAccountClient_login_response"

    /**
     * 刷新 Token 入口标志
     */
    const val REFRESH_TOKEN_START = "AcInnerAccountClient_refreshToken"

    /**
     * 刷新 Token 接口请求
     */
    const val REFRESH_TOKEN_API_REQUEST = "AcRefreshTokenApi_request"

    /**
     * IPC 请求
     */
    const val IPC_REQUEST = "AcRequestHelper_requestIpc"

    /**
     * IPC 返回
     */
    const val IPC_RESPONSE = "AcRequestHelper_ipcResponse"

    /**
     * 网络请求的返回
     */
    const val NETWORK_RESPONSE = "AcRequestHelper_networkResponse"

    /**
     * 刷新 Token 接口返回
     */
    const val REFRESH_TOKEN_API_RESPONSE = "AcRefreshTokenApi_response"

    /**
     * 刷新 Token 接口返回
     */
    const val REFRESH_TOKEN_RESPONSE = "AcInnerAccountClient_refreshToken_response"

    /**
     * 获取 binder 深度
     */
    const val BINDER_DEPTH = "AcBinderProvider_binder_depth"

    /**
     * 需要 binder 判断
     */
    const val REQUIRE_BINDER = "AcBinderProvider_requireBinder"


    /* ========================== AcOAuthManager 授权登录 ========================== */

    /**
     * OAuth 授权入口
     */
    const val OAUTH_AUTH = "AcOAuthManager_auth"

    /**
     * 请求授权中心
     */
    const val OAUTH_AGENT_REQUEST = "OAuthAgentV100_request"

    /**
     * 授权中心返回
     */
    const val OAUTH_AGENT_RESPONSE = "OAuthAgentV100_response"

    /**
     * 授权登录返回
     */
    const val OAUTH_AUTH_RESPONSE = "AcOAuthManager_auth_response"


    const val DEFAULT_LOG_PARENT_ID = "0"

    const val START = "start"
    const val END = "end"
}
