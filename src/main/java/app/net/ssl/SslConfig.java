/*
 * Supplies a TLS socket factory, trust manager and hostname verifier alongside a base URL, a
 * Retrofit builder and test, debug and SSL-enabled flags.
 */
package app.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

public interface SslConfig {
    SSLSocketFactory getSocketFactory();

    X509TrustManager getTrustManager();

    HostnameVerifier getHostnameVerifier();

    String getBaseUrl();

    Retrofit.Builder getRetrofitBuilder();

    boolean isTestEnvironment();

    boolean isDebugMode();

    boolean isSslEnabled();
}
