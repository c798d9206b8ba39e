/*
 * Plain mutable holder for a redirect lookup result, filled by RedirectCallback from response
 * fields. It holds the app name, package, app and version ids, version code and name, APK size,
 * and the redirect and highlight values. It has getters, setters and a toString for logging. No
 * values are checked or converted.
 */
package com.fenrenia.oaps.api.download;

/**
 * Redirect info.
 * 
 *
 */
public class RedirectInfo {
	/**
	 * Declared static but not final, so every instance shares one value that any code may
	 * reassign.
	 */
	public static int REDIRECT_SUPPORT = 1;
	/**
	 * Holds the response's rdt value as received, with no range check.
	 */
	private int redirect;
	/**
	 * Holds the response's hlt value unchanged.
	 */
	private int highlight;
	/**
	 * The two ids are longs, while versionCode is an int; each is copied straight from the
	 * response params.
	 */
	private long verId;
	private long appId;
	private String pkgName;
	private String appName;
	private int versionCode;
	private String versionName;
	/**
	 * Holds the response size value without unit conversion.
	 */
	private long apkSize;

	public int getRedirect() {
		return redirect;
	}

	public long getAppId() {
		return appId;
	}

	public long getApkSize() {
		return apkSize;
	}

	public long getVerId() {
		return verId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getHighlight() {
		return highlight;
	}

	public void setRedirect(int rdt) {
		this.redirect = rdt;
	}

	public void setApkSize(long size) {
		this.apkSize = size;
	}

	public void setHighlight(int hlt) {
		this.highlight = hlt;
	}

	public void setVerId(long vId) {
		this.verId = vId;
	}

	public void setAppName(String name) {
		this.appName = name;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setPkgName(String pkg) {
		this.pkgName = pkg;
	}

	public void setVersionCode(int vcode) {
		this.versionCode = vcode;
	}

	public void setVersionName(String vname) {
		this.versionName = vname;
	}

	@Override
	public String toString() {
		// The text is labelled RedirectResultDto and prints verId as vId, so log searches must use
		// these labels.
		return "RedirectResultDto{" + "redirect=" + redirect + ", appId=" + appId + ", vId=" + verId + ", pkg='" + pkgName + '\''
						+ ", appName='" + appName + '\'' + ", versionCode=" + versionCode + ", versionName='" + versionName
						+ '\'' + ", apkSize=" + apkSize + ", highlight=" + highlight + '}';
	}

}
