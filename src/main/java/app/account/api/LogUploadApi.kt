/*
 * Declares a Retrofit service with two POST calls to the same "log/upload" path, each sending a
 * list of strings as the request body plus timestamp, random-number, package and sign headers.
 * Each call returns an unexecuted Call that the caller must run.
 */
package app.account.api

import com.platform.account.net.netrequest.annotation.NoDynamicHost
import com.platform.account.net.netrequest.annotation.NoIntercept
import com.platform.account.net.netrequest.uc.CoreResponse
import app.interceptor.HelperImpl
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface LogUploadApi {

    /**
     * Same request as uploadLog; the two differ only by the NoDynamicHost annotation.
     */
    @NoDynamicHost
    @NoIntercept(HelperImpl::class)
    @POST("log/upload")
    fun uploadLogFixedHost(
        @Header("Timestamp") timestamp: Long,
        @Header("Random-Number") ran: Int,
        @Header("Package") pkg: String,
        @Header("Sign") sign: String,
        @Body list: List<String>
    ): Call<CoreResponse<Any>>

    /**
     * Carries the same NoIntercept(HelperImpl) marker as the fixed-host variant.
     */
    @NoIntercept(HelperImpl::class)
    @POST("log/upload")
    fun uploadLog(
        @Header("Timestamp") timestamp: Long,
        @Header("Random-Number") ran: Int,
        @Header("Package") pkg: String,
        @Header("Sign") sign: String,
        @Body list: List<String>
    ): Call<CoreResponse<Any>>

}
