/*
 * Describes the settings for building an OkHttp client: three int timeouts, TLS trust and hostname
 * checks, cookies, certificate pinning, socket factories and protocols. OkHttp's builder takes the
 * SSL socket factory together with a trust manager.
 */
package app.settings;

import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.CookieJar;
import okhttp3.Protocol;

public interface OkHttpClientConfig {

	int getConnectTimeout();

	int getReadTimeout();

	int getWriteTimeout();

	X509TrustManager getTrustManager();

	HostnameVerifier getHostnameVerifier();

	CookieJar getCookieJar();

	CertificatePinner getCertificatePinner();

	SocketFactory getSocketFactory();

	SSLSocketFactory getSslSocketFactory();

	List<Protocol> getProtocols();

}
