/*
 * Public-field record of version data (communication version, app version code and name, ColorOS
 * and Android versions, overseas flag), all marked for JSON; toString joins them with commas in
 * declaration order.
 */
package com.oplus.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;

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
        return commVersion + ", " + versionCode + ", " + versionName + ", " + colorOSVersion + ", " +
                androidVersion + ", " + isOversea;
    }

}
