/*
 * Keeps one process-wide manager that chooses a server base URL and caches a NetworkModule built
 * for it. setDefaultEnv stores an environment number and an oversea flag, which
 * getUrlByEnvironment maps to a fallback URL. The getBaseUrl overloads check mBaseUrl first. The
 * context overload then checks the host saved in the "AuthLocal" cache for the appId.
 * getNetworkModule builds a new module when none exists or the requested URL differs from
 * mBaseUrl, and getRetrofit returns that module's Retrofit under the instance lock. reset clears
 * both cached values, so the next call starts over.
 */
package com.platform.usercenter.common.net

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.XorCodec
import java.util.Objects
import network.NetworkModule
import retrofit2.Call
import retrofit2.Retrofit

@Keep
open class AcNetworkManager private constructor() {
    /**
     * A non-empty value short-circuits both getBaseUrl overloads until reset clears it.
     */
    private var mBaseUrl: String? = null
    private var mNetworkModule: NetworkModule? = null
    private var mIsOpOversea: Boolean = false
    /**
     * Values 1, 2 and 3 select test or dev URLs. Any other value, including the default 0, selects
     * release.
     */
    private var mEnv = 0

    object Holder {
        val instance = AcNetworkManager()
    }


    /**
     * Example: mEnv 2 with mIsOpOversea true returns SERVER_OPS_IN_TEST_URL, the same as mEnv 3.
     * mEnv 7 falls through to a release URL.
     */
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

    /**
     * Lookup order is mBaseUrl, then the cached AuthResponse host, then the environment URL. An
     * empty appId skips the cache read.
     */
    fun getBaseUrl(context: Context, appId: String?): String? {

        if (!TextUtils.isEmpty(mBaseUrl)) {
            return mBaseUrl
        } else {
            var authResponse: AuthResponse? = null
            if (!TextUtils.isEmpty(appId)) {
                authResponse = AcRequestHelper.loadCache<AuthResponse>(
                    context,
                    "AuthLocal",
                    appId!!,
                    AuthResponse::class.java
                )
            }

            if (authResponse != null && !TextUtils.isEmpty(authResponse.host)) {
                // The host is saved here, but an environment fallback is not, so a fallback is
                // recomputed on every call.
                mBaseUrl = authResponse.host
                return mBaseUrl
            }

            return getUrlByEnvironment()
        }
    }

    /**
     * A changed isOpOversea with an unchanged URL does not rebuild the module. A null Url while
     * mBaseUrl is set fails the equality check, so the module is rebuilt from mBaseUrl on each
     * such call.
     */
    fun getNetworkModule(Url: String?, isOpOversea: Boolean): NetworkModule? {
        var baseUrl: String? = Url
        if (mNetworkModule == null || !Objects.equals(baseUrl, mBaseUrl)) {
            if (baseUrl == null) {
                // The no-argument getBaseUrl does not save its environment URL into mBaseUrl.
                baseUrl = getBaseUrl()
            } else {
                mBaseUrl = baseUrl
            }
            mNetworkModule = getNetworkBuilder(baseUrl, isOpOversea).build()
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
        // This changes only the fallback URL. Any cached mBaseUrl or module stays until reset or
        // until a different URL is requested.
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

    private fun getNetworkBuilder(baseUrl: String?, isOpOversea: Boolean): NetworkModule.Builder {
        return NetworkModule.Builder(baseUrl)
            .setOpOversea(isOpOversea)
    }

    /**
     * 根据Call获取domain域名
     *
     * @param call
     * @return
     */
    fun getHostByCall(call: Call<*>): String? {
        // Returns only the host name of the request URL, without scheme, port or path.
        return call.request().url.host
    }

    /**
     * Only this entry point takes the instance lock. Direct calls to getNetworkModule or reset do
     * not.
     */
    @Synchronized
    fun getRetrofit(baseUrl: String?, opOversea: Boolean): Retrofit {
        return getNetworkModule(baseUrl, opOversea)!!.getRetrofit()
    }

    companion object {
        private const val TAG: String = "AcNetworkManager"
        /**
         * getUrlByEnvironment chooses among these, and each is computed once when the companion
         * object is initialised.
         */
        private val SERVER_RELEASE_URL: String? = XorCodec.xorBytes("", 8)
        private val SERVER_OPS_RELEASE_URL: String? = XorCodec.xorBytes("", 8)
        private val SERVER_OPS_US_TEST_URL: String? = XorCodec.xorBytes("", 8)
        private val SERVER_OPS_IN_TEST_URL: String? = XorCodec.xorBytes("", 8)
        private val SERVER_TEST1_URL: String? = XorCodec.xorBytes("", 8)
        private val SERVER_TEST3_URL: String? = XorCodec.xorBytes("", 8)
        private val SERVER_DEV_URL: String? = XorCodec.xorBytes("", 8)

        /**
         * JvmStatic lets Java callers write AcNetworkManager.getInstance() and get the single
         * Holder instance.
         */
        @JvmStatic
        fun getInstance(): AcNetworkManager {
            return Holder.instance
        }
    }
}
