/*
 * Implements every OkHttpClientConfig member with zero or null. Because the class is abstract, a
 * subclass can override only the settings it needs. Every timeout returns 0, and every
 * object-valued setting returns null.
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

public abstract class EmptyOkHttpClientConfig implements OkHttpClientConfig {


	/**
	 * The three timeouts all return 0; OkHttp's builder treats a zero timeout as no timeout if
	 * these values reach it.
	 */
	@Override
	public int getConnectTimeout() {
		return 0;
	}

	@Override
	public int getReadTimeout() {
		return 0;
	}

	@Override
	public int getWriteTimeout() {
		return 0;
	}

	/**
	 * The trust manager, verifier, cookie jar, pinner, factories and protocols all return null.
	 * Whoever builds the client must handle null for each one.
	 */
	@Override
	public X509TrustManager getTrustManager() {
		return null;
	}

	@Override
	public HostnameVerifier getHostnameVerifier() {
		return null;
	}

	@Override
	public CookieJar getCookieJar() {
		return null;
	}

	@Override
	public CertificatePinner getCertificatePinner() {
		return null;
	}

	@Override
	public SocketFactory getSocketFactory() {
		return null;
	}

	@Override
	public SSLSocketFactory getSslSocketFactory() {
		return null;
	}

	@Override
	public List<Protocol> getProtocols() {
		return null;
	}
}
