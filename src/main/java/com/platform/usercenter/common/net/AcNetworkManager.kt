package com.platform.usercenter.common.net

import android.text.TextUtils
import androidx.annotation.Keep
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import h8.u_2
import java.util.Objects
import retrofit2.s_2
import yd.h_2

@Keep
open class AcNetworkManager private constructor() {
    private var mBaseUrl: String? = null
    private var mNetworkModule: u_2? = null
    private var mIsOpOversea: Boolean = false
    private var mEnv = 0

    object Holder {
        val instance = AcNetworkManager()
    }


    private fun getUrlByEnvironment(): String? {
        return when (mEnv) {
            1 -> {
                if (mIsOpOversea) {
                    SERVER_OPS_US_TEST_URL
                } else {
                    SERVER_TEST1_URL
                }
            }
            2 -> {
                if (mIsOpOversea) {
                    SERVER_OPS_IN_TEST_URL
                } else {
                    SERVER_TEST3_URL
                }
            }
            3 -> {
                if (mIsOpOversea) {
                    SERVER_OPS_IN_TEST_URL
                } else {
                    SERVER_DEV_URL
                }
            }
            else -> {
                if (mIsOpOversea) {
                    SERVER_OPS_RELEASE_URL
                } else {
                    SERVER_RELEASE_URL
                }
            }
        }
    }

    fun getBaseUrl(appId: String?): String? {

        if (!TextUtils.isEmpty(mBaseUrl)) {
            return mBaseUrl
        } else {
            var authResponse: AuthResponse? = null
            if (!TextUtils.isEmpty(appId)) {
                authResponse = AcRequestHelper.c<AuthResponse>(
                    "AuthLocal",
                    appId!!,
                    AuthResponse::class.java
                )
            }

            if (authResponse != null && !TextUtils.isEmpty(authResponse.host)) {
                mBaseUrl = authResponse.host
                return mBaseUrl
            }

            return getUrlByEnvironment()
        }
    }

    fun getNetworkModule(Url: String?, isOpOversea: Boolean): u_2? {
        var baseUrl: String? = Url
        if (mNetworkModule == null || !Objects.equals(baseUrl, mBaseUrl)) {
            if (baseUrl == null) {
                baseUrl = getBaseUrl()
            } else {
                mBaseUrl = baseUrl
            }
            mNetworkModule = getNetworkBuilder(baseUrl, isOpOversea).b()
            AcLogUtil.i(
                TAG,
                "getNetworkModule baseUrl: $baseUrl"
            )
        }
        return mNetworkModule
    }

    fun reset() {
        mBaseUrl = null
        mNetworkModule = null
    }

    /**
     * 设置默认url
     */
    fun setDefaultEnv(env: Int, opOversea: Boolean) {
        mIsOpOversea = opOversea
        mEnv = env
        AcLogUtil.i(
            TAG,
            "setDefaultEnv $env" + "" + opOversea
        )
    }

    fun getBaseUrl(): String? {
        if (!TextUtils.isEmpty(mBaseUrl)) {
            return mBaseUrl
        }
        return getUrlByEnvironment()
    }

    private fun getNetworkBuilder(baseUrl: String?, isOpOversea: Boolean): u_2.a_2 {
        return u_2.a_2(baseUrl)
            .m(isOpOversea)
    }

    /**
     * 根据Call获取domain域名
     *
     * @param call
     * @return
     */
    fun getHostByCall(call: retrofit2.b_2<*>): String? {
        return call.a().q().F()
    }

    @Synchronized
    fun getRetrofit(baseUrl: String?, opOversea: Boolean): s_2 {
        return getNetworkModule(baseUrl, opOversea)!!.k()
    }

    companion object {
        private const val TAG: String = "AcNetworkManager"
        private val SERVER_RELEASE_URL: String? = h_2.b("", 8)
        private val SERVER_OPS_RELEASE_URL: String? = h_2.b("", 8)
        private val SERVER_OPS_US_TEST_URL: String? = h_2.b("", 8)
        private val SERVER_OPS_IN_TEST_URL: String? = h_2.b("", 8)
        private val SERVER_TEST1_URL: String? = h_2.b("", 8)
        private val SERVER_TEST3_URL: String? = h_2.b("", 8)
        private val SERVER_DEV_URL: String? = h_2.b("", 8)

        @JvmStatic
        fun getInstance(): AcNetworkManager {
            return Holder.instance
        }
    }
}
