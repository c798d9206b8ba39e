/*
 * Holds a caller's package name, app version, biz app id and biz app key. The fields are set only
 * by the four-argument constructor; the no-argument one leaves all four null, and there are no
 * setters.
 */
package com.platform.usercenter.common.net.newnet.data;

import androidx.annotation.Keep;

import com.calnotec.LogBuilder;

@Keep
public class AcIdSdkBizInfo {
    private String packageName;
    private String appVersion;
    private String bizAppId;
    private String bizAppKey;

    public AcIdSdkBizInfo() {
    }

    public AcIdSdkBizInfo(String packageName, String appVersion, String bizAppId, String bizAppKey) {
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.bizAppId = bizAppId;
        this.bizAppKey = bizAppKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public String getBizAppKey() {
        return bizAppKey;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Only packageName and appVersion are rendered, so bizAppId and bizAppKey never reach this
     * text.
     */
    @Override
    public String toString() {
        return LogBuilder.start("AcIdSdkBizInfo{packageName='")
                .append(packageName).append('\'')
                .append(", appVersion='").append(appVersion).append('\'')
                .append('}')
                .toString();
    }
}
