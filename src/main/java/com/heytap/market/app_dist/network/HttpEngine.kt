/*
 * Builds one shared OkHttpClient lazily, under a lock, the first time instance is read, and
 * returns that same client to every later caller. The client gets 15-second connect, read and
 * write timeouts and a network interceptor. When SslContextHelper supplies a trust manager, the
 * client also gets a socket factory built from that manager.
 */
package com.heytap.market.app_dist.network

import android.os.Build
import com.heytap.market.app_dist.ExtendedTrustManagerWrapper
import com.heytap.market.app_dist.NetworkInterceptor
import com.heytap.market.app_dist.SslContextHelper
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager
import kotlin.LazyThreadSafetyMode

class HttpEngine {

    companion object {

        private val clientLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                OkHttpClient.Builder().apply {
                    connectTimeout(15, TimeUnit.SECONDS)
                    readTimeout(15, TimeUnit.SECONDS)
                    writeTimeout(15, TimeUnit.SECONDS)
                    addNetworkInterceptor(NetworkInterceptor())
                    var trustAllManager: X509TrustManager? = SslContextHelper.defaultTrustManager()
                    // API 24 起用扩展信任管理器包装
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && trustAllManager is X509ExtendedTrustManager) {
                        trustAllManager = ExtendedTrustManagerWrapper(trustAllManager)
                    }
                    // If no manager is returned, sslSocketFactory is never called and OkHttp keeps
                    // its own TLS setup.
                    if (null != trustAllManager) {
                        val socketFactory: SSLSocketFactory =
                            SslContextHelper.socketFactory(trustAllManager)
                        sslSocketFactory(
                            socketFactory,
                            trustAllManager,
                        )
                    }
                }.build()
            }

        val instance: OkHttpClient
            get() = clientLazy.value
    }
}
