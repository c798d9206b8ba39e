/*
 * Reason for stopping a transfer, holding a numeric error type and a text description fixed in the
 * constructor.
 */
package com.oplus.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;

public class StopReasonBean {

    @Expose
    private int errorType;
    private String desc;

    public StopReasonBean(int errorType, String desc) {
        this.errorType = errorType;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getErrorType() {
        return errorType;
    }
}
