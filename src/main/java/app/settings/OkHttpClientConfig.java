package app.settings;

import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.q_2;
import okhttp3.w_2;

/**
 * Network client settings. Timeouts are plain ints, and no unit is fixed here.
 */
public interface OkHttpClientConfig {

	int getConnectTimeout();

	int getReadTimeout();

	int getWriteTimeout();

	X509TrustManager getTrustManager();

	HostnameVerifier getHostnameVerifier();

	q_2 getCookieJar();

	q_2.c_2 getCertificatePinner();

	SocketFactory getSocketFactory();

	SSLSocketFactory getSslSocketFactory();

	/**
	 * Protocols the client may negotiate.
	 */
	List<w_2> getProtocols();

}
