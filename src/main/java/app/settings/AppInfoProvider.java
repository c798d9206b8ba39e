/*
 * Declares the app, device, locale, credential and request details that an implementation must
 * supply, including parameter and header maps. Most members take no arguments; fromPkg takes a
 * Context, and fromPkgVersion takes a Context plus a module name.
 */
package app.settings;

import android.content.Context;

import java.util.Map;

public interface AppInfoProvider {

	int getAppVersion();

	int getUcVersion();

	int getAcVersion();

	String getUcPackage();

	String getAcPackage();

	String getTimezone();

	String getFlavor();

	String getChannel();

	String instantVerson();

	String getSdkVersion();

	String getBuildId();

	String getCarrier();

	String getCountry();

	String getToken();

	String getSecret();

	String getAppId();

	String getDeviceModel();

	String getAppName();

	String getSignature();

	Map<String, String> getParams();

	Map<String, String> getHeaders();

	String getOsVersion();

	String pushId();

	String userDeviceID();

	String getSessionId();

	String getLanguage();

	String getRegion();

	String extApp();

	String fromPkg(Context context);

	int fromPkgVersion(Context context, String module);

	String getBrand();
}
