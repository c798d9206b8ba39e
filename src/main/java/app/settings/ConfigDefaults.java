/*
 * Provides static fallback values for AppInfoProvider fields. Each method takes a provider but
 * never reads it. Map getters return null, string getters return an empty string, and int getters
 * return 0.
 */
package app.settings;

import java.util.Map;

public final class ConfigDefaults {

	/**
	 * Returns null rather than an empty map, so a caller that iterates the result needs a null
	 * check first.
	 */
	public static Map getParams(AppInfoProvider provider) {
		return null;
	}

	/**
	 * Same as getParams: null, not an empty map.
	 */
	public static Map getHeaders(AppInfoProvider provider) {
		return null;
	}

	public static String getUcPackage(AppInfoProvider provider) {
		return "";
	}

	public static String getAcPackage(AppInfoProvider provider) {
		return "";
	}

	public static String getAppName(AppInfoProvider provider) {
		return "";
	}

	public static String getOsVersion(AppInfoProvider provider) {
		return "";
	}

	public static String getTimezone(AppInfoProvider provider) {
		return "";
	}

	/**
	 * Pairs with the interface member instantVerson; like the other string getters it returns an
	 * empty string.
	 */
	public static String getInstantVersion(AppInfoProvider provider) {
		return "";
	}

	public static String getChannel(AppInfoProvider provider) {
		return "";
	}

	public static String getSdkVersion(AppInfoProvider provider) {
		return "";
	}

	/**
	 * Both version getters return 0, whatever the provider holds.
	 */
	public static int getUcVersion(AppInfoProvider provider) {
		return 0;
	}

	public static int getAcVersion(AppInfoProvider provider) {
		return 0;
	}

	public static String getUserDeviceId(AppInfoProvider provider) {
		return "";
	}

	public static String getSecret(AppInfoProvider provider) {
		return "";
	}

	public static String getToken(AppInfoProvider provider) {
		return "";
	}

	/**
	 * getFlags has no matching member in AppInfoProvider; it returns 0.
	 */
	public static int getFlags(AppInfoProvider provider) {
		return 0;
	}

	public static String getDeviceModel(AppInfoProvider provider) {
		return "";
	}

	public static String getCarrier(AppInfoProvider provider) {
		return "";
	}

	public static String getCountry(AppInfoProvider provider) {
		return "";
	}

	public static String getRegion(AppInfoProvider provider) {
		return "";
	}

	public static String getExtApp(AppInfoProvider provider) {
		return "";
	}

	public static String getPushId(AppInfoProvider provider) {
		return "";
	}

	public static String getLanguage(AppInfoProvider provider) {
		return "";
	}

	public static String getBuildId(AppInfoProvider provider) {
		return "";
	}

	/**
	 * The credential-like getters (secret, token, signature) return an empty string, like every
	 * other string default here.
	 */
	public static String getSignature(AppInfoProvider provider) {
		return "";
	}
}
