package com.oplus.melsaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An app the new phone need not install again because it already has the same or a newer
 * version; the old phone sends the list (command 1065) and the new phone restores only the data.
 */
public class SkipAppInfo {
    /**
     * SerializedName pins the JSON keys, so renaming a field leaves the 1065 payload unchanged.
     * Expose matters only to a Gson built to exclude unexposed fields.
     */
    @Expose
    @SerializedName("packageName")
    private String packageName;
    @Expose
    @SerializedName("versionCode")
    private long versionCode;
    @Expose
    @SerializedName("versionName")
    private String versionName;

    /**
     * There are no setters, so the values are fixed at construction.
     */
    public SkipAppInfo(String packageName, long versionCode, String versionName) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return "SkipAppInfo{" + packageName + ", " + versionCode + ", " + versionName + "}";
    }
}
