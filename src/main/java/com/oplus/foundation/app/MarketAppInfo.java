package com.oplus.foundation.app;

import com.google.gson.annotations.SerializedName;

/**
 * MarketAppInfo
 *
 */
public class MarketAppInfo {
    /**
     * JSON keys differ from field names; renaming a key breaks parsing of existing data.
     */
    @SerializedName("packageName")
    private String mPackageName;
    @SerializedName("appVersion")
    private String mAppVersionName;
    @SerializedName("appVersionCode")
    private long mAppVersionCode;

    /**
     * get Package Name
     *
     * @return Package Name
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * get App Version
     *
     * @return App Version
     */
    public String getAppVersion() {
        return mAppVersionName;
    }

    /**
     * get App Version Code
     *
     * @return App Version Code
     */
    public long getAppVersionCode() {
        return mAppVersionCode;
    }

    /**
     * set App Version
     *
     * @param appVersion App Version
     */
    public void setAppVersion(String appVersion) {
        this.mAppVersionName = appVersion;
    }

    /**
     * set App Version Code
     *
     * @param versionCode App Version Code
     */
    public void setAppVersionCode(long versionCode) {
        this.mAppVersionCode = versionCode;
    }

    /**
     * set Package Name
     *
     * @param packageName Package Name
     */
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
