package com.platform.usercenter.account.ams.clients

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo

@Keep
interface IAcAccountClient {

    /**
     * get token asynchronously
     *
     * @param callback include the token info
     */
    fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>)

    /**
     * get token synchronously
     *
     * <p>NOTE: must be called on a worker thread</p>
     *
     * @return result include token information
     */
    @WorkerThread
    fun getAccountToken(): AcApiResponse<AcAccountToken>

    /**
     * @return whether the token exists
     */
    fun isTokenExist(): Boolean

    /**
     * refresh the token
     *
     * @param callback the call back include the token api response.
     */
    fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>)

    /**
     * get account info
     *
     * @param callback include the account info
     */
    fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>)

    /**
     * login
     *
     * @param activityContext the app context or activity context
     * @param callback        include the token api response
     */
    fun login(activityContext: Context, token: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>)

    /**
     * get the sdk used token.
     *
     * @param callback include the token
     */
    fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>)

    /**
     * get H5 token.
     *
     * @param callback include the token
     */
    fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>)

    /**
     * get the account id
     */
    @Deprecated(message = "should be used with caution")
    fun getId(): AcApiResponse<String>

    /**
     * switch environment.
     *
     * @param env         the environment value
     * @param isOpOverSea true when the region is overseas
     */
    fun switchEnv(env: Int, isOpOverSea: Boolean?): Boolean
}
