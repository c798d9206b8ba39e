package com.coloros.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;

/**
 * Public, mutable version fields. toString joins them with commas in declaration order, which
 * makes a compact single-line log entry.
 */
public class VersionInfoBean {
    @Expose
    public int commVersion;
    @Expose
    public int versionCode;
    @Expose
    public String versionName;
    @Expose
    public int colorOSVersion;
    @Expose
    public int androidVersion;
    @Expose
    public boolean isOversea;

    @Override
    public String toString() {
        return commVersion + ", " + versionCode + ", " + versionName + ", " + colorOSVersion + ", " + androidVersion + ", " + isOversea;
    }
}
