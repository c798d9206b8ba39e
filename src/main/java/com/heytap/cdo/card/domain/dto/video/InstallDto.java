/*
 * Reports an install event for an app within an activity: the app id, an int status, the activity
 * id in numeric and in encoded string form, and a token. InstallResultDto carries the answer back.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

public class InstallDto {
    @FieldIndex(1)
    private long appId;
    @FieldIndex(2)
    private int status;
    @FieldIndex(3)
    private long actId;

    @FieldIndex(4)
    private String token;
    /**
     * actIdEncode is held as a separate string beside actId; nothing in this class derives one
     * from the other.
     */
    @FieldIndex(5)
    private String actIdEncode;


    public long getActId() {
        return actId;
    }

    public String getActIdEncode() {
        return actIdEncode;
    }

    public long getAppId() {
        return appId;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setActIdEncode(String actIdEncode) {
        this.actIdEncode = actIdEncode;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**
     * status is stored as given with no range check.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints all five fields, with token and actIdEncode in single quotes.
        return "InstallDto{" +
                "appId=" + appId +
                ", status=" + status +
                ", actId=" + actId +
                ", token='" + token + '\'' +
                ", actIdEncode='" + actIdEncode + '\'' +
                '}';
    }
}
