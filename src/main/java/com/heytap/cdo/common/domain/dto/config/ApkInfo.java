/*
 * Identifies one APK by package name, version code and MD5 string, with FieldIndex numbers 1 to 3;
 * ForceAppDto uses it for its src and dest entries.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

public class ApkInfo {

    @FieldIndex(1)
    private String pkgName;

    @FieldIndex(2)
    private int versionCode;

    @FieldIndex(3)
    private String md5;

    public String getMd5() {
        return md5;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * versionCode is an int and stays 0 when never set.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
