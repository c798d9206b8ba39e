package app.settings;

import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.q_2;
import okhttp3.w_2;

/**
 * Base class with no-op answers, so subclasses override only what they need.
 */
public abstract class EmptyOkHttpClientConfig implements OkHttpClientConfig {


	@Override
	public int getConnectTimeout() {
		// Zero is returned for every timeout, and each caller decides what a zero timeout means.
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

	@Override
	public X509TrustManager getTrustManager() {
		// A null here and in the other getters means "nothing supplied", so callers must check
		// before use.
		return null;
	}

	@Override
	public HostnameVerifier getHostnameVerifier() {
		return null;
	}

	@Override
	public q_2 getCookieJar() {
		return null;
	}

	@Override
	public q_2.c_2 getCertificatePinner() {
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
	public List<w_2> getProtocols() {
		return null;
	}
}
