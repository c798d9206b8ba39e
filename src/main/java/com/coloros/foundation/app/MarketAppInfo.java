/*
 * Plain data holder for an app's version name, version code and package name; the SerializedName
 * annotations bind each field to its JSON key when Gson converts it, so renaming a field leaves
 * the format unchanged.
 */
package com.coloros.foundation.app;

import com.google.gson.annotations.SerializedName;

/**
 * App Market's info
 */

public class MarketAppInfo {

    @SerializedName("appVersion")
    private String mAppVersionName;

    @SerializedName("appVersionCode")
    private int mAppVersionCode;

    @SerializedName("packageName")
    private String mPackageName;

    public void setAppVersion(String version) {
        mAppVersionName = version;
    }

    public String getAppVersion() {
        return mAppVersionName;
    }

    public void setAppVersionCode(int versionCode) {
        mAppVersionCode = versionCode;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
