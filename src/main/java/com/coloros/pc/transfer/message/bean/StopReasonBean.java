/*
 * Why a transfer stopped, as an error type plus a description; only errorType carries @Expose, so
 * an expose-only Gson would leave desc out.
 */
package com.coloros.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;

public class StopReasonBean {
    @Expose
    private int errorType;
    private String desc;

    public StopReasonBean(int errorType, String desc) {
        this.errorType = errorType;
        this.desc = desc;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getDesc() {
        return desc;
    }
}
