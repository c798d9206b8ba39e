package app.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.g_2;

/**
 * Bundles the TLS pieces and base URL a network client is built from, plus environment flags.
 */
public interface SslConfig {
    SSLSocketFactory getSocketFactory();

    X509TrustManager getTrustManager();

    HostnameVerifier getHostnameVerifier();

    String getBaseUrl();

    g_2.a_2 getRetrofitBuilder();

    boolean isTestEnvironment();

    boolean isDebugMode();

    boolean isSslEnabled();
}
