/*
 * Carries one user feedback entry: the device IMEI, the app's id and name, the feedback text, a
 * mobile number, the OS version, a channel and channel version, and the user's region. The fields
 * are public and also have getters and setters, so both routes read and write the same values.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class FeedbackDto {
    @FieldIndex(1)
    public String imei;
    @FieldIndex(2)
    public long appId;
    @FieldIndex(3)
    public String appName;
    @FieldIndex(4)
    public String feedback;
    @FieldIndex(5)
    public String mobile;
    @FieldIndex(6)
    public String osVersion;
    /**
     * channel is an int and channelVersion is a long, and both read 0 when never set, so a real 0
     * cannot be told apart from an unset value.
     */
    @FieldIndex(7)
    public int channel;
    @FieldIndex(8)
    public long channelVersion;
    /**
     * 用户地区
     */
    @FieldIndex(9)
    public String region;

    public FeedbackDto() {

    }

    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getChannel() {
        return channel;
    }

    public long getChannelVersion() {
        return channelVersion;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getImei() {
        return imei;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRegion() {
        return region;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setChannelVersion(long channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // Every field, imei and mobile included, is printed in full, with strings quoted and
        // numbers bare, so a fresh instance shows appId=0 and channel=0.
        return "FeedbackDto{" +
                "imei='" + imei + '\'' +
                ", appId=" + appId +
                ", appName='" + appName + '\'' +
                ", feedback='" + feedback + '\'' +
                ", mobile='" + mobile + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", channel=" + channel +
                ", channelVersion=" + channelVersion +
                ", region='" + region + '\'' +
                '}';
    }
}
